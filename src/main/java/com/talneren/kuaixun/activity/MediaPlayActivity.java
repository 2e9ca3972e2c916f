/*
 * Plays one video on a SurfaceView, either from a local file or through the CC player using the
 * app id and key stored in preferences for the given video type. onCreate wires the controls,
 * builds the player with its prepared, error and completion listeners, starts asynchronous
 * preparation and starts a one-second timer. Once onPrepared sets isPrepared, the timer's ticks
 * reach a main-thread handler that moves the time label and seek bar. onDestroy stops the timer
 * and handler before releasing the player.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.ParamsUtil;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放一个视频：URL为CC视频id，videoType为"CC"或"CC2"（决定用哪组CC账号）；
 * path为已下载视频的本地文件（我的下载），有path时播放该文件
 */
public class MediaPlayActivity extends Activity implements View.OnClickListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, SurfaceHolder.Callback {
	private ImageView playOp;//播放暂停按钮
	private TextView playWord;
	private TextView playDuration;//播放进度时间
	private TextView videoDuration;//视频总时间
	private SeekBar skbProgress;//播放进度条
	private ProgressBar bufferProgressBar;//缓冲进度条
	private SurfaceHolder surfaceHolder;
	private DWMediaPlayer mediaPlayer;
	private Timer timer = new Timer();
	private Handler playerHandler;
	/**
	 * Set only in onPrepared; until then the timer sends nothing and the play button is ignored.
	 */
	private boolean isPrepared;
	private String videoId;
	private String videoType;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_media_play);
		DemoApplication.app.addStack(this);
		Intent intent = getIntent();
		videoId = intent.getStringExtra("URL");
		videoType = intent.getStringExtra("videoType");
		path = intent.getStringExtra("path");

		LinearLayout back = (LinearLayout) findViewById(R.id.ll_media_back);
		back.setOnClickListener(this);
		playOp = (ImageView) findViewById(R.id.btnPlay);
		playWord = (TextView) findViewById(R.id.tv_play);
		playOp.setOnClickListener(this);
		playDuration = (TextView) findViewById(R.id.playDuration);
		videoDuration = (TextView) findViewById(R.id.videoDuration);
		playDuration.setText(ParamsUtil.millsecondsToStr(0));
		videoDuration.setText(ParamsUtil.millsecondsToStr(0));
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
		bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

		mediaPlayer = new DWMediaPlayer();
		mediaPlayer.setScreenOnWhilePlaying(true);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		// Only resets the button image and label when playback ends; the timer keeps running.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playOp.setImageResource(R.drawable.play_strat);
				playWord.setText("播放");
			}
		});
		// Preparation starts after every listener is set, so onPrepared and onError reach this
		// activity.
		initPlayInfo();
		initPlayHander();
	}

	// 视频初始化加载
	private void initPlayInfo() {
		try {
			// A local path takes priority. Otherwise the CC or CC2 app id and key pair is used,
			// but only when that stored app id is non-empty.
			if (path != null) {
				mediaPlayer.setDataSource(path);
			} else if ("CC".equals(videoType) && !SharePrefUtil.getString(Address.CCAPPID).equals("")) {
				mediaPlayer.setVideoPlayInfo(videoId, SharePrefUtil.getString(Address.CCAPPID), SharePrefUtil.getString(Address.CCAPPKEY), this);
			} else if ("CC2".equals(videoType) && !SharePrefUtil.getString(Address.CCAPPID2).equals("")) {
				mediaPlayer.setVideoPlayInfo(videoId, SharePrefUtil.getString(Address.CCAPPID2), SharePrefUtil.getString(Address.CCAPPKEY2), this);
			} else {
				ShowUtils.showMsg(MediaPlayActivity.this, "配置信息错误，请重启app");
			}
			mediaPlayer.setDisplay(surfaceHolder);
			// The call is asynchronous: it returns at once and onPrepared or onError follows
			// later. Any exception from setup is only logged.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 每秒更新播放进度
	private void initPlayHander() {
		playerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread that built the handler in onCreate, so the views can be
				// touched here. The duration check skips updates while the duration is unknown or
				// zero, which also avoids dividing by it.
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					int position = mediaPlayer.getCurrentPosition();
					playDuration.setText(ParamsUtil.millsecondsToStr(position));
					// The long cast keeps max times position from overflowing int. Example: max
					// 1000, position 30000 ms and duration 120000 ms give 1000*30000/120000 = 250.
					skbProgress.setProgress((int) ((long) skbProgress.getMax() * position / duration));
				}
			}
		};
		// The TimerTask runs on the timer's own thread, so it only posts a message. The first tick
		// comes at once, then one every 1000 ms.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (isPrepared) {
					playerHandler.sendEmptyMessage(0);
				}
			}
		}, 0, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnPlay: // 播放、暂停
				if (!isPrepared) {
					return;
				}
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					playOp.setImageResource(R.drawable.play_strat);
					playWord.setText("播放");
				} else {
					mediaPlayer.start();
					playOp.setImageResource(R.drawable.play_stop);
					playWord.setText("暂停");
				}
				break;
			case R.id.ll_media_back:
				finish();
				break;
			default:
				break;
		}
	}

	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		int progress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks only when the finger lifts, using the millisecond value last stored by
			// onProgressChanged rather than the bar position itself.
			mediaPlayer.seekTo(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress0, boolean fromUser) {
			// Converts bar units to milliseconds. Example: max 100, duration 200000 ms and the bar
			// at 25 give 25*200000/100 = 50000 ms. The timer's setProgress calls also pass through
			// here.
			progress = progress0 * mediaPlayer.getDuration() / seekBar.getMax();
		}
	};

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
		mediaPlayer.start();
		playOp.setImageResource(R.drawable.play_stop);
		playWord.setText("暂停");
		bufferProgressBar.setVisibility(View.GONE);
		videoDuration.setText(ParamsUtil.millsecondsToStr(mediaPlayer.getDuration()));
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		String message;
		// Only these three codes get a dialog, and its OK button finishes the activity. Any other
		// code returns false with no message.
		if (ErrorCode.INVALID_REQUEST.Value() == what) //播放地址错误
			message = "视频处理中,请稍后观看";
		else if (ErrorCode.NETWORK_ERROR.Value() == what)//网路状态错误
			message = "无法播放此视频，请检查网络状态";
		else if (ErrorCode.PROCESS_FAIL.Value() == what)//处理失败
			message = "无法播放此视频，请检查帐户信息";
		else
			return false;
		bufferProgressBar.setVisibility(View.GONE);
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
		// Under MediaPlayer's contract a false result also lets the completion listener run, which
		// resets the button.
		return false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		holder.setFixedSize(width, height);
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isPrepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playOp.setImageResource(R.drawable.play_strat);
			playWord.setText("播放");
		}
	}

	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(this);
		// The timer is stopped and queued messages are dropped before release, so no tick reads
		// duration or position from a released player.
		timer.cancel();
		playerHandler.removeCallbacksAndMessages(null);
		mediaPlayer.release();
		super.onDestroy();
	}
}
