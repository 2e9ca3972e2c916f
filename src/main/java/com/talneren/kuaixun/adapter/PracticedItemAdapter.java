/*
 * Binds a task card's practice items into RecyclerView rows, each with a description, an optional
 * attachment name and buttons whose labels follow the row's review state and the card-wide flags
 * given to refresh. A submit click starts a request chain: for attachment rows it fetches an
 * upload URL, uploads the file, then commits the review application, while other rows commit at
 * once. Clicking a pending row's button instead cancels its application. One shared progress
 * dialog covers each chain, and cancelling that dialog aborts the HTTP handlers the adapter holds.
 * The attachment chooser starts camera or gallery activities on the hosting Activity with request
 * codes built from the row position, and submit only reads file paths from the map passed to
 * refresh.
 */
package com.talneren.kuaixun.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已实操项目适配器
 */

public class PracticedItemAdapter extends RecyclerView.Adapter<PracticedItemAdapter.ViewHolder> implements DialogInterface.OnCancelListener {
    /**
     * Rows as handed to refresh; null until then, which makes getItemCount return 0. Positions in
     * this list are also the keys of both maps below.
     */
    private List<TaskCardDetailEntity.EntityBean.PracticeListsBean> data;
    /**
     * Attachment paths keyed by row position, supplied by refresh. submit needs an entry here
     * before it uploads, and a successful cancel removes the row's entry.
     */
    private Map<Integer, String> practicedFilePathMap;//附件文件
    /**
     * Card-wide flags set by refresh. During binding isExemption outranks the other two, and
     * isFinish outranks isOverdue.
     */
    private boolean isFinish, isOverdue, isExemption;//任务卡是否完成，任务卡是否过期,是否有免修项目
    private Context context;
    private String rootFile = Environment.getExternalStorageDirectory().getPath();//SD路径
    /**
     * Directory under the external storage root where camera photos are written; it is created on
     * demand before each capture.
     */
    private File practicedImageFile = new File(rootFile + "/kuaixun");
    /**
     * Shared by every request chain. Its cancel listener is this adapter, so a user cancel reaches
     * onCancel.
     */
    private ProgressDialog progressDialog;
    /**
     * Each field is reassigned by the matching send call, so each holds only the latest request of
     * its kind for onCancel to abort.
     */
    private HttpHandler uploadUrlHandler, uploadHandler, commitHandler, cancelHandler;
    /**
     * The file name typed in a row at the moment a media chooser opened, keyed by position.
     * Binding prefers it over the name taken from the attachment path.
     */
    private Map<Integer, String> fileNameMap;
    /**
     * context must be an Activity, because the chooser casts it to call startActivityForResult.
     */
    public PracticedItemAdapter(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setOnCancelListener(this);
        fileNameMap = new HashMap<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_card_practiced, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Views are recycled: rejectInfo is hidden on every bind and shown again for a rejected
        // row; addFile is made unclickable in some branches and each branch leaves whatever
        // other earlier state it does not touch.
        if (data != null) {
            // The fileName set here is the default; the attachment branch below may overwrite it.
            holder.description.setText(data.get(position).getDetail());
            holder.fileName.setText(data.get(position).getFileName());
            // bussinessId 0 gives false and 1 gives true; any other value keeps the default of
            // true, so the attachment row shows.
            boolean isBusiness = true;
            if (data.get(position).getBussinessId() == 0) {
                isBusiness = false;
            }
            if (data.get(position).getBussinessId() == 1) {
                isBusiness = true;
            }
            final boolean finalIsBusiness = isBusiness;
            //当项目为业务类时，有附件上传功能
            if (isBusiness) {
                holder.llFile.setVisibility(View.VISIBLE);
                // A name typed before a chooser opened wins over the stored path, which keeps the
                // user's text when the rows are refreshed after a pick.
                if (fileNameMap.get(position) != null && !fileNameMap.get(position).equals("")) {//刷新时已选择过文件
                    holder.fileName.setText(fileNameMap.get(position));
                } else {//第一次进当前界面，普通刷新
                    if (practicedFilePathMap != null && practicedFilePathMap.get(position) != null) {//已有附件
                        // Shows only the last path segment, for example "/storage/kuaixun/123.png"
                        // becomes "123.png".
                        String[] mPath = practicedFilePathMap.get(position).split("/");
                        holder.fileName.setText(mPath[mPath.length - 1]);//显示附件文件名
                    }
                }
                holder.addFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chooser receives the name currently in the EditText so it can save
                        // it in fileNameMap before leaving the screen.
                        showUploadChooseDialog(position, holder.fileName.getText().toString());
                    }
                });
            } else {
                holder.llFile.setVisibility(View.GONE);
            }

            holder.rejectInfo.setVisibility(View.GONE);
            // Card-wide exemption: every row reads 免修通过 and loses its submit button, whatever its
            // own exemption value is.
            if (isExemption) {//免修通过，用不能再操作，不进行实操
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("免修通过");
                holder.submit.setVisibility(View.GONE);
                holder.addFile.setClickable(false);
            } else {
                // A finished or overdue card hides submit on every row. When both flags are set,
                // the label is 审核通过.
                if (isFinish || isOverdue) {//任务卡已完成或过期时，不能做实操项目
                    holder.status.setVisibility(View.VISIBLE);
                    holder.submit.setVisibility(View.GONE);
                    holder.addFile.setClickable(false);
                    if (isFinish) {
                        holder.status.setText("审核通过");
                    } else if (isOverdue) {
                        holder.status.setText("任务已过期");
                    }
                } else {
                    // Per-row exemption codes: -1 not yet applied, 0 waiting, 1 approved, 2
                    // rejected. Only rows that are not approved get a submit listener.
                    if (data.get(position).getExemption() == 1) {//审核通过
                        holder.status.setText("审核通过");
                        holder.status.setVisibility(View.VISIBLE);
                        holder.addFile.setClickable(false);
                        holder.submit.setVisibility(View.GONE);
                    } else {
                        if (data.get(position).getExemption() == -1) {//未提交申请
                            holder.submit.setVisibility(View.VISIBLE);
                            holder.submit.setText("申请审核");
                            holder.status.setVisibility(View.GONE);
                        } else if (data.get(position).getExemption() == 0) {//等待审核
                            holder.status.setVisibility(View.VISIBLE);
                            holder.addFile.setClickable(false);
                            holder.submit.setVisibility(View.VISIBLE);
                            holder.submit.setText("取消申请");
                            holder.status.setText("等待审核中");
                        } else if (data.get(position).getExemption() == 2) {//审核未通过
                            holder.status.setVisibility(View.VISIBLE);
                            holder.submit.setVisibility(View.VISIBLE);
                            holder.submit.setText("再次申请");
                            holder.status.setText("审核未通过");
                            // Only the rejected state shows the reviewer's note; it was hidden
                            // again at the start of this bind.
                            holder.rejectInfo.setVisibility(View.VISIBLE);
                            holder.rejectInfo.setText("说明：" + data.get(position).getRejectInfo());
                        }
                        holder.submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // taskCheckId 0 means no live application, so the click submits. A
                                // rejected row submits again even though it keeps its old id, and
                                // every other case, in practice the waiting state, cancels the
                                // application.
                                if (data.get(position).getTaskCheckId() == 0) {//未提交申请
                                    submit(position, holder.fileName.getText().toString(), data.get(position).getId(), finalIsBusiness, holder);
                                } else if (data.get(position).getExemption() == 2) {//审核未通过，重新提交实操申请
                                    submit(position, holder.fileName.getText().toString(), data.get(position).getId(), finalIsBusiness, holder);
                                } else {//取消申请
                                    cancleRequest(position, data.get(position).getTaskCheckId(), holder);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero until refresh supplies a list.
        return data == null ? 0 : data.size();
    }

    /**
     * 提交申请
     *
     * @param position      位置
     * @param fileName      文件名
     * @param taskDetailId  任务卡实操条目id
     * @param holder        viewholder
     * @param isBusiness    是否有附件
     */
    private void submit(final int position, final String fileName, final int taskDetailId, final boolean isBusiness, final ViewHolder holder) {
        // Attachment rows need both a stored path for this position and a non-empty typed name.
        // Rows without attachments go straight to commit with an empty file URL.
        if (isBusiness) {
            if (practicedFilePathMap != null && practicedFilePathMap.get(position) != null) {
                if (fileName.equals("")) {
                    ShowUtils.showMsg(context, "附件名不能为空");
                } else {
                    final File file = new File(practicedFilePathMap.get(position));
                    try {
                        FileInputStream fis = new FileInputStream(file);
                        // Whole megabytes from available(), truncated by integer division. For
                        // example, 150,000,000 bytes / 1024 / 1024 gives 143, which is over 100
                        // and is rejected, while about 100.9 MB truncates to 100 and passes.
                        int size = fis.available() / 1024 /1024;//单位是M
                        fis.close();
                        Log.i("size", "" + size);
                        if (size > 100) {
                            ShowUtils.showMsg(context, "附件最大为100M");
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The dialog shown here is dismissed on each failure branch of the chain, or
                    // by commit when the chain ends.
                    Constant.showUploadProgressDialog(progressDialog);
                    // First step of upload, then commit. Each step is started only from the
                    // previous step's success callback, so the order is fixed.
                    getUploadUrl(file, position, fileName, taskDetailId, holder);
                }
            } else {
                ShowUtils.showMsg(context, "请选择附件");
            }
        } else {
            Constant.showProgressDialog(progressDialog);
            commit("", position, fileName, taskDetailId, holder);
        }
    }

    /**
     *  获取上传路径
     *
     * @param file          选择的文件
     * @param position      位置
     * @param fileName      文件名称
     * @param taskDetailId  任务卡实操条目id
     * @param holder        viewholder
     */
    private void getUploadUrl(final File file, final int position, final String fileName, final int taskDetailId, final ViewHolder holder) {
        // Sent with no parameters. The raw response body is passed to uploadFile, which parses it.
        uploadUrlHandler = MyHttpUtils2.send(context, Address.HOST + "webapp/studytaskgroup/uploadurl", null, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                uploadFile(response, file, position, fileName, taskDetailId, holder);
            }

            @Override
            public void onFailed(String exception) {
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(context, exception);
            }
        });
    }

    /**
     *  上传文件
     *
     * @param response      获取uploadUrl返回的结果
     * @param file          选择的文件
     * @param position      位置
     * @param fileName      文件名称
     * @param taskDetailId  任务卡实操条目id
     * @param holder        viewholder
     */
    private void uploadFile(String response, final File file, final int position, final String fileName, final int taskDetailId, final ViewHolder holder) {
        // The response entity holds the URL the file is posted to, so the upload target comes from
        // the server and not from Address.HOST.
        UploadUrlEntity uploadUrlEntity = JsonUtil.getJsonData(response, UploadUrlEntity.class);
        if (uploadUrlEntity.isSuccess()) {
            String uploadUrl = uploadUrlEntity.getEntity();
            RequestParams params = new RequestParams();
            // Multipart field name fileupload carries the chosen file.
            params.addBodyParameter("fileupload", file);
            uploadHandler = MyHttpUtils2.send(context, uploadUrl, params, new MyResponse() {
                @Override
                public void onSuccessful(String response) {
                    // The upload response body is passed on unchanged and sent as fileUrl in
                    // commit.
                    commit(response, position, fileName, taskDetailId, holder);
                }

                @Override
                public void onFailed(String exception) {
                    Constant.exitProgressDialog(progressDialog);
                    ShowUtils.showMsg(context, exception);
                }
            });
        } else {
            // The server returned an upload entity that was not successful, so the chain stops
            // here and the dialog closes.
            Constant.exitProgressDialog(progressDialog);
            ShowUtils.showMsg(context, "获取上传链接失败");
        }
    }

    /**
     *  提交录入
     *
     * @param response      上传文件返回的结果
     * @param position      位置
     * @param fileName      文件名称
     * @param taskDetailId  任务卡实操条目id
     * @param holder        viewholder
     */
    private void commit(String response, final int position, String fileName, int taskDetailId, final ViewHolder holder) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        // taskId comes from the row's entity and taskDetailId from the argument, which bind fills
        // with the row's id.
        params.addBodyParameter("taskId", String.valueOf(data.get(position).getTaskId()));
        // Always sent as "1" from this adapter.
        params.addBodyParameter("applyType", "1");
        params.addBodyParameter("taskDetailId", String.valueOf(taskDetailId));
        params.addBodyParameter("fileName", fileName);
        // Empty for rows without attachments, otherwise the raw upload response.
        params.addBodyParameter("fileUrl", response);
        commitHandler = MyHttpUtils2.send(context, Address.HOST + "webapp/studytaskgroup/addStudyTaskCheck", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                Constant.exitProgressDialog(progressDialog);
                RequestResponseEntity requestResponseEntity = JsonUtil.getJsonData(response, RequestResponseEntity.class);
                ShowUtils.showMsg(context, requestResponseEntity.getMessage());
                if (requestResponseEntity.isSuccess()) {
                    // The returned entity is stored as the row's taskCheckId; cancleRequest later
                    // sends this same value to delete the application.
                    data.get(position).setTaskCheckId(requestResponseEntity.getEntity());
                    // Updates the captured holder and the row entity in place without notifying
                    // the adapter. Setting exemption to 0 makes later binds show the same waiting
                    // state.
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText("等待审核中");
                    holder.submit.setText("取消申请");
                    holder.addFile.setClickable(false);
                    holder.rejectInfo.setVisibility(View.GONE);
                    data.get(position).setExemption(0);//0:待审核, 1:通过, 2:不通过
                }
            }

            @Override
            public void onFailed(String exception) {
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(context, exception);
            }
        });
    }

    /**
     *  取消申请
     *
     * @param position      位置
     * @param taskCheckId   任务卡实操编号id
     * @param holder        viewholder
     */
    private void cancleRequest(final int position, int taskCheckId, final ViewHolder holder) {
        // Cancelling needs no upload, so only the plain progress dialog is used.
        Constant.showProgressDialog(progressDialog);
        RequestParams params = new RequestParams();
        params.addBodyParameter("taskCheckId", String.valueOf(taskCheckId));
        cancelHandler = MyHttpUtils2.send(context, Address.HOST + "webapp/studytaskgroup/delStudyTaskCheck", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                Constant.exitProgressDialog(progressDialog);
                CancleRequestEntity cancleRequestEntity = JsonUtil.getJsonData(response, CancleRequestEntity.class);
                ShowUtils.showMsg(context, cancleRequestEntity.getMessage());
                // Resets the row to the not-applied state: exemption -1, taskCheckId 0, empty name
                // and no stored path. A new submit on an attachment row therefore asks for a file
                // again.
                if (cancleRequestEntity.isSuccess()) {
                    holder.submit.setText("申请审核");
                    holder.status.setVisibility(View.GONE);
                    data.get(position).setExemption(-1);
                    holder.addFile.setClickable(true);
                    holder.fileName.setText("");
                    if (practicedFilePathMap != null) {
                        practicedFilePathMap.remove(position);
                    }
                    data.get(position).setTaskCheckId(0);//设置为0，标志之前没有申请过审核
                }
            }

            @Override
            public void onFailed(String exception) {
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(context, exception);
            }
        });
    }

    /**
     * 弹出上传文件选择窗口
     */
    public void showUploadChooseDialog(final int position, final String fileName) {
        // Builds a bottom sheet: full width, content height and bottom gravity. The attributes are
        // applied after show(), once the dialog window exists.
        View view = View.inflate(context, R.layout.upload_dialog, null);
        final Dialog uploadWindow = new Dialog(context, R.style.MyDialogTheme);
        uploadWindow.setContentView(view);
        uploadWindow.show();
        Window dialogWindow = uploadWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        view.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                //调用系统相机
                Intent intentTakePhoto;
                // The camera path writes into external storage, so capture only starts when that
                // storage is mounted.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    if (!practicedImageFile.exists()) {
                        practicedImageFile.mkdirs();
                    }
                    //拍照后存入sd卡
                    String practicedPhotoPath = rootFile + "/kuaixun/" + System.currentTimeMillis() + ".png";
                    // The target path is saved in shared preferences under practicedPhotoPath
                    // before the camera starts; the camera writes the image to this same file
                    // through EXTRA_OUTPUT.
                    SharePrefUtil.putString("practicedPhotoPath", practicedPhotoPath);
                    SharePrefUtil.commit();
                    // Each chooser action saves the typed name for this position before leaving
                    // the screen, so the next bind can restore it.
                    fileNameMap.put(position, fileName);
                    File file = new File(practicedPhotoPath);
                    if (!file.exists()) {//文件不存在就创建
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    ((Activity) context).startActivityForResult(intentTakePhoto, position + 1100);
                } else {
                    ShowUtils.showMsg(context,"无SD卡");
                }
            }
        });
        view.findViewById(R.id.tv_choose_from_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                // Request codes add a fixed base per action to the position: photo 1100, gallery
                // 1200, video capture 1300, video pick 1400. Row 3 picking from the gallery uses
                // 1203, and the hosting Activity receives the result with that code.
                fileNameMap.put(position, fileName);
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((Activity) context).startActivityForResult(intent, position + 1200);
            }
        });
        view.findViewById(R.id.tv_take_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                fileNameMap.put(position, fileName);
                // No output URI is given, so the camera app chooses where the video goes and
                // reports it in its result.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE, null);
                ((Activity) context).startActivityForResult(intent, position + 1300);
            }
        });
        view.findViewById(R.id.tv_choose_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                fileNameMap.put(position, fileName);
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                ((Activity) context).startActivityForResult(intent, position + 1400);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (uploadUrlHandler != null) {
            uploadUrlHandler.cancel();
        }
        if (uploadHandler != null) {
            uploadHandler.cancel();
        }
        if (commitHandler != null) {
            commitHandler.cancel();
        }
        if (cancelHandler != null) {
            cancelHandler.cancel();
        }
    }

    /**
     * Stores the given list and map by reference along with the three flags, then rebinds every
     * row. Bind reads this state, so it must be called before any rows appear.
     */
    public void refresh(List<TaskCardDetailEntity.EntityBean.PracticeListsBean> data, Map<Integer, String> practicedFilePathMap, boolean isExemption, boolean isFinish, boolean isOverdue) {
        this.data = data;
        this.practicedFilePathMap = practicedFilePathMap;
        this.isFinish = isFinish;
        this.isOverdue = isOverdue;
        this.isExemption = isExemption;
        notifyDataSetChanged();
    }

    /**
     * Caches the row views once per inflated row. status is a Button used only as a label, and
     * fileName is editable so the user can rename the attachment before submitting.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView description, rejectInfo;
        /**
         * Its text is what submit sends as the application's fileName.
         */
        public EditText fileName;
        public Button addFile, submit, status;
        public LinearLayout llFile;

        public ViewHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.tv_task_card_practiced_description);
            rejectInfo = (TextView) itemView.findViewById(R.id.tv_practiced_reject_info);
            fileName = (EditText) itemView.findViewById(R.id.et_practiced_file_name);
            addFile = (Button) itemView.findViewById(R.id.btn_practiced_add_file);
            submit = (Button) itemView.findViewById(R.id.btn_practiced_submit);
            status = (Button) itemView.findViewById(R.id.btn_practiced_status);
            llFile = (LinearLayout) itemView.findViewById(R.id.ll_practiced_file);
        }
    }
}
