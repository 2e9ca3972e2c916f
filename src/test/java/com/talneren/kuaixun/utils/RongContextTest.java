/*
 * Works on the RongContext singleton's stores of users and groups. Rows are added with
 * insertOrReplace or changed with update, chosen by a hasUserId or hasGroupId check, then read
 * back through the lookup and list methods. The tests check that an update leaves one row, that
 * the friend list takes only users of status "1" and drops a deleted one, that a user without a
 * portrait is still listed, and that a renamed group is kept once.
 */
package com.talneren.kuaixun.utils;

import android.net.Uri;

import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.db.GroupInfo;
import com.talneren.kuaixun.db.UserInfos;

import org.junit.Test;

import io.rong.imlib.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The local user and group stores of the IM screens, as DemoApplication.onCreate sets them up over greenDAO. */
public class RongContextTest extends AppTestSupport {

    /** What RongCloudEvent does with a user it hears about: update the stored row, or add one. */
    private static void store(String userId, String status, String realname) {
        UserInfos user = new UserInfos();
        user.setUserid(userId);
        user.setUsername("user" + userId);
        user.setPortrait("http://127.0.0.1/" + userId + ".png");
        user.setStatus(status);
        user.setRealname(realname);
        if (RongContext.getInstance().hasUserId(userId)) {
            RongContext.getInstance().updateUserInfos(user);
        } else {
            RongContext.getInstance().insertOrReplaceUserInfos(user);
        }
    }

    @Test
    public void anUpdatedUserKeepsOneRowAndShowsTheNewRealName() {
        // Stored first through the UserInfo overload, with username "lisi" and realname "李四".
        RongContext.getInstance().insertOrReplaceUserInfo(new UserInfo("2", "lisi", Uri.parse("http://127.0.0.1/2.png")),
                "1", 1500000100000L, "教务处", "李四");
        store("2", "1", "李小四");

        assertEquals(1, RongContext.getInstance().loadAllUserInfos().size());
        // The name read back is the realname set by store, not the username "user2".
        assertEquals("李小四", RongContext.getInstance().getUserInfoById("2").getName());
        assertTrue(RongContext.getInstance().hasUserId("2"));
        assertFalse(RongContext.getInstance().hasUserId("3"));
        // An unknown id gives null rather than throwing.
        assertNull(RongContext.getInstance().getUserInfoById("3"));
    }

    @Test
    public void theFriendListHoldsOnlyAcceptedFriendsAndForgetsARemovedOne() {
        store("2", "1", "李四");
        store("3", "1", "王五");
        store("4", "2", "赵六");

        // Users 2 and 3 have status "1"; user 4, with "2", is left out.
        assertEquals(2, RongContext.getInstance().getFriendList().size());
        // False although user 4's row exists, so this search, like the friend list, finds only
        // status-"1" users.
        assertFalse(RongContext.getInstance().searcheUserInfosById("4"));

        // LoadingActivity's handling of a friend the server reports gone (updateDateLong -1)
        RongContext.getInstance().deleteUserInfo(RongContext.getInstance().getUserInfosById("3"));

        assertEquals(1, RongContext.getInstance().getFriendList().size());
        // Of the two friends, only user 2 is left.
        assertEquals("2", RongContext.getInstance().getFriendList().get(0).getUserId());
        assertFalse(RongContext.getInstance().searcheUserInfosById("3"));
    }

    @Test
    public void aFriendStoredWithoutAPortraitIsListed() {
        store("2", "1", "李四");
        UserInfos user = new UserInfos();
        user.setUserid("5");
        user.setUsername("user5");
        user.setStatus("1");
        user.setRealname("钱七");
        RongContext.getInstance().insertOrReplaceUserInfos(user);

        assertEquals(2, RongContext.getInstance().getFriendList().size());
        // Index 1 is user 5, stored after user 2; its portrait was never set and comes back null.
        assertNull(RongContext.getInstance().getFriendList().get(1).getPortraitUri());
        // The array and List overloads return the same two users.
        assertEquals(2, RongContext.getInstance().getUserInfoList(new String[]{"2", "5"}).size());
        assertEquals(2, RongContext.getInstance().getUserInfoList(java.util.Arrays.asList("2", "5")).size());
    }

    @Test
    public void aGroupIsStoredOnceAndFoundUnderItsNewName() {
        // The first pass inserts group 7; the second finds it and updates it with the longer name.
        for (String name : new String[]{"教务处", "教务处一组"}) {
            GroupInfo group = new GroupInfo(null, "7", name, "");
            if (RongContext.getInstance().hasGroupId("7")) {
                RongContext.getInstance().updateGroupInfo(group);
            } else {
                RongContext.getInstance().insertOrReplaceGroup(group);
            }
        }

        assertEquals(1, RongContext.getInstance().loadAllGroups().size());
        assertEquals("教务处一组", RongContext.getInstance().getmGroupById("7").getName());
        // The stored group does not count as one of the user's own groups.
        assertFalse(RongContext.getInstance().hasMyGroupId("7"));
        // A group id never stored gives null.
        assertNull(RongContext.getInstance().getmGroupById("8"));
    }
}
