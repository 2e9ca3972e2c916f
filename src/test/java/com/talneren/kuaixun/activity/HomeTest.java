/*
 * Robolectric tests that open the home screen as a signed-in user against the test server and wait
 * for its loaded texts and banner. They then tap items and check the intent each tap starts. One
 * test rebuilds the home fragment's view and counts the timer threads that result. It then checks
 * that destroying the activity ends them. The activity controller is kept so that test can drive
 * the lifecycle to its end.
 */
package com.talneren.kuaixun.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.CourseAllEntivity;
import com.talneren.kuaixun.fragment.HomeFragment;
import com.talneren.kuaixun.fragment.KonwledgeFragment;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;
import com.talneren.kuaixun.view.GuideGallery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's data from the server, and where its taps lead. */
public class HomeTest extends AppTestSupport {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void signInAndOpenHome() throws Exception {
        openHomeAs(1);
    }

    /**
     * The login flag and user id are committed before the activity is built, so the home screen
     * loads that user's data. User 2 has a document as its study record, not a course.
     */
    private void openHomeAs(int userId) {
        SharePrefUtil.putBoolean(Address.LOGIN, true);
        SharePrefUtil.putInt(Address.USER_ID, userId);
        SharePrefUtil.commit();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    private boolean shows(final int id, final String text) throws Exception {
        return idleUntil(() -> {
            View view = home.findViewById(id);
            // The notice rotates inside a TextSwitcher, so its shown child is read instead of the
            // switcher itself.
            view = view instanceof TextSwitcher ? ((TextSwitcher) view).getCurrentView() : view;
            return ((TextView) view).getText().toString().equals(text);
        }, 10000);
    }

    @Test
    public void theHomeScreenShowsTheBannerRecordScoreUnreadLettersNewTasksAndTheNewestNotice() throws Exception {
        assertTrue(shows(R.id.studyHistory_name, "10/05 10:40 学习了 Java 入门"));
        assertTrue(shows(R.id.tv_source, "积分:128分"));
        assertTrue(shows(R.id.text_unReadNum, "6"));
        assertTrue(shows(R.id.tv_taskNum, "1"));
        assertTrue(shows(R.id.tv_notifaction, "新课程上线"));
        GuideGallery banner = (GuideGallery) home.findViewById(R.id.horizontal_listview);
        assertTrue(idleUntil(() -> banner.getAdapter() != null, 10000));
        assertEquals("SQL 基础", ((CourseAllEntivity) banner.getAdapter().getItem(0)).getName());

        // No view is passed; the click is keyed on position 1, whose course has id 11.
        banner.performItemClick(null, 1, 1);
        assertEquals(11, nextScreen(home, 5000).getIntExtra("courseId", 0));
    }

    @Test
    public void theStudyRecordOpensItsCourseOrItsDocument() throws Exception {
        assertTrue(shows(R.id.studyHistory_name, "10/05 10:40 学习了 Java 入门"));
        home.findViewById(R.id.studyHistory_layout).performClick();
        Intent player = nextScreen(home, 5000);
        assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(11, player.getIntExtra("courseId", 0));

        // This builds a second home activity for user 2 and replaces the one the test holds.
        openHomeAs(2);
        assertTrue(shows(R.id.studyHistory_name, "10/06 14:26 学习了 SQL 速查表"));
        home.findViewById(R.id.studyHistory_layout).performClick();
        Intent pdf = nextScreen(home, 10000);
        assertEquals(PDFActivity2.class.getName(), pdf.getComponent().getClassName());
        assertEquals("/static/pdf/sql-sheet.pdf", pdf.getStringExtra("pdfUrl"));
        assertEquals(3, pdf.getIntExtra("pdfId", 0));
    }

    @Test
    public void aNoticeOpensItsDetailWithItsText() throws Exception {
        assertTrue(shows(R.id.tv_notifaction, "新课程上线"));
        home.findViewById(R.id.tv_notifaction).performClick();

        Intent next = nextScreen(home, 5000);
        NotifactionActivity detail = Robolectric.buildActivity(NotifactionActivity.class, next).setup().get();
        // The detail's text arrives after the screen is built, and is compared once trimmed.
        assertTrue(idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_notification)).getText().toString().trim()
                .equals("《安全生产基础》课程已上线，欢迎学习。"), 10000));
        assertEquals("新课程上线", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }

    /** The threads started since the given ones: the banner's timer and the thread that resumes it. */
    private static Set<Thread> bannerThreadsSince(Set<Thread> before) {
        Set<Thread> started = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String type = t.getClass().getName();
            // java.util.TimerThread is the thread behind a java.util.Timer. Classes named after
            // HomeFragment, such as its nested Thread subclasses, are the resume threads. Threads
            // that were already running are excluded.
            if (!before.contains(t) && (type.equals("java.util.TimerThread") || type.startsWith(HomeFragment.class.getName()))) {
                started.add(t);
            }
        }
        return started;
    }

    @Test
    public void aRebuiltHomeViewKeepsOneBannerTimerAndNoticeRotationAndLeavingEndsThem() throws Exception {
        assertTrue(idleUntil(() -> ((GuideGallery) home.findViewById(R.id.horizontal_listview)).getAdapter() != null, 10000));
        // The snapshot is taken after the first home screen loaded, so only threads from the
        // second home and its rebuild are counted.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        openHomeAs(1);
        assertTrue(idleUntil(() -> ((GuideGallery) home.findViewById(R.id.horizontal_listview)).getAdapter() != null, 10000));
        assertTrue(shows(R.id.tv_notifaction, "新课程上线"));

        FragmentManager fragments = home.getSupportFragmentManager();
        Fragment page = fragments.findFragmentById(R.id.fl_content);
        // The rebuilt view's next article-list request is answered with an empty list.
        server.answerNext("webapp/queryarticlelist", "{\"success\":true,\"entity\":[]}");
        // Detaching and attaching the same fragment destroys and recreates its view without a new
        // fragment, and commitNow applies each step at once.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        assertTrue(idleUntil(() -> ((GuideGallery) home.findViewById(R.id.horizontal_listview)).getAdapter() != null, 10000));
        // The condition is never true, so this only idles for 500 ms, and its result is ignored.
        idleUntil(() -> false, 500);
        // Moves the main looper six seconds ahead so that delayed callbacks scheduled by the
        // rebuilt view run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Set<Thread> banner = bannerThreadsSince(before);
        // Exactly one timer thread and one resume thread remain after the rebuild, not one pair
        // per view.
        assertEquals(2, banner.size());

        // Taking the activity to destroy must end both threads within 5 seconds.
        controller.pause().stop().destroy();
        assertTrue(idleUntil(() -> banner.stream().noneMatch(Thread::isAlive), 5000));
    }

    @Test
    public void theKnowledgeIconSwitchesToTheKnowledgeTab() throws Exception {
        home.findViewById(R.id.iv_knowledge).performClick();
        // Only idles for 200 ms so the tab switch's fragment transaction can run.
        idleUntil(() -> false, 200);

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null);
        boolean shown = false;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Passes if any fragment is a KonwledgeFragment that is visible.
            shown |= f instanceof KonwledgeFragment && f.isVisible();
        }
        assertTrue(shown);
    }
}
