/*
 * Robolectric tests that drive the exam and questionnaire screens against the in-process test
 * server and check what reaches its stored data. Each test signs user 1 in, builds a paper screen
 * from an intent and waits for its pager to be filled. It answers questions by turning pages and
 * tapping option letters, then opens the answer card from the intent the paper starts. Submitting
 * goes through the confirmation dialog. Results are read back from toasts, from whether each
 * screen is finishing, and from the server's record lists. Pager pages are found by the text they
 * show, not by child index, because pager children need not follow page order.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import server.CampusServer;
import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exams and questionnaires: the questionnaire list, a paper's pages, the answer card and its submit, the score,
 * my scores and the wrong answers. Paper 1 of the seed: pages 1-2 single choice (B, B), 3 multiple (ABD),
 * 4-5 true/false (B, A), 6 the answer sheet; 20 points each, 60 to pass.
 */
public class ExamTest extends AppTestSupport {

    @Before
    public void signIn() {
        // User id 1 is what the later checks expect: the record's userId and the event's joined
        // user ids.
        SharePrefUtil.putInt(Address.USER_ID, 1);
        SharePrefUtil.commit();
    }

    @Test
    public void theQuestionnaireListOpensTheOpenOneWhichIsAnsweredAndRecorded() throws Exception {
        QuestionNaireActivity list = Robolectric.buildActivity(QuestionNaireActivity.class).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.lv_question_naire);
        // Waits for exactly three rows and three laid-out children, since rowText reads child
        // views and returns "" for a row not yet drawn.
        assertTrue(rowsShown(lv, 3));
        assertEquals("员工培训满意度调查 未参与", rowText(lv, 0));
        assertEquals("食堂服务意见征集 已结束", rowText(lv, 1));
        assertEquals("年度团建活动调查 未开始", rowText(lv, 2));
        // An ended survey only toasts and starts no screen, so the next intent read comes from row
        // 0.
        click(lv, 1);
        assertTrue(toastShown("该调查已结束", 1000));

        click(lv, 0);
        Intent next = nextScreen(list, 1000);
        assertEquals(ExamBeginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("mode", 0));
        // Page 0 holds the survey's introduction; its three questions are on pages 1 to 3.
        ExamBeginActivity paper = open(next);
        assertEquals("员工培训满意度调查", text(paper, R.id.tv_exam_title));
        assertTrue(pageShows(paper, 0, "请根据本季度的培训情况如实填写，共3题。"));
        choose(paper, 1, "1.你对本季度培训的总体评价", "B");
        choose(paper, 2, "2.你希望增加哪些培训内容", "A", "B");
        choose(paper, 3, "3.你愿意参加下一期培训。", "A");

        AnswerCardActivity card = card(paper);
        submit(card);
        assertTrue(toastShown("提交成功", 5000));
        assertTrue(paper.isFinishing());
        Data.PaperRecord record = server.data().searchRecords.get(0);
        // The answers map holds question id to chosen letters; the two-letter multiple choice is
        // stored joined as "AB".
        assertEquals("{301=B, 302=AB, 303=A}", record.answers.toString());
        // onResume is called by hand to make the list load again; the wait lasts until the
        // reloaded row reads 已参与.
        list.onResume();
        assertTrue(idleUntil(() -> "员工培训满意度调查 已参与".equals(rowText(lv, 0)), 5000));
    }

    @Test
    public void answersOfEachKindShowOnTheirPageAndTheAnswerCardJumpsBackToOne() throws Exception {
        ExamBeginActivity paper = open(exam(1, 1));
        assertEquals("安全生产知识考试", text(paper, R.id.tv_exam_title));
        assertTrue(pageShows(paper, 0, "一、单选题,共2题,每题各20分"));
        choose(paper, 1, "1.发现火灾时应拨打的电话是", "A");
        // On a single-choice question a second tap replaces the first, so only B stays chosen.
        choose(paper, 1, "1.发现火灾时应拨打的电话是", "B");
        // Multiple-choice taps toggle: D, A, C and B turn on, the second C turns off, leaving A, B
        // and D, which chosen reads in row order as "ABD".
        choose(paper, 3, "3.下列属于个人防护用品的有", "D", "A", "C", "B", "C");
        choose(paper, 4, "4.电器着火时可以直接用水扑灭。", "B");
        assertEquals("B", chosen(paper, 1));
        assertEquals("ABD", chosen(paper, 3));
        assertEquals("B", chosen(paper, 4));

        AnswerCardActivity card = card(paper);
        assertEquals("答题卡(共5题)", text(card, R.id.lookrecord));
        // Questions 2 and 5 were never answered, so their cells end in "-".
        assertEquals("1+ 2-", cells(card, R.id.gv_single_select));
        assertEquals("3+", cells(card, R.id.gv_more_select));
        assertEquals("4+ 5-", cells(card, R.id.gv_exam_check));
        // No question was marked uncertain, so that grid is gone.
        assertEquals(View.GONE, card.findViewById(R.id.gv_uncertain).getVisibility());

        // The second cell of the true/false grid is question 5. Tapping it finishes the card with
        // a result.
        click((AdapterView<?>) card.findViewById(R.id.gv_exam_check), 1);
        assertTrue(card.isFinishing());
        // The card was built on its own, not started by the paper, so its result is handed to the
        // paper by hand; the paper then turns its pager to question 5's page.
        shadowOf(paper).receiveResult(card.getIntent(), shadowOf(card).getResultCode(),
                shadowOf(card).getResultIntent());
        assertEquals(5, ((ViewPager) paper.findViewById(R.id.viewpager_exam)).getCurrentItem());
    }

    @Test
    public void aSubmittedExamIsScoredFromThePapersAnswersAndTheWrongOneIsListed() throws Exception {
        ExamBeginActivity paper = open(exam(1, 1));
        // A last answer of B gets question 5 wrong, so 4 × 20 = 80 points.
        answerPaperOne(paper, "B");
        submit(card(paper));
        assertTrue(toastShown("提交成功,得分:80分", 5000));
        assertTrue(paper.isFinishing());

        // The seed already holds two paper records (the other tests assert size 2), so index 2 is
        // the one this submit added.
        Data.PaperRecord record = server.data().paperRecords.get(2);
        assertEquals(1, record.userId);
        Intent errors = new Intent().putExtra("recordId", record.id).putExtra("subjectId", 1);
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, errors).setup().get();
        ListView lv = (ListView) error.findViewById(R.id.lv_error);
        // Only the one wrong question is listed.
        assertTrue(rowsShown(lv, 1));
        assertEquals("安全生产知识考试\n分数:80  答对:4/5", text(error, R.id.tv_paper_record));
        assertEquals("1.进入施工现场必须佩戴安全帽。 得分:0/20  你的答案:B  正确答案:A 解析:进入施工现场必须正确佩戴安全帽。",
                rowText(lv, 0));
    }

    @Test
    public void anEventsEntryExamJoinsTheUserOnceItIsPassed() throws Exception {
        Intent entry = exam(1, 1).putExtra("activityId", 2).putExtra("activityName", "安全生产知识竞赛");
        ExamBeginActivity paper = open(entry);
        // Answering question 1 alone scores 20, below the 60 needed, so the sign-up is refused and
        // the user is not added to event 2.
        choose(paper, 1, "1.发现火灾时应拨打的电话是", "B");
        submit(card(paper));
        assertTrue(toastShown("考试没通过,报名失败", 5000));
        assertFalse(server.data().activity(2).userIds.contains(1));

        paper = open(entry);
        answerPaperOne(paper, "A");
        final AnswerCardActivity card = card(paper);
        // the card stays open behind its progress dialog until the sign-up answers
        final CampusServer.Handler join = ReflectionHelpers.<Map<String, CampusServer.Handler>>getField(server, "routes")
                .get("webapp/activity/join");
        // Set inside the wrapped route, so it tells whether the card was still open at the moment
        // the join request reached the server.
        final AtomicBoolean openAtJoin = new AtomicBoolean();
        // The original join handler is taken from the server's private routes map, and the wrapper
        // delegates to it after recording the card's state.
        server.route("webapp/activity/join", r -> {
            openAtJoin.set(!card.isFinishing());
            return join.handle(r);
        });
        submit(card);
        assertTrue(toastShown("报名成功", 5000));
        // Together with the next two checks, this shows that the card closed only after the join
        // answered, and that the paper closed too.
        assertTrue(openAtJoin.get());
        assertTrue(card.isFinishing());
        assertTrue(paper.isFinishing());
        assertTrue(server.data().activity(2).userIds.contains(1));
    }

    @Test
    public void aPaperLeftAndOpenedAgainKeepsItsAnswers() throws Exception {
        ExamBeginActivity paper = open(exam(2, 1));
        choose(paper, 1, "1.交接班时应当做的是", "C");
        // The back control finishes the paper without submitting it.
        paper.findViewById(R.id.ll_back).performClick();
        assertTrue(paper.isFinishing());

        ExamBeginActivity again = open(exam(2, 1));
        // The answer C survives the screen being finished and built again for the same paper.
        assertEquals("C", chosen(again, 1));
        assertEquals("1+ 2-", cells(card(again), R.id.gv_single_select));
    }

    @Test
    public void myScoresListTheNewRecordAndOfferTheMakeUpAndTheWrongAnswers() throws Exception {
        ExamBeginActivity paper = open(exam(1, 1));
        answerPaperOne(paper, "A");
        ViewPager pager = (ViewPager) paper.findViewById(R.id.viewpager_exam);
        // Page 6 is the answer sheet, whose own submit button is used here instead of the card's.
        pager.setCurrentItem(6);
        shadowOf(paper.getMainLooper()).idle();
        // an hour, two minutes and three seconds on the clock: "1:02:03"
        ((Chronometer) paper.findViewById(R.id.chronometer)).setBase(SystemClock.elapsedRealtime() - 3723000);
        findPage(paper, "提交试卷").findViewById(R.id.btn_submit_exam).performClick();
        confirm();
        assertTrue(toastShown("提交成功,得分:100分", 5000));
        // The stored time is in whole seconds: 3723000 ms / 1000 = 3723.
        assertEquals(3723, server.data().paperRecords.get(2).testTime);

        ExamActivity exams = Robolectric.buildActivity(ExamActivity.class).setup().get();
        ListView lv = (ListView) exams.findViewById(R.id.lv_video_course);
        // Two rows: the record just added for paper 1 and the seeded record for paper 2.
        assertTrue(rowsShown(lv, 2));
        String mine = rowText(lv, 0);
        // Only the prefix is compared, because the new record's exam time is not fixed; rank 1 of
        // 2 because two users now hold records for this paper.
        assertTrue(mine, mine.startsWith("安全生产知识考试 已通过 分数:100 名次/考试人数:1/2 考试时间:"));
        assertEquals("岗位操作规范考试 未通过 分数:30 名次/考试人数:1/1 考试时间:2017-10-21 09:30:00 查看错题 去补考",
                rowText(lv, 1));

        // The failed paper's row offers a make-up, which reopens paper 2 with mode 2.
        lv.getChildAt(1).findViewById(R.id.tv_exam_again).performClick();
        Intent makeUp = nextScreen(exams, 1000);
        assertEquals(ExamBeginActivity.class.getName(), makeUp.getComponent().getClassName());
        assertEquals(2, makeUp.getIntExtra("mode", 0));
        assertEquals(2, makeUp.getIntExtra("paperId", 0));
        assertEquals("岗位操作规范考试", text(open(makeUp), R.id.tv_exam_title));

        // Its wrong-answers link opens a list with the two questions missed on that paper.
        lv.getChildAt(1).findViewById(R.id.tv_error).performClick();
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, nextScreen(exams, 1000)).setup().get();
        assertTrue(rowsShown((ListView) error.findViewById(R.id.lv_error), 2));
    }

    @Test
    public void submittingWithQuestionsUnansweredAsksFirstAndScoresThemWrong() throws Exception {
        ExamBeginActivity paper = open(exam(1, 1));
        choose(paper, 1, "1.发现火灾时应拨打的电话是", "B");
        AnswerCardActivity card = card(paper);
        card.findViewById(R.id.btn_submit_exam).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定提交试卷吗？", ((TextView) dialog.findViewById(R.id.textmessage)).getText().toString());
        // Cancelling closes the dialog without sending anything, so the card stays open and the
        // record count stays at two.
        dialog.findViewById(R.id.dialogbtncancle).performClick();
        assertFalse(card.isFinishing());
        assertEquals(2, server.data().paperRecords.size());

        submit(card);
        // Only question 1 was answered, so the four blank ones score nothing: 20 points.
        assertTrue(toastShown("提交成功,得分:20分", 5000));
    }

    @Test
    public void aSubmitTheServerRefusesOrThatFailsKeepsThePaperOpen() throws Exception {
        ExamBeginActivity paper = open(exam(1, 1));
        choose(paper, 1, "1.发现火灾时应拨打的电话是", "B");
        AnswerCardActivity card = card(paper);
        // With the paper gone from the server's data, the submit is answered with a refusal, not a
        // network failure.
        server.data().examPapers.remove(0);
        submit(card);
        assertTrue(toastShown("试卷不存在", 5000));
        assertFalse(card.isFinishing());
        assertFalse(paper.isFinishing());

        // Makes the next call to this submit path fail, which shows the network-error toast; no
        // record is added.
        server.failNext("demo_exam_v21/webapp/exam/toAppSubmitExampaper");
        submit(card);
        assertTrue(toastShown("提交失败,请检测网络状态", 5000));
        assertFalse(paper.isFinishing());
        assertEquals(2, server.data().paperRecords.size());
    }

    // ---- helpers ----

    private static Intent exam(int paperId, int mode) {
        return new Intent().putExtra("paperId", paperId).putExtra("mode", mode);
    }

    /** The paper's screen, once its pages are built from the server's answer. */
    private static ExamBeginActivity open(Intent intent) throws Exception {
        // setup() runs the activity through create, start and resume; the pages only exist once
        // the server's answer has set the pager's adapter, so that is awaited for up to 5 seconds.
        final ExamBeginActivity paper = Robolectric.buildActivity(ExamBeginActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> ((ViewPager) paper.findViewById(R.id.viewpager_exam)).getAdapter() != null, 5000));
        return paper;
    }

    /** Answers all of paper 1 rightly, with the given answer to the last question (A is right). */
    private static void answerPaperOne(ExamBeginActivity paper, String last) throws Exception {
        // The correct answers are B, B, ABD and B, so a last answer of A gives 100 points and B
        // gives 80.
        choose(paper, 1, "1.发现火灾时应拨打的电话是", "B");
        choose(paper, 2, "2.安全帽的主要作用是", "B");
        choose(paper, 3, "3.下列属于个人防护用品的有", "A", "B", "D");
        choose(paper, 4, "4.电器着火时可以直接用水扑灭。", "B");
        choose(paper, 5, "5.进入施工现场必须佩戴安全帽。", last);
    }

    /** Turns to the page and taps the options with these letters, in turn. */
    private static void choose(ExamBeginActivity paper, int page, String question, String... letters) throws Exception {
        ViewPager pager = (ViewPager) paper.findViewById(R.id.viewpager_exam);
        pager.setCurrentItem(page);
        // Idling lets the pager lay out the page it just turned to before its options are
        // searched.
        shadowOf(paper.getMainLooper()).idle();
        for (String letter : letters) {
            // The page and option are looked up again for each letter, and the looper is idled
            // after each tap so the tap's effects run before the next one.
            option(findPage(paper, question), letter).performClick();
            shadowOf(paper.getMainLooper()).idle();
        }
    }

    /** The letters whose option shows as chosen on the page. */
    private static String chosen(ExamBeginActivity paper, int page) {
        ViewPager pager = (ViewPager) paper.findViewById(R.id.viewpager_exam);
        pager.setCurrentItem(page);
        shadowOf(paper.getMainLooper()).idle();
        // The question text begins with its number and a dot, so page 3 is found by "3.".
        ListView lv = (ListView) findPage(paper, page + ".").findViewById(R.id.lv_answer);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View item = lv.getChildAt(i).findViewById(R.id.tv_select_item);
            // Options whose view is missing or not drawn with the chosen background are skipped;
            // letters come out in list order, not tap order.
            if (item != null && isAnswered(item)) {
                sb.append(((TextView) item).getText());
            }
        }
        return sb.toString();
    }

    private static boolean isAnswered(View cell) {
        // The same background test marks a chosen option on a page and an answered cell on the
        // card.
        return shadowOf(cell.getBackground()).getCreatedFromResId() == R.drawable.circle_default;
    }

    private static View option(View page, String letter) {
        ListView lv = (ListView) page.findViewById(R.id.lv_answer);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View item = lv.getChildAt(i).findViewById(R.id.tv_select_item);
            if (item != null && letter.equals(((TextView) item).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no option " + letter);
    }

    /** The pager's page whose texts include one starting with start. */
    private static View findPage(ExamBeginActivity paper, String start) {
        ViewPager pager = (ViewPager) paper.findViewById(R.id.viewpager_exam);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each view's text is preceded by "|", so "|" + start only matches at the start of
            // some view's text; for example, "|1.发现…" contains "|1.".
            if (texts(pager.getChildAt(i)).contains("|" + start)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page showing " + start);
    }

    private static boolean pageShows(ExamBeginActivity paper, int page, String start) {
        ((ViewPager) paper.findViewById(R.id.viewpager_exam)).setCurrentItem(page);
        shadowOf(paper.getMainLooper()).idle();
        // Never returns false: if no page matches, findPage throws an AssertionError that fails
        // the test.
        findPage(paper, start);
        return true;
    }

    /** "|text|text..." of the view's visible texts. */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Views that are invisible or gone add nothing, and neither do any of their children.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Buttons are TextViews too, so their labels are included.
        if (v instanceof TextView) {
            sb.append('|').append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The answer card the paper's 答题卡 opens. */
    private static AnswerCardActivity card(ExamBeginActivity paper) throws Exception {
        // The tap starts the card's intent; the card is then built separately from that intent.
        paper.findViewById(R.id.tv_answer_card).performClick();
        Intent intent = nextScreen(paper, 1000);
        assertEquals(AnswerCardActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AnswerCardActivity.class, intent).setup().get();
    }

    /** A grid's cells as "number+" (answered) or "number-". */
    private static String cells(Activity card, int grid) {
        ViewGroup gv = (ViewGroup) card.findViewById(grid);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < gv.getChildCount(); i++) {
            TextView cell = (TextView) gv.getChildAt(i).findViewById(R.id.tv_topic_number);
            // For example, "1+ 2-" means question 1 was answered and question 2 was not.
            sb.append(i == 0 ? "" : " ").append(cell.getText()).append(isAnswered(cell) ? "+" : "-");
        }
        return sb.toString();
    }

    private static void submit(AnswerCardActivity card) {
        card.findViewById(R.id.btn_submit_exam).performClick();
        confirm();
    }

    private static void confirm() {
        // Presses "sure" on the newest dialog, which is the submit confirmation just shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean rowsShown(final ListView lv, final int n) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() == n && lv.getChildCount() >= n;
            }
        }, 5000);
    }

    /** The row's visible texts joined by spaces. */
    private static String rowText(ListView lv, int row) {
        // Drops the leading "|" and turns the other bars into spaces, so "|A|B" becomes "A B". A
        // row not drawn yet gives "", which keeps a wait going instead of throwing.
        return lv.getChildCount() <= row ? "" : texts(lv.getChildAt(row)).substring(1).replace('|', ' ');
    }

    private static void click(AdapterView<?> v, int position) {
        // Passes the row's view, with the position also used as the id.
        v.performItemClick(v.getChildAt(position), position, position);
    }
}
