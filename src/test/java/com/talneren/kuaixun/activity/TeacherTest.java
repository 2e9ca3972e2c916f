/*
 * Drives the teacher screens under Robolectric against the test server: the refreshable teacher
 * list with its level dialog, search box and like buttons, a teacher's page with its course list,
 * a course's assess tab where a rating is submitted, and the points scoreboard with its paging and
 * likes. Each test builds an activity, then polls with idleUntil until the asynchronous replies
 * are bound to views, and only then asserts on the views and on the records server.data() holds.
 * The @Before step stores user id 1 before any activity is built, so requests go out as that user
 * unless a test stores another id first. Helpers find rows either by child index after the list's
 * header row or by the position tags the adapters put on like buttons and count views.
 */
package com.talneren.kuaixun.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.CampusServer;
import server.Data;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teachers: the list with its filters and likes, a teacher's page, and rating a teacher from a course. */
public class TeacherTest extends AppTestSupport {

    /**
     * Runs before each test builds its screen; commit stores the value put above, so the activity
     * built next reads user id 1.
     */
    @Before
    public void signIn() {
        SharePrefUtil.putInt(Address.USER_ID, 1);
        SharePrefUtil.commit();
    }

    /**
     * The rows live in the refreshable view inside the PullToRefreshListView; adapter counts and
     * child indexes below all refer to that inner ListView.
     */
    private ListView teacherList(TeacherListActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_teacher)).getRefreshableView();
    }

    /** Waits until the list holds n teachers (after its header row) and shows the first. */
    private boolean shows(final ListView list, final int n) throws Exception {
        // The adapter count includes the header row, so three teachers means a count of four; a
        // child count above one means at least one teacher row is laid out, which text() needs.
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n + 1 && list.getChildCount() > 1;
            }
        }, 10000);
    }

    /**
     * Child 0 is the header row, so teacher row 0 is child 1; this only reaches rows currently on
     * screen.
     */
    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row + 1).findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsTheTeachersAndALevelNarrowsIt() throws Exception {
        // setup() takes the activity through create, start and resume, which sends the first list
        // request.
        TeacherListActivity screen = Robolectric.buildActivity(TeacherListActivity.class).setup().get();
        ListView list = teacherList(screen);
        assertTrue(shows(list, 3));
        assertEquals("王明", text(list, 0, R.id.tv_teacher_name));
        assertEquals("明星讲师", text(list, 0, R.id.tv_teacher_level));
        assertEquals("4.3", text(list, 0, R.id.tv_teacher_avgSorce));
        assertEquals("2", text(list, 0, R.id.tv_good));

        // Opens the level picker; the main looper is idled so the dialog is showing before
        // ShadowDialog is asked for the latest one.
        screen.findViewById(R.id.ll_teacher_level).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog levels = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) levels.findViewById(R.id.nsgv_level);
        assertEquals("金牌讲师", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_level)).getText().toString());
        // Tapping the second level only marks it; the list is narrowed after tv_sure, down to the
        // one teacher of that level.
        grid.getChildAt(1).performClick();
        levels.findViewById(R.id.tv_sure).performClick();

        assertTrue(shows(list, 1));
        assertEquals("李红", text(list, 0, R.id.tv_teacher_name));
    }

    @Test
    public void aLevelPickedAndThenCancelledDoesNotNarrowTheNextSearch() throws Exception {
        TeacherListActivity screen = Robolectric.buildActivity(TeacherListActivity.class).setup().get();
        ListView list = teacherList(screen);
        assertTrue(shows(list, 3));
        screen.findViewById(R.id.ll_teacher_level).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog levels = ShadowDialog.getLatestDialog();
        ((GridView) levels.findViewById(R.id.nsgv_level)).getChildAt(1).performClick();
        // Cancel must drop the level marked above: with it kept, the search below would be
        // narrowed to the second level, whose only teacher (per the test above) is not the one
        // searched for, and the list would stay empty.
        levels.findViewById(R.id.tv_cancel).performClick();

        EditText search = (EditText) screen.findViewById(R.id.et_search);
        search.setText("王明");
        shadowOf(screen).setCurrentFocus(search);
        // The search runs on the keyboard's search action rather than on typing, so onEditorAction
        // is called directly with IME_ACTION_SEARCH.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows(list, 1));
        assertEquals("王明", text(list, 0, R.id.tv_teacher_name));
    }

    @Test
    public void aLikeCountsOnceAndASecondTapTakesItBack() throws Exception {
        TeacherListActivity screen = Robolectric.buildActivity(TeacherListActivity.class).setup().get();
        final ListView list = teacherList(screen);
        assertTrue(shows(list, 3));

        // Child 1 is the first teacher's row; the new count is waited for rather than read at
        // once, since it changes only once the request has been handled.
        list.getChildAt(1).findViewById(R.id.tv_good).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(list, 0, R.id.tv_good).equals("3");
            }
        }, 10000));
        // The server now holds the like record looked up by (9, 1, 1); the second tap must remove
        // that same record and bring the count back to 2.
        assertNotNull(server.data().like(9, 1, 1));

        list.getChildAt(1).findViewById(R.id.tv_good).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(list, 0, R.id.tv_good).equals("2");
            }
        }, 10000));
        assertNull(server.data().like(9, 1, 1));
    }

    @Test
    public void aLikeAndAnUnlikeOnTwoRowsInFlightEachCountThoughTheRowsScrolledAway() throws Exception {
        // Seeds the like record (9, 2, 1), the one the second teacher's tap must remove below, so
        // that row starts liked and a tap on it unlikes.
        server.data().likes.add(new Data.Like(9, 2, 1));
        // Nine copies of the third teacher, ids 100 to 108, make 12 teachers, enough that
        // scrolling to the end pushes rows 0 and 1 off screen.
        for (int i = 0; i < 9; i++) {
            JsonObject teacher = server.data().teachers.get(2).deepCopy();
            teacher.addProperty("id", 100 + i);
            server.data().teachers.add(teacher);
        }
        TeacherListActivity screen = Robolectric.buildActivity(TeacherListActivity.class).setup().get();
        final ListView list = teacherList(screen);
        assertTrue(shows(list, 12));
        assertEquals("2", likes(list, 1));

        // the like buttons carry their row's position as tag
        list.findViewWithTag(0).performClick();
        // Both taps go out before either reply: the first teacher is liked and the second, seeded
        // as liked, is unliked.
        list.findViewWithTag(1).performClick();
        // Position 12 in the adapter (header plus 12 teachers) is the last row, so the views of
        // the two tapped rows are recycled while their requests are open.
        list.setSelection(12);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // No view carries tags 0 or 1 while the server already has both changes, so the
                // replies are handled while those rows are not shown.
                return likes(list, 0) == null && likes(list, 1) == null && server.data().like(9, 1, 1) != null
                        && server.data().like(9, 2, 1) == null;
            }
        }, 10000));
        // The server holding the records does not mean the app has read the replies; this pause
        // lets them be handled while the rows stay away.
        Thread.sleep(500);
        // Back at the top each row is bound again from the adapter's data: 2 + 1 = 3 for the first
        // teacher and 2 - 1 = 1 for the second, so each reply must have updated its own teacher's
        // data and not a recycled view.
        list.setSelection(0);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(likes(list, 0)) && "1".equals(likes(list, 1));
            }
        }, 10000));
    }

    /**
     * Finds a like button by its integer position tag; null means that row is not laid out, which
     * the test above uses to tell a row is off screen.
     */
    private static String likes(ListView list, int position) {
        TextView good = (TextView) list.findViewWithTag(position);
        return good == null ? null : good.getText().toString();
    }

    @Test
    public void aTeacherShowsHisScoresAndCoursesAndACourseOpensThePlayer() throws Exception {
        TeacherListActivity list = Robolectric.buildActivity(TeacherListActivity.class).setup().get();
        ListView rows = teacherList(list);
        assertTrue(shows(rows, 3));
        // Position 1 is the first teacher because position 0 is the header; the id argument is
        // passed as 0.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        // The started intent is handed to a new TeacherDetailActivity, so the detail page gets
        // exactly the extras the list put in.
        Intent open = nextScreen(list, 2000);

        TeacherDetailActivity screen = Robolectric.buildActivity(TeacherDetailActivity.class, open).setup().get();
        final TextView courses = (TextView) screen.findViewById(R.id.tv_teacher_course_num);
        // The course count header changes only once the teacher's courses have arrived, so it
        // marks the page as loaded before the name and scores are read.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return courses.getText().toString().equals("所讲课程(共2门)");
            }
        }, 10000));
        assertEquals("王明", ((TextView) screen.findViewById(R.id.tv_teacher_name)).getText().toString());
        assertEquals("4.3", ((TextView) screen.findViewById(R.id.tv_teacher_avgSorce)).getText().toString());
        assertEquals("8.7", ((TextView) screen.findViewById(R.id.tv_teacher_sumSorce)).getText().toString());
        ListView courseList = (ListView) screen.findViewById(R.id.lv_teacher_course);
        // Idling lets the course list lay out its rows so getChildAt(0) is not null.
        shadowOf(getMainLooper()).idle();
        assertEquals("Java 入门", ((TextView) courseList.getChildAt(0).findViewById(R.id.text_video_name)).getText().toString());

        courseList.performItemClick(courseList.getChildAt(0), 0, 0);
        Intent play = nextScreen(screen, 2000);
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // courseId 11 is the first course's id, the extra the player screen receives.
        assertEquals(11, play.getIntExtra("courseId", 0));
    }

    /** The course's assess tab (as the player hands it the course), once it offers the rating. */
    private TeacherAssessActivity assessTab() throws Exception {
        // courseId 11 is the course the detail test above opens from the first teacher's page.
        Intent tab = new Intent().putExtra("courseId", 11).putExtra("subjectId", 31);
        TeacherAssessActivity screen = Robolectric.buildActivity(TeacherAssessActivity.class, tab).setup().get();
        // Rating only starts once submit is visible; the refused-rating test later checks it stays
        // visible.
        final View submit = screen.findViewById(R.id.tv_submit);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return submit.getVisibility() == View.VISIBLE;
            }
        }, 10000));
        return screen;
    }

    /** Picks the score at that place in every item, then submits. */
    private static void rate(TeacherAssessActivity screen, int place) {
        ListView items = (ListView) screen.findViewById(R.id.lv_teacher_assess);
        // Idled so every item and its score grid have laid out their children before they are
        // clicked.
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < items.getChildCount(); i++) {
            GridView scores = (GridView) items.getChildAt(i).findViewById(R.id.gv_item_score);
            // place serves as both position and id; with 2 each item gets its third option, read
            // back afterward as the rating 3.0.
            scores.performItemClick(scores.getChildAt(place), place, place);
        }
        // One submit covers all items; with any item left unpicked the screen refuses with a
        // toast, as the next test shows.
        screen.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void aRatingFromTheCourseCountsInTheTeachersAverage() throws Exception {
        final TeacherAssessActivity screen = assessTab();
        assertEquals("4.3", ((TextView) screen.findViewById(R.id.tv_teacher_avgSorce)).getText().toString());

        rate(screen, 2);
        // a row bound again (scrolled away and back) still shows the score picked in it
        ListView items = (ListView) screen.findViewById(R.id.lv_teacher_assess);
        // getView with no convertView inflates a fresh row, so the picked state it shows must come
        // from the adapter's data, not from the clicked view.
        GridView scores = (GridView) items.getAdapter().getView(0, null, items).findViewById(R.id.gv_item_score);
        View picked = scores.getAdapter().getView(2, null, scores).findViewById(R.id.tv_score_option);
        // Option 2 is the one rate() picked; even in this freshly built row its background must be
        // rect_default.
        assertEquals(R.drawable.rect_default, shadowOf(picked.getBackground()).getCreatedFromResId());

        // tv_my_assess turns visible once the submit has been answered, and the results below can
        // only be read from then on.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.tv_my_assess).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        // The dialog reports 2 points, and user 1's score on the server goes from the 128 the
        // scoreboard test shows to 128 + 2 = 130.
        assertEquals("您获得了2积分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("3.0", ((TextView) screen.findViewById(R.id.tv_my_assess)).getText().toString());
        // The teacher's average falls from 4.3 to 3.9 once the new 3.0 rating is counted in it.
        assertEquals("3.9", ((TextView) screen.findViewById(R.id.tv_teacher_avgSorce)).getText().toString());
        assertEquals(130, server.data().user(1).currentScore);
    }

    @Test
    public void aRatingWithAnItemLeftOutOrThatTheServerRefusesOrAnswersWithoutJsonIsNotTaken() throws Exception {
        TeacherAssessActivity screen = assessTab();
        // Submitting with no score picked in any item is refused on the screen with this toast.
        screen.findViewById(R.id.tv_submit).performClick();
        assertTrue(toastShown("评价项不能为空", 2000));

        // A rating already stored for user 1, teacher 1 and business 11 of type 1 makes the server
        // refuse another one for the same course.
        Data.Rating earlier = new Data.Rating();
        earlier.userId = 1;
        earlier.teacherId = 1;
        earlier.bussinessId = 11;
        earlier.bussinessType = 1;
        server.data().ratings.add(earlier);

        rate(screen, 4);

        assertTrue(toastShown("评价失败", 10000));
        // A refused rating leaves submit visible so the user can try again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_submit).getVisibility());

        // a timed-out request answers the text ERROR
        server.route("webapp/teacherRated/rated", r -> new CampusServer.Reply(200, "text/plain; charset=UTF-8",
                "ERROR".getBytes(StandardCharsets.UTF_8)));
        // Clears the toasts seen so far, so the toast asserted next has to come from this second
        // submit.
        ShadowToast.reset();
        rate(screen, 4);
        assertTrue(toastShown("评价失败", 10000));
        // The reply that is not JSON must not leave the latest dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theScoreboardRanksUsersByPointsWithTheUserOnTopAndALikeToggles() throws Exception {
        ScoreboardActivity screen = Robolectric.buildActivity(ScoreboardActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_scoreboard);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four rows: the signed-in user's own pinned row and the three ranked users.
                return list.getChildCount() == 4;
            }
        }, 10000));
        // Row 0 repeats rank 1 because user 1 also ranks first.
        String[][] rows = {{"1", "张三", "128"}, {"1", "张三", "128"}, {"2", "李四", "96"}, {"3", "王五", "45"}};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], scoreText(list, i, R.id.tv_rank));
            assertEquals(rows[i][1], scoreText(list, i, R.id.tv_name));
            assertEquals(rows[i][2], scoreText(list, i, R.id.tv_score));
        }

        // Row 2 is the second-ranked user with one like; the icon toggles it to 2 and back to 1,
        // adding and then removing the record (7, 2, 1).
        assertEquals("1", scoreText(list, 2, R.id.tv_zambiaNum));
        list.getChildAt(2).findViewById(R.id.iv_icon).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scoreText(list, 2, R.id.tv_zambiaNum).equals("2");
            }
        }, 10000));
        assertNotNull(server.data().like(7, 2, 1));
        list.getChildAt(2).findViewById(R.id.iv_icon).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scoreText(list, 2, R.id.tv_zambiaNum).equals("1");
            }
        }, 10000));
        assertNull(server.data().like(7, 2, 1));
    }

    @Test
    public void theScoreboardSaysWhenTheNetworkFails() throws Exception {
        // Only the next request to webapp/myinte2 fails, which is the scoreboard's first load.
        server.failNext("webapp/myinte2");
        Robolectric.buildActivity(ScoreboardActivity.class).setup();
        assertTrue(toastShown("网络异常,请检测网络状态", 10000));
    }

    /** Adds n users below the seed's first two, their points falling from 95 (ids 100 on). */
    private void addUsers(int n) {
        // Points 95, 94 and on fall between the seed's second user at 96 and third at 45, so the
        // added users rank from third on and the seed's third user drops below them.
        for (int i = 0; i < n; i++) {
            Data.User user = new Data.User();
            user.id = 100 + i;
            user.realname = "用户" + i;
            user.currentScore = 95 - i;
            server.data().users.add(user);
        }
    }

    private static ListView scoreboard(ScoreboardActivity screen, final int rows) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.lv_scoreboard);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // rows counts the pinned top row too; more than one child means ranked rows are
                // laid out.
                return list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 1;
            }
        }, 10000));
        return list;
    }

    /** Shows the rows from that one on, once the list has laid them out. */
    private static void scrollTo(final ListView list, final int row) throws Exception {
        // setSelection takes effect at the next layout, so the first visible position is polled
        // instead of read at once.
        list.setSelection(row);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getFirstVisiblePosition() == row;
            }
        }, 2000));
    }

    /** The like count the row at that position shows, or null while it is off screen. */
    private static String zambias(ListView list, int position) {
        // Count views are tagged with their position plus num, which keeps them apart from the
        // integer tag on the same row's like icon.
        TextView count = (TextView) list.findViewWithTag(position + "num");
        return count == null ? null : count.getText().toString();
    }

    @Test
    public void scoreboardLikesInFlightTogetherAndOnTheUsersOwnRowsWhileOneIsOffScreenAllCount() throws Exception {
        // Signed in as user 3, so the pinned top row and a ranked row show the same user.
        SharePrefUtil.putInt(Address.USER_ID, 3);
        SharePrefUtil.commit();
        // Ranks: the seed's first two, the seven added at 3 to 9, and the signed-in user at 10;
        // with the pinned row that makes 11 rows.
        addUsers(7);
        // 王五 ranks tenth: his own row is the pinned top row and row 10
        ScoreboardActivity screen = Robolectric.buildActivity(ScoreboardActivity.class).setup().get();
        final ListView list = scoreboard(screen, 11);
        // The signed-in user's pinned row starts at 0 likes.
        assertEquals("0", zambias(list, 0));

        // 张三 liked and 李四 (liked before) unliked before either reply
        list.findViewWithTag(1).performClick();
        // Both taps go out before either reply; row 1 must end at 1 and row 2, liked before, at 0.
        list.findViewWithTag(2).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(zambias(list, 1)) && "0".equals(zambias(list, 2));
            }
        }, 10000));
        // the top row liked, then scrolled away before the reply
        list.findViewWithTag(0).performClick();
        // Row 0 leaves the screen while its like is in flight; row 10 shows the same user and must
        // show the new count 1.
        scrollTo(list, 1);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(zambias(list, 10));
            }
        }, 10000));
        // row 10 unliked while the top row is off screen
        list.findViewWithTag(10).performClick();
        // Unliking from row 10 while row 0 is off screen brings the count back to 0 and removes
        // the record (7, 3, 3); row 0, shown again, must read 0 as well.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0".equals(zambias(list, 10));
            }
        }, 10000));
        assertNull(server.data().like(7, 3, 3));
        scrollTo(list, 0);
        assertEquals("0", zambias(list, 0));
    }

    @Test
    public void aLaterScoreboardPageTheServerRefusesIsAskedForAgainOnTheNextScroll() throws Exception {
        // Eight added users make eleven ranked users, but the first load fills 11 rows including
        // the pinned one, so one ranked user is left for a later page.
        addUsers(8);
        ScoreboardActivity screen = Robolectric.buildActivity(ScoreboardActivity.class).setup().get();
        final ListView list = scoreboard(screen, 11);
        // From here on every scoreboard request is refused with this message.
        server.route("webapp/myinte2", r -> CampusServer.fail("查询失败"));
        // Position 10 is the last loaded row; it has to be on screen before the idle scroll state
        // below asks for the next page.
        list.setSelection(10);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getLastVisiblePosition() == 10;
            }
        }, 2000));
        // The listener the screen set is read from the AbsListView field, so an idle scroll state
        // can be delivered without a real fling.
        AbsListView.OnScrollListener scrolls = ReflectionHelpers.getField(list, "mOnScrollListener");
        scrolls.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(toastShown("查询失败", 10000));
        ShadowToast.reset();
        // A second idle state must bring a second request and toast, which only happens if the
        // refused page is asked for again.
        scrolls.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(toastShown("查询失败", 10000));
        // Nothing from the refused pages is added; the list still holds its 11 rows.
        assertEquals(11, list.getAdapter().getCount());
    }

    /**
     * The scoreboard has no header row, so unlike text() above, row i is child i.
     */
    private static String scoreText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
