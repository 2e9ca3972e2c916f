/*
 * Lets a signed-in user change their password. It reads the stored user id, checks the three
 * password fields on the device, then posts them to the server's update-password address. On
 * success it shows the server's message, calls the application's exit, clears the saved login
 * state and opens the login screen. On refusal it only shows the message. The shared progress
 * dialog is shown before the request and hidden in both callbacks.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;

import org.json.JSONObject;

public class UpdatePasswordActivity extends Activity implements OnClickListener {
	private ProgressDialog dialog;
	private LinearLayout ll_back;
	private EditText oldpass;
	private EditText newpass; 
	private EditText querenpass; 
	private Button surebtn;	
	private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The id is read once here, so a change to the stored id while this screen is open is not
		// seen by later requests.
		userId = SharePrefUtil.getInt(Address.USER_ID);
		dialog = new ProgressDialog(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		// The translucent status flag exists only from KitKat (API 19), so the tint setup runs
		// only there, with a fully transparent colour.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true); 
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));
		}
			// Registering on the application's stack lets its exit call after a successful change
			// reach this screen; onDestroy removes it again.
			DemoApplication.app.addStack(this);
			initview();

	}
	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(this);
		super.onDestroy();
		
	}
	public void initview(){
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		oldpass = (EditText)findViewById(R.id.oldpass);
		newpass = (EditText)findViewById(R.id.newpass);
		querenpass = (EditText)findViewById(R.id.querenpass);
		surebtn = (Button)findViewById(R.id.surebutton);
		addlistener();
	}	
	private void addlistener() {
		ll_back.setOnClickListener(this);
		surebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String oldpas = oldpass.getText().toString();
				String newps = newpass.getText().toString();
				String querenpas = querenpass.getText().toString();
				// Checks run in order: all three fields filled, then no space in the new or
				// confirm field, then the two must match. For example, "abc" and "abd" pass the
				// first two checks and fail at the match.
				if(!TextUtils.isEmpty(oldpas) && !TextUtils.isEmpty(newps) && !TextUtils.isEmpty(querenpas)){
					if(newps.indexOf(" ") > -1 || querenpas.indexOf(" ") > -1){
						ShowUtils.showMsg(UpdatePasswordActivity.this, "输入的密码不能有空格");
						return;
					}
					if(!newps.equals(querenpas)){
						ShowUtils.showMsg(UpdatePasswordActivity.this, "两次输入的新密码不一致！");
						
					}
					else{
						
						// Confirm equals the new password at this point, but the server still
						// receives it as a separate field.
						changPass(userId,oldpas,newps,querenpas);
					}
				}
				else{
					ShowUtils.showMsg(UpdatePasswordActivity.this, "请检查输入的内容是否为空");
				}
			}
		});
	}
	
/**
 * 修改密码
 * @param userId
 * @param oldpwd
 * @param newpwd
 * @param confirmpwd
 */
public void changPass(int userId, String oldpwd, String newpwd ,String confirmpwd){
	Constant.showProgressDialog(dialog);
	RequestParams params = new RequestParams();
	// The id goes out as a decimal string, e.g. 42 becomes "42".
	params.addBodyParameter("userId", "" + userId);
	params.addBodyParameter("oldpwd", oldpwd);
	params.addBodyParameter("newpwd", newpwd);
	params.addBodyParameter("confirmpwd",confirmpwd);
	
	
	MyHttpUtils2.send(this, Address.HOST + "webapp/appupdatepwd", params, new MyResponse() {
		
		@Override
		public void onSuccessful(String data) {
			Constant.exitProgressDialog(dialog);
            try {
            	// The reply must be JSON holding a boolean "success" and a string "message". A
            	// missing key or non-JSON text throws and is caught below, so the user sees no
            	// message.
            	JSONObject object = new JSONObject(data);
            	boolean success = object.getBoolean("success");
            	String message = object.getString("message");
    			if(success){
    				ShowUtils.showMsg(UpdatePasswordActivity.this, message);
    				DemoApplication.app.exit();
    				// After exit, the stored login state is reset to logged out, id 0, and empty
    				// name and token. It is committed before the login screen starts.
    				SharePrefUtil.putBoolean(Address.LOGIN, false);
    				SharePrefUtil.putInt(Address.USER_ID, 0);
    				SharePrefUtil.putString(Address.USER_NAME, "");
    				SharePrefUtil.putString(Address.WT_USER_TOKEN, "");
    				SharePrefUtil.commit();
    				startActivity(new Intent(UpdatePasswordActivity.this,LoginActivity.class));
    			}else{
    				ShowUtils.showMsg(UpdatePasswordActivity.this, message);
    			}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		@Override
		public void onFailed(String error) {
			// A failed request only hides the dialog and shows nothing to the user.
			Constant.exitProgressDialog(dialog);
		}
	});
}
	
	@Override
	public void onClick(View v) {
		// Only the back area uses this listener; the confirm button has its own.
		switch(v.getId()){
		case R.id.ll_back:
			finish();
			break;
		default:
		   break;
		}
	}
	
	/**
	 * Sets or clears only the translucent-status bit, with OR or AND-NOT, keeping the other window
	 * flags, then reapplies the attributes.
	 */
	public void setTranslucentStatus(boolean on) {  
	    Window win = getWindow();  
	    WindowManager.LayoutParams winParams = win.getAttributes();  
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
	    if (on) {  
	        winParams.flags |= bits;  
	    } else {  
	        winParams.flags &= ~bits;  
	    }  
	    win.setAttributes(winParams);  
	}

}
