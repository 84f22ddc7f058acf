/*
 * Drives the feeder settings screen and the screens it opens under Robolectric, against the Feeder
 * returned for ONLINE. Each settings test starts with open(), which stores the feeder, starts a
 * session through NativeCaller, waits for the session, sets the feeder clock, and builds
 * FeederSettingActivity with the extras the list passes. Tests then change Feeder fields to set
 * what the device reports and read them back to check what the app sent. Clicks and timed polls
 * must be followed by idling the main looper, because the screen's updates are posted there.
 * waitFor covers replies that arrive on another thread.
 */
package com.dralaren.app.feeder.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.LanguageUtils;
import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.FeederTest;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.service.Svr;
import com.dralaren.app.feeder.ui.about.AboutActivity;
import com.dralaren.app.feeder.ui.connect.SelectWifiRouterActivity;
import com.dralaren.app.feeder.ui.languages.LanguagesActivity;
import com.dralaren.app.feeder.ui.search.UpdateSearch;
import com.dralaren.app.feeder.util.CgiConstant;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import standin.Feeder;
import vstc2.nativecaller.NativeCaller;

/** The feeder's settings screen (FeederSettingActivity) and the screens it opens; About and the languages. */
public class SettingsTest extends FeederTest {
    /**
     * Replaced by each open(); setClock, poll and the assertions read and write it directly.
     */
    private Feeder f;
    /**
     * Kept so a test can pause and resume the settings screen, which makes it read the feeder
     * again.
     */
    private ActivityController<FeederSettingActivity> fsa;

    /** A stored feeder, connected as the list connects it, its clock at h:m; its settings opened as the list opens them. */
    private FeederSettingActivity open(boolean h24, int h, int m) {
        // Set before the activity is built, so the screen picks 12- or 24-hour form from the
        // start.
        ShadowSettings.set24HourTimeFormat(h24);
        store(ONLINE, ONLINE_VUID, PWD);
        f = feeder(ONLINE);
        NativeCaller.StartPPPPExt(ONLINE, "admin", PWD, 63, "", Svr.getInstance().svr_no(ONLINE), 0);
        // The settings screen is opened as already connected, so the session must exist first.
        waitFor("session", () -> f.session != null);
        setClock(h, m);
        fsa = Robolectric.buildActivity(FeederSettingActivity.class,
                new Intent().putExtra("isConnect", true).putExtra("position", 0)).setup();
        return fsa.get();
    }

    /**
     * Sets the offset to the wanted time of day minus the current local time of day, both in
     * milliseconds. At 10:00 local, (t + zone offset) % 86400000 is 36000000 and 14:05 is
     * 50700000, so the offset is 14700000 (4 h 05). An earlier target gives a negative offset.
     */
    private void setClock(int h, int m) {
        long t = System.currentTimeMillis();
        f.offset = (h * 60 + m) * 60000L - (t + TimeZone.getDefault().getOffset(t)) % 86400000;
    }

    /** The feeder's clock as HH:mm, asked of the feeder itself. */
    private String feederClock() {
        // The reply's characters 4–6 hold the hour and 6–8 the minute, both as two hex digits:
        // "0E" and "05" give 14:05.
        String r = f.frame(CgiConstant.getInstance().requestData(8, 0, 0, 0, 0, 0, 8));
        return String.format("%02d:%02d", Integer.parseInt(r.substring(4, 6), 16), Integer.parseInt(r.substring(6, 8), 16));
    }

    /** Runs the clock poll once (it asks every minute) and lets every answer come in: the feeder answers in order. */
    private void poll() {
        // Jumps the main looper past one minute so the screen's clock request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // A brightness the feeder cannot already hold. Once the feeder reports it back, the clock
        // reply sent before it has arrived too.
        int mark = f.brightness + 1;
        NativeCaller.PPPPCameraControl(ONLINE, 1, mark);
        waitFor("every answer", () -> f.brightness == mark);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int image(Activity a, int id) {
        // Compares views by the drawable resource they were created from, so tests assert against
        // R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric hands each started intent out once, so successive calls see successive
        // starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds the target from the very intent the app sent, so the test also covers the extras
        // it passes.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void clockShownPolledPickedAndSynced() {
        FeederSettingActivity a = open(true, 14, 5);
        waitFor("feeder clock", () -> text(a, R.id.txt_setting_time).equals("14:05"));
        // The clock moves while the screen is open; only the minute poll can show the new time.
        setClock(9, 7);
        poll();
        waitFor("polled clock", () -> text(a, R.id.txt_setting_time).equals("09:07"));
        click(a, R.id.txt_setting_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // A time picked in the dialog is shown at once, without waiting for the feeder.
        picker.updateTime(18, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("18:30", text(a, R.id.txt_setting_time));
        // Puts the feeder six hours ahead of the phone so that syncing has something to correct.
        f.offset = 6 * 3600000;
        click(a, R.id.sync_phone);
        assertEquals(R.drawable.ico_gouxuanxxxhdpi, image(a, R.id.sync_phone));
        // Two minutes of slack covers the time between the click and the feeder's reply.
        waitFor("feeder clock set to the phone's", () -> Math.abs(f.offset) < 120000);
    }

    @Test
    public void twelveAndTwentyFourHourForms() {
        // 12-hour phone setting: the hour-format check starts unticked.
        FeederSettingActivity a = open(false, 9, 7);
        waitFor("am", () -> text(a, R.id.txt_setting_time).equals("09:07 am"));
        assertEquals(R.drawable.icon_weixuanzhong, image(a, R.id.check_hour_format));
        // 12:30 must read pm and 0:15 must read 12:15 am, not 00:15.
        setClock(12, 30);
        poll();
        waitFor("noon", () -> text(a, R.id.txt_setting_time).equals("12:30 pm"));
        setClock(0, 15);
        poll();
        waitFor("midnight", () -> text(a, R.id.txt_setting_time).equals("12:15 am"));
        setClock(23, 59);
        poll();
        waitFor("pm", () -> text(a, R.id.txt_setting_time).equals("11:59 pm"));
        // The hour-format check toggles the form on the screen alone. A second click restores the
        // 12-hour text.
        click(a, R.id.check_hour_format);
        assertEquals("23:59", text(a, R.id.txt_setting_time));
        assertEquals(R.drawable.icon_4xx, image(a, R.id.check_hour_format));
        click(a, R.id.check_hour_format);
        assertEquals("11:59 pm", text(a, R.id.txt_setting_time));
    }

    @Test
    public void saveStoresTimeAndNameSetsClockAndCloses() {
        FeederSettingActivity a = open(true, 14, 5);
        waitFor("feeder clock", () -> text(a, R.id.txt_setting_time).equals("14:05"));
        // The save must send the time shown on the screen, 14:05, not the feeder's current 07:45.
        setClock(7, 45); // drifted since it was read
        ((EditText) a.findViewById(R.id.feeder_name)).setText("Kitchen");
        click(a, R.id.setting_ok);
        waitFor("closed on the reply", a::isFinishing);
        DeviceInfo stored = App.getInstances().get().boxFor(DeviceInfo.class).getAll().get(0);
        // The stored time, the stored name, the feeder's name and the feeder's clock all end up at
        // the screen's values.
        assertEquals("14:05", stored.getTime());
        assertEquals("Kitchen", stored.getStrName());
        assertEquals("Kitchen", f.name);
        assertEquals("14:05", feederClock());
    }

    @Test
    public void foodCounterShownAndResetMcuVersionShown() {
        feeder(ONLINE).counter = 300;
        // The MCU version is shown as the plain decimal number, "258".
        feeder(ONLINE).mcu = 258;
        FeederSettingActivity a = open(true, 14, 5);
        waitFor("counter and MCU version", () -> text(a, R.id.positionNum).equals("300")
                && text(a, R.id.tvMCUVersion).equals("258"));
        click(a, R.id.resetFood);
        // The counter reset must reach the feeder as well as the screen.
        waitFor("counter reset", () -> text(a, R.id.positionNum).equals("0"));
        assertEquals(0, f.counter);
    }

    @Test
    public void notificationSettingsAndRejoinWifi() {
        FeederSettingActivity a = open(true, 14, 5);
        // Tapping notifications opens the system notification page for this package.
        assertEquals(R.drawable.icon_kaixxxhdpi, image(a, R.id.imgNotifi));
        click(a, R.id.imgNotifi);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(a.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(View.VISIBLE, a.findViewById(R.id.wifi_notcon).getVisibility());
        click(a, R.id.wifi_notcon);
        Spinner routers = next(a, SelectWifiRouterActivity.class).findViewById(R.id.select_wifi_router_spinner);
        // The router list fills asynchronously from the feeder's reply, so the adapter may be
        // absent at first.
        waitFor("the feeder's networks and Other", () -> routers.getAdapter() != null && routers.getAdapter().getCount() == 3);
    }

    @Test
    public void passwordChangedOnlyWhenBothMatchThenUsedBySettings() {
        FeederSettingActivity a = open(true, 14, 5);
        click(a, R.id.resetPwd);
        ResetPwdActivity r = next(a, ResetPwdActivity.class);
        ((EditText) r.findViewById(R.id.assigen_device_input)).setText("newpw1");
        ((EditText) r.findViewById(R.id.assigen_pwd_input)).setText("newpw2");
        // The two fields differ, so nothing is sent and no password is kept.
        click(r, R.id.login_assign_ok);
        assertNull(r.password);
        ((EditText) r.findViewById(R.id.assigen_pwd_input)).setText("newpw1");
        click(r, R.id.login_assign_ok);
        waitFor("password stored", () -> "newpw1".equals(App.getInstances().get().boxFor(DeviceInfo.class).getAll().get(0).getDevicePwd()));
        assertEquals("newpw1", f.pwd);
        // The tip screen is only found started after three seconds of idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ResetPWDTipActivity tip = next(r, ResetPWDTipActivity.class);
        click(tip, R.id.returnToSetting);
        // Returning from the tip closes both password screens and leaves settings open.
        assertTrue(tip.isFinishing() && r.isFinishing());
        assertFalse(a.isFinishing());
        // back on settings, which now goes with the new password
        fsa.pause().resume();
        ((EditText) a.findViewById(R.id.feeder_name)).setText("Kitchen");
        click(a, R.id.setting_ok);
        waitFor("closed on the reply", a::isFinishing);
        assertEquals("Kitchen", f.name);
        // The save after resuming must succeed with the new password, and the stored password must
        // stay newpw1.
        assertEquals("newpw1", App.getInstances().get().boxFor(DeviceInfo.class).getAll().get(0).getDevicePwd());
    }

    @Test
    public void refusedPasswordChangeHidesTheSpinner() {
        FeederSettingActivity a = open(true, 14, 5);
        // Waits for the loading dialog from opening to close, so the next dialog seen is the one
        // shown for the password change.
        waitFor("settings read", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.resetPwd);
        ResetPwdActivity r = next(a, ResetPwdActivity.class);
        ((EditText) r.findViewById(R.id.assigen_device_input)).setText("newpw1");
        ((EditText) r.findViewById(R.id.assigen_pwd_input)).setText("newpw1");
        f.session = null; // its answer is the refusal below
        click(r, R.id.login_assign_ok);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The result is delivered by hand with a 0 status, which the screen must treat as a
        // refusal: the spinner closes and the stored password stays PWD.
        BridgeService.CallBack_UserSettingResult(ONLINE, 0, 0);
        waitFor("spinner hidden", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PWD, App.getInstances().get().boxFor(DeviceInfo.class).getAll().get(0).getDevicePwd());
    }

    @Test
    public void aboutAndLanguage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0.1", text(about, R.id.tvAppVersion));
        // The span range 0–1000 only needs to cover the whole link text.
        URLSpan[] links = ((Spanned) ((TextView) about.findViewById(R.id.tvDownload)).getText()).getSpans(0, 1000, URLSpan.class);
        assertTrue(links[0].getURL().contains("guides"));
        click(about, R.id.about_english);
        LanguagesActivity languages = next(about, LanguagesActivity.class);
        RadioGroup group = languages.findViewById(R.id.language_group);
        // Language buttons are found by tag; choosing one applies it at once, and a newly built
        // About screen then shows its name.
        group.findViewWithTag("fr").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fr", LanguageUtils.getAppliedLanguage().getLanguage());
        assertEquals("Français", text(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.about_english));
    }

    @Test
    public void firmwareCheckedAndUpgradedThenNoNewer() {
        // Makes the feeder report 1.1.0 as the latest firmware, so 1.0.0 is shown as upgradable.
        System.setProperty("feeder.firmware.latest", "1.1.0");
        try {
            FeederSettingActivity a = open(true, 14, 5);
            waitFor("newer firmware", () -> text(a, R.id.tvWifiVersion).equals("1.0.0")
                    && image(a, R.id.wifiVersionImg) == R.drawable.icon_3xx);
            click(a, R.id.wifiVersionImg);
            Intent upgrade = shadowOf(a).getNextStartedActivity();
            assertEquals(UpdateSearch.class.getName(), upgrade.getComponent().getClassName());
            // left and back during the upgrade
            UpdateSearch up = Robolectric.buildActivity(UpdateSearch.class, upgrade).setup().pause().resume().get();
            waitFor("upgraded", up::isFinishing);
            assertEquals("1.1.0", f.fw);
            // Settings re-read the firmware version on resume; after that, the up-to-date mark
            // means a click starts nothing.
            fsa.pause().resume();
            waitFor("no newer firmware", () -> text(a, R.id.tvWifiVersion).equals("1.1.0")
                    && image(a, R.id.wifiVersionImg) == R.drawable.ico_gouxuanxxxhdpi);
            click(a, R.id.wifiVersionImg);
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            // Cleared in finally so a failed assertion does not leak the property into other
            // tests.
            System.clearProperty("feeder.firmware.latest");
        }
    }
}
