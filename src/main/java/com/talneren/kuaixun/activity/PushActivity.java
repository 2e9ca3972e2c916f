/*
 * Runs the live-push screen: onCreate binds the views, then init() reads the DWPushConfig passed
 * in the intent, sets orientation and the popup windows, and starts the shared DWPushSession with
 * a status listener that recolours mStatusText. Seek bars for volume and the three beauty levels
 * feed the session. The level fields are shared across listeners because setBeautifulLevel always
 * takes all three values. Lifecycle callbacks forward to the session. Back presses and taps walk
 * through the popup windows before the stop-push confirmation dialog closes the activity.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.push.core.DWPushConfig;
import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.core.listener.DWOnPushStatusListener;
import com.bokecc.sdk.mobile.push.view.DWTextureView;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.DensityUtil;
import com.talneren.kuaixun.utils.ShowUtils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class PushActivity extends Activity implements View.OnClickListener {
	/**
	 * Intent extra key under which the caller puts the serializable DWPushConfig read in init().
	 */
	public static final String KEY_PUSH_CONFIG = "cc_demo_push_config";
    /** 推流控制句柄*/
    private DWPushSession mPushSession;
    /** 页面元素*/
    private TextView mStatusText,mUsername,mWatchCount,mBeautiful,mFlashlight,mSwitchCamera;
    private ImageView mHandleBtn,mVolumeBtn;
    private DWTextureView mGLSurfaceView;
    private FrameLayout mFrameLayout;
    private RelativeLayout mHandleView,mVolumeView;
    private LinearLayout mBeautifulView;
    private DiscreteSeekBar mSkinBlurSeek,mWhiteSeek,mPinkSeek,mVolumeSeek;
    /**
     * Status text colours by index: 0 white for closed, 1 yellow for reconnecting, 2 green for
     * connected, 3 orange for disconnected, 4 red for failed.
     */
    private int[] colors = new int[]{
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#FFFF00"),
            Color.parseColor("#00FF00"),
            Color.parseColor("#EE9A00"),
            Color.parseColor("#FF0000")};
    private ImageView close;
    /**
     * Built once in initStopWindow; both the close button and a back press with no popup open call
     * show() on it.
     */
    private AlertDialog.Builder mExitPopup;
    /** 磨皮美白level*/
    private int mSkinLevel = 1;
    /**
     * Like mSkinLevel, overwritten with the session's value in initVolumeAndBeautifulProgress
     * before any bar listener can read it.
     */
    private int mPinkLevel = 1;
    private int mWhiteLevel = 1;
    /**
     * Shown before start and dismissed by the success, failure, reconnect and close callbacks; the
     * disconnect callback leaves it as it is.
     */
    private ProgressDialog progressDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        mStatusText =  (TextView)findViewById(R.id.id_push_status);
        mHandleBtn =  (ImageView)findViewById(R.id.id_push_handle);
        mVolumeBtn =  (ImageView)findViewById(R.id.id_push_volume);
        mGLSurfaceView = (DWTextureView) findViewById(R.id.id_push_gl_surface);
        mFrameLayout =  (FrameLayout)findViewById(R.id.id_push_temp_frame);
        mHandleView =  (RelativeLayout)findViewById(R.id.id_push_handle_window);
        mBeautifulView = (LinearLayout)findViewById(R.id.id_push_beautiful_window);
        mSkinBlurSeek =  (DiscreteSeekBar)findViewById(R.id.id_beautiful_skin);
        mWhiteSeek =(DiscreteSeekBar)findViewById(R.id.id_beautiful_white);
        mPinkSeek =  (DiscreteSeekBar)findViewById(R.id.id_beautiful_pink);
        mVolumeView =  (RelativeLayout)findViewById(R.id.id_push_volume_window);
        mVolumeSeek =  (DiscreteSeekBar)findViewById(R.id.id_volume_seek);
        mBeautiful =  (TextView)findViewById(R.id.id_handle_beautiful);
        mFlashlight =  (TextView)findViewById(R.id.id_handle_flashlight);
        mSwitchCamera =  (TextView)findViewById(R.id.id_handle_camera);
        mUsername =  (TextView)findViewById(R.id.id_push_username);
        mWatchCount =  (TextView)findViewById(R.id.id_push_watch_count);
        close = (ImageView)findViewById(R.id.id_push_close);
		// Every view field must be bound before this call, since init dereferences them all.
		init();
	}

    /**
     * 初始化控件
     * */
	private void init() {
        // 设置横竖屏模式，常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 获取页面传递配置
		DWPushConfig config = (DWPushConfig) getIntent().getSerializableExtra(KEY_PUSH_CONFIG);
        // Any value other than 1 gives landscape, not only 0.
        if (config.orientation == 1) {// 1:竖屏, 0横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // 显示、隐藏控件/窗口
        mHandleView.setVisibility(View.GONE);
        mBeautifulView.setVisibility(View.GONE);
        mVolumeView.setVisibility(View.GONE);
        // Clickable windows consume taps on their own area, so those taps are not passed on to
        // views behind them.
        mBeautifulView.setClickable(true);
        mVolumeView.setClickable(true);
        // 点击事件
        close.setOnClickListener(this);
        mFlashlight.setOnClickListener(this);
        mSwitchCamera.setOnClickListener(this);
        mUsername.setOnClickListener(this);
        mWatchCount.setOnClickListener(this);
        mBeautiful.setOnClickListener(this);
        mHandleBtn.setOnClickListener(this);
        mVolumeBtn.setOnClickListener(this);
        mFrameLayout.setOnClickListener(this);
        // 设置控件参数属性
        RelativeLayout.LayoutParams bl = (RelativeLayout.LayoutParams) mBeautifulView.getLayoutParams();
        // Both popup windows get a fixed 300dp width, converted to pixels for the current screen
        // density.
        bl.width = DensityUtil.dp2px(this, 300);
        mBeautifulView.setLayoutParams(bl);
        RelativeLayout.LayoutParams vl = (RelativeLayout.LayoutParams) mVolumeView.getLayoutParams();
        vl.width = DensityUtil.dp2px(this, 300);
        mVolumeView.setLayoutParams(vl);
        // 创建推流句柄
        mPushSession = DWPushSession.getInstance();
        // 初始化 音量、美白,美颜参数值(SDK内部默认值)
        initVolumeAndBeautifulProgress();
        // 推流
        progressDialog = new ProgressDialog(this);
        // Blocks the screen while connecting; the dialog closes on the first callback that calls
        // exitProgressDialog.
        Constant.showProgressDialog(progressDialog);
        mPushSession.setTextureView(mGLSurfaceView);
        // Status callbacks update mStatusText with the colours array: for example, a failure sets
        // colours[4] and the failure text and shows the SDK message.
        mPushSession.start(this, config, new DWOnPushStatusListener() {
            @Override
            public void onConfigMessage(String json) {
            }

            @Override
            public void onSuccessed() {
                Constant.exitProgressDialog(progressDialog);
                mStatusText.setTextColor(colors[2]);
                mStatusText.setText("连接成功");
            }

            @Override
            public void onFailed(String message) {
                Constant.exitProgressDialog(progressDialog);
                mStatusText.setTextColor(colors[4]);
                mStatusText.setText("连接失败");
                ShowUtils.showMsg(PushActivity.this,message);
            }

            @Override
            public void onDisconnected() {
                mStatusText.setTextColor(colors[3]);
                mStatusText.setText("连接断开");
            }

            @Override
            public void onReconnect() {
                Constant.exitProgressDialog(progressDialog);
                mStatusText.setTextColor(colors[1]);
                mStatusText.setText("正在重连");
            }

            @Override
            public void onClosed(int code) {
                Constant.exitProgressDialog(progressDialog);
                mStatusText.setTextColor(colors[0]);
                mStatusText.setText("连接关闭");
                // Only close code 1 ends the screen; other codes just show the closed status.
                if (code == 1) {
                    ShowUtils.showMsg(PushActivity.this,"心跳服务停止,连接关闭");
                    finish();
                }
            }
        });
        // 音量控制
        mVolumeSeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // On release the bar's final progress is sent again, so the last drag value
                // reaches the session.
                mPushSession.updateVolume(seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value,
                    boolean fromUser) {
                mPushSession.updateVolume(value);
            }
        });
        // 美颜
        mSkinBlurSeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Each beauty bar stores its own level and then resends all three. This keeps the
                // two untouched levels at their last values.
                mSkinLevel = seekBar.getProgress();
                mPushSession.setBeautifulLevel(mWhiteLevel, mSkinLevel, mPinkLevel);
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value,
                    boolean fromUser) {
                mSkinLevel = seekBar.getProgress();
                mPushSession.setBeautifulLevel(mWhiteLevel, mSkinLevel, mPinkLevel);
            }
        });
        mWhiteSeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                mWhiteLevel = seekBar.getProgress();
                mPushSession.setBeautifulLevel(mWhiteLevel, mSkinLevel, mPinkLevel);
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value,
                    boolean fromUser) {
                mWhiteLevel = seekBar.getProgress();
                mPushSession.setBeautifulLevel(mWhiteLevel, mSkinLevel, mPinkLevel);
            }
        });
        mPinkSeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                mPinkLevel = seekBar.getProgress();
                mPushSession.setBeautifulLevel(mWhiteLevel, mSkinLevel, mPinkLevel);
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value,
                    boolean fromUser) {
                mPinkLevel = seekBar.getProgress();
                mPushSession.setBeautifulLevel(mWhiteLevel, mSkinLevel, mPinkLevel);
            }
        });
        // Must run before the user can press back or close, since both call mExitPopup.show().
        initStopWindow();
	}

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Pause and resume are forwarded to the session so it follows the activity's visibility.
        mPushSession.onResume(true);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        mPushSession.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the activity also stops the session, so leaving the screen ends the push even
        // without the confirm dialog.
        mPushSession.stop();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPushSession.onDestory();
    }
    /**
     * 初始化 停止推流确认窗
     * */
    private void initStopWindow() {
        // Each show() on this builder creates a new dialog. "Cancel" only dismisses it, and "OK"
        // finishes the activity, which then reaches onStop and onDestroy.
        mExitPopup = new AlertDialog.Builder(PushActivity.this);
        mExitPopup.setTitle("停止直播");
        mExitPopup.setNegativeButton(
                "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mExitPopup.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing drives the lifecycle methods above, which stop and then release the
                // session.
                PushActivity.this.finish();
            }
        });
    }
    /**
     * 初始化音量,美白,美颜进度条
     * */
    private void initVolumeAndBeautifulProgress() {
        // Bars and level fields take the session's current values, so the UI and the levels a bar
        // sends match the SDK state instead of the fields' starting value of 1.
        mVolumeSeek.setProgress(mPushSession.getVolume());
        // Runs before any bar listener is attached in init, so these setProgress calls cannot push
        // values back into the session.
        mWhiteSeek.setProgress(mPushSession.getWhiteLevel());
        mPinkSeek.setProgress(mPushSession.getPinkLevel());
        mSkinBlurSeek.setProgress(mPushSession.getSkinBlurLevel());
        // The level fields are read back too, so the first bar moved sends the SDK's own values
        // for the other two levels instead of 1.
        mWhiteLevel = mPushSession.getWhiteLevel();
        mPinkLevel = mPushSession.getPinkLevel();
        mSkinLevel = mPushSession.getSkinBlurLevel();
    }
    /**
     * 隐藏控制窗口
     * */
    private void dismissHandle() {
    	// Hiding the handle window also hides the full-screen frame and switches the button icon
    	// back to its open state.
    	mHandleBtn.setImageResource(R.drawable.push_handle_open);
        mFrameLayout.setVisibility(View.GONE);
    	mHandleView.setVisibility(View.GONE);
    }
    /**
     * 显示控制窗口
     * */
    private void showHandle() {
    	// The frame is shown with the window; tapping it later closes every popup at once.
    	mHandleBtn.setImageResource(R.drawable.push_handle_close);
    	mHandleView.setVisibility(View.VISIBLE);
        mFrameLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 隐藏美颜窗口
     * */
    private void dismissBeautiful() {
    	// Only the window is hidden; mFrameLayout is left as it is.
    	mBeautifulView.setVisibility(View.GONE);
    }
    /**
     * 显示美颜窗口
     * */
    private void showBeautiful() {
    	mBeautifulView.setVisibility(View.VISIBLE);
        mFrameLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 显示音量窗口
     * */
    private void showVolume() {
    	mVolumeView.setVisibility(View.VISIBLE);
        mFrameLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 隐藏音量窗口
     * */
    private void dismissVolume() {
    	// Unlike dismissBeautiful, this also hides the frame.
    	mVolumeView.setVisibility(View.GONE);
        mFrameLayout.setVisibility(View.GONE);
    }
    /**
     * 更新连接状态
     * @param color 状态文字颜色值
     * @param text  状态文字描述
     * */
    private void updateStatus(int color, String text) {
        // Does nothing if the status view is not bound yet.
        if (mStatusText != null) {
            mStatusText.setTextColor(color);
            mStatusText.setText(text);
        }
    }
    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
    	// Each back press closes at most one popup, checked in a fixed order: handle, beauty,
    	// volume. Only when none is visible does it ask whether to stop the live push.
    	if(mHandleView.getVisibility() == View.VISIBLE){
    		dismissHandle();
    	}else{
        	if(mBeautifulView.getVisibility() == View.VISIBLE){
        		dismissBeautiful();
        	}else{
        		if(mVolumeView.getVisibility() == View.VISIBLE){
        			dismissVolume();
        		}else{
        			mExitPopup.show();
        		}
        	}
    	}
    }
    /** 
     * 统一点击事件
     */
    @Override
    public void onClick(View v) {
        // Handle actions close the handle window first. The frame case closes all three popups.
        switch (v.getId()) {
            case R.id.id_push_close:
                mExitPopup.show();
                break;
            case R.id.id_handle_flashlight:
            	dismissHandle();
                mPushSession.toggleFlashlight();
                break;
            case R.id.id_handle_camera:
            	dismissHandle();
                mPushSession.switchCamera();
                break;
            case R.id.id_push_handle:
            	showHandle();
                break;
            case R.id.id_handle_beautiful:
            	// Order matters: dismissHandle hides the frame, then showBeautiful makes it
            	// visible again, so the beauty window ends with the frame behind it.
            	dismissHandle();
            	showBeautiful();
                break;
            case R.id.id_push_volume:
            	showVolume();
                break;
            case R.id.id_push_temp_frame:
            	dismissHandle();
            	dismissBeautiful();
            	dismissVolume();
            	break;
        }
    }
}
