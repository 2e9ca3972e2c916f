/*
 * Hosts ContactFragment in a FragmentActivity against the test server and checks the friend list
 * it loads for user 1: sorting and catalog letters, the A-Z side bar, the search box, a reload
 * arriving mid-search, and the department filter dialog with its nested levels and member lists.
 * The @Before step seeds twenty friends, sixteen top-level departments each with a group, and two
 * nested departments, stores user id 1, adds the fragment and waits until all 22 friends are in
 * the adapter. Rows are read through the adapter's getView so off-screen ones can be checked too,
 * and grid cells are clicked at their child index.
 */
package com.talneren.kuaixun.fragment;

import android.os.SystemClock;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.BroadcastManager;
import com.talneren.kuaixun.utils.RongCloudEvent;
import com.talneren.kuaixun.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts page: the signed-in user's friends from the server, under their letters, with the A-Z bar and the search box. */
public class ContactFragmentTest extends AppTestSupport {

    /**
     * Given out of order so the list must sort them; every letter A to P occurs, plus W and Z,
     * with two names under A and W, and only Henry and Wendy contain en.
     */
    private static final String[] NAMES = {"Zoe", "Amy", "Wendy", "Bella", "Carl", "David", "Emma", "Frank", "Grace",
            "Henry", "Ivy", "Jack", "Kate", "Leo", "Mia", "Nick", "Olivia", "Paul", "Walter", "Andy"};

    private ListView list;
    private View page;
    private FragmentActivity activity;
    private final ContactFragment fragment = new ContactFragment();

    /**
     * parentId 0 puts the department at the filter's top level; any other value nests it under
     * that department.
     */
    private void department(int id, String name, int parentId) {
        Data.Department department = new Data.Department();
        department.id = id;
        department.name = name;
        department.parentId = parentId;
        server.data().departments.add(department);
    }

    @Before
    public void openContacts() throws Exception {
        Data data = server.data();
        for (int i = 0; i < NAMES.length; i++) {
            // Friends get ids from 100 up, so Zoe is 100, the targetId the chat test expects.
            addFriendOfUser1(100 + i, NAMES[i]);
        }
        // departments enough to scroll the filter's grid, each with its group, and two levels under 考务科
        for (int i = 0; i < 16; i++) {
            department(10 + i, "部门" + (i + 1), 0);
            Data.Group group = new Data.Group();
            group.id = 10 + i;
            group.departmentId = group.id;
            data.groups.add(group);
        }
        // 命题组 sits under department 3 and 阅卷组 under 命题组, giving the three levels the back test
        // walks.
        department(4, "命题组", 3);
        department(5, "阅卷组", 4);
        SharePrefUtil.putInt(Address.USER_ID, 1);
        SharePrefUtil.commit();

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist when looked up below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        page = activity.findViewById(android.R.id.content);
        list = (ListView) page.findViewById(R.id.lv_contact);
        // the seed's two friends of user 1 and the ones added above
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 22 = 20 added + 2 seed friends; the first load is awaited before any test runs.
                return list.getAdapter().getCount() == NAMES.length + 2;
            }
        }, 10000));
    }

    private String nameAt(int position) {
        // Binding through the adapter with no convertView reaches any position, whether on screen
        // or not.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_friend_name)).getText().toString();
    }

    @Test
    public void touchingALetterOnTheSideBarScrollsToThatLettersFirstFriend() throws Exception {
        // Sorted by letter, so an A name comes first though Zoe was added first.
        assertTrue(nameAt(0).startsWith("A"));
        int firstW = -1;
        // Before W come 18 friends: one for each letter B to K and M to P, and two each under A
        // and L.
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
        // W is the 23rd of 27 slots, so the touch at 22.5/27 of the bar's height lands in the
        // middle of W's slot.
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        // The result is not asserted; the position check below covers a list that did not move.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getFirstVisiblePosition() != 0;
            }
        }, 2000);

        // at the top, or as near as the list's end lets it come
        assertEquals(Math.min(firstW, list.getCount() - list.getChildCount()), list.getFirstVisiblePosition());
        // tv_group_dialog echoes the letter touched on the bar.
        assertEquals("W", ((TextView) page.findViewById(R.id.tv_group_dialog)).getText().toString());
    }

    @Test
    public void searchingANameListsOnlyTheFriendsWhoseNameHoldsIt() throws Exception {
        ((EditText) page.findViewById(R.id.et_contact_search)).setText("en");

        // The filter applies as the text changes, with no wait: only Henry and Wendy contain en.
        assertEquals(2, list.getAdapter().getCount());
        // Compared as sets, so the order of the two rows does not matter.
        assertEquals(new HashSet<>(Arrays.asList("Henry", "Wendy")), new HashSet<>(Arrays.asList(nameAt(0), nameAt(1))));
    }

    @Test
    public void aListArrivingAfterASearchOpensTheChatOfTheRowTapped() throws Exception {
        // The broadcast starts a reload before the search text is set, so the reply arrives after
        // the search has narrowed the list.
        BroadcastManager.getInstance(activity).sendBroadcast(RongCloudEvent.UPDATEFRIEND);
        ((EditText) page.findViewById(R.id.et_contact_search)).setText("en");
        // The reload's full 22-row list replaces the filtered two rows.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == NAMES.length + 2, 5000));

        int last = list.getAdapter().getCount() - 1;
        // Zoe sorts last; tapping her row must open a chat whose targetId query parameter is her
        // id, 100.
        assertEquals("Zoe", nameAt(last));
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("100", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void aLatinNameKeepsItsLetterOnADeviceInTurkish() throws Exception {
        Locale locale = Locale.getDefault();
        // Under the Turkish locale String.toUpperCase() maps i to dotted İ; Ivy's catalog letter
        // must still read plain I.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            // the list loaded again, with a friend more
            addFriendOfUser1(200, "Yuki");
            BroadcastManager.getInstance(activity).sendBroadcast(RongCloudEvent.UPDATEFRIEND);
            assertTrue(idleUntil(() -> list.getAdapter().getCount() == NAMES.length + 3, 5000));
            // Position 9: two A names and one friend each for B to H come first, and the new Yuki
            // sorts after W.
            View row = list.getAdapter().getView(9, null, list);
            assertEquals("Ivy", nameAt(9));
            assertEquals("I", ((TextView) row.findViewById(R.id.tv_friend_catalog)).getText().toString());
        } finally {
            // The default locale is restored even if an assertion fails, so later tests run in the
            // original locale.
            Locale.setDefault(locale);
        }
    }

    private GridView openFilter() throws Exception {
        ((CheckBox) page.findViewById(R.id.cb_filter)).setChecked(true);
        // Checking cb_filter opens the filter dialog, then the latest dialog shown.
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_filter);
        assertTrue(idleUntil(() -> grid.getChildCount() > 0, 5000));
        return grid;
    }

    private static void tap(GridView grid, int position) {
        // The child index is the position minus the first visible position, so taps still hit the
        // right cell after the grid has scrolled.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(cell, position, position);
    }

    private static List<String> cells(GridView grid) {
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells are read through the adapter so the whole level is listed, not only the
            // laid-out cells.
            View cell = grid.getAdapter().getView(i, null, grid);
            cells.add(((TextView) cell.findViewById(R.id.tv_department)).getText().toString());
        }
        return cells;
    }

    @Test
    public void backFromTheThirdLevelOfDepartmentsShowsTheSecond() throws Exception {
        GridView grid = openFilter();
        // Each pass double-taps cell 0 and expects one sub-department plus the back cell, walking
        // three levels down.
        for (String child : new String[]{"考务科", "命题组", "阅卷组"}) {
            // a double tap opens the department's sub-departments
            tap(grid, 0);
            tap(grid, 0);
            assertTrue(idleUntil(() -> cells(grid).equals(Arrays.asList(child, "返回上一级")), 2000));
        }
        // Cell 1 is the back cell; from the third level it must show the second level again.
        tap(grid, 1);
        assertEquals(Arrays.asList("命题组", "返回上一级"), cells(grid));
    }

    @Test
    public void aDepartmentTappedAfterOneScrolledOutOfSightListsItsMembers() throws Exception {
        GridView grid = openFilter();
        int last = grid.getAdapter().getCount() - 1;
        // Scrolls the grid to the last department, whose group has no members on the server, as
        // the empty list below shows.
        grid.setSelection(last);
        assertTrue(idleUntil(() -> grid.getLastVisiblePosition() == last, 2000));
        tap(grid, last);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 0, 3000));

        grid.setSelection(0);
        assertTrue(idleUntil(() -> grid.getFirstVisiblePosition() == 0, 2000));
        // After scrolling back, position 1 is tapped; its two members must replace the empty list,
        // sorted by letter.
        tap(grid, 1);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2, 3000));
        assertEquals(Arrays.asList("王五", "张三"), Arrays.asList(nameAt(0), nameAt(1)));
    }

    @Test
    public void aDepartmentWhoseMembersTheServerCannotGiveLeavesAnEmptyList() throws Exception {
        GridView grid = openFilter();
        // A double tap on cell 0 opens its sub-level, which holds 考务科 and the back cell.
        tap(grid, 0);
        tap(grid, 0);
        assertTrue(idleUntil(() -> cells(grid).equals(Arrays.asList("考务科", "返回上一级")), 2000));
        // 考务科 has no group on the server; the cleared list keeps no rows on screen to tap
        tap(grid, 0);
        // A single tap on 考务科 asks for its members; the failed request must clear the list to no
        // rows.
        assertTrue(idleUntil(() -> list.getChildCount() == 0, 3000));
    }

    @Test
    public void aDepartmentTappedJustBeforeThePageGoesAwayCrashesNothing() throws Exception {
        GridView grid = openFilter();
        // An array so the lambda below can record the thrown exception.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are captured here instead of ending the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            tap(grid, 1);
            // The fragment is removed right after the tap, before the department's members can
            // arrive.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            // The condition never holds, so this idles the full second, giving the late reply time
            // to be handled.
            idleUntil(() -> false, 1000);
        } finally {
            // The earlier handler is restored so later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // No exception reached the handler during that second.
        assertNull(crash[0]);
    }
}
