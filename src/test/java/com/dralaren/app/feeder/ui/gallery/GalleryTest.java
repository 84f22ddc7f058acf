/*
 * Robolectric tests cover the gallery, which lists the app's external Pictures folder. Helpers
 * write landscape JPEGs and short video files whose durations are registered with
 * ShadowMediaPlayer. Tests open GalleryActivity, tap cells and follow the started intents into
 * PhotoActivity or PlayerActivity, then check deletion on disk and in the adapter. players()
 * records each media player created from its call on, so a test can check that each one ended
 * released. The last test checks TestActivity's log of the same folder.
 */
package com.dralaren.app.feeder.ui.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaren.app.TestActivity;
import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.FeederTest;
import com.dralaren.app.feeder.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Native graphics make JPEG encoding and decoding produce real pixel sizes, which the thumbnail
 * and photo checks compare.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
/** The gallery of the app's Pictures folder: browse, photo, video, edit mode and the test screen. */
public class GalleryTest extends FeederTest {
    private ActivityController<GalleryActivity> gallery;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File file(String name) {
        // The same folder the camera screen saves snapshots and recordings to.
        return new File(App.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
    }

    /** A snapshot as the camera saves it: a landscape JPEG. */
    private static File photo(String name) throws IOException {
        File f = file(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // 32 wide by 16 high, so a shown drawable taller than wide proves the picture was
            // turned.
            Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private static File video(String name, int ms) throws IOException {
        File f = file(name);
        // The content is never parsed: the shadow player answers for this path with the registered
        // duration in ms and a preparation delay of 0.
        Files.write(f.toPath(), new byte[64]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return f;
    }

    private GalleryActivity open() {
        gallery = Robolectric.buildActivity(GalleryActivity.class).setup();
        idle();
        return gallery.get();
    }

    private static View cell(GalleryActivity g, int i) {
        return ((RecyclerView) g.findViewById(R.id.recycler_gallery)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static void click(View v) {
        v.performClick();
        // Only one click is taken per main-loop turn, so the loop is idled after each click.
        idle(); // ButterKnife takes the next click after a loop
    }

    private static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes));
    }

    /** Opens a cell as the gallery does and returns the intent it started. */
    private static Intent openCell(GalleryActivity g, int i) {
        click(cell(g, i));
        // Returns null when nothing was started, which the edit-mode test relies on.
        return shadowOf(g).getNextStartedActivity();
    }

    private static boolean turned(Drawable d) {
        return d != null && d.getIntrinsicHeight() > d.getIntrinsicWidth();
    }

    /** Collects the media players made from now on. */
    private static List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Setting the listener replaces any earlier one, and players made before the call are not
        // collected.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        return players;
    }

    private static void allReleased(List<ShadowMediaPlayer> players) {
        assertFalse(players.isEmpty());
        // END is the state a player reaches once released.
        for (ShadowMediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.END, p.getState());
    }

    @Test
    public void galleryListsPhotosAndVideosWithTheirLength() throws IOException {
        photo(ONLINE + "_20240101080000.jpg");
        video(ONLINE + "_20240101080100.mp4", 75500);
        Files.write(file("notes.txt").toPath(), new byte[1]);
        List<ShadowMediaPlayer> players = players();
        GalleryActivity g = open();
        assertEquals(2, g.galleryAdapter.getData().size());
        TextView length = cell(g, 1).findViewById(R.id.gallery_time);
        assertEquals("1:15", length.getText().toString());
        assertEquals(View.VISIBLE, length.getVisibility());
        // each length is read by a player that is released
        allReleased(players);
        assertEquals(View.GONE, cell(g, 0).findViewById(R.id.gallery_time).getVisibility());
        assertEquals(View.GONE, cell(g, 0).findViewById(R.id.gallery_check).getVisibility());
        ImageView thumb = cell(g, 0).findViewById(R.id.gallery_img);
        waitFor("the thumbnail", () -> turned(thumb.getDrawable()));
    }

    @Test
    public void photoIsShownAndDeleted() throws IOException {
        File p = photo(ONLINE + "_20240101080000.jpg");
        GalleryActivity g = open();
        Intent intent = openCell(g, 0);
        assertEquals(PhotoActivity.class.getName(), intent.getComponent().getClassName());
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        waitFor("the photo", () -> turned(photo.photoShow.getDrawable()));
        click(photo.photollDel);
        confirm();
        assertFalse(p.exists());
        assertTrue(photo.isFinishing());
        // Pausing and resuming the gallery is enough for it to drop the deleted file from its
        // list.
        gallery.pause().resume();
        assertEquals(0, g.galleryAdapter.getData().size());
    }

    @Test
    public void videoPlaysMutesAndIsDeleted() throws IOException {
        File v = video(ONLINE + "_20240101080100.mp4", 3000);
        List<ShadowMediaPlayer> players = players();
        Intent intent = openCell(open(), 0);
        assertEquals(v.getPath(), intent.getStringExtra("videoPath"));
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        idle();
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        View volume = c.get().findViewById(R.id.videoVolume);
        // Each tap switches the sound between 0 and 1; the third tap mutes again, and after 3 s of
        // playback ends the volume is 1 again.
        click(volume);
        assertEquals(0f, player.getLeftVolume(), 0);
        click(volume);
        assertEquals(1f, player.getLeftVolume(), 0);
        click(volume);
        // Played to the end: the sound is on again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());
        assertEquals(1f, player.getLeftVolume(), 0);

        click(c.get().videollDel);
        confirm();
        assertFalse(v.exists());
        assertTrue(c.get().isFinishing());
        // Destroying the player screen releases its player.
        c.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void editModeDeletesTheSelected() throws IOException {
        File a = photo("a_1.jpg"), b = video("a_2.mp4", 5000), c = photo("a_3.jpg");
        GalleryActivity g = open();
        // Outside edit mode, delete opens no dialog. In edit mode, taps on cells select them
        // instead of opening them.
        click(g.findViewById(R.id.delete_gallery));
        assertNull(ShadowDialog.getLatestDialog());
        click(g.findViewById(R.id.edit));
        assertEquals(View.VISIBLE, cell(g, 1).findViewById(R.id.gallery_check).getVisibility());
        click(cell(g, 0));
        click(cell(g, 2));
        assertNull(shadowOf(g).getNextStartedActivity());
        click(g.findViewById(R.id.delete_gallery));
        confirm();
        assertFalse(a.exists() || c.exists());
        assertTrue(b.exists());
        assertEquals(1, g.galleryAdapter.getData().size());
        // After deleting, the check boxes are hidden again.
        assertEquals(View.GONE, cell(g, 0).findViewById(R.id.gallery_check).getVisibility());
    }

    @Test
    public void testScreenListsTheVideosAndTheirLengths() throws IOException {
        File v = video("a_1.mp4", 65000);
        photo("a_2.jpg");
        TestActivity t = Robolectric.buildActivity(TestActivity.class, new Intent(App.getContext(), TestActivity.class)).setup().get();
        List<ShadowMediaPlayer> players = players();
        click(t.findViewById(R.id.qiehuan));
        List<String> logs = ShadowLog.getLogsForTag("TestActivity").stream().map(l -> l.msg).collect(Collectors.toList());
        // One click logs "2", the video's path and its length, with 65000 ms shown as "1:5",
        // seconds unpadded.
        assertEquals(Arrays.asList("onViewClicked: 2", "onViewClicked: " + v.getPath(), "onViewClicked: 1:5"), logs);
        // again with a video that fails to open: every player is released
        File broken = file("a_3.mp4");
        Files.write(broken.toPath(), new byte[1]);
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("not a video"));
        click(t.findViewById(R.id.qiehuan));
        // 3 players: the first click made one for a_1.mp4 and the second made two, for a_1.mp4 and
        // the broken a_3.mp4, whose setDataSource throws.
        assertEquals(3, players.size());
        allReleased(players);
    }
}
