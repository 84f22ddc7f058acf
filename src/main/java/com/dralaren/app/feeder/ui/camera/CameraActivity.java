/*
 * Shows a live camera stream for the device passed in the DeviceInfo extra, with snapshots, local
 * recording, audio listening, push-to-talk and brightness/contrast control. BridgeService delivers
 * frames, audio, parameters and status messages to this activity, and NativeCaller sends commands
 * back to the device. Frames are gated by bDisplayFinished, handed to mHandler on the main thread,
 * and pushed into a VideoFramePool that draws through MyRender on the GLSurfaceView. UI actions
 * mostly set shared flags such as isTakepic, isTalk, isPlay and isRecord, which the stream and
 * audio callbacks read later. A disconnect message for this device closes the activity.
 */
package com.dralaren.app.feeder.ui.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.model.DeviceInfo;
import com.dralaren.app.feeder.service.BridgeService;
import com.dralaren.app.feeder.ui.feeding.FeedingActivity;
import com.dralaren.app.feeder.ui.gallery.RotateTransformation;
import com.dralaren.app.feeder.util.AudioPlayer;
import com.dralaren.app.feeder.util.CustomAudioRecorder;
import com.dralaren.app.feeder.util.CustomBuffer;
import com.dralaren.app.feeder.util.CustomBufferData;
import com.dralaren.app.feeder.util.CustomBufferHead;
import com.dralaren.app.feeder.util.MyRender;
import com.dralaren.app.feeder.util.MyStringUtils;
import com.dralaren.app.feeder.util.VideoFramePool;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import vstc2.nativecaller.NativeCaller;

/**
 * Views bound by ButterKnife are handled in onViewClicked, and views looked up in initViewP are
 * handled in onClick. Microphone chunks arrive through AudioRecordData, and stream data and
 * messages arrive through the BridgeService callbacks.
 */
public class CameraActivity extends AppCompatActivity implements View.OnClickListener, CustomAudioRecorder.AudioRecordResult, BridgeService.CallBackMessageInterface, BridgeService.PlayInterface {


    @BindView(R.id.camera_setting)
    ImageView cameraSetting;

    @BindView(R.id.cam_chuizhi)
    ImageView camChuizhi;

    @BindView(R.id.cam_liangdu)
    ImageView camLiangdu;

    @BindView(R.id.cam_shuiping)
    ImageView camShuiping;

    @BindView(R.id.cam_tips)
    ImageView camTips;

    @BindView(R.id.setting_lin)
    LinearLayout settingLin;

    @BindView(R.id.tuceng_rl)
    RelativeLayout tucengRl;
    @BindView(R.id.hide_img_x)
    ImageView hideImgX;
    @BindView(R.id.first_rl)
    LinearLayout firstRl;
    @BindView(R.id.first_yes)
    Button firstYse;
    @BindView(R.id.laterTv)
    TextView laterTv;
    @BindView(R.id.liangdu_setting)
    LinearLayout liangduSetting;
    @BindView(R.id.notice_ok)
    Button notice_ok;
    @BindView(R.id.notice_ll)
    LinearLayout notice_ll;
    @BindView(R.id.playImg)
    ImageView playImg;
    /**
     * Read from the isFirstOpen extra; when true, the first-use panel with its underlined "later"
     * text is shown.
     */
    private boolean isFirst;
    /**
     * Read from the isConnect extra; when false, the notice panel is shown, and its button closes
     * the activity.
     */
    private boolean isConnect;
    private ImageView paizhaobai;
    ImageView paizhaoImg;
    /**
     * Forwarded unchanged as the position extra whenever FeedingActivity is opened.
     */
    private int position;
    /**
     * True while the settings menu is open, so the next tap on the video surface only closes
     * panels and does not pause the stream.
     */
    private boolean isShowMenu;
    private VideoFramePool framePool;
    private String vuid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_port);
        ButterKnife.bind(this);
        device = (DeviceInfo) getIntent().getSerializableExtra("DeviceInfo");
        deviceDid = device.getStrDeviceID();
        Log.d(TAG, "onCreate: " + deviceDid);
        password = device.getDevicePwd();
        position= getIntent().getIntExtra("position", 0);
        isConnect = getIntent().getBooleanExtra("isConnect",false);

        initViewP();
        // Both BridgeService callbacks are registered before the stream starts, so the first
        // frames and messages already reach this activity.
        BridgeService.setCallBackMessage(this);
        BridgeService.setPlayInterface(this);
        NativeCaller.StartPPPPLivestream(deviceDid, 10, 1);
        setBrightOrContrastP();
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);
        customAudioRecorder = new CustomAudioRecorder(this);
        myRender = new MyRender(playSurface);
        framePool = new VideoFramePool(playSurface, myRender);
        framePool.setFrameRate(15);

        initHandlerThread();
        // setRenderer is given the same MyRender that the frame pool was built with, so frames
        // pushed into the pool are drawn by this surface's renderer.
        playSurface.setRenderer(myRender);

        isFirst = getIntent().getBooleanExtra("isFirstOpen",false);
        if (isFirst){
            firstRl.setVisibility(View.VISIBLE);
            laterTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }else {
            firstRl.setVisibility(View.GONE);

        }
        if (!isConnect){
            notice_ll.setVisibility(View.VISIBLE);
        }else {
            notice_ll.setVisibility(View.GONE);

        }

    }


    @OnClick({R.id.notice_ok,R.id.laterTv,R.id.first_yes,R.id.cam_chuizhi, R.id.cam_shuiping, R.id.cam_liangdu, R.id.camera_setting, R.id.cam_tips, R.id.hide_img_x})
    public void onViewClicked(View view) {
        // first_yes and notice_ok both end the activity. laterTv, in contrast, only hides the
        // first-use panel and keeps the camera view open.
        switch (view.getId()) {
            case R.id.notice_ok:
                 // finish() only schedules destruction, so the visibility change below still runs
                 // in this call.
                 finish();
                notice_ll.setVisibility(View.GONE);

                break;
            case R.id.first_yes:
                // Same hand-off as ws_setting in onClick: FeedingActivity is opened with the
                // incoming position and this activity finishes.
                Intent intent = new Intent(CameraActivity.this, FeedingActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
                finish();
                break;
            case R.id.laterTv:
                firstRl.setVisibility(View.GONE);
                break;
            case R.id.cam_chuizhi:
                // The vertical button sends FILP with value 0 and the horizontal button with 2.
                NativeCaller.PPPPCameraControl(deviceDid, FILP, 0);
                break;
            case R.id.cam_shuiping:
                NativeCaller.PPPPCameraControl(deviceDid, FILP, 2);
                break;
            case R.id.cam_liangdu:
                // The brightness panel replaces the menu. Both are hidden again by the next
                // surface tap, because camera_setting set isShowMenu when the menu opened.
                settingLin.setVisibility(View.GONE);
                liangduSetting.setVisibility(View.VISIBLE);
                break;
            case R.id.camera_setting:
                cameraSetting.setVisibility(View.GONE);
                camTips.setVisibility(View.GONE);
                settingLin.setVisibility(View.VISIBLE);
                isShowMenu = true;
                break;
            case R.id.cam_tips:
                // The overlay hides the same four views that hide_img_x restores, so the two cases
                // undo each other.
                camTips.setVisibility(View.GONE);
                cameraSetting.setVisibility(View.GONE);
                tucengRl.setVisibility(View.VISIBLE);
                talkMic.setVisibility(View.GONE);
                break;
            case R.id.hide_img_x:
                camTips.setVisibility(View.VISIBLE);
                cameraSetting.setVisibility(View.VISIBLE);
                tucengRl.setVisibility(View.GONE);
                talkMic.setVisibility(View.VISIBLE);
                break;
        }
    }

    private HandlerThread handlerThread;

    /**
     * framePool.start() runs on this separate looper thread rather than the UI thread. The handler
     * sends itself one empty message, and handleMessage ignores its what value. onDestroy exits
     * the pool before quitting this thread.
     */
    private void initHandlerThread() {

        handlerThread = new HandlerThread("framPoolStart");
        handlerThread.start();

        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                framePool.start();
            }
        }.sendEmptyMessage(1);

    }

    private void getCameraParams() {
        // Replies reach callBackCameraParamNotify, which fills the seek bars through brigAndCont.
        NativeCaller.PPPPGetSystemParams(deviceDid, 2);
    }

    private interface BrigAndCont {
        /**
         * Receives the device's brightness and contrast. Only one instance is kept, in
         * brigAndCont.
         */
        void getBrigAndCont(int brig, int cont);
    }

    /**
     * Views not bound by ButterKnife are looked up here, and clicks on them are routed to onClick.
     */
    private void initViewP() {
        paizhaobai = findViewById(R.id.paizhaobai);
        paizhaoImg = findViewById(R.id.paizhaoImg);
        playSurface = findViewById(R.id.mysurfaceview);
        iconIsTalk = findViewById(R.id.istalkImg);
        playSurface.setOnClickListener(this);
        btn_back = findViewById(R.id.camera_back);
        btn_back.setOnClickListener(this);
        talking = findViewById(R.id.talking_img);
        talking.setOnClickListener(this);
        luxiang = findViewById(R.id.luxiang_img);
        luxiang.setOnClickListener(this);
        paizhao = findViewById(R.id.paizhao);
        paizhao.setOnClickListener(this);
        wsSetting = findViewById(R.id.ws_setting);
        wsSetting.setOnClickListener(this);

        video_timer = findViewById(R.id.video_timer);
        liangduSeekBar = findViewById(R.id.liangduSeekBar);
        baoheduSeekBar = findViewById(R.id.baoheduSeekBar);
        talkMic = findViewById(R.id.talk_Mic);
        // Push-to-talk: pressing starts sending microphone audio to the device, and releasing
        // stops it.
        talkMic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the stream is paused (isPlay true), mic touches are ignored.
                if (isPlay) {
                    return false;
                }
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN://手指按下
                        // If listening is on, it is stopped for the duration of the press and
                        // restarted on release below. With isTalk true, a press runs StopAudio
                        // then StartTalk, and a release runs StopTalk then StartAudio.
                        if (isTalk) {
                            StopAudio();
                            talking.setImageResource(R.drawable.icon_y2_3x);
                        }
                        talkMic.setImageResource(R.drawable.icon_mic2);
                        StartTalk();

                        break;
                    case MotionEvent.ACTION_UP://手指松开
                        talkMic.setImageResource(R.drawable.icon_mic);
                        StopTalk();

                        if (isTalk) {
                            talking.setImageResource(R.drawable.icon_y3);
                            StartAudio();
                        }

                        break;

                }
                return false;
            }

        });
    }

    private void setBrightOrContrastP() {
        // The listener is installed before getCameraParams runs, so a parameter report that
        // arrives afterwards finds brigAndCont set. setProgress called from code does not fire
        // onStopTrackingTouch, so the reported values are not sent back to the device.
        setBriAndCont((brig, cont) -> {
            liangduSeekBar.setProgress(brig);
            baoheduSeekBar.setProgress(cont);


        });
        getCameraParams();

        liangduSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The value is sent once, when the finger lifts, not on every progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                NativeCaller.PPPPCameraControl(deviceDid, BRIGHT, progress);
            }
        });
        baoheduSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Contrast is sent on release like brightness.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                NativeCaller.PPPPCameraControl(deviceDid, CONTRAST, progress);

            }
        });
    }

    /**
     * Size of the last frame with type 1, read by mHandler when it pushes that frame into the
     * pool.
     */
    public int nVideoWidths = 0;
    public int nVideoHeights = 0;
    DeviceInfo device;
    private String deviceDid;
    private String deviceName;
    private String password;
    /**
     * Set by the paizhao click and cleared by the next type-1 frame, which becomes the snapshot.
     */
    private boolean isTakepic = false;
    /**
     * Set to true once a frame of the matching type arrives. Nothing shown here resets it.
     */
    public boolean isH264 = false;
    public boolean isJpeg = false;
    private boolean isTakeVideo = false;
    public ImageView talking;
    public ImageView paizhao;
    public ImageView luxiang;
    public ImageView wsSetting;
    private static final String TAG = "CameraActivity";
    private GLSurfaceView playSurface;
    /**
     * isTalk is true while listening mode is on, toggled by talk(). isPlay is true while a surface
     * tap has paused the stream.
     */
    private boolean isTalk;
    private boolean isPlay;
    private boolean isAudio;
    /**
     * Mirrors isTakeVideo. While it is set, surface taps flip isPlay but leave the native stream
     * running, so the recording continues.
     */
    private boolean isRecord;
    private Chronometer video_timer;

    private ImageView talkMic;
    private CustomAudioRecorder customAudioRecorder;
    private String mp4file;
    private ImageView btn_back;
    private Bitmap mBmp;
    private MyRender myRender;
    private BrigAndCont brigAndCont;
    private SeekBar liangduSeekBar;
    private SeekBar baoheduSeekBar;
    /**
     * Gates AudioRecordData: microphone chunks go to the device only while this is true.
     */
    private boolean bAudioRecordStart = false;
    /**
     * Frame gate: false from the moment a frame is accepted until mHandler has handled it.
     */
    private boolean bDisplayFinished = true;
    private boolean bManualExit = false;

    /**
     * Command codes passed to PPPPCameraControl by the seek bars and the flip buttons.
     */
    private final int BRIGHT = 1;
    private final int CONTRAST = 2;
    private final int FILP = 5;
    private final int CONNECTOK = 0;
    /**
     * Message what that msgHandler treats as a disconnect.
     */
    private final int DISCONNECT = 1;
    private long upTime = 0;
    private long downTime = 0;
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    FileInputStream fi = null;
    private byte[] videodata = null;
    private int videoDataLen = 0;

    public ImageView iconIsTalk;
    /**
     * Stamped into the head of every received audio chunk before it is queued for playback.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0x00ff00ff;

    private void setBriAndCont(BrigAndCont b) {
        // Replaces any earlier callback. Only the most recent one receives parameter reports.
        brigAndCont = b;
    }

    @Override
    public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue, int saturation, int flip, int mode) {

        Log.e(TAG, "设备返回的参数" + resolution + "," + brightness + "," + contrast + "," + hue + "," + saturation + "," + flip + "," + mode);
        if (brigAndCont != null) {
            brigAndCont.getBrigAndCont(brightness, contrast);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_back:
                finish();

                break;
            case R.id.mysurfaceview:
                // A tap while the menu is open only closes the menu and the brightness panel, and
                // does not touch playback.
                if (isShowMenu) {
                    settingLin.setVisibility(View.GONE);
                    liangduSetting.setVisibility(View.GONE);
                    camTips.setVisibility(View.VISIBLE);
                    cameraSetting.setVisibility(View.VISIBLE);
                    isShowMenu = false;
                } else {
                    // Toggles pause. When resuming, the stream is restarted only if it was
                    // stopped, which happens only when not recording. Listening follows the pause
                    // state when isTalk is on.
                    if (isPlay) {
                        if (!isRecord) {
                            playImg.setVisibility(View.GONE);
                            NativeCaller.StartPPPPLivestream(deviceDid, 10, 1);
                        }
                        isPlay = false;
                        if (isTalk) {
                            StartAudio();
                        }
                    } else {

                        if (!isRecord) {
                            playImg.setVisibility(View.VISIBLE);
                            NativeCaller.StopPPPPLivestream(deviceDid);
                        }
                        isPlay = true;
                        if (isTalk) {
                            StopAudio();
                        }
                    }
                }

                break;
            case R.id.talking_img:
                talk();
                break;
            case R.id.luxiang_img:
                goTakeVideo();
                break;
            case R.id.paizhao:
                // The snapshot is deferred: the next type-1 frame in callBackVideoData sees this
                // flag and saves itself.
                isTakepic = true;

                break;
            case R.id.ws_setting:
                Intent intent = new Intent(CameraActivity.this, FeedingActivity.class);
                intent.putExtra("position", position);
                startActivity(intent);
                finish();

                break;

        }
    }

    private int nStreamCodecType;

    private long videotime = 0;

    /**
     * @param videobuf 视频数组
     * @param h264Data 1代表h264 2代表jpeg
     * @param len      视频大小
     * @param width    视频宽
     * @param height   视频高
     */
    @Override
    public void callBackVideoData(final byte[] videobuf, final int h264Data, final int len, final int width, final int height) {
        Log.d(TAG, "callBackVideoData: " + bDisplayFinished);

        // Only one frame is in flight at a time. videodata and videoDataLen are shared fields, so
        // later frames are dropped until mHandler has handled the pending one; it sets
        // bDisplayFinished back to true for both what values.
        if (!bDisplayFinished) {
            return;
        }
        bDisplayFinished = false;
        // Only the array reference is stored, not a copy. The gate keeps it from being replaced
        // until mHandler has used it.
        videodata = videobuf;
        videoDataLen = len;
        Message message = Message.obtain();
        if (h264Data == 1) {
            nVideoWidths = width;
            nVideoHeights = height;
            if (isTakepic) {
                isTakepic = false;
                runOnUiThread(() -> {
                    paizhaobai.setVisibility(View.VISIBLE);

                });
                // RGB_565 takes 2 bytes per pixel, so a 640x480 frame needs 640*480*2 = 614400
                // bytes for the native YUV420 conversion.
                byte[] tmpBuf = new byte[width * height * 2];
                NativeCaller.YUV4202RGB565(videobuf, tmpBuf, width, height);

                ByteBuffer buffer = ByteBuffer.wrap(tmpBuf);

                mBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                mBmp.copyPixelsFromBuffer(buffer);

                // Saved in the app-specific Pictures directory as deviceDid_yyyyMMddHHmmss.jpg,
                // the same directory goTakeVideo uses for recordings.
                File sdCardDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
                if (!sdCardDir.exists()) {
                    sdCardDir.mkdirs();
                }
                File pic = new File(sdCardDir, deviceDid + "_" + getStrDate() + ".jpg");
                Log.d("YUV4202RGB565", "pic: " + pic);
                ImageUtils.save(mBmp, pic, Bitmap.CompressFormat.JPEG);
                runOnUiThread(() -> {
                    // The saved file is shown rotated 90 degrees as a preview and hidden again
                    // after 2000 ms. The white paizhaobai view covers the time spent converting
                    // and saving.
                    Glide.with(CameraActivity.this).load(pic.getAbsolutePath()).apply(RequestOptions.bitmapTransform(new RotateTransformation(90f))).into(paizhaoImg);

                    paizhaoImg.setVisibility(View.VISIBLE);
                    paizhaobai.setVisibility(View.GONE);
                    new Handler().postDelayed(() -> {
                        paizhaoImg.setVisibility(View.GONE);

                    }, 2000);
                });


            }
            isH264 = true;
            message.what = 1;
        } else {
            message.what = 2;
            isJpeg = true;

        }
        mHandler.sendMessage(message);
        // While recording, logs the milliseconds between frame callbacks. callBackH264Data updates
        // the same videotime, so the logged spans mix both callbacks.
        if (isTakeVideo) {
            long t = new Date().getTime();
            Log.d("tag", "play  tspan:" + (int) (t - videotime));
            videotime = t;
        }

    }

    private int volume;

    /**
     * @param did     设备did
     * @param msgType 信息类型  0:表示断线，2:表示码流编码类型
     * @param param   参数
     */
    @Override
    public void callBackMessageNotify(String did, int msgType, int param) {
        Log.d(TAG, "MessageNotify did: " + did + " msgType: " + msgType + " param: " + param);
        if (bManualExit) {
            return;
        }
        if (msgType == 2) {
            nStreamCodecType = param;
            return;
        }
        if (msgType != 0) {
            return;
        }
        if (!did.equals(deviceDid)) {
            return;
        }
        Message message = new Message();
        // Posted to msgHandler so that finish() runs on the main looper.
        message.what = DISCONNECT;
        msgHandler.sendMessage(message);
    }

    @Override
    public void callBackAudioData(byte[] pcm, int len) {
        Log.d("talkInfo", "AudioData: len :+ " + len);
        if (!audioPlayer.isAudioPlaying()) {
            return;
        }
        CustomBufferHead head = new CustomBufferHead();
        CustomBufferData data = new CustomBufferData();
        head.length = len;
        head.startcode = AUDIO_BUFFER_START_CODE;
        data.head = head;
        data.data = pcm;
        AudioBuffer.addData(data);

    }

    /**
     * Created during field initialisation, which runs on the main thread for an activity, so
     * frames are pushed into the pool from the UI thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                framePool.pushBytes(videodata, videoDataLen, nVideoWidths, nVideoHeights);
            }

            if (msg.what == 1 || msg.what == 2) {     //h64 or jpeg
                bDisplayFinished = true;
            }
        }
    };


    @Override
    public void callBackH264Data(byte[] h264, int type, int size) {
        Log.d(TAG, "CallBack_H264Data type:" + type + " size:" + size);
        if (isTakeVideo) {
            long t = new Date().getTime();
            Log.d("tag", "play  tspan:" + (int) (t - videotime));
            videotime = t;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread here.
     */
    private Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == DISCONNECT) {
                Log.d("tag", "断线了");
                CameraActivity.this.finish();
            }
        }
    };


    private String getStrDate() {
        // The stamp runs from year to second, so two captures in the same second produce the same
        // file name.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(date);
    }

    /**
     * Toggles local recording. Starting calls RecordLocal with 1 and the .mp4 path, sends a
     * camera_control.cgi command that carries the password, and starts the on-screen timer.
     * Stopping calls RecordLocal with 0 and an empty path.
     */
    private void goTakeVideo() {
        if (isTakeVideo) {
            Log.d("tag", "停止录像 stop");
            video_timer.stop();
            video_timer.setVisibility(View.GONE);
            isRecord = false;
            isTakeVideo = false;
            NativeCaller.RecordLocal(deviceDid, "", 0);
            luxiang.setImageResource(R.drawable.icon_luxiang);
            ToastUtils.showShort(getResources().getText(R.string.save_success));
        } else {
            isRecord = true;
            isTakeVideo = true;
            Log.d("tag", "开始录像  start");
            videotime = new Date().getTime();
            File sdCardDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
            if (!sdCardDir.exists()) {
                sdCardDir.mkdirs();
            }
            mp4file = deviceDid + "_" + getStrDate() + ".mp4";
            File pic = new File(sdCardDir, mp4file);
            NativeCaller.RecordLocal(deviceDid, pic.getAbsolutePath(), 1);
            NativeCaller.TransferMessage(deviceDid, "camera_control.cgi?param=26&value=" + 1 + "&loginuse="
                    + "admin" + "&loginpas=" + password + "&user=" + "admin" + "&pwd=" + password, 1);

            luxiang.setImageResource(R.drawable.icon_luxiang2);
            video_timer.setVisibility(View.VISIBLE);
            // The base is set to the current elapsedRealtime, so the chronometer counts up from
            // zero for this recording.
            video_timer.setBase(SystemClock.elapsedRealtime());//重置计时器
            video_timer.start();

        }
    }

    @Override
    public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
        Log.d(TAG, "CallBackGetStatus: " + resultPbuf);
        String outvolume = MyStringUtils.spitValue(resultPbuf, "outvolume=");
        volume = Integer.parseInt(outvolume);
        Log.d(TAG, "CallBackGetStatus: " + volume);

    }

    /**
     * Toggles listening to the device. It also sets bAudioRecordStart, but the microphone recorder
     * itself starts only in StartTalk.
     */
    private void talk() {
        if (!isTalk) {
            talking.setImageResource(R.drawable.icon_y3);
            Log.d("talkInfo", "开始说话");
            isTalk = true;

            bAudioRecordStart = true;
            StartAudio();
        } else {
            talking.setImageResource(R.drawable.icon_y2_3x);
            Log.d("talkInfo", "停止说话");
            bAudioRecordStart = false;
            isTalk = false;
            StopAudio();
        }
    }

    private void StartTalk() {
        // Control 25 is set to 10 during talk, and StopTalk sets it back to the stored volume. The
        // recorder is started before PPPPStartTalk, and its chunks go to the device through
        // AudioRecordData.
        NativeCaller.PPPPCameraControl(deviceDid, 25, 10);
        if (customAudioRecorder != null) {
            Log.i("talkInfo", "startTalk");
            bAudioRecordStart = true;
            customAudioRecorder.StartRecord();
            NativeCaller.PPPPStartTalk(deviceDid);
        }
    }

    private void StopTalk() {
        // 说完话之后，恢复监听
        NativeCaller.PPPPCameraControl(deviceDid, 25, volume);
        if (customAudioRecorder != null) {
            Log.i("talkInfo", "stopTalk");
            bAudioRecordStart = false;
            customAudioRecorder.StopRecord();
            NativeCaller.PPPPStopTalk(deviceDid);


        }
    }

    private void StartAudio() {
        // Both start and stop lock the activity so they cannot interleave. Clearing before
        // playback starts drops chunks queued by an earlier session.
        synchronized (this) {
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
            NativeCaller.PPPPStartAudio(deviceDid);
        }
    }

    private void StopAudio() {
        synchronized (this) {
            // The player is stopped before the buffer is cleared, so no chunk is read from a
            // buffer that is being emptied.
            audioPlayer.AudioPlayStop();
            AudioBuffer.ClearAll();
            NativeCaller.PPPPStopAudio(deviceDid);
        }
    }

    @Override
    public void AudioRecordData(byte[] data, int len) {
        Log.d("talkInfo", "AudioRecordData: " + data.length);
        if (bAudioRecordStart) {  // 正在对讲
            if (len > 0) {
                NativeCaller.PPPPTalkAudioData(deviceDid, data, len);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A running local recording is stopped, and clearing isTakeVideo stops the timing logs in
        // the frame callbacks. The stream, audio and talk are stopped before the frame pool exits,
        // and the pool exits before its thread quits.
        if (isTakeVideo) {
            NativeCaller.RecordLocal(deviceDid, "", 0);
        }
        isTakeVideo = false;
        // Stopping the stream here, before the frame pool exits, keeps callbacks from pushing
        // frames into a pool that has already stopped.
        NativeCaller.StopPPPPLivestream(deviceDid);
        StopAudio();
        StopTalk();
        framePool.exit();
        handlerThread.quit();
        super.onDestroy();
    }

}
