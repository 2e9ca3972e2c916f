/*
 * Binds a RecyclerView of assessment items, each with a description, an optional attachment row
 * and a button whose label and action follow the item's review state. An application with an
 * attachment chains three requests: getUploadUrl fetches an upload address, uploadFile posts the
 * file there, and commit posts the check application with the returned file address. Without an
 * attachment, only commit runs. One shared ProgressDialog covers each chain, and cancelling it
 * aborts whichever of the four stored request handles exist. Attachments are chosen from a bottom
 * dialog that starts camera or gallery activities with request codes offset by position, while
 * per-position file paths and the card flags arrive through refresh.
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
 * 已测学习任务适配器
 */

public class TestedItemAdapter extends RecyclerView.Adapter<TestedItemAdapter.ViewHolder> implements DialogInterface.OnCancelListener {

    /**
     * Root of external storage; the photo directory and each photo path are built from it.
     */
    private String rootFile = Environment.getExternalStorageDirectory().getPath();
    /**
     * Photo directory, created on demand just before the camera is launched.
     */
    private File testedImageFile = new File(rootFile + "/kuaixun");
    private Context context;
    private List<TaskCardDetailEntity.EntityBean.AssessListsBean> data;
    /**
     * Card-level flags set only by refresh; in onBindViewHolder isExemption is checked before
     * these two, and isFinish before isOverdue.
     */
    private boolean isFinish;
    private boolean isOverdue;
    private boolean isExemption;
    /**
     * Attachment paths keyed by adapter position, supplied by refresh; null until the first
     * refresh, and an entry is removed after a successful cancel.
     */
    private Map<Integer, String> testedFilePathMap;
    /**
     * Name typed in a row's file-name field at the moment the chooser opened, keyed by position,
     * so a rebind shows it instead of the name derived from the path.
     */
    private Map<Integer, String> fileNameMap;
    /**
     * Each handle keeps only the most recent request of its kind, so onCancel can abort the one
     * still running.
     */
    private HttpHandler uploadUrlHandler;
    private HttpHandler uploadHandler;
    private HttpHandler commitHandler;
    private HttpHandler cancelHandler;
    /**
     * Shared by every request chain; the adapter is its cancel listener.
     */
    private ProgressDialog progressDialog;

    public TestedItemAdapter(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        // Cancelling the dialog (for example with back) reaches onCancel and aborts pending
        // requests.
        progressDialog.setOnCancelListener(this);
        fileNameMap = new HashMap<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_card_tested, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // getItemCount returns 0 while data is null, so this guard matters only if refresh later
        // passes null.
        if (data != null) {
            holder.description.setText(data.get(position).getDetail());
            // Default name from the entity; the attachment branch below may overwrite it.
            holder.fileName.setText(data.get(position).getFileName());
            //是否需要填写附件
            boolean isBusiness = true;
            // bussinessId 0 hides the attachment row and 1 shows it; any other value keeps the
            // default of showing it.
            if (data.get(position).getBussinessId() == 0) {
                isBusiness = false;
            }
            if (data.get(position).getBussinessId() == 1) {
                isBusiness = true;
            }
            if (isBusiness) {
                holder.llFile.setVisibility(View.VISIBLE);
                // Name priority is typed name, then last path segment, then the entity's name; for
                // example a path ending "/kuaixun/123.png" shows "123.png".
                if (fileNameMap.get(position) != null && !fileNameMap.get(position).equals("")) {
                    holder.fileName.setText(fileNameMap.get(position));
                } else if (testedFilePathMap != null && testedFilePathMap.get(position) != null) {
                    String[] mPath = testedFilePathMap.get(position).split("/");
                    holder.fileName.setText(mPath[mPath.length - 1]);
                }
                // Passes the currently displayed name so it can be saved in fileNameMap before
                // another activity is opened.
                holder.addFile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUploadChooseDialog(position, holder.fileName.getText().toString());
                    }
                });
            } else {
                holder.llFile.setVisibility(View.GONE);
            }
            // Hidden on every bind because holders are recycled; only the rejected state shows it
            // again.
            holder.rejectInfo.setVisibility(View.GONE);
            //是不是免修
            if (isExemption) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText("免修通过");
                holder.submit.setVisibility(View.GONE);
                holder.addFile.setClickable(false);
            } else {
                //不是免修
                //是否完成
                if (isFinish || isOverdue) {
                    holder.status.setVisibility(View.VISIBLE);
                    holder.addFile.setClickable(false);
                    if (isFinish) {
                        holder.status.setText("审核通过");
                        holder.submit.setClickable(false);
                        holder.submit.setBackground(null);
                        holder.submit.setText("分数：" + data.get(position).getAssessScore());
                    } else if (isOverdue) {
                        holder.submit.setVisibility(View.GONE);
                        holder.status.setText("任务已过期");
                    }
                } else {
                    //没有完成
                    if (data.get(position).getExemption() == 1) {
                        //审核通过
                        holder.status.setText("审核通过");
                        holder.status.setVisibility(View.VISIBLE);
                        holder.addFile.setClickable(false);
                        holder.submit.setClickable(false);
                        holder.submit.setBackground(null);
                        holder.submit.setText("分数：" + data.get(position).getAssessScore());
                    } else {
                        if (data.get(position).getExemption() == -1) {
                            //申请按钮
                            holder.submit.setVisibility(View.VISIBLE);
                            holder.submit.setText("申请审核");
                            holder.status.setVisibility(View.GONE);
                        } else if (data.get(position).getExemption() == 0) {
                            //等待审核中
                            holder.status.setVisibility(View.VISIBLE);
                            holder.addFile.setClickable(false);
                            holder.submit.setText("取消申请");
                            holder.status.setText("等待审核中");
                        } else if (data.get(position).getExemption() == 2) {
                            //审核未通过
                            holder.status.setVisibility(View.VISIBLE);
                            holder.submit.setText("再次申请");
                            holder.status.setText("审核未通过");
                            holder.rejectInfo.setVisibility(View.VISIBLE);
                            holder.rejectInfo.setText("说明：" + data.get(position).getRejectInfo());
                        }
                        // Copied to a final local so the click listener below can capture it.
                        final boolean finalIsBusiness = isBusiness;
                        holder.submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The branch is decided at click time from the entity, so the
                                // updates made by commit and cancleRequest change the next click's
                                // action without a rebind: taskCheckId 0 applies, a rejected item
                                // reapplies, and any other item cancels its pending check.
                                if (data.get(position).getTaskCheckId() == 0) {//申请审核
                                    submit(position, holder.fileName.getText().toString(), data.get(position).getId(), finalIsBusiness, holder);
                                } else {
                                    if (data.get(position).getExemption() == 2) {//再次申请
                                        submit(position, holder.fileName.getText().toString(), data.get(position).getId(), finalIsBusiness, holder);
                                    } else {//取消申请
                                        cancleRequest(position, data.get(position).getTaskCheckId(), holder);
                                    }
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
        return data == null ? 0 : data.size();
    }

    /**
     * 提交申请审核
     *
     * @param position 位置
     * @param fileName 附件名
     */
    private void submit(final int position, String fileName, final int taskDetailId, final boolean isBusiness, final ViewHolder holder) {
        // With an attachment row, a chosen path and a non-empty name are both required before
        // anything is sent.
        if (isBusiness) {
            if (testedFilePathMap != null && testedFilePathMap.get(position) != null) {
                if (fileName.equals("")) {
                    ShowUtils.showMsg(context, "附件名不能为空");
                } else {
                    File file = new File(testedFilePathMap.get(position));
                    try {
                        FileInputStream fis = new FileInputStream(file);
                        // Size in whole MiB, truncated: 105,000,000 bytes gives 100 and passes, so
                        // only 101 MiB and above is refused.
                        int size = (fis.available() / 1024 / 1024);
                        fis.close();
                        Log.i("size", size + "");
                        if (size > 100) {
                            ShowUtils.showMsg(context, "附件最大为100M");
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The upload style of dialog covers the whole chain; each failure path and the
                    // final commit close it.
                    Constant.showUploadProgressDialog(progressDialog);
                    getUploadUrl(file, position, fileName, taskDetailId, holder);
                }
            } else {
                ShowUtils.showMsg(context, "请选择附件");
            }
        } else {
            Constant.showProgressDialog(progressDialog);
            // Without an attachment, commit is sent with an empty fileUrl.
            commit("", position, fileName, taskDetailId, holder);
        }
    }

    /**
     * 获取上传文件的地址
     *
     * @param file     附件文件
     * @param position 指定position
     * @param fileName 附件名
     */
    private void getUploadUrl(final File file, final int position, final String fileName, final int taskDetailId, final ViewHolder holder) {
        // No parameters; the raw response text is handed to uploadFile for parsing.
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
     * 上传文件
     *
     * @param response 获取上传地址的返回数据
     * @param file     上传的文件
     * @param position 指定的position
     * @param fileName 附件名
     */
    private void uploadFile(String response, File file, final int position, final String fileName, final int taskDetailId, final ViewHolder holder) {
        // The entity field of this response is the address the file is posted to.
        UploadUrlEntity uploadUrlEntity = JsonUtil.getJsonData(response, UploadUrlEntity.class);
        if (uploadUrlEntity.isSuccess()) {
            String uploadUrl = uploadUrlEntity.getEntity();
            RequestParams params = new RequestParams();
            // Sent as the multipart field "fileupload"; the upload response body becomes fileUrl
            // in commit.
            params.addBodyParameter("fileupload", file);
            uploadHandler = MyHttpUtils2.send(context, uploadUrl, params, new MyResponse() {
                @Override
                public void onSuccessful(String response) {
                    commit(response, position, fileName, taskDetailId, holder);
                }

                @Override
                public void onFailed(String exception) {
                    Constant.exitProgressDialog(progressDialog);
                    ShowUtils.showMsg(context, exception);
                }
            });
        } else {
            Constant.exitProgressDialog(progressDialog);
            ShowUtils.showMsg(context, "获取上传链接失败");
        }
    }

    /**
     * 提交申请
     *
     * @param response 上传后返回的文件地址
     * @param position 指定positon
     * @param fileName 附件名
     */
    private void commit(String response, final int position, String fileName, int taskDetailId, final ViewHolder holder) {
        RequestParams params = new RequestParams();
        // The user id is read from shared preferences; applyType is fixed at "2".
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        params.addBodyParameter("taskId", String.valueOf(data.get(position).getTaskId()));
        params.addBodyParameter("applyType", "2");
        params.addBodyParameter("taskDetailId", String.valueOf(taskDetailId));
        params.addBodyParameter("fileName", fileName);
        params.addBodyParameter("fileUrl", response);
        commitHandler = MyHttpUtils2.send(context, Address.HOST + "webapp/studytaskgroup/addStudyTaskCheck", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                Constant.exitProgressDialog(progressDialog);
                RequestResponseEntity requestResponseEntity = JsonUtil.getJsonData(response, RequestResponseEntity.class);
                ShowUtils.showMsg(context, requestResponseEntity.getMessage());
                // On success the new check id and exemption 0 are stored, so the next click of the
                // button takes the cancel branch; the holder is updated directly, with no rebind.
                if (requestResponseEntity.isSuccess()) {
                    data.get(position).setTaskCheckId(requestResponseEntity.getEntity());
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText("等待审核中");
                    holder.submit.setText("取消申请");
                    holder.addFile.setClickable(false);
                    holder.rejectInfo.setVisibility(View.GONE);
                    data.get(position).setExemption(0);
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
     * 取消申请
     *
     * @param position    指定位置
     * @param taskCheckId 取消申请的TaskCheckId
     * @param holder      holder
     */
    private void cancleRequest(final int position, int taskCheckId, final ViewHolder holder) {
        // Uses the plain progress dialog; its cancel reaches onCancel and aborts cancelHandler as
        // well.
        Constant.showProgressDialog(progressDialog);
        RequestParams params = new RequestParams();
        params.addBodyParameter("taskCheckId", String.valueOf(taskCheckId));
        cancelHandler = MyHttpUtils2.send(context, Address.HOST + "webapp/studytaskgroup/delStudyTaskCheck", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                Constant.exitProgressDialog(progressDialog);
                CancleRequestEntity cancleRequestEntity = JsonUtil.getJsonData(response, CancleRequestEntity.class);
                ShowUtils.showMsg(context, cancleRequestEntity.getMessage());
                // Returns the item to the not-applied state (exemption -1, taskCheckId 0) and
                // drops the chosen path, so a new attachment must be picked before the next
                // application.
                if (cancleRequestEntity.isSuccess()) {
                    holder.submit.setText("申请审核");
                    holder.status.setVisibility(View.GONE);
                    data.get(position).setExemption(-1);
                    holder.addFile.setClickable(true);
                    holder.fileName.setText("");
                    if (testedFilePathMap != null) {
                        testedFilePathMap.remove(position);
                    }
                    data.get(position).setTaskCheckId(0);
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
     * 点击上传附件出现的对话框
     */
    public void showUploadChooseDialog(final int position, final String fileName) {
        // Builds a fresh dialog on each call; nothing keeps a reference after it is dismissed.
        View view = View.inflate(context, R.layout.upload_dialog, null);
        final Dialog uploadWindow = new Dialog(context, R.style.MyDialogTheme);
        uploadWindow.setContentView(view);
        uploadWindow.show();
        // 设置Dialog在底部显示
        Window dialogWindow = uploadWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        // 找控件，设置点击事件
        // 拍照
        view.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                // The camera option needs mounted external storage because the photo is written
                // there.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    if (!testedImageFile.exists()) {
                        testedImageFile.mkdirs();
                    }
                    // Timestamped file name; the path is stored under the key "testedPhotoPath" in
                    // preferences so it outlives this click handler.
                    String testedPhotoPath = rootFile + "/kuaixun/" + System.currentTimeMillis() + ".png";
                    SharePrefUtil.putString("testedPhotoPath", testedPhotoPath);
                    SharePrefUtil.commit();
                    // Saves the typed name before leaving, so a rebind after returning restores
                    // it.
                    fileNameMap.put(position, fileName);
                    File file = new File(testedPhotoPath);
                    if (!file.exists()) {
                        try {
                            // An empty file is created first so its Uri can be handed to the
                            // camera as the output location.
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Request codes are the base plus position, e.g. position 3 gives 2103; the
                    // bases 2100, 2200, 2300 and 2400 are 100 apart, so decoding source and
                    // position by range only holds for fewer than 100 items.
                    Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 跳转到照相界面
                    intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));// 给照片路径
                    ((Activity) context).startActivityForResult(intentTakePhoto, position + 2100);
                } else {
                    ShowUtils.showMsg(context, "无SD卡");
                }
            }
        });
        // 相册选择
        view.findViewById(R.id.tv_choose_from_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                fileNameMap.put(position, fileName);
                // Image picker from the media store; its request codes start at 2200.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((Activity) context).startActivityForResult(intent, position + 2200);
            }
        });
        // 拍摄视频
        view.findViewById(R.id.tv_take_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                fileNameMap.put(position, fileName);
                // Video capture without an output Uri, so the camera app chooses where the clip is
                // stored; its codes start at 2300.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE, null);
                ((Activity) context).startActivityForResult(intent, position + 2300);

            }
        });
        // 视频库选择
        view.findViewById(R.id.tv_choose_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                fileNameMap.put(position, fileName);
                // Video picker from the media store; its codes start at 2400.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                ((Activity) context).startActivityForResult(intent, position + 2400);
            }
        });
        // 取消
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Each non-null handle is cancelled, including those whose requests have already finished.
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
     * 刷新
     */
    public void refresh(List<TaskCardDetailEntity.EntityBean.AssessListsBean> data, Map<Integer, String> testedFilePathMap, boolean isExemption, boolean isFinish, boolean isOverdue) {
        // Keeps the caller's list and map references rather than copies, then rebinds every row.
        this.data = data;
        this.testedFilePathMap = testedFilePathMap;
        this.isFinish = isFinish;
        this.isOverdue = isOverdue;
        this.isExemption = isExemption;
        notifyDataSetChanged();
    }

    /**
     * Holds the row views looked up once per inflated item; status is a Button used as a state
     * label.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView description;
        public TextView rejectInfo;
        /**
         * An EditText, so the attachment name can be typed by the user rather than taken only from
         * the path.
         */
        public EditText fileName;
        public Button addFile;
        public Button submit;
        public Button status;
        public LinearLayout llFile;

        public ViewHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.tv_task_card_tested_description);
            rejectInfo = (TextView) itemView.findViewById(R.id.tv_tested_reject_info);
            fileName = (EditText) itemView.findViewById(R.id.et_tested_file_name);
            addFile = (Button) itemView.findViewById(R.id.btn_tested_add_file);
            submit = (Button) itemView.findViewById(R.id.btn_tested_submit);
            status = (Button) itemView.findViewById(R.id.btn_tested_status);
            llFile = (LinearLayout) itemView.findViewById(R.id.ll_tested_file);
        }
    }
}
