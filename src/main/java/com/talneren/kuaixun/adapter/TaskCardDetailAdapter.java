/*
 * Drives an expandable list of task-card items grouped by type code: group 10 (study) lists
 * courses and then exam papers, group 11 (practice) and group 12 (assessment) list items that can
 * be submitted for review, optionally with an attachment. refreshData loads the lists and the
 * task-wide flags, and getChildView passes each row to setCourse, setPaper, setPractice or
 * setTested. To attach a file, showUploadChooseDialog records the row and its typed name, then
 * starts a camera or picker; the activity-result listener stores the returned path per row.
 * Submitting runs submit, getUploadUrl, uploadFile and commit, or goes straight to commit without
 * a file; cancleRequest undoes a pending request.
 */
package com.talneren.kuaixun.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.ExamBeginActivity;
import com.talneren.kuaixun.activity.PlayVideoActivity;
import com.talneren.kuaixun.activity.TaskCardDetailActivity2;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are addressed by group position into passTypes and by child position into the list for that
 * group; every per-row attachment map is keyed by that child position.
 */
public class TaskCardDetailAdapter extends BaseExpandableListAdapter {
    private Context         context;
    /**
     * Group order as type codes; the switches below recognise 10, 11 and 12, and any other code
     * gets an empty title and no children.
     */
    private List<Integer>   passTypes;
    /**
     * In group 10, children 0 to courses.size() minus 1 are courses and the rest are papers, so
     * this list's size is the offset into paperListsBeanList.
     */
    private List<TaskCardDetailEntity.EntityBean.CourseListsBean>   courseListsBeanList;
    /**
     * Indexed by the child position minus the course count, as done in getChildView before calling
     * setPaper.
     */
    private List<TaskCardDetailEntity.EntityBean.PaperListsBean>    paperListsBeanList;
    private List<TaskCardDetailEntity.EntityBean.PracticeListsBean> practiceListsBeanList;
    private List<TaskCardDetailEntity.EntityBean.AssessListsBean>   assessListsBeanList;

    /**
     * Task-wide states from refreshData, checked by setPaper, setPractice and setTested before any
     * per-item status, so they override every item's own state.
     */
    private boolean isExemption;
    private boolean isFinish;
    private boolean isOverdue;
    
    //SD卡根目录
    private String rootFile;
    //拍照后存放图片的路径
    private String takePicPath;
    /**
     * Directory "kuaixun" under the external storage root; the photo option creates it on demand
     * before the camera writes into it.
     */
    private File   takePicFile;
    
    /**
     * Attachment name typed in the row when the attachment dialog was opened, keyed by practice
     * child position; setPractice shows it in preference to the chosen file's name.
     */
    private Map<Integer, String> practicedFileNameMap;
    /**
     * Path of the chosen or captured file per practice row, filled by the activity-result
     * listener; submit refuses to send an attachment task without an entry here, and a successful
     * cancel removes it.
     */
    private Map<Integer, String> practicedFilePathMap;
    
    /**
     * Same role as practicedFileNameMap, but for the assessment group (type 12).
     */
    private Map<Integer, String> testedFileNameMap;
    /**
     * Same role as practicedFilePathMap, but for assessment rows; filled by request codes 2001 and
     * 2002.
     */
    private Map<Integer, String> testedFilePathMap;
    
    /**
     * Row whose attachment dialog launched the last camera or picker; the result callback receives
     * no row, so it reads this value. It is -1 until the dialog is first used.
     */
    private int    fileClickPosition;
    
    /**
     * Latest handle of each request kind, kept so that cancelling the progress dialog can abort
     * whichever request is running.
     */
    private HttpHandler uploadUrlHandler;
    private HttpHandler uploadHandler;
    private HttpHandler commitHandler;
    private HttpHandler cancelHandler;
    
    /**
     * One dialog shared by every request; each success or failure path closes it through
     * Constant.exitProgressDialog.
     */
    private ProgressDialog progressDialog;
    
    /**
     * The context is cast to TaskCardDetailActivity2 to receive activity results, and later to
     * Activity to start the camera or picker, so the adapter only works inside that activity.
     */
    public TaskCardDetailAdapter(Context context) {
        this.context = context;
        ((TaskCardDetailActivity2) context).setOnActivityResultListener(onActivityResultListener);
        
        passTypes = new ArrayList<>();
        courseListsBeanList = new ArrayList<>();
        paperListsBeanList = new ArrayList<>();
        practiceListsBeanList = new ArrayList<>();
        assessListsBeanList = new ArrayList<>();
        
        fileClickPosition = -1;
        // Base for takePicFile and for every captured photo's path built in
        // showUploadChooseDialog.
        rootFile = Environment.getExternalStorageDirectory().getPath();
        takePicFile = new File(rootFile + "/kuaixun");
        practicedFileNameMap = new HashMap<>();
        practicedFilePathMap = new HashMap<>();
        
        testedFileNameMap = new HashMap<>();
        testedFilePathMap = new HashMap<>();
        
        // The listener cancels each handler that has been set, so the user can abort the whole
        // submit chain by dismissing the dialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
        });
    }

    /**
     * Receives results forwarded by the activity. A camera capture with EXTRA_OUTPUT returns null
     * data, so its path comes from takePicPath set before launch. Picks and video capture return a
     * URI that is queried for its file path. Returns true only when a request code of this adapter
     * was handled, and then calls notifyDataSetChanged so the row shows the new file name.
     */
    private PreferenceManager.OnActivityResultListener onActivityResultListener = new PreferenceManager.OnActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                //拍照返回data为null
                if (null == data) {
                    // 1001 and 2001 are the photo codes that showUploadChooseDialog uses for
                    // practice and assessment rows.
                    if (requestCode == 1001) {
                        practicedFilePathMap.put(fileClickPosition, takePicPath);
                        // Cleared after use so a later photo cannot reuse a stale path.
                        takePicPath = "";
                        notifyDataSetChanged();
                        return true;
                    } else if (requestCode == 2001) {
                        testedFilePathMap.put(fileClickPosition, takePicPath);
                        takePicPath = "";
                        notifyDataSetChanged();
                        return true;
                    } else {
                        return false;
                    }
                }
    
                // Reached by the select codes (1002 or 2002), which are used for image picks,
                // video picks and video capture alike; the row comes from fileClickPosition.
                Uri uri = data.getData();
                //查询选择的文件
                Cursor cursor = context.getContentResolver().query(
                        uri,
                        null,
                        null,
                        null,
                        null);
                //光标移动至开头 获取文件路径
                if (cursor.moveToFirst()) {
                    // MediaStore.Images.Media.DATA is the shared MediaColumns data column, which
                    // holds the file path; the last path segment of this value later becomes the
                    // displayed file name.
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                    // 1002 goes to the practice maps and 2002 to the assessment maps, matching the
                    // select codes chosen in showUploadChooseDialog.
                    if (requestCode == 1002 && null != practicedFilePathMap) {
                        practicedFilePathMap.put(fileClickPosition, path);
                        notifyDataSetChanged();
                        return true;
                    } else if (requestCode == 2002 && null != testedFilePathMap) {
                        testedFilePathMap.put(fileClickPosition, path);
                        notifyDataSetChanged();
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            // A cancelled or failed result changes no path map, so the row keeps any file it had
            // before.
            return false;
        }
    };
    
    @Override
    public int getGroupCount() {
        return passTypes.size();
    }

    /**
     * Group 10 counts both lists: with 3 courses and 2 papers it reports 5 children, and
     * getChildView splits them at index 3.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        switch (passTypes.get(groupPosition)) {
            case 10:
                // Courses come first, then papers; getChildView relies on the same order.
                count = courseListsBeanList.size() + paperListsBeanList.size();
                break;
            case 11:
                count = practiceListsBeanList.size();
                break;
            case 12:
                count = assessListsBeanList.size();
                break;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return passTypes.get(groupPosition);
    }

    /**
     * Returns the group's type code rather than the item, the same value that getGroup returns; an
     * empty passTypes gives null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return passTypes.size() == 0 ? null : passTypes.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; hasStableIds returns false, so the list does not treat them as
        // lasting identities.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * With no groups the recycled view is returned unchanged; otherwise the title comes from the
     * type code and the arrow and label show whether the group is open.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (passTypes != null && passTypes.size() != 0) {
            CategoryViewHolder holder;
            // The holder is stored as the view's tag, so a recycled header reuses its looked-up
            // child views.
            if (convertView == null) {
                holder = new CategoryViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_task_category, null);

                holder.textView = (TextView) convertView.findViewById(R.id.tv_task_category_name);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_groupIndicator);
                holder.word = (TextView) convertView.findViewById(R.id.tv_groupIndicator);

                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }
            String title = "";
            switch (passTypes.get(groupPosition)) {
                case 10:
                    title = "学习";
                    break;
                case 11:
                    title = "练习";
                    break;
                case 12:
                    title = "考核";
                    break;
            }
            holder.textView.setText(title);

            // The icon and text show the current state: up arrow and "collapse" when open, down
            // arrow and "expand" when closed.
            if (isExpanded) {
                holder.imageView.setImageResource(R.drawable.icon_up);
                holder.word.setText("收起");
            } else {
                holder.imageView.setImageResource(R.drawable.icon_down);
                holder.word.setText("展开");
            }
        }

        return convertView;
    }

    /**
     * The four row layouts differ, so a recycled view may carry another holder type or be null.
     * The cast then throws ClassCastException or NullPointerException, and the catch inflates the
     * right layout. A child position past both lists in group 10 returns convertView unchanged.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (passTypes.get(groupPosition) == 10) {
            // Child positions below the course count are courses; the next branch takes the papers
            // that follow them.
            if (courseListsBeanList.size() > childPosition) {
                //课程
                CourseViewHolder holder;

                try {
                    holder = (CourseViewHolder) convertView.getTag();
                } catch (ClassCastException | NullPointerException e) {
                    holder = new CourseViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_task_card_to_learn, null);

                    holder.name = (TextView) convertView.findViewById(R.id.tv_learned_name);
                    holder.type = (TextView) convertView.findViewById(R.id.tv_learned_type);
                    holder.status = (TextView) convertView.findViewById(R.id.tv_learned_status);
                    holder.image = (ImageView) convertView.findViewById(R.id.iv_task_card_learn);
                    holder.toLearn = (Button) convertView.findViewById(R.id.btn_to_learn);

                    convertView.setTag(holder);
                }

                setCourse(holder, childPosition);
            } else if (courseListsBeanList.size() + paperListsBeanList.size() > childPosition){
                //考试
                PaperViewHolder holder;

                try {
                    holder = (PaperViewHolder) convertView.getTag();
                } catch (ClassCastException | NullPointerException e) {
                    holder = new PaperViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_task_card_to_exam, null);

                    holder.name = (TextView) convertView.findViewById(R.id.tv_exam_name);
                    holder.score = (TextView) convertView.findViewById(R.id.tv_exam_score);
                    holder.status = (Button) convertView.findViewById(R.id.btn_exam_status);
                    
                    convertView.setTag(holder);
                }

                // Converts to a paper index: with 3 courses, child 4 becomes paper 1.
                setPaper(holder, childPosition - courseListsBeanList.size());
            }
        } else if (passTypes.get(groupPosition) == 11) {
            //练习
            PracticedViewHolder holder;

            // Same recycling test as above: a tag of another holder type or a null view leads to a
            // fresh practice layout.
            try {
                holder = (PracticedViewHolder) convertView.getTag();
            } catch (ClassCastException | NullPointerException e) {
                holder = new PracticedViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_task_card_practiced, null);

                holder.description = (TextView) convertView.findViewById(R.id.tv_task_card_practiced_description);
                holder.rejectInfo = (TextView) convertView.findViewById(R.id.tv_practiced_reject_info);
                holder.fileName = (EditText) convertView.findViewById(R.id.et_practiced_file_name);
                holder.addFile = (Button) convertView.findViewById(R.id.btn_practiced_add_file);
                holder.submit = (Button) convertView.findViewById(R.id.btn_practiced_submit);
                holder.status = (Button) convertView.findViewById(R.id.btn_practiced_status);
                holder.llFile = (LinearLayout) convertView.findViewById(R.id.ll_practiced_file);

                convertView.setTag(holder);
            }

            setPractice(holder, childPosition);
        } else if (passTypes.get(groupPosition) == 12) {
            //考核
            TestedViewHolder holder;

            try {
                holder = (TestedViewHolder) convertView.getTag();
            } catch (ClassCastException | NullPointerException e) {
                holder = new TestedViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_task_card_tested, null);

                holder.description = (TextView) convertView.findViewById(R.id.tv_task_card_tested_description);
                holder.rejectInfo = (TextView) convertView.findViewById(R.id.tv_tested_reject_info);
                holder.fileName = (EditText) convertView.findViewById(R.id.et_tested_file_name);
                holder.addFile = (Button) convertView.findViewById(R.id.btn_tested_add_file);
                holder.submit = (Button) convertView.findViewById(R.id.btn_tested_submit);
                holder.status = (Button) convertView.findViewById(R.id.btn_tested_status);
                holder.llFile = (LinearLayout) convertView.findViewById(R.id.ll_tested_file);

                convertView.setTag(holder);
            }

            setTested(holder, childPosition);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    /**
     * Takes the entity's lists by reference, so later setTaskCheckId and setExemption calls change
     * the entity's items. The per-row attachment maps are not touched here.
     */
    public void refreshData(TaskCardDetailEntity.EntityBean entityBean) {
        this.passTypes = entityBean.getPassTypes();
        courseListsBeanList = entityBean.getCourseLists();
        paperListsBeanList = entityBean.getPaperLists();
        practiceListsBeanList = entityBean.getPracticeLists();
        assessListsBeanList = entityBean.getAssessLists();
    
        // Exemption is checked first, so an exempted task is never marked finished or overdue,
        // even when its stage is 1 or 2.
        if (entityBean.getStudyTask().getExemption() == 1) {
            isExemption = true;
        } else if (entityBean.getStudyTask().getTaskStage() == 1) {
            isFinish = true;
        } else if (entityBean.getStudyTask().getTaskStage() == 2) {
            isOverdue = true;
        }
        
        notifyDataSetChanged();
    }
    
    /**
     * Binds a course row: its button opens PlayVideoActivity for that course, status 0 shows "not
     * completed / go study", and status 1 shows "completed / study again".
     */
    private void setCourse(CourseViewHolder holder, final int position) {
        holder.toLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayVideoActivity.class);
                // Course and subject ids are read from the list when clicked, not when bound, so
                // they follow the list's contents at click time.
                intent.putExtra("courseId", courseListsBeanList.get(position).getId());
                intent.putExtra("subjectId", courseListsBeanList.get(position).getSubjectId());
                context.startActivity(intent);
            }
        });

        holder.name.setText(courseListsBeanList.get(position).getName());
        holder.type.setText("课程");

        switch (courseListsBeanList.get(position).getStatus()) {
            case 0:
                holder.status.setText("未完成");
                holder.toLearn.setText("去学习");
                break;
            case 1:
                holder.status.setText("已完成");
                holder.toLearn.setText("再学一次");
                break;
        }

        // The image URL is the IMAGE_NET prefix followed by the course's logo value; a new
        // BitmapUtils is made on each bind.
        new BitmapUtils(context).display(holder.image, Address.IMAGE_NET + courseListsBeanList.get(position).getLogo());
    }

    /**
     * Picks the exam button's text and action in a fixed order: exemption, then overdue, then a
     * passStatus of 1 (passed), then examStatus 0 (not started) or 2 (ended), then, for an open
     * exam, a passStatus of 0, 2 or 3.
     */
    private void setPaper(PaperViewHolder holder, final int position) {
        holder.name.setText(paperListsBeanList.get(position).getName());

        // Blocked states use the message-only listener, so clicking explains why the exam cannot
        // be opened.
        if (isExemption) {
            holder.status.setText("免修通过");
            // The single-argument ExamClickListener only shows the message. The (mode, position)
            // form opens the exam.
            holder.status.setOnClickListener(new ExamClickListener("免修通过"));
            holder.score.setVisibility(View.GONE);
        } else if (isOverdue) {
            holder.status.setText("已过期");
            holder.status.setOnClickListener(new ExamClickListener("任务已过期"));
            holder.score.setVisibility(View.GONE);
        } else {
            // A passed paper shows its score whatever its exam window, because passStatus is
            // checked before examStatus.
            if (paperListsBeanList.get(position).getPassStatus() == 1) {
                holder.status.setText("已通过");
                holder.status.setOnClickListener(new ExamClickListener("考试已通过"));
                holder.score.setVisibility(View.VISIBLE);
                holder.score.setText("分数：" + paperListsBeanList.get(position).getUserScore());
            } else if (paperListsBeanList.get(position).getExamStatus() == 0) {
                holder.status.setText("考试未开始");
                holder.score.setVisibility(View.GONE);
                holder.status.setOnClickListener(new ExamClickListener("考试时间未到"));
            } else if (paperListsBeanList.get(position).getExamStatus() == 2) {
                holder.status.setText("考试已结束");
                holder.status.setOnClickListener(new ExamClickListener("考试已结束"));
                holder.score.setVisibility(View.GONE);
            } else {
                if(paperListsBeanList.get(position).getPassStatus() == 0) {
                    holder.status.setText("去考试");
                    holder.score.setVisibility(View.GONE);
                    holder.status.setOnClickListener(new ExamClickListener(1, position));
                } else if (paperListsBeanList.get(position).getPassStatus() == 2) {
                    holder.status.setText("继续考试");
                    holder.status.setOnClickListener(new ExamClickListener(1, position));
                } else if (paperListsBeanList.get(position).getPassStatus() == 3) {
                    // A retake opens only while makeuped is below makeup; with makeup 2 and
                    // makeuped 2 the click only shows the out-of-retakes message.
                    holder.status.setText("再考一次");
                    holder.score.setVisibility(View.VISIBLE);
                    holder.score.setText("分数：" + paperListsBeanList.get(position).getUserScore());
                    //补考次数用完则只提示
                    if (paperListsBeanList.get(position).getMakeuped() >= paperListsBeanList.get(position).getMakeup()) {
                        holder.status.setOnClickListener(new ExamClickListener("您的补考次数已用完！"));
                    } else {
                        holder.status.setOnClickListener(new ExamClickListener(2, position));
                    }
                }
            }
        }
    }

    /**
     * Binds a practice row: description, file name and attachment box, then the review status,
     * then the submit or cancel action.
     */
    private void setPractice(final PracticedViewHolder holder, final int position) {
        //描述
        holder.description.setText(practiceListsBeanList.get(position).getDetail());
        // The server's file name is set first, and the remembered name or chosen file below
        // overrides it.
        holder.fileName.setText(practiceListsBeanList.get(position).getFileName());
        //附件上传选框
        boolean isBusiness = true;
        // Only bussinessId 0 hides the attachment box; 1 and any other value keep it shown.
        if (practiceListsBeanList.get(position).getBussinessId() == 0) {
            isBusiness = false;
        }
        if (practiceListsBeanList.get(position).getBussinessId() == 1) {
            isBusiness = true;
        }
        //附件上传框可见
        if (isBusiness) {
            holder.llFile.setVisibility(View.VISIBLE);

            // A non-empty typed name wins; otherwise the chosen path's last segment is shown, so
            // "/storage/kuaixun/123.png" displays "123.png".
            if (practicedFileNameMap.get(position) != null && !practicedFileNameMap.get(position).equals("")) {
                holder.fileName.setText(practicedFileNameMap.get(position));
            } else if (practicedFilePathMap != null) {
                if (practicedFilePathMap.get(position) != null) {
                    String[] mPath = practicedFilePathMap.get(position).split("/");
                    holder.fileName.setText(mPath[mPath.length - 1]);
                }
            }

            // Passes the name typed so far, so the dialog can store it before the camera or picker
            // takes over.
            holder.addFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUploadChooseDialog(position, holder.fileName.getText().toString(), true);
                }
            });
        } else {
            holder.llFile.setVisibility(View.GONE);
        }

        // The reject note stays hidden unless the exemption value is 2 below, because this row
        // view may be recycled.
        holder.rejectInfo.setVisibility(View.GONE);
        //已免修
        if (isExemption) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("免修通过");
            holder.submit.setVisibility(View.GONE);
            holder.addFile.setClickable(false);
            return;
        }
        //已完成或已过期
        if (isFinish || isOverdue) {
            // Finished or overdue tasks lock the row: no submit button and no new attachment.
            holder.status.setVisibility(View.VISIBLE);
            holder.submit.setVisibility(View.GONE);
            holder.addFile.setClickable(false);
            if (isFinish) {
                holder.status.setText("审核通过");
            } else if (isOverdue) {
                holder.status.setText("任务已过期");
            }
            return;
        }
        // Per-item exemption values: 1 approved, -1 not yet applied, 0 awaiting review, 2 rejected
        // with a reason.
        if (practiceListsBeanList.get(position).getExemption() == 1) {
            //审核通过
            holder.status.setText("审核通过");
            holder.status.setVisibility(View.VISIBLE);
            holder.addFile.setClickable(false);
            holder.submit.setVisibility(View.GONE);
            return;
        }
        // isBusiness is reassigned above, so this final copy is what the click listener captures.
        boolean finalIsBusiness = isBusiness;
        if (practiceListsBeanList.get(position).getExemption() == -1) {
            //申请审核
            holder.submit.setVisibility(View.VISIBLE);
            holder.submit.setText("申请审核");
            holder.status.setVisibility(View.GONE);
        } else if (practiceListsBeanList.get(position).getExemption() == 0) {
            //等待审核中
            holder.status.setVisibility(View.VISIBLE);
            holder.addFile.setClickable(false);
            holder.submit.setVisibility(View.VISIBLE);
            holder.submit.setText("取消申请");
            holder.status.setText("等待审核中");
        } else if (practiceListsBeanList.get(position).getExemption() == 2) {
            //审核未通过（说明填写）
            holder.status.setVisibility(View.VISIBLE);
            holder.submit.setVisibility(View.VISIBLE);
            holder.submit.setText("再次申请");
            holder.status.setText("审核未通过");
            holder.rejectInfo.setVisibility(View.VISIBLE);
            holder.rejectInfo.setText("说明：" + practiceListsBeanList.get(position).getRejectInfo());
        }
        //申请按钮（或取消申请按钮）点击事件
        holder.submit.setOnClickListener(new View.OnClickListener() {
            // taskCheckId 0 means no request exists, so a click submits. With a request, a
            // rejected item (exemption 2) submits again and any other state cancels the request by
            // its check id.
            @Override
            public void onClick(View v) {
                //未申请过审核
                if (practiceListsBeanList.get(position).getTaskCheckId() == 0) {
                    //提交审核
                    submit(position, holder.fileName.getText().toString(), practiceListsBeanList.get(position).getId(), finalIsBusiness, holder, null);
                } else {
                    //审核不通过，再次申请
                    if (practiceListsBeanList.get(position).getExemption() == 2) {
                        submit(position, holder.fileName.getText().toString(), practiceListsBeanList.get(position).getId(), finalIsBusiness, holder, null);
                    } else {
                        //取消原有申请
                        cancleRequest(position, practiceListsBeanList.get(position).getTaskCheckId(), holder, null);
                    }
                }

            }
        });
    }

    /**
     * Mirrors setPractice for assessment rows, using the assessment list and maps; a finished or
     * approved item shows its assessment score where the submit button would be.
     */
    private void setTested(final TestedViewHolder holder, final int position) {
        //描述
        holder.description.setText(assessListsBeanList.get(position).getDetail());
        holder.fileName.setText(assessListsBeanList.get(position).getFileName());
        //附件上传选框
        boolean isBusiness = true;
        // As in practice rows, only bussinessId 0 hides the attachment box.
        if (assessListsBeanList.get(position).getBussinessId() == 0) {
            isBusiness = false;
        }
        if (assessListsBeanList.get(position).getBussinessId() == 1) {
            isBusiness = true;
        }
        //附件上传框可见
        if (isBusiness) {
            holder.llFile.setVisibility(View.VISIBLE);

            // The typed name is preferred over the chosen path's last segment, as in setPractice.
            if (testedFileNameMap.get(position) != null && !testedFileNameMap.get(position).equals("")) {
                holder.fileName.setText(testedFileNameMap.get(position));
            } else if (testedFilePathMap != null) {
                if (testedFilePathMap.get(position) != null) {
                    String[] mPath = testedFilePathMap.get(position).split("/");
                    holder.fileName.setText(mPath[mPath.length - 1]);
                }
            }

            holder.addFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUploadChooseDialog(position, holder.fileName.getText().toString(), false);
                }
            });
        } else {
            holder.llFile.setVisibility(View.GONE);
        }

        holder.rejectInfo.setVisibility(View.GONE);
        //已免修
        if (isExemption) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("免修通过");
            holder.submit.setVisibility(View.GONE);
            holder.addFile.setClickable(false);
            return;
        }
        //已完成或已过期
        if (isFinish || isOverdue) {
            // A finished task leaves the submit button visible but inert, without background, so
            // it acts as a score label; an overdue task hides it.
            holder.status.setVisibility(View.VISIBLE);
            holder.addFile.setClickable(false);
            if (isFinish) {
                holder.status.setText("审核通过");
                holder.submit.setClickable(false);
                holder.submit.setBackground(null);
                holder.submit.setText("分数：" + assessListsBeanList.get(position).getAssessScore());
            } else if (isOverdue) {
                holder.submit.setVisibility(View.GONE);
                holder.status.setText("任务已过期");
            }
            return;
        }
        // An approved item also turns the submit button into the score label and returns before
        // any click listener is set.
        if (assessListsBeanList.get(position).getExemption() == 1) {
            //审核通过
            holder.status.setText("审核通过");
            holder.status.setVisibility(View.VISIBLE);
            holder.addFile.setClickable(false);
            holder.submit.setClickable(false);
            holder.submit.setBackground(null);
            holder.submit.setText("分数：" + assessListsBeanList.get(position).getAssessScore());
            return;
        }
        // Final copy so the click listener below can capture the possibly reassigned flag.
        boolean finalIsBusiness = isBusiness;
        if (assessListsBeanList.get(position).getExemption() == -1) {
            //申请审核
            holder.submit.setVisibility(View.VISIBLE);
            holder.submit.setText("申请审核");
            holder.status.setVisibility(View.GONE);
        } else if (assessListsBeanList.get(position).getExemption() == 0) {
            //等待审核中
            holder.status.setVisibility(View.VISIBLE);
            holder.addFile.setClickable(false);
            holder.submit.setText("取消申请");
            holder.status.setText("等待审核中");
        } else if (assessListsBeanList.get(position).getExemption() == 2) {
            //审核未通过（说明填写）
            holder.status.setVisibility(View.VISIBLE);
            holder.submit.setText("再次申请");
            holder.status.setText("审核未通过");
            holder.rejectInfo.setVisibility(View.VISIBLE);
            holder.rejectInfo.setText("说明：" + assessListsBeanList.get(position).getRejectInfo());
        }
        //申请按钮（或取消申请按钮）点击事件
        holder.submit.setOnClickListener(new View.OnClickListener() {
            // The same choice as in practice rows: submit when no check exists, submit again after
            // rejection, otherwise cancel the pending check.
            @Override
            public void onClick(View v) {
                //未申请过审核
                if (assessListsBeanList.get(position).getTaskCheckId() == 0) {
                    //提交审核
                    submit(position, holder.fileName.getText().toString(), assessListsBeanList.get(position).getId(), finalIsBusiness, null, holder);
                } else {
                    //审核不通过，再次申请
                    if (assessListsBeanList.get(position).getExemption() == 2) {
                        submit(position, holder.fileName.getText().toString(), assessListsBeanList.get(position).getId(), finalIsBusiness, null, holder);
                    } else {
                        //取消原有申请
                        cancleRequest(position, assessListsBeanList.get(position).getTaskCheckId(), null, holder);
                    }
                }

            }
        });
    }

    /**
     * Views of a group header, reused through the view tag.
     */
    private class CategoryViewHolder {
        TextView textView;
        ImageView imageView;
        TextView word;
    }

    /**
     * Views of a course row in group 10.
     */
    private class CourseViewHolder {
        TextView name;
        TextView type;
        TextView status;
        ImageView image;
        Button toLearn;
    }

    /**
     * Views of a paper row in group 10; status is the button that opens the exam or explains why
     * not.
     */
    private class PaperViewHolder {
        TextView name;
        TextView score;
        Button status;
    }

    /**
     * Which holder type is passed to submit, commit and cancleRequest (the other is null) decides
     * whether the practice or the assessment list and maps are used.
     */
    private class PracticedViewHolder {
        TextView description;
        TextView rejectInfo;
        EditText fileName;
        Button addFile;
        Button submit;
        Button status;
        LinearLayout llFile;
    }

    /**
     * The same fields as PracticedViewHolder, bound from the assessment layout.
     */
    private class TestedViewHolder {
        TextView description;
        TextView rejectInfo;
        EditText fileName;
        Button addFile;
        Button submit;
        Button status;
        LinearLayout llFile;
    }
    
    /**
     * Starts a review request. A non-null practicedViewHolder selects the practice maps, and
     * otherwise the assessment maps are used. With an attachment the file is checked and then
     * uploaded through getUploadUrl, which leads to commit; without one, commit is called directly
     * with an empty file URL.
     */
    private void submit(final int position, String fileName, int taskDetailId, boolean isBusiness,
                        final PracticedViewHolder practicedViewHolder, final TestedViewHolder testedViewHolder) {
        // An attachment task needs a chosen file for this row; without an entry in the matching
        // path map, only a message is shown.
        if (isBusiness) {
            if (practicedViewHolder != null) {
                if (practicedFilePathMap == null || practicedFilePathMap.get(position) == null) {
                    ShowUtils.showMsg(context, "请选择附件");
                    return;
                }
            } else {
                if (testedFilePathMap == null || testedFilePathMap.get(position) == null) {
                    ShowUtils.showMsg(context, "请选择附件");
                    return;
                }
            }
            
            // An empty name stops here with a message; no dialog is shown and no request is sent.
            if (fileName.equals("")) {
                ShowUtils.showMsg(context, "附件名不能为空");
            } else {
                // The row's holder decides which map the path is read from.
                File file;
                if (practicedViewHolder != null) {
                    file = new File(practicedFilePathMap.get(position));
                } else {
                    file = new File(testedFilePathMap.get(position));
                }
                // An IOException while opening or measuring the file is only logged, and the
                // upload still goes ahead.
                try {
                    FileInputStream fis = new FileInputStream(file);
                    // Integer division gives whole MiB: 150,000,000 bytes gives 143 and is
                    // refused, while a file just over 100 MiB gives 100 and passes the check.
                    int size = fis.available() / 1024 / 1024;
                    Log.i("size", size + "");
                    if (size > 100) {
                        ShowUtils.showMsg(context, "附件最大为100M");
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //有文件 文件上传进度条
                Constant.showUploadProgressDialog(progressDialog);
                // The upload dialog stays open through the URL fetch, the upload and the commit;
                // each step's failure closes it.
                getUploadUrl(file, position, fileName, taskDetailId, practicedViewHolder, testedViewHolder);
            }
        } else {
            //无文件 普通进度条
            Constant.showProgressDialog(progressDialog);
            // Without an attachment the fileUrl sent is the empty string.
            commit("", position, fileName, taskDetailId, practicedViewHolder, testedViewHolder);
        }
    }
    
    /**
     * First step of the upload chain: a request without parameters whose raw response is handed on
     * to uploadFile for parsing.
     */
    private void getUploadUrl(final File file, final int position, final String fileName, final int taskDetailId,
                              final PracticedViewHolder practicedViewHolder, final TestedViewHolder testedViewHolder) {
        // The handle is kept so that cancelling the progress dialog aborts this request.
        uploadUrlHandler = MyHttpUtils2.send(context, Address.HOST + "webapp/studytaskgroup/uploadurl", null, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                uploadFile(response, file, position, fileName, taskDetailId, practicedViewHolder, testedViewHolder);
            }

            @Override
            public void onFailed(String exception) {
                Constant.exitProgressDialog(progressDialog);
                ShowUtils.showMsg(context, exception);
            }
        });
    }
    
    /**
     * Parses the upload-URL response; when it succeeds, its entity is the address that the file is
     * posted to.
     */
    private void uploadFile(String response, final File file, final int position, final String fileName, final int taskDetailId,
                            final PracticedViewHolder practicedViewHolder, final TestedViewHolder testedViewHolder) {
        // The response must parse to an object; isSuccess decides between uploading and giving up
        // with a message.
        UploadUrlEntity uploadUrlEntity = JsonUtil.getJsonData(response, UploadUrlEntity.class);
        if (uploadUrlEntity.isSuccess()) {
            String uploadUrl = uploadUrlEntity.getEntity();
            RequestParams params = new RequestParams();
            // The file goes in the multipart field "fileupload".
            params.addBodyParameter("fileupload", file);
            uploadHandler = MyHttpUtils2.send(context, uploadUrl, params, new MyResponse() {
                @Override
                public void onSuccessful(String response) {
                    // The upload's raw response body is passed on as the fileUrl that commit
                    // sends.
                    commit(response, position, fileName, taskDetailId, practicedViewHolder, testedViewHolder);
                }

                @Override
                public void onFailed(String exception) {
                    Constant.exitProgressDialog(progressDialog);
                    ShowUtils.showMsg(context, exception);
                }
            });
        } else {
            // On an unsuccessful URL response the chain ends here, so the dialog must be closed.
            Constant.exitProgressDialog(progressDialog);
            ShowUtils.showMsg(context, "获取上传链接失败");
        }
    }
    
    /**
     * Final step: posts the review request for the row, then on success updates the item and its
     * holder so the button becomes "cancel request".
     */
    private void commit(String response, final int position, String fileName, final int taskDetailId,
                        final PracticedViewHolder practicedViewHolder, final TestedViewHolder testedViewHolder) {
        RequestParams params = new RequestParams();
        // The user id is read from shared preferences under Address.USER_ID.
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        //练习 applyType = 1  考核 applyType = 2
        if (practicedViewHolder != null) {
            params.addBodyParameter("taskId", String.valueOf(practiceListsBeanList.get(position).getTaskId()));
            params.addBodyParameter("applyType", "1");
        } else {
            params.addBodyParameter("taskId", String.valueOf(assessListsBeanList.get(position).getTaskId()));
            params.addBodyParameter("applyType", "2");
        }
        // taskDetailId is the item's id, passed in from the row's click listener.
        params.addBodyParameter("taskDetailId", String.valueOf(taskDetailId));
        params.addBodyParameter("fileName", fileName);
        // Empty for items without an attachment, or the upload response from uploadFile.
        params.addBodyParameter("fileUrl", response);
        // The handle is kept for cancelling from the progress dialog.
        commitHandler = MyHttpUtils2.send(context, Address.HOST + "webapp/studytaskgroup/addStudyTaskCheck", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                // The dialog closes before parsing, so a successful response always dismisses it.
                Constant.exitProgressDialog(progressDialog);
                RequestResponseEntity requestResponseEntity = JsonUtil.getJsonData(response, RequestResponseEntity.class);
                ShowUtils.showMsg(context, requestResponseEntity.getMessage());
                // The server message is shown either way; item state changes only when the request
                // succeeded.
                if (requestResponseEntity.isSuccess()) {
                    if (practicedViewHolder != null) {
                        //返回的checkId 存入对应条目
                        practiceListsBeanList.get(position).setTaskCheckId(requestResponseEntity.getEntity());
                        // Exemption 0 and the returned check id make the next click cancel this
                        // request, and the row is updated in place without notifyDataSetChanged.
                        practicedViewHolder.status.setVisibility(View.VISIBLE);
                        practicedViewHolder.status.setText("等待审核中");
                        practicedViewHolder.submit.setText("取消申请");
                        practicedViewHolder.addFile.setClickable(false);
                        practicedViewHolder.rejectInfo.setVisibility(View.GONE);
                        //设置练习——申请状态为 等待审核中=0
                        practiceListsBeanList.get(position).setExemption(0);
                    } else {
                        assessListsBeanList.get(position).setTaskCheckId(requestResponseEntity.getEntity());
                        testedViewHolder.status.setVisibility(View.VISIBLE);
                        testedViewHolder.status.setText("等待审核中");
                        testedViewHolder.submit.setText("取消申请");
                        testedViewHolder.addFile.setClickable(false);
                        testedViewHolder.rejectInfo.setVisibility(View.GONE);
                        assessListsBeanList.get(position).setExemption(0);
                    }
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
     * Deletes a pending review by its check id, then on success returns the item to "not applied":
     * exemption -1, check id 0, attachment enabled again.
     */
    private void cancleRequest(final int position, int taskCheckId, final PracticedViewHolder practicedViewHolder,
                               final TestedViewHolder testedViewHolder) {
        // A plain progress dialog, since no file is sent.
        Constant.showProgressDialog(progressDialog);
        RequestParams params = new RequestParams();
        params.addBodyParameter("taskCheckId", String.valueOf(taskCheckId));
        cancelHandler = MyHttpUtils2.send(context, Address.HOST + "webapp/studytaskgroup/delStudyTaskCheck", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                Constant.exitProgressDialog(progressDialog);
                CancleRequestEntity cancleRequestEntity = JsonUtil.getJsonData(response, CancleRequestEntity.class);
                ShowUtils.showMsg(context, cancleRequestEntity.getMessage());
                // Nothing changes unless the server reports success.
                if (cancleRequestEntity.isSuccess()) {
                    if (practicedViewHolder != null) {
                        practicedViewHolder.submit.setText("申请审核");
                        practicedViewHolder.status.setVisibility(View.GONE);
                        practiceListsBeanList.get(position).setExemption(-1);
                        practicedViewHolder.addFile.setClickable(true);
                        // The name box and the stored path are both cleared, so the next submit of
                        // an attachment task requires a new file.
                        practicedViewHolder.fileName.setText("");
                        if (practicedFilePathMap != null) {
                            practicedFilePathMap.remove(position);
                        }
                        // Check id 0 makes the next click submit instead of cancel.
                        practiceListsBeanList.get(position).setTaskCheckId(0);
                    } else {
                        testedViewHolder.submit.setText("申请审核");
                        testedViewHolder.status.setVisibility(View.GONE);
                        assessListsBeanList.get(position).setExemption(-1);
                        testedViewHolder.addFile.setClickable(true);
                        testedViewHolder.fileName.setText("");
                        if (testedFilePathMap != null) {
                            testedFilePathMap.remove(position);
                        }
                        assessListsBeanList.get(position).setTaskCheckId(0);
                    }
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
     * Shows a full-width bottom dialog with five options. Each option that launches something
     * stores the typed name and fileClickPosition first, since the activity result carries only
     * the request code. Photos use 1001 or 2001, while picks and video capture use 1002 or 2002
     * and so go through the URI query.
     */
    public void showUploadChooseDialog(final int position, final String fileName, final boolean isPracticed) {
        View view = View.inflate(context, R.layout.upload_dialog, null);
        final Dialog uploadWindow = new Dialog(context, R.style.MyDialogTheme);
        uploadWindow.setContentView(view);
        uploadWindow.show();
        // The window is sized and placed after show(), so the dialog fills the width at the bottom
        // of the screen.
        Window  dialogWindow = uploadWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
    
        // Practice rows use the 100x codes and assessment rows the 200x codes; the result listener
        // splits on the same values.
        final int takePic;
        final int select;
        if (isPracticed) {
            takePic = 1001;
            select = 1002;
        } else {
            takePic = 2001;
            select = 2002;
        }
        // Photo capture needs mounted external storage; otherwise it only shows a "no SD card"
        // message.
        view.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                //判断SD卡可用
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // The kuaixun directory is created on first use.
                    if (!takePicFile.exists()) {
                        //创建文件夹
                        takePicFile.mkdirs();
                    }
                    // A new file name from the current time in milliseconds, kept in takePicPath
                    // until the result arrives.
                    takePicPath = rootFile + "/kuaixun/" + System.currentTimeMillis() + ".png";
                    if (isPracticed) {
                        practicedFileNameMap.put(position, fileName);
                    } else {
                        testedFileNameMap.put(position, fileName);
                    }
                    // The empty file is created ahead of time and its file URI is given to the
                    // camera as EXTRA_OUTPUT.
                    File file = new File(takePicPath);
                    if (!file.exists()) {
                        try {
                            //创建该图片文件
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    //记住图片点击的那一行
                    fileClickPosition = position;
                    //拍照 利用Intent 调用 Activity
                    Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //EXTRA_OUTPUT 为保存到指定路径的信息的键值
                    intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    //结果在Activity的onActivityResult()中返回
                    ((Activity) context).startActivityForResult(intentTakePhoto, takePic);
                } else {
                    // Nothing is launched and no map is updated when storage is not mounted.
                    ShowUtils.showMsg(context, "无SD卡");
                }
            }
        });
        // Image pick from the media store; the result is a content URI that the listener resolves
        // to a path.
        view.findViewById(R.id.tv_choose_from_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                // The typed name is remembered so the rebind after the result shows it, not the
                // picked file's name.
                if (isPracticed) {
                    practicedFileNameMap.put(position, fileName);
                } else {
                    testedFileNameMap.put(position, fileName);
                }
                fileClickPosition = position;
                // Picks from the external images collection, and the result goes through the
                // select code.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((Activity) context).startActivityForResult(intent, select);
            }
        });
        // Video capture also uses the select code, so its result goes through the URI query, not
        // through takePicPath.
        view.findViewById(R.id.tv_take_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                if (isPracticed) {
                    practicedFileNameMap.put(position, fileName);
                } else {
                    testedFileNameMap.put(position, fileName);
                }
                fileClickPosition = position;
                // No output location is given, so the result arrives as a URI in the returned
                // intent.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE, null);
                ((Activity) context).startActivityForResult(intent, select);
            }
        });
        // Video pick from the external video collection, also handled through the select code.
        view.findViewById(R.id.tv_choose_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
                if (isPracticed) {
                    practicedFileNameMap.put(position, fileName);
                } else {
                    testedFileNameMap.put(position, fileName);
                }
                fileClickPosition = position;
                // Picks from the external video collection; the listener queries the returned URI
                // the same way as for images.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                ((Activity) context).startActivityForResult(intent, select);
            }
        });
        // Closes the dialog without touching fileClickPosition or any map.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadWindow.dismiss();
            }
        });
    }
    
    /**
     * Click action for an exam button: mode 0 shows a message, and any other mode opens
     * ExamBeginActivity for the paper at the stored position.
     */
    private class ExamClickListener implements View.OnClickListener {
        private String msg;
        private int mode;
        private int position;
        
        /**
         * Message-only form; mode 0 makes onClick show msg and never open the exam.
         */
        public ExamClickListener(String msg) {
            this.msg = msg;
            this.mode = 0;
        }
        
        /**
         * Opening form: the mode (1 first try or continue, 2 retake) is passed to the exam screen.
         */
        public ExamClickListener(int mode, int position) {
            this.mode = mode;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The paper id is read at click time from paperListsBeanList, using the paper index,
            // not the child position.
            if (mode == 0) {
                ShowUtils.showMsg(context, msg);
            } else {
                // Sends the mode and the paper id as extras "mode" and "paperId".
                Intent intent = new Intent(context, ExamBeginActivity.class);
                intent.putExtra("mode", mode);
                intent.putExtra("paperId", paperListsBeanList.get(position).getId());
                context.startActivity(intent);
            }
        }
    }
}
