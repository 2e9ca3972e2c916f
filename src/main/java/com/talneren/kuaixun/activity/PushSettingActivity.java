/*
 * Collects live-push settings (bitrate, frame rate, orientation and camera) on one screen and
 * starts PushActivity with a DWPushConfig built from them. onCreate finds the views, measures the
 * slider track and attaches listeners. onResume then reads the recommended RTMP node and the
 * maximum bitrate from the DWPushSession singleton and resets every control to its default, so
 * choices are reset on each return to this screen. The slider listeners keep the bitrate and fps
 * fields in step with bar progress and slide a value label along the track. The radio listeners
 * record which child is checked. Leaving by the back row or the system back key calls exit on the
 * session.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.push.core.DWPushConfig;
import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.entity.SpeedRtmpNode;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.SystemBarTintManager;

import java.util.List;

/**
 * 推流配置参数页面
 */
public class PushSettingActivity extends Activity implements View.OnClickListener {

    /**
     * Ranges from 100 to maxBitrate; the bitrate bar's progress is this value minus 100.
     */
    private int bitrate; // 比特率
    /**
     * Ranges from 20 to 30; the fps bar's progress is this value minus 20.
     */
    private int fps; // 帧率

    /**
     * Read from the session in onResume; the bitrate bar's max is this minus 100.
     */
    private int maxBitrate;
    /**
     * The node's own index taken from the recommended entry, not the list position; passed to
     * rtmpNodeIndex when pushing.
     */
    private int index;

    private RadioGroup mDirectionGroup;
    private RadioGroup mCameraGroup;

    private SeekBar mBitrateBar;
    private SeekBar mFpsBar;

    /**
     * Usable track width in pixels, used to turn a progress fraction into a label offset.
     */
    private int mSeekBarLen = 0;
    /**
     * Base left margin of the value labels, read once from the fps label and reused for both
     * labels.
     */
    private int mLeftMargin = 0;

    private TextView mMinBitrate;
    private TextView mMaxBitrate;
    private TextView mMinFps;
    private TextView mMaxFps;
    private TextView mRealtimeFps;
    private TextView mRealtimeBitrate;
    private LinearLayout back;
    private RelativeLayout.LayoutParams mFpsParams;
    private RelativeLayout.LayoutParams mBitrateParams;

    // 默认数据
    private int mDirection = 0;
    /**
     * 0 means the first radio button is checked; startPush inverts this when building the config.
     */
    private int mCameraType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        initViews();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate, so the views and layout params used by initDefaultData already
        // exist.
        super.onResume();
        // 获取开播的参数信息
        List<SpeedRtmpNode> rtmpNodes = DWPushSession.getInstance().getRtmpNodes();
        int recommendIndex = DWPushSession.getInstance().getRecommendIndex();
        // The recommended position picks an entry from the node list, and that entry's own index
        // is what the config needs.
        index = rtmpNodes.get(recommendIndex).getIndex();
        maxBitrate = DWPushSession.getInstance().getMaxBitrate();
        // 默认数据设置
        initDefaultData();
    }

    private void initViews() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
        }

        mMinBitrate = (TextView) findViewById(R.id.id_min_bitrate_tv);
        mMaxBitrate = (TextView) findViewById(R.id.id_max_bitrate_tv);
        mMinFps = (TextView) findViewById(R.id.id_min_fps_tv);
        mMaxFps = (TextView) findViewById(R.id.id_max_fps_tv);
        mRealtimeFps = (TextView) findViewById(R.id.id_realtime_fps_tv);
        mRealtimeBitrate = (TextView) findViewById(R.id.id_realtime_bitrate_tv);
        mDirectionGroup = (RadioGroup) findViewById(R.id.id_direction_rg);
        mCameraGroup = (RadioGroup) findViewById(R.id.id_camera_rg);
        mBitrateBar = (SeekBar) findViewById(R.id.id_bitrate_sb);
        mFpsBar = (SeekBar) findViewById(R.id.id_fps_sb);
        Button mStartPushBtn = (Button) findViewById(R.id.id_start_push_btn);
        back = (LinearLayout) findViewById(R.id.ll_back);

        // 计算SeekBar滚动条的长度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width minus a 30dp inset on each side; for example, 1080px at density 3 gives
        // 1080 - 2 * 90 = 900px.
        mSeekBarLen = dm.widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()) * 2;

        mFpsParams = (RelativeLayout.LayoutParams) mRealtimeFps.getLayoutParams();
        mBitrateParams = (RelativeLayout.LayoutParams) mRealtimeBitrate.getLayoutParams();
        // Both labels share the fps label's layout margin as their starting point.
        mLeftMargin = mFpsParams.leftMargin;

        mDirectionGroup.setOnCheckedChangeListener(mDirectionCheckedChangeListener);
        mCameraGroup.setOnCheckedChangeListener(mCameraCheckedChangeListener);
        mBitrateBar.setOnSeekBarChangeListener(mBitrateChangeListener);
        mFpsBar.setOnSeekBarChangeListener(mFpsChangeListener);
        back.setOnClickListener(this);
        mStartPushBtn.setOnClickListener(this);
    }

    private void initDefaultData() {
        // Progress 0 stands for bitrate 100; with maxBitrate 1000 the bar runs from 0 to 900.
        mBitrateBar.setMax(maxBitrate - 100);
        // Places the label at the default's progress of 200, i.e. 200/max of the track; with a
        // 900px track and max 900 that is 200px past the base margin.
        mBitrateParams.leftMargin = mLeftMargin + (int) (mSeekBarLen * 1.0 / mBitrateBar.getMax() * 200);
        mRealtimeBitrate.setText("300");
        mRealtimeBitrate.setLayoutParams(mBitrateParams);
        mMinBitrate.setText("100");
        mMaxBitrate.setText("" + maxBitrate);
        bitrate = 300;
        // If this changes the progress, the bitrate listener also runs and recomputes the same
        // label position and text.
        mBitrateBar.setProgress(bitrate - 100);

        // Progress 0..10 maps to 20..30 fps; the default of 25 is progress 5, so the label sits at
        // half the track.
        mFpsBar.setMax(10);
        mMinFps.setText("20");
        mMaxFps.setText("30");
        mFpsParams.leftMargin = mLeftMargin + mSeekBarLen / 2;
        mRealtimeFps.setText("25");
        mRealtimeFps.setLayoutParams(mFpsParams);
        fps = 25;
        mFpsBar.setProgress(fps - 20);

        ((RadioButton) mDirectionGroup.getChildAt(0)).setChecked(true);
        ((RadioButton) mCameraGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_start_push_btn:
                // 开始推流初始化
                startPush();
                break;
            case R.id.ll_back:
                // The session is exited before the screen closes, the same as in onBackPressed.
                DWPushSession.getInstance().exit();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 开播
     */
    private void startPush() {
        Intent startPush = new Intent(this, PushActivity.class);
        Bundle bundle = new Bundle();

        DWPushConfig.DWPushConfigBuilder builder = new DWPushConfig.DWPushConfigBuilder();
        // 根据客户参数配置，构建直播配置信息
        DWPushConfig pushConfig = builder.fps(fps)
                .bitrate(bitrate)
                .orientation(mDirection == 0 ? 1 : 0)
                .cameraType(mCameraType == 0 ? 1 : 0)
                .rtmpNodeIndex(index).build();

        // The built config travels to PushActivity as a Serializable extra under this key.
        bundle.putSerializable("cc_demo_push_config", pushConfig);
        startPush.putExtras(bundle);
        startActivity(startPush);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DWPushSession.getInstance().exit();
    }

    private RadioGroup.OnCheckedChangeListener mDirectionCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Finds the position of the checked child; it stays -1 if none is checked.
            int radioButtonId = -1;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                RadioButton rb = (RadioButton) group.getChildAt(i);
                if (rb.isChecked()) {
                    radioButtonId = i;
                    break;
                }
            }

            // Any position other than 0, including -1, is stored as 1.
            mDirection = radioButtonId == 0 ? 0 : 1;
        }
    };

    private RadioGroup.OnCheckedChangeListener mCameraCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int radioButtonId = -1;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                RadioButton rb = (RadioButton) group.getChildAt(i);
                if (rb.isChecked()) {
                    radioButtonId = i;
                    break;
                }
            }

            // Same mapping as the direction group: position 0 gives 0, anything else gives 1.
            mCameraType = radioButtonId == 0 ? 0 : 1;
        }
    };

    private SeekBar.OnSeekBarChangeListener mBitrateChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            bitrate = seekBar.getProgress() + 100;
            // The label offset is (bitrate - 100) / (maxBitrate - 100) of the track; bitrate 550
            // with max 1000 on a 900px track gives 450/900 * 900 = 450px.
            mBitrateParams.leftMargin = mLeftMargin + (int) ((bitrate - 100) / ((maxBitrate - 100) * 1.0) * mSeekBarLen);
            mRealtimeBitrate.setLayoutParams(mBitrateParams);
            mRealtimeBitrate.setText("" + bitrate);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Sets the same value already assigned during onProgressChanged.
            bitrate = seekBar.getProgress() + 100;
        }
    };

    private SeekBar.OnSeekBarChangeListener mFpsChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            fps = seekBar.getProgress() + 20;
            // The offset is a tenth of the track per fps step; fps 27 on a 900px track gives 7/10
            // * 900 = 630px.
            mFpsParams.leftMargin = mLeftMargin + (int) ((fps - 20) / 10.0 * mSeekBarLen);
            mRealtimeFps.setLayoutParams(mFpsParams);
            mRealtimeFps.setText("" + fps);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            fps = seekBar.getProgress() + 20;
        }
    };

    @SuppressLint("InlinedApi")
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is set or cleared; the other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
