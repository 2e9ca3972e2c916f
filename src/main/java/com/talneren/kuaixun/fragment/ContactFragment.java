/*
 * Shows the signed-in user's contacts as a pinyin-sorted list with a letter side bar, text search
 * and a department filter dialog, and opens a private chat when a contact is tapped. Contact data
 * arrives as a server reply that handleUserData turns into nameDataList. The reply is either the
 * full user list (initData, also rerun on a friend-update broadcast and when a department is
 * deselected) or one department's members (getDepartmentMember). Searching builds tempList and
 * sets isFilter, which decides which list item taps read; loading fresh data or tapping a
 * department clears it. The department grid is walked by OnItemClickListener, where a single tap
 * selects a department and loads its members, a double tap opens its sub-departments, and a
 * trailing back cell returns one level up.
 */
package com.talneren.kuaixun.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.activity.GroupListActivity;
import com.talneren.kuaixun.adapter.DepartmentFilterAdapter;
import com.talneren.kuaixun.adapter.FriendAdapter;
import com.talneren.kuaixun.db.MyUserInfos;
import com.talneren.kuaixun.entity.DepartmentEntity;
import com.talneren.kuaixun.entity.Friend;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.BroadcastManager;
import com.talneren.kuaixun.utils.DensityUtil;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.PinyinComparator;
import com.talneren.kuaixun.utils.RongCloudEvent;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.view.SideBar;

import io.rong.imkit.RongIM;
import io.rong.imkit.tools.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 联系人
 */
public class ContactFragment extends Fragment implements View.OnClickListener{
    /**
     * Raw contacts built from each server reply, in reply order; handleUserData pairs it by index
     * with the display entries, so both lists must keep the same length and order until the sort.
     */
    private List<Friend> dataLsit = new ArrayList<>();

    /**
     * Shown only when a successful reply holds no users.
     */
    private TextView mNoFriends;
    /**
     * Converts names to pinyin, both for the search match and for the index letters.
     */
    private CharacterParser characterParser;

    private RelativeLayout re_group;
    private ListView nameList;
    /**
     * Display entries shown when no search is active; handleUserData may replace this reference
     * with a new list, so every use reads the field afresh.
     */
    private List<Friend> nameDataList = new ArrayList<>();
    private FriendAdapter nameAdapter;
    private EditText mSearch;

    /**
     * Letter index on the right; touching a letter scrolls the list to the first contact filed
     * under it.
     */
    private SideBar mSidBar;
    /**
     * Overlay handed to the side bar; null until initView runs.
     */
    private TextView dialog;
    @SuppressWarnings("rawtypes")
    private PinyinComparator pinyinComparator;
    private static final String TAG = "ContactFragment";

    /**过滤*/
    private CheckBox filter;
    /**过滤对话框*/
    private Dialog filterDialog;
    /**是否启用过滤*/
    boolean isFilter;

    /**
     * Adapter over the department grid; refreshData's second argument is true when the top level
     * is shown.
     */
    private DepartmentFilterAdapter departmentFilterAdapter;
    /**
     * Top-level departments, each holding a tree of children; replaced by the list from the
     * department request.
     */
    private List<DepartmentEntity.EntityBean> departmentDataList;
    /**
     * List handed to the grid after going back or descending; cleared on each tap.
     */
    private List<DepartmentEntity.EntityBean> subDepartmentDataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmemt_contact, container, false);
        // initView must run first, because it finds re_group, mSearch and nameList, which are used
        // right below.
        initView(view);
        re_group.setOnClickListener(this);
        // Builds the filter dialog and starts the department request; the checkbox listener set in
        // initView shows this dialog, so it has to exist before the box can be ticked.
        initFilterDialog();

        // The adapter starts on the empty nameDataList, and rows arrive when the user-list request
        // returns.
        nameAdapter = new FriendAdapter(getActivity(), nameDataList);
        nameList.setAdapter(nameAdapter);

        nameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // During a search the rows on screen are tempList, so the position must index
                    // that list; otherwise it indexes nameDataList.
                    if (isFilter){
                        Friend bean = tempList.get(position);
                        startFriendDetailsPage(bean);
                    }else{
                        Friend bean = nameDataList.get(position);
                        startFriendDetailsPage(bean);
                    }

            }
        });
        // Loads the full contact list for the stored user id.
        initData();
        // 好友请求被同意后刷新联系人
        BroadcastManager.getInstance(getActivity()).addReceiver(RongCloudEvent.UPDATEFRIEND, getActivity().getPackageName(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reloads the whole list, replacing any department selection or search result.
                initData();
            }
        });
        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit; an empty box brings back the full list.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    /**
     * Opens a one-to-one chat whose target is the contact's user id and whose title is the real
     * name.
     */
    private void startFriendDetailsPage(Friend friend) {
        //打开与所选用户的单聊
        RongIM.getInstance().startPrivateChat(getActivity(), friend.getUserId(), friend.getRealname());
    }

    private void initData() {
        RequestParams params = new RequestParams();
        // The stored user id is sent as text; a successful reply goes through handleUserData.
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        MyHttpUtils2.send(getActivity(), Address.HOST + "webapp/rongcloud/userlist", params, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                handleUserData(response);
            }

            // A failed request leaves the current list as it is.
            @Override
            public void onFailed(String exception) {

            }
        });
    }

    private void initView(View view) {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = PinyinComparator.getInstance();
        mSearch = view.findViewById(R.id.et_contact_search);
        mNoFriends = view.findViewById(R.id.show_no_friend);
        mSidBar = view.findViewById(R.id.sidebar_contact);
        dialog = view.findViewById(R.id.tv_group_dialog);
        re_group = view.findViewById(R.id.re_group);
        nameList = view.findViewById(R.id.lv_contact);
        filter = view.findViewById(R.id.cb_filter);
        // Ticking the box opens the department dialog and unticking closes it; the isShowing check
        // covers the case where the dialog has already closed, as when its cancel listener unticks
        // the box.
        filter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    filterDialog.show();
                }else {
                    if (filterDialog.isShowing())   filterDialog.dismiss();
                }
            }
        });

        // 设置右侧触摸监听
        mSidBar.setTextView(dialog);
        // 右侧触摸事件
        mSidBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = nameAdapter.getPositionForSection(s.charAt(0));
                // -1 means no contact is filed under the touched letter, so the list does not
                // move.
                if (position != -1) {
                    nameList.setSelection(position);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (dialog != null) {
            dialog.setVisibility(View.INVISIBLE);
        }
    }

    public TextView getDialog() {
        return dialog;
    }
    /**
     * Replaces the overlay reference only; the side bar keeps the view it was given in initView.
     */
    public void setDialog(TextView dialog) {
        this.dialog = dialog;
    }

    /**临时数据集*/
    private List<Friend> tempList = new ArrayList<>();
    /**
     * Keeps contacts whose real name contains filterStr or whose pinyin starts with it, then sorts
     * and shows them. For example, "zh" matches a contact whose pinyin begins with "zh" through
     * the second test, even if the name holds no Latin letters.
     */
    private void filterData(String filterStr) {
        List<Friend> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            // An empty query reuses nameDataList itself, so the sort below reorders the source
            // list in place and tempList ends up pointing at it.
            filterDateList = nameDataList;
        } else {
            filterDateList.clear();
            Friend friendModel;
            List<Friend> data = nameDataList;
            for (int i = 0, length = data.size(); i < length; i++) {
                friendModel = data.get(i);
                String name = friendModel.getRealname();
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(friendModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Set even for an empty query, where tempList is nameDataList, so taps read the right row
        // either way.
        isFilter = true;
        tempList = filterDateList;
        nameAdapter.updateListView(filterDateList);
    }

    /**
     * Builds one new entry per input, in the same order, holding only the real name (or the
     * department name when isSortWithName is false) and an index letter; the caller copies other
     * fields by position. The letter is the first pinyin character upper-cased: "zhang" gives "Z",
     * an empty pinyin gives "#", and "1" fails the A-Z test and also becomes "#".
     */
    private List<Friend> filledData(List<Friend> list, boolean isSortWithName) {
        List<Friend> mFriendList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Friend friendModel = new Friend();
            String pinyin;
            if (isSortWithName) {
                friendModel.setRealname(list.get(i).getRealname());
                // 汉字转换成拼音
                pinyin = characterParser.getSelling(list.get(i).getRealname());
            }else{
                friendModel.setDepartName(list.get(i).getDepartName());
                pinyin = characterParser.getSelling(list.get(i).getDepartName());
            }
            String sortString = pinyin.equals("")? "#" : pinyin.substring(0, 1).toUpperCase(Locale.US);
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                friendModel.setLetters(sortString.toUpperCase());
            } else {
                friendModel.setLetters("#");
            }
            mFriendList.add(friendModel);
        }
        return mFriendList;
    }

    @Override
    public void onClick(View v) {
        // Only the group row is handled; it opens the group list screen.
        switch (v.getId()) {
            case R.id.re_group:
                Intent intentCreateGroup = new Intent(getActivity(), GroupListActivity.class);
                startActivity(intentCreateGroup);
                break;
        }
    }

    private void getFilterData() {
        // Requests the department tree with no parameters; on a successful reply the top level
        // replaces departmentDataList and is shown with the top-level flag set, and any other
        // outcome leaves the grid as it was.
        MyHttpUtils2.send(getActivity(),Address.HOST+"webapp/rongcloud/departlist",null,new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                DepartmentEntity departmentEntity = JsonUtil.jsonToObj(response, DepartmentEntity.class);
                if(departmentEntity.isSuccess()){
                    departmentDataList = departmentEntity.getEntity();
                    departmentFilterAdapter.refreshData(departmentDataList,true);
                }
            }

            @Override
            public void onFailed(String exception) {

            }
        });
    }


    @Override
    public void onDestroy() {
        // Unregisters the friend-update receiver before the base class tears down, so no later
        // broadcast reloads a destroyed view.
        BroadcastManager.getInstance(getActivity()).destroy(RongCloudEvent.UPDATEFRIEND);
        super.onDestroy();
    }

    /**
     * Requests one department's members by id; the reply replaces the contact list by the same
     * path as the full list.
     */
    private void getDepartmentMember(int departmentId) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("groupId", String.valueOf(departmentId));
        MyHttpUtils2.send(getActivity(), Address.HOST + "/webapp/rongcloud/groupuserlist", requestParams,new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                handleUserData(response);
            }

            @Override
            public void onFailed(String exception) {

            }
        });
    }

    /**
     * Rebuilds the contact list from a user-list reply. Each entity becomes a raw Friend in
     * dataLsit. filledData then makes the display entries with names and letters, and the loop
     * copies name, id, portrait and department across by index. The sort must come after that
     * loop, because the copy pairs the two lists by position.
     */
    private void handleUserData(String response) {
        dataLsit.clear();
        nameDataList.clear();
        // If the reply is not a success, both lists have already been cleared; the adapter, which
        // often holds nameDataList itself, is told so.
        MyUserInfos myUserInfos = JsonUtil.getJsonData(response, MyUserInfos.class);
        if (myUserInfos.isSuccess()){
            for (MyUserInfos.EntityBean userInfos : myUserInfos.getEntity()) {
                dataLsit.add(new Friend(String.valueOf(userInfos.getUserId()), userInfos.getUsername(), null,
                        userInfos.getAvatar(),userInfos.getRealname(),null,null));
            }
            if (dataLsit != null && dataLsit.size() > 0) {
                mNoFriends.setVisibility(View.GONE);
                // Replaces the field with a fresh list; the adapter receives it through
                // updateListView below.
                nameDataList = filledData(dataLsit,true);
            } else {
                // nameDataList stays the cleared list, and the copy loop below runs zero times.
                mNoFriends.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < dataLsit.size(); i++) {
                nameDataList.get(i).setName(dataLsit.get(i).getName());
                nameDataList.get(i).setUserId(dataLsit.get(i).getUserId());
                nameDataList.get(i).setPortraitUri(dataLsit.get(i).getPortraitUri());
                nameDataList.get(i).setDepartName(dataLsit.get(i).getDepartName());
            }
            // 根据a-z进行排序源数据
            Collections.sort(nameDataList, pinyinComparator);
            // The adapter shows the whole new list, so taps read it rather than an earlier search's.
            isFilter = false;
            nameAdapter.updateListView(nameDataList);
        } else {
            nameAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the department dialog at full width and content height, anchored to the top and
     * pushed 180 dp down, with a grid over departmentDataList; the grid starts empty until
     * getFilterData fills it.
     */
    private void initFilterDialog() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_contact_filter, null);
        filterDialog = new Dialog(getActivity(), R.style.whiteTransparentBgDialog);
        filterDialog.setContentView(dialogView);
        filterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Keeps the checkbox in step when the dialog is closed by back or an outside
                // touch.
                filter.setChecked(false);
            }
        });
        Window dialogWindow = filterDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.y = DensityUtil.dp2px(getActivity(),180.0F);
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setAttributes(p);
        GridView gridView = dialogView.findViewById(R.id.gv_filter);
        departmentDataList = new ArrayList<>();
        subDepartmentDataList = new ArrayList<>();
        departmentFilterAdapter = new DepartmentFilterAdapter(getActivity(),departmentDataList);
        gridView.setAdapter(departmentFilterAdapter);
        gridView.setOnItemClickListener(new OnItemClickListener());
        getFilterData();
    }

    /**
     * Handles department-grid taps. levels stores the index path from the top level to the list on
     * screen; for example, [2,0] means the children of child 0 of top-level item 2. A tap one past
     * the last department is the back cell. Other taps are timed: a second tap on the same cell
     * within 500 ms descends a level. Otherwise a worker thread waits 500 ms, then posts the
     * single-tap action, which toggles the selection and loads members.
     */
    private class OnItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Time of the first tap of a possible double tap, in ms; 0 when none is pending.
         */
        private long firClick = 0 ;
        private long secClick = 0;
        /**
         * Thread waiting out the single-tap delay.
         */
        private Thread clickThread;
        /**
         * Taps since the last reset; 1 means this is a first tap, so it cannot be the second half
         * of a double tap.
         */
        private int count =0;
        /**
         * Cell of the pending first tap, or -1.
         */
        private int lastPosition = -1;

        /**当前选中的position，用于判断 是否是同一个item 被再次点击*/
        private int selPosition = -1;

        /**用于设置层级,添加子部门 或 返回上级 时使用*/
        private List<Integer> levels = new ArrayList<Integer>();

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /**为了区分点击的是返回 还是 item 有2种逻辑，点击的是item 时才可以请求网络 判断出下级部门的人*/

            /*设置选中position时 输入框无内容*/
            mSearch.setText("");
            // Item taps read nameDataList from here on, matching the list the next load shows.
            isFilter = false;
            /*  每次查询子部门 数据时，都需要先通过levels数组 来判断 这一级是哪一级部门*/
            List<DepartmentEntity.EntityBean> entityBeans = new ArrayList<>();

            /*用于在 需要返回上级部门时，找到上级部门*/
            List<DepartmentEntity.EntityBean> preEntityBeans = new ArrayList<>();

            /*根据点击列表的层次 找到那一级别的部门列表 来查看*/
            for (int i = 0;i< levels.size();i++){
                // Level 0 starts from the chosen top-level item's children, and preEntityBeans
                // starts equal to them.
                if (i == 0){
                    entityBeans = departmentDataList.get(levels.get(i)).getChildren().getList();
                    preEntityBeans = entityBeans;
                }else if(entityBeans.size()!=0
                        && entityBeans.get(levels.get(i)).getChildren().getList().size()>0){
                    // On the last step the current list is kept as the parent before descending;
                    // with levels [2,0], entityBeans ends as the children of child 0 under
                    // top-level item 2, and preEntityBeans as top-level item 2's children.
                    if (i == levels.size() - 1 ){
                        preEntityBeans = entityBeans;
                    }
                    entityBeans = entityBeans.get(levels.get(i)).getChildren().getList();
                }
            }

            // Cleared on every tap; only the back and double-tap branches refill it.
            subDepartmentDataList.clear();
            count++;
            // At the top level entityBeans is empty, so this branch only fires below it. With
            // levels [2,0], going back leaves [2] and shows preEntityBeans; from [2] it leaves []
            // and shows departmentDataList.
            if (entityBeans.size()!=0 && position == entityBeans.size()){
                /*绝对不会出现0级别的部门点击返回的情况，所以levels数组一定有数据*/
                levels.remove(levels.size()-1);
                /*这里返回到了顶级部门*/
                if (levels.size() == 0){
                    subDepartmentDataList.addAll(departmentDataList);
                }else{
                    subDepartmentDataList.addAll(preEntityBeans);
                }
                departmentFilterAdapter.refreshData(subDepartmentDataList,levels.size() == 0);

                // A back tap cannot begin a double tap.
                count = 0;
            }else{
                // A count other than 1 and the same cell as the pending first tap make this a
                // possible second tap.
                if (count!=1 && lastPosition == position){
                    secClick = System.currentTimeMillis();
                    // A second tap more than 500 ms after the first only resets the state below.
                    if (secClick - firClick < 500) {
                        // 双击
                        if (clickThread!=null && clickThread.isAlive()){
                            // Cancels the pending single tap, so a double tap does not also select
                            // the department.
                            clickThread.interrupt();
                        }

                        // At the top level the children come from departmentDataList, and below it
                        // from the list on screen; a department without children shows a message
                        // and returns before the state reset.
                        if (levels.size() == 0){
                            /*启动子部门列表，但是没有下级*/
                            if (departmentDataList.get(position).getChildren().getList().size()<=0){
                                ShowUtils.showMsg(getActivity(),"没有下级部门了");
                                return;
                            }

                            subDepartmentDataList.addAll(departmentDataList.get(position).getChildren().getList());
                            // Pushes the opened cell onto the path and clears the selection, since
                            // the grid now shows other cells.
                            levels.add(position);
                            selPosition = -1;
                        }else{
                            /*判断点击传递进来的entityBeans*/
                            if (entityBeans.get(position).getChildren().getList().size() == 0){
                                ShowUtils.showMsg(getActivity(),"没有下级部门了");
                                return;
                            }

                            subDepartmentDataList.addAll(entityBeans.get(position).getChildren().getList());
                            levels.add(position);
                            selPosition = -1;
                        }
                        // The top-level flag is false here, because levels was just extended.
                        departmentFilterAdapter.refreshData(subDepartmentDataList,levels.size() == 0);
                    }
                    // Any second tap on the same cell, quick or slow, ends the sequence.
                    firClick = 0;
                    secClick = 0;
                    count = 0;
                    lastPosition = -1;
                }else{
                    /*单击*/
                    firClick = System.currentTimeMillis();
                    /*第一次点击时记录下第一个item 被点击的position*/
                    lastPosition = position;
                    /*等待中的单击线程还在运行，说明又点击了一次，中断它*/
                    if (clickThread != null && clickThread.isAlive()){
                        // A tap on another cell while a single tap is pending cancels it and
                        // starts no new one, so neither cell gets selected.
                        clickThread.interrupt();
                    }else {
                        // Fixed now, because levels and entityBeans may change before the delayed
                        // action runs.
                        final List<DepartmentEntity.EntityBean> finalEntityBeans = levels.size() == 0 ? departmentDataList : entityBeans;
                        /*等待500毫秒，没有第二次点击才按单击处理*/
                        clickThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    // The wait that gives a second tap time to arrive.
                                    Thread.sleep(500);
                                    // Views may only be touched on the UI thread, so the delayed
                                    // work is posted back through the grid, which outlasts the
                                    // fragment's activity (getActivity() is null once it detaches).
                                    parent.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            /*将部门文本框 设置为选中样式*/
                                            /*单击时如果点击的不是同一个item 要把上一个置为未选样式*/
                                            TextView text = (TextView) view.findViewById(R.id.tv_department);
                                            // Tapping the selected cell again deselects it and
                                            // reloads the full contact list.
                                            if (selPosition == position){
                                                /*如果是同一个item，就是取消选择了*/
                                                selPosition = -1;
                                                text.setBackgroundResource(R.drawable.rect_transparent);
                                                initData();
                                            }else{
                                                /*如果不是同一个item，那点击前已经选中了一个，所以要给上一个设置未选样式*/
                                                if (selPosition != -1 && selPosition != position){
                                                    // getChildAt takes an index among the visible child
                                                    // views; a cell scrolled out of sight has none and
                                                    // is unmarked by the adapter when it shows again.
                                                    View selView = parent.getChildAt(selPosition - parent.getFirstVisiblePosition());
                                                    if (selView != null) {
                                                        TextView textView = (TextView) selView.findViewById(R.id.tv_department);
                                                        textView.setBackgroundResource(R.drawable.rect_transparent);
                                                    }
                                                }
                                                /*查询这个部门的成员数据*/
                                                if (finalEntityBeans.size()>0){
                                                    getDepartmentMember(finalEntityBeans.get(position).getId());
                                                }
                                                selPosition = position;
                                                text.setBackgroundResource(R.drawable.rect_default);
                                            }

                                            // Reset so the next tap counts as a first tap.
                                            firClick = 0;
                                            secClick = 0;
                                            count = 0;
                                            lastPosition = -1;
                                        }
                                    });
                                }catch (InterruptedException e){
                                    // An interrupted wait ends here without posting anything,
                                    // which is how a cancelled single tap is dropped.
                                    e.printStackTrace();
                                }
                            }
                        });
                        clickThread.start();
                    }
                }


            }

        }
    }

}
