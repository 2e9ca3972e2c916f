/*
 * Lets the user apply for an exemption on a study task, attach a photo or video as evidence, or
 * withdraw a pending application. init reads the task bean from the intent and sets the buttons
 * and texts from its exemption state. The attachment dialog launches camera or gallery activities
 * whose results set path, and onResume then shows the chosen file name. Submitting runs a chain of
 * requests: fetch an upload URL, upload the file there, then send the application with the
 * returned file URL. Tasks whose business id is 0 skip straight to the last step, and cancelling
 * the progress dialog cancels whichever of the four requests has started.
 */
package com.talneren.kuaixun.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.CancleRequestEntity;
import com.talneren.kuaixun.entity.RequestResponseEntity;
import com.talneren.kuaixun.entity.TaskCardDetailEntity;
import com.talneren.kuaixun.entity.UploadUrlEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MianXiuActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {


    private LinearLayout back;
    private Button submit, status, addFile;
    private LinearLayout llFile;

    /**
     * Local path of the chosen attachment, set in onActivityResult; null means nothing has been
     * chosen yet, which makes submit refuse.
     */
    private String path;
    private ProgressDialog progressDialog;
    private EditText fileName;
    private TaskCardDetailEntity.EntityBean.StudyTaskBean studyTaskBean;
    private TextView description, rejectInfo;
    private HttpHandler uploadUrlHandler, uploadHandler, commitHandler, cancelRequestHandler;
    private String uploadUrl;
    /**
     * Directory kuaixun under external storage, where camera photos are written; it is created if
     * missing before each capture.
     */
    private File practicedImageFile;
    /**
     * Path of the file handed to the camera, kept so that onActivityResult for request 1 can find
     * the photo.
     */
    private String mianXiuPhotoPath;
    private String rootFile;
    /**
     * Text in the file-name field just before a picker is launched; onResume puts it back so that
     * returning from the picker keeps a name the user typed.
     */
    private String localFileName;

    /**
     * Stays true unless the task's exemption info has business id 0; false means no attachment is
     * needed, so the file row is hidden and commit is sent with an empty file URL.
     */
    private boolean isBussiness = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mian_xiu);
        init();
        doPermissionCheck();
    }

    private void doPermissionCheck() {
        // Asks for camera and audio permissions together, but only when the camera permission is
        // missing; the request code is 101.
        if (ContextCompat.checkSelfPermission(MianXiuActivity.this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MianXiuActivity.this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO}, 101);
        }
    }

    private void init() {
        StatusBarUtils.setTranslucentStatus(MianXiuActivity.this, true);
        back = (LinearLayout) findViewById(R.id.ll_back);
        submit = (Button) findViewById(R.id.btn_mian_xiu_submit);
        status = (Button) findViewById(R.id.btn_mian_xiu_status);
        addFile = (Button) findViewById(R.id.btn_mian_xiu_add_file);
        llFile = (LinearLayout) findViewById(R.id.ll_mian_xiu_file);
        fileName = (EditText) findViewById(R.id.et_mian_xiu_file_name);
        description = (TextView) findViewById(R.id.tv_mian_xiu_description);
        rejectInfo = (TextView) findViewById(R.id.tv_mian_xiu_reject_info);


        localFileName = "";
        progressDialog = new ProgressDialog(this);
        rootFile = Environment.getExternalStorageDirectory().getPath();
        practicedImageFile = new File(rootFile + "/kuaixun");
        // When the intent has no such extra this is null; then only the back button gets a
        // listener and the screen keeps its layout defaults.
        studyTaskBean = (TaskCardDetailEntity.EntityBean.StudyTaskBean) getIntent().getParcelableExtra
                ("studyTaskBean");

        back.setOnClickListener(this);

        if (studyTaskBean != null) {

            addFile.setOnClickListener(this);
            // Cancelling the progress dialog calls onCancel, which stops any running request.
            progressDialog.setOnCancelListener(this);
            submit.setOnClickListener(this);
            description.setText(studyTaskBean.getExamptionInfo().getDetail());
            // The exemption value selects the screen state: 1 shows approved and hides submit and
            // the file row, -1 offers a new application, 0 shows a pending review with a cancel
            // button, and 2 shows the rejection with its reason and a reapply button.
            if (studyTaskBean.getExemption() == 1) {
                status.setVisibility(View.VISIBLE);
                status.setText("免修通过");
                submit.setVisibility(View.GONE);
                llFile.setVisibility(View.GONE);
            } else {
                if (studyTaskBean.getExemption() == -1) {
                    submit.setVisibility(View.VISIBLE);
                    submit.setText("申请审核");
                    status.setVisibility(View.GONE);
                    addFile.setClickable(true);
                } else if (studyTaskBean.getExemption() == 0) {
                    status.setVisibility(View.VISIBLE);
                    fileName.setText(studyTaskBean.getExamptionInfo().getFileName());
                    submit.setText("取消申请");
                    status.setText("等待审核中");
                    // While a review is pending, the attachment cannot be changed.
                    addFile.setClickable(false);
                } else if (studyTaskBean.getExemption() == 2) {
                    status.setVisibility(View.VISIBLE);
                    fileName.setText(studyTaskBean.getExamptionInfo().getFileName());
                    submit.setText("再次申请");
                    status.setText("审核未通过");
                    rejectInfo.setVisibility(View.VISIBLE);
                    rejectInfo.setText("说明：" + studyTaskBean.getExamptionInfo().getRejectInfo());
                    addFile.setClickable(true);
                }
                // Checked only for states other than approved; in the approved state the file row
                // is already hidden.
                if (studyTaskBean.getExamptionInfo().getBussinessId() == 0) {
                    isBussiness = false;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isBussiness) {
            if (!localFileName.equals("")) {
                fileName.setText(localFileName);
            } else if (path != null) {
                String[] mPath = path.split("/");
                fileName.setText(mPath[mPath.length - 1]);
            }

        } else {
            llFile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mian_xiu_add_file:
                showUploadChooseDialog();
                break;
            case R.id.btn_mian_xiu_submit:
                // A taskCheckId of 0 means no application exists yet, so it is submitted; when one
                // exists, a rejected application (state 2) is submitted again and any other state
                // is withdrawn.
                if (studyTaskBean.getExamptionInfo().getTaskCheckId() == 0) {
                    submit();
                } else {
                    if (studyTaskBean.getExemption() == 2) {
                        submit();
                    } else {
                        cancleRequest();
                    }
                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void submit() {
        if (isBussiness) {
            if (path == null) {
                ShowUtils.showMsg(this, "请选择附件");
            } else if (fileName.getText().toString().equals("")) {
                ShowUtils.showMsg(this, "附件名不能为空");
            } else {
                File file = new File(path);
                FileInputStream fis;
                try {
                    fis = new FileInputStream(file);
                    // available() is divided twice by 1024 with integer division, so 104,857,600
                    // bytes gives 100 and is refused, while 104,857,599 bytes gives 99 and passes.
                    if (fis.available() / 1024 / 1024 >= 100) {
                        ShowUtils.showMsg(MianXiuActivity.this, "附件不能超过100M");
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The upload dialog stays up across all three requests; each failure path
                // dismisses it, and commit dismisses it when the application response arrives.
                Constant.showUploadProgressDialog(progressDialog);
                getUploadUrl(file);
            }
        } else {
            Constant.showProgressDialog(progressDialog);
            // No attachment is needed, so the application goes out directly with an empty file
            // URL.
            commit("");
        }
    }

    // 先请求地址
    private void getUploadUrl(final File file) {
        // No parameters are sent; the raw response body is handed to uploadFile to be parsed
        // there.
        uploadUrlHandler = MyHttpUtils2.send(this, Address.HOST + "webapp/studytaskgroup/uploadurl", null,
                new MyResponse() {
                    @Override
                    public void onSuccessful(String response) {
                        uploadFile(response, file);
                    }

                    @Override
                    public void onFailed(String exception) {
                        Constant.exitProgressDialog(progressDialog);
                        ShowUtils.showMsg(MianXiuActivity.this, exception);
                    }
                });
    }

    private void uploadFile(String response, File file) {
        // The response is parsed into UploadUrlEntity, whose entity string is the address the file
        // is posted to.
        UploadUrlEntity uploadUrlEntity = JsonUtil.getJsonData(response, UploadUrlEntity.class);
        if (uploadUrlEntity.isSuccess()) {
            uploadUrl = uploadUrlEntity.getEntity();
            RequestParams params = new RequestParams();
            // The file is posted as the multipart field fileupload to the URL just received.
            params.addBodyParameter("fileupload", file);

            uploadHandler = MyHttpUtils2.send(this, uploadUrl, params, new MyResponse() {
                @Override
                public void onSuccessful(String response) {
                    // The upload response body itself becomes the fileUrl that commit sends; an
                    // empty body ends the chain at this point.
                    if (!response.equals("")) {
                        commit(response);
                    }
                }

                @Override
                public void onFailed(String exception) {
                    Constant.exitProgressDialog(progressDialog);
                    ShowUtils.showMsg(MianXiuActivity.this, exception);
                }
            });
        } else {
            Constant.exitProgressDialog(progressDialog);
            ShowUtils.showMsg(MianXiuActivity.this, "获取上传链接失败");
        }
    }

    /**
     * Sends the application with the user id from preferences, the task and detail ids from the
     * exemption info, applyType 0, the file name as typed and the uploaded file URL, which is
     * empty when no attachment is needed.
     */
    private void commit(String response) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        params.addBodyParameter("taskId", String.valueOf(studyTaskBean.getExamptionInfo().getTaskId()));
        params.addBodyParameter("applyType", "0");
        params.addBodyParameter("taskDetailId", String.valueOf(studyTaskBean.getExamptionInfo().getId()));
        params.addBodyParameter("fileName", fileName.getText().toString());
        params.addBodyParameter("fileUrl", response);
        commitHandler = MyHttpUtils2.send(this, Address.HOST + "webapp/studytaskgroup/addStudyTaskCheck", params,
                new MyResponse() {
                    @Override
                    public void onSuccessful(String response) {
                        Constant.exitProgressDialog(progressDialog);
                        RequestResponseEntity requestResponseEntity = JsonUtil.getJsonData(response,
                                RequestResponseEntity.class);
                        // The server's message is shown whatever the outcome; only on success is
                        // the rejection text hidden and the task card screen opened.
                        ShowUtils.showMsg(MianXiuActivity.this, requestResponseEntity.getMessage());
                        if (requestResponseEntity.isSuccess()) {
                            rejectInfo.setVisibility(View.GONE);
                            Intent intent = new Intent(MianXiuActivity.this, TaskCardActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailed(String exception) {
                        Constant.exitProgressDialog(progressDialog);
                        ShowUtils.showMsg(MianXiuActivity.this, exception);
                    }
                });
    }

    private void cancleRequest() {
        // Withdraws the pending application identified by its task check id.
        final int taskCheckId = studyTaskBean.getExamptionInfo().getTaskCheckId();
        Constant.showProgressDialog(progressDialog);
        RequestParams params = new RequestParams();
        params.addBodyParameter("taskCheckId", String.valueOf(taskCheckId));
        cancelRequestHandler = MyHttpUtils2.send(this, Address.HOST + "webapp/studytaskgroup/delStudyTaskCheck",
                params, new MyResponse() {
                    @Override
                    public void onSuccessful(String response) {
                        Constant.exitProgressDialog(progressDialog);
                        CancleRequestEntity cancleRequestEntity = JsonUtil.getJsonData(response,
                                CancleRequestEntity.class);
                        ShowUtils.showMsg(MianXiuActivity.this, cancleRequestEntity.getMessage());
                        if (cancleRequestEntity.isSuccess()) {
                            submit.setText("申请审核");
                            status.setVisibility(View.GONE);
                            // Local state goes back to not applied (exemption -1, check id 0), so
                            // the next submit click takes the submit branch in onClick instead of
                            // withdrawing again.
                            studyTaskBean.setExemption(-1);
                            studyTaskBean.getExamptionInfo().setTaskCheckId(0);
                            fileName.setText("");
                            addFile.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailed(String exception) {
                        Constant.exitProgressDialog(progressDialog);
                        ShowUtils.showMsg(MianXiuActivity.this, exception);
                    }
                });
    }

    public void showUploadChooseDialog() {
        View view = View.inflate(this, R.layout.upload_dialog, null);
        // A bottom sheet with five choices; each choice closes it before acting, and the four
        // picker choices first save the current file name in localFileName.
        final Dialog uploadWindow = new Dialog(this, R.style.MyDialogTheme);
        uploadWindow.setContentView(view);
        uploadWindow.show();
        Window dialogWindow = uploadWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The attributes are changed after show(), making the window full width, as tall as its
        // content and anchored to the bottom.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        TextView tvTakePhoto = (TextView) view.findViewById(R.id.tv_take_photo);
        TextView tvChooseFromPhoto = (TextView) view.findViewById(R.id.tv_choose_from_photos);
        TextView tvTakeVideo = (TextView) view.findViewById(R.id.tv_take_video);
        TextView tvChooseVideo = (TextView) view.findViewById(R.id.tv_choose_video);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // 拍照
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                // 调用系统拍照
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    if (!practicedImageFile.exists()) {
                        practicedImageFile.mkdirs();
                    }
                    // Named by the current time in milliseconds, so each capture writes a new
                    // file.
                    mianXiuPhotoPath = rootFile + "/kuaixun/" + System.currentTimeMillis() + ".jpg";
                    File file = new File(mianXiuPhotoPath);
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    localFileName = fileName.getText().toString();
                    Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri photoUri = Uri.fromFile(file);
                    intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // Request codes are 1 for a photo, 2 for a gallery photo, 3 for a video
                    // capture and 4 for a gallery video; onActivityResult depends on this
                    // numbering.
                    startActivityForResult(intentTakePhoto, 1);
                } else {
                    ShowUtils.showMsg(MianXiuActivity.this, "无SD卡");
                }
            }
        });
        // 从相册中选择照片
        tvChooseFromPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                localFileName = fileName.getText().toString();
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 2);
            }
        });
        // 拍视频
        tvTakeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                localFileName = fileName.getText().toString();
                // No output file is given, so the result intent carries the recorded video's URI.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE, null);
                startActivityForResult(intent, 3);
            }
        });

        // 从相册中选择视频
        tvChooseVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                localFileName = fileName.getText().toString();
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 4);
            }
        });

        // 取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves path unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // 调用相机拍摄: the photo is in the file passed as EXTRA_OUTPUT, whether or not the
                // camera also returns an intent.
                File file = new File(mianXiuPhotoPath);
                Uri uri = Uri.fromFile(file);
                path = uri.getPath();
            } else if (requestCode >= 2 && requestCode <= 4) {
                // 相册选择或拍视频
                Uri uri = data.getData();
                // Codes 2 to 4 all resolve the returned URI through the content resolver and read
                // the DATA column of the first row as the file path.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Each handler is null until its request first starts, hence the null checks before
        // cancelling.
        if (uploadUrlHandler != null)
            uploadUrlHandler.cancel();
        if (uploadHandler != null)
            uploadHandler.cancel();
        if (commitHandler != null)
            commitHandler.cancel();
        if (cancelRequestHandler != null)
            cancelRequestHandler.cancel();

    }

}
