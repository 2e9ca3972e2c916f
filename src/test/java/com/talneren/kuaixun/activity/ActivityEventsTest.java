/*
 * Drives the event screens (the list, sign-up, the running event's detail, exam pages and the live
 * screen) against the inherited server, whose data() the tests read and edit and whose failNext
 * makes the next call to a path fail. Screens load asynchronously, so helpers poll with idleUntil
 * until an adapter is filled or a view shows. Navigation is checked through the intents a click
 * starts, which shadowOf captures, and a target screen is built from that intent only where a test
 * needs it. Results such as the scanner's are handed back with receiveResult.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.LiveInfoEntity;
import com.talneren.kuaixun.fragment.ActivityGoInFragment;
import com.talneren.kuaixun.fragment.ActivityHistoryFragment;
import com.talneren.kuaixun.fragment.ActivitySignUpFragment;
import com.talneren.kuaixun.scanner.CaptureActivity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.view.BasePager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events: the list and its routes, sign-up, the running event's detail with its parts, QR and live sign-in. */
public class ActivityEventsTest extends AppTestSupport {

    /**
     * Every test runs as user 1, and the userIds, signedUserIds and liveSignIns checks below look
     * for this id; commit makes it readable before a screen starts.
     */
    @Before
    public void signIn() {
        SharePrefUtil.putInt(Address.USER_ID, 1);
        SharePrefUtil.commit();
    }

    /**
     * The event screens are opened with the event's id and name as extras.
     */
    private static Intent event(int id, String name) {
        return new Intent().putExtra("id", id).putExtra("name", name);
    }

    /** The sign-up screen of an event, once its details are shown. */
    private static ActivitySignUp signUp(int id, String name) throws Exception {
        // setup runs create through resume; the details arrive later, so ll_data becoming visible
        // marks the load, and assertTrue fails the test if it takes more than 10 seconds.
        final ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class, event(id, name)).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signUp.findViewById(R.id.ll_data).getVisibility() == View.VISIBLE;
            }
        }, 10000));
        return signUp;
    }

    /**
     * Returns false instead of asserting, so callers wrap it in assertTrue. It waits for both an
     * adapter and an exact count; for example, four events need getCount() == 4.
     */
    private static boolean filled(final ListView list, final int count) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        }, 10000);
    }

    private static TextView stateOf(ListView list, int position) {
        // getView with a null convertView builds a fresh row on each call, so the clicks below
        // reach the row the adapter returns, not one laid out in the list.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_activity_type);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks a row of one of the detail's lists and returns the screen it opens. */
    private static Intent open(Activity activity, ListView list, int position) throws Exception {
        // The position is passed as both position and id; nextScreen waits up to 10 seconds for
        // the intent the click starts.
        list.performItemClick(row(list, position), position, position);
        return nextScreen(activity, 10000);
    }

    @Test
    public void theListShowsEachStateAndRoutesIt() throws Exception {
        ActivityActivity activity = Robolectric.buildActivity(ActivityActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_activity);
        assertTrue(filled(list, 4));
        View first = row(list, 0);
        assertEquals("新员工入职培训", ((TextView) first.findViewById(R.id.tv_activity_name)).getText().toString());
        assertEquals("报名截止:2026-12-18", ((TextView) first.findViewById(R.id.tv_activity_end_time)).getText().toString());
        assertEquals("活动类型:在线培训", ((TextView) first.findViewById(R.id.tv_activity_real_type)).getText().toString());
        assertEquals("活动报名", stateOf(list, 0).getText().toString());
        assertEquals("进入活动", stateOf(list, 2).getText().toString());
        assertEquals("已结束", stateOf(list, 3).getText().toString());

        // getNextStartedActivity removes the intent it returns, so each check sees only the click
        // just before it. The ended event at row 3 starts nothing.
        stateOf(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySignUp.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("id", -1));
        stateOf(list, 2).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("id", -1));
        stateOf(list, 3).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theListShowsTheServersFailure() throws Exception {
        // Only the list request fails, and the screen shows the response status as a toast.
        server.failNext("webapp/activity/list");
        Robolectric.buildActivity(ActivityActivity.class).setup();
        assertTrue(toastShown("500 Internal Server Error", 10000));
    }

    @Test
    public void eventsWhoseTimesDoNotReadStillShowInEachList() throws Exception {
        // All four events get date-only times. The rows must still appear, and each start-time
        // label is expected to show its prefix with nothing after it, on the list, on sign-up and
        // on each pager page.
        for (int id = 1; id <= 4; id++) {
            server.data().activity(id).beginTime = "2026-12-20";
            server.data().activity(id).endTime = "2026-12-31";
        }
        ActivityActivity activity = Robolectric.buildActivity(ActivityActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_activity);
        assertTrue(filled(list, 4));
        assertEquals("活动时间:", startTime(row(list, 3)));
        assertEquals("活动开始时间:", startTime(signUp(1, "新员工入职培训").getWindow().getDecorView()));
        // Each page is built directly with the list activity, and initData is called by hand to
        // load it.
        BasePager[] pages = {new ActivitySignUpFragment(activity), new ActivityGoInFragment(activity),
                new ActivityHistoryFragment(activity)};
        for (BasePager page : pages) {
            page.initData();
            ListView rows = (ListView) page.rootView.findViewById(R.id.lv_activity);
            // The sign-up page expects two rows and the other pages one each.
            assertTrue(filled(rows, page == pages[0] ? 2 : 1));
            assertEquals("活动时间:", startTime(row(rows, 0)));
        }
    }

    private static String startTime(View view) {
        return ((TextView) view.findViewById(R.id.tv_activity_start_time)).getText().toString();
    }

    @Test
    public void signingUpJoinsOnceAndTheListThenShowsItJoined() throws Exception {
        ActivitySignUp signUp = signUp(1, "新员工入职培训");
        assertEquals("发起部门:教务处", ((TextView) signUp.findViewById(R.id.tv_activity_dept)).getText().toString());
        TextView join = (TextView) signUp.findViewById(R.id.tv_join_activity);
        assertEquals("参加在线培训", join.getText().toString());
        // A successful join shows a toast, finishes the screen and adds user 1 to the event's
        // userIds.
        join.performClick();
        assertTrue(toastShown("报名成功", 10000));
        assertTrue(signUp.isFinishing());
        assertTrue(server.data().activity(1).userIds.contains(1));

        // A new list screen loads again from the server, so row 0 now offers to enter the event.
        ActivityActivity activity = Robolectric.buildActivity(ActivityActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_activity);
        assertTrue(filled(list, 4));
        assertEquals("进入活动", stateOf(list, 0).getText().toString());

        // a second sign-up is refused by the server and leaves the screen open
        ActivitySignUp again = signUp(1, "新员工入职培训");
        again.findViewById(R.id.tv_join_activity).performClick();
        // The latest dialog, taken right after the click, is the join request's progress dialog.
        // Its closing marks the end of the request, because this case checks no toast.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        }, 10000));
        assertFalse(again.isFinishing());
        // A refused second join adds no second entry for user 1.
        assertEquals(2, server.data().activity(1).userIds.size());
    }

    @Test
    public void signingUpWithoutTheServerSaysSo() throws Exception {
        ActivitySignUp signUp = signUp(1, "新员工入职培训");
        // failNext comes after the details have loaded, so only the join request fails.
        server.failNext("webapp/activity/join");
        signUp.findViewById(R.id.tv_join_activity).performClick();
        assertTrue(toastShown("请检测网络状态", 10000));
        assertFalse(server.data().activity(1).userIds.contains(1));
    }

    @Test
    public void anEntryPaperPassedJoins() throws Exception {
        // Event 2 needs an entry paper: joining shows a dialog whose tv_toexam starts
        // ExamBeginActivity in mode 1 for activity 2.
        ActivitySignUp signUp = signUp(2, "安全生产知识竞赛");
        signUp.findViewById(R.id.tv_join_activity).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_toexam).performClick();
        Intent exam = shadowOf(signUp).getNextStartedActivity();
        assertEquals(ExamBeginActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(1, exam.getIntExtra("mode", -1));
        assertEquals(2, exam.getIntExtra("activityId", -1));
        // The paper is built from the captured intent, and its pager adapter being set marks the
        // questions as loaded.
        final ExamBeginActivity paper = Robolectric.buildActivity(ExamBeginActivity.class, exam).setup().get();
        final ViewPager pager = (ViewPager) paper.findViewById(R.id.viewpager_exam);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        }, 10000));
        // four of the five right: 80 of 100, passed at 60
        answer(pager, 1, "B");
        answer(pager, 2, "B");
        answer(pager, 4, "B");
        answer(pager, 5, "A");
        // The answer card is built from the intent the paper started. Submitting and confirming
        // the dialog completes the join, so the earlier sign-up screen finishes.
        paper.findViewById(R.id.tv_answer_card).performClick();
        AnswerCardActivity card = Robolectric.buildActivity(AnswerCardActivity.class, nextScreen(paper, 1000))
                .setup().get();
        card.findViewById(R.id.btn_submit_exam).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        assertTrue(toastShown("报名成功", 10000));
        assertTrue(signUp.isFinishing());
        assertTrue(server.data().activity(2).userIds.contains(1));
    }

    /** Turns the paper to question n and taps the option with this letter. */
    private static void answer(ViewPager pager, int n, String letter) {
        // Idling lets the pager lay out its pages. It keeps neighbouring pages as children too, so
        // each child is checked for the question's "n." prefix.
        pager.setCurrentItem(n);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView options = (ListView) pager.getChildAt(i).findViewById(R.id.lv_answer);
            // The condition sits in the loop test, so children showing another question are
            // skipped. getChildCount counts only rows that have been laid out.
            for (int j = 0; shows(pager.getChildAt(i), n + ".") && j < options.getChildCount(); j++) {
                TextView option = (TextView) options.getChildAt(j).findViewById(R.id.tv_select_item);
                if (option != null && letter.equals(option.getText().toString())) {
                    option.performClick();
                }
            }
        }
    }

    private static boolean shows(View v, String start) {
        // Results are ORed over the whole subtree with no early exit: true if any TextView in it
        // starts with the prefix.
        boolean found = v instanceof TextView && ((TextView) v).getText().toString().startsWith(start);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found |= shows(((ViewGroup) v).getChildAt(i), start);
        }
        return found;
    }

    /**
     * Event 3 is the running one; its single live row appearing marks the detail as loaded.
     */
    private ActivityDetail runningEvent() throws Exception {
        ActivityDetail detail = Robolectric.buildActivity(ActivityDetail.class,
                event(3, "季度信息技术培训")).setup().get();
        assertTrue(filled((ListView) detail.findViewById(R.id.lv_live), 1));
        return detail;
    }

    @Test
    public void theDetailShowsItsPartsAndEachOpensItsScreen() throws Exception {
        ActivityDetail detail = runningEvent();
        for (int id : new int[]{R.id.tv_course, R.id.tv_questionnaire, R.id.tv_question, R.id.tv_live, R.id.tv_exam,
                R.id.btn_sign}) {
            assertEquals(View.VISIBLE, detail.findViewById(id).getVisibility());
        }
        ListView courses = (ListView) detail.findViewById(R.id.lv_course);
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals("Java 入门", ((TextView) row(courses, 0).findViewById(R.id.tv_title)).getText().toString());
        ListView exams = (ListView) detail.findViewById(R.id.lv_exam);
        assertEquals("去考试", ((TextView) row(exams, 0).findViewById(R.id.tv_status)).getText().toString());

        // Each list opens its own screen with its ids: course row 1 opens the player with course
        // 13, the questionnaire opens paper 3, the exam opens paper 2 for activity 3, and the
        // question opens suggestion 1.
        Intent next = open(detail, courses, 1);
        assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(13, next.getIntExtra("courseId", -1));
        next = open(detail, (ListView) detail.findViewById(R.id.lv_questionnaire), 0);
        assertEquals(ExamBeginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("paperId", -1));
        assertNotNull(next.getStringExtra("questionNaire"));
        next = open(detail, exams, 0);
        assertEquals(ExamBeginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("paperId", -1));
        assertEquals(3, next.getIntExtra("activityId", -1));
        next = open(detail, (ListView) detail.findViewById(R.id.lv_question), 0);
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("suggestId", -1));
    }

    /**
     * The scanner is not run: its result is handed back as codedContent with RESULT_OK, which
     * reaches the detail's onActivityResult.
     */
    private void scan(ActivityDetail detail, String code) {
        detail.findViewById(R.id.btn_sign).performClick();
        Intent scanner = shadowOf(detail).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(detail).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
    }

    @Test
    public void aRightQrCodeSignsInAndAWrongOneIsRefused() throws Exception {
        // Three codes in turn: event 1's code is refused because user 1 has not signed up for it,
        // event 3's code signs in and is recorded in signedUserIds, and an unknown code is called
        // invalid.
        ActivityDetail detail = runningEvent();
        scan(detail, "activity-1-sign");
        assertTrue(toastShown("您未报名该活动", 10000));
        scan(detail, "activity-3-sign");
        assertTrue(toastShown("签到成功:季度信息技术培训", 10000));
        assertTrue(server.data().activity(3).signedUserIds.contains(1));
        scan(detail, "no-such-code");
        assertTrue(toastShown("无效的签到二维码", 10000));
    }

    @Test
    public void theLiveRowSignsInAndOpensTheLiveWithItsEntity() throws Exception {
        ActivityDetail detail = runningEvent();
        // One click both signs in to the live session, recorded as "1:1" in liveSignIns, and
        // starts the live screen with the room, the live id "1" and an entity carrying the viewer
        // token.
        Intent watch = open(detail, (ListView) detail.findViewById(R.id.lv_live), 0);
        assertTrue(toastShown("直播签到成功", 1000));
        assertEquals(WatchLiveActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("room-sales-01", watch.getStringExtra("url"));
        assertEquals("1", watch.getStringExtra("liveId"));
        LiveInfoEntity.EntityBean entity = watch.getParcelableExtra("entity");
        assertEquals("viewer-1-1", entity.getViewertoken());
        Data.Event event = server.data().activity(3);
        assertTrue(event.liveSignIns.contains("1:1"));
        // Nothing is asserted after this line: the test passes only if the live screen starts from
        // these extras without throwing.
        Robolectric.buildActivity(WatchLiveActivity.class, watch).setup();
    }
}
