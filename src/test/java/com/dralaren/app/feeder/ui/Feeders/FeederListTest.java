/*
 * Drives the feeder list screen and the screens it opens under Robolectric, against the feeders
 * set up through FeederTest's feeder and the push bindings held in FeederServer.PUSH. Each test
 * stores DeviceInfo records and opens screens through open, which builds and sets up each activity
 * and records its controller so that closeScreens destroys it afterwards. After opening the list,
 * a test waits for its connection pass with tried and then reads row views by adapter position.
 * The row helpers read only rows that have a view holder, and shown treats a missing row as
 * hidden. Push bindings are cleared before each test because the static map outlives one.
 */
package com.dralaren.app.feeder.ui.Feeders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.FeederTest;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.model.FeedingTime;
import com.dralaren.app.feeder.model.PushRemoveID;
import com.dralaren.app.feeder.ui.about.AboutActivity;
import com.dralaren.app.feeder.ui.camera.CameraActivity;
import com.dralaren.app.feeder.ui.connect.SelectWifiRouterActivity;
import com.dralaren.app.feeder.ui.feeding.FeedingActivity;
import com.dralaren.app.feeder.ui.gallery.GalleryActivity;
import com.dralaren.app.feeder.ui.loginAssignDevice.LoginAssigndeviceActivity;
import com.dralaren.app.feeder.ui.setting.FeederSettingActivity;
import com.dralaren.app.feeder.ui.userLoggin.UserLoginActivity;

import io.objectbox.Box;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.FeederServer;
import standin.PushToken;

/** The feeder list (FeederListActivity) and the return from the background. */
public class FeederListTest extends FeederTest {
    /**
     * Every controller opened in a test, kept so that closeScreens can destroy each one; without
     * it, activities would stay created into the next test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void noBindings() {
        // Runs before every test, so bound() in one test cannot see a token bound in an earlier
        // one.
        FeederServer.PUSH.clear(); // the push server's bindings outlive a test
    }

    @After
    public void closeScreens() {
        // Screens opened from another screen's intent are destroyed here too, because open
        // recorded them as well.
        for (ActivityController<?> c : screens) c.destroy();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already laid out and its start-up work has begun.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c;
    }

    /** Opens the list as LoginAssigndeviceActivity and the others do (no extras). */
    private FeederListActivity list() {
        // The controller is still recorded, so the screen is destroyed after the test even though
        // only the activity is returned.
        return open(FeederListActivity.class, null).get();
    }

    /** Runs until the list has tried every feeder (its loading spinner is gone). */
    private static void tried() {
        // Treats the latest dialog as the list's loading spinner and polls until it is hidden. The
        // spinner must already have been shown when this is called.
        waitFor("every feeder tried", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static Box<DeviceInfo> devices() {
        // In the tests, get(1) and get(2) look records up by their ObjectBox id, which is the
        // first and second stored feeder.
        return App.getInstances().get().boxFor(DeviceInfo.class);
    }

    private static View row(Activity a, int i) {
        RecyclerView rv = a.findViewById(R.id.feeders_recycler_view);
        // Only rows the RecyclerView has laid out have a view holder. A row that is off screen or
        // not yet bound gives null here.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    private static View view(Activity a, int i, int id) {
        return row(a, i).findViewById(id);
    }

    private static boolean shown(Activity a, int i, int id) {
        // Checks the row first, so a missing row counts as not shown instead of throwing inside
        // view.
        return row(a, i) != null && view(a, i, id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int i, int id) {
        return ((TextView) view(a, i, id)).getText().toString();
    }

    /** Taps the row's not-connected badge and returns the dialog it opens. */
    private static AlertDialog tapBadge(Activity a, int i) {
        view(a, i, R.id.tvNotConnected).performClick();
        // Idling lets the click's posted work run before the latest AlertDialog is read, so the
        // returned dialog is the one this tap opened.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent next(Activity a, Class<?> cls) {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        // getNextStartedActivity consumes the intent, so each call checks one start, in the order
        // the screen made them. An earlier start left unchecked would make the class assertion
        // fail.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static boolean bound(String id) {
        // A feeder counts as bound when the push server's set for that id holds this device's
        // token. An unknown id gives an empty set, and so false.
        return FeederServer.PUSH.getOrDefault(id, Collections.emptySet()).contains(PushToken.get());
    }

    /** Stored feeders connected one by one over P2P; a connect error row; clock set. */
    @Test
    public void listConnectsFeedersOneByOne() {
        // Row 0 is expected to connect and row 1 to fail, which gives row 1 the not-connected
        // badge.
        store(ONLINE, ONLINE_VUID, PWD);
        store(OFFLINE, OFFLINE_VUID, "pass2");
        // Puts the feeder's clock an hour (3,600,000 ms) ahead. The list is expected to set it
        // back, and the check below wants it within 5,000 ms of the phone.
        feeder(ONLINE).offset = 3600000;
        FeederListActivity a = list();
        tried();
        assertTrue(shown(a, 1, R.id.tvNotConnected));
        assertFalse(shown(a, 0, R.id.tvNotConnected));
        assertFalse(shown(a, 0, R.id.wifi_noConnect));
        DeviceInfo first = devices().get(1);
        assertTrue(first.isConnectDev() && first.isConnectWifi());
        // first Wi-Fi connect: the two ids swap
        assertEquals(ONLINE_VUID, first.getStrDeviceID());
        // The row shows the time held in the stored record, so the list wrote the feeder's time
        // into the record before showing it.
        assertEquals(first.getTime(), text(a, 0, R.id.feeders_time));
        waitFor("clock set", () -> Math.abs(feeder(ONLINE).offset) < 5000);
        assertFalse(devices().get(2).isConnectDev());
        // icon_wifi as the badge background marks a connect error. A wrong password uses icon_suo
        // instead, as in wrongPasswordRowReEntersPassword.
        assertEquals(R.mipmap.icon_wifi, shadowOf(view(a, 1, R.id.tvNotConnected).getBackground()).getCreatedFromResId());
        // A feeder that failed to connect shows no food row, since no status was read from it.
        assertFalse(shown(a, 1, R.id.add_food_ll));
    }

    /** A feeder over its access point; the row opens camera, settings, feeding and Wi-Fi set-up. */
    @Test
    public void apFeederRowOpensItsScreens() {
        // Puts ONLINE on its access point for this test.
        System.setProperty("feeder.onap", ONLINE);
        DeviceInfo info = store(ONLINE, ONLINE_VUID, PWD);
        // The flag is set on the record and put back, so the camera intent carries isFirstOpen,
        // and the tap is expected to clear the flag in the store.
        info.setFirstOpen(true);
        devices().put(info);
        FeederListActivity a = list();
        tried();
        assertTrue(shown(a, 0, R.id.wifi_noConnect) && !shown(a, 0, R.id.tvNotConnected));
        // Over the access point the session uses the feeder's own id rather than the swapped one,
        // and the record keeps isConnectWifi false.
        assertEquals(ONLINE, feeder(ONLINE).session);
        assertFalse(devices().get(1).isConnectWifi());

        // Each tap is followed by next, which idles one frame so that ButterKnife accepts the
        // following click.
        row(a, 0).performClick();
        Intent camera = next(a, CameraActivity.class);
        assertEquals(ONLINE, ((DeviceInfo) camera.getSerializableExtra("DeviceInfo")).getStrDeviceID());
        // position is the row's adapter index. The default of -1 shows that the extra was really
        // set.
        assertEquals(0, camera.getIntExtra("position", -1));
        assertTrue(camera.getBooleanExtra("isConnect", false) && camera.getBooleanExtra("isFirstOpen", false));
        assertFalse(devices().get(1).isFirstOpen());
        view(a, 0, R.id.feeders_setting).performClick();
        Intent setting = next(a, FeederSettingActivity.class);
        assertTrue(setting.getBooleanExtra("isConnect", false));
        assertEquals(0, setting.getIntExtra("position", -1));
        view(a, 0, R.id.feeders_gutou).performClick();
        assertEquals(0, next(a, FeedingActivity.class).getIntExtra("position", -1));
        view(a, 0, R.id.wifi_noConnect).performClick();
        assertEquals(ONLINE, ((DeviceInfo) next(a, SelectWifiRouterActivity.class).getSerializableExtra("DeviceInfo")).getStrDeviceID());
    }

    /** Food level and portions from the status command; expanding reads the plan (12-hour clock), again after the feeder dropped meals. */
    @Test
    public void foodLevelAndPlanStrip() {
        // The 12-hour setting makes the strip show times such as 06:05pm rather than 18:05.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
        store(ONLINE, ONLINE_VUID, PWD);
        // Each slot is hour, minute, portions and an on flag, going by the FeedingTime fields
        // checked below. For example, the second slot is 18:05, three portions, off.
        feeder(ONLINE).slots.add(new int[]{7, 30, 2, 1});
        feeder(ONLINE).slots.add(new int[]{18, 5, 3, 0});
        feeder(ONLINE).slots.add(new int[]{12, 0, 1, 1});
        // No food and four portions served today. The row is expected to show 4/0 until the plan
        // has been read.
        feeder(ONLINE).food = false;
        feeder(ONLINE).today = 4;
        FeederListActivity a = list();
        tried();
        waitFor("status", () -> shown(a, 0, R.id.add_food_ll));
        assertEquals("4/0", text(a, 0, R.id.proTv));
        assertFalse(devices().get(1).isHasFood());

        view(a, 0, R.id.xiala).performClick();
        Box<FeedingTime> times = App.getInstances().get().boxFor(FeedingTime.class);
        // After expanding, the box holds three meals and the total becomes 6, which is 2 + 3 + 1:
        // the portions of every slot, the switched-off meal included.
        waitFor("plan read", () -> times.count() == 3 && "4/6".equals(text(a, 0, R.id.proTv)));
        assertTrue(shown(a, 0, R.id.xiala_rl));
        FeedingTime second = times.getAll().get(1);
        assertEquals(ONLINE_VUID, second.getDid());
        assertTrue(second.getHour() == 18 && second.getMin() == 5 && second.getFoodNums() == 3 && !second.isOpen());
        // Meals are named by their place in the feeder's list, so the second slot is Meal 2.
        assertEquals("Meal 2", second.getFeedIngName());
        assertEquals("Meal 3", times.getAll().get(2).getFeedIngName());
        RecyclerView strip = (RecyclerView) view(a, 0, R.id.fedding_time_recycler);
        assertEquals(3, strip.getAdapter().getItemCount());
        View meal = strip.findViewHolderForAdapterPosition(1).itemView;
        // 18:05 appears on the 12-hour clock with a lower-case suffix, and 12:00 is noon, so it
        // shows as pm.
        assertEquals("06:05pm", ((TextView) meal.findViewById(R.id.feederadapter_time)).getText().toString());
        assertEquals("3 " + a.getString(R.string.portions), ((TextView) meal.findViewById(R.id.feederadapter_nums)).getText().toString());
        assertEquals("12:00pm", ((TextView) strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.feederadapter_time)).getText().toString());
        // A second tap on the same toggle collapses the strip.
        view(a, 0, R.id.xiala).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(a, 0, R.id.xiala_rl));
        // the feeder now keeps one meal of the three stored
        feeder(ONLINE).slots.subList(1, 3).clear();
        view(a, 0, R.id.xiala).performClick();
        // Expanding again must replace the stored meals rather than add to them, so the box falls
        // from three records to one.
        waitFor("plan read again", () -> times.count() == 1 && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Retry a feeder that failed: Wi-Fi settings, cancel, refresh. */
    @Test
    public void connectErrorRowRetries() {
        store(OFFLINE, OFFLINE_VUID, "pass2");
        FeederListActivity a = list();
        tried();
        AlertDialog dialog = tapBadge(a, 0);
        // The Wi-Fi settings button starts the system Wi-Fi settings screen by its action.
        dialog.findViewById(R.id.wifi_setting_dialog).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        tapBadge(a, 0).findViewById(R.id.dialog_no).performClick();
        // The feeder comes online only after cancel, so the connected row below can come only from
        // the refresh button.
        feeder(OFFLINE).online = true;
        dialog = tapBadge(a, 0);
        assertEquals(a.getString(R.string.refresh_toast), ((TextView) dialog.findViewById(R.id.dialog_yes)).getText().toString());
        dialog.findViewById(R.id.dialog_yes).performClick();
        // The badge going away and isConnectDev in the store show that the tapped row reconnected.
        waitFor("retried", () -> !shown(a, 0, R.id.tvNotConnected));
        assertTrue(devices().get(1).isConnectDev());
        assertFalse(dialog.isShowing());
    }

    /** A wrong password row; re-entering the password (LoginAssigndeviceActivity type 3). */
    @Test
    public void wrongPasswordRowReEntersPassword() {
        // The feeder refuses this stored password, so the row gets the padlock badge, icon_suo.
        store(ONLINE, ONLINE_VUID, "wrong");
        ActivityController<FeederListActivity> c = open(FeederListActivity.class, null);
        FeederListActivity a = c.get();
        tried();
        assertTrue(shown(a, 0, R.id.tvNotConnected));
        assertEquals(R.mipmap.icon_suo, shadowOf(view(a, 0, R.id.tvNotConnected).getBackground()).getCreatedFromResId());
        AlertDialog dialog = tapBadge(a, 0);
        // For a wrong password the dialog hides the Wi-Fi settings button, and its yes button
        // leads to re-entering the password.
        assertEquals(View.GONE, dialog.findViewById(R.id.wifi_setting_dialog).getVisibility());
        dialog.findViewById(R.id.dialog_yes).performClick();
        Intent login = next(a, LoginAssigndeviceActivity.class);
        assertEquals(3, login.getIntExtra("EnterDeviceType", 0));

        // The log-in screen is opened with the exact intent the list started.
        LoginAssigndeviceActivity l = open(LoginAssigndeviceActivity.class, login).get();
        ((EditText) l.findViewById(R.id.assigen_pwd_input)).setText(PWD);
        l.findViewById(R.id.login_assign_ok).performClick();
        // Advances the main looper a second at a time until the log-in screen starts its next
        // screen. peek leaves that intent in place for next below.
        waitFor("stored", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(l).peekNextStartedActivity() != null;
        });
        // The corrected password replaced the wrong one in the same record, id 1.
        assertEquals(PWD, devices().get(1).getDevicePwd());
        // Hands the log-in screen's intent to the existing list through onNewIntent. The list then
        // runs a new connection pass with the new password.
        c.newIntent(next(l, FeederListActivity.class));
        tried();
        assertFalse(shown(a, 0, R.id.tvNotConnected));
    }

    /** Top bar and buttons; back twice exits. */
    @Test
    public void topBarAndButtons() {
        FeederListActivity a = list();
        // Each button starts its own screen. next checks the class and idles so that the following
        // click is accepted.
        a.findViewById(R.id.wenhao).performClick();
        next(a, AboutActivity.class);
        a.findViewById(R.id.edit).performClick();
        next(a, RemoveDeviceActivity.class);
        a.findViewById(R.id.feeders_add).performClick();
        next(a, UserLoginActivity.class);
        a.findViewById(R.id.gengduo_btn).performClick();
        next(a, GalleryActivity.class);
        // The first back press leaves the screen open, and only the second one finishes it.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** Every feeder bound for push; a name saved on the settings screen shows in its row. */
    @Test
    public void pushBindingAndRefresh() {
        store(ONLINE, ONLINE_VUID, PWD);
        store(OFFLINE, OFFLINE_VUID, "pass2");
        FeederListActivity a = list();
        // Both feeders end up bound for push, including the one that cannot connect.
        waitFor("bound", () -> bound(ONLINE) && bound(OFFLINE));
        tried();
        view(a, 0, R.id.feeders_setting).performClick();
        // The settings screen gets the intent row 0 started, so it edits that row's feeder.
        FeederSettingActivity s = open(FeederSettingActivity.class, next(a, FeederSettingActivity.class)).get();
        ((EditText) s.findViewById(R.id.feeder_name)).setText("Kitchen");
        s.findViewById(R.id.setting_ok).performClick();
        // One idle is enough for the list's row to show the saved name.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kitchen", text(a, 0, R.id.feeder_device_name));
    }

    /** In a long list, a row checked by its box is deleted though its view was reused further down. */
    @Test
    public void removeCheckedRowAfterScrolling() {
        // Stores twenty feeders, FEED-100010-CCCCC to FEED-100029-CCCCC, with no second id, which
        // is enough rows to scroll past the first.
        for (int i = 10; i < 30; i++) store("FEED-1000" + i + "-CCCCC", "", "pass2");
        RemoveDeviceActivity r = open(RemoveDeviceActivity.class, null).get();
        RecyclerView rows = r.findViewById(R.id.removeDevice_recycle);
        // Checks the first row's box, then scrolls 10,000 px down so its view is reused for a
        // lower row. The checked state has to follow the data, not the view.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_cb).performClick();
        rows.scrollBy(0, 10000);
        r.findViewById(R.id.delete_feeders).performClick();
        // Twenty minus the one checked leaves 19, and FEED-100011-CCCCC coming first shows that
        // exactly the first row was deleted.
        assertEquals(19, devices().count());
        assertEquals("FEED-100011-CCCCC", devices().getAll().get(0).getStrDeviceID());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // its spinner goes
    }

    /** The older twin FeedersActivity: retrying a row still offline touches no other row; expanding reads the plan, again after the feeder dropped meals. */
    @Test
    public void twinRetriesOnlyTheTappedRowAndReadsPlans() {
        store(ONLINE, ONLINE_VUID, PWD);
        store(OFFLINE, OFFLINE_VUID, "pass2");
        // Three plan slots at 7:00, 8:00 and 9:00, each one portion and on.
        for (int h = 7; h < 10; h++) feeder(ONLINE).slots.add(new int[]{h, 0, 1, 1});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedersActivity.class).putExtra("isGoFeederBtn", true);
        FeedersActivity a = open(FeedersActivity.class, intent).get();
        // Advances the looper a second per poll until the offline feeder's record has connectType
        // 1 and row 1 shows its badge.
        waitFor("tried", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return devices().get(2).getConnectType() == 1 && shown(a, 1, R.id.tvNotConnected);
        });
        // Captured before the retry, so the wait below watches this dialog rather than a later
        // one.
        android.app.Dialog spinner = ShadowDialog.getLatestDialog();
        tapBadge(a, 1).findViewById(R.id.dialog_yes).performClick();
        waitFor("retried", () -> !spinner.isShowing());
        assertFalse(shown(a, 0, R.id.tvNotConnected));
        // Row 0 kept its badge off and its session under the swapped id, so retrying row 1 left it
        // alone.
        assertEquals(ONLINE_VUID, feeder(ONLINE).session);

        Box<FeedingTime> times = App.getInstances().get().boxFor(FeedingTime.class);
        view(a, 0, R.id.xiala).performClick();
        // The same plan handling as the list: three records, then one record after the feeder
        // drops two. The toggle collapses the strip in between.
        waitFor("plan read", () -> times.count() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Meal 3", times.getAll().get(2).getFeedIngName());
        view(a, 0, R.id.xiala).performClick();
        feeder(ONLINE).slots.subList(1, 3).clear();
        view(a, 0, R.id.xiala).performClick();
        waitFor("plan read again", () -> times.count() == 1 && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Check a row, delete: store, P2P session and push binding gone, back to the list. */
    @Test
    public void removeFeeders() {
        // a feeder the list has joined over Wi-Fi before (ids swapped)
        DeviceInfo joined = store(ONLINE_VUID, ONLINE, PWD);
        // The ids are stored in swapped order and the record is marked as on Wi-Fi, as the list
        // leaves a feeder after its first Wi-Fi connect.
        joined.setConnectWifi(true);
        devices().put(joined);
        store(OFFLINE, OFFLINE_VUID, "pass2");
        ActivityController<FeederListActivity> c = open(FeederListActivity.class, null);
        FeederListActivity a = c.get();
        tried();
        // A session, and a binding under the swapped id, show that the list reached this feeder
        // before it is removed.
        waitFor("joined", () -> feeder(ONLINE).session != null && bound(ONLINE_VUID));
        a.findViewById(R.id.edit).performClick();
        RemoveDeviceActivity r = open(RemoveDeviceActivity.class, next(a, RemoveDeviceActivity.class)).get();
        RecyclerView rows = r.findViewById(R.id.removeDevice_recycle);
        // Row 0 is the joined feeder, the first one stored.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_cb).performClick();
        r.findViewById(R.id.delete_feeders).performClick();
        assertEquals(OFFLINE, devices().getAll().get(0).getStrDeviceID());
        assertEquals(1, devices().count());
        // Removal must also end the feeder's session, unbind push under the id the list used, and
        // leave no PushRemoveID records pending.
        waitFor("stopped and unbound", () -> feeder(ONLINE).session == null
                && !bound(ONLINE_VUID)
                && App.getInstances().get().boxFor(PushRemoveID.class).isEmpty());
        // Lets the remove screen's delayed work run before it returns to the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        c.newIntent(next(r, FeederListActivity.class));
        tried();
        // The list, reached again through onNewIntent, reloads and shows only the remaining
        // feeder.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.feeders_recycler_view)).getAdapter().getItemCount());
    }

    /** Back from the background within 30 s (screen off meanwhile), then after 30 s with the screen on: the list reconnects. */
    @Test
    public void foregroundReconnects() throws Exception {
        store(OFFLINE, OFFLINE_VUID, "pass2");
        FeederListActivity a = list();
        tried();
        assertTrue(shown(a, 0, R.id.tvNotConnected));
        // The app's status listener is private, so reflection fetches it to drive background and
        // foreground directly.
        Field f = App.class.getDeclaredField("appStatusChangedListener");
        f.setAccessible(true);
        Utils.OnAppStatusChangedListener app = (Utils.OnAppStatusChangedListener) f.get(App.getInstances());
        PowerManager power = (PowerManager) a.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(false);
        app.onBackground(a);
        // The feeder comes online while the app is away, so a reconnect on return turns the row
        // connected.
        feeder(OFFLINE).online = true;
        shadowOf(power).setIsInteractive(true);
        app.onForeground(a);
        tried();
        assertFalse(shown(a, 0, R.id.tvNotConnected));
        assertTrue(devices().get(1).isConnectDev());
        // then away for more than 30 s with the screen on: no relaunch, it reconnects again
        app.onBackground(a);
        Field last = App.class.getDeclaredField("lastScreenOn");
        last.setAccessible(true);
        // Sets lastScreenOn 31,000 ms back, one second past 30 s, instead of waiting.
        last.setLong(App.getInstances(), System.currentTimeMillis() - 31000);
        app.onForeground(a);
        shadowOf(Looper.getMainLooper()).idle();
        // The spinner shows again, so this return started a new connection pass.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tried();
    }
}
