/*
 * Runs the question-and-answer screens under Robolectric against the test server as user 1: a
 * course's question list, a question's replies with like and useful, posting a reply, asking a
 * question, and the two lists of my questions and my answers. rows waits until a list's adapter
 * has the expected count and at least one child laid out, because the assertions read rows through
 * getChildAt. tapRow clicks a laid-out row and returns the next screen started. detail builds
 * QuestionDetailActivity for a suggestion id. Some tests replace a server route, or pause and
 * resume an ActivityController, to exercise reloads.
 */
package com.talneren.kuaixun.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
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
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import server.CampusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Questions and answers: a course's questions, a question's replies, replying, asking, my questions. */
public class QuestionsTest extends AppTestSupport {

    @Before
    public void signIn() {
        SharePrefUtil.putInt(Address.USER_ID, 1);
        SharePrefUtil.commit();
    }

    private static boolean rows(final ListView list, final int count) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A laid-out child is also required, because getChildAt returns null before
                // layout. The method returns false if this does not happen within 10000.
                return list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0;
            }
        }, 10000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent tapRow(android.app.Activity screen, ListView list, int position) throws Exception {
        // Clicks the laid-out child at the position, passing the position as the id too, then
        // waits for the screen it starts.
        list.performItemClick(list.getChildAt(position), position, position);
        return nextScreen(screen, 10000);
    }

    private QuestionDetailActivity detail(int suggestId) throws Exception {
        // The title extra is the same fixed text whatever suggestId is passed.
        Intent intent = new Intent().putExtra("suggestId", suggestId).putExtra("title", "JDK 装哪个版本？");
        QuestionDetailActivity screen = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        // the device's focus (Robolectric's activity answers getCurrentFocus from its own field)
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.et_reply));
        return screen;
    }

    @Test
    public void aCoursesQuestionTabListsItsQuestionsAndARowOpensTheQuestion() throws Exception {
        ActivityController<QuizActivity> quiz = Robolectric.buildActivity(QuizActivity.class,
                new Intent().putExtra("courseId", 11)).setup();
        QuizActivity screen = quiz.get();
        ListView list = (ListView) screen.findViewById(R.id.lv_hot);
        // Course 11 has two questions. Row 1 opens QuestionDetailActivity with suggestId 1 and the
        // row's title.
        assertTrue(rows(list, 2));
        assertEquals("环境变量不生效", text(list.getChildAt(0), R.id.tv_question_title));
        assertEquals("JDK 装哪个版本？", text(list.getChildAt(1), R.id.tv_question_title));

        Intent next = tapRow(screen, list, 1);
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("suggestId", 0));
        assertEquals("JDK 装哪个版本？", next.getStringExtra("title"));

        // a reload on resume that brings no list keeps the rows, and each still opens its question
        final AtomicBoolean asked = new AtomicBoolean();
        // From here every searchSuggest request fails and records that it was made. Pausing then
        // resuming makes the screen ask again, and after that failed reload row 1 still opens
        // suggestion 1.
        server.route("webapp/app/searchSuggest", r -> {
            asked.set(true);
            return CampusServer.fail("加载失败");
        });
        quiz.pause().resume();
        assertTrue(idleUntil(asked::get, 10000));
        idleUntil(() -> false, 500);
        assertEquals(1, tapRow(screen, list, 1).getIntExtra("suggestId", 0));
    }

    @Test
    public void aQuestionShowsItsRepliesAndALikeOrUsefulCountsOncePerUser() throws Exception {
        QuestionDetailActivity screen = detail(1);
        ListView list = (ListView) screen.findViewById(R.id.lv_question_detail);
        assertTrue(rows(list, 2));
        assertEquals("课程里用的是 JDK 8 还是 11？", ((TextView) screen.findViewById(R.id.tv_question_content)).getText().toString());
        View row = list.getChildAt(0);
        assertEquals("王五", text(row, R.id.tv_username));
        assertEquals("11 也能跑，注意模块。", text(row, R.id.tv_content));

        // Like and useful update the counters in the row itself. A second like is refused with a
        // toast, and the server keeps one like for (3, 2).
        row.findViewById(R.id.ll_zan).performClick();
        assertTrue(toastShown("点赞成功", 10000));
        assertEquals("1", text(row, R.id.tv_zan));
        row.findViewById(R.id.ll_zan).performClick();
        assertTrue(toastShown("您已经点过赞了", 10000));
        assertEquals(1, server.data().likeCount(3, 2));

        row.findViewById(R.id.ll_youyong).performClick();
        assertTrue(toastShown("点击有用成功", 10000));
        assertEquals("1", text(row, R.id.tv_youyong));
        // the row bound again keeps the new counts
        View again = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(again, R.id.tv_zan));
        assertEquals("1", text(again, R.id.tv_youyong));
    }

    @Test
    public void aReplyIsPostedAndListedAndAnEmptyOneIsRefused() throws Exception {
        QuestionDetailActivity screen = detail(1);
        ListView list = (ListView) screen.findViewById(R.id.lv_question_detail);
        assertTrue(rows(list, 2));

        // An empty reply is refused with a toast after the short 2000 limit.
        screen.findViewById(R.id.but_reply).performClick();
        assertTrue(toastShown("请输入回复内容", 2000));

        ((EditText) screen.findViewById(R.id.et_reply)).setText("我用的是 JDK 8。");
        screen.findViewById(R.id.but_reply).performClick();
        assertTrue(toastShown("回复成功", 10000));
        // The new reply appears first under the signed-in user's name, for three rows in all.
        assertTrue(rows(list, 3));
        assertEquals("我用的是 JDK 8。", text(list.getChildAt(0), R.id.tv_content));
        assertEquals("张三", text(list.getChildAt(0), R.id.tv_username));
    }

    @Test
    public void aQuestionAskedFromACourseAppearsInItsListAndInMyQuestions() throws Exception {
        // Course 12 starts with one question. The controller is paused while IssueQuizActivity is
        // open, so the later resume reloads the list as returning to the screen would.
        ActivityController<QuizActivity> quiz = Robolectric.buildActivity(QuizActivity.class,
                new Intent().putExtra("courseId", 12)).setup();
        ListView list = (ListView) quiz.get().findViewById(R.id.lv_hot);
        assertTrue(rows(list, 1));
        quiz.get().findViewById(R.id.iv_issue_quiz).performClick();
        Intent ask = nextScreen(quiz.get(), 2000);
        assertEquals(IssueQuizActivity.class.getName(), ask.getComponent().getClassName());
        quiz.pause();

        IssueQuizActivity issue = Robolectric.buildActivity(IssueQuizActivity.class, ask).setup().get();
        // The title is checked before the content, and each missing field has its own toast. Only
        // with both filled does posting succeed and the screen finish.
        issue.findViewById(R.id.tv_issue).performClick();
        assertTrue(toastShown("请输入标题", 2000));
        ((EditText) issue.findViewById(R.id.et_quiz_title)).setText("锁和 synchronized 有什么不同？");
        issue.findViewById(R.id.tv_issue).performClick();
        assertTrue(toastShown("请输入问题内容", 2000));
        ((EditText) issue.findViewById(R.id.et_quiz_content)).setText("什么时候该用 ReentrantLock？");
        issue.findViewById(R.id.tv_issue).performClick();
        assertTrue(toastShown("发布成功", 10000));
        assertTrue(issue.isFinishing());

        quiz.resume();
        assertTrue(rows(list, 2));
        assertEquals("锁和 synchronized 有什么不同？", text(list.getChildAt(0), R.id.tv_question_title));
        assertEquals(31, server.data().suggests.get(server.data().suggests.size() - 1).subjectId);

        // My questions lists the newly asked question first, ahead of the earlier one.
        QuestionActivity mine = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        ListView asked = (ListView) mine.findViewById(R.id.listView_tw_fragment);
        assertTrue(rows(asked, 2));
        assertEquals("锁和 synchronized 有什么不同？", text(asked.getChildAt(0), R.id.tv_question_title));
        assertEquals("环境变量不生效", text(asked.getChildAt(1), R.id.tv_question_title));
    }

    @Test
    public void aQuestionTheServerRefusesShowsItsMessage() throws Exception {
        // With subjectId 0 and course 99, the server refuses the post and its message is shown as
        // a toast.
        Intent intent = new Intent().putExtra("subjectId", 0).putExtra("courseId", 99);
        IssueQuizActivity issue = Robolectric.buildActivity(IssueQuizActivity.class, intent).setup().get();
        ((EditText) issue.findViewById(R.id.et_quiz_title)).setText("标题");
        ((EditText) issue.findViewById(R.id.et_quiz_content)).setText("内容");
        issue.findViewById(R.id.tv_issue).performClick();
        assertTrue(toastShown("课程不存在", 10000));
    }

    @Test
    public void myAnswersListTheQuestionsIRepliedToAndARowOpensOne() throws Exception {
        QuestionActivity mine = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        // tv_question_hd moves the pager to page 1, the answered list, whose row 0 opens
        // suggestion 2.
        mine.findViewById(R.id.tv_question_hd).performClick();
        assertEquals(1, ((ViewPager) mine.findViewById(R.id.vp_question)).getCurrentItem());
        ListView answered = (ListView) mine.findViewById(R.id.listView_hd_fragment);
        assertTrue(rows(answered, 2));
        assertEquals("线程池开多大？", text(answered.getChildAt(0), R.id.tv_question_title));
        assertEquals("JDK 装哪个版本？", text(answered.getChildAt(1), R.id.tv_question_title));

        Intent next = tapRow(mine, answered, 0);
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("suggestId", 0));
    }
}
