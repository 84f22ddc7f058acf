package com.dralaren.app.feeder;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralaren.app.feeder.model.DeviceInfo;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Feeder;
import standin.FeederServer;

/**
 * Tests run against made-up feeders in the stand-in device and the stand-in servers on this
 * machine: ONLINE is on the LAN and online, OFFLINE is neither. Each test gets them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FeederTest {
    public static final String ONLINE = "FEED-100001-AAAAA", ONLINE_VUID = "VE0012345ABCD", PWD = "pass1";
    public static final String OFFLINE = "FEED-100002-BBBBB", OFFLINE_VUID = "VE0022345ABCD";
    private static int run;
    protected HttpServer server;

    @Before
    public void standIns() throws Exception {
        System.setProperty("feeder.devices", ONLINE + "," + ONLINE_VUID + "," + PWD + ",true,true,Home=secret1|Cafe=;"
                + OFFLINE + "," + OFFLINE_VUID + ",pass2,false,false,Home=secret1;#" + run++);
        System.clearProperty("feeder.onap");
        FeederServer.PUSH.clear();
        server = FeederServer.start(0);
    }

    @After
    public void stopStandIns() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again in the next test
        server.stop(0);
    }

    /** Stores a feeder as the app does after a log-in and returns it. */
    protected static DeviceInfo store(String id, String vuid, String pwd) {
        DeviceInfo info = new DeviceInfo();
        info.setStrDeviceID(id);
        info.setStrVuid(vuid);
        info.setDevicePwd(pwd);
        info.setStrName("Pet Feeder");
        App.getInstances().get().boxFor(DeviceInfo.class).put(info);
        return info;
    }

    protected static Feeder feeder(String id) {
        return Feeder.find(id);
    }

    /** Runs the main looper until the condition holds (the stand-in answers on its own thread). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
