/*
 * Runs a course page: a video player sits above four tabbed child activities for the download
 * list, course catalog, quiz and assessment. On creation it takes the course id from the launching
 * intent or from a view link, then loads course details on a worker thread and fills in the title,
 * teacher, like, useful and favorite state and the first lesson from the reply. Playback starts
 * from a cover tap or a "play" broadcast. Either way it resets a per-second watch counter, reports
 * the play, starts a once-a-minute report thread, prepares the player asynchronously and schedules
 * a one-second progress refresh. Positions are kept per video URL in memory, restored after
 * prepare and uploaded on stop, destroy and lesson change. Watched seconds are posted on
 * completion, lesson change and finish.
 */
package com.talneren.kuaixun.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.database.DataSet;
import com.talneren.kuaixun.db.DBUtil;
import com.talneren.kuaixun.entity.DownloadInfo;
import com.talneren.kuaixun.service.DownloadServices;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Const;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.HttpManager;
import com.talneren.kuaixun.utils.LoginDialog;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.ParamsUtil;
import com.talneren.kuaixun.utils.ScreenUtil;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.VerticalSeekBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActivityGroup supplies the LocalActivityManager that lets the TabHost embed child activities.
 * The class is itself the listener for clicks, tab radio changes, player buffering, prepare and
 * error events, and the surface lifecycle, so all of those callbacks read and write the same
 * fields below.
 */
public class PlayVideoActivity extends ActivityGroup implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
    private static final String TAG = "PlayVideoActivity";
    /**********************************各种界面控件定义***********************************/
    private ImageView playOp;//播放开始按钮
    private TextView playWord;
    private TextView videoDuration;//播放视频时间
    private TextView playDuration;//播放进度时间
    private SeekBar skbProgress;//播放进度条
    private ImageButton playScreen;//全屏按钮
    private TextView screenWord;
    private SurfaceView surfaceView;
    private ProgressBar bufferProgressBar;//缓冲进度条
    private RelativeLayout playerSurfaceViewRL;//播放器surfaceView容器 
    private RelativeLayout playerBottomLayout;//播放组件的bottom容器
    private RelativeLayout playrelat;//播放视图顶部容器
    private DWMediaPlayer mediaPlayer;//播放实例
    private SurfaceHolder surfaceHolder;
    /**
     * Shared by every call to initPlayHander, each of which schedules a progress task on it. It is
     * cancelled only in onDestroy, and a cancelled Timer rejects any further schedule call.
     */
    private Timer timer = new Timer();//定时器
    private TimerTask timerTask;//定时任务
    private Handler playerHandler;//handler
    /**
     * Controls the once-a-minute report thread, which loops while this is true. Only onDestroy
     * sets it false; pausing, onStop and each playback start set it true.
     */
    private boolean isPlay;//播放状态
    private AudioManager audioManager;//音频管理
    /**
     * Last read STREAM_MUSIC index, refreshed by the volume keys and by the vertical volume bar
     * listener.
     */
    private int currentVolume;//当前音量
    private ImageView playsd;//视图背景
    private ImageView playback;//返回按钮
    private int courseId;
    private TextView texttitleplay;
    private ImageView img_good;//点赞按钮
    private ImageView img_useful;//有用按钮
    private ImageView img_collect;//收藏按钮
    private ImageView img_share;//分享按钮
    private ImageView img_download;//下载按钮
    private TextView downloadWord;
    private TextView tv_teacher_name;//老师名字
    private TextView tv_teacher_info;//老师详情
    /**
     * Chooses the credential pair for both the player and the downloader; only "CC" and "CC2" are
     * recognized.
     */
    private String videoType;// 视频类型
    private String vodieName;//视频名字
    private String voideoUrl;//视频地址
    /**
     * 0 means no lesson chosen yet, which lets getString fill it from the first catalog item. A
     * play broadcast without the extra sets it to -1.
     */
    private int kpointId;//知识点id
    private int subjectId;
    /**
     * Purchase flag taken from the course details and also set by a "purchase_ok" broadcast; the
     * download button does nothing while it is false.
     */
    boolean isok;//是否已购买视频
    private ProgressDialog progressDialog;//网络加载对话框
    private TabHost tabhost;
    private RadioGroup radioGroup;
    private DBUtil dbUtil;
    private View line1;
    private View line2;
    private View line4;
    private View line5;
    //定义下载服务
    private DownloadServices.DownloadBinder binder;
    private Downloader downloader;
    /**********************************定义下载地址***********************************/
    private int type;
    private int userId;
    private int videoId;
    /**
     * When true, playback starts only while Wi-Fi is connected. It is read once in onCreate.
     */
    private boolean iswifi;

    /**********************************定义网络数据变量***********************************/
    private String dataString;
    private JSONObject jsonObject;
    private JSONObject jsonObjectEntity;
    private String backMessage;
    private JSONArray array_catalogList;
    private JSONObject courseObject;
    private String name;
    private String logo;
    private String message;
    private int favorite;
    private int zambieNum;
    private int usefulNum;
    private int usefuls;
    private int zambias;
    /**
     * Stays -1 until the course details name a teacher, so a tap on the teacher info does nothing
     * before then.
     */
    private int teacherId = -1;
    /**
     * Milliseconds reported by the player and refreshed by the one-second progress handler. 0
     * means there is no position worth uploading.
     */
    private int currentPlayPosition;//当前播放位置
    /**
     * Resume point in milliseconds that onPrepared uses when no pauseTime is pending. It comes
     * from the course details for the first item, or from positionMap or the broadcast extra for a
     * chosen lesson.
     */
    private int lastPlayPosition;//最后播放位置
    /**
     * Keys are video URLs and values are milliseconds. Only positive positions are stored, so
     * switching back to a lesson in this session resumes where it was left.
     */
    private Map<String, Integer> positionMap = new HashMap<>();//兼容选集播放类型的播放记录
    /**
     * Mirrors whether the bottom and top bars are shown; only setLayoutVisibility changes it, and
     * only once a duration is known.
     */
    private boolean isDisplay;//底部控制栏是否显示

    //点击视频区域切换底部控制栏的显示
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // Reacts to finger down only, and only after the player is prepared. Returning false
            // leaves the event unconsumed for the surface's own handling.
            if (isPrepared && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isDisplay) {
                    setLayoutVisibility(View.GONE, false);
                } else {
                    setLayoutVisibility(View.VISIBLE, true);
                }
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
        setContentView(R.layout.activity_playvideo);
        // Adds the activity to the application-wide stack; onDestroy removes it again.
        DemoApplication.app.addStack(this);
        // The receiver listens for lesson switches and purchases and stays registered until
        // onDestroy unregisters it.
        myRecive = new MyRecive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("play");
        intentFilter.addAction("purchase_ok");
        registerReceiver(myRecive, intentFilter);
        //不让屏幕自动息屏
        mediaPlayer = new DWMediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        // One dialog instance is reused by the favorite request and is closed by getString and by
        // the favorite callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        //获取页面跳转数据.
        userId = SharePrefUtil.getInt(Address.USER_ID);
        Intent intent = getIntent();
        String action = intent.getAction();
        // A view link carries its ids in the query string. Pairs are split on '&' and then on the
        // first '=', so "relationId=12&subjectId=3&x" yields relationId 12 and subjectId 3, and x
        // is dropped.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                Log.i(TAG, "onCreate: 跳转uri：" + uri.buildUpon().clearQuery().build().toString());
                String query = uri.getQuery();
                String[] q = query != null ? query.split("&") : new String[0];
                Map<String, String> queryMap = new HashMap<>();
                for (String pair : q) {
                    String[] v = pair.split("=", 2);
                    if (v.length == 2) {
                        queryMap.put(v[0], v[1]);
                    }
                }
                // Keys missing from the query reach LoginDialog as null, because HashMap.get
                // returns null for an absent key.
                new LoginDialog(this).show(queryMap.get("uid"), queryMap.get("token"), queryMap.get("timestamp"));
                // without an id the defaults of the extras below stand
                courseId = queryMap.containsKey("relationId") ? Integer.parseInt(queryMap.get("relationId")) : 0;
                subjectId = queryMap.containsKey("subjectId") ? Integer.parseInt(queryMap.get("subjectId")) : -1;
            } else {
                // Without link data the activity finishes once the dialog is confirmed. onCreate
                // still goes on to initView with courseId and subjectId at their field default of
                // 0.
                new AlertDialog.Builder(this).setMessage("跳转链接异常").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }).create().show();
            }

        } else {
            courseId = intent.getIntExtra("courseId", 0);
            subjectId = intent.getIntExtra("subjectId", -1);
        }
        dbUtil = new DBUtil(this);
        // Wi-Fi-only preference read from the "numb" file; it is false when it was never set.
        iswifi = getSharedPreferences("numb", MODE_PRIVATE).getBoolean("isboolean", false);
        //监听播放结束事件
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                System.out.println("视频播放完毕");
                // The counted seconds are posted only if a playback start has happened. The
                // counting timer is stopped so time no longer grows after the video ends.
                if (playflag) {
                    System.out.println("观看了" + time + "秒");
                    addplayersecond(time);
                }
                if (watchTimer != null) {
                    watchTimer.cancel();
                    watchTimer = null;
                }
                playOp.setImageResource(R.drawable.play_strat);
                playWord.setText("播放");

            }
        });
        //初始化视频显示界面
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs. setIntent is not called, so getIntent and the current course stay unchanged.
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent: ");
    }

    // 横竖屏切换事件点击回调
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the activity handles orientation changes itself. The back button is
        // hidden in landscape, where setPlayViewSize(1) lets the player fill the screen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            playback.setVisibility(View.VISIBLE);

        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playback.setVisibility(View.GONE);
        }
    }

    // 视频初始化加载
    private void initPlayInfo(String videoType2) {
        try {
            // Cleared first so the progress task and the touch toggle stay idle until onPrepared
            // sets it again.
            isPrepared = false;
            // 重置播放器
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            // 播放时保持屏幕常亮
            mediaPlayer.setScreenOnWhilePlaying(true);
            // 设置错误监听器
            mediaPlayer.setOnErrorListener(this);
            //兼容以前的
            if ((videoType2.equals("CC") && !SharePrefUtil.getString(Address.CCAPPID).equals(""))) {
                mediaPlayer.setVideoPlayInfo(voideoUrl, SharePrefUtil.getString(Address.CCAPPID), SharePrefUtil.getString(Address.CCAPPKEY), this);
            }
            //选集播放
            else if (videoType2.equals("CC2") && !SharePrefUtil.getString(Address.CCAPPID2).equals("")) {
                mediaPlayer.setVideoPlayInfo(voideoUrl, SharePrefUtil.getString(Address.CCAPPID2), SharePrefUtil.getString(Address.CCAPPKEY2), this);
            } else {
                ShowUtils.showMsg(PlayVideoActivity.this, "配置信息错误，请重启app");
            }
            mediaPlayer.setDisplay(surfaceHolder);
            // prepareAsync returns at once; onPrepared runs when the stream is ready and starts
            // playback.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any exception, including one from a null videoType, is only printed. isPrepared then
            // stays false, so the play button and touch toggle stay inert.
            e.printStackTrace();
        }
    }

    //初始化播放器Handler
    private void initPlayHander() {
        // The no-argument Handler binds to the calling thread's Looper. The callers are the click
        // handler and the broadcast receiver, which both run on the main thread, so handleMessage
        // may update views.
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //更新播放条进度信息
                if (mediaPlayer != null) {
                    //视频当前播放进度
                    currentPlayPosition = mediaPlayer.getCurrentPosition();
                    //视频总时长
                    int duration = mediaPlayer.getDuration();
                    //计算进度
                    if (duration > 0) {
                        // The product is computed in int before widening. With a bar max of 100
                        // and a position of 75000 ms in a 300000 ms video, pos is 100 * 75000 /
                        // 300000 = 25.
                        long pos = skbProgress.getMax() * currentPlayPosition / duration;
                        //更新播放条状态
                        playDuration.setText(ParamsUtil.millsecondsToStr(mediaPlayer.getCurrentPosition()));
                        skbProgress.setProgress((int) pos);
                    }

                }
            }
        };
        //开始播放任务
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isPrepared) {
                    playerHandler.sendEmptyMessage(0);
                }
            }
        };
        // Each call schedules one more task on the shared timer, with a 1000 ms period and the
        // first run immediately.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cached on first use; 0 means the width has not been measured yet.
     */
    private int screenWidth;

    private void setPlayViewSize(int point) {
        ViewGroup.LayoutParams ll = playerSurfaceViewRL.getLayoutParams();
        if (screenWidth == 0) {
            screenWidth = ScreenUtil.getInstance(this).getScreenWidth();
            ScreenUtil.getInstance(this).getScreenHeight();
        }
        // Point 0 is the portrait size: full screen width in a 3:2 box, so a 1080 px wide screen
        // gives a 720 px tall player. Point 1 fills the parent and turns full screen on. Any other
        // value only re-applies the current params.
        if (point == 0) {
            full(false);
            ll.width = screenWidth;// 宽
            ll.height = (ll.width * 2) / 3;// 高
        } else if (point == 1) {
            full(true);
            ll.width = ViewGroup.LayoutParams.MATCH_PARENT;// 宽
            ll.height = ViewGroup.LayoutParams.MATCH_PARENT;// 高
        }
        playerSurfaceViewRL.setLayoutParams(ll);

    }

    private void full(boolean enable) {
        // Full screen is set by adding FLAG_FULLSCREEN through the window attributes and adding
        // FLAG_LAYOUT_NO_LIMITS; leaving it clears both.
        if (enable) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(lp);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = this.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(attr);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 显示播放详情
     */
    private void setLayoutVisibility(int point, boolean isShow) {
        //播放器视频总长度大于0时显示
        if (mediaPlayer != null && mediaPlayer.getDuration() > 0) {
            // Nothing changes until the player reports a positive duration. Taps and volume keys
            // before a video loads therefore leave both the bars and isDisplay as they are.
            isDisplay = isShow;
            playerBottomLayout.setVisibility(point);
            playrelat.setVisibility(point);
        }
    }

    /**
     * 监听音量键事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 监听在播放时候的音量键事件
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
            // The level is read before the event reaches super, so it does not yet include the
            // change this key press makes. super is always called, so the system still adjusts the
            // volume.
            int currntVolumNew = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume != currntVolumNew) {
                currentVolume = currntVolumNew;
            }
            if (isPrepared) {
                setLayoutVisibility(View.VISIBLE, true);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Must run after setContentView. It wires the controls, starts the course request with the
     * courseId chosen in onCreate, and builds tabs whose child activities receive the same ids.
     */
    public void initView() {
        playScreen = (ImageButton) findViewById(R.id.playScreen);
        screenWord = (TextView) findViewById(R.id.tv_screen);
        playrelat = (RelativeLayout) findViewById(R.id.playrelat);
        playback = (ImageView) findViewById(R.id.playback);
        img_good = (ImageView) findViewById(R.id.imageView_good);
        img_useful = (ImageView) findViewById(R.id.imageView_useful);
        img_collect = (ImageView) findViewById(R.id.imageView_collect);
        img_share = (ImageView) findViewById(R.id.iv_share);
        img_download = (ImageView) findViewById(R.id.imageView_download);
        downloadWord = (TextView) findViewById(R.id.tv_download);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_teacher_info = (TextView) findViewById(R.id.tv_teacher_info);
        img_good.setOnClickListener(this);
        img_useful.setOnClickListener(this);
        img_collect.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_download.setOnClickListener(this);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);
        playback.setOnClickListener(this);
        texttitleplay = (TextView) findViewById(R.id.texttitleplay);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        playsd = (ImageView) findViewById(R.id.playsd);
        //视频播放容器
        playerSurfaceViewRL = (RelativeLayout) findViewById(R.id.playerSurfaceViewRL);
        // The container is sized before the surface is looked up, so it starts in the portrait 3:2
        // box.
        setPlayViewSize(0);
        surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
        //播放按钮
        playOp = (ImageView) findViewById(R.id.btnPlay);
        playWord = (TextView) findViewById(R.id.tv_play);
        //缓冲进度条
        bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);
        //播放进度时长
        playDuration = (TextView) findViewById(R.id.playDuration);
        //视频总时长
        videoDuration = (TextView) findViewById(R.id.videoDuration);
        playDuration.setText(ParamsUtil.millsecondsToStr(0));
        videoDuration.setText(ParamsUtil.millsecondsToStr(0));
        //播放进度条
        skbProgress = (SeekBar) findViewById(R.id.skbProgress);
        skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
        //播放component底部层容器
        playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
        playOp.setOnClickListener(this);
        //播放头部的层
        playsd.setOnClickListener(this);
        playScreen.setOnClickListener(this);
        surfaceHolder = surfaceView.getHolder();
        // The prepare and buffering listeners are attached only in surfaceCreated, so the surface
        // has to exist before a prepare can start playback.
        surfaceHolder.addCallback(this);
        surfaceView.setOnTouchListener(touchListener);
        //加载课程
        getCourse_details(userId, courseId);
        //初始化拦子组件
        tabhost = (TabHost) findViewById(android.R.id.tabhost);
        // setup with the LocalActivityManager is needed before adding tabs whose content is an
        // Intent.
        tabhost.setup(this.getLocalActivityManager());
        radioGroup = (RadioGroup) findViewById(R.id.menu_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        // 初始化下载页面
        Intent intent_down = new Intent(this, DownLoadCourseActivity.class);
        intent_down.putExtra("userId", userId);
        intent_down.putExtra("courseId", courseId);
        tabhost.addTab(tabhost.newTabSpec("Down_Load").setIndicator("Down").setContent(intent_down));
        // 初始化课程页面
        Intent intent = new Intent(this, MuLuActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("courseId", courseId);
        intent.putExtra("courseShow", "noback");
        tabhost.addTab(tabhost.newTabSpec("Course_Shwo").setIndicator("Course").setContent(intent));
        // 初始化习题页面
        Intent intent_quiz = new Intent(this, QuizActivity.class);
        intent_quiz.putExtra("userId", userId);
        intent_quiz.putExtra("courseId", courseId);
        intent_quiz.putExtra("subjectId", subjectId);
        intent_quiz.putExtra("backQuiz", "noback");
        tabhost.addTab(tabhost.newTabSpec("Course_Quiz").setIndicator("Quiz").setContent(intent_quiz));
        // The catalog tab is shown first. The assessment tab is added afterwards, and adding it
        // does not change the selection.
        tabhost.setCurrentTabByTag("Course_Shwo");

        // 课程评估
        Intent intent_assess = new Intent(this, TeacherAssessActivity.class);
        intent_assess.putExtra("courseId", courseId);
        intent_assess.putExtra("subjectId", subjectId);
        tabhost.addTab(tabhost.newTabSpec("Course_Assess").setIndicator("Assess").setContent(intent_assess));
    }


    /**
     * Set true at the first playback start and never cleared. From then on, completion, finish and
     * lesson switches all post the watched seconds.
     */
    private boolean playflag = false;

    /**
     * 设置横竖屏模式
     */
    private int screenOrientation;


    /**
     * Sets the button image and label, requests the orientation and resizes the container in one
     * step. Any value other than 0 or 1 is only stored.
     */
    private void setScreenOrientation(int point) {
        screenOrientation = point;
        if (point == 0) {
            playScreen.setImageResource(R.drawable.iv_media_quanping);
            screenWord.setText("全屏");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setPlayViewSize(0);
        } else if (point == 1) {
            playScreen.setImageResource(R.drawable.iv_media_esc);
            screenWord.setText("退出");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setPlayViewSize(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlay: // 播放、暂停按钮点击事件
                // Ignored until the player is prepared; after that each tap switches between pause
                // and start and updates the icon and label.
                if (!isPrepared) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    isPlay = true;
                    playOp.setImageResource(R.drawable.play_strat);
                    playWord.setText("播放");
                } else {
                    // 开始播放
                    mediaPlayer.start();
                    isPlay = true;
                    playOp.setImageResource(R.drawable.play_stop);
                    playWord.setText("暂停");

                }
                break;
            case R.id.playsd: // 视频开始
                // An item of type 2 opens in the PDF viewer instead, with the extension swapped,
                // so "x/lesson.swf" becomes "x/lesson.pdf".
                if (voideoUrl != null && (type == 2)) {
                    Intent intent = new Intent();
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("videoId", videoId);
                    intent.putExtra("pdfUrl", voideoUrl.replace(".swf", ".pdf"));
                    intent.setClass(PlayVideoActivity.this, PDFActivity2.class);
                    startActivity(intent);
                    return;
                } else {
                    // The teacher info row becomes visible only after a successful course load. So
                    // the switch to the assessment tab and the prompt happen only when details are
                    // present, and radio child index 3 has to stay the assessment button.
                    if (tv_teacher_info.getVisibility() == View.VISIBLE) {
                        line1.setVisibility(View.INVISIBLE);
                        line2.setVisibility(View.INVISIBLE);
                        line4.setVisibility(View.INVISIBLE);
                        line5.setVisibility(View.VISIBLE);
                        tabhost.setCurrentTabByTag("Course_Assess");
                        ((RadioButton) radioGroup.getChildAt(3)).setChecked(true);
                        new AlertDialog.Builder(PlayVideoActivity.this)
                                .setMessage("观看课程后请完成评价，可获得积分")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
                // The network check only shows a toast and does not stop the attempt. The
                // "playMuluoneItem" broadcast is sent before the login check.
                isNetWork();
                Intent intent = new Intent("playMuluoneItem");
                sendBroadcast(intent);

                //没有登录进去，弹出要注册已经登录
                if (SharePrefUtil.getInt(Address.USER_ID) == 0) {
                    ShowUtils.showDiaLog(PlayVideoActivity.this,
                            getString(R.string.tishi), getString(R.string.nologintologin), LoginActivity.class);
                    return;
                }
                //登录,判断是否是登录进去
                if (voideoUrl != null) { //点击课程列表已经把voideoUrl 取到了
                    // Both branches run the same start sequence; the Wi-Fi setting only adds the
                    // connection check.
                    if (iswifi) {
                        if (isWifiConnected(getApplicationContext())) {
                            // Any previous counter is cancelled so that only one timer increments
                            // time, which restarts at 0. The first tick runs at delay 0, so time
                            // is already 1 right after the start.
                            if (watchTimer != null) {
                                watchTimer.cancel();
                                watchTimer = null;
                            }
                            watchTimer = new Timer();
                            time = 0;
                            watchTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    time++;
                                }
                            }, 0, 1000);
                            playflag = true;
                            isPlay = true;
                            // addPlayes reports this start immediately, and playTask repeats the
                            // report once a minute while isPlay stays true.
                            addPlayes(userId, courseId, videoId);
                            playTask(userId, courseId, videoId);
                            // The cover is hidden and the buffering spinner shown before
                            // preparing; onPrepared hides the spinner again.
                            playsd.setVisibility(View.GONE);
                            bufferProgressBar.setVisibility(View.VISIBLE);
                            // 执行初始化加载视频流
                            initPlayInfo(videoType);
                            initPlayHander();
                        } else {
                            ShowUtils.showMsg(PlayVideoActivity.this, "您设置了只能在wifi下观看");
                        }
                    } else {
                        if (watchTimer != null) {
                            watchTimer.cancel();
                            watchTimer = null;
                        }
                        watchTimer = new Timer();
                        time = 0;

                        watchTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {

                                time++;

                            }
                        }, 0, 1000);
                        playflag = true;
                        isPlay = true;
                        addPlayes(userId, courseId, videoId);
                        playTask(userId, courseId, videoId);
                        playsd.setVisibility(View.GONE);
                        bufferProgressBar.setVisibility(View.VISIBLE);
                        // 执行初始化加载视频流
                        initPlayInfo(videoType);
                        initPlayHander();
                    }
                }

                break;
            case R.id.playScreen:
                // Toggles between portrait (0) and landscape (1) using the stored orientation
                // rather than the device's actual orientation.
                if (screenOrientation == 0) {
                    setScreenOrientation(1);
                } else if (screenOrientation == 1) {
                    setScreenOrientation(0);
                }
                break;
            case R.id.playback:
                finish();
                break;
            case R.id.imageView_good:
                // Sends the stored like count plus one, so zambias of 7 sends 8. canLike turns
                // false only when the request succeeds.
                if (canLike)
                    CommitLike(Address.HOST + "webapp/app/createSugZambia", "zambias", courseId,
                            (zambias + 1), userId, 1);
                break;
            case R.id.imageView_useful:
                // Same pattern as the like button, with the useful count plus one and the
                // canMarkUseful guard.
                if (canMarkUseful)
                    CommitLike(Address.HOST + "webapp/app/createSubjUsefuls", "usefuls", courseId,
                            (usefuls + 1), userId, 1);
                break;
            case R.id.imageView_collect:
                if (SharePrefUtil.getInt(Address.USER_ID) == 0) {
                    ShowUtils.showDiaLog(PlayVideoActivity.this,
                            getString(R.string.tishi), getString(R.string.nologintologin), LoginActivity.class);
                    return;
                }
                // The dialog stays up until getVolleyDate receives a reply or fails.
                Constant.showProgressDialog(progressDialog);
                getVolleyDate(userId, courseId);
                break;
            case R.id.iv_share:
                // 分享
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //打开Android sd卡读写权限
                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.WRITE_APN_SETTINGS
                    };
                    ActivityCompat.requestPermissions(this, mPermissionList, 123);
                }
                new ShareAction(PlayVideoActivity.this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                        .addButton("share_btn_group", "share_btn_group", "home_talk_select", "home_talk_select")
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();
                break;
            case R.id.imageView_download:
                //没有登录进去，弹出要注册已经登录
                if (SharePrefUtil.getInt(Address.USER_ID) == 0) {
                    ShowUtils.showDiaLog(PlayVideoActivity.this,
                            getString(R.string.tishi), getString(R.string.nologintologin), LoginActivity.class);
                    return;
                }
                // Downloads are offered only for a purchased course; otherwise the click does
                // nothing.
                if (isok) {
                    //判断是否是已经下载下来了
                    Cursor cursor = dbUtil.hasThisFile(vodieName);
                    while (cursor.moveToNext()) {
                        if (cursor.getString(cursor.getColumnIndex("name")).equals(vodieName)) {
                            ShowUtils.showMsg(this, "文件已下载");
                            cursor.close();
                            return;
                        }
                    }
                    cursor.close();
                    // DataSet holds the queued downloads, so a name already there is not added a
                    // second time.
                    if (DataSet.hasDownloadInfo(vodieName)) {
                        ShowUtils.showMsg(this, "文件已在下载列表中");
                        return;
                    }
                    // The preference caps the queue: with a cap of 3 and 3 entries already queued,
                    // the new one is refused.
                    int select_number = SharePrefUtil.getInt("select_number");
                    if (DataSet.getDownloadInfos().size() >= select_number) {
                        ShowUtils.showMsg(this, "你下载列表的下载数量不能大于设置里的下载数量");
                        return;
                    }
                    // Creates the target file; null means no file could be made, and nothing is
                    // queued.
                    File file = Const.createFile(vodieName);
                    if (file == null) {
                        Toast.makeText(this, "添加视频失败！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The Downloader gets the same credential pair that playback uses for this
                    // video type.
                    if (videoType.equals("CC"))
                        downloader = new Downloader(voideoUrl, SharePrefUtil.getString(Address.CCAPPID), SharePrefUtil.getString(Address.CCAPPKEY));
                    else if (videoType.equals("CC2"))
                        downloader = new Downloader(voideoUrl, SharePrefUtil.getString(Address.CCAPPID2), SharePrefUtil.getString(Address.CCAPPKEY2));
                    downloader.setFile(file);
                    // The Downloader is stored under the video name, and the info record is added
                    // and saved, before the service is notified.
                    Const.set(vodieName, downloader);
                    DataSet.addDownloadInfo(new DownloadInfo(kpointId, courseId, file.toString(), videoType, voideoUrl, vodieName,
                            0, null, 100, new Date()));
                    DataSet.saveData();
                    // A running, unstopped service is told about the new entry by broadcast.
                    // Otherwise the service is started with the title, path and type as extras.
                    if (binder!=null&&!binder.isStop()){
                        Intent intent_download = new Intent("demo.service.downloading");
                        sendBroadcast(intent_download);
                    }else {
                        Intent intent_down = new Intent(this, DownloadServices.class);
                        intent_down.putExtra("title", vodieName);
                        intent_down.putExtra("path", file.getPath());
                        intent_down.putExtra("videoType", videoType);
                        startService(intent_down);
                    }
                    img_download.setImageResource(R.drawable.download2);
                    downloadWord.setText("已下载");
                    ShowUtils.showMsg(this, "已将视频加入离线下载,请前往查看!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds the course to the user's favorites, with the ids in the query string. The dialog closes
     * on success, malformed JSON and failure alike, and the star is filled only when success is
     * true.
     */
    private void getVolleyDate(int userId, int courseId) {
        MyHttpUtils2.send(this, Address.HOST + "webapp/collectioncourse?userId=" + userId + "&courseId=" + courseId, new RequestParams(), new MyResponse() {

            @Override
            public void onSuccessful(String response) {
                try {
                    Constant.exitProgressDialog(progressDialog);
                    JSONObject jsonObject = new JSONObject(response);
                    message = jsonObject.getString("message");
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        img_collect.setImageResource(R.drawable.xing_fill);
                        ShowUtils.showMsg(PlayVideoActivity.this, message);
                    } else {
                        ShowUtils.showMsg(getApplicationContext(), message);
                    }
                } catch (JSONException e1) {
                    Constant.exitProgressDialog(progressDialog);
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailed(String exception) {
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(PlayVideoActivity.this, "请检测网络状态");
            }
        });

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Exactly one underline view is made visible to mark the chosen tab. The quiz and
        // assessment tabs also run the network toast check.
        switch (checkedId) {
            case R.id.bottom_menu_show:
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                line5.setVisibility(View.INVISIBLE);

                tabhost.setCurrentTabByTag("Course_Shwo");
                break;
            case R.id.bottom_menu_quiz:
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.VISIBLE);
                line5.setVisibility(View.INVISIBLE);
                isNetWork();
                tabhost.setCurrentTabByTag("Course_Quiz");
                break;
            case R.id.bottom_menu_assess:
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line4.setVisibility(View.INVISIBLE);
                line5.setVisibility(View.VISIBLE);
                isNetWork();
                tabhost.setCurrentTabByTag("Course_Assess");
                break;

            case R.id.bottom_menu_log:
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
                line4.setVisibility(View.INVISIBLE);
                line5.setVisibility(View.INVISIBLE);
                tabhost.setCurrentTabByTag("Down_Load");
                break;
            default:
                break;
        }

    }

    /**
     * Only warns with a toast; callers carry on whether or not a network is available.
     */
    public void isNetWork() {
        boolean flag = HttpManager.isNetworkAvailable(this);

        if (!flag) {
            Toast.makeText(this, "网络不可用,请检查网络设置！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The request is issued from a new thread. Looper.prepare gives that thread a Looper, which
     * any Handler created on it requires.
     */
    public void getCourse_details(final int uid, final int cid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                String path = Address.HOST + "webapp/showcourseinfo?courseId=" + cid + "&userId=" + uid;
                initData(path);
            }
        }).start();
    }

    /**
     * The literal reply "ERROR" is treated as a timeout. Any other reply is parsed by getString,
     * after which a favorite value of 1 fills the star.
     */
    public void initData(String path) {
        MyHttpUtils2.send(this, path, new RequestParams(), new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                dataString = response;
                if (dataString.equals("ERROR")) { //网络连接超时
                    ShowUtils.showMsg(PlayVideoActivity.this, "网络连接超时，请检查网络设置！");
                    return;
                } else {
                    getString();
                    if (favorite == 1)
                        img_collect.setImageResource(R.drawable.xing_fill);
                }
            }

            @Override
            public void onFailed(String exception) {
                ShowUtils.showMsg(PlayVideoActivity.this, "请检测网络状态");
            }
        });
    }

    /**
     * Parses the course reply held in dataString. A missing mandatory key throws JSONException,
     * which skips every step after it and closes the dialog. Only zambias, usefuls, videoUrl and
     * playPosition are read inside their own try blocks, so an absent value keeps the previous
     * one.
     */
    public void getString() {
        try {
            jsonObject = new JSONObject(dataString);
            boolean sueccess = jsonObject.getBoolean("success");
            backMessage = jsonObject.getString("message");
            if (sueccess) {
                jsonObjectEntity = jsonObject.getJSONObject("entity");

                // catalogList is an array of arrays. The default lesson is
                // catalogList[0][0].childList[0], the first child of the first entry.
                array_catalogList = jsonObjectEntity.getJSONArray("catalogList");
                isok = jsonObjectEntity.getBoolean("isok");

                courseObject = jsonObjectEntity.getJSONObject("course");

                name = courseObject.getString("name");
                logo = courseObject.getString("courseLogo");
                img_share.setVisibility(View.VISIBLE);
                texttitleplay.setText(name);
                favorite = courseObject.getInt("favorite");
                try {
                    zambias = courseObject.getInt("zambias");
                } catch (Exception e) {

                }
                try {
                    usefuls = courseObject.getInt("usefuls");
                } catch (Exception e) {

                }
                zambieNum = courseObject.getInt("zambieNum");
                // A zambieNum of 0 means this user has not liked the course, so the empty icon
                // shows and liking is allowed. Any other value shows the filled icon and blocks
                // liking.
                if (zambieNum == 0) {
                    updateIcon(1, false);
                    canLike = true;
                } else {
                    updateIcon(1, true);
                    canLike = false;
                }


                // The useful icon and canMarkUseful follow usefulNum the same way: 0 allows a
                // mark.
                if (usefulNum == 0) {
                    updateIcon(2, false);
                    canMarkUseful = true;
                } else {
                    updateIcon(2, true);
                    canMarkUseful = false;
                }

                // The name, URL and ids are filled only while unset, so values set earlier by a
                // play broadcast are kept. type and videoType are always taken from the first
                // item.
                if (vodieName == null) {
                    vodieName = array_catalogList
                            .getJSONArray(0).getJSONObject(0).getJSONArray("childList").getJSONObject(0)
                            .getString("videoName");
                }
                if (voideoUrl == null) {
                    try {
                        voideoUrl = array_catalogList
                                .getJSONArray(0).getJSONObject(0).getJSONArray("childList").getJSONObject(0)
                                .getString("videoUrl");
                    } catch (Exception e) {
                    }
                }
                try {
                    lastPlayPosition = array_catalogList
                            .getJSONArray(0).getJSONObject(0).getJSONArray("childList").getJSONObject(0)
                            .getInt("playPosition");
                    // A positive saved position becomes both the resume point for onPrepared and
                    // the positionMap entry for this URL. A missing key leaves lastPlayPosition
                    // unchanged.
                    if (lastPlayPosition > 0) {
                        positionMap.put(voideoUrl, lastPlayPosition);
                    }
                } catch (Exception e) {
                }
                if (kpointId == 0) {
                    kpointId = array_catalogList
                            .getJSONArray(0).getJSONObject(0).getJSONArray("childList").getJSONObject(0)
                            .getInt("videoId");
                    videoId = array_catalogList
                            .getJSONArray(0).getJSONObject(0).getJSONArray("childList").getJSONObject(0)
                            .getInt("videoId");
                }
                type = array_catalogList
                        .getJSONArray(0).getJSONObject(0).getJSONArray("childList").getJSONObject(0)
                        .getInt("type");
                int isfree = array_catalogList
                        .getJSONArray(0).getJSONObject(0).getJSONArray("childList").getJSONObject(0)
                        .getInt("isfree");
                videoType = array_catalogList
                        .getJSONArray(0).getJSONObject(0).getJSONArray("childList").getJSONObject(0)
                        .getString("videoType");
                // Only the first teacher is shown. An empty teacherList throws, and the teacher
                // row then stays hidden.
                String teacherName = courseObject.getJSONArray("teacherList").getJSONObject(0).getString("name");
                tv_teacher_name.setText(teacherName);
                teacherId = (courseObject.getJSONArray("teacherList").getJSONObject(0).getInt("id"));
                tv_teacher_info.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (teacherId != -1) {
                            Intent intent = new Intent(PlayVideoActivity.this, TeacherDetailActivity.class);
                            intent.putExtra("teacherId", teacherId);
                            startActivity(intent);
                        }
                    }
                });
                // Making this row visible is the signal the cover click checks before switching to
                // the assessment tab.
                tv_teacher_info.setVisibility(View.VISIBLE);
            } else {
                ShowUtils.showMsg(PlayVideoActivity.this, backMessage);
            }
            Constant.exitProgressDialog(progressDialog);
        } catch (JSONException e) {
            e.printStackTrace();
            Constant.exitProgressDialog(progressDialog);
        }

    }

    /**
     * Seconds counted by watchTimer since the latest playback start; addplayersecond reports this
     * value.
     */
    private int time = 0;
    private Timer watchTimer;
    /**
     * Position in milliseconds saved when the surface is destroyed. 0 means none, and onPrepared
     * then falls back to lastPlayPosition; the value is not cleared after use.
     */
    private int pauseTime;
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() { // SeekBar拖动事件
        // Target position in milliseconds, recomputed on every bar change and applied when the
        // drag ends.
        int progress = 0;

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //当拖动到某一位置时停止拖动,调用视频移动方法
            mediaPlayer.seekTo(progress);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Converts bar units to milliseconds: with a max of 100 and a 300000 ms video, a value of
        // 25 gives 25 * 300000 / 100 = 75000. fromUser is not checked, so setProgress calls from
        // the progress handler also update this value.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress0, boolean fromUser) {
            //当拖动进度条时执行此处
            progress = progress0 * mediaPlayer.getDuration() / seekBar.getMax();
        }
    };

    //init mediaPlayer 从　surface 中获取到的画图容器，然后在播放时使用该容器
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Each time the surface changes, its buffer is fixed to the reported size and the holder
        // is attached to the player again.
        holder.setFixedSize(width, height);
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        System.out.println("Surface创建了");
        try {
            // Exceptions here are ignored. The prepare and buffering listeners are attached only
            // in this method.
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // 设置缓冲监听器
            mediaPlayer.setOnBufferingUpdateListener(this);
            // 设置播放准备监听器
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //销毁状态时判断视屏播放状态，是否暂停
        if (mediaPlayer.getCurrentPosition() < 0) {
            pauseTime = 0;
        } else {
            pauseTime = mediaPlayer.getCurrentPosition();
        }

        System.out.println("surface销毁了");
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            isPrepared = false;
        }
    }

    /*
     * 播放错误处理：此处为ＵＩ线程！
     */
    private Handler alertHandler = new Handler() {
        // Created for each error dialog shown; confirming the dialog finishes the activity.
        AlertDialog.Builder builder;
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击结束操作
                finish();
            }
        };

        @Override
        public void handleMessage(Message msg) {
            // Only the three known SDK error codes produce a dialog; any other code shows nothing.
            String message = "";
            boolean isSystemError = false;
            if (ErrorCode.INVALID_REQUEST.Value() == msg.what) //播放地址错误
                message = "视频处理中,请稍后观看";
            else if (ErrorCode.NETWORK_ERROR.Value() == msg.what)//网路状态错误
                message = "无法播放此视频，请检查网络状态";
            else if (ErrorCode.PROCESS_FAIL.Value() == msg.what)//处理失败
                message = "无法播放此视频，请检查帐户信息";
            else {//主要系统错误
                isSystemError = true;
            }
            if (!isSystemError) {
                builder = new AlertDialog.Builder(PlayVideoActivity.this);
                builder.setTitle("提示").setMessage(message).setPositiveButton("OK", onClickListener).setCancelable(false).show();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Forwards the error code to alertHandler as msg.what so the dialog is built in
        // handleMessage. Returning false reports the error to the player as not handled.
        Message msg = new Message();
        msg.what = what;
        alertHandler.sendMessage(msg);
        return false;
    }

    /*
     * 播放前缓冲完成
     */
    private boolean isPrepared;

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts before the seek, and pauseTime takes priority: a pauseTime of 42000
        // seeks to 42 s even if lastPlayPosition is 90000.
        isPrepared = true;
        // 开始播放
        mediaPlayer.start();
        // 续播
        if (pauseTime != 0) {
            //上次暂停位置大于0,那么从上次暂停位置后播放视屏
            mediaPlayer.seekTo(pauseTime);
        } else if (lastPlayPosition > 0) {
            //上次退出播放时位置>0,则从上次停留位置播放
            mediaPlayer.seekTo(lastPlayPosition);
        }
        // The duration is known only after prepare, so the total-time label is set here rather
        // than before.
        bufferProgressBar.setVisibility(View.GONE);
        videoDuration.setText(ParamsUtil.millsecondsToStr(mediaPlayer.getDuration()));
    }

    /*
     * 监听网络缓冲情况
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Reports a play with videoId sent as kpointId. The result is ignored, so a failed report is
     * not retried.
     */
    public void addPlayes(int userId, int courseId, int videoId) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("courseId", courseId + "");
        params.addBodyParameter("kpointId", videoId + "");
        params.addBodyParameter("userId", userId + "");
        MyHttpUtils2.send(this, Address.HOST + "/webapp/couser/playertimes", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {

            }

            @Override
            public void onFailed(String exception) {

            }
        });


    }

    @Override
    protected void onStop() {
        super.onStop();
        // isPlay stays true, so the minute report thread keeps running while the activity is
        // hidden; the latest position is uploaded.
        isPlay = true;
        upLoadPlayPosition();
    }

    @Override
    protected void onDestroy() {
        // isPlay set false lets the report thread leave its loop after its current sleep.
        // Cancelling timer ends all progress tasks, and the upload sends the last position the
        // handler stored.
        DemoApplication.app.removeStack(this);
        super.onDestroy();
        unregisterReceiver(myRecive);
        isPlay = false;
        timer.cancel();
        if (watchTimer != null) {
            watchTimer.cancel();
            watchTimer = null;
        }
        upLoadPlayPosition();
        Log.i(TAG, "onDestroy: ");
    }

    private boolean canLike = true;
    private boolean canMarkUseful = true;

    // 跟新图标
    private void updateIcon(int type, boolean isgood) {
        // Type 1 is the like icon and any other value is the useful icon; isgood picks the filled
        // image.
        if (type == 1) {
            if (isgood) {
                img_good.setImageResource(R.drawable.zan2);
            } else {
                img_good.setImageResource(R.drawable.zan1);
            }
        } else {
            if (isgood) {
                img_useful.setImageResource(R.drawable.youyong2);
            } else {
                img_useful.setImageResource(R.drawable.youyong1);
            }
        }

    }

    // 课程点赞
    private void CommitLike(String url, final String types, int subjectId, final int number, int userId, int type) {
        // types is both the name of the count field and the switch for which icon to update. The
        // subjectId parameter is sent as subjId, with callers passing courseId. Failures are
        // ignored, so the button stays enabled for another try.
        RequestParams params = new RequestParams();
        params.addBodyParameter("subjId", subjectId + "");
        params.addBodyParameter(types, number + "");// 点赞数
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("userId", userId + "");
        MyHttpUtils2.send(this, url, params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                if (types.equals("zambias")) {
                    updateIcon(1, true);
                    canLike = false;
                    ShowUtils.showMsg(getApplicationContext(), "点赞成功");
                }
                if (types.equals("usefuls")) {
                    updateIcon(2, true);
                    canMarkUseful = false;
                    ShowUtils.showMsg(getApplicationContext(), "感谢您为该课程点击了有用");

                }

            }

            @Override
            public void onFailed(String exception) {

            }
        });


    }

    /**
     * Asks only about the Wi-Fi network, through getNetworkInfo(TYPE_WIFI).
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        // The cover is shown on every resume, so after the surface was destroyed the user taps it
        // to prepare again. The time label shows the saved pauseTime.
        playsd.setVisibility(View.VISIBLE);
        playDuration.setText(ParamsUtil.millsecondsToStr(pauseTime));
    }

    @Override
    public void finish() {
        // Every finish path, including the back button, the error dialog and the link error
        // dialog, first posts the watched seconds once playback has started.
        if (playflag) {
            System.out.println("观看了" + time + "秒");
            addplayersecond(time);
        }
        super.finish();
    }

    /**
     * Posts the seconds counter with videoId as kpointId; the response is ignored.
     */
    public void addplayersecond(int second) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId + "");
        params.addBodyParameter("courseId", courseId + "");
        params.addBodyParameter("kpointId", videoId + "");
        params.addBodyParameter("second", second + "");
        MyHttpUtils2.send(PlayVideoActivity.this, Address.HOST + "webapp/couser/addplayersecond", params, new MyResponse() {

            @Override
            public void onSuccessful(String response) {
            }

            @Override
            public void onFailed(String exception) {
            }
        });

    }


    /**
     * The reporting thread most recently started by playTask; it loops while isPlay stays true.
     */
    private Thread playTaskThread;

    private Thread getPlayTaskThread(final int userId, final int courseId, final int videoId) {
        return new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // 沉睡1分钟
                    while (isPlay) {
                        // The thread sleeps before reporting, so the first periodic report comes a
                        // minute after the immediate one from addPlayes. isPlay is checked again
                        // after waking, so no report is sent once it has turned false.
                        Thread.sleep(60 * 1000);
                        if (isPlay) {
                            addPlayes(userId, courseId, videoId);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    //发生异常重新启动线程
                    playTask(userId, courseId, videoId);
                }

            }
        });
    }

    private void playTask(int userId, int courseId, int videoId) {
        // A new thread is started only when none is alive. If one is running it is interrupted
        // instead, and the ids passed to this call are not used.
        if (playTaskThread != null && playTaskThread.isAlive()) {
            playTaskThread.interrupt();
        } else {
            playTaskThread = getPlayTaskThread(userId, courseId, videoId);
            playTaskThread.start();
        }
    }

    class MyRecive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A "play" broadcast switches lessons. The outgoing lesson's seconds and position are
            // reported, and its position is kept in positionMap, before the new extras replace the
            // fields.
            if (action.equals("play")) {
                if (playflag) {
                    System.out.println("观看了" + time + "秒");
                    addplayersecond(time);
                }
                /*====记录播放位置=====*/
                if (currentPlayPosition > 0) {
                    positionMap.put(voideoUrl, currentPlayPosition);
                }
                upLoadPlayPosition();
                vodieName = intent.getStringExtra("name");
                voideoUrl = intent.getStringExtra("URL");
                // Missing id extras become -1.
                kpointId = intent.getIntExtra("kpointId", -1);
                videoId = intent.getIntExtra("videoId", -1);
                videoType = intent.getStringExtra("videoType");
                // A position from this session wins over the broadcast's playPosition: a lesson
                // left at 30000 ms resumes there even if the extra says 10000.
                if (positionMap.containsKey(voideoUrl)) {
                    lastPlayPosition = positionMap.get(voideoUrl);
                } else {
                    lastPlayPosition = intent.getIntExtra("playPosition", 0);
                }
                // Runs the same start sequence as the cover click; a null URL shows a message
                // instead.
                if (voideoUrl != null) {
                    if (iswifi) {
                        if (isWifiConnected(getApplicationContext())) {

                            if (watchTimer != null) {
                                watchTimer.cancel();
                                watchTimer = null;
                            }
                            watchTimer = new Timer();
                            time = 0;
                            watchTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    time++;
                                }
                            }, 0, 1000);
                            playflag = true;
                            isPlay = true;
                            addPlayes(userId, courseId, videoId);
                            playTask(userId, courseId, videoId);
                            playsd.setVisibility(View.GONE);
                            bufferProgressBar.setVisibility(View.VISIBLE);
                            // 执行初始化加载视频流
                            initPlayInfo(videoType);
                            initPlayHander();
                        } else {
                            ShowUtils.showMsg(PlayVideoActivity.this, "您设置了只能在wifi下观看");
                        }
                    } else {
                        if (watchTimer != null) {
                            watchTimer.cancel();
                            watchTimer = null;
                        }
                        watchTimer = new Timer();
                        time = 0;
                        watchTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                time++;
                            }

                        }, 0, 1000);
                        playflag = true;
                        isPlay = true;
                        addPlayes(userId, courseId, videoId);
                        playTask(userId, courseId, videoId);
                        playsd.setVisibility(View.GONE);
                        bufferProgressBar.setVisibility(View.VISIBLE);
                        // 执行初始化加载视频流
                        initPlayInfo(videoType);
                        initPlayHander();
                    }

                } else {
                    ShowUtils.showMsg(PlayVideoActivity.this, "此视频无法播放");
                }

            } else if (action.equals("purchase_ok")) {// 购买课程
                // Only sets isok, which enables downloads; nothing on screen changes.
                isok = true;
            }

        }

    }

    private MyRecive myRecive;


    private void upLoadPlayPosition() {
        // Skipped while the position is 0. Otherwise the position is sent in milliseconds under
        // the field "second", for example 95000 for 1 min 35 s.
        if(currentPlayPosition==0)
            return;
        RequestParams params = new RequestParams();
        params.addBodyParameter("courseId", String.valueOf(courseId));
        params.addBodyParameter("userId", String.valueOf(userId));
        params.addBodyParameter("kpointId", String.valueOf(videoId));
        params.addBodyParameter("second", String.valueOf(currentPlayPosition));
        MyHttpUtils2.send(this, Address.HOST + "/webapp/couser/addplayerposition", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
            }

            @Override
            public void onFailed(String exception) {
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share API so its share callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // A null platform means the custom board button was tapped, and its keyword opens
            // ShareTypeActivity. Real platforms get a web link to the course, with the course logo
            // as the thumbnail.
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("share_btn_group")) {
                    Intent intent = new Intent(PlayVideoActivity.this, ShareTypeActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("logo", logo);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("subjectId", subjectId);
                    startActivity(intent);
                }
            } else {
                UMImage umImage = new UMImage(PlayVideoActivity.this, Address.IMAGE_NET + logo);
                String shareUrl = Address.HOST + "/appshare?courseId=" + courseId + "&subjectId=" + subjectId;
                String desc = "分享了一个<课程>给您，记得要看哦！";
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(desc);
                web.setThumb(umImage);
                web.setDescription(name);
                new ShareAction(PlayVideoActivity.this).setPlatform(share_media).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ShowUtils.showMsg(PlayVideoActivity.this, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ShowUtils.showMsg(PlayVideoActivity.this, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).withMedia(web).share();

            }
        }
    };

    //监听音量滑动条的变化.
    VerticalSeekBar.OnSeekBarChangeListener seekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(VerticalSeekBar verticalseekbar) {
        }

        @Override
        public void onStartTrackingTouch(VerticalSeekBar verticalseekbar) {
        }

        @Override
        public void onProgressChanged(VerticalSeekBar verticalseekbar, int progress, boolean flag) {
            //更新系统当前音量大小
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            currentVolume = progress;
        }
    };

}
