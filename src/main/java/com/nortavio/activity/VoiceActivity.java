/*
 * Records voice notes by press and hold, uploads them for a study, and lists earlier notes for
 * playback. A press on the record button checks permission for the request type. It then starts an
 * MP3 recorder writing to a generated file in the voice folder, plus a timer thread whose
 * elapsed-seconds label is drawn by the handler. Releasing or cancelling the press stops the
 * recorder: takes shorter than three seconds are deleted, and longer ones are uploaded with the
 * study id, request type and length, after which the upload reply reloads the list through the
 * refresh listener. Tapping a row plays its file, and pausing the screen stops playback.
 */
package com.nortavio.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.nortavio.AppContext;
import com.nortavio.R;
import com.nortavio.api.ApiClient;
import com.nortavio.api.HistoryCallback;
import com.nortavio.base.BaseActivity;
import com.nortavio.bean.UserInfo;
import com.nortavio.bean.VoiceListBen;
import com.nortavio.util.AppLogger;
import com.nortavio.util.AudioPlayer;
import com.nortavio.util.CommonUtils;
import com.nortavio.util.Md5Utils;
import com.nortavio.util.StoragePaths;
import com.nortavio.widget.swipemenu.SwipeMenuListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送语音界面
 */
public class VoiceActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener {

    SwipeMenuListView menuListView;
    SwipeRefreshLayout refreshLayout;
    TextView recordTimeView;
    private TextView bottomTextView;
    private ImageView recordButton;

    List<VoiceListBen> voiceList = new ArrayList<>();
    VoiceListAdapter menuAdapter;

    ProgressDialog voiceLoadingDialog;
    /**
     * Set only once the recorder has started, and cleared at the start of stopRecording; onTouch
     * calls stopRecording only while it is true.
     */
    boolean recording = false;

    /**
     * Milliseconds since epoch, taken just after recorder.start returns; the elapsed label and the
     * uploaded length both count from here.
     */
    private long recordStartTime;
    private String recordPath;
    MP3Recorder recorder;

    UserInfo userInfo;
    String requestType;
    String studyId;
    /**
     * Not filled in this class; while it is null, isAllowed returns false for every code.
     */
    ArrayList<String> allowedActions;

    HistoryCallback voiceListCallback = new VoiceListCallback(this);

    /**
     * Extras missing from the launching intent leave the fields null. A null requestType matches
     * neither check in onTouch, so recording is allowed.
     */
    private void readIntent() {
        requestType = getIntent().getStringExtra("qmsoft_requst");
        studyId = getIntent().getStringExtra("studyiuid");
        userInfo = AppContext.loadUserInfo();
    }

    /**
     * 根据权限列表检查当前的操作是否被允许
     *
     * @param code 操作的code
     * @return boolean
     */
    private boolean isAllowed(String code) {
        // Exact, case-sensitive match; a null list or no match gives false. For example, with
        // [report_write] and code exam_save the loop ends and false is returned.
        if (allowedActions != null)
            for (String value : allowedActions) {
                if (code.equals(value))
                    return true;
            }
        return false;
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_title);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.actionbar_back_icon);

        menuListView = (SwipeMenuListView) findViewById(R.id.lv_voice);
        recordTimeView = (TextView) findViewById(R.id.tv_recordtime);
        bottomTextView = (TextView) findViewById(R.id.tv_bottom);

        recordButton = (ImageView) findViewById(R.id.iv_record);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_voice);

        //TextView
        bottomTextView.setText("\u6309\u4f4f\u5f55\u97f3");
        recordTimeView.setVisibility(View.GONE);

        refreshLayout.setColorSchemeResources(R.color.blue_title, R.color.red,
                R.color.gray, R.color.light_blue);
        refreshLayout.setOnRefreshListener(new VoiceRefreshListener(this));

        // step 1. create a MenuCreator
        VoiceMenuCreator creator = new VoiceMenuCreator(this);
        // set creator
        menuListView.setMenuCreator(creator);

        // step 2. listener item click event
        menuListView.setOnMenuItemClickListener(new VoiceMenuItemClickListener(this));
    }

    /**
     * 获取录音时间
     *
     * @return 录音时间（秒）
     */
    final int getRecordSeconds() {
        // Integer division truncates, so 2999 ms gives 2 and that take fails the three-second
        // minimum.
        return (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
    }

    private void startRecording() {
        File file = new File(StoragePaths.VOICE_DIR);
        if (!file.exists())
            file.mkdirs();

        // The same generated name builds both the recorder's file and recordPath, so the upload
        // points at the file the recorder writes.
        String recordName = Md5Utils.generateName() + ".mp3";
        file = new File(file, recordName);

        recorder = new MP3Recorder(file);

        try {
            if (recorder != null) {
                recordPath = StoragePaths.VOICE_DIR + File.separator + recordName;
                recorder.start();
                recording = true;

                recordStartTime = System.currentTimeMillis();
                recordTimeView.setVisibility(View.VISIBLE);
                recordTimeView.setText("\u6b63\u5728\u5f55\u97f30\"");
                AppLogger.log("startRecord", "" + recordStartTime);
            } else {
                AppContext.showToast("\u521d\u59cb\u5316\u5f55\u97f3\u5931\u8d25\uff0c\u8bf7\u8fd4\u56de\u91cd\u8bd5");
                return;
            }
        } catch (IOException e) {
            // If start throws, recording stays false, so releasing the button never reaches
            // stopRecording or the upload.
            recordPath = "";
            AppContext.showToast("\u521d\u59cb\u5316\u5f55\u97f3\u5931\u8d25");
        }

        new Thread(new RecordTimeRunnable(this)).start();
    }

    final void stopRecording() {
        // Cleared first, so the flag reads false even when the recorder was not running.
        recording = false;
        recordTimeView.setVisibility(View.GONE);
        // Runs only with a live recorder that is recording. Nulling it afterwards makes the next
        // press build a new one.
        if (recorder != null && recorder.isRecording()) {
            recorder.stop();
            recorder = null;
            //小于3秒无效
            if (getRecordSeconds() < 3) {
                AppContext.showToast("\u5f55\u97f3\u6700\u5c11\u4e0d\u80fd\u4f4e\u4e8e3\u79d2");
                // Short takes are deleted from disk and never uploaded.
                if (!CommonUtils.isEmpty(recordPath))
                    new File(recordPath).delete();
            } else {
                // uploadCallback closes this dialog. The length sent is read from the clock again
                // when the upload call is built, in whole seconds, as a string.
                showProgressDialog();
                updateMessage("\u4e0a\u4f20\u4e2d...");
                //调接口上传语音文件
                if (!CommonUtils.isEmpty(recordPath))
                    ApiClient.uploadVoice("VoiceActivity",
                            studyId, requestType,
                            getRecordSeconds() + "", recordPath,
                            userInfo, uploadCallback);
                else AppContext.showToast("\u5f55\u5236\u8bed\u97f3\u51fa\u9519");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);

        initViews();

        // Built once here and dismissed in onDestroy.
        voiceLoadingDialog = new ProgressDialog(this);
        // Not cancelable, and searchKeyListener swallows the search key, so the dialog can't be
        // dismissed from the keyboard.
        voiceLoadingDialog.setCancelable(false);
        voiceLoadingDialog.setMessage("\u6b63\u5728\u83b7\u53d6\u8bed\u97f3,\u8bf7\u7a0d\u540e...");
        voiceLoadingDialog.setOnKeyListener(searchKeyListener);

        readIntent();

        recordButton.setOnTouchListener(this);
        menuListView.setOnItemClickListener(this);

        // The first list load runs 200 ms later from the refresh layout's queue; readIntent above
        // has already set the request fields by then.
        refreshLayout.postDelayed(new VoiceLoadRunnable(this), 200);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        voiceLoadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Plays the file of the tapped row; position indexes voiceList directly.
        AudioPlayer.PLAY.play(voiceList.get(position).getFilePath());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing note when the screen leaves the foreground.
        AudioPlayer.PLAY.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true below consumes the whole gesture, which lets this listener receive the
        // MOVE, UP and CANCEL events that follow a DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下时停止正在播放的所有音乐
                //停止音乐
                AudioPlayer.PLAY.stop();
                // A report request needs report_write and an exam request needs exam_save; any
                // other request type records without a check. A denied press only shows a toast,
                // and the later release finds recording false and just resets the button.
                if (!isAllowed("report_write") && "report".equals(requestType)) {
                    AppContext.showToast("\u60a8\u6ca1\u6709\u6743\u9650\u4fdd\u5b58\u8bed\u97f3");
                } else if (!isAllowed("exam_save") && "exam".equals(requestType)) {
                    AppContext.showToast("\u60a8\u6ca1\u6709\u6743\u9650\u4fdd\u5b58\u8bed\u97f3");
                } else {
                    AppLogger.log("onTouch", "ACTION_DOWN");
                    //开始录音
                    startRecording();
                    bottomTextView.setText("\u677e\u5f00\u505c\u6b62\u5f55\u97f3");
                    recordButton.setImageResource(R.mipmap.icon_record_play_pressed);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                AppLogger.log("onTouch", "ACTION_MOVE");
                break;
            case MotionEvent.ACTION_CANCEL: // the press taken away ends the recording as a release does
            case MotionEvent.ACTION_UP:
                AppLogger.log("onTouch", "ACTION_UP");
                if (recording) {
                    //停止录音
                    stopRecording();
                }
                // Label and icon are reset on every release, whether or not a take was recorded.
                bottomTextView.setText("\u6309\u4f4f\u5f55\u97f3");
                recordButton.setImageResource(R.mipmap.icon_record_play_normal);
                break;
        }
        return true;
    }

    /**
     * Created on the main thread, so label updates triggered by the timer thread run on the UI
     * thread. The message content is ignored, and the seconds are read from the clock.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            recordTimeView.setText("\u6b63\u5728\u5f55\u97f3" + getRecordSeconds() + "\"");
        }
    };

    private HistoryCallback uploadCallback = new HistoryCallback() {
        @Override
        public void handleMessage(Message msg) {
            // Closes the upload progress whatever the result, then runs the same onRefresh that a
            // pull-to-refresh runs.
            dismiss();
            new VoiceRefreshListener(VoiceActivity.this).onRefresh();
        }
    };

    //屏蔽对话框的搜索键
    private DialogInterface.OnKeyListener searchKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Other keys return false and keep their default handling.
            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                return true;
            } else {
                return false;
            }
        }
    };
}
