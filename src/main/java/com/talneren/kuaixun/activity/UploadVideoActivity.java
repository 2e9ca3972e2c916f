/*
 * Lets the user record or pick a video, choose a two-level category and type a title and
 * description, then uploads everything in three chained requests. The fields path, one_id, two_id
 * and taskId hold the user's choices until getUploadWeb reads them. The upload button is enabled
 * only when the title, description and chosen category are non-blank and the video preview row is
 * shown; this check is repeated in both text watchers, the second-level item click and
 * onActivityResult. The upload first asks the server for an upload URL, posts the file to that
 * URL, and then posts the returned video URL with the metadata to video_add.
 */
package com.talneren.kuaixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.Classify;
import com.talneren.kuaixun.entity.SecondClassify;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.SystemBarTintManager;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds itself to the application's activity stack in onCreate and removes itself in onDestroy, so
 * the two calls must stay paired.
 */
public class UploadVideoActivity extends Activity {


	/**
	 * Replaced by a new Dialog on every showSelectDialog call; each of its click handlers
	 * dismisses whichever dialog is current.
	 */
	private Dialog selectVideoDialog;
	
	/**
	 * Local file path of the chosen video, set in onActivityResult and null until then. While it
	 * is null, tapping the preview does nothing. getUploadWeb reads it for both the file body and
	 * the size parameter.
	 */
	private String path;
	private ImageView iv_video;
	private EditText et_video_title;
	private EditText et_video_content;
	/**
	 * Made visible only once a video path is resolved, and its visibility is one of the conditions
	 * for enabling the upload button.
	 */
	private LinearLayout ll_video;
	private LinearLayout ll_classify;
	private TextView tv_have_select_classify;
	private ProgressDialog mProgressDialog;
	private Button btn_upload;
	/**
	 * Set together as strings when a second-level item is tapped, and sent as classifyOne and
	 * classifyTwo.
	 */
	private String one_id;
	private String two_id;
	/**
	 * Read from the launching intent; it is 0 when the extra is absent and is sent unchanged as
	 * the taskId parameter.
	 */
	private int taskId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_video);
		// On KitKat and later the status bar is made translucent and tinted with a fully
		// transparent color, so the layout shows through it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {  
            setTranslucentStatus(true);  
            SystemBarTintManager tintManager = new SystemBarTintManager(this);  
            tintManager.setStatusBarTintEnabled(true);  
            tintManager.setStatusBarTintColor(Color.parseColor("#00000000"));  
        }
		DemoApplication.app.addStack(UploadVideoActivity.this);
		taskId = getIntent().getIntExtra("taskId", 0);
		TextView tv_select_video = (TextView) findViewById(R.id.tv_select_video);
		ll_video = (LinearLayout) findViewById(R.id.ll_video);
		ll_classify = (LinearLayout)findViewById(R.id.ll_classify);
		et_video_title = (EditText)findViewById(R.id.et_video_title);
		et_video_content = (EditText)findViewById(R.id.et_video_content);
		iv_video = (ImageView)findViewById(R.id.iv_video);
		tv_have_select_classify = (TextView)findViewById(R.id.tv_have_select_classify);
		btn_upload = (Button) findViewById(R.id.btn_upload);
		// A single progress dialog is reused for every upload attempt; the Constant helpers show
		// it and dismiss it.
		mProgressDialog = new ProgressDialog(this);
		
		
		// Only afterTextChanged does any work; it re-evaluates the enable rule after each edit to
		// the description.
		et_video_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each text is trimmed before the emptiness test, so a title of "a" with a
				// description of "  " still leaves the button gray and disabled.
				if(!TextUtils.isEmpty(et_video_title.getText().toString().trim()) &&
						!TextUtils.isEmpty(et_video_content.getText().toString().trim())
						&& !TextUtils.isEmpty(tv_have_select_classify.getText().toString().trim()) && ll_video.isShown()){
					btn_upload.setBackgroundResource(R.drawable.shape_circle_yellow_background);
					btn_upload.setClickable(true);
					btn_upload.setEnabled(true);
				}else{
					btn_upload.setBackgroundResource(R.drawable.shape_circle_gray_background);
					btn_upload.setClickable(false);
					btn_upload.setEnabled(false);
				}
			}
		});
		
		
		// The title field uses the same rule, so editing either field refreshes the button state.
		et_video_title.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(et_video_title.getText().toString().trim()) &&
						!TextUtils.isEmpty(et_video_content.getText().toString().trim())
						&& !TextUtils.isEmpty(tv_have_select_classify.getText().toString().trim()) && ll_video.isShown()){
					btn_upload.setBackgroundResource(R.drawable.shape_circle_yellow_background);
					btn_upload.setClickable(true);
					btn_upload.setEnabled(true);
				}else{
					btn_upload.setBackgroundResource(R.drawable.shape_circle_gray_background);
					btn_upload.setClickable(false);
					btn_upload.setEnabled(false);
				}
			}
		});

		tv_select_video.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectDialog();
			}
		});
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_video.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(path!=null){
					Intent intent = new Intent("android.intent.action.VIEW");
	                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                intent.putExtra("oneshot", 0);
	                intent.putExtra("configchange", 0);
	                File file = new File(path);
	                Uri uri = Uri.fromFile(file);
	                intent.setDataAndType(uri, "video/*");
	                startActivity(intent);
				}
			}
		});
		
		// Disables the row until a callback from getOneClassify re-enables it, so repeated taps
		// cannot send overlapping category requests.
		ll_classify.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_classify.setClickable(false);
				ll_classify.setEnabled(false);
				getOneClassify();
			}
		});
		
		// The button is disabled before the request starts so a second tap cannot begin another
		// upload; every failure callback enables it again.
		btn_upload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_upload.setClickable(false);
				btn_upload.setEnabled(false);
				getUploadWeb();
			}
		});
		

		
	}
	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(UploadVideoActivity.this);
		super.onDestroy();
	}

	/**
	 * Runs three requests, each started only from the success callback of the one before: fetch an
	 * upload URL, post the file to it, then register the video's metadata. Each failure callback
	 * dismisses the progress dialog, shows a message and re-enables the button.
	 */
	public void getUploadWeb(){
		Constant.showUploadProgressDialog(mProgressDialog);
		MyHttpUtils2.send(this, Address.HOST + "webapp/myShare/uploadurl",
				new RequestParams(), new MyResponse() {
					
					@Override
					public void onSuccessful(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// When the JSON cannot be parsed, no branch below dismisses the
							// progress dialog or re-enables the button. A success of false is
							// handled as a failed request.
							if(jsonObject.getBoolean("success")){
								// The entity field holds the upload URL that the file is posted to
								// in the second request.
								String upload_web = jsonObject.getString("entity");
				                RequestParams params = new RequestParams();
				            	File upload_file = new File(path);
				                // The file is sent as a multipart body part named "fileupload".
				                params.addBodyParameter("fileupload", upload_file);
								MyHttpUtils2.send(UploadVideoActivity.this, upload_web,
										params, new MyResponse() {
											
											@Override
											public void onSuccessful(String response) {
												// The upload server's whole response body is used
												// verbatim as the videoUrl parameter.
												RequestParams params = new RequestParams();
												params.addBodyParameter("taskId", taskId+"");
												params.addBodyParameter("classifyOne", one_id);
												params.addBodyParameter("classifyTwo", two_id);
												params.addBodyParameter("videoUrl", response);
												// The size is the file's length in bytes, read again
												// at this point; File.length gives 0 for a file that
												// does not exist.
												params.addBodyParameter("size", new File(path).length()+"");
												// The user id comes from shared preferences under
												// Address.USER_ID.
												params.addBodyParameter("userId", SharePrefUtil.getInt(Address.USER_ID)+"");
												params.addBodyParameter("title", et_video_title.getText().toString());
												params.addBodyParameter("info", et_video_content.getText().toString());
												MyHttpUtils2.send(UploadVideoActivity.this, Address.HOST + "webapp/myShare/video_add", params, new MyResponse() {
													
													@Override
													public void onSuccessful(
															String response) {
														// On success the dialog is dismissed, a message is
														// shown and the activity finishes, returning to the
														// previous screen.
														Constant.exitProgressDialog(mProgressDialog);
														btn_upload.setClickable(true);
														btn_upload.setEnabled(true);
														ShowUtils.showMsg(UploadVideoActivity.this, "上传视频成功");
														finish();
													}
													
													@Override
													public void onFailed(
															String exception) {
														Constant.exitProgressDialog(mProgressDialog);
														btn_upload.setClickable(true);
														btn_upload.setEnabled(true);
														ShowUtils.showMsg(UploadVideoActivity.this, "上传视频信息失败");
													}
												});
												
											}
											
											@Override
											public void onFailed(String exception) {
												// A failed file post stops the chain before
												// video_add, so no metadata is registered.
												Constant.exitProgressDialog(mProgressDialog);
												btn_upload.setClickable(true);
												btn_upload.setEnabled(true);
												ShowUtils.showMsg(UploadVideoActivity.this, "上传视频文件失败");
											}
										});
							} else {
								// A response with success false is handled the same way as a
								// failed request.
								Constant.exitProgressDialog(mProgressDialog);
								ShowUtils.showMsg(UploadVideoActivity.this, "获取上传链接失败");
								btn_upload.setClickable(true);
								btn_upload.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void onFailed(String exception) {
						Constant.exitProgressDialog(mProgressDialog);
						ShowUtils.showMsg(UploadVideoActivity.this, "获取上传链接失败");
						btn_upload.setClickable(true);
						btn_upload.setEnabled(true);
					}
				});
	}
	
	/**
	 * Fetches the first-level categories. The row is re-enabled in both callbacks whatever the
	 * result, but the dialog opens only when success is true.
	 */
	public void getOneClassify() {
		MyHttpUtils2.send(this, Address.HOST
				+ "webapp/videoclassify/one", new RequestParams(),
				new MyResponse() {

					

					@Override
					public void onSuccessful(String response) {
						// JsonUtil maps the response straight onto Classify, whose entity list
						// feeds the first-level dialog.
						Classify classify = JsonUtil.getJsonData(response,
								Classify.class);
						if (classify.success) {
							showClassifyDialog(classify.entity);
						}
						ll_classify.setClickable(true);
						ll_classify.setEnabled(true);
					}

					@Override
					public void onFailed(String exception) {
						ll_classify.setClickable(true);
						ll_classify.setEnabled(true);
					}
				});
	}

	/**
	 * Builds a new dialog on every call, sized to full width and content height and docked at the
	 * bottom. Touching outside does not close it; only the cancel view or a second-level pick
	 * dismisses it.
	 */
	public void showClassifyDialog(
			final List<Classify.ClassifyEntity> classifyEntities) {

		final View view = View.inflate(this, R.layout.choose_classify, null);
		final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
		dialog.setContentView(view);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		// The window attributes are changed after show() and then written back with setAttributes
		// so the new size and gravity take effect.
		Window dialogWindow = dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);

		view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		final ListView lv_classify = (ListView) view.findViewById(R.id.lv_classify);
		final ListView lv_two_classify = (ListView) view
				.findViewById(R.id.lv_two_classify);
		final TextView tv_select_classify = (TextView) view.findViewById(R.id.tv_select_classify);
		// The adapter reads classifyEntities directly, so its count and rows follow that list;
		// reused rows keep their ViewHolder in the view tag.
		lv_classify.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(UploadVideoActivity.this).inflate(
							R.layout.item_one_classify, parent, false);
					holder.tv_one_classify_name = (TextView) convertView
							.findViewById(R.id.tv_one_classify_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.tv_one_classify_name
						.setText(classifyEntities.get(position).name);
				return convertView;
			}

			class ViewHolder {
				TextView tv_one_classify_name;
			}

			@Override
			public long getItemId(int position) {
				// Item ids are just positions; the server id is read from the entity when an item
				// is tapped.
				return position;
			}

			@Override
			public Object getItem(int position) {
				return classifyEntities.get(position);
			}

			@Override
			public int getCount() {
				return classifyEntities.size();
			}
		});
		
		// A first-level tap passes that entry's id and the dialog's own views, so
		// getSecondClassify can swap the lists inside the same dialog.
		lv_classify.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getSecondClassify(classifyEntities.get(position).id, lv_classify,lv_two_classify,tv_select_classify,dialog);
			}
		});
	}
	
	/**
	 * Loads the second-level classes under one_id (webapp/videoclassify/two/{one_id}); one_id is
	 * also stored with the second-level pick.
	 */
	public void getSecondClassify(final int one_id,final ListView lv_classify,final ListView lv_two_classify,final TextView tv_select_classify,final Dialog dialog) {
		// If the request fails, onFailed does nothing and the dialog keeps showing the first-level
		// list.
		MyHttpUtils2.send(this, Address.HOST+"webapp/videoclassify/two/" + one_id, new RequestParams(), new MyResponse() {
			
			@Override
			public void onSuccessful(String response) {
				
				final SecondClassify secondClassify = JsonUtil.getJsonData(response, SecondClassify.class);
				// The second level is shown only when success is not false and entity is non-null;
				// otherwise the dialog stays as it is.
				if(secondClassify.success!=false&&secondClassify.entity!=null){
					
					
					// The rows inflate item_upload_video but look up the same tv_one_classify_name
					// id as the first-level rows.
					lv_two_classify.setAdapter(new BaseAdapter() {
						
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							ViewHolder holder = null;
							if (convertView == null) {
								holder = new ViewHolder();
								convertView = LayoutInflater.from(UploadVideoActivity.this).inflate(
										R.layout.item_upload_video, parent, false);
								holder.tv_one_classify_name = (TextView) convertView
										.findViewById(R.id.tv_one_classify_name);
								convertView.setTag(holder);
							} else {
								holder = (ViewHolder) convertView.getTag();
							}
							holder.tv_one_classify_name.setText(secondClassify.entity.get(position).name);
							return convertView;
						}
						
						class ViewHolder {
							TextView tv_one_classify_name;
						}
						
						@Override
						public long getItemId(int position) {
							return position;
						}
						
						@Override
						public Object getItem(int position) {
							return secondClassify.entity.get(position);
						}
						
						@Override
						public int getCount() {
							return secondClassify.entity.size();
						}
					});
					// Both lists live in the same dialog, and only one is visible at a time.
					lv_classify.setVisibility(View.GONE);
					lv_two_classify.setVisibility(View.VISIBLE);
					// The header turns into a back control. Its listener shows the first list
					// again but keeps the second adapter, which is replaced on the next
					// first-level tap.
					tv_select_classify.setText("返回");
					tv_select_classify.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							lv_classify.setVisibility(View.VISIBLE);
							lv_two_classify.setVisibility(View.GONE);
							tv_select_classify.setText("选择分类");
						}
					});
					lv_two_classify.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The parameter one_id hides the field of the same name, so the field
							// is reached through the qualified this.
							UploadVideoActivity.this.one_id = one_id+"";
							UploadVideoActivity.this.two_id = secondClassify.entity.get(position).id+"";
							dialog.dismiss();
							// The chosen name becomes the non-empty text that the enable rule
							// checks.
							tv_have_select_classify.setText(secondClassify.entity.get(position).name);
							if(!TextUtils.isEmpty(et_video_title.getText().toString().trim()) &&
									!TextUtils.isEmpty(et_video_content.getText().toString().trim())
									&& !TextUtils.isEmpty(tv_have_select_classify.getText().toString().trim()) && ll_video.isShown()){
								btn_upload.setBackgroundResource(R.drawable.shape_circle_yellow_background);
								btn_upload.setClickable(true);
								btn_upload.setEnabled(true);
							}else{
								btn_upload.setBackgroundResource(R.drawable.shape_circle_gray_background);
								btn_upload.setClickable(false);
								btn_upload.setEnabled(false);
							}
						}
					});
				}
			}
			
			@Override
			public void onFailed(String exception) {
				
			}
		});
	}
	

	/**
	 * Request code 1 is camera capture and 2 is picking from the gallery; onActivityResult uses
	 * these codes to tell the results apart.
	 */
	public void showSelectDialog() {
		View view = View.inflate(this, R.layout.choose_video, null);
		selectVideoDialog = new Dialog(this, R.style.MyDialogTheme);
		selectVideoDialog.setContentView(view);
		selectVideoDialog.show();
		Window dialogWindow = selectVideoDialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		view.findViewById(R.id.tv_record).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectVideoDialog.dismiss();
				// Starts the system camera in video mode, with no output location given in the
				// intent.
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);    
				startActivityForResult(intent, 1);
			}
		});
		view.findViewById(R.id.tv_choose_from_video).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectVideoDialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
			            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*"); 
			            startActivityForResult(intent, 2);
					}
				});
		view.findViewById(R.id.tv_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectVideoDialog.dismiss();
					}
				});

	}

	 /**
	  * Only data being null stops processing; resultCode is not read. For either request code the
	  * selected URI is turned into a file path, the preview is shown and the enable rule runs
	  * again.
	  */
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        switch (requestCode) {
	        case 1:
	            if (data != null) {
	                Uri uri_capture = data.getData();
	                // The captured video's URI is resolved to a file path through the MediaStore
	                // DATA column of its first row.
	                String[] projection = { MediaStore.Video.Media.DATA };
	                Cursor cursor = managedQuery(uri_capture, projection, null,
	                        null, null);
	                int column_index_data = cursor
	                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
	                cursor.moveToFirst();
	                path = cursor.getString(column_index_data);
	                // The resolved path, which may be null, is printed to standard output.
	                System.out.println(path);
	                if(path!=null){
	                	// getVideoThumbnail returns null when no frame can be read, and the
	                	// preview is then left without an image.
	                	iv_video.setImageBitmap(getVideoThumbnail(path));
		                // This must come before the check, because isShown is false while the row
		                // is hidden.
		                ll_video.setVisibility(View.VISIBLE);
		                if(!TextUtils.isEmpty(et_video_title.getText().toString().trim()) &&
								!TextUtils.isEmpty(et_video_content.getText().toString().trim())
								&& !TextUtils.isEmpty(tv_have_select_classify.getText().toString().trim()) && ll_video.isShown()){
							btn_upload.setBackgroundResource(R.drawable.shape_circle_yellow_background);
							btn_upload.setClickable(true);
							btn_upload.setEnabled(true);
						}else{
							btn_upload.setBackgroundResource(R.drawable.shape_circle_gray_background);
							btn_upload.setClickable(false);
							btn_upload.setEnabled(false);
						}
	                }
	            }
	            break;
	        case 2:
	            if (data != null) {
	                Uri uri_video = data.getData();
	                // The gallery answers a content URI, resolved to its file through the MediaStore
	                // DATA column as in case 1; a file URI's own path is the file's.
	                if ("content".equals(uri_video.getScheme())) {
	                    Cursor cursor = managedQuery(uri_video, new String[] { MediaStore.Video.Media.DATA }, null, null, null);
	                    cursor.moveToFirst();
	                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
	                } else {
	                    path = uri_video.getPath();
	                }
	                System.out.println(path);
	                if(path!=null){
	                	iv_video.setImageBitmap(getVideoThumbnail(path));
		                ll_video.setVisibility(View.VISIBLE);
		                // ll_video was made visible just above, so only the three text conditions
		                // are tested here.
		                if(!TextUtils.isEmpty(et_video_title.getText().toString().trim()) &&
								!TextUtils.isEmpty(et_video_content.getText().toString().trim())
								&& !TextUtils.isEmpty(tv_have_select_classify.getText().toString().trim())){
							btn_upload.setBackgroundResource(R.drawable.shape_circle_yellow_background);
							btn_upload.setClickable(true);
							btn_upload.setEnabled(true);
						}else{
							btn_upload.setBackgroundResource(R.drawable.shape_circle_gray_background);
							btn_upload.setClickable(false);
							btn_upload.setEnabled(false);
						}
	                }
	            }
	            break;
	        }
	    }
	 
	 
	   /**
	    * Returns a frame chosen by MediaMetadataRetriever, or null if the source cannot be read.
	    * Exceptions are caught and printed rather than thrown, and the retriever is released in
	    * finally on every path.
	    */
	   public Bitmap getVideoThumbnail(String filePath) {  
	        Bitmap bitmap = null;  
	        MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
	        try {  
	            retriever.setDataSource(filePath);  
	            bitmap = retriever.getFrameAtTime();  
	        } catch(IllegalArgumentException e) {  
	            e.printStackTrace();  
	        } catch (RuntimeException e) {  
	            e.printStackTrace();  
	        } finally {  
	            try {  
	                retriever.release();  
	            } catch (Exception e) {  
	                e.printStackTrace();  
	            }  
	        }  
	          
	        return bitmap;  
	    }  
	
	 /**
	  * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and leaves every other window flag as
	  * it was: on ORs the bit in, and off ANDs with its complement.
	  */
	 @SuppressLint("InlinedApi")
	public void setTranslucentStatus(boolean on) {  
  		  Window win = getWindow();  
		  LayoutParams winParams = win.getAttributes();  
		  final int bits = LayoutParams.FLAG_TRANSLUCENT_STATUS;  
		  if (on) {  
		      winParams.flags |= bits;  
		  } else {  
		      winParams.flags &= ~bits;  
		  }  
		  win.setAttributes(winParams);  
		}
}
