/*
 * Walks the add-a-feeder flow under Robolectric with native graphics: the entry choice, the set-up
 * wizard, the LAN search, typing or scanning an id, logging in or creating a password, and
 * choosing a router. Screens are chained by hand. started waits, moving the main looper 100 ms per
 * poll, until a screen starts another one. open and opened then check that the intent names the
 * expected class and build that activity from it. Results are read back from the DeviceInfo box,
 * and the feeders are controlled through FeederTest's feeder and system properties.
 */
package com.dralaren.app.feeder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.FeederTest;
import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.service.initservice.WifiBean;
import com.dralaren.app.feeder.service.initservice.WifiScanBean;
import com.dralaren.app.feeder.ui.Feeders.FeederListActivity;
import com.dralaren.app.feeder.ui.connect.ConnectProgressActivity;
import com.dralaren.app.feeder.ui.connect.ContinueWIFIActivity;
import com.dralaren.app.feeder.ui.connect.SelectWifiRouterActivity;
import com.dralaren.app.feeder.ui.create.AssignDeviceActivity;
import com.dralaren.app.feeder.ui.enter_device.EnterDeviceActivity;
import com.dralaren.app.feeder.ui.help.HelpActivity;
import com.dralaren.app.feeder.ui.loginAssignDevice.LoginAssigndeviceActivity;
import com.dralaren.app.feeder.ui.search.SearchFeeder;
import com.dralaren.app.feeder.ui.setup.NewDevice;
import com.dralaren.app.feeder.ui.setup.StepSelectActivity;
import com.dralaren.app.feeder.ui.userLoggin.UserLoginActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.objectbox.Box;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Adding a feeder, from the set-up entry to the stored feeder (native graphics, as the start runs). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupTest extends FeederTest {

    /** Opens the screen another one started, with that intent. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return opened(cls, intent).get();
    }

    static <T extends Activity> ActivityController<T> opened(Class<T> cls, Intent intent) {
        // Fails early if the intent was meant for another screen, before anything is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the next screen from started and opens it as cls.
        return open(cls, started(from));
    }

    /** Waits for the next screen from starts and returns its intent. */
    static Intent started(Activity from) {
        await("a screen started by " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        // peek leaves the intent in place and this call then removes it, so each call returns one
        // start, in order.
        return shadowOf(from).getNextStartedActivity();
    }

    static void click(Activity a, int id) {
        // performClick returns true only if a click listener ran, so a button with no handler
        // fails here. The idle then runs what the click posted.
        assertTrue(a.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** waitFor, letting the main looper's clock run so that delayed messages come due. */
    static void await(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each poll moves the looper clock 100 ms, so a delayed message is delivered after
            // enough polls.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    static int page(Activity a, int flipper) {
        // The index, counted from 0, of the page the ViewFlipper shows.
        return ((ViewFlipper) a.findViewById(flipper)).getDisplayedChild();
    }

    static Box<DeviceInfo> box() {
        return App.getInstances().get().boxFor(DeviceInfo.class);
    }

    /** ONLINE as the LAN search reports it (SearchFeeder.callBackSearchResultData). */
    static DeviceInfo found() {
        DeviceInfo info = new DeviceInfo();
        // The device id is ONLINE_VUID and the vuid is ONLINE. routerChosenThenWifiJoinedOrRefused
        // swaps them for a feeder reached over its access point.
        info.setStrDeviceID(ONLINE_VUID);
        info.setStrVuid(ONLINE);
        info.setStrName("Pet Feeder");
        return info;
    }

    @Test
    public void entryWizardSearchAndPick() throws InterruptedException {
        // Makes OFFLINE visible to the LAN search as well, so the search returns both feeders.
        feeder(OFFLINE).lan = true;
        StepSelectActivity select = Robolectric.buildActivity(StepSelectActivity.class).setup().get();
        click(select, R.id.setUpYes);
        assertEquals(UserLoginActivity.class.getName(), started(select).getComponent().getClassName());
        // After Yes led to the user log-in screen, No opens the wizard, which starts on page 1.
        click(select, R.id.setUpNo);
        NewDevice wizard = next(select, NewDevice.class);
        assertEquals(1, page(wizard, R.id.step1_viewflipper));
        click(wizard, R.id.step2_next_btn);
        assertEquals(2, page(wizard, R.id.step1_viewflipper));
        click(wizard, R.id.search_feeder_ok);
        // left for the home screen during the search and back: the search starts over
        ActivityController<SearchFeeder> searching = opened(SearchFeeder.class, started(wizard)).pause().stop();
        // Lets 200 ms of wall time pass while the screen is stopped.
        Thread.sleep(200);
        SearchFeeder search = searching.restart().resume().get();
        Intent result = started(search);
        await("the search closed", search::isFinishing); // it finishes on its own thread, after the start
        // activity 2 marks the wizard path; the typed-id path in feederIdTypedOrScanned gets 3.
        assertEquals(2, result.getIntExtra("activity", 0));
        HashSet<String> ids = new HashSet<>();
        // Collects the device ids into a set, so the order of the results does not matter.
        for (DeviceInfo d : (List<DeviceInfo>) result.getSerializableExtra("DeviceInfo")) ids.add(d.getStrDeviceID());
        assertEquals(new HashSet<>(Arrays.asList(ONLINE_VUID, OFFLINE_VUID)), ids);
        // The second row, on by each type
        Class<?>[] nextScreen = {AssignDeviceActivity.class, LoginAssigndeviceActivity.class, LoginAssigndeviceActivity.class};
        // Replays the same result with activity 1, 2 and 3. Type 1 leads to AssignDeviceActivity
        // and types 2 and 3 to the log-in screen; only type 3 passes EnterDeviceType 3 on.
        for (int type = 1; type <= 3; type++) {
            MainActivity pick = open(MainActivity.class, new Intent(result).putExtra("activity", type));
            RecyclerView rows = pick.findViewById(R.id.devList);
            shadowOf(Looper.getMainLooper()).idle();
            // Row 1, the second feeder, is picked with its own click before the OK button is
            // pressed.
            View row = rows.findViewHolderForAdapterPosition(1).itemView;
            assertTrue(row.performClick());
            click(pick, R.id.step3_ok_btn);
            Intent login = started(pick);
            assertEquals(nextScreen[type - 1].getName(), login.getComponent().getClassName());
            assertEquals(type == 3 ? 3 : 0, login.getIntExtra("EnterDeviceType", 0));
            // The row's text is the picked feeder's device id, and the record passed on is that
            // feeder.
            assertEquals(((TextView) row).getText().toString(), ((DeviceInfo) login.getSerializableExtra("DeviceInfo")).getStrDeviceID());
        }
    }

    @Test
    public void emptySearchShowsNoFeederPage() {
        // With ONLINE off the LAN, the search comes back empty.
        feeder(ONLINE).lan = false;
        // A wizard opened with isNoConnect stays alive, so the empty result can be seen to move it
        // to its page 3 as well.
        NewDevice wizard = Robolectric.buildActivity(NewDevice.class, new Intent().putExtra("isNoConnect", true)).setup().get();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        click(login, R.id.step2_next_btn);
        assertEquals(1, page(login, R.id.user_login_view_flipper));
        click(login, R.id.search_feeder_ok);
        // From page 1 of the log-in flipper, search_feeder_ok leads to entering an id by hand.
        assertEquals(EnterDeviceActivity.class.getName(), started(login).getComponent().getClassName());
        click(login, R.id.search_your_feeder_btn);
        SearchFeeder search = next(login, SearchFeeder.class);
        // An empty search moves the log-in screen to page 2 and the wizard to page 3 instead of
        // starting a screen.
        await("the no-feeder page", () -> page(login, R.id.user_login_view_flipper) == 2);
        assertEquals(3, page(wizard, R.id.step1_viewflipper));
        await("the search closed", search::isFinishing);
        // No result screen was started.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void feederIdTypedOrScanned() throws Exception {
        EnterDeviceActivity enter = Robolectric.buildActivity(EnterDeviceActivity.class).setup().get();
        EditText id = enter.findViewById(R.id.enterDevice);
        View error = enter.findViewById(R.id.entError);
        id.setText("ve00123");
        click(enter, R.id.enter_ok_btn);
        // An id that fails the screen's check shows the error and starts nothing.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(shadowOf(enter).getNextStartedActivity());
        // Encodes VUID: followed by ONLINE_VUID as a 200×200 QR code. The field below is expected
        // to receive the id without the prefix.
        BitMatrix code = new QRCodeWriter().encode("VUID:" + ONLINE_VUID, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        // Pixel i sits at column i % 200, row i / 200; for example, i = 401 is column 1, row 2.
        for (int i = 0; i < pixels.length; i++) pixels[i] = code.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE;
        File png = File.createTempFile("scan", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Names the image file for the scan screen to read. It is cleared in finally, so the
        // property does not carry over to later tests.
        System.setProperty("feeder.scan.image", png.getPath());
        try {
            click(enter, R.id.scan_img);
            Intent scanIntent = started(enter);
            ScanActivity scan = open(ScanActivity.class, scanIntent);
            await("the scan", scan::isFinishing);
            // The scan's result code and intent are handed to the entering screen by hand, as
            // onActivityResult would receive them.
            shadowOf(enter).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        } finally {
            System.clearProperty("feeder.scan.image");
        }
        assertEquals(ONLINE_VUID, id.getText().toString());
        click(enter, R.id.enter_ok_btn);
        assertEquals(View.GONE, error.getVisibility());
        // A valid id hides the error and opens a search for that id, which returns activity 3 and
        // that one feeder.
        Intent result = started(next(enter, SearchFeeder.class));
        assertEquals(3, result.getIntExtra("activity", 0));
        assertEquals(ONLINE_VUID, ((List<DeviceInfo>) result.getSerializableExtra("DeviceInfo")).get(0).getStrDeviceID());
    }

    /**
     * Opens the log-in screen with the given extras, pauses and resumes it, types the password and
     * taps OK. The caller waits for the outcome.
     */
    static LoginAssigndeviceActivity logIn(Intent extras, String pwd) {
        // left and back before the log-in (another app, screen off)
        LoginAssigndeviceActivity login = opened(LoginAssigndeviceActivity.class,
                extras.setClass(App.getContext(), LoginAssigndeviceActivity.class)).pause().resume().get();
        ((EditText) login.findViewById(R.id.assigen_pwd_input)).setText(pwd);
        click(login, R.id.login_assign_ok);
        return login;
    }

    @Test
    public void logInWithPasswordOverP2pOrAccessPoint() {
        // an id typed by hand (EnterDeviceType 3), over P2P
        DeviceInfo typed = new DeviceInfo();
        typed.setStrDeviceID(ONLINE_VUID);
        typed.setStrName("Pet Feeder");
        // A wrong password shows the failure notice and stores nothing.
        LoginAssigndeviceActivity login = logIn(new Intent().putExtra("DeviceInfo", typed).putExtra("EnterDeviceType", 3), "wrong1");
        await("the wrong-password notice", () -> login.findViewById(R.id.connect_failed).getVisibility() == View.VISIBLE);
        assertEquals(0, box().count());
        ((EditText) login.findViewById(R.id.assigen_pwd_input)).setText(PWD);
        click(login, R.id.login_assign_ok);
        // The right password goes on to the list and stores the feeder with it.
        assertEquals(FeederListActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(PWD, box().getAll().get(0).getDevicePwd());
        // a searched feeder on its access point (its status page gives both ids), then over P2P:
        // each log-in replaces the feeder's record
        System.setProperty("feeder.onap", ONLINE);
        // The first pass has ONLINE on its access point, so it is stored under its own id with
        // isConnectWifi false. The property is then cleared, so the second pass goes over P2P and
        // stores ONLINE_VUID with isConnectWifi true, still as the only record.
        for (String id : new String[]{ONLINE, ONLINE_VUID}) {
            // started waits until the log-in moves on, which means the store has been written by
            // then.
            started(logIn(new Intent().putExtra("DeviceInfo", found()), PWD));
            assertEquals(1, box().count());
            DeviceInfo stored = box().getAll().get(0);
            assertEquals(id, stored.getStrDeviceID());
            assertEquals(id.equals(ONLINE_VUID), stored.isConnectWifi());
            System.clearProperty("feeder.onap");
        }
    }

    @Test
    public void newFeederPasswordThenNoWifi() {
        AssignDeviceActivity create = open(AssignDeviceActivity.class,
                new Intent(App.getContext(), AssignDeviceActivity.class).putExtra("DeviceInfo", found()));
        ((EditText) create.findViewById(R.id.create_pwd_input)).setText("secret9");
        ((EditText) create.findViewById(R.id.re_enter_pwd)).setText("secret9");
        // a feeder that refuses 888888, Q888888 and the new password: the user is told
        click(create, R.id.create_ok_btn);
        // The refusal is reported as a toast with the create_connect_error text.
        await("the notice", () -> create.getString(R.string.create_connect_error).equals(ShadowToast.getTextOfLatestToast()));
        // The feeder now accepts 888888, so setting the new password can succeed.
        feeder(ONLINE).pwd = "888888";
        feeder(ONLINE).offset = 6 * 3600000; // its clock is six hours off
        click(create, R.id.create_ok_btn);
        ContinueWIFIActivity ask = next(create, ContinueWIFIActivity.class);
        // The feeder's password becomes the one typed twice.
        assertEquals("secret9", feeder(ONLINE).pwd);
        // Six hours is 21,600,000 ms; the feeder's clock must end up within 120,000 ms of the
        // phone's.
        await("the feeder's clock set to the phone's", () -> Math.abs(feeder(ONLINE).offset) < 120000);
        // Yes goes on to choosing a router, and no goes straight to the list.
        click(ask, R.id.continue_yes);
        assertEquals(SelectWifiRouterActivity.class.getName(), started(ask).getComponent().getClassName());
        click(ask, R.id.continue_no);
        assertEquals(FeederListActivity.class.getName(), started(ask).getComponent().getClassName());
        DeviceInfo stored = box().getAll().get(0);
        // The feeder is stored under its own id and not marked as on Wi-Fi, because no router was
        // joined.
        assertEquals(ONLINE, stored.getStrDeviceID());
        assertEquals("secret9", stored.getDevicePwd());
        assertFalse(stored.isConnectWifi());
        // Choosing no also ends the session with the feeder.
        await("the session closed", () -> feeder(ONLINE).session == null);
    }

    @Test
    public void routerChosenThenWifiJoinedOrRefused() {
        DeviceInfo info = found();
        // Swaps the ids from found(), since a feeder on its access point is known by ONLINE.
        info.setStrDeviceID(ONLINE);
        info.setStrVuid(ONLINE_VUID);
        info.setDevicePwd(PWD);
        feeder(ONLINE).session = ONLINE; // connected, as after the password step
        feeder(ONLINE).networks.put("", ""); // a hidden network, found last
        ActivityController<SelectWifiRouterActivity> routing = opened(SelectWifiRouterActivity.class,
                new Intent(App.getContext(), SelectWifiRouterActivity.class).putExtra("DeviceInfo", info));
        SelectWifiRouterActivity router = routing.get();
        Spinner spinner = router.findViewById(R.id.select_wifi_router_spinner);
        // The spinner gets an adapter once the feeder's network scan returns.
        await("the scan", () -> spinner.getAdapter() != null);
        StringBuilder ssids = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) ssids.append(((WifiScanBean) spinner.getItemAtPosition(i)).getSsid()).append(' ');
        // The hidden network is listed as Other, after Home and Cafe.
        assertEquals("Home Cafe Other ", ssids.toString());
        View typed = router.findViewById(R.id.inputWifiSSID);
        // Choosing Other at index 2 shows a field for typing the SSID, and going back to Home
        // hides it again.
        spinner.setSelection(2);
        await("the SSID field", () -> typed.getVisibility() == View.VISIBLE);
        spinner.setSelection(0);
        await("Home chosen", () -> typed.getVisibility() == View.GONE);
        click(router, R.id.help_btn);
        next(router, HelpActivity.class);
        // The right key: done, stored
        EditText key = router.findViewById(R.id.wifi_pwd_enter);
        key.setText("secret1");
        click(router, R.id.connect_btn);
        ConnectProgressActivity progress = next(router, ConnectProgressActivity.class);
        WifiBean wifi = (WifiBean) progress.getIntent().getSerializableExtra("WifiBean");
        // The progress screen gets a WifiBean that names the feeder by ONLINE and carries the
        // chosen SSID.
        assertEquals(ONLINE + " Home", wifi.getDid() + " " + wifi.getSsid());
        View ok = progress.findViewById(R.id.connect_progress_btn);
        // The OK button is enabled once the feeder has joined the network.
        await("joined", ok::isEnabled);
        assertEquals(progress.getString(R.string.done_string), ((TextView) progress.findViewById(R.id.connect_progress_txt)).getText().toString());
        assertTrue(feeder(ONLINE).online);
        assertEquals("Home", feeder(ONLINE).ssid);
        DeviceInfo stored = box().getAll().get(0);
        // After joining, the record holds the swapped id ONLINE_VUID and has isConnectWifi true.
        assertEquals(ONLINE_VUID, stored.getStrDeviceID());
        assertTrue(stored.isConnectWifi());
        click(progress, R.id.connect_progress_btn);
        assertEquals(FeederListActivity.class.getName(), started(progress).getComponent().getClassName());
        // a wrong key: the feeder does not come back; the error shows on the router screen
        key.setText("wrong1");
        // Reuses the same router screen with only the key changed.
        click(router, R.id.connect_btn);
        ConnectProgressActivity failing = next(router, ConnectProgressActivity.class);
        await("the error", () -> router.findViewById(R.id.connError).getVisibility() == View.VISIBLE);
        // The error shows on the router screen, and the progress screen closes itself.
        await("the progress closed", failing::isFinishing);
        assertFalse(feeder(ONLINE).online);
        routing.pause().stop().destroy();
        // Destroying the router screen unregisters it from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(router));
    }
}
