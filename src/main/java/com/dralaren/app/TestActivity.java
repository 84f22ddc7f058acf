/*
 * A test screen for local videos. Tapping the bound button lists every entry in the app's external
 * pictures directory, and for each one whose extension is mp4 it logs the path and the length as
 * minutes:seconds. getPicFile supplies the paths and getLocalVideoDuration measures each video
 * with a MediaPlayer. ButterKnife.bind in onCreate has to run before a click can reach
 * onViewClicked.
 */
package com.dralaren.app;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralaren.app.feeder.R;
import com.dralaren.app.feeder.ui.gallery.MyStandardGSYVideoPlayer;
import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity {

    private static final String TAG = "TestActivity";
    @BindView(R.id.qiehuan)
    Button qiehuan;
    @BindView(R.id.progress_T)
    ProgressBar progressT;
    private int REQUEST_CODE_SCAN_ONE=10001;
    String mp4File;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);

    }

    @OnClick(R.id.qiehuan)
    public void onViewClicked() {

      // Lists only the direct children of the pictures directory, with no recursion into
      // subdirectories.
      List pathList =  getPicFile(new File(""+getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath()).getAbsolutePath());
      Log.d(TAG, "onViewClicked: "+pathList.size());
        for (int i=0;i<pathList.size();i++){
            // The extension check is case-sensitive, so "MP4" files are skipped. mp4File keeps the
            // last match in listing order.
            if(FileUtils.getFileExtension((String) pathList.get(i)).equals("mp4")){
                mp4File= (String) pathList.get(i);
                Log.d(TAG, "onViewClicked: "+mp4File);
                Log.d(TAG, "onViewClicked: "+getLocalVideoDuration(mp4File));
            }
        }

        MyStandardGSYVideoPlayer videoPlayer = findViewById(R.id.plearTest);
    }
    /**
     * Returns the paths of every direct entry, files and subdirectories alike. The list is empty
     * when listFiles returns null, which happens when the path is not a readable directory.
     */
    public static List<String> getPicFile(String filePath){
        File f = new File(filePath);
        File[] fa = f.listFiles();
        List<String> picFileList = new ArrayList<>();
        if (null == fa){
            return picFileList;
        }
        for (int i = 0; i < fa.length; i ++){
            File fs = fa[i];
            picFileList.add(fs.getPath());
        }
        return picFileList;
    }
    /**
     * Prepares the player synchronously just to read the duration. On IOException the duration
     * stays 0, so the result is "0:0". The finally block releases the player in both cases.
     */
    public static String getLocalVideoDuration(String videoPath) {
        long duration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        // Example: 125400 ms becomes 125 s, then minute 2 and second 5, giving "2:5". Seconds are
        // not zero-padded.
        duration = duration / 1000;
        long minute = duration / 60;
        long second = duration % 60;
        String result = minute + ":" + second;
        return result;
    }
}
