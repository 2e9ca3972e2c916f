/*
 * Drives the app's IM screens under Robolectric against the server data reached through
 * server.data(), signing in as users 1, 2 or 3 and checking contacts, conversation lists, chats,
 * friend, group and discussion pages, friend requests, user infos stored on the device and a
 * shared course card. Every screen is opened through open or build, which record its controller so
 * leaveScreens can pause each one after the test. Most tests follow one pattern: sign in with
 * start, click a view, take the intent the screen started with nextScreen, check its target class
 * and extras, then build that activity and wait with idleUntil for its lists to fill. Rows are
 * compared as strings gathered by rows and texts, so a check depends on which TextViews are
 * visible and non-empty.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.db.UserInfos;
import com.talneren.kuaixun.im.ConversationListFragmentEx;
import com.talneren.kuaixun.im.SubConversationListActivtiy;
import com.talneren.kuaixun.im.SubConversationListAdapterEX;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.RongContext;
import com.talneren.kuaixun.utils.SharePrefUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.LocalIMStore;
import io.rong.imkit.RongIM;
import io.rong.imkit.activity.FilePreviewActivity;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * IM: contacts, chats and the conversation list, a friend's page, groups, discussions, friend requests, friends kept
 * on the device, and a course shared into a chat. The IM stand-in keeps its conversations in memory across tests, so
 * checks look at the newest rows.
 */
public class ImTest extends AppTestSupport {

    /**
     * Controllers of the activities opened in this test, newest first because open inserts at
     * index 0; leaveScreens walks them in that order.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /**
     * Builds the activity from the intent (tests pass null for screens that need no extras), takes
     * it through Robolectric's setup to the resumed state, and records the controller so it is
     * paused after the test.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(0, controller);
        return controller.get();
    }

    /** The screens leave the foreground, so the IM's lists stop following it (the IM stand-in outlives the test). */
    @After
    public void leaveScreens() {
        // Pausing from newest to oldest unwinds the screens in the reverse of their opening order.
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause();
        }
    }

    /** A stored sign-in of the user on this device: the splash, then the home screen, which connects the IM. */
    private HomeActivity start(final int userId) throws Exception {
        SharePrefUtil.putBoolean(Address.NOT_FIRST_LOGIN, true);
        SharePrefUtil.putBoolean(Address.LOGIN, true);
        SharePrefUtil.putInt(Address.USER_ID, userId);
        // The token comes from this user's record in the server data, so the home screen connects
        // the IM as exactly this user.
        SharePrefUtil.putString(Address.RC_TOKEN, server.data().user(userId).rongcloudToken);
        SharePrefUtil.commit();
        // The sign-in values are committed before the splash is built, so it starts from this
        // stored state.
        LoadingActivity splash = open(LoadingActivity.class, null);
        // The splash is given up to 10 seconds to start its next screen, and with these values
        // that screen must be HomeActivity.
        Intent next = nextScreen(splash, 10000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = open(HomeActivity.class, next);
        // Sign-in counts as done only once the IM reports this user's id as current; calling start
        // again in the same test switches the current user, which is how a test sees a
        // conversation from both sides.
        assertTrue(idleUntil(() -> String.valueOf(userId).equals(LocalIMStore.get().getCurrentUserId()), 5000));
        return home;
    }

    /**
     * Opens the activity an intent points at, after checking that the intent targets that class:
     * an explicit component is compared directly, while an intent without one, such as one built
     * from a URI, is resolved through the package manager.
     */
    private <T> T build(Class<T> type, Intent intent) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent() != null ? intent.getComponent().getClassName()
                : org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // The unchecked cast matches type, since open returns an instance of
        // type.asSubclass(Activity).
        @SuppressWarnings("unchecked")
        T activity = (T) open(type.asSubclass(android.app.Activity.class), intent);
        return activity;
    }

    /**
     * Switches the home screen to the contact tab and waits up to 2 seconds for its list view; the
     * wait's result is not asserted, so a list that never appears reaches the caller as null.
     */
    private static ListView contacts(HomeActivity home) throws Exception {
        home.findViewById(R.id.tv_tab_contact).performClick();
        idleUntil(() -> home.findViewById(R.id.lv_contact) != null, 2000);
        return (ListView) home.findViewById(R.id.lv_contact);
    }

    /**
     * Switches to the message tab and returns the conversation list, which is the root view of the
     * ConversationListFragmentEx attached to the home screen.
     */
    private static ListView conversations(HomeActivity home) throws Exception {
        home.findViewById(R.id.tv_tab_message).performClick();
        // With a condition that is never true, this call only runs out its 200 ms limit, giving
        // the tab time to attach its fragment before the fragments are read.
        idleUntil(() -> false, 200);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListFragmentEx) {
                return (ListView) fragment.getView();
            }
        }
        // Reached when no ConversationListFragmentEx is attached after the tab switch.
        throw new AssertionError("no conversation list");
    }

    /** Each row's texts joined by "/". */
    private static List<String> rows(AdapterView<?> list) {
        // Each row is built fresh through getView with no recycled view, so the result follows the
        // adapter's data rather than what is laid out on screen; for example, a contact row whose
        // visible texts are the heading L and a name comes out as one string L/name.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getAdapter().getView(i, null, list), texts);
            rows.add(String.join("/", texts));
        }
        return rows;
    }

    /**
     * Collects texts depth first in child order; a hidden or empty TextView adds nothing, while a
     * ViewGroup is searched whatever its own visibility, so only the TextViews' visibility is
     * checked.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Index of the first row whose joined text contains text as a substring, or -1 if none does; a
     * short text can therefore match a longer row.
     */
    private static int rowWith(AdapterView<?> list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fails the test instead of clicking when rowWith found nothing; the row view, position and id
     * all come from position, so the item id passed equals the position.
     */
    private static void tapRow(AdapterView<?> list, int position) {
        assertTrue(position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Opens the chat from the intent, types text into the IM kit's input and presses its send
     * button, then waits up to 3 seconds for a message row containing the text.
     */
    private ConversationActivity sendText(Intent chat, String text) throws Exception {
        ConversationActivity conversation = build(ConversationActivity.class, chat);
        ((EditText) conversation.findViewById(android.R.id.edit)).setText(text);
        conversation.findViewById(android.R.id.button1).performClick();
        ListView messages = (ListView) conversation.findViewById(android.R.id.list);
        assertTrue(idleUntil(() -> rowWith(messages, text) >= 0, 3000));
        return conversation;
    }

    @Test
    public void contactsShowFriendsUnderTheirPinyinInitialsAndADepartmentsMembers() throws Exception {
        HomeActivity home = start(1);
        ListView list = contacts(home);
        // User 1's contacts hold two friends, each shown under its pinyin initial as a heading.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2, 5000));
        assertEquals(Arrays.asList("L/李四", "W/王五"), rows(list));

        ((CheckBox) home.findViewById(R.id.cb_filter)).setChecked(true);
        Dialog filter = ShadowDialog.getLatestDialog();
        GridView departments = (GridView) filter.findViewById(R.id.gv_filter);
        assertTrue(idleUntil(() -> departments.getAdapter().getCount() == 2, 5000));
        assertEquals(Arrays.asList("教务处", "信息中心"), rows(departments));
        tapRow(departments, 1);

        assertTrue(idleUntil(() -> rows(list).equals(Arrays.asList("W/王五", "Z/张三")), 5000));
    }

    @Test
    public void aMessageSentShowsInTheListAndUnreadForTheOtherUser() throws Exception {
        HomeActivity home = start(1);
        ListView list = contacts(home);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2, 5000));
        // Row 0 is the friend that is user 2, so the intent started is the private chat with user
        // 2.
        tapRow(list, 0);
        ConversationActivity chat = sendText(nextScreen(home, 2000), "明天的课别忘了");
        assertEquals("李四", ((TextView) chat.findViewById(R.id.tv_conversation_title)).getText().toString());

        // Group 1 is opened directly through the IM kit and a message is sent in it.
        RongIM.getInstance().startConversation(home, Conversation.ConversationType.GROUP, "1", "教务处");
        sendText(nextScreen(home, 2000), "大家好");
        ListView mine = conversations(home);
        assertTrue(idleUntil(() -> rows(mine).contains("李四/明天的课别忘了"), 3000));
        // Group chats are gathered into one row of the conversation list, shown with the newest
        // group message; tapping it opens the groups sub-list.
        int gathered = rowWith(mine, "我的群组/大家好");
        tapRow(mine, gathered);
        SubConversationListActivtiy groups = build(SubConversationListActivtiy.class, nextScreen(home, 2000));
        assertEquals("群组", ((TextView) groups.findViewById(R.id.tv_task_title)).getText().toString());

        // Signing in as user 2 on the same device shows the message from the other side: the
        // unread badge becomes visible and user 1's row carries a number in parentheses after the
        // name.
        HomeActivity other = start(2);
        TextView unread = (TextView) other.findViewById(R.id.tv_unread);
        assertTrue(idleUntil(() -> unread.getVisibility() == View.VISIBLE, 3000));
        ListView theirs = conversations(other);
        String row = rows(theirs).get(rowWith(theirs, "张三"));
        assertTrue(row, row.matches("张三 \\(\\d+\\)/明天的课别忘了"));
        assertTrue(Integer.parseInt(unread.getText().toString()) >= 1);
    }

    @Test
    public void aFriendsPageOpensTheChatItsRecordsAndItsFiles() throws Exception {
        // User 2 sends user 1 twenty-five file messages before user 1 signs in; the loop counts
        // down, so the file sent last is the one named for i == 1.
        start(2);
        // more files than a page of the history holds: the list pages back through them all
        for (int i = 25; i >= 1; i--) {
            Message file = Message.obtain("1", Conversation.ConversationType.PRIVATE,
                    new FileMessage(("{\"name\":\"" + (i == 1 ? "课程表" : "附件" + i) + ".pdf\",\"size\":2048}").getBytes(StandardCharsets.UTF_8)));
            RongIM.getInstance().sendMessage(file, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onSuccess(Message message) {
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    // A failed send fails the test from inside the callback.
                    throw new AssertionError(errorCode);
                }
            });
        }
        HomeActivity home = start(1);
        ListView mine = conversations(home);
        // User 1 opens the private chat with user 2 from the conversation list, then that chat's
        // info button opens the friend's page.
        tapRow(mine, rowWith(mine, "李四"));
        ConversationActivity chat = build(ConversationActivity.class, nextScreen(home, 2000));
        chat.findViewById(R.id.ib_info).performClick();

        FriendDetailActivity friend = build(FriendDetailActivity.class, nextScreen(chat, 2000));
        assertEquals("李四", ((TextView) friend.findViewById(R.id.tv_realname)).getText().toString());
        friend.findViewById(R.id.ll_chat_record).performClick();
        Intent records = nextScreen(friend, 2000);
        // The friend page opens chat records with flag 1; the group page's file entry sends flag
        // 2.
        assertEquals(1, records.getIntExtra("flag", 0));
        build(ChatRecordActivity.class, records);
        friend.findViewById(R.id.ll_chat_file).performClick();
        ChatFileActivity files = build(ChatFileActivity.class, nextScreen(friend, 2000));
        ListView fileList = (ListView) files.findViewById(R.id.lv_file);
        assertTrue(idleUntil(() -> fileList.getAdapter().getCount() > 0, 3000));
        assertEquals(25, fileList.getAdapter().getCount());
        // The file sent last is listed first, so row 0 is the file named for i == 1.
        assertTrue(rows(fileList).get(0).contains("课程表.pdf"));
        tapRow(fileList, 0);
        FilePreviewActivity preview = build(FilePreviewActivity.class, nextScreen(files, 2000));
        assertEquals("课程表.pdf", preview.getTitle().toString());

        // The send button returns to the chat, whose URI carries targetId 2, the friend whose page
        // this is.
        friend.findViewById(R.id.btn_send_msg).performClick();
        Intent back = nextScreen(friend, 2000);
        assertEquals("2", back.getData().getQueryParameter("targetId"));
    }

    @Test
    public void theGroupListOpensAGroupsChatAndItsMembers() throws Exception {
        HomeActivity home = start(1);
        // contacts is called only to switch to the contact tab, where the group entry is.
        contacts(home);
        home.findViewById(R.id.re_group).performClick();
        GroupListActivity groupList = build(GroupListActivity.class, nextScreen(home, 2000));
        ListView groups = (ListView) groupList.findViewById(R.id.lv_group_list);
        assertEquals(Arrays.asList("教务处", "信息中心"), rows(groups));
        assertEquals(View.VISIBLE, groupList.findViewById(R.id.tv_discussion_list_hint).getVisibility());

        tapRow(groups, 0);
        ConversationActivity chat = build(ConversationActivity.class, nextScreen(groupList, 2000));
        assertEquals("教务处", ((TextView) chat.findViewById(R.id.tv_conversation_title)).getText().toString());
        chat.findViewById(R.id.ib_info).performClick();
        GroupDetailActivity group = build(GroupDetailActivity.class, nextScreen(chat, 2000));
        TextView count = (TextView) group.findViewById(R.id.tv_member_num);
        // The member count arrives after the screen opens, hence the wait; the parentheses in the
        // text are full-width characters.
        assertTrue(idleUntil(() -> count.getText().toString().equals("群组成员（2）"), 5000));
        assertEquals(Arrays.asList("张三", "李四"), rows((GridView) group.findViewById(R.id.nsgv_member)));
        group.findViewById(R.id.ll_chat_file).performClick();
        assertEquals(2, nextScreen(group, 2000).getIntExtra("flag", 0));
    }

    /**
     * Waits for the friend list to fill, then clicks the row view returned by getView rather than
     * calling performItemClick on the list.
     */
    private static void pick(SelectFriendsActivity select, String name) throws Exception {
        ListView friends = (ListView) select.findViewById(R.id.lv_contact);
        assertTrue(idleUntil(() -> friends.getAdapter() != null && friends.getAdapter().getCount() > 0, 5000));
        friends.getAdapter().getView(rowWith(friends, name), null, friends).performClick();
    }

    /**
     * The first discussion in the server data, or null until one has been created.
     */
    private Data.Discussion discussion() {
        return server.data().discussions.isEmpty() ? null : server.data().discussions.get(0);
    }

    @Test
    public void aDiscussionIsCreatedAndItsMembersAddedAndRemovedOnTheServer() throws Exception {
        HomeActivity home = start(1);
        GroupListActivity groupList = open(GroupListActivity.class, null);
        groupList.findViewById(R.id.btn_create_discussion).performClick();
        SelectFriendsActivity create = build(SelectFriendsActivity.class, nextScreen(groupList, 2000));
        // Confirming with nobody picked only shows a prompt toast.
        create.findViewById(R.id.tv_sure).performClick();
        assertTrue(toastShown("请选择联系人！", 2000));
        pick(create, "李四");
        create.findViewById(R.id.tv_sure).performClick();

        // After picking user 2 and confirming, the discussion chat opens; the server record names
        // it after both members joined by 、 and lists ids 1 and 2 in that order.
        ConversationActivity chat = build(ConversationActivity.class, nextScreen(create, 3000));
        assertTrue(idleUntil(() -> discussion() != null, 5000));
        assertEquals("张三、李四", discussion().discussGroupName);
        assertEquals(Arrays.asList(1, 2), discussion().userIds);

        chat.findViewById(R.id.ib_info).performClick();
        DiscussionDetailActivity detail = build(DiscussionDetailActivity.class, nextScreen(chat, 2000));
        GridView members = (GridView) detail.findViewById(R.id.nsgv_member);
        // The member grid shows the two members followed by an invite cell and a delete cell, four
        // cells in all.
        assertTrue(idleUntil(() -> members.getAdapter().getCount() == 4, 5000));
        assertEquals(Arrays.asList("张三", "李四", "邀请", "删除"), rows(members));

        // Cell 2 is the invite cell; its intent is taken from the shadow rather than through
        // nextScreen so the same intent can be passed back to receiveResult.
        members.getAdapter().getView(2, null, members).performClick();
        Intent invite = shadowOf(detail).getNextStartedActivity();
        SelectFriendsActivity add = build(SelectFriendsActivity.class, invite);
        pick(add, "王五");
        add.findViewById(R.id.tv_sure).performClick();
        assertTrue(toastShown("邀请成功", 3000));
        assertTrue(idleUntil(() -> discussion().userIds.equals(Arrays.asList(1, 2, 3)), 5000));
        // The picker finishes with result code 600, and the test delivers that result to the
        // detail screen itself; the grid then grows to five cells with the new member.
        assertEquals(600, shadowOf(add).getResultCode());
        shadowOf(detail).receiveResult(invite, 600, null);
        assertTrue(idleUntil(() -> members.getAdapter().getCount() == 5, 5000));

        // Cell 4 is now the delete cell, which puts a delete control on the member cells tapped
        // next.
        members.getAdapter().getView(4, null, members).performClick();
        // both members are tapped before the first removal comes back
        View lisi = members.getAdapter().getView(1, null, members);
        View wangwu = members.getAdapter().getView(2, null, members);
        // Both removals go out back to back; the server must end with user 1 alone, and the grid
        // with user 1 and the two action cells.
        lisi.findViewById(R.id.iv_delete).performClick();
        wangwu.findViewById(R.id.iv_delete).performClick();
        assertTrue(toastShown("删除成功", 3000));
        assertTrue(idleUntil(() -> discussion().userIds.equals(Arrays.asList(1)), 5000));
        assertEquals(Arrays.asList("张三", "邀请", "删除"), rows(members));
        assertNotNull(home);
    }

    @Test
    public void anAcceptedRequestMakesBothFriendsAndTheRequestersContactsShowIt() throws Exception {
        // User 3 starts with user 1 as the only friend.
        HomeActivity requester = start(3);
        ListView theirContacts = contacts(requester);
        assertTrue(idleUntil(() -> rows(theirContacts).equals(Arrays.asList("Z/张三")), 5000));

        // User 3's request shows in user 2's conversation list as a row ending in the request
        // text; tapping it opens the request list.
        HomeActivity home = start(2);
        ListView mine = conversations(home);
        assertTrue(idleUntil(() -> rowWith(mine, "王五") >= 0, 3000));
        assertTrue(rows(mine).get(rowWith(mine, "王五")).endsWith("/好友请求"));
        tapRow(mine, rowWith(mine, "王五"));
        NewFriendListActivity requests = build(NewFriendListActivity.class, nextScreen(home, 2000));
        ListView list = (ListView) requests.findViewById(R.id.lv_new_friends);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1, 5000));
        // The request row shows the requester's username and the accept label.
        assertEquals("wangwu/接受", rows(list).get(0));
        TextView accept = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_new_friends_request_status);
        accept.performClick();
        // The label changes only after the server answers, and the server then holds a friendship
        // between users 2 and 3.
        assertTrue(idleUntil(() -> "已添加".equals(accept.getText().toString()), 5000));
        assertNotNull(server.data().friendship(2, 3));

        // Signing in as user 3 again refreshes the contact list read before, which now shows user
        // 2 as well, and user 2 is stored among the device's user infos.
        start(3);
        assertTrue(idleUntil(() -> rows(theirContacts).equals(Arrays.asList("L/李四", "Z/张三")), 5000));
        assertTrue(RongContext.getInstance().hasUserId("2"));
    }

    @Test
    public void acceptingARequestTheServerNoLongerHoldsShowsItsMessage() throws Exception {
        SharePrefUtil.putInt(Address.USER_ID, 2);
        SharePrefUtil.commit();
        // The request screen is opened directly, with only user 2's id stored.
        NewFriendListActivity requests = open(NewFriendListActivity.class, null);
        ListView list = (ListView) requests.findViewById(R.id.lv_new_friends);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1, 5000));
        // The request is removed from the server data after the list has loaded, so accepting
        // reaches a server without it; its message is shown as a toast and no friendship is made.
        server.data().friendRequests.clear();
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_new_friends_request_status).performClick();
        assertTrue(toastShown("没有该好友请求", 5000));
        assertEquals(null, server.data().friendship(2, 3));
    }

    @Test
    public void aRecycledRowOfARequestNeitherWaitingNorAddedOffersNoAccept() throws Exception {
        // A second request to user 2 with status 3, which by the test's name is neither waiting
        // nor added.
        Data.FriendRequest refused = new Data.FriendRequest();
        refused.fromUserId = 1;
        refused.toUserId = 2;
        refused.status = 3;
        server.data().friendRequests.add(refused);
        SharePrefUtil.putInt(Address.USER_ID, 2);
        SharePrefUtil.commit();
        NewFriendListActivity requests = open(NewFriendListActivity.class, null);
        ListView list = (ListView) requests.findViewById(R.id.lv_new_friends);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2, 5000));
        assertEquals("wangwu/接受", rows(list).get(0));
        // Row 1 is built into row 0's view, which carries the accept label, so the check is that
        // the status text is cleared and that a click on it reaches no listener (performClick
        // returns false).
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        TextView status = (TextView) row.findViewById(R.id.tv_new_friends_request_status);
        assertEquals("", status.getText().toString());
        assertTrue(!status.performClick());
    }

    @Test
    public void aNewFriendIsStoredOnALaterStart() throws Exception {
        // what an earlier start of 李四's left on the device: 王五, who is no friend of 李四's on the server
        UserInfos gone = new UserInfos();
        gone.setUserid("3");
        gone.setRealname("王五");
        gone.setUsername("wangwu");
        gone.setUpdateDateLong(1L);
        RongContext.getInstance().insertOrReplaceUserInfos(gone);
        start(2);
        // Starting as user 2 must store user 1, a friend on the server, with the server's update
        // time and name; the record left for user 3 does not stop this.
        assertTrue(idleUntil(() -> RongContext.getInstance().hasUserId("1")
                && RongContext.getInstance().getUserInfosById("1").getUpdateDateLong() == 1500000100000L, 5000));
        assertEquals("张三", RongContext.getInstance().getUserInfoById("1").getName());
    }

    @Test
    public void aCourseSharedToAFriendOpensFromTheChat() throws Exception {
        HomeActivity home = start(1);
        // The share screen takes the course's name, logo, course id and subject id as extras;
        // sharing to a picked friend posts a card into their private chat.
        Intent intent = new Intent(home, ShareTypeActivity.class);
        intent.putExtra("name", "Java 入门");
        intent.putExtra("logo", "static/logo/1.png");
        intent.putExtra("courseId", 7);
        intent.putExtra("subjectId", 3);
        ShareTypeActivity share = open(ShareTypeActivity.class, intent);
        share.findViewById(R.id.ll_friends).performClick();
        SelectFriendsActivity select = build(SelectFriendsActivity.class, nextScreen(share, 2000));
        pick(select, "李四");
        select.findViewById(R.id.tv_sure).performClick();
        assertTrue(toastShown("分享成功", 3000));

        RongIM.getInstance().startPrivateChat(home, "2", "李四");
        ConversationActivity chat = build(ConversationActivity.class, nextScreen(home, 2000));
        ListView messages = (ListView) chat.findViewById(android.R.id.list);
        // The card is the newest message, so it is the last row of the chat.
        int card = messages.getAdapter().getCount() - 1;
        assertTrue(rows(messages).get(card).contains("Java 入门"));
        // Tapping the card opens the player with the course and subject ids given to the share.
        tapRow(messages, card);
        Intent course = nextScreen(chat, 2000);
        assertEquals(PlayVideoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(7, course.getIntExtra("courseId", 0));
        assertEquals(3, course.getIntExtra("subjectId", 0));
    }

    @Test
    public void aChatOpensOnADeviceInTurkish() throws Exception {
        HomeActivity home = start(1);
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            RongIM.getInstance().startPrivateChat(home, "2", "李四");
            ConversationActivity chat = build(ConversationActivity.class, nextScreen(home, 2000));
            chat.findViewById(R.id.ib_info).performClick();
            assertEquals(FriendDetailActivity.class.getName(), nextScreen(chat, 2000).getComponent().getClassName());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aLatinNameKeepsItsLetterAmongFriendsToPickOnADeviceInTurkish() throws Exception {
        // User 1 gets a further friend with id 100 and a Latin name starting with I, so the picker
        // lists three friends.
        addFriendOfUser1(100, "Ivy");
        SharePrefUtil.putInt(Address.USER_ID, 1);
        SharePrefUtil.commit();
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            SelectFriendsActivity select = open(SelectFriendsActivity.class, null);
            ListView friends = (ListView) select.findViewById(R.id.lv_contact);
            assertTrue(idleUntil(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 3, 5000));
            // Under the Turkish locale that name must still sort first under the heading I.
            assertEquals("I/Ivy", rows(friends).get(0));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void theGroupsListKeepsOneListWhenItsScreenIsRecreated() throws Exception {
        start(1);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.talneren.yaduo/subconversationlist?type=group"));
        ActivityController<SubConversationListActivtiy> controller = Robolectric.buildActivity(SubConversationListActivtiy.class, intent).setup();
        opened.add(0, controller);
        controller.recreate();
        ViewGroup lists = (ViewGroup) controller.get().findViewById(R.id.subconversation);
        // After recreate the container must hold exactly one list, backed by
        // SubConversationListAdapterEX.
        assertEquals(1, lists.getChildCount());
        assertTrue(((ListView) lists.getChildAt(0)).getAdapter() instanceof SubConversationListAdapterEX);
    }

    @Test
    public void aGroupsMembersShowTheirPortraits() throws Exception {
        SharePrefUtil.putInt(Address.USER_ID, 1);
        SharePrefUtil.commit();
        Intent intent = new Intent();
        intent.putExtra("name", "教务处");
        intent.putExtra("id", 1);
        GroupUserListActivity members = open(GroupUserListActivity.class, intent);
        ListView list = (ListView) members.findViewById(R.id.lv_user);
        // Waits for two laid-out children, since the portrait is read from a child of the list
        // rather than from getView.
        assertTrue(idleUntil(() -> list.getChildCount() == 2, 5000));
        ImageView portrait = (ImageView) list.getChildAt(1).findViewById(R.id.sriv_search_friends_portrait);
        // the picture loaded from the member's avatar address, not the default portrait
        assertTrue(idleUntil(() -> portrait.getDrawable() instanceof GlideDrawable, 5000));
    }

    @Test
    public void theGroupListSaysWhenTheServerCannotBeReached() throws Exception {
        SharePrefUtil.putInt(Address.USER_ID, 1);
        SharePrefUtil.commit();
        // The discussion group list request is set to fail, so opening the group list must show
        // its server error toast.
        server.failNext("webapp/rongcloud/discussgrouplist");
        open(GroupListActivity.class, null);
        assertTrue(toastShown("服务器数据异常", 5000));
    }
}
