/*
 * Screens register with the set* methods while the SDK's threads read the slots, so a registration
 * can race with a report. Each CallBack_* entry therefore reads its slot once into a local, so a
 * slot cleared in the middle of a call still yields a non-null listener for that report. Reports
 * that arrive while their slot is empty are dropped. Only the P2P status entry reaches three
 * listeners, and onBind returns null, so nothing can bind to the service.
 */
package com.dralaren.app.feeder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dralaren.app.feeder.util.CgiConstant;

/**
 * Receives what the device layer reports (the camera SDK calls the static CallBack_* entries from
 * its own threads) and hands each report to the screen registered for it. Each slot holds the
 * last listener set, or null.
 */
public class BridgeService extends Service {
    private static IpcamClientInterface ipcamClient;
    private static UserInterface user;
    private static WifiInterface wifi;
    private static AddCameraInterface addCamera;
    private static Firmware firmware;
    private static CallBackMessageInterface callBackMessage;
    private static PlayInterface play;
    /**
     * Listener for CGI command answers; its interface is declared in CgiConstant rather than here.
     */
    private static CgiConstant.CallBackTransCMDStringInterface transCMDString;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Passing null empties the slot, after which P2P status reports skip this listener.
     */
    public static void setIpcamClientInterface(IpcamClientInterface listener) {
        ipcamClient = listener;
    }

    public static void setUserInterface(UserInterface listener) {
        user = listener;
    }

    public static void setWifiInterface(WifiInterface listener) {
        wifi = listener;
    }

    public static void setAddCameraInterface(AddCameraInterface listener) {
        addCamera = listener;
    }

    public static void setFirmware(Firmware listener) {
        firmware = listener;
    }

    public static void setCallBackMessage(CallBackMessageInterface listener) {
        callBackMessage = listener;
    }

    public static void setPlayInterface(PlayInterface listener) {
        play = listener;
    }

    public static void setCallBackTransCMDStringInterface(CgiConstant.CallBackTransCMDStringInterface listener) {
        transCMDString = listener;
    }

    /**
     * Status of the P2P session opened under did: type 7, param 2 online, 3 failed, 6 offline,
     * -2 wrong password.
     */
    public static void CallBack_PPPPMsgNotify(String did, int type, int param) {
        // The same did/type/param goes to all three listeners in this order; if one throws, the
        // listeners after it are not called.
        IpcamClientInterface i = ipcamClient;
        UserInterface u = user;
        WifiInterface w = wifi;
        if (i != null) i.BSMsgNotifyData(did, type, param);
        if (u != null) u.callBackPPPPMsgNotifyData(did, type, param);
        if (w != null) w.callBackPPPPMsgNotifyData(did, type, param);
    }

    /**
     * Each call describes a single found device and carries strDeviceID in place of a did.
     */
    public static void CallBack_SearchResult(int cameraType, String strMac, String strName, String strDeviceID, String strVuid, String strIpAddr, int port) {
        AddCameraInterface a = addCamera;
        if (a != null) a.callBackSearchResultData(cameraType, strMac, strName, strDeviceID, strVuid, strIpAddr, port);
    }

    /**
     * Result of a user (password) setting: 1 done, 0 refused.
     */
    public static void CallBack_UserSettingResult(String did, int paramType, int result) {
        UserInterface u = user;
        if (u != null) u.callBackSetSystemParamsResult(did, paramType, result);
    }

    /**
     * Result of a Wi-Fi setting: 1 taken, 0 refused.
     */
    public static void CallBack_WifiSettingResult(String did, int paramType, int result) {
        WifiInterface w = wifi;
        if (w != null) w.callBackSetSystemParamsResult(did, paramType, result);
    }

    /**
     * Forwards the feeder's current station settings unchanged; these are the same fields that
     * WifiBean holds.
     */
    public static void CallBack_WifiParams(String did, int enable, String ssid, int channel, int mode, int authtype, int encryp, int keyformat, int defkey, String key1, String key2, String key3, String key4, int key1_bits, int key2_bits, int key3_bits, int key4_bits, String wpa_psk) {
        WifiInterface w = wifi;
        if (w != null) w.callBackWifiParams(did, enable, ssid, channel, mode, authtype, encryp, keyformat, defkey, key1, key2, key3, key4, key1_bits, key2_bits, key3_bits, key4_bits, wpa_psk);
    }

    /**
     * One scanned network per call, with the fields WifiScanBean stores; bEnd is passed on
     * unchanged.
     */
    public static void CallBack_WifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int bEnd) {
        WifiInterface w = wifi;
        if (w != null) w.callBackWifiScanResult(did, ssid, mac, security, dbm0, dbm1, mode, channel, bEnd);
    }

    /**
     * The version strings reported by the feeder are forwarded without parsing.
     */
    public static void CallBack_UpdateFirmware(String did, String sysver, String appver, String oemid) {
        Firmware f = firmware;
        if (f != null) f.CallBack_UpdateFirmware(did, sysver, appver, oemid);
    }

    /**
     * Text answer (key=value;) of get_status.cgi or of the status parameters.
     */
    public static void CallBack_GetStatus(String did, String resultPbuf, int cmd) {
        // cmd is forwarded unchanged along with the text, and parsing is left to the listener.
        CallBackMessageInterface c = callBackMessage;
        if (c != null) c.CallBackGetStatus(did, resultPbuf, cmd);
    }

    /**
     * Answer to a TransferMessage CGI: a command frame as requestData="…"; or a result="…";.
     */
    public static void CallBack_TransCMDString(String did, String cgi_str) {
        CgiConstant.CallBackTransCMDStringInterface t = transCMDString;
        if (t != null) t.CallBackTransCMDString(did, cgi_str);
    }

    /**
     * Image settings go only to the play listener.
     */
    public static void CallBack_CameraParams(String did, int resolution, int brightness, int contrast, int hue, int saturation, int flip, int mode) {
        PlayInterface p = play;
        if (p != null) p.callBackCameraParamNotify(did, resolution, brightness, contrast, hue, saturation, flip, mode);
    }

    /**
     * A stream frame: h264Data 1 = decoded YUV420 planar (I420).
     */
    public static void CallBack_VideoData(byte[] videobuf, int h264Data, int len, int width, int height) {
        // The first len bytes of videobuf hold the frame. width and height give the size needed to
        // split the I420 planes: for example, 640×480 gives a Y plane of 307200 bytes and U and V
        // planes of 76800 bytes each.
        PlayInterface p = play;
        if (p != null) p.callBackVideoData(videobuf, h264Data, len, width, height);
    }

    /**
     * Decoded sound: 16-bit mono PCM at 8 kHz.
     */
    public static void CallBack_AudioData(byte[] pcm, int len) {
        // At 8 kHz, 16-bit mono, one second is 16000 bytes, so len 320 is 20 ms of sound.
        PlayInterface p = play;
        if (p != null) p.callBackAudioData(pcm, len);
    }

    /**
     * Stream message: msgType 0 the link to did is lost, 2 the stream's codec type.
     */
    public static void CallBack_MessageNotify(String did, int msgType, int param) {
        PlayInterface p = play;
        if (p != null) p.callBackMessageNotify(did, msgType, param);
    }

    public interface IpcamClientInterface {
        void BSMsgNotifyData(String did, int type, int param);

        void BSSnapshotNotify(String did, byte[] bImage, int len);

        void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

        void CameraStatus(String did, int status);
    }

    /**
     * A screen registered both here and as the WifiInterface receives each P2P status report
     * twice, once for each slot.
     */
    public interface UserInterface {
        void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);

        void callBackSetSystemParamsResult(String did, int paramType, int result);

        void callBackPPPPMsgNotifyData(String did, int type, int param);
    }

    public interface WifiInterface {
        void callBackWifiParams(String did, int enable, String ssid, int channel, int mode, int authtype, int encryp, int keyformat, int defkey, String key1, String key2, String key3, String key4, int key1_bits, int key2_bits, int key3_bits, int key4_bits, String wpa_psk);

        void callBackWifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1, int mode, int channel, int bEnd);

        void callBackSetSystemParamsResult(String did, int paramType, int result);

        void callBackPPPPMsgNotifyData(String did, int type, int param);
    }

    public interface AddCameraInterface {
        void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strVuid, String strIpAddr, int port);
    }

    public interface Firmware {
        void CallBack_UpdateFirmware(String did, String sysver, String appver, String oemid);
    }

    public interface CallBackMessageInterface {
        void CallBackGetStatus(String did, String resultPbuf, int cmd);
    }

    /**
     * Receives image settings, frames, sound and stream messages from the four play entries above.
     */
    public interface PlayInterface {
        void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue, int saturation, int flip, int mode);

        void callBackVideoData(byte[] videobuf, int h264Data, int len, int width, int height);

        void callBackMessageNotify(String did, int msgType, int param);

        void callBackAudioData(byte[] pcm, int len);

        void callBackH264Data(byte[] h264, int type, int size);
    }
}
