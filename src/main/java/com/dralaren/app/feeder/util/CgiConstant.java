package com.dralaren.app.feeder.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The feeder's command frame: 7 bytes (type, index, hour, minute, second, sound, check) as 14 hex
 * digits. It travels in a pass-through CGI and comes back as requestData="<frame>"; in the reply.
 */
public class CgiConstant {
    // Frame types the feeder sends without being asked
    public static final int OPEN_MUSIC = 4;
    public static final int CLOSE_MUSIC = 6;
    public static final int SEND_FEEDER_STATUS = 16;
    private static final CgiConstant instance = new CgiConstant();

    public static CgiConstant getInstance() {
        return instance;
    }

    public String requestData(int type, int index, int hour, int minute, int second, int sound, int check) {
        return String.format("%02X%02X%02X%02X%02X%02X%02X", type, index, hour, minute, second, sound, check);
    }

    public String cgi_String(String requestData, String devicePwd) {
        return "trans_cmd_string.cgi?requestData=" + requestData + "&loginuse=admin&loginpas=" + devicePwd
                + "&user=admin&pwd=" + devicePwd;
    }

    /**
     * "requestData": the frame of a reply, "" when it carries none.
     */
    public Map<String, String> getCMDString(String cgi_str) {
        return Collections.singletonMap("requestData", MyStringUtils.spitValue(cgi_str, "requestData=").replace("\"", "").trim());
    }

    /**
     * The frame's bytes by name. Byte 1 is the slot index in requests and the portions dispensed
     * today ("phase") in status replies.
     */
    public Map<String, Integer> getRequestData(String requestData) {
        String[] keys = {"type", "phase", "hour", "minute", "second", "sound"};
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], Integer.parseInt(requestData.substring(2 * i, 2 * i + 2), 16));
        }
        return map;
    }

    public interface CallBackTransCMDStringInterface {
        void CallBackTransCMDString(String did, String cgi_str);
    }
}
