/*
 * Plain JUnit tests, without Robolectric. The first checks that the command frame encodes, passes
 * through a reply string and decodes byte by byte. The second checks that BridgeService's static
 * callbacks reach the right listener. Both listeners record into one blocking queue, and the
 * @After method resets every static listener so none carries into another test.
 */
package com.dralaren.app.feeder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dralaren.app.feeder.util.CgiConstant;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** The command frame and the bridge's routing. */
public class DeviceBridgeTest {
    /**
     * A blocking queue, so next() can wait for an answer delivered on another thread.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final CgiConstant cgi = CgiConstant.getInstance();

    /**
     * Only the status callback records, as "status <did> <param>".
     */
    private final BridgeService.IpcamClientInterface status = new BridgeService.IpcamClientInterface() {
        public void BSMsgNotifyData(String did, int type, int param) { heard.add("status " + did + " " + param); }
        public void BSSnapshotNotify(String did, byte[] bImage, int len) { }
        public void callBackUserParams(String did, String u1, String p1, String u2, String p2, String u3, String p3) { }
        public void CameraStatus(String did, int status) { }
    };
    /**
     * Only the message callback records, as "stream <msgType>".
     */
    private final BridgeService.PlayInterface stream = new BridgeService.PlayInterface() {
        public void callBackCameraParamNotify(String did, int r, int b, int c, int h, int s, int f, int m) { }
        public void callBackVideoData(byte[] buf, int h264Data, int len, int width, int height) { }
        public void callBackMessageNotify(String did, int msgType, int param) { heard.add("stream " + msgType); }
        public void callBackAudioData(byte[] pcm, int len) { }
        public void callBackH264Data(byte[] h264, int type, int size) { }
    };

    @After
    public void clear() {
        // The listeners are static in BridgeService, so they would outlive this test without the
        // reset.
        BridgeService.setIpcamClientInterface(null);
        BridgeService.setPlayInterface(null);
        BridgeService.setAddCameraInterface(null);
        BridgeService.setCallBackTransCMDStringInterface(null);
    }

    /**
     * Waits up to 10 s, then fails with "no answer".
     */
    private String next() throws InterruptedException {
        String s = heard.poll(10, TimeUnit.SECONDS);
        assertTrue("no answer", s != null);
        return s;
    }

    @Test
    public void frameEncodesDecodesAndKeepsTheCallersCheck() {
        // The check the caller passes is written unchanged: 2^3=1, ^8=9, ^30=23, ^2=21, ^1=20,
        // i.e. 0x14, the last two digits.
        String frame = cgi.requestData(2, 3, 8, 30, 2, 1, 2 ^ 3 ^ 8 ^ 30 ^ 2 ^ 1);
        assertEquals("0203081E020114", frame);
        // Each value is two upper-case hex digits: 12 gives "0C".
        assertEquals("0C00000000000C", cgi.requestData(12, 0, 0, 0, 0, 0, 12));
        // getCMDString strips the quotes around the frame; getRequestData then reads the first six
        // bytes, leaving the check undecoded.
        Map<String, Integer> data = cgi.getRequestData(cgi.getCMDString("var requestData=\"" + frame + "\";").get("requestData"));
        assertEquals(2, (int) data.get("type"));
        assertEquals(3, (int) data.get("phase"));
        assertEquals(30, (int) data.get("minute"));
        assertEquals(1, (int) data.get("sound"));
        // A reply without a requestData key yields "", not null.
        assertEquals("", cgi.getCMDString("var result=\"ok\";").get("requestData"));
    }

    @Test
    public void sessionStatusReachesStatusListenersOnly() throws Exception {
        BridgeService.setIpcamClientInterface(status);
        BridgeService.setPlayInterface(stream);
        // Session status 4 for FEED-1 must reach the status listener.
        BridgeService.CallBack_PPPPMsgNotify("FEED-1", 0, 4);
        BridgeService.CallBack_MessageNotify("FEED-1", 0, 0);
        assertEquals("status FEED-1 4", next());
        assertEquals("stream 0", next());
        // Nothing more arrived, so neither callback also reached the other listener.
        assertNull(heard.poll());
        BridgeService.setIpcamClientInterface(null);
        // With no listener set, the callback must return without throwing.
        BridgeService.CallBack_PPPPMsgNotify("FEED-1", 0, 2); // no listener: nothing breaks
    }
}
