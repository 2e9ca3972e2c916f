/*
 * Screen for a single meeting. It reads the user, token, topic and meeting number from the
 * launching intent, brings up the meeting SDK, and then lets the user join the meeting or, after a
 * server password check, start it. Initialisation finishes at once when the persisted flag and the
 * SDK agree. Otherwise it finishes later in onZmSDKInitializeResult. Both paths reach
 * registerMeetingServiceListener, which wires the two buttons. Starting runs checkPassword and
 * then sendPassword, whose server reply replaces meet_num before onClickBtnStartMeeting runs.
 */
package com.talneren.kuaixun.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zhumu.ZmJoinMeetingOptions;
import com.android.zhumu.ZmMeetingService;
import com.android.zhumu.ZmMeetingServiceListener;
import com.android.zhumu.ZmSDK;
import com.android.zhumu.ZmSDKInitializeListener;
import com.android.zhumu.ZmStartMeetingOptions;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.ResponseMsgEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;

/**
 * Implements both SDK listener interfaces and the click listener itself, so SDK callbacks and both
 * button taps land in this one instance; Constants supplies the APP_KEY, APP_SECRET and WEB_DOMAIN
 * passed to initSDK.
 */
public class MeetingActivity extends Activity implements Constants, ZmSDKInitializeListener, ZmMeetingServiceListener, View.OnClickListener {
	private static final String TAG = "MeetingActivity";
	private static final String DISPLAY_NAME = "ZM SDK";
	/**
	 * Passed unchanged as the fourth argument of startMeeting.
	 */
	private static final int STYPE = 99;
	private Button startMeeting;
	private Button joinMeeting;
	/**
	 * Set only when the user confirms leaving a different running meeting; onMeetingEvent clears
	 * it on event 0 and re-attaches the start button listener.
	 */
	private boolean mbPendingStartMeeting = false;
	private ProgressDialog mProgressDialog;
	private LinearLayout back;
	/**
	 * Static, so these values outlive the activity and are shared by every instance; onCreate
	 * overwrites all five from the intent, and sendPassword later replaces meet_num with the
	 * number returned by the server.
	 */
	public static String user_id = "";
	public static String id = "";
	public static String token = "";
	public static String user_name = "";
	public static String meet_num = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting);
		StatusBarUtils.setTranslucentStatus(this, true);
		TextView tv_title = (TextView) findViewById(R.id.tv_task_title);
		startMeeting = (Button) findViewById(R.id.btnStartMeeting);
		joinMeeting = (Button) findViewById(R.id.btnJoinMeeting);
		back = (LinearLayout) findViewById(R.id.ll_back);

		// One dialog serves both the SDK initialisation wait and the password request; it is
		// cancelable, so the user can dismiss it before either finishes.
		mProgressDialog = new ProgressDialog(MeetingActivity.this);
		mProgressDialog.setCancelable(true);

		// getting intent data
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras under userId, token, userName, meetNum, id and
		// topic; an empty meetNum makes joining show the host-not-started dialog.
		user_id = bundle.getString("userId");
		token = bundle.getString("token");
		user_name = bundle.getString("userName");
		meet_num = bundle.getString("meetNum");
		id = bundle.getString("id");
		tv_title.setText(bundle.getString("topic"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		Constant.showProgressDialog(mProgressDialog);
		// The persisted flag skips initSDK on later entries while this process's SDK is still
		// initialised. The button listeners are only attached through registerMeetingServiceListener.
		if (SharePrefUtil.getBoolean(Address.INIT_ZHUMU) && ZmSDK.getInstance().isInitialized()) {
			Constant.exitProgressDialog(mProgressDialog);
			registerMeetingServiceListener();
		} else {
			//SDK Initialise
			ZmSDK sdk = ZmSDK.getInstance();
			// Passing this as the listener routes the outcome to onZmSDKInitializeResult, which
			// dismisses the progress dialog shown above.
			sdk.initSDK(this, APP_KEY, APP_SECRET, WEB_DOMAIN, this);
		}
	}

	/**
	 * Until this runs with a non-null meeting service the buttons have no listener, so taps do
	 * nothing; adding this activity as meeting listener is what delivers onMeetingEvent calls.
	 */
	private void registerMeetingServiceListener() {
		ZmSDK sdk = ZmSDK.getInstance();
		ZmMeetingService meetingService = sdk.getMeetingService();
		if (meetingService != null) {
			meetingService.addListener(this);
			startMeeting.setOnClickListener(this);
			joinMeeting.setOnClickListener(this);
		}
	}

	@Override
	public void onZmSDKInitializeResult(int errorCode, int internalErrorCode) {
		// Dismisses the dialog in both outcomes; on failure the flag stays unset and the buttons
		// stay unwired, so the user must open the screen again to retry.
		Constant.exitProgressDialog(mProgressDialog);
		Log.i(TAG, "onZmSDKInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
		if (errorCode != 0) {
			Toast.makeText(this, "初始化失败，请重新进入. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode, Toast.LENGTH_LONG).show();
		} else {
			// Persisting the flag lets the next onCreate skip initSDK, provided the SDK also
			// reports itself initialised.
			SharePrefUtil.putBoolean(Address.INIT_ZHUMU, true);
			SharePrefUtil.commit();
			registerMeetingServiceListener();
			startMeeting.setOnClickListener(this);
			joinMeeting.setOnClickListener(this);
		}
	}


	@Override
	protected void onDestroy() {
		// Removes the listener only when the SDK reports itself initialised, the same condition
		// under which it could have been added.
		ZmSDK zmSDK = ZmSDK.getInstance();
		if(zmSDK.isInitialized()) {
			ZmMeetingService meetingService = zmSDK.getMeetingService();
			meetingService.removeListener(this);
		}
		super.onDestroy();
	}	

	/**
	 * Joining needs no password: it uses the meet_num from the intent and silently does nothing
	 * while the SDK is not initialised.
	 */
	public void onClickBtnJoinMeeting() {
		if (meet_num.length() == 0) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("主持人还未开始会议，请稍后重新进入会议列表页面重试").setPositiveButton("确定", new
					DialogInterface
							.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).
					create().show();
			return;
		}
		ZmSDK zmSDK = ZmSDK.getInstance();
		if(!zmSDK.isInitialized()) {
			return;
		}
		ZmMeetingService meetingService = zmSDK.getMeetingService();
		ZmJoinMeetingOptions opts = new ZmJoinMeetingOptions();
        opts.no_disconnect_audio=true;
        opts.no_audio=false;
        opts.no_video=true;

		// The display name is the user name passed to the screen and the password is empty. The
		// return code is only logged.
		int ret = meetingService.joinMeeting(this,meet_num,user_name,"",opts);
		Log.i(TAG, "onClickBtnJoinMeeting, ret="+ret);		
	}

	/**
	 * Reached from sendPassword after the server accepts the password; an empty meet_num or an
	 * uninitialised SDK ends it without any feedback.
	 */
	public void onClickBtnStartMeeting() {
		if(meet_num.length() == 0) {
			return;
		}
		ZmSDK zmSDK = ZmSDK.getInstance();
		if(!zmSDK.isInitialized()) {
			return;
		}
		final ZmMeetingService meetingService = zmSDK.getMeetingService();
		// a non-zero status means a meeting is already in progress
		if(meetingService.getMeetingStatus() != 0) {
			// The current meeting ID is a long, so meet_num is parsed to compare them, e.g.
			// "123456789" returns to the running meeting when its ID is 123456789; a non-numeric
			// meet_num ends the method quietly.
			long lMeetingNo = 0;
			try {
				lMeetingNo = Long.parseLong(meet_num);
			} catch(NumberFormatException e) {
				return;
			}

			if(meetingService.getCurrentMeetingID() == lMeetingNo) {
				meetingService.returnToMeeting(this);
			} else {
	            new AlertDialog.Builder(this).
	            setMessage("您是否要离开当前会议并且开启新会议？").
	            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// Only leaves the current meeting; nothing is started here, and once
                    	// onMeetingEvent sees event 0 with this flag set the user taps Start
                    	// again, which repeats the password check.
                    	mbPendingStartMeeting = true;
                    	meetingService.leaveCurrentMeeting(false);
                    }
	            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

	            }
	            
	            }).show();
			}
		} else {
			// Audio is requested and video suppressed, as for joining, and the invite options
			// value is passed to the SDK as is.
			ZmStartMeetingOptions opts = new ZmStartMeetingOptions();
            opts.no_disconnect_audio=true;
            opts.invite_options = 255;
            opts.no_audio=false;
            opts.no_video=true;
			// Uses the user ID, token and user name from the intent, STYPE 99 and the meeting number
			// most recently set by sendPassword.
			int ret = meetingService.startMeeting(this, user_id, token,STYPE,meet_num,user_name, opts);
			Log.i(TAG, "onClickBtnStartMeeting, ret="+ret);
		}
	}


	@Override
	public void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode) {
		Log.i(TAG, "onMeetingEvent, meetingEvent=" + meetingEvent + ", errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
		// Event 3 with error code 4 is the only case shown to the user, as a toast about the SDK
		// version; every event is logged above.
		if(meetingEvent == 3) {
			if(errorCode == 4) {
				Toast.makeText(this, "Version of ZmSDK is too low!", Toast.LENGTH_LONG).show();
			}		
		}
		if(meetingEvent == 0) {
			if(mbPendingStartMeeting && meetingEvent == 0) {
				mbPendingStartMeeting = false;
				startMeeting.setOnClickListener(this);
			}
		}	
	}

	@Override
	public void onClick(View v) {
		// Start always goes through the password dialog and server check first, while join goes
		// straight to the SDK; any other view using this listener is ignored.
		switch (v.getId()) {
			case R.id.btnStartMeeting:
				checkPassword();
				break;

			case R.id.btnJoinMeeting:
				onClickBtnJoinMeeting();
				break;

			default:
				break;
		}
	}

	/**
	 * The entered text is trimmed; blank input only shows a message, otherwise the trimmed text
	 * goes to sendPassword.
	 */
	private void checkPassword() {
		final EditText editText = new EditText(MeetingActivity.this);
		editText.setHint("请输入密码");
		new AlertDialog.Builder(MeetingActivity.this)
				.setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (TextUtils.isEmpty(editText.getText().toString().trim())) {
							ShowUtils.showMsg(MeetingActivity.this, "密码不能为空");
						} else {
							sendPassword(editText.getText().toString().trim());
							dialogInterface.dismiss();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		}).show();
	}

	/**
	 * Posts the meeting record id and the password to the startMetPswValify endpoint; on success
	 * the reply's message field holds the meeting number, stored in meet_num before starting, and
	 * otherwise that message is shown to the user.
	 */
	private void sendPassword(String password) {
		Constant.showProgressDialog(mProgressDialog);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("startMetPsw", password);
		MyHttpUtils2.send(MeetingActivity.this, Address.HOST + "webapp/zhumu/startMetPswValify", params, new MyResponse() {
			@Override
			public void onSuccessful(String result) {
				Constant.exitProgressDialog(mProgressDialog);
				ResponseMsgEntity responseMsgEntity = JsonUtil.jsonToObj(result, ResponseMsgEntity.class);
				if (responseMsgEntity.isSuccess()) {
					meet_num = responseMsgEntity.getMessage();
					onClickBtnStartMeeting();
				} else {
					ShowUtils.showMsg(MeetingActivity.this, responseMsgEntity.getMessage());
				}
			}

			@Override
			public void onFailed(String error) {
				// A transport failure only hides the progress dialog, with no message to the user.
				Constant.exitProgressDialog(mProgressDialog);
			}
		});
	}
}
