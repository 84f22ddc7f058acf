package com.dralaren.app.feeder.ui.feeding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.FeederTest;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.AddFeddingTimesInfo;
import com.dralaren.app.feeder.model.FeedingTime;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.service.Svr;
import com.dralaren.app.feeder.ui.chime.ChimeAddActivity;
import com.dralaren.app.feeder.ui.feeding.adapter.AddFeedingTimeAdapter;
import com.dralaren.app.feeder.util.CgiConstant;
import com.dralaren.app.feeder.util.Dialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import standin.Feeder;
import vstc2.nativecaller.NativeCaller;

/** The feeding screen against the stand-in feeder ONLINE, connected as the feeder list does. */
public class FeedingTest extends FeederTest {
    private Feeder f;
    private FeedingActivity act;
    /**
     * Controllers in start order; screens.get(0) is the first feeding screen, which some tests use
     * to send it to the background.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume before the activity is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Closes this test's screens, so that none of them hears the next test's events. */
    @After
    public void closeScreens() {
        // Destroys without pausing or stopping first.
        screens.forEach(ActivityController::destroy);
    }

    /** Gives ONLINE these slots (hour, minute, portions, open), stores and connects it, opens its feeding screen. */
    private void open(int[]... slots) {
        Dialog.hideDialog(); // a spinner an earlier test's screen left open
        store(ONLINE, ONLINE_VUID, PWD);
        f = feeder(ONLINE);
        // Seeded before connecting, so the feeder already holds them when the screen asks.
        f.slots.addAll(Arrays.asList(slots));
        NativeCaller.StartPPPPExt(ONLINE, "admin", PWD, 63, "", Svr.getInstance().svr_no(ONLINE), 0);
        waitFor("session", () -> f.session != null);
        reopen(slots.length);
    }

    private void reopen(int rows) {
        act = start(FeedingActivity.class, new Intent().putExtra("position", 0));
        RecyclerView rv = act.findViewById(R.id.add_feeding_time_recycle);
        // Ready means the latest dialog, the loading spinner, is closed and the adapter holds
        // exactly rows items; with no slots, rows is 0.
        waitFor("list", () -> !ShadowDialog.getLatestDialog().isShowing() && rv.getAdapter().getItemCount() == rows);
    }

    private String slots() {
        // Joined with no separator, for example [8, 0, 1, 1][18, 30, 2, 0].
        return f.slots.stream().map(Arrays::toString).collect(Collectors.joining());
    }

    private static String stored() {
        // One entry per stored time as name, hour:minute, portions and open, with the minute
        // unpadded, so 8:00 reads "8:0".
        return App.getInstances().get().boxFor(FeedingTime.class).getAll().stream()
                .map(t -> t.getFeedIngName() + " " + t.getHour() + ":" + t.getMin() + " " + t.getFoodNums() + " " + t.isOpen())
                .collect(Collectors.joining(", "));
    }

    /** The rows shown: name, time - portions, on/off. */
    private List<String> rows() {
        RecyclerView rv = act.findViewById(R.id.add_feeding_time_recycle);
        List<String> r = new ArrayList<>();
        // Only laid-out children are read; a row below the screen is missing here, and the adapter
        // has to be used for it.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            r.add(text(v, R.id.on_off_item_name) + " " + text(v, R.id.on_off_item_time) + " " + text(v, R.id.on_off_btn));
        }
        return r;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void click(int row, int id) {
        ((RecyclerView) act.findViewById(R.id.add_feeding_time_recycle)).getChildAt(row).findViewById(id).performClick();
    }

    /** Drags the portions ruler up to the given number of portions. */
    private static void drag(View ruler, int portions) {
        // The drag length grows with the portions and with a step of height/100 pixels, never less
        // than 1. For example, 3 portions on an unmeasured ruler gives (30 + 5) * 1 = 35 px. On a
        // ruler 1000 px high it gives 35 * 10 = 350 px.
        int dy = (portions * 10 + 5) * Math.max(1, ruler.getHeight() / 100);
        // The finger goes down at y = 500 and moves up by dy; all three events carry time 0.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 500 - dy, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 500 - dy, 0));
    }

    private static void yes(String title) {
        // Checks the title first, so the test fails if another dialog is on top.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, text(d.getWindow().getDecorView(), R.id.dialog_title));
        d.findViewById(R.id.dialog_yes).performClick();
    }

    @Test
    public void tabsAndSpeakerVolume() {
        open();
        f.volume = 16;
        View list = act.findViewById(R.id.add_time_item);
        assertTrue(list.isShown());
        act.findViewById(R.id.schedule_radio).performClick();
        // The feed-now tab's views may be built only after the tab is first chosen, so the lookup
        // is polled.
        waitFor("feed-now tab", () -> act.findViewById(R.id.schedule_feed) != null && act.findViewById(R.id.schedule_feed).isShown());
        assertFalse(list.isShown());
        act.findViewById(R.id.manual_radio).performClick();
        waitFor("list tab", () -> list.isShown() && !act.findViewById(R.id.schedule_feed).isShown());

        act.findViewById(R.id.chime_xiala).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        SeekBar bar = pop.getContentView().findViewById(R.id.volumeSeekBar);
        waitFor("volume read", () -> bar.getProgress() == 3);
        assertEquals("Volume 3", text(pop.getContentView(), R.id.volume_chime));
        bar.setProgress(5);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        waitFor("volume set", () -> f.volume == 28);
        assertEquals("", slots());
    }

    @Test
    public void syncListsTheFeedersTimes() {
        open(new int[]{8, 0, 1, 1}, new int[]{18, 30, 2, 0});
        assertEquals("Meal 1 8:0 1 true, Meal 2 18:30 2 false", stored());
        assertEquals(Arrays.asList("Meal 1 08:00am - 1 portion ON", "Meal 2 06:30pm - 2 portions OFF"), rows());
        // Again after the feeder changed: stored rows are kept by time, new ones added
        act.finish();
        f.slots.get(1)[3] = 1;
        f.slots.add(new int[]{21, 5, 3, 0});
        reopen(3);
        // On sync the stored Meal 2 takes the feeder's new open flag, and the new 21:05 slot is
        // stored as Meal 3; the feeder's slots are left unchanged.
        assertEquals("Meal 1 8:0 1 true, Meal 2 18:30 2 true, Meal 3 21:5 3 false", stored());
        assertEquals("[8, 0, 1, 1][18, 30, 2, 1][21, 5, 3, 0]", slots());
        // Its first slot replaced elsewhere: the rows keep the feeder's slot order, a toggle acts on its own slot
        act.finish();
        f.slots.set(0, new int[]{9, 0, 1, 1});
        reopen(3);
        // Toggling row 1 changes only slot 1, even though slot 0 no longer matches any stored
        // time.
        click(1, R.id.on_off_btn);
        waitFor("off", () -> rows().get(1).endsWith("OFF"));
        assertEquals("[9, 0, 1, 1][18, 30, 2, 0][21, 5, 3, 0]", slots());
    }

    @Test
    public void toggleTurnsATimeOnAndOff() {
        open(new int[]{8, 0, 1, 1}, new int[]{18, 30, 2, 0});
        click(1, R.id.on_off_btn);
        waitFor("on", () -> rows().get(1).endsWith("ON"));
        assertEquals("[8, 0, 1, 1][18, 30, 2, 1]", slots());
        click(0, R.id.on_off_btn);
        waitFor("off", () -> rows().get(0).endsWith("OFF"));
        assertEquals("[8, 0, 1, 0][18, 30, 2, 1]", slots());
        assertEquals("Meal 1 8:0 1 false, Meal 2 18:30 2 true", stored());
    }

    @Test
    public void deleteKeepsTheRestInStep() {
        open(new int[]{8, 0, 1, 1}, new int[]{18, 30, 2, 0});
        // After the confirmation, the slot and its record go, and the remaining row keeps its
        // name, Meal 2.
        click(0, R.id.delete_feeding_time);
        yes("Delete this feeding time?");
        waitFor("deleted", () -> rows().size() == 1);
        assertEquals("[18, 30, 2, 0]", slots());
        assertEquals("Meal 2 18:30 2 false", stored());
        // The row left now acts on its own slot
        click(0, R.id.on_off_btn);
        waitFor("on", () -> rows().get(0).endsWith("ON"));
        assertEquals("[18, 30, 2, 1]", slots());
        assertEquals("Meal 2 18:30 2 true", stored());
    }

    private ChimeAddActivity chime() {
        // The started intent is taken from the shadow and launched by hand, because Robolectric
        // records started activities without opening them.
        act.findViewById(R.id.add_time_item).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        return start(ChimeAddActivity.class, next);
    }

    private void add(ChimeAddActivity add, int hour, int min, int portions) {
        // Sets the time through the picker's OK button, then drags the portions ruler and saves.
        add.findViewById(R.id.feeding_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, min);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per main-loop turn
        drag(add.findViewById(R.id.feeding_kedu), portions);
        add.findViewById(R.id.feeding_ok).performClick();
    }

    @Test
    public void addThenOverwriteATime() {
        // Selects 12-hour format, so the add screen shows "07:45 am".
        ShadowSettings.set24HourTimeFormat(false);
        open(new int[]{8, 0, 1, 1});
        ChimeAddActivity add = chime();
        add(add, 7, 45, 2);
        assertEquals("07:45 am", text(add.getWindow().getDecorView(), R.id.feeding_time));
        waitFor("added", add::isFinishing);
        // A new time is appended to the feeder's slots switched on, and stored as the next meal.
        assertEquals("[8, 0, 1, 1][7, 45, 2, 1]", slots());
        assertEquals("Meal 1 8:0 1 true, Meal 2 7:45 2 true", stored());
        assertEquals("Meal 2 07:45am - 2 portions ON", rows().get(1));

        ChimeAddActivity again = chime();
        add(again, 8, 0, 3);
        // 8:00 already exists, so saving asks first. Once confirmed, slot 0 takes 3 portions in
        // place instead of a third slot being added.
        yes("A feeding is already set for this time. Replace it?");
        waitFor("overwritten", again::isFinishing);
        assertEquals("[8, 0, 3, 1][7, 45, 2, 1]", slots());
        assertEquals("Meal 1 8:0 3 true, Meal 2 7:45 2 true", stored());
        assertEquals("Meal 1 08:00am - 3 portions ON", rows().get(0));

        ChimeAddActivity noon = chime();
        add(noon, 12, 30, 1);
        assertEquals("12:30 pm", text(noon.getWindow().getDecorView(), R.id.feeding_time));
        waitFor("noon added", noon::isFinishing);
        AddFeddingTimesInfo row = ((AddFeedingTimeAdapter) ((RecyclerView) act.findViewById(R.id.add_feeding_time_recycle)).getAdapter()).getData().get(2);
        assertEquals("Meal 3 12:30pm", row.getName() + " " + row.getTime()); // a third row lies below the screen
    }

    @Test
    public void twelveTimesLeaveNoAdd() {
        int[][] full = new int[12][];
        for (int i = 0; i < 12; i++) full[i] = new int[]{i, 0, 1, 1};
        open(full);
        assertEquals(View.GONE, chime().findViewById(R.id.feeding_ok).getVisibility());
        assertEquals(12, f.slots.size());
    }

    @Test
    public void feedNowWhenFreeNotWhenBusy() {
        open();
        act.findViewById(R.id.schedule_radio).performClick();
        waitFor("status", () -> !ShadowDialog.getLatestDialog().isShowing());
        View feed = act.findViewById(R.id.schedule_feed);
        assertFalse(feed.isEnabled()); // no portions yet
        drag(act.findViewById(R.id.schedule_view), 3);
        assertTrue(feed.isEnabled());
        feed.performClick();
        assertFalse(feed.isEnabled());
        waitFor("fed and free again", () -> f.today == 3 && feed.isEnabled());
        assertEquals("", slots());

        // Busy: the status keeps the button off whatever the ruler says
        f.feeding = 2;
        // Leaving the tab and returning makes the screen ask for the status again; a busy feeder
        // (feeding = 2) keeps the button off after any drag.
        act.findViewById(R.id.manual_radio).performClick();
        act.findViewById(R.id.schedule_radio).performClick();
        waitFor("busy status", () -> !ShadowDialog.getLatestDialog().isShowing() && !feed.isEnabled());
        drag(act.findViewById(R.id.schedule_view), 2);
        assertFalse(feed.isEnabled());
        assertEquals(3, f.today);
    }

    @Test
    public void feedNowBackFromTheBackgroundOnItsTab() {
        open(new int[]{8, 0, 1, 1});
        click(0, R.id.on_off_btn);
        waitFor("off", () -> rows().get(0).endsWith("OFF"));
        f.feeding = 2; // busy
        act.findViewById(R.id.schedule_radio).performClick();
        waitFor("busy status", () -> act.findViewById(R.id.schedule_feed) != null && !ShadowDialog.getLatestDialog().isShowing());
        View feed = act.findViewById(R.id.schedule_feed);
        drag(act.findViewById(R.id.schedule_view), 3);
        assertFalse(feed.isEnabled());
        // To the background and back: the button still comes back 15 s after the busy status
        screens.get(0).pause().stop().restart().resume();
        f.feeding = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(feed.isEnabled());
        // and the feed's answers reach this tab, not the list's toggle
        feed.performClick();
        waitFor("fed and free again", () -> f.today == 3 && feed.isEnabled() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Meal 1 8:0 1 false", stored());
    }

    @Test
    public void repliesForNoRowOrAClosedScreenCrashNothing() {
        open();
        reply(CgiConstant.getInstance().requestData(2, 160, 160, 160, 0, 0, 2 ^ 160)); // a feed's answer on the empty list
        act.findViewById(R.id.schedule_radio).performClick();
        waitFor("status", () -> act.findViewById(R.id.schedule_feed) != null && !ShadowDialog.getLatestDialog().isShowing());
        drag(act.findViewById(R.id.schedule_view), 3);
        // Removed from screens so closeScreens does not destroy it a second time.
        screens.remove(0).pause().stop().destroy();
        f.feeding = 2;
        reply(f.status(CgiConstant.SEND_FEEDER_STATUS)); // busy, told after the screen closed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    }

    /** An answer of the feeder reaching the app, as the device layer hands it over. */
    private static void reply(String frame) {
        // The frame is wrapped in quotes inside a var requestData assignment and delivered for
        // ONLINE through the bridge's command callback.
        BridgeService.CallBack_TransCMDString(ONLINE, "var requestData=\"" + frame + "\";");
    }
}
