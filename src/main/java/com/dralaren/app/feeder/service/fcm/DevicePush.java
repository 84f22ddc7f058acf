package com.dralaren.app.feeder.service.fcm;

import android.util.Log;

import com.dralaren.app.feeder.App;
import com.dralaren.app.feeder.api.Config;
import com.dralaren.app.feeder.api.HttpHelper;
import com.dralaren.app.feeder.model.PushRemoveID;

import io.objectbox.Box;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.PushToken;

/**
 * Push alerts of the feeders: binds this phone's push token to a feeder on the push server, and
 * unbinds it.
 */
public class DevicePush {
    private static final String TAG = "DevicePush";
    private static final DevicePush instance = new DevicePush();

    public static DevicePush get() {
        return instance;
    }

    public void getPushList(String did, String devicePwd) {
        Map<String, String> body = new HashMap<>();
        body.put("did", did);
        body.put("pwd", devicePwd);
        HttpHelper.getInstance().apis.bindDevice(Config.apiHost() + "/bind", PushToken.get(), body)
                .subscribeOn(Schedulers.io())
                .subscribe(s -> Log.d(TAG, "bound " + did), e -> Log.d(TAG, "bind " + did, e));
    }

    /**
     * A removed feeder stays a PushRemoveID until the push server has taken its unbind; the ones
     * left over are sent again with the next unbind.
     */
    public void unBindPush(String did) {
        Box<PushRemoveID> box = App.getInstances().get().boxFor(PushRemoveID.class);
        PushRemoveID removed = new PushRemoveID();
        removed.setDeviceId(did);
        box.put(removed);
        for (PushRemoveID p : box.getAll()) {
            HttpHelper.getInstance().apis.unbindDevice(Config.apiHost() + "/unbind", PushToken.get(), Collections.singletonMap("did", p.getDeviceId()))
                    .subscribeOn(Schedulers.io())
                    .subscribe(s -> box.remove(p), e -> Log.d(TAG, "unbind " + p.getDeviceId(), e));
        }
    }
}
