/*
 * Builds the user's "mine" page: when the view is created it asks the server for the user name,
 * avatar and current score, and routes taps on the menu rows to other activities. Several rows
 * first check the stored user id and show a login prompt while it is 0. Tapping the head image
 * starts the avatar flow through request codes 1 (camera) or 2 (gallery), then 3 (crop). The
 * cropped bitmap is saved as a JPEG, then sent through three chained HTTP calls: fetch an upload
 * URL, upload the file, record the result. `userId` and `headFile` are the state shared across
 * these callbacks.
 */
package com.talneren.kuaixun.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.AllTaskListActivity;
import com.talneren.kuaixun.activity.CollectActivity;
import com.talneren.kuaixun.activity.DownloadActivity;
import com.talneren.kuaixun.activity.FeedbackActivity;
import com.talneren.kuaixun.activity.LoginActivity;
import com.talneren.kuaixun.activity.MessageActivity;
import com.talneren.kuaixun.activity.PlayRecordActivity;
import com.talneren.kuaixun.activity.QuestionActivity;
import com.talneren.kuaixun.activity.RepairOrderActivity;
import com.talneren.kuaixun.activity.SettingActivity;
import com.talneren.kuaixun.activity.TalkSetting;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.view.CircularImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so `addListener` can register `this` on every menu row
 * and `onClick` tells them apart by view id.
 */
public class MineFragment extends Fragment implements OnClickListener{
	private CircularImage iv_head;
	private View rootView;
	Dialog dialog;
	private RelativeLayout ll_setting;
	private LinearLayout feedback;
	private LinearLayout play_layout;
	private LinearLayout talkSetting;
	private LinearLayout allTask;
	private LinearLayout set_pass_lay;
	LayoutInflater inflater;
	private LinearLayout myquestionlay;
	/**
	 * A value of 0 is treated as "not logged in" by the click gates; it is cached in `initView`
	 * and refreshed only by the feedback row.
	 */
	private int userId;
	private TextView tv_username;
	/**
	 * Field initializers build these paths once per instance from the external storage root; the
	 * camera writes its full-size picture to `file_picture`.
	 */
	private String rootFile = Environment.getExternalStorageDirectory().getPath();
	private File iconDir = new File(rootFile+"/kuaixun");
	private File file_picture = new File(rootFile+"/kuaixun/myIcon.png");
	private Dialog uploadImageWindow;// 上传头像的选择框

	private LinearLayout repairOrder;
	private LinearLayout collectlayout;
	private TextView tv_source;

	/**
	 * Set by `setImageToView` before the upload chain starts, and read again by the last callback
	 * to show the new head locally.
	 */
	private File headFile;
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout parameters are not resolved
		// against the container.
		rootView = inflater.inflate(R.layout.fragment_mine, null);
		initView();
		addListener();
		return rootView;
	}

	public void initView() {

		ll_setting = (RelativeLayout)rootView.findViewById(R.id.ll_setting);

		// Height is half the screen width, e.g. a 1080-pixel-wide screen gives 1080 by 540.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.height = width/2;
		layoutParams.width = width;
		tv_username = (TextView)rootView.findViewById(R.id.tv_username);
		collectlayout=(LinearLayout) rootView.findViewById(R.id.collectlayout);
		play_layout = (LinearLayout)rootView.findViewById(R.id.play_layout);
		talkSetting=(LinearLayout) rootView.findViewById(R.id.ll_talk_setting);
		allTask = (LinearLayout)rootView.findViewById(R.id.ll_all_task);
		set_pass_lay = (LinearLayout)rootView.findViewById(R.id.set_pass_lay);
		myquestionlay=(LinearLayout) rootView.findViewById(R.id.myquestionlay);
		feedback = (LinearLayout)rootView.findViewById(R.id.ll_feedback);
		repairOrder=(LinearLayout)rootView.findViewById(R.id.ll_repair_order);

		iv_head=(CircularImage) rootView.findViewById(R.id.iv_head);
		tv_source=(TextView)rootView.findViewById(R.id.tv_source);
		// Both requests run asynchronously and read the user id from preferences themselves, so
		// they do not depend on the `userId` field assigned at the end of this method.
		refreshHead();
		getSorce();

		rootView.findViewById(R.id.message).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),MessageActivity.class));
			}
		});

		// Collect, questions, play records and downloads test this cached value; a login made
		// after the view was created is not seen here until the view is rebuilt.
		userId = SharePrefUtil.getInt(Address.USER_ID);
	}
	/**
	 * Posts the stored user id and expects `{"entity":{"userName":..,"avatar":..}}`; the avatar
	 * path is appended to `Address.IMAGE_NET` and loaded into the circular image.
	 */
	public void refreshHead(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId",""+SharePrefUtil.getInt(Address.USER_ID));
		MyHttpUtils2.send(getActivity(),Address.HOST+"webapp/avatar",params,new MyResponse() {
			@Override
			public void onSuccessful(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONObject entity = jsonObject.getJSONObject("entity");
					tv_username.setText(entity.getString("userName"));
					// `JSONObject.getString` throws `JSONException` when the key is absent, so a
					// missing avatar reaches the catch below, which also sets the default icon.
					if (entity.getString("avatar")!=null){
						String avatar = entity.getString("avatar");
						BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
						bitmapUtils.display(iv_head,Address.IMAGE_NET+avatar);
					}else {
						iv_head.setImageResource(R.drawable.icon);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					iv_head.setImageResource(R.drawable.icon);
				}
			}

			@Override
			public void onFailed(String exception) {
				ShowUtils.showMsg(getActivity(),exception);
			}
		});
	}

	/**
	 * Must run after `initView`, because every field used here is still null until the views are
	 * looked up.
	 */
	public void addListener(){

		myquestionlay.setOnClickListener(this);
		collectlayout.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		play_layout.setOnClickListener(this);
		talkSetting.setOnClickListener(this);
		allTask.setOnClickListener(this);
		set_pass_lay.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		repairOrder.setOnClickListener(this);
		feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.collectlayout:
				if(userId==0){
					ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", LoginActivity.class);
				}else{
					Intent intent=new Intent(getActivity(),CollectActivity.class);
					startActivity(intent);
				}
				break;

			case R.id.iv_head:
				showChangeHeadDialog();
				break;
			case R.id.ll_all_task:
				startActivity(new Intent(getActivity(), AllTaskListActivity.class));
				break;
			case R.id.ll_feedback:
				// Re-reads the id, so a login done after the view was built is honoured for
				// feedback.
				userId=SharePrefUtil.getInt(Address.USER_ID);
				if(userId==0){
					ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", LoginActivity.class);
				}else{
					startActivity(new Intent(getActivity(), FeedbackActivity.class));
				}
				break;
			case R.id.ll_repair_order:
				startActivity(new Intent(getActivity(), RepairOrderActivity.class));
				break;

			case R.id.ll_setting:
				startActivity(new Intent(getActivity(), SettingActivity.class));
				break;

			case R.id.ll_talk_setting:
				Intent intent1=new Intent(getActivity(),TalkSetting.class);
				startActivity(intent1);
				break;

			case R.id.myquestionlay:
				if(userId==0){
					ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，请前去登录!", LoginActivity.class);
				}else{
					Intent myquestion= new Intent(getActivity(),QuestionActivity.class);
					startActivity(myquestion);
				}
				break;
			case R.id.play_layout:
				if (userId == 0) {
					ShowUtils.showDiaLog(getActivity(), getString(R.string.tishi), getString(R.string.nologintologin), LoginActivity.class);
				} else {
					startActivity(new Intent(getActivity(), PlayRecordActivity.class));
				}
				break;
			case R.id.set_pass_lay:
				if(userId==0){
					ShowUtils.showDiaLog(getActivity(), getString(R.string.tishi), getString(R.string.nologintologin), LoginActivity.class);
				}else{
					Intent intent=new Intent(getActivity(),DownloadActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the photo source choice as a dialog; width MATCH_PARENT with BOTTOM gravity makes it a
	 * full-width sheet along the screen's bottom edge.
	 */
	public void showChangeHeadDialog(){
		View view = View.inflate(getActivity(), R.layout.choose_photo, null);

		uploadImageWindow = new Dialog(getActivity(),R.style.MyDialogTheme);
		uploadImageWindow.setContentView(view);
		uploadImageWindow.show();
		Window dialogWindow = uploadImageWindow.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);

		view.findViewById(R.id.tv_take_photo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadImageWindow.dismiss();
				// Only with mounted external storage: the folder and an empty target file are
				// created first, then the camera is told to write its output to that file's Uri. A
				// failure to create the file is silently ignored.
				if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
					if(!iconDir.exists()){
						iconDir.mkdirs();
					}
					if(!file_picture.exists()){
						try {
							file_picture.createNewFile();
						} catch (IOException e) {
						}
					}
					Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file_picture));
					// Code 1 is handled in `onActivityResult` by cropping `file_picture`.
					startActivityForResult(intentTakePhoto, 1);
				}else{
					ShowUtils.showMsg(getActivity(),"无SD卡");
				}
			}
		});

		view.findViewById(R.id.tv_choose_from_photos).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadImageWindow.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Code 2 returns the chosen image's content Uri in the result intent.
				startActivityForResult(intent, 2);
			}
		});

		view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadImageWindow.dismiss();
			}
		});

	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// The request code alone picks the step. Case 1 reads the file the camera wrote, so it
		// needs no result intent. Case 2 needs the returned Uri. Case 3 carries the cropped
		// bitmap.
		switch (requestCode) {
			case 1:
				File tempFile = new File(file_picture.getPath());
				startPhotoZoom(Uri.fromFile(tempFile), 180);

				break;
			case 2:
				if (data != null){
					startPhotoZoom(data.getData(), 180);
				}
				break;
			case 3:
				if(data != null){
					setImageToView(data);
				}
				if(uploadImageWindow != null){
					uploadImageWindow.dismiss();
				}
				break;
		}
	}

	/**
	 * Requests a square 1:1 crop scaled to `size` by `size` pixels (180 here); `return-data` true
	 * makes the crop activity put the bitmap in the result extras under "data" rather than writing
	 * a file.
	 */
	private void startPhotoZoom(Uri data, int size) { //收到拍照或相册选择的结果后调用这个函数

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");

		//下面两项为裁剪框的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		//下面两项为裁剪后输出图片的大小
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
		//裁剪后的照片会再次进入到这个返回接口（3）
	}

	//保存剪裁后的照片，上传后显示出来
	private void setImageToView(Intent data) {
		// The cropped bitmap arrives as the "data" parcelable because `startPhotoZoom` asked for
		// `return-data`; with no extras nothing is uploaded.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// Written to disk first because the upload request below attaches a File, not a
			// bitmap.
			headFile = saveFile(photo);
			System.out.println("headFile:"+headFile.getPath());

			// Step one: an empty request whose JSON reply, when `success` is true, holds the
			// upload URL as the string `entity`.
			MyHttpUtils2.send(getActivity(), Address.HOST + "webapp/uploadavatarurl", new RequestParams(), new MyResponse() {
				@Override
				public void onSuccessful(String response) {
					System.out.println(response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						boolean success = jsonObject.getBoolean("success");
						if(success){
							String entity = jsonObject.getString("entity");
							RequestParams headParams = new RequestParams();
							// Step two posts the saved JPEG as the multipart field "fileupload" to
							// the URL just received.
							headParams.addBodyParameter("fileupload",headFile);
							MyHttpUtils2.send(getActivity(),entity,headParams,new MyResponse() {
								@Override
								public void onSuccessful(final String response) {
									System.out.println(response);
									// Step three stores the raw body of the upload reply as the
									// user's `avatar` value on the server.
									RequestParams paramsUrl = new RequestParams();
									paramsUrl.addBodyParameter("userId",""+SharePrefUtil.getInt(Address.USER_ID));
									paramsUrl.addBodyParameter("avatar",response);

									System.out.println(Address.HOST + "webapp/updateavatares2?userId="+userId+"&avatar="+response);
									MyHttpUtils2.send(getActivity(), Address.HOST + "webapp/updateavatares2", paramsUrl,new MyResponse() {
										@Override
										public void onSuccessful(String response) {
											System.out.println(response);
											ShowUtils.showMsg(getActivity(), "上传头像成功");
											// Shows the locally saved file instead of downloading
											// the avatar again.
											iv_head.setImageBitmap(BitmapFactory.decodeFile(headFile.getPath()));
										}

										@Override
										public void onFailed(String exception) {
											ShowUtils.showMsg(getActivity(), "上传头像失败");
										}
									});
								}

								@Override
								public void onFailed(String exception) {
									ShowUtils.showMsg(getActivity(), "上传头像失败");
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailed(String exception) {
					ShowUtils.showMsg(getActivity(), "上传头像失败");
				}
			});

		}
	}


	/**
	 * Writes the bitmap at JPEG quality 100 to a file named after the current time in
	 * milliseconds, e.g. `1700000000000.jpg`, under a "tujia" folder at the external storage root.
	 * `mkdir` creates only that one level. Errors are just printed, and the same File object is
	 * returned either way.
	 */
	public File saveFile(Bitmap bm) {
		String path= Environment.getExternalStorageDirectory()+ File.separator+ "tujia"+ File.separator ;
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path + System.currentTimeMillis() + ".jpg");
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return myCaptureFile;
	}
	/**
	 * Posts the stored user id and reads `entity.userIntegral.currentScore`; a score of 35 is
	 * shown as the text "35". A reply lacking any of these keys only prints the exception and
	 * leaves the text unchanged.
	 */
	private void getSorce() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID) + "");
		MyHttpUtils2.send(getActivity(), Address.HOST+"webapp/myinte", params,
				new MyResponse() {
					@Override
					public void onSuccessful(String response) {
						try {
							JSONObject jsonObject=new JSONObject(response);
							JSONObject entity = jsonObject.getJSONObject("entity");
							JSONObject userIntegral = entity.getJSONObject("userIntegral");
							int currentScore = userIntegral.getInt("currentScore");
							tv_source.setText(""+currentScore);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					public void onFailed(String exception) {
						ShowUtils.showMsg(getActivity(), exception);
					}
				});
	}
}
