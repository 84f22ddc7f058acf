package vstc2.nativecaller;

import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.util.CgiConstant;

import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import standin.Feeder;

/**
 * Stand-in for the camera SDK's native bridge (JNI) and, through standin.Feeder, the feeders it
 * reaches. Answers are reported through BridgeService's CallBack_* entries on one worker thread of
 * its own, never inside the caller's call.
 * Connect codes (BSMsgNotifyData type 7): 2 online, 3 unknown id, 6 offline, -2 wrong password.
 */
public class NativeCaller {
    private static final ScheduledExecutorService W = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "NativeCaller");
        t.setDaemon(true);
        return t;
    });
    private static final int WIDTH = 320, HEIGHT = 240;

    private interface Job {
        void run(Feeder f) throws Exception;
    }

    private static void run(Runnable r, long delayMs) {
        W.schedule(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs job on the worker for the feeder did names, if a session to it is open.
     */
    private static void on(String did, Job job) {
        run(() -> {
            Feeder f = Feeder.find(did);
            if (f == null || f.session == null) return;
            try {
                job.run(f);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, 0);
    }

    public static void PPPPInitial(String svr) {
        Feeder.all();
    }

    public static void Free() {
        // nothing native to release
    }

    /**
     * Reports the feeders on the phone's network, all at once.
     */
    public static void StartSearch() {
        run(() -> {
            for (Feeder f : Feeder.all()) {
                int h = f.id.hashCode();
                String mac = String.format("02:00:%02X:%02X:%02X:%02X", h >>> 24, h >> 16 & 255, h >> 8 & 255, h & 255);
                if (f.lan || f == Feeder.onAp()) BridgeService.CallBack_SearchResult(0, mac, f.name, f.vuid, f.id, "127.0.0.1", 81);
            }
        }, 0);
    }

    public static void StopSearch() {
        // the search has already reported everything
    }

    public static void StartPPPPExt(String did, String user, String pwd, int a, String b, String svr, int c) {
        connect(did, pwd, true, did);
    }

    /**
     * Reports under vuid, or under did when vuid is empty.
     */
    public static void StartVUID(String did, String pwd, int a, String b, String svr, int c, String vuid, long d) {
        connect(vuid.isEmpty() ? did : vuid, pwd, false, did, vuid);
    }

    /**
     * direct: also over the feeder's access point when the phone is on it.
     */
    private static void connect(String did, String pwd, boolean direct, String... ids) {
        run(() -> {
            Feeder f = Feeder.find(ids);
            int status = f == null ? 3 : !(f.online || f.lan || direct && f == Feeder.onAp()) ? 6 : f.pwd.equals(pwd) ? 2 : -2;
            if (status == 2) f.session = did;
            BridgeService.CallBack_PPPPMsgNotify(did, 7, status);
        }, 0);
    }

    public static void StopPPPP(String did) {
        on(did, f -> {
            f.session = null;
            f.stream = f.audio = f.talk = false;
            record(f, "", 0);
        });
    }

    /**
     * A CGI: get_status.cgi, set_alias.cgi, camera_control.cgi or a command frame (requestData=).
     */
    public static void TransferMessage(String did, String cgi, int n) {
        on(did, f -> {
            Map<String, String> q = new HashMap<>();
            for (String p : cgi.substring(cgi.indexOf('?') + 1).split("&")) {
                String[] kv = p.split("=", 2);
                q.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            if (!f.pwd.equals(q.get("loginpas"))) {
                BridgeService.CallBack_TransCMDString(did, "var result=\"Auth Failed\";");
            } else if (cgi.startsWith("get_status.cgi")) {
                BridgeService.CallBack_GetStatus(did, f.statusText(), n);
            } else if (q.containsKey("requestData")) {
                boolean idle = f.feeding == 0;
                String reply = f.frame(q.get("requestData"));
                if (reply != null) BridgeService.CallBack_TransCMDString(did, "var requestData=\"" + reply + "\";");
                if (idle && f.feeding > 0) run(() -> {
                    // Done dispensing: free again, told unasked
                    f.dispense(f.feeding);
                    f.feeding = 0;
                    if (f.session != null) BridgeService.CallBack_TransCMDString(f.session, "var requestData=\"" + f.status(CgiConstant.SEND_FEEDER_STATUS) + "\";");
                }, 500L * f.feeding);
            } else {
                if (cgi.startsWith("set_alias.cgi")) f.name = URLDecoder.decode(q.get("alias"), "UTF-8");
                if (cgi.startsWith("camera_control.cgi")) f.control(Integer.parseInt(q.get("param")), Integer.parseInt(q.get("value")));
                BridgeService.CallBack_TransCMDString(did, "var result=\"ok\";");
            }
        });
    }

    /**
     * 2 camera parameters and status text, 0x04 Wi-Fi settings, 0x14 Wi-Fi scan.
     */
    public static void PPPPGetSystemParams(String did, int type) {
        on(did, f -> {
            if (type == 2) {
                BridgeService.CallBack_CameraParams(did, 0, f.brightness, f.contrast, 0, 0, f.flip, 0);
                BridgeService.CallBack_GetStatus(did, f.statusText(), type);
            } else if (type == 0x04) {
                BridgeService.CallBack_WifiParams(did, f.ssid.isEmpty() ? 0 : 1, f.ssid, f.channel, 0, f.auth, 0, 0, 0,
                        f.auth == 1 ? f.key : "", "", "", "", 0, 0, 0, 0, f.auth > 1 ? f.key : "");
            } else if (type == 0x14) {
                int i = 0;
                for (Map.Entry<String, String> e : f.networks.entrySet()) {
                    i++;
                    BridgeService.CallBack_WifiScanResult(did, e.getKey(), String.format("02:00:00:00:00:%02X", i), e.getValue().isEmpty() ? 0 : 2,
                            100 - 10 * i, 0, 0, 1 + 5 * (i - 1) % 13, i == f.networks.size() ? 1 : 0);
                }
            }
        });
    }

    /**
     * 1 brightness, 2 contrast, 5 flip, 25 speaker volume (0..31).
     */
    public static void PPPPCameraControl(String did, int param, int value) {
        on(did, f -> f.control(param, value));
    }

    /**
     * Sets the admin (third) user's password; result 1.
     */
    public static void PPPPUserSettingNew(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
        on(did, f -> {
            f.pwd = pwd3;
            BridgeService.CallBack_UserSettingResult(did, 0, 1);
        });
    }

    /**
     * Takes the network; the feeder is then online (and on the phone's network) only if that
     * network is around it and the key is right.
     */
    public static void PPPPWifiSetting(String did, int enable, String ssid, int channel, int mode, int authtype, int encryp, int keyformat, int defkey,
                                       String key1, String key2, String key3, String key4, int key1_bits, int key2_bits, int key3_bits, int key4_bits, String wpa_psk) {
        on(did, f -> {
            f.ssid = URLDecoder.decode(ssid, "UTF-8");
            f.auth = authtype;
            f.channel = channel;
            f.key = authtype == 0 ? "" : authtype == 1 ? key1 : wpa_psk;
            f.online = f.lan = f.key.equals(f.networks.get(f.ssid));
            BridgeService.CallBack_WifiSettingResult(did, 0x04, 1);
        });
    }

    /**
     * Restarts with the firmware of file (.../<version>.bin) and comes back online 2 s later.
     */
    public static void UpgradeFirmware(String did, String server, String file, int n) {
        on(did, f -> {
            BridgeService.CallBack_MessageNotify(did, 0, 0);
            run(() -> {
                f.fw = file.replaceAll(".*/|\\.bin$", "");
                BridgeService.CallBack_UpdateFirmware(did, f.fw, "", "");
                BridgeService.CallBack_PPPPMsgNotify(did, 7, 2);
            }, 2000);
        });
    }

    public static void StartPPPPLivestream(String did, int a, int b) {
        on(did, f -> {
            f.stream = true;
            media(f);
        });
    }

    public static void StopPPPPLivestream(String did) {
        on(did, f -> f.stream = false);
    }

    public static void PPPPStartAudio(String did) {
        on(did, f -> {
            f.audio = true;
            media(f);
        });
    }

    public static void PPPPStopAudio(String did) {
        on(did, f -> f.audio = false);
    }

    public static void PPPPStartTalk(String did) {
        on(did, f -> f.talk = true);
    }

    public static void PPPPStopTalk(String did) {
        on(did, f -> f.talk = false);
    }

    public static void PPPPTalkAudioData(String did, byte[] pcm, int len) {
        on(did, f -> f.talked += f.talk ? len : 0);
    }

    /**
     * start 1: writes the stream's frames (raw I420) to path until called with 0.
     */
    public static void RecordLocal(String did, String path, int start) {
        on(did, f -> record(f, path, start));
    }

    private static void record(Feeder f, String path, int start) throws Exception {
        if (f.rec != null) f.rec.close();
        f.rec = start == 1 ? new FileOutputStream(path) : null;
        if (f.rec != null) media(f);
    }

    /**
     * Every 100 ms while the stream, the sound or a recording runs: a generated I420 frame (a moving
     * gradient) and 100 ms of a 440 Hz tone.
     */
    private static void media(Feeder f) {
        if (f.ticker != null) return;
        f.ticker = W.scheduleAtFixedRate(() -> {
            try {
                if (!f.stream && !f.audio && f.rec == null) {
                    f.ticker.cancel(false);
                    f.ticker = null;
                    return;
                }
                if (f.stream || f.rec != null) {
                    byte[] yuv = new byte[WIDTH * HEIGHT * 3 / 2];
                    long n = f.frames++;
                    for (int y = 0; y < HEIGHT; y++) {
                        for (int x = 0; x < WIDTH; x++) yuv[y * WIDTH + x] = (byte) (x + y + 4 * n);
                    }
                    Arrays.fill(yuv, WIDTH * HEIGHT, yuv.length, (byte) 128);
                    if (f.stream) BridgeService.CallBack_VideoData(yuv, 1, yuv.length, WIDTH, HEIGHT);
                    if (f.rec != null) f.rec.write(yuv);
                }
                if (f.audio) {
                    byte[] pcm = new byte[1600];
                    for (int i = 0; i < pcm.length; i += 2) {
                        int v = (int) (8000 * Math.sin(2 * Math.PI * 440 * f.samples++ / 8000));
                        pcm[i] = (byte) v;
                        pcm[i + 1] = (byte) (v >> 8);
                    }
                    BridgeService.CallBack_AudioData(pcm, pcm.length);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }, 0, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * I420 to RGB565 (little-endian pixels, as Bitmap.copyPixelsFromBuffer reads them).
     */
    public static void YUV4202RGB565(byte[] yuv, byte[] out, int width, int height) {
        int size = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = y / 2 * (width / 2) + x / 2, l = yuv[y * width + x] & 255;
                int u = (yuv[size + c] & 255) - 128, v = (yuv[size + size / 4 + c] & 255) - 128;
                int r = clamp(l + (1436 * v >> 10)), g = clamp(l - (352 * u + 731 * v >> 10)), b = clamp(l + (1815 * u >> 10));
                int p = r >> 3 << 11 | g >> 2 << 5 | b >> 3, i = 2 * (y * width + x);
                out[i] = (byte) p;
                out[i + 1] = (byte) (p >> 8);
            }
        }
    }

    private static int clamp(int c) {
        return Math.max(0, Math.min(255, c));
    }
}
