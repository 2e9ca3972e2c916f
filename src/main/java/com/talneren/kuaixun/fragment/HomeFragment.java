/*
 * Runs the home screen: onActivityCreated wires buttons to other screens and starts separate HTTP
 * requests for recommended courses, latest study history, points, pending tasks and article
 * titles, each filling its own views from the JSON reply. The first course load starts a Timer
 * task that advances the gallery every 6 s, plus a thread that wakes that task within about 2 s of
 * onResume after onPause has paused it. Article titles rotate in a banner every 5 s through a
 * Handler. onDestroy ends the thread, the timer and the rotation.
 */
package com.talneren.kuaixun.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.ActivityActivity;
import com.talneren.kuaixun.activity.CustomerServiceActivity;
import com.talneren.kuaixun.activity.MessageActivity;
import com.talneren.kuaixun.activity.MiniAppsActivity;
import com.talneren.kuaixun.activity.NotifactionActivity;
import com.talneren.kuaixun.activity.PDFActivity2;
import com.talneren.kuaixun.activity.PlayVideoActivity;
import com.talneren.kuaixun.activity.ScoreboardActivity;
import com.talneren.kuaixun.activity.SearchActivity;
import com.talneren.kuaixun.activity.TaskActivity;
import com.talneren.kuaixun.activity.TeacherListActivity;
import com.talneren.kuaixun.adapter.ImageAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.entity.CourseAllEntivity;
import com.talneren.kuaixun.entity.NotificationEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.BroadcastManager;
import com.talneren.kuaixun.utils.Constant;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.view.AutoTextView;
import com.talneren.kuaixun.view.GuideGallery;
import com.talneren.kuaixun.view.MarqueeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order matters: onCreateView creates rootView, and onActivityCreated looks up every view in it
 * before starting the requests whose callbacks write to those views.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private GuideGallery gallery;
    private List<CourseAllEntivity> mRecommendList = new ArrayList<CourseAllEntivity>();
    private Handler handler;
    private Runnable runnable;
    private TextView unReadTextView, tv_continue_study;
    private MarqueeTextView mTextView;
    /**
     * Unread count shown in the badge; the push receiver adds one per notification and
     * getMessageMun replaces it with the server's figure.
     */
    private int messageMun = 0;
    private static final String TAG ="HomeFragment";
    private ProgressDialog mProgressDialog;
    private Thread timeThread = null;
    /**
     * onResume sets this to false; the resume thread takes false as a request to wake the gallery
     * task, then sets it back to true, so each resume wakes the task once.
     */
    public boolean timeFlag = true;
    /**
     * Volatile because onDestroy writes it on the main thread while the resume thread's loop reads
     * it; true ends that loop within one 2 s sleep.
     */
    private volatile boolean isExit = false;

    private ImageView to_knowledge, to_Activity, to_Task, to_mini_apps, to_Teacher;
    private TextView tv_source;
    /**
     * Read once in onActivityCreated and used by the history, PDF, points and message-count URLs;
     * getTaskNum, getRecommendCourse and getNote read the stored id again instead.
     */
    private int userId;
    private String historyName, historyDate;
    /**
     * Copied from the latest study history: type 0 opens a video, any other value goes through
     * getPDF.
     */
    private int historyType;
    private LinearLayout mLayout;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes from the XML are not applied
        // against a container.
        rootView = inflater.inflate(R.layout.fragment_home, null);
        // Registered through the app's BroadcastManager for the push library's
        // notification-received action; each delivery adds one to messageMun and shows it, with no
        // server call.
        BroadcastManager.getInstance(getContext()).addReceiver(JPushInterface.ACTION_NOTIFICATION_RECEIVED, DemoApplication.getInstance().getPackageName(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(TAG, "System Notification onReceive: ");
                messageMun++;
                unReadTextView.setVisibility(View.VISIBLE);
                unReadTextView.setText(String.valueOf(messageMun));
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picked up by the resume thread within about 2 s; before the first course load there is
        // no thread and timeTaks is null, so the flag then has no effect.
        timeFlag = false;
        // Both counts are fetched again on every return to the screen, so both badges are
        // refreshed each time.
        getMessageMun();
        getTaskNum();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timeTaks != null) {
            // The next timer run then blocks in wait() instead of advancing the gallery, keeping
            // the Timer's thread parked until it is woken.
            timeTaks.timeCondition = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the resume thread and the gallery timer, waking a task paused in wait() so the
        // timer's thread ends too, and stops the notification rotation.
        isExit = true;
        autoGallery.cancel();
        if (timeTaks != null) {
            // notifyAll must be called while holding the task's monitor, otherwise it throws
            // IllegalMonitorStateException; timeCondition true lets the waiting loop exit.
            synchronized (timeTaks) {
                timeTaks.timeCondition = true;
                timeTaks.notifyAll();
            }
        }
        stopNoticeRotation();
    }

    /** Removes the notice rotation's next step, if one is posted. */
    private void stopNoticeRotation() {
        if (handler != null) {
            // Only the pending post of the current runnable is dropped; getNote removes the old
            // runnable through here before replacing it.
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A rotation still posted from an earlier view would read the new, empty list.
        stopNoticeRotation();
        // New list for each view; getNote's callback and the banner click listener below both read
        // this field.
        entities = new ArrayList<>();
        mProgressDialog = new ProgressDialog(getActivity());
        tv_notifaction = (AutoTextView) rootView.findViewById(R.id.tv_notifaction);
        // Started before the other views are looked up; its callback only touches tv_notifaction
        // and entities, both assigned just above.
        getNote();
        gallery = (GuideGallery) rootView.findViewById(R.id.horizontal_listview);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(null == mRecommendList || mRecommendList.size() == 0)
                    return;
                Intent intent = new Intent();
                intent.setClass(getActivity(), PlayVideoActivity.class);
                // The modulo maps any gallery position into the list: position 7 with 3 courses
                // opens the course at index 1.
                intent.putExtra("courseId", mRecommendList.get(position % mRecommendList.size()).getCourseId());
                getActivity().startActivity(intent);
            }
        });
        rootView.findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        rootView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CustomerServiceActivity.class));
            }
        });
        rootView.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessageActivity.class));
            }
        });
        rootView.findViewById(R.id.tv_sorce_rank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ScoreboardActivity.class));
            }
        });
        unReadTextView = (TextView) rootView.findViewById(R.id.text_unReadNum);
        mTextView = (MarqueeTextView) rootView.findViewById(R.id.studyHistory_name);
        tv_continue_study = (TextView) rootView.findViewById(R.id.tv_continue_study);
        mLayout = (LinearLayout) rootView.findViewById(R.id.studyHistory_layout);
        to_knowledge = (ImageView) rootView.findViewById(R.id.iv_knowledge);
        to_Activity = (ImageView) rootView.findViewById(R.id.iv_activity);
        to_Task = (ImageView) rootView.findViewById(R.id.iv_task);
        tv_taskNum = (TextView) rootView.findViewById(R.id.tv_taskNum);
        to_mini_apps = (ImageView) rootView.findViewById(R.id.iv_mini_apps);
        to_Teacher = (ImageView) rootView.findViewById(R.id.iv_teacher);
        tv_source = (TextView) rootView.findViewById(R.id.tv_source);
        userId = SharePrefUtil.getInt(Address.USER_ID);
        addListener();
        // Only getRecommendCourse's reply closes this dialog, on every outcome; the other requests
        // leave it alone.
        Constant.showProgressDialog(mProgressDialog);
        getRecommendCourse();
        getStudyHistoryByUserId();
        getSorce();
        getTaskNum();
        tv_notifaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知标题的点击事件
                if (entities.size() != 0) {
                    Intent intent = new Intent(getActivity(), NotifactionActivity.class);
                    // currentSelect is the index the rotation last displayed, 0 at first, which
                    // matches the first title shown before the first 5 s tick.
                    intent.putExtra("title", entities.get((currentSelect)).title);
                    intent.putExtra("id", entities.get(currentSelect).id);
                    startActivity(intent);
                }
            }
        });
    }

    private void addListener() {
        // All six views share this fragment's onClick, which dispatches on the view id.
        to_knowledge.setOnClickListener(this);
        to_Activity.setOnClickListener(this);
        to_Task.setOnClickListener(this);
        to_mini_apps.setOnClickListener(this);
        to_Teacher.setOnClickListener(this);
        mLayout.setOnClickListener(this);
    }

    /**
     * Sent through BroadcastManager when the knowledge icon is tapped; this fragment starts no
     * activity for it, so whatever receives the action handles it.
     */
    public static final String TO_KNOWLEDGE = "action_to_knowledge";
    /**
     * Posts the user id and shows the returned pending-task count on tv_taskNum; a failed request
     * is ignored and the badge keeps its last state.
     */
    public void getTaskNum() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        MyHttpUtils2.send(getActivity(), Address.HOST + "webapp/studytaskgroup/newStudyTask", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without success true leaves the badge as it was.
                    if (jsonObject.getBoolean("success")){
                        int taskNum=jsonObject.getInt("entity");
                        // Zero or a negative count hides the badge instead of showing 0.
                        if (taskNum>0){
                            tv_taskNum.setText("" + taskNum);
                            tv_taskNum.setVisibility(View.VISIBLE);
                        }else{
                            tv_taskNum.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(String exception) {
            }
        });
    }

    /**
     * Fetches the recommended courses, rebuilds the gallery's adapter from them and, on the first
     * success only, starts the auto-advance timer and the resume thread.
     */
    private void getRecommendCourse(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        MyHttpUtils2.send(getActivity(), Address.HOST + "webapp/queryindexcourseDetails", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    boolean isSuccess = object.getBoolean("success");
                    if (isSuccess) {
                        JSONArray entityArray = object.getJSONArray("entity");
                        if (entityArray.length() > 0 && entityArray != null) {
                            mRecommendList.clear();
                            for (int i = 0; i < entityArray.length(); i++) {
                                CourseAllEntivity entity = new CourseAllEntivity();
                                entity.setCourseId((entityArray.getJSONObject(i)).getInt("courseId"));
                                entity.setLogo((entityArray.getJSONObject(i)).getString("logo"));
                                entity.setName((entityArray.getJSONObject(i)).getString("courseName"));
                                // The list is cleared first, so a second successful call (a
                                // recreated view) replaces the courses instead of adding them again.
                                mRecommendList.add(entity);
                            }
                            gallery.setHomeFragment(HomeFragment.this);
                            ImageAdapter imageAdapter = new ImageAdapter(mRecommendList, getActivity());
                            gallery.setAdapter(imageAdapter);
                            // timeTaks stays null until this first successful load, which is why
                            // onPause checks it for null and the resume thread locks on it only
                            // after this assignment. A later load (a recreated view) keeps the
                            // task and the resume thread, which go on with the new gallery.
                            if (timeTaks == null) {
                                timeTaks = new ImageTimerTask();
                                // The first automatic advance fires 6 s after loading, then every 6 s.
                                autoGallery.scheduleAtFixedRate(timeTaks, 6000, 6000);
                                // Every 2 s, if onResume has cleared timeFlag since the last pass,
                                // opens the task's gate and wakes it under the task's monitor;
                                // e.g. a resume at 0 s lets the gallery advance again by about 2
                                // s.
                                timeThread = new Thread() {
                                    public void run() {
                                        // 每隔两秒恢复一次轮播任务
                                        while (!isExit) {
                                            try {
                                                Thread.sleep(2 * 1000);
                                            } catch (InterruptedException e) {
                                                // An interrupt is only logged; the loop checks
                                                // isExit and carries on.
                                                e.printStackTrace();
                                            }
                                            synchronized (timeTaks) {
                                                if (!timeFlag) {
                                                    timeTaks.timeCondition = true;
                                                    timeTaks.notifyAll();
                                                }
                                            }
                                            // Set back on every pass so a single resume wakes the
                                            // task once.
                                            timeFlag = true;
                                        }
                                    }
                                };
                                timeThread.start();
                            }
                            Constant.exitProgressDialog(mProgressDialog);
                        } else {
                            // With an empty list a message is shown and the gallery, its adapter
                            // and the timer stay as they were.
                            ShowUtils.showMsg(getActivity(), "暂时没有数据");
                            Constant.exitProgressDialog(mProgressDialog);
                        }
                    } else {
                        // success false: only the dialog is closed, with no message.
                        Constant.exitProgressDialog(mProgressDialog);
                    }
                } catch (JSONException e) {
                    Constant.exitProgressDialog(mProgressDialog);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String exception) {
                // Network failure: message shown and dialog closed, so the screen never stays
                // blocked by it.
                ShowUtils.showMsg(getActivity(), "获取数据失败");
                Constant.exitProgressDialog(mProgressDialog);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The knowledge icon broadcasts instead of starting an activity; the other four icons
            // each open their own screen.
            case R.id.iv_knowledge:
                BroadcastManager.getInstance(getContext()).sendBroadcast(TO_KNOWLEDGE);
                break;
            case R.id.iv_activity:
                intent.setClass(getActivity(), ActivityActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_task:
                intent.setClass(getActivity(), TaskActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_mini_apps:
                intent.setClass(getActivity(), MiniAppsActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_teacher:
                intent.setClass(getActivity(), TeacherListActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.studyHistory_layout:
                Intent intent2 = new Intent();
                // Type 0 is opened as a video using the history id as the course id; any other
                // type is first looked up as a library document.
                if (historyType == 0) {
                    intent2.setClass(getActivity(), PlayVideoActivity.class);
                    intent2.putExtra("courseId", HistoryId);
                    getActivity().startActivity(intent2);
                }
                else {
                    getPDF(HistoryId);
                }
                break;
        }
    }

    /**
     * Looks up library item id and opens PDFActivity2 with its document URL and id; a failed or
     * unsuccessful reply opens nothing.
     */
    private void getPDF(int id) {
        MyHttpUtils2.send(getActivity(),Address.HOST+ "webapp/applibrary/info/"+ id +"?userId="+userId,new RequestParams(),
                new MyResponse() {
                    @Override
                    public void onSuccessful(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean success = jsonObject.getBoolean("success");
                            if (success){
                                // The URL and id come from entity.library; a missing key throws
                                // JSONException, which is logged and nothing opens.
                                String pdfUrl = jsonObject.getJSONObject("entity").getJSONObject("library").getString("pdfUrl");
                                int pdfId=jsonObject.getJSONObject("entity").getJSONObject("library").getInt("id");

                                if (pdfUrl != null){
                                    // Every ".swf" in the URL becomes ".pdf", e.g. "doc/a.swf"
                                    // becomes "doc/a.pdf"; a URL without ".swf" passes through
                                    // unchanged.
                                    String realPdfUrl=pdfUrl.replace(".swf",".pdf");
                                    Intent intent=new Intent();
                                    intent.putExtra("pdfUrl",realPdfUrl);
                                    intent.putExtra("pdfId",pdfId);
                                    intent.setClass(getActivity(),PDFActivity2.class);
                                    startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String exception) {

                    }
                });
    }

    /**
     * Loads the user's latest study history into the history fields and the text line used by the
     * history layout click.
     */
    private void getStudyHistoryByUserId(){
        MyHttpUtils2.send(getActivity(),Address.HOST+"webapp/app/getNewStudyHistory?userId="+userId,new RequestParams(),new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    boolean isSuccess=jsonObject.getBoolean("success");
                    if (isSuccess){
                        JSONObject jsonHistory=jsonObject.getJSONObject("entity").getJSONObject("studyHistory");
                        // The fields are set before the date is parsed, so a date that fails to
                        // parse still updates the click target while the text line keeps its old
                        // content.
                        HistoryId=jsonHistory.getInt("studyHistoryId");
                        historyName=jsonHistory.getString("studyHistoryName");
                        historyDate=jsonHistory.getString("updateTime");
                        historyType=jsonHistory.getInt("type");
                        // Server time in the first pattern is shown as month/day hour:minute; text
                        // not matching it throws ParseException, caught below.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat format2 = new SimpleDateFormat("MM/dd HH:mm");
                        Date date=format.parse(historyDate);
                        String timeString = format2.format(date);
                        mTextView.setText(timeString+" 学习了 "+historyName);
                        // Shown only after a history loads; nothing in this class hides it again.
                        tv_continue_study.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(String exception) {

            }
        });

    }

    /**
     * No success check: the reply must contain entity.userIntegral.currentScore, else the
     * JSONException is logged and the points text stays unchanged.
     */
    private void getSorce(){
        MyHttpUtils2.send(getActivity(),Address.HOST+"webapp/myinte?userId="+userId,new RequestParams(),new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject jsonEntity=jsonObject.getJSONObject("entity").getJSONObject("userIntegral");
                    int currentScore=jsonEntity.getInt("currentScore");
                    tv_source.setText("积分:"+currentScore+"分");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String exception) {

            }
        });
    }

    /**
     * Fetches the unread count and sets the badge; called from onResume, so each return to the
     * screen resyncs it with the server.
     */
    public void getMessageMun() {
        MyHttpUtils2.send(getActivity(), Address.HOST + "webapp/msgcount?userId="+userId, new RequestParams(),
                new MyResponse() {
                    @Override
                    public void onSuccessful(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            boolean isSuccess = object.getBoolean("success");
                            if (isSuccess){
                                JSONObject entity=object.getJSONObject("entity");
                                // unreadFansNum comes as a string and is parsed to int; the result
                                // replaces any count the push receiver built up since the last
                                // fetch.
                                messageMun = Integer.parseInt(entity.getString("unreadFansNum"));
                                // Zero hides the badge rather than showing 0.
                                if (messageMun == 0) {
                                    unReadTextView.setVisibility(View.GONE);
                                } else {
                                    unReadTextView.setVisibility(View.VISIBLE);
                                    unReadTextView.setText("" + messageMun);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailed(String exception) {
                    }
                });
    }

    /**
     * Titles and ids of the banner's notices, rebuilt by each getNote reply; the rotation and the
     * click listener index into it.
     */
    private List<NotificationEntity.ThisNotificationEntity> entities;
    private AutoTextView tv_notifaction;
    /**
     * Index of the title on screen, set by each rotation step and read by the banner click.
     */
    private int currentSelect;
    /**
     * Loads the first page of articles and starts a rotation that shows a new title every 5 s.
     */
    public void getNote() {
        MyHttpUtils2.send(getActivity(), Address.HOST+"webapp/queryarticlelist?userId="+SharePrefUtil.getInt(Address.USER_ID)+"&currentPage=1",
                new RequestParams(), new MyResponse() {
                    @Override
                    public void onSuccessful(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // A reply without an entity array throws here, before the old rotation
                            // is touched, so that rotation keeps running on the old list.
                            JSONArray array = object.getJSONArray("entity");
                            stopNoticeRotation();
                            entities.clear();
                            for (int i = 0; i < array.length(); i++) {
                                NotificationEntity entity = new NotificationEntity();
                                NotificationEntity.ThisNotificationEntity thisNotificationEntity = entity.new ThisNotificationEntity();
                                thisNotificationEntity.title = array.getJSONObject(i).getString("title");
                                thisNotificationEntity.id = array.getJSONObject(i).getInt("id");
                                entities.add(thisNotificationEntity);
                            }
                            if (entities.size() == 0) {
                                // With no titles the banner keeps its previous text and, since the
                                // old rotation was already removed, nothing rotates.
                                return;
                            }
                            //给tv_notifaction设置默认值 否则在循环启动之前 这个界面显示的是一个空字符串
                            tv_notifaction.setText(entities.get(0).title);

                            //每隔5s 出现一个新的文本
                            sCount = 1;
                            // Each successful response creates a new handler and runnable; the
                            // earlier one is removed before the list is cleared, so only one
                            // rotation runs at a time.
                            handler = new Handler();
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // sCount starts at 1 because index 0 is already on screen, so
                                    // with 3 titles the ticks at 5, 10 and 15 s show indices 1, 2
                                    // and 0; the modulo keeps the index inside the list.
                                    currentSelect = sCount % entities.size();
                                    tv_notifaction.setText(entities.get(currentSelect).title);
                                    ++sCount;
                                    // Reposts itself, so the rotation goes on until
                                    // stopNoticeRotation removes it.
                                    handler.postDelayed(this, 5000);
                                }
                            };
                            handler.postDelayed(runnable, 5000);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailed(String exception) {

                    }
                });
    }

    private int HistoryId;
    /**
     * Carries the timer's next position to the looper of the thread that built the fragment, where
     * setSelection runs; only what == 1 is acted on.
     */
    final Handler autoGalleryHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    gallery.setSelection(msg.getData().getInt("pos"));
                    break;
            }
        }
    };
    /**
     * Last position the timer task sent, written on the Timer's thread.
     */
    int gallerypisition = 0;
    /**
     * Runs on the Timer's thread every 6 s; while its gate is closed it waits, otherwise it asks
     * the gallery to move one item forward.
     */
    public class ImageTimerTask extends TimerTask {
        /**
         * Gate for run: false parks the Timer's thread in wait(); onPause clears it, and the
         * resume thread and onDestroy set it under this task's monitor before notifying.
         */
        public volatile boolean timeCondition = true;

        @Override
        public void run() {
            // 线程暂停
            synchronized (this) {
                // A loop rather than an if, so a wakeup while the gate is still false goes back to
                // waiting.
                while (!timeCondition) {
                    try {
                        Thread.sleep(100);
                        wait();
                    } catch (InterruptedException e) {
                        // Clears the interrupt status, so the loop only rechecks the gate instead
                        // of ending.
                        Thread.interrupted();
                    }
                }
            }
            try {
                // One past the current selection, e.g. selection 4 sends 5; no upper bound is
                // applied here, so what happens past the last item depends on the gallery and its
                // adapter.
                gallerypisition = gallery.getSelectedItemPosition() + 1;
                android.os.Message msg = new android.os.Message();
                Bundle data = new Bundle();
                data.putInt("pos", gallerypisition);
                msg.setData(data);
                msg.what = 1;
                // Passed to autoGalleryHandler instead of calling setSelection here, because this
                // code runs on the Timer's thread, not the UI thread.
                autoGalleryHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Count of rotation steps, reset to 1 by each getNote reply; its value modulo the list size
     * picks the next title.
     */
    private int sCount = 0;
    /**
     * Null until the first successful course load, which is why onPause and onDestroy check it
     * before use.
     */
    public ImageTimerTask timeTaks = null;
    /**
     * Created with the fragment; its single thread runs timeTaks, and onDestroy cancels it.
     */
    Timer autoGallery = new Timer();
    /**
     * Pending-task badge, hidden by getTaskNum when the count is not positive.
     */
    private TextView tv_taskNum;
}
