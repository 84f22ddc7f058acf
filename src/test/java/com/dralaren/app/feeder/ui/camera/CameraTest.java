package com.dralaren.app.feeder.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.SeekBar;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.FeederTest;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.service.Svr;
import com.dralaren.app.feeder.ui.feeding.FeedingActivity;
import com.dralaren.app.feeder.util.MyRender;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.util.ReflectionHelpers;

import standin.Feeder;
import vstc2.nativecaller.NativeCaller;

/** The camera screen against the stand-in feeder, opened as the feeder list opens it. */
@Config(shadows = CameraTest.Gl.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the snapshot is an RGB_565 bitmap
public class CameraTest extends FeederTest {
    private static final int W = 320, H = 240;
    /**
     * The open screen's controller; closeCamera destroys it after each test, so a test that
     * destroys the screen itself sets it to null.
     */
    private ActivityController<CameraActivity> cam;

    /** GL without a GPU: keeps each full-size plane (Y) that a draw uploads. */
    @Implements(GLES20.class)
    public static class Gl extends ShadowGLES20 {
        /**
         * Static, so it is shared by every test in the class; copy-on-write so waitFor can read it
         * while uploads append.
         */
        static final List<byte[]> drawn = new CopyOnWriteArrayList<>();

        /**
         * Replaces only texture uploads; the other GLES20 calls keep ShadowGLES20's behaviour.
         */
        @Implementation
        protected static void glTexImage2D(int target, int level, int format, int w, int h, int border, int f, int type, Buffer pixels) {
            // Uploads of any other size, such as a smaller plane, are ignored, so each entry is
            // one whole Y plane.
            if (w == W && h == H) {
                byte[] y = new byte[w * h];
                ((ByteBuffer) pixels).duplicate().get(y);
                drawn.add(y);
            }
        }
    }

    /**
     * connect chooses whether a session exists before the screen opens; first is passed as
     * isFirstOpen and selects the first-open prompt. setup() runs create, start and resume, so the
     * returned activity is already showing.
     */
    private CameraActivity open(boolean connect, boolean first) {
        DeviceInfo info = store(ONLINE, ONLINE_VUID, PWD);
        if (connect) {
            NativeCaller.StartPPPPExt(ONLINE, "admin", PWD, 63, "", Svr.getInstance().svr_no(ONLINE), 0);
            waitFor("the session", () -> feeder(ONLINE).session != null);
        }
        cam = Robolectric.buildActivity(CameraActivity.class, new Intent(App.getContext(), CameraActivity.class)
                .putExtra("DeviceInfo", info).putExtra("position", 0).putExtra("isConnect", connect)
                .putExtra("isFirstOpen", first)).setup();
        return cam.get();
    }

    @After
    public void closeCamera() {
        // Also frees the session's screen so the next test starts without it.
        if (cam != null) cam.pause().stop().destroy();
    }

    private static int shown(CameraActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static void click(CameraActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after a loop
    }

    @Test
    public void liveViewDrawsTheFeedersFramesPausesAndResumes() {
        CameraActivity a = open(true, false);
        Feeder f = feeder(ONLINE);
        MyRender render = ReflectionHelpers.getField(a, "myRender");
        // No GL thread runs here, so each poll calls onDrawFrame itself until an upload has been
        // recorded.
        waitFor("a frame drawn", () -> {
            render.onDrawFrame(null);
            return !Gl.drawn.isEmpty();
        });
        byte[] y = Gl.drawn.get(0);
        assertEquals(1, (byte) (y[1] - y[0]));
        assertEquals(1, (byte) (y[W] - y[0]));

        // With no settings panel open, a tap on the picture pauses the stream and shows the play
        // icon; the second tap resumes it and hides the icon.
        click(a, R.id.mysurfaceview);
        waitFor("the stream stopped", () -> !f.stream);
        assertEquals(View.VISIBLE, shown(a, R.id.playImg));
        shadowOf(Looper.getMainLooper()).idle();
        // a JPEG frame (type 2), as the SDK may send one: later frames are still drawn
        BridgeService.CallBack_VideoData(new byte[16], 2, 16, W, H);
        long n = f.frames;
        click(a, R.id.mysurfaceview);
        waitFor("the stream again", () -> f.stream);
        assertEquals(View.GONE, shown(a, R.id.playImg));
        waitFor("new frames drawn", () -> {
            render.onDrawFrame(null);
            // The subtraction binds before & 255, so the test passes when the newest frame's first
            // Y is at most 127 steps past 4n modulo 256. With n = 70, 4n = 280. Frame 72 starts at
            // 288 & 255 = 32, and (32 - 280) & 255 = 8 passes. Frame 65 starts at 4, and (4 - 280)
            // & 255 = 236 fails.
            return (Gl.drawn.get(Gl.drawn.size() - 1)[0] - 4 * n & 255) < 128; // frame k starts with Y 4k
        });
    }

    @Test
    public void snapshotIsSavedToPicturesAndPreviewed() throws IOException {
        CameraActivity a = open(true, false);
        File dir = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        click(a, R.id.paizhao);
        // The preview shows the saved picture turned upright
        waitFor("the preview", () -> a.paizhaoImg.getVisibility() == View.VISIBLE && a.paizhaoImg.getDrawable() != null
                && a.paizhaoImg.getDrawable().getIntrinsicHeight() > a.paizhaoImg.getDrawable().getIntrinsicWidth());
        File[] pics = dir.listFiles();
        assertEquals(1, pics.length);
        assertTrue(pics[0].getName().matches(ONLINE + "_\\d{14}\\.jpg"));
        byte[] jpg = Files.readAllBytes(pics[0].toPath());
        assertEquals(W, BitmapFactory.decodeByteArray(jpg, 0, jpg.length).getWidth());
        // Two seconds of main-looper time are enough for the preview to hide itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, a.paizhaoImg.getVisibility());
    }

    @Test
    public void recordingWritesTheStreamToPicturesWithATimer() {
        CameraActivity a = open(true, false);
        Feeder f = feeder(ONLINE);
        click(a, R.id.luxiang_img);
        File dir = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        waitFor("frames recorded", () -> dir.listFiles().length == 1 && dir.listFiles()[0].length() >= 2 * W * H * 3 / 2);
        Chronometer timer = a.findViewById(R.id.video_timer);
        // 3.5 s of looper time gives a timer text of 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("00:03", timer.getText().toString());
        click(a, R.id.luxiang_img);
        waitFor("the recording stopped", () -> f.rec == null);
        File video = dir.listFiles()[0];
        assertTrue(video.getName().matches(ONLINE + "_\\d{14}\\.mp4"));
        // Once stopped, the file holds whole frames only: its length is a multiple of 115200
        // bytes.
        assertEquals(0, video.length() % (W * H * 3 / 2));
        assertEquals(View.GONE, shown(a, R.id.video_timer));
        // leaving the screen while recording ends the recording
        click(a, R.id.luxiang_img);
        waitFor("recording again", () -> f.rec != null);
        // Destroyed here rather than in closeCamera, and cam is cleared so it is not destroyed
        // twice.
        cam.pause().stop().destroy();
        cam = null;
        waitFor("the recording stopped with the screen", () -> f.rec == null);
    }

    /**
     * Sends the touch through the activity at the view's centre in window coordinates, so it
     * reaches the view by the activity's own routing as a finger's would. Each event's down time
     * and event time are set to now.
     */
    private static void touch(CameraActivity a, View v, int action) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f, 0));
    }

    @Test
    public void listenPlaysTheFeederAndTheMicTalksWhileHeld() {
        List<byte[]> heard = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> heard.add(data));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                LockSupport.parkNanos(40_000_000); // a real microphone blocks for its 40 ms
                // Reports each read as filling the whole requested size.
                return size;
            }
        });
        CameraActivity a = open(true, false);
        Feeder f = feeder(ONLINE);
        click(a, R.id.talking_img);
        // The first tap on the talk icon makes the feeder send sound, and the app plays it.
        waitFor("the feeder's sound played", () -> f.audio && !heard.isEmpty());

        View mic = a.findViewById(R.id.talk_Mic);
        touch(a, mic, MotionEvent.ACTION_DOWN);
        waitFor("talking", () -> f.talk && f.talked > 0 && f.volume == 10 && !f.audio);
        touch(a, mic, MotionEvent.ACTION_UP);
        waitFor("listening again", () -> !f.talk && f.volume == 28 && f.audio);
        click(a, R.id.talking_img);
        waitFor("silence", () -> !f.audio);
    }

    @Test
    public void flipBrightnessAndContrast() {
        // Set before opening, so the contrast slider can be checked against a value the feeder
        // reports.
        feeder(ONLINE).contrast = 60;
        CameraActivity a = open(true, false);
        Feeder f = feeder(ONLINE);
        click(a, R.id.camera_setting);
        assertEquals(View.VISIBLE, shown(a, R.id.setting_lin));
        click(a, R.id.cam_shuiping);
        waitFor("flipped", () -> f.flip == 2);
        click(a, R.id.cam_chuizhi);
        waitFor("flipped back", () -> f.flip == 0);
        click(a, R.id.cam_liangdu);
        assertEquals(View.VISIBLE, shown(a, R.id.liangdu_setting));
        SeekBar bright = a.findViewById(R.id.liangduSeekBar), contrast = a.findViewById(R.id.baoheduSeekBar);
        // The sliders take the feeder's values, 128 and 60, after the panel opens, so they are
        // polled.
        waitFor("the feeder's values", () -> bright.getProgress() == 128 && contrast.getProgress() == 60);
        bright.setProgress(200);
        shadowOf(bright).getOnSeekBarChangeListener().onStopTrackingTouch(bright);
        contrast.setProgress(30);
        shadowOf(contrast).getOnSeekBarChangeListener().onStopTrackingTouch(contrast);
        waitFor("new values", () -> f.brightness == 200 && f.contrast == 30);
        // With the brightness panel open, the tap only closes it and brings back the settings
        // button; the stream is not paused.
        click(a, R.id.mysurfaceview);
        assertEquals(View.GONE, shown(a, R.id.liangdu_setting));
        assertEquals(View.VISIBLE, shown(a, R.id.camera_setting));
        assertTrue(f.stream);
    }

    @Test
    public void firstOpenPromptNoticeBackAndLinkLoss() {
        CameraActivity a = open(true, true);
        assertEquals(View.VISIBLE, shown(a, R.id.first_rl));
        assertEquals(View.GONE, shown(a, R.id.notice_ll));
        click(a, R.id.laterTv);
        assertEquals(View.GONE, shown(a, R.id.first_rl));
        click(a, R.id.first_yes);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FeedingActivity.class.getName(), next.getComponent().getClassName());
        // The feeding screen is opened for the same list position, 0.
        assertEquals(0, next.getIntExtra("position", -1));
        assertTrue(a.isFinishing());
        cam.pause().stop().destroy();

        a = open(true, false);
        // Back alone leaves the screen open. A status message for another device also leaves it
        // open, and the same message for this device finishes it.
        a.onBackPressed();
        BridgeService.CallBack_MessageNotify(OFFLINE, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        BridgeService.CallBack_MessageNotify(ONLINE, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        cam.pause().stop().destroy();

        a = open(true, false);
        click(a, R.id.camera_back);
        assertTrue(a.isFinishing());
        cam.pause().stop().destroy();

        // Without a session, the screen shows the notice instead of the first-open prompt, and its
        // OK button closes the screen.
        a = open(false, false);
        assertEquals(View.VISIBLE, shown(a, R.id.notice_ll));
        assertEquals(View.GONE, shown(a, R.id.first_rl));
        click(a, R.id.notice_ok);
        assertTrue(a.isFinishing());
    }
}
