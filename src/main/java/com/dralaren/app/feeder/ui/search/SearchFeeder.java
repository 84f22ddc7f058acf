/*
 * Runs a timed device search screen and hands what it finds to MainActivity. initView reads the
 * "type" extra (default 0). Types 1 and 2 register this screen for native search results and start
 * a native search with a progress loop. Type 3 runs the loop alone and then builds one device from
 * the "deviceId" extra. Each loop fills the bar over 100 steps, then either posts searchError or
 * calls putDataGoActivity, which starts MainActivity with the device list. The result callback and
 * the loop share devList, and flag lets onStop and onDestroy end the loop.
 */
package com.dralaren.app.feeder.ui.search;

import android.content.Intent;
import android.util.Log;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.base.BaseActivity;
import com.dralaren.app.feeder.base.BasePresenter;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.ui.MainActivity;
import com.dralaren.app.feeder.util.MessageEvent;
import com.dralaren.app.feeder.util.SearchProgressBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import vstc2.nativecaller.NativeCaller;

public class SearchFeeder extends BaseActivity implements BridgeService.AddCameraInterface {
    private List<DeviceInfo> devList;
    private SearchProgressBar searchProgressBar;
    private int mTotalProgress = 100;
    /**
     * Shared by whichever loop is running; it climbs from 0 to mTotalProgress one step per 50 ms
     * sleep, so a full run takes about 5 seconds.
     */
    private int mCurrentProgress = 0;
    /**
     * Volatile because onStop and onDestroy write it on the main thread while a loop thread reads
     * it each pass.
     */
    private volatile boolean flag = true, have;
    private DeviceInfo deviceInfo;
    private static final String TAG = "SearchFeeder";
    private int type;
    private boolean isNoConnect;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_feeder;
    }

    @Override
    protected void initView() {
        devList = new ArrayList<>();
        searchProgressBar = findViewById(R.id.searchProgressBar_view);
        // Picks the mode; any value other than 1, 2 or 3 starts no loop and no search, leaving the
        // bar idle.
        type = getIntent().getIntExtra("type", 0);
        // Read only by AssSearch, where true sends activity id 2 instead of 1.
        isNoConnect = getIntent().getBooleanExtra("isConnect", false);
        Log.d(TAG, "initView: " + type);
        setTopBar(getResources().getString(R.string.setup_string));
        if (type == 1) {
            initCallBack();
            new Thread(new AssSearch()).start();
        }
        if (type == 2) {
            initCallBack();
            new Thread(new SearchProgressThread()).start();
        }

        // Type 3 registers no result callback and starts no native search; its result comes from
        // the intent alone.
        if (type == 3) {
            new Thread(new EnterSearch()).start();
        }

    }

    private void initCallBack() {
        BridgeService.setAddCameraInterface(this);
    }

    @Override
    public void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strVuid, String strIpAddr, int port) {
        Log.d(TAG, ":cameraType:" + cameraType + ",strMac:" + strMac + ",strname:" + strName + ",strDeviceID:" + strDeviceID + ",strVuid" + strVuid + ",strIpAddr:" + strIpAddr + ",port" + port);
        //获取ID成功就向集合中添加DeviceInfo
        if (strDeviceID.length() > 0) {
            deviceInfo = new DeviceInfo();
            deviceInfo.setCameraType(cameraType);
            deviceInfo.setStrMac(strMac);
            // Every found device gets this fixed name; strName from the search is only logged.
            deviceInfo.setStrName("Pet Feeder");
            deviceInfo.setStrIpAddr(strIpAddr);
            deviceInfo.setPort(port);
            deviceInfo.setStrDeviceID(strDeviceID);
            deviceInfo.setStrVuid(strVuid);
            // Called on the search's thread, while the bar's thread may be copying the list.
            synchronized (devList) {
                devList.add(deviceInfo);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing flag ends a running progress loop at its next check. A loop stopped this way
        // neither navigates nor posts searchError; the native search stops with it, and onRestart
        // starts both again.
        flag = false;
        if (type == 1 || type == 2) {
            NativeCaller.StopSearch();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the background: the search starts over.
        flag = true;
        mCurrentProgress = 0;
        synchronized (devList) {
            devList.clear();
        }
        if (type == 1) {
            new Thread(new AssSearch()).start();
        }
        if (type == 2) {
            new Thread(new SearchProgressThread()).start();
        }
        if (type == 3) {
            new Thread(new EnterSearch()).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = false;
        // No other screen takes this slot, so a search screen that is gone gives it up.
        BridgeService.setAddCameraInterface(null);
    }

    /**
     * 主进度条
     */
    class SearchProgressThread implements Runnable {

        @Override
        public void run() {
            // The search starts before the first step, so results can arrive during the whole 5
            // second run.
            NativeCaller.StartSearch();
            while (flag) {
                if (mCurrentProgress < mTotalProgress) {
                    mCurrentProgress++;
                    searchProgressBar.setProgress(mCurrentProgress);
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Searching stops before the list is read, and clearing flag makes this branch
                    // run once.
                    NativeCaller.StopSearch();
                    flag = false;
                    // No device found posts searchError; otherwise MainActivity opens with
                    // activity id 2 whatever isNoConnect holds.
                    if (devList.size() == 0 || devList == null) {
                        searchError();
                    } else {
                        putDataGoActivity(2);
                    }
                }
            }
        }
    }

    class AssSearch implements Runnable {
        @Override
        public void run() {
            NativeCaller.StartSearch();
            while (flag) {
                if (mCurrentProgress < mTotalProgress) {
                    mCurrentProgress++;
                    searchProgressBar.setProgress(mCurrentProgress);
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    NativeCaller.StopSearch();
                    flag = false;
                    // With devices found, isNoConnect chooses id 2 (true) or 1 (false) for
                    // MainActivity.
                    if (devList.size() != 0 && devList != null) {
                        if(isNoConnect){
                            putDataGoActivity(2);
                        }else {
                            putDataGoActivity(1);
                        }
                    } else {
                        searchError();
                    }
                }
            }
        }
    }

    class EnterSearch implements Runnable {
        @Override
        public void run() {
            while (flag) {
                if (mCurrentProgress < mTotalProgress) {
                    mCurrentProgress++;
                    searchProgressBar.setProgress(mCurrentProgress);
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // No native search takes place here; when the bar is full, one DeviceInfo is
                    // built from the "deviceId" extra and sent on with id 3.
                    String deviceId = getIntent().getStringExtra("deviceId");
                    deviceInfo = new DeviceInfo();
                    deviceInfo.setStrDeviceID(deviceId);
                    deviceInfo.setStrName("Pet Feeder");
                    devList.add(deviceInfo);
                    putDataGoActivity(3);
                    flag = false;
                }
            }
        }
    }

    private void searchError() {
        // Reports the empty search over EventBus and closes this screen instead of opening
        // MainActivity.
        EventBus.getDefault().post(MessageEvent.getInstance("searchError"));
        this.finish();
    }

    private void putDataGoActivity(int activityId) {
        //将DeviceInfo集合传入下页面
        synchronized (devList) {
            // Removes duplicate entries by DeviceInfo's equals and hashCode; list order after this
            // step follows the HashSet, not arrival.
            Set<DeviceInfo> hashSet = new HashSet<>(devList);
            devList.clear();
            devList.addAll(hashSet);
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("activity", activityId);
        // The ArrayList itself goes into the extra as a Serializable, keyed "DeviceInfo", next to
        // the "activity" id.
        intent.putExtra("DeviceInfo", (Serializable) devList);
        startActivity(intent);
        // Closing this screen keeps it out of the back stack once MainActivity opens.
        finish();
    }
}
