/*
 * Shows the current user's contacts in a letter-indexed list, lets them pick several, then creates
 * a discussion, adds members to one, or shares a course, depending on the int "flag" extra.
 * onCreate reads the extras for that flag, and initView wires the side bar and calls getData.
 * getData fetches contacts over HTTP, builds sorted Friend rows and passes them to
 * FriendSelAdapter with idList and nameList, which onClick later reads as the selection. After a
 * discussion call succeeds, adddiscussgroupuser posts the discussion id and member ids to the
 * server. idList is null until contacts load, so confirming earlier shows the "select contacts"
 * prompt.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.FriendSelAdapter;
import com.talneren.kuaixun.db.MyUserInfos;
import com.talneren.kuaixun.entity.Friend;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.JsonUtil;
import com.talneren.kuaixun.utils.MyHttpUtils2;
import com.talneren.kuaixun.utils.MyResponse;
import com.talneren.kuaixun.utils.PinyinComparator;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.utils.ShowUtils;
import com.talneren.kuaixun.utils.StatusBarUtils;
import com.talneren.kuaixun.view.SideBar;

import io.rong.imkit.RongIM;
import io.rong.imkit.tools.CharacterParser;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Function:选择联系人
 */
public class SelectFriendsActivity extends Activity implements View.OnClickListener {

    /**
     * Friends built straight from the server response; each successful load appends to it and
     * nothing clears it.
     */
    private List<Friend> dataLsit = new ArrayList<>();

    /**
     * Rows the adapter shows, produced by filledData and then sorted by pinyin; its index matches
     * dataLsit only until the sort.
     */
    private List<Friend> sourceDataList = new ArrayList<>();

    private LinearLayout llBack;
    private SideBar mSidBar;
    public TextView dialog;
    private ListView mListView;
    private TextView mNoFriends;
    private FriendSelAdapter adapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private TextView confirm;

    /**
     * 1：添加讨论组成员
     * 2：创建新讨论组
     * 3：分享课程
     */
    private int flag;
    //讨论组id
    private String discussionId;
    //讨论组名称
    private String discussionName;
    // 被选中的联系人
    private List<String> idList;
    /**
     * Both lists are created in getData and handed to the adapter, so they stay null until the
     * contact list has loaded.
     */
    private List<String> nameList;

    //分享需要的参数
    private String name, logo;
    /**
     * courseId is -1 when the extra is absent, and shareMsg refuses to send in that case.
     */
    private int courseId, subjectId;

    /**
     * Values of flag; a missing extra gives 0, which matches no branch in onClick.
     */
    public final static int ADD_MEMBER = 1;
    public final static int CREATE_DISCUSSION = 2;
    public final static int SHARE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friends);
        StatusBarUtils.setTranslucentStatus(this, true);
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == ADD_MEMBER) {
            discussionId = getIntent().getStringExtra("discussionId");
            discussionName = getIntent().getStringExtra("discussionName");
        } else if (flag == SHARE) {
            name = getIntent().getStringExtra("name");
            logo = getIntent().getStringExtra("logo");
            courseId = getIntent().getIntExtra("courseId", -1);
            subjectId = getIntent().getIntExtra("subjectId", -1);
        }
        initView();
        event();
    }

    private void initView() {
        llBack=(LinearLayout)findViewById(R.id.ll_back);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = PinyinComparator.getInstance();
        mListView = (ListView) findViewById(R.id.lv_contact);
        mNoFriends = (TextView) findViewById(R.id.show_no_friend);
        mSidBar = (SideBar) findViewById(R.id.sidebar_contact);
        dialog = (TextView) findViewById(R.id.tv_group_dialog);
        confirm = (TextView) findViewById(R.id.tv_sure);
        mSidBar.setTextView(dialog);
        mSidBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String letter) {
                // 联系人列表尚未加载
                if (adapter == null) {
                    return;
                }
                // getPositionForSection gets the first character of the touched letter; -1 means
                // no row has that letter, so the list does not move.
                int position = adapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }

            }
        });
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams();
        // The logged-in user's id comes from shared preferences and selects whose contact list the
        // server returns.
        params.addBodyParameter("userId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        MyHttpUtils2.send(SelectFriendsActivity.this, Address.HOST + "webapp/rongcloud/userlist", params, new MyResponse() {

            @Override
            public void onSuccessful(String response) {
                MyUserInfos myUserInfos = JsonUtil.getJsonData(response, MyUserInfos.class);
                // On an unsuccessful response no adapter is set, so the list stays empty and
                // side-bar touches are ignored.
                if (myUserInfos.isSuccess()) {
                    List<MyUserInfos.EntityBean> list = myUserInfos.getEntity();
                    for (MyUserInfos.EntityBean entityBean : list) {
                        dataLsit.add(new Friend(entityBean.getUserId() + "", entityBean.getUsername(), null, entityBean.getAvatar(), entityBean.getRealname(), null, null));
                    }

                    // dataLsit is never null here, so only emptiness matters; when empty, the
                    // no-friends label shows and sourceDataList keeps its previous contents.
                    if (dataLsit != null && dataLsit.size() > 0) {
                        sourceDataList = filledData(dataLsit);

                    } else {
                        mNoFriends.setVisibility(View.VISIBLE);
                    }
                    // filledData copies only the real name and index letter, so this loop copies
                    // the remaining fields by index; that works because filledData keeps the
                    // input's order and length.
                    for (int i = 0; i < dataLsit.size(); i++) {
                        sourceDataList.get(i).setName(dataLsit.get(i).getName());
                        sourceDataList.get(i).setUserId(dataLsit.get(i).getUserId());
                        sourceDataList.get(i).setPortraitUri(dataLsit.get(i).getPortraitUri());
                        sourceDataList.get(i).setDepartName(dataLsit.get(i).getDepartName());
                    }
                    // Sorting has to come after the index-based copy above, otherwise fields would
                    // land on the wrong rows.
                    Collections.sort(sourceDataList, pinyinComparator);

                    idList = new ArrayList<>();
                    nameList = new ArrayList<>();
                    adapter = new FriendSelAdapter(SelectFriendsActivity.this, sourceDataList, idList, nameList);
                    mListView.setAdapter(adapter);

                }
            }

            // A network failure shows nothing and leaves the list empty.
            @Override
            public void onFailed(String exception) {

            }
        });
    }

    private void event() {
        llBack.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_sure:
                if (idList != null && idList.size() > 0) {
                    if (flag == CREATE_DISCUSSION) {
                        // The title is the user's own real name followed by each selected name,
                        // each joined with "、"; for example, own name A and selected ["B","C"]
                        // give "A、B、C".
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < nameList.size(); i++) {
                            buffer.append("、").append(nameList.get(i));
                        }
                        buffer.insert(0, SharePrefUtil.getString(Address.REAL_NAME));
                        RongIM.getInstance().createDiscussionChat(SelectFriendsActivity.this, idList, buffer.toString(), new RongIMClient.CreateDiscussionCallback() {
                            @Override
                            public void onSuccess(String s) {
                                // The discussion's new id and the same title string are recorded
                                // on the server before the screen closes.
                                adddiscussgroupuser(s, buffer.toString());
                                finish();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                ShowUtils.showMsg(SelectFriendsActivity.this, "创建失败，errorCode:" + errorCode);
                            }
                        });
                    } else if (flag == ADD_MEMBER) {
                        RongIM.getInstance().addMemberToDiscussion(discussionId, idList, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                // Members added to an existing discussion are recorded under its
                                // current id and name passed in by the caller.
                                adddiscussgroupuser(discussionId, discussionName);
                                ShowUtils.showMsg(SelectFriendsActivity.this, "邀请成功");
                                // RESULT_INVITED tells the caller that members were added; only
                                // this path sets a result.
                                SelectFriendsActivity.this.setResult(DiscussionDetailActivity.RESULT_INVITED);
                                finish();
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                // An UNKNOWN error code is reported to the user as the contact
                                // already being in the discussion.
                                if (errorCode.name().equals("UNKNOWN")) {
                                    ShowUtils.showMsg(SelectFriendsActivity.this, "邀请失败，讨论组中已经存在该成员");
                                } else {
                                    ShowUtils.showMsg(SelectFriendsActivity.this, "邀请失败，errorCode:" + errorCode);
                                }
                            }
                        });
                    } else if (flag == SHARE) {
                        shareMsg();
                    }
                } else {
                    ShowUtils.showMsg(this, "请选择联系人！");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Function:记录讨论组名称和id
     */
    private void adddiscussgroupuser(final String discussionId, final String userNames) {
        // Joins the selected ids with commas without a trailing separator, so ["7","9"] becomes
        // "7,9".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < idList.size(); i++) {
            if (i == 0) {
                buffer.append(idList.get(0));
            } else {
                buffer.append("," + idList.get(i));
            }
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("discussGroupId", discussionId);
        params.addBodyParameter("authorId", String.valueOf(SharePrefUtil.getInt(Address.USER_ID)));
        params.addBodyParameter("userIds", buffer.toString());
        params.addBodyParameter("discussGroupName", userNames);
        // On success the server reply is ignored; on failure its exception text is shown.
        MyHttpUtils2.send(SelectFriendsActivity.this, Address.HOST + "/webapp/rongcloud/adddiscussgroupuser", params, new MyResponse() {

            @Override
            public void onSuccessful(String response) {

            }

            @Override
            public void onFailed(String exception) {
                ShowUtils.showMsg(SelectFriendsActivity.this, exception);
            }
        });
    }

    /**
     * 为ListView填充数据
     */
    private List<Friend> filledData(List<Friend> lsit) {
        // Builds one new Friend per input entry, in the same order, holding only the real name and
        // its index letter.
        List<Friend> mFriendList = new ArrayList<>();

        for (int i = 0; i < lsit.size(); i++) {
            Friend friendModel = new Friend();
            friendModel.setRealname(lsit.get(i).getRealname());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(lsit.get(i).getRealname());
            // A name whose pinyin is empty goes under "#".
            if (pinyin.equals("")) {
                friendModel.setLetters("#");
            } else {
                // The first pinyin character, upper-cased, is the index letter: pinyin "li" gives
                // "L", while a leading digit or symbol falls through to "#".
                String sortString = pinyin.substring(0, 1).toUpperCase(Locale.US);

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    friendModel.setLetters(sortString.toUpperCase());
                } else {
                    friendModel.setLetters("#");
                }
            }
            mFriendList.add(friendModel);
        }
        return mFriendList;

    }

    private void shareMsg() {
        // -1 is the default when the launching Intent carried no courseId.
        if (courseId == -1) {
            ShowUtils.showMsg(this, "参数错误");
        } else {
            // The link field carries "courseId,subjectId", so course 12 in subject 3 becomes
            // "12,3"; the image URL is IMAGE_NET with the logo path appended.
            RichContentMessage richContentMessage = RichContentMessage.obtain("分享了一个<课程>给您，记得要看哦！", name, Address.IMAGE_NET + logo);
            richContentMessage.setUrl(courseId + "," + subjectId);
            // A one-element array lets the anonymous callbacks update a shared counter; successes
            // and errors both count toward idList.size().
            final int[] count = {0};
            for (String id : idList) {
                Message myMessage = Message.obtain(id, Conversation.ConversationType.PRIVATE, richContentMessage);

                RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                        count[0]++;
                        // The activity closes when the last reply arrives, and the toast reflects
                        // only whichever callback happened to arrive last.
                        if (count[0] == idList.size()) {
                            ShowUtils.showMsg(SelectFriendsActivity.this, "分享成功");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        count[0]++;
                        if (count[0] == idList.size()) {
                            ShowUtils.showMsg(SelectFriendsActivity.this, "分享失败，errorCode：" + errorCode);
                            finish();
                        }
                    }
                });
            }
        }

    }
}
