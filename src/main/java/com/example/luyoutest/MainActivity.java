/*
 * A test screen that records the display to a file or streams it live through one of two backends,
 * chosen in a spinner: AppRecorder (the MediaCodec entry) or RecordManager (the method2 entry).
 * onCreate wires the controls and, on API 21 and above, asks for screen-capture consent.
 * onActivityResult stores the granted MediaProjection, which both backends need before they can
 * start. Each button press in onClick first prepares the chosen backend, then configures it from
 * the checkboxes and text fields and drives start, live, pause, resume or stop. The button press
 * also toggles which buttons are enabled. Two polling threads run during a MediaCodec live stream
 * until the shared threadStopFlag is set by stop, a disconnect callback or onDestroy.
 */
package com.example.luyoutest;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.garnotro.core.RecordListenner;
import com.garnotro.core.RecordManager;
import com.dordero.core.AppRecorder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener, RecordListenner {

    /**
     * Must match the case in onActivityResult, which is how the capture-consent result is told
     * apart from other results.
     */
    private static final int SCREEN_CAPTURE_REQUEST_CODE = 100;

    private Button mStartBtn;
    private Button mLiveBtn;
    private Button mPauseBtn;
    private Button mResumeBtn;
    private Button mStopBtn;
    private List<String> mMethodList;
    private ArrayAdapter<String> mMethodAdapter;
    private Spinner mMethodSpinner;

    private ToggleButton mHidemodeToggleButton;

    /**
     * Set only in onClick's method2 branch, so it stays null until the first press with method2
     * selected; every other use checks for null or follows such a press.
     */
    private RecordManager mRecMng;

    private static final String LOG_TAG = "luyoutest";
    /**
     * Static, so the recorder outlives this activity instance within the process; onDestroy stops
     * it and clears it, and onClick creates it lazily on the first MediaCodec press.
     */
    private static AppRecorder mediaCodecRecorder;
    private MediaProjection mediaProjection;

    /**
     * Real display size in pixels, filled in onCreate and passed to AppRecorder.Start as the
     * capture size.
     */
    private static int mScreenWidth;
    private static int mScreenHeight;
    private static int mScreenDensityDpi;

    private CheckBox mAudioCheckBox;
    private CheckBox mReverseColourCheckBox;

    private EditText mRotateEdit;
    private EditText mDefinitionEdit;
    private EditText mBitrateEdit;
    private Button mUploadSpeedBtn;

    private String mMethod;
    public static final String MEDIACODEC_METHOD = "MediaCodec";
    public static final String METHOD2_METHOD = "method2";
    private boolean threadStartFlag = false;
    /**
     * Volatile because the polling threads read it while the UI thread and the disconnect callback
     * write it; true means no polling should run, and the live button clears it only after a
     * successful start.
     */
    private volatile boolean threadStopFlag = true;

    private static int sdkInt;
    private MediaProjectionManager projectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_main);

        // Started here and stopped in onDestroy, so the service runs for the lifetime of this
        // activity.
        startService(new Intent(this, MyService.class));
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes system decorations such as the navigation bar, so the sizes
        // cover the whole physical screen rather than just the app window.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mScreenDensityDpi = metrics.densityDpi;

        Log.i(LOG_TAG, "mScreenWidth = " + mScreenWidth + " mScreenHeight = " + mScreenHeight + " metrics = " + metrics);

        mStartBtn = (Button) findViewById(AppResources.IdRes.button_start);
        mLiveBtn = (Button) findViewById(AppResources.IdRes.button_live);
        mPauseBtn = (Button) findViewById(AppResources.IdRes.button_pause);
        mResumeBtn = (Button) findViewById(AppResources.IdRes.button_resume);
        mStopBtn = (Button) findViewById(AppResources.IdRes.button_stop);

        mMethodSpinner = (Spinner) findViewById(AppResources.IdRes.record_method);

        mHidemodeToggleButton = (ToggleButton) findViewById(AppResources.IdRes.togbtn_hidemode);

        // Order sets the spinner positions: METHOD2_METHOD at position 0 is the initial selection,
        // and MEDIACODEC_METHOD is at position 1.
        mMethodList = new ArrayList<String>();
        mMethodList.add(METHOD2_METHOD);
        mMethodList.add(MEDIACODEC_METHOD);
        mMethodAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mMethodList);

        mMethodAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMethodSpinner.setAdapter(mMethodAdapter);

        mStartBtn.setOnClickListener(this);
        mLiveBtn.setOnClickListener(this);
        mPauseBtn.setOnClickListener(this);
        mResumeBtn.setOnClickListener(this);
        mStopBtn.setOnClickListener(this);
        mHidemodeToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(LOG_TAG, "onCheckedChanged" + isChecked);
                // Either recorder may still be null because both are created lazily in onClick, so
                // the toggle only reaches the ones that exist.
                if (mediaCodecRecorder != null) {
                    Log.d(LOG_TAG, "check " + isChecked);
                    mediaCodecRecorder.setHideMode(isChecked);
                }

                if (mRecMng != null) {
                    Log.d(LOG_TAG, "ischecked" + isChecked);
                    mRecMng.setHideMode(isChecked);
                }
            }
        });

        mMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                    long id) {
                // mMethod holds the label string itself; onClick compares it with METHOD2_METHOD
                // and treats any other value as the MediaCodec backend.
                mMethod = mMethodAdapter.getItem(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(LOG_TAG, "call onNothingSelected");
                mMethod = MEDIACODEC_METHOD;
            }
        });

        mAudioCheckBox = (CheckBox) findViewById(AppResources.IdRes.checkBox_audio);
        mReverseColourCheckBox = (CheckBox) findViewById(AppResources.IdRes.checkBox_reversecolour);

        mRotateEdit = (EditText) findViewById(AppResources.IdRes.editText_rotate);
        mDefinitionEdit = (EditText) findViewById(AppResources.IdRes.editText_definition);
        mBitrateEdit = (EditText) findViewById(AppResources.IdRes.editText_bitrate);

        mUploadSpeedBtn = (Button) findViewById(AppResources.IdRes.button_uploadspeed);
        mUploadSpeedBtn.setOnClickListener(this);

        // for Android 5.0, need pop-up alert
        sdkInt = android.os.Build.VERSION.SDK_INT;
        // MediaProjection exists only from API 21, so older devices never request consent and
        // leave mediaProjection null.
        if (sdkInt >= 21) {
            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(projectionManager.createScreenCaptureIntent(),
                    SCREEN_CAPTURE_REQUEST_CODE);
        }
    }

    /**
     * Precondition: mRecMng has already been fetched and registered in onClick. All settings are
     * pushed before start, because start receives only the projection. The watermark and hide-mode
     * background image paths are fixed files in external storage. Returns whatever
     * RecordManager.start reports; onClick uses it to decide whether to switch the buttons into
     * the recording state.
     */
    boolean _start(boolean isLive, String definition, int rotate, int bitrate, boolean audioEnable, String filepath) {

        Log.d(LOG_TAG, "_start");

        Log.d(LOG_TAG, "definition:" + definition + " rotate:" + rotate + " audioEnable:" + audioEnable + " filePath:" + filepath);

        mRecMng.setLive(isLive);
        mRecMng.setRecordFilePath(filepath);
        mRecMng.setVideoBitrate(bitrate);
        mRecMng.setDefinition(definition);
        mRecMng.setRotate(rotate);
        mRecMng.setAudioEnable(audioEnable);
        mRecMng.setWaterMarkfile(Environment.getExternalStorageDirectory() + "/logo.png");
        mRecMng.sethideModeBgfile(Environment.getExternalStorageDirectory() + "/ppt3.png");

        return mRecMng.start(mediaProjection);
    }

    void _stop() {
        // Clears the live flag before stopping, so a live session is not left marked live for the
        // next start.
        mRecMng.setLive(false);
        mRecMng.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the capture session first, then signals the polling threads, then stops the
        // method2 backend and detaches this activity as its listener so no callbacks reach a
        // destroyed activity, then stops and clears the static MediaCodec recorder.
        if (sdkInt >= 21 && mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }

        threadStopFlag = true;
        if (mRecMng != null) {
            _stop();
            mRecMng.setListener(null);
        }

        if (mediaCodecRecorder != null) {
            mediaCodecRecorder.Stop();
            mediaCodecRecorder = null;
        }

        stopService(new Intent(this, MyService.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(AppResources.MenuRes.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean result;
        // Opens luyou.mp4 in external storage with any app that can view video/mp4; that is the
        // file the method2 start branch records to.
        if (id == AppResources.IdRes.action_play) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "luyou.mp4")),
                    "video/mp4");
            startActivity(intent);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case SCREEN_CAPTURE_REQUEST_CODE:
                // On refusal mediaProjection stays null, so every later MediaCodec press on API 21
                // and above stops with the restart prompt instead of starting.
                if (resultCode != RESULT_OK) {
                    Toast.makeText(this, "User denied screen sharing permission", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                if (sdkInt >= 21) {
                    mediaProjection = projectionManager.getMediaProjection(resultCode, intent);
                }
                break;
            default:
                Log.e(LOG_TAG, "Unknown request code: " + requestCode);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        Log.d(LOG_TAG, "onClick");
        String rotate;
        String definition;
        String bitratestr;
        int bitrate;

        // First phase prepares the backend for every button, including upload speed: MediaCodec
        // needs consent and a once-only init, while method2 re-fetches its singleton and
        // re-registers the listener on each press.
        if (!mMethod.equals(METHOD2_METHOD)) {
            Log.d(LOG_TAG, "method:" + MEDIACODEC_METHOD);
            if (sdkInt >= 21 && mediaProjection == null) {
                Toast.makeText(this, "Please restart app and agree capture screen!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Created only once; because the field is static, the SetJavaObject, Support and Init
            // sequence runs again only after onDestroy has cleared it.
            if (mediaCodecRecorder == null) {
                mediaCodecRecorder = AppRecorder.getInstance();
                mediaCodecRecorder.SetJavaObject();
                mediaCodecRecorder.Support();
                // Init is given the projection and must return 0; any other value aborts this
                // press before any button action runs.
                if (sdkInt >= 21 && mediaCodecRecorder.Init(mediaProjection) != 0) {
                    Toast.makeText(this, "Init failed.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } else {
            mRecMng = RecordManager.getInstance();
            if (mRecMng == null) {
                Log.e(LOG_TAG, "mRecMng getinstance failed");
                return;
            }
            mRecMng.setListener(this);

            Log.d(LOG_TAG, "method:" + METHOD2_METHOD);
        }

        if (view.getId() == AppResources.IdRes.button_start) {
            // MediaCodec path: optional fields left empty are not sent, so the recorder keeps
            // whatever value it already holds for them, while the checkboxes are always sent as
            // "1" or "0".
            if (!mMethod.equals(METHOD2_METHOD)) {
                mediaCodecRecorder.SetParam("videoCaptureMethod", mMethod);

                if (mAudioCheckBox.isChecked()) {
                    mediaCodecRecorder.SetParam("audioEnable", "1");
                } else {
                    mediaCodecRecorder.SetParam("audioEnable", "0");
                }

                if (mReverseColourCheckBox.isChecked()) {
                    mediaCodecRecorder.SetParam("videoReverseColour", "1");
                } else {
                    mediaCodecRecorder.SetParam("videoReverseColour", "0");
                }

                rotate = mRotateEdit.getText().toString();
                if (!TextUtils.isEmpty(rotate)) {
                    mediaCodecRecorder.SetParam("videoRotate", rotate);
                }

                definition = mDefinitionEdit.getText().toString();
                if (!TextUtils.isEmpty(definition)) {
                    mediaCodecRecorder.SetParam("videoDefinition", definition);
                }

                bitratestr = mBitrateEdit.getText().toString();
                if (!TextUtils.isEmpty(bitratestr)) {
                    mediaCodecRecorder.SetParam("videoBitRate", bitratestr);
                }

                // Output file, native library and shared directory are fixed paths under the
                // device storage and the app's data directory.
                mediaCodecRecorder.SetParam("videoDstFilePath", "/sdcard/luyou.mp4");
                mediaCodecRecorder.SetParam("libcapPath", "/data/data/com.example.luyoutest/lib/libcap17.so");
                mediaCodecRecorder.SetParam("sharedFilePath", "/data/data/com.example.luyoutest/");

                Log.d(LOG_TAG, "onClick start");
                // Start takes the capture size measured in onCreate and returns 0 on success.
                if (mediaCodecRecorder.Start(mScreenWidth, mScreenHeight) == 0) {
                    Toast.makeText(this, "start record success.", Toast.LENGTH_SHORT).show();
                    // while recording only pause and stop are enabled
                    mStartBtn.setEnabled(false);
                    mLiveBtn.setEnabled(false);
                    mPauseBtn.setEnabled(true);
                    mResumeBtn.setEnabled(false);
                    mStopBtn.setEnabled(true);

                } else {
                    Toast.makeText(this, "start record failed.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.d(LOG_TAG, "record _start");

                // Method2 path substitutes defaults for empty fields: rotate "0", definition "fd",
                // bitrate 1000000. For example, an empty bitrate field gives 1000000 and "2000000"
                // gives 2000000. A non-numeric rotate or bitrate makes Integer.parseInt throw
                // NumberFormatException.
                rotate = mRotateEdit.getText().toString();
                if (TextUtils.isEmpty(rotate)) {
                    rotate = "0";
                }

                definition = mDefinitionEdit.getText().toString();
                if (TextUtils.isEmpty(definition)) {
                    definition = "fd";
                }

                bitratestr = mBitrateEdit.getText().toString();
                bitrate = 1000000;
                if (!TextUtils.isEmpty(bitratestr)) {
                    bitrate = Integer.parseInt(bitratestr);
                }

                boolean audioEnable = mAudioCheckBox.isChecked();
                Log.d(LOG_TAG, "definition:" + definition);
                // Records rather than streams (isLive false) to luyou.mp4 at the root of external
                // storage.
                if (_start(false, definition, Integer.parseInt(rotate), bitrate,
                        audioEnable, Environment.getExternalStorageDirectory().getAbsolutePath() + "/luyou.mp4")) {
                    Toast.makeText(this, "start record success.", Toast.LENGTH_SHORT).show();
                    // while recording only pause and stop are enabled
                    mStartBtn.setEnabled(false);
                    mLiveBtn.setEnabled(false);
                    mPauseBtn.setEnabled(true);
                    mResumeBtn.setEnabled(false);
                    mStopBtn.setEnabled(true);
                } else {
                    Log.d(LOG_TAG, "_start1 failed");
                }
            }
        } else if (view.getId() == AppResources.IdRes.button_live) {
            if (!mMethod.equals(METHOD2_METHOD)) {
                mediaCodecRecorder.SetParam("videoCaptureMethod", String.valueOf(mMethod));

                if (mAudioCheckBox.isChecked()) {
                    mediaCodecRecorder.SetParam("audioEnable", "1");
                } else {
                    mediaCodecRecorder.SetParam("audioEnable", "0");
                }

                if (mReverseColourCheckBox.isChecked()) {
                    mediaCodecRecorder.SetParam("videoReverseColour", "1");
                } else {
                    mediaCodecRecorder.SetParam("videoReverseColour", "0");
                }

                rotate = mRotateEdit.getText().toString();
                if (!TextUtils.isEmpty(rotate)) {
                    mediaCodecRecorder.SetParam("videoRotate", rotate);
                }

                definition = mDefinitionEdit.getText().toString();
                if (!TextUtils.isEmpty(definition)) {
                    mediaCodecRecorder.SetParam("videoDefinition", definition);
                }

                bitratestr = mBitrateEdit.getText().toString();
                if (!TextUtils.isEmpty(bitratestr)) {
                    mediaCodecRecorder.SetParam("videoBitRate", bitratestr);
                }

                mediaCodecRecorder.SetParam("sharedFilePath", "/data/data/com.example.luyoutest/");
                mediaCodecRecorder.SetParam("libcapPath", "/data/data/com.example.luyoutest/lib/libcap17.so");

                // Same parameter set as start plus the two live settings; no destination file is
                // set on this path.
                mediaCodecRecorder.SetParam("liveEnable", "1");
                mediaCodecRecorder.SetParam("liveUrl", "rtmp://live1.example/app/STREAM_KEY_PLACEHOLDER");

                Log.d(LOG_TAG, "onClick live");
                if (mediaCodecRecorder.Start(mScreenWidth, mScreenHeight) == 0) {
                    Toast.makeText(this, "start record success.", Toast.LENGTH_SHORT).show();
                    // while streaming live, pause and stop are enabled
                    mStartBtn.setEnabled(false);
                    // Unlike the record start, the live button stays enabled after a live start
                    // succeeds.
                    mLiveBtn.setEnabled(true);
                    mPauseBtn.setEnabled(true);
                    mResumeBtn.setEnabled(false);
                    mStopBtn.setEnabled(true);

                    // start thread to get upspeed
                    threadStopFlag = false;
                    // The threads capture this local reference rather than the static field, so
                    // they keep polling the same instance even after onDestroy sets the field to
                    // null.
                    final AppRecorder recorder = mediaCodecRecorder;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each pass sleeps one second and then polls, and the flag is checked
                            // only at the top of the loop, so after a stop a thread can make one
                            // more call.
                            while (threadStopFlag != true) {
                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                recorder.GetSendBitrate();
                            }
                        }
                    }).start();
                    // start thread to get droprate
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Every second logs the recorder's current video and audio frame drop
                            // rates.
                            while (threadStopFlag != true) {
                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                Log.d(LOG_TAG, "xxx drop rate, video:" + recorder.GetVideoFrameDropRate()
                                        + ", audio:" + recorder.GetAudioFrameDropRate());
                            }
                        }
                    }).start();

                } else {
                    Toast.makeText(this, "start record failed.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.d(LOG_TAG, "record _start");

                rotate = mRotateEdit.getText().toString();
                if (TextUtils.isEmpty(rotate)) {
                    rotate = "0";
                }

                definition = mDefinitionEdit.getText().toString();
                if (TextUtils.isEmpty(definition)) {
                    definition = "fd";
                }

                bitratestr = mBitrateEdit.getText().toString();
                bitrate = 1000000;
                if (!TextUtils.isEmpty(bitratestr)) {
                    bitrate = Integer.parseInt(bitratestr);
                }

                boolean audioEnable = mAudioCheckBox.isChecked();
                Log.d(LOG_TAG, "definition:" + definition);

                // Live method2 session: the streaming address is passed in the file-path argument,
                // and it is the same address getLiveUrl returns.
                if (_start(true, definition, Integer.parseInt(rotate), bitrate,
                        audioEnable, "rtmp://live2.example/app/STREAM_KEY_PLACEHOLDER")) {
                    Toast.makeText(this, "start record success.", Toast.LENGTH_SHORT).show();
                    // while streaming live, pause and stop are enabled
                    mStartBtn.setEnabled(false);
                    mLiveBtn.setEnabled(true);
                    mPauseBtn.setEnabled(true);
                    mResumeBtn.setEnabled(false);
                    mStopBtn.setEnabled(true);
                } else {
                    Log.d(LOG_TAG, "_start1 failed");
                }

            }
        } else if (view.getId() == AppResources.IdRes.button_pause) {
            if (!mMethod.equals(METHOD2_METHOD)) {
                // Pause and resume return 0 on success, and the buttons change only in that case.
                if (mediaCodecRecorder.Pause() == 0) {
                    Toast.makeText(this, "pause record success.", Toast.LENGTH_SHORT).show();

                    mStartBtn.setEnabled(false);
                    mLiveBtn.setEnabled(false);
                    mPauseBtn.setEnabled(false);
                    mResumeBtn.setEnabled(true);
                    mStopBtn.setEnabled(true);

                } else {
                    Toast.makeText(this, "pause record failed.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // RecordManager.pause returns nothing that is checked here, so the success toast
                // and button change always follow.
                mRecMng.pause();
                Toast.makeText(this, "pause record success.", Toast.LENGTH_SHORT).show();

                mStartBtn.setEnabled(false);
                mLiveBtn.setEnabled(false);
                mPauseBtn.setEnabled(false);
                mResumeBtn.setEnabled(true);
                mStopBtn.setEnabled(true);
            }
        } else if (view.getId() == AppResources.IdRes.button_resume) {
            if (!mMethod.equals(METHOD2_METHOD)) {
                if (mediaCodecRecorder.Resume() == 0) {
                    Toast.makeText(this, "resume record success.", Toast.LENGTH_SHORT).show();

                    mStartBtn.setEnabled(false);
                    mLiveBtn.setEnabled(false);
                    mPauseBtn.setEnabled(true);
                    mResumeBtn.setEnabled(false);
                    mStopBtn.setEnabled(true);

                } else {
                    Toast.makeText(this, "resume record failed.", Toast.LENGTH_SHORT).show();
                }
            } else {
                mRecMng.resume();

                mStartBtn.setEnabled(false);
                mLiveBtn.setEnabled(false);
                mPauseBtn.setEnabled(true);
                mResumeBtn.setEnabled(false);
                mStopBtn.setEnabled(true);
            }
        } else if (view.getId() == AppResources.IdRes.button_stop) {
            // Both outcomes set threadStopFlag and return the buttons to the idle state with only
            // start and live enabled, so a failed stop still ends polling and allows a new start.
            if (!mMethod.equals(METHOD2_METHOD)) {
                if (mediaCodecRecorder.Stop() == 0) {
                    Toast.makeText(this, "stop record success.", Toast.LENGTH_SHORT).show();
                    threadStopFlag = true;

                    mStartBtn.setEnabled(true);
                    mLiveBtn.setEnabled(true);
                    mPauseBtn.setEnabled(false);
                    mResumeBtn.setEnabled(false);
                    mStopBtn.setEnabled(false);
                } else {
                    threadStopFlag = true;

                    mStartBtn.setEnabled(true);
                    mLiveBtn.setEnabled(true);
                    mPauseBtn.setEnabled(false);
                    mResumeBtn.setEnabled(false);
                    mStopBtn.setEnabled(false);
                    Toast.makeText(this, "stop record failed.", Toast.LENGTH_SHORT).show();
                }
            } else {
                _stop();

                threadStopFlag = true;
                mStartBtn.setEnabled(true);
                mLiveBtn.setEnabled(true);
                mPauseBtn.setEnabled(false);
                mResumeBtn.setEnabled(false);
                mStopBtn.setEnabled(false);
            }
        } else if (view.getId() == AppResources.IdRes.button_uploadspeed) {
            // The upload-speed button writes a raw pixel dump; it still runs the backend
            // preparation above first.
            dumpScreenshot();
        }
    }

    /**
     * Bitmap.getByteCount needs API 12. The method reads test.png from external storage, copies
     * the bitmap's raw pixels in its in-memory layout into a heap buffer of exactly getByteCount
     * bytes, and writes them with no header to test.rgba next to it.
     */
    @TargetApi(12)
    public void dumpScreenshot() {

        Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/test.png");
        // A missing or undecodable image ends the method quietly, with nothing written.
        if (bmp == null) {
            return;
        }
        ByteBuffer buf = ByteBuffer.allocate(bmp.getByteCount());
        bmp.copyPixelsToBuffer(buf);
        byte[] byteArray = buf.array();

        File file = new File(Environment.getExternalStorageDirectory() + "/test.rgba");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the output file cannot be opened, the method returns without writing.
        if (fos == null) {
            return;
        }

        try {
            fos.write(byteArray);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Close runs even after a failed write, so the stream is released in both cases.
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onStreaming() {

    }

    @Override
    public void onDisconnected() {
        // The only callback that acts: a dropped connection ends the MediaCodec polling threads.
        threadStopFlag = true;
    }

    @Override
    public void onNotPushAudioPacket() {

    }

    @Override
    public void onVideoPacketDropout() {

    }

    @Override
    public void onAudioPacketDropout() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onUpdateUpSpeed(long totalSpeed, int speed) {

    }

    /**
     * Returns the same streaming address that the method2 live branch passes to _start.
     */
    @Override
    public String getLiveUrl() {
        return "rtmp://live2.example/app/STREAM_KEY_PLACEHOLDER";
    }

}
