package com.talneren.kuaixun.fragment;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The contacts page: the signed-in user's friends from the server, under their letters, with the A-Z bar and the search box. */
public class ContactFragmentTest extends AppTestSupport {

    private static final String[] NAMES = {"Zoe", "Amy", "Wendy", "Bella", "Carl", "David", "Emma", "Frank", "Grace",
            "Henry", "Ivy", "Jack", "Kate", "Leo", "Mia", "Nick", "Olivia", "Paul", "Walter", "Andy"};

    private ListView list;
    private View page;

    @Before
    public void openContacts() throws Exception {
        Data data = server.data();
        for (int i = 0; i < NAMES.length; i++) {
            Data.User user = new Data.User();
            user.id = 100 + i;
            user.username = NAMES[i].toLowerCase();
            user.realname = NAMES[i];
            user.avatar = "";
            data.users.add(user);
            Data.Friendship friendship = new Data.Friendship();
            friendship.userId = 1;
            friendship.friendId = user.id;
            data.friends.add(friendship);
        }
        SharePrefUtil.putInt(Address.USER_ID, 1);
        SharePrefUtil.commit();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactFragment()).commitNow();
        page = activity.findViewById(android.R.id.content);
        list = (ListView) page.findViewById(R.id.lv_contact);
        // the seed's two friends of user 1 and the ones added above
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == NAMES.length + 2;
            }
        }, 10000));
    }

    private String nameAt(int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_friend_name)).getText().toString();
    }

    @Test
    public void touchingALetterOnTheSideBarScrollsToThatLettersFirstFriend() throws Exception {
        assertTrue(nameAt(0).startsWith("A"));
        int firstW = -1;
        for (int i = 0; i < list.getAdapter().getCount() && firstW == -1; i++) {
            if (nameAt(i).startsWith("W") || nameAt(i).equals("王五")) {
                firstW = i;
            }
        }
        // the seed's 李四 sorts under L and 王五 (wang) under W, first of its letter
        assertEquals(NAMES.length - 2, firstW);

        View sideBar = page.findViewById(R.id.sidebar_contact);
        // "W" is the 23rd of the bar's 27 slots (A-Z and #)
        float y = sideBar.getHeight() * 22.5f / 27;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getFirstVisiblePosition() != 0;
            }
        }, 2000);

        // at the top, or as near as the list's end lets it come
        assertEquals(Math.min(firstW, list.getCount() - list.getChildCount()), list.getFirstVisiblePosition());
        assertEquals("W", ((TextView) page.findViewById(R.id.tv_group_dialog)).getText().toString());
    }

    @Test
    public void searchingANameListsOnlyTheFriendsWhoseNameHoldsIt() throws Exception {
        ((EditText) page.findViewById(R.id.et_contact_search)).setText("en");

        assertEquals(2, list.getAdapter().getCount());
        assertEquals(new HashSet<>(Arrays.asList("Henry", "Wendy")), new HashSet<>(Arrays.asList(nameAt(0), nameAt(1))));
    }
}
