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

import vstc2.nativecaller.NativeCaller;

/** The command frame, the bridge's routing, and a made-up feeder answering through them. */
public class DeviceBridgeTest {
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    private final CgiConstant cgi = CgiConstant.getInstance();

    private final BridgeService.IpcamClientInterface status = new BridgeService.IpcamClientInterface() {
        public void BSMsgNotifyData(String did, int type, int param) { heard.add("status " + did + " " + param); }
        public void BSSnapshotNotify(String did, byte[] bImage, int len) { }
        public void callBackUserParams(String did, String u1, String p1, String u2, String p2, String u3, String p3) { }
        public void CameraStatus(String did, int status) { }
    };
    private final BridgeService.PlayInterface stream = new BridgeService.PlayInterface() {
        public void callBackCameraParamNotify(String did, int r, int b, int c, int h, int s, int f, int m) { }
        public void callBackVideoData(byte[] buf, int h264Data, int len, int width, int height) { }
        public void callBackMessageNotify(String did, int msgType, int param) { heard.add("stream " + msgType); }
        public void callBackAudioData(byte[] pcm, int len) { }
        public void callBackH264Data(byte[] h264, int type, int size) { }
    };

    @After
    public void clear() {
        BridgeService.setIpcamClientInterface(null);
        BridgeService.setPlayInterface(null);
        BridgeService.setAddCameraInterface(null);
        BridgeService.setCallBackTransCMDStringInterface(null);
    }

    private String next() throws InterruptedException {
        String s = heard.poll(10, TimeUnit.SECONDS);
        assertTrue("no answer", s != null);
        return s;
    }

    @Test
    public void frameEncodesDecodesAndKeepsTheCallersCheck() {
        String frame = cgi.requestData(2, 3, 8, 30, 2, 1, 2 ^ 3 ^ 8 ^ 30 ^ 2 ^ 1);
        assertEquals("0203081E020114", frame);
        assertEquals("0C00000000000C", cgi.requestData(12, 0, 0, 0, 0, 0, 12));
        Map<String, Integer> data = cgi.getRequestData(cgi.getCMDString("var requestData=\"" + frame + "\";").get("requestData"));
        assertEquals(2, (int) data.get("type"));
        assertEquals(3, (int) data.get("phase"));
        assertEquals(30, (int) data.get("minute"));
        assertEquals(1, (int) data.get("sound"));
        assertEquals("", cgi.getCMDString("var result=\"ok\";").get("requestData"));
    }

    @Test
    public void sessionStatusReachesStatusListenersOnly() throws Exception {
        BridgeService.setIpcamClientInterface(status);
        BridgeService.setPlayInterface(stream);
        BridgeService.CallBack_PPPPMsgNotify("FEED-1", 0, 4);
        BridgeService.CallBack_MessageNotify("FEED-1", 0, 0);
        assertEquals("status FEED-1 4", next());
        assertEquals("stream 0", next());
        assertNull(heard.poll());
        BridgeService.setIpcamClientInterface(null);
        BridgeService.CallBack_PPPPMsgNotify("FEED-1", 0, 2); // no listener: nothing breaks
    }

    @Test
    public void madeUpFeederIsFoundConnectsAndKeepsItsSlots() throws Exception {
        String id = "FEED-200001-CCCCC";
        System.setProperty("feeder.devices", id + ",VE0032345ABCD,pw1,true,true,Home=k;FEED-200002-DDDDD,VE0042345ABCD,pw2,false,true,");
        BridgeService.setAddCameraInterface((type, mac, name, did, vuid, ip, port) -> heard.add("found " + did + "/" + vuid));
        NativeCaller.StartSearch();
        assertEquals("found VE0032345ABCD/" + id, next());
        assertNull(heard.poll(500, TimeUnit.MILLISECONDS));
        NativeCaller.StopSearch();

        BridgeService.setIpcamClientInterface(status);
        NativeCaller.StartPPPPExt(id, "admin", "wrong", 63, "", Svr.getInstance().svr_no(id), 0);
        assertEquals("status " + id + " -2", next());
        NativeCaller.StartPPPPExt(id, "admin", "pw1", 63, "", Svr.getInstance().svr_no(id), 0);
        assertEquals("status " + id + " 2", next());

        BridgeService.setCallBackTransCMDStringInterface((did, text) -> heard.add(cgi.getCMDString(text).get("requestData")));
        NativeCaller.TransferMessage(id, cgi.cgi_String(cgi.requestData(2, 0, 7, 45, 3, 1, 2 ^ 7 ^ 45 ^ 3 ^ 1), "pw1"), 1);
        assertEquals(0, (int) cgi.getRequestData(next()).get("second"));
        NativeCaller.TransferMessage(id, cgi.cgi_String(cgi.requestData(0, 0, 0, 0, 0, 0, 0), "pw1"), 1);
        Map<String, Integer> slot = cgi.getRequestData(next());
        assertEquals(7, (int) slot.get("hour"));
        assertEquals(45, (int) slot.get("minute"));
        assertEquals(3, (int) slot.get("second"));
        assertEquals(1, (int) slot.get("sound"));
    }
}
