/*
 * Tests the knowledge screens under Robolectric as user 1, stored by signIn before each test: the
 * subject columns, a subject's video, document and question tabs, related courses, search,
 * collections and play records. Each test builds a screen, waits with rows until a list's adapter
 * reports an exact count, reads a row's TextView through text and taps rows with tapRow, which
 * returns the intent the screen started next. Expected titles, counts and ids come from the server
 * data the screens load; some tests first change that data or make a request fail, then check what
 * the screen shows.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.fragment.KonwledgeFragment;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The knowledge tab: subjects, a subject's courses and questions, search, collections and play records. */
public class KnowledgeTest extends AppTestSupport {

    @Before
    public void signIn() {
        SharePrefUtil.putInt(Address.USER_ID, 1);
        SharePrefUtil.commit();
    }

    /**
     * True once the list has an adapter with exactly count rows within 10 seconds; the adapter may
     * be null while the screen is still loading.
     */
    private static boolean rows(final ListView list, final int count) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        }, 10000);
    }

    /**
     * Builds the row fresh through getView, so the text comes from the adapter's data even for
     * rows that are not on screen.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row and returns the intent the screen started within 10 seconds; when the tap
     * opens nothing the result is null, which a test can assert.
     */
    private static Intent tapRow(Activity screen, ListView list, int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return nextScreen(screen, 10000);
    }

    /**
     * Opens the course screen for subject id 31, the leaf subject that the subjects test reaches.
     */
    private KonwCourseActivity subject21() {
        Intent intent = new Intent().putExtra("name", "Java 编程").putExtra("subjectId", 31);
        return Robolectric.buildActivity(KonwCourseActivity.class, intent).setup().get();
    }

    @Test
    public void theSubjectsListTheirChildrenAndALeafOpensItsCourses() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is hosted in a plain FragmentActivity and committed with commitNow, so its
        // views exist before the wait begins.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KonwledgeFragment()).commitNow();
        final LinearLayout columns = (LinearLayout) host.findViewById(R.id.ll_knowledge);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return columns.getChildCount() == 2;
            }
        }, 10000));
        ListView top = (ListView) columns.getChildAt(0);
        assertEquals(4, top.getAdapter().getCount());
        assertEquals("信息技术", text(top, 2, R.id.text_konwledge_item));

        // Tapping a parent subject starts no screen; it adds a column of that subject's children,
        // read at child index 2 of the layout.
        assertEquals(null, tapRow(host, top, 2));
        ListView second = (ListView) columns.getChildAt(2);
        assertEquals("Java 编程", text(second, 0, R.id.text_konwledge_item));
        assertEquals("数据库", text(second, 1, R.id.text_konwledge_item));

        // Tapping a leaf opens its courses, passing the subject's name and id 31.
        Intent next = tapRow(host, second, 0);
        assertEquals(KonwCourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Java 编程", next.getStringExtra("name"));
        assertEquals(31, next.getIntExtra("subjectId", 0));
    }

    @Test
    public void aSubjectsCoursesComeNewestOrMostViewedFirstAndOpenThePlayerOrTheDocument() throws Exception {
        KonwCourseActivity screen = subject21();
        assertEquals("Java 编程", ((TextView) screen.findViewById(R.id.text_name)).getText().toString());
        ListView byTime = (ListView) screen.findViewById(R.id.time_video_course);
        // The time tab lists the two video courses newest first.
        assertTrue(rows(byTime, 2));
        assertEquals("Java 并发编程", text(byTime, 0, R.id.text_video_name));
        assertEquals("Java 入门", text(byTime, 1, R.id.text_video_name));

        // The hot tab orders the same courses by views, so course 11 with 120 views comes first.
        screen.findViewById(R.id.layout_hot).performClick();
        ListView byViews = (ListView) screen.findViewById(R.id.hot_video_course);
        assertTrue(rows(byViews, 2));
        assertEquals("Java 入门", text(byViews, 0, R.id.text_video_name));
        assertEquals("浏览量:120", text(byViews, 0, R.id.tv_viewcount));

        Intent player = tapRow(screen, byViews, 0);
        assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(11, player.getIntExtra("courseId", 0));
        assertEquals(31, player.getIntExtra("subjectId", 0));

        // Documents have their own list and open in PDFActivity2 with the server's path as pdfUrl.
        ListView documents = (ListView) screen.findViewById(R.id.hot_pdf_course);
        assertEquals("Java 编码规范", text(documents, 0, R.id.text_video_name));
        Intent pdf = tapRow(screen, documents, 0);
        assertEquals(PDFActivity2.class.getName(), pdf.getComponent().getClassName());
        assertEquals("/static/pdf/java-style.pdf", pdf.getStringExtra("pdfUrl"));
    }

    @Test
    public void aSubjectWithDocumentsAloneShowsThem() throws Exception {
        // Removing every video course of subject 32 from the server data leaves that subject with
        // documents only.
        server.data().courses.removeIf(c -> c.get("subjectId").getAsInt() == 32);
        KonwCourseActivity screen = Robolectric.buildActivity(KonwCourseActivity.class,
                new Intent().putExtra("name", "数据库").putExtra("subjectId", 32)).setup().get();
        // The first page fragment's view holds the document list, and its scroll view must stay
        // visible although there are no videos.
        View page = screen.getSupportFragmentManager().getFragments().get(0).getView();
        ListView documents = (ListView) page.findViewById(R.id.time_pdf_course);
        assertTrue(rows(documents, 1));
        assertEquals("SQL 速查表", text(documents, 0, R.id.text_video_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void relatedCoursesShowTheirCounts() throws Exception {
        // Related courses of course 11 show the view count and the valid study count as labelled
        // text.
        CourKeActivity screen = Robolectric.buildActivity(CourKeActivity.class, new Intent().putExtra("courseId", 11)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.curriclist);
        assertTrue(rows(list, 1));
        assertEquals("Java 并发编程", text(list, 0, R.id.text_video_name));
        assertEquals("浏览量:80", text(list, 0, R.id.tv_viewcount));
        assertEquals("有效学习量:20", text(list, 0, R.id.tv_validStudyCount));
    }

    @Test
    public void theTextTabListsTheSubjectsQuestionsAndOpensOneOrTheAskScreen() throws Exception {
        KonwCourseActivity screen = subject21();
        // The text tab moves the pager to page 1, the second fragment, whose hot list shows each
        // question's reply count.
        screen.findViewById(R.id.layout_text).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpage_course)).getCurrentItem());
        View page = screen.getSupportFragmentManager().getFragments().get(1).getView();
        ListView hot = (ListView) page.findViewById(R.id.lv_hot);
        assertTrue(rows(hot, 3));
        assertEquals("JDK 装哪个版本？", text(hot, 0, R.id.tv_question_title));
        assertEquals("2回复", text(hot, 0, R.id.tv_question_replycount));

        // The latest list puts the newest question first; tapping it passes suggestId 2 and its
        // title to the detail screen.
        page.findViewById(R.id.layout_time).performClick();
        ListView latest = (ListView) page.findViewById(R.id.lv_time);
        assertTrue(rows(latest, 3));
        assertEquals("线程池开多大？", text(latest, 0, R.id.tv_question_title));
        Intent detail = tapRow(screen, latest, 0);
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("suggestId", 0));
        assertEquals("线程池开多大？", detail.getStringExtra("title"));

        // The ask button opens the quiz screen for the same subject id 31.
        page.findViewById(R.id.iv_issue_quiz).performClick();
        Intent ask = nextScreen(screen, 2000);
        assertEquals(IssueQuizActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(31, ask.getIntExtra("subjectId", 0));
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndFindsCoursesAndDocuments() throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText keyword = (EditText) screen.findViewById(R.id.home_search);
        // the device's focus (Robolectric's activity answers getCurrentFocus from its own field)
        shadowOf(screen).setCurrentFocus(keyword);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty keyword is refused with a prompt toast.
        assertTrue(toastShown("请输入搜索内容", 2000));

        keyword.setText("java");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView courses = (ListView) screen.findViewById(R.id.lv_video_course);
        ListView documents = (ListView) screen.findViewById(R.id.lv_pdf_course);
        // The keyword matches two video courses and one document.
        assertTrue(rows(courses, 2));
        assertTrue(rows(documents, 1));
        assertEquals("Java 编码规范", text(documents, 0, R.id.text_video_name));

        // Row 1 of the course results is course 12.
        Intent player = tapRow(screen, courses, 1);
        assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(12, player.getIntExtra("courseId", 0));
        Intent pdf = tapRow(screen, documents, 0);
        assertEquals("/static/pdf/java-style.pdf", pdf.getStringExtra("pdfUrl"));

        // a search that fails leaves none of the last search's rows on screen
        server.failNext("webapp/app/searchInfo");
        keyword.setText("速查");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The never-true condition only lets one second pass for the failed answer to be handled
        // before both result lists are checked to be hidden.
        idleUntil(() -> false, 1000);
        assertEquals(View.GONE, courses.getVisibility());
        assertEquals(View.GONE, documents.getVisibility());
    }

    @Test
    public void collectionsListTheUsersCoursesAndARowOpensItsCourse() throws Exception {
        CollectActivity screen = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.recordlist);
        assertTrue(rows(list, 3)); // two courses and the load-more footer
        assertEquals("查询、索引与事务", text(list, 0, R.id.tv_course_title));
        assertEquals("Java 入门", text(list, 1, R.id.tv_course_msg));

        Intent player = tapRow(screen, list, 0);
        // Row 0 of the collections is course 13.
        assertEquals(13, player.getIntExtra("courseId", 0));

        // Asking for more past the last page shows a no-more-data toast.
        screen.findViewById(R.id.loadMoreButton).performClick();
        assertTrue(toastShown("没有更多数据", 10000));
    }

    @Test
    public void aCollectionListTheServerRefusesShowsItsMessage() throws Exception {
        // User 99 has no record, and the server's own error text is shown as a toast.
        SharePrefUtil.putInt(Address.USER_ID, 99);
        SharePrefUtil.commit();
        Robolectric.buildActivity(CollectActivity.class).setup();
        assertTrue(toastShown("用户不存在", 10000));
    }

    @Test
    public void playRecordsListWhatWasWatchedAndARecordGoesOnPlayingWhereItStopped() throws Exception {
        PlayRecordActivity screen = Robolectric.buildActivity(PlayRecordActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.recordlist);
        assertTrue(rows(list, 3));
        assertEquals("Java 入门", text(list, 0, R.id.tv_course_title));
        assertEquals("变量与类型", text(list, 0, R.id.tv_course_msg));

        // A video record opens MediaPlayActivity with the record's video id and type CC.
        Intent play = tapRow(screen, list, 0);
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("standin-cc-0012", play.getStringExtra("URL"));
        assertEquals("CC", play.getStringExtra("videoType"));

        // A document record opens PDFActivity2 with its server path instead.
        Intent pdf = tapRow(screen, list, 1);
        assertEquals(PDFActivity2.class.getName(), pdf.getComponent().getClassName());
        assertEquals("/static/pdf/concurrency.pdf", pdf.getStringExtra("pdfUrl"));
    }

    @Test
    public void playRecordsOnANetworkFailureSaySo() throws Exception {
        // The learning records request is set to fail, so the screen shows its network toast.
        server.failNext("webapp/userlearningrecords");
        Robolectric.buildActivity(PlayRecordActivity.class).setup();
        assertTrue(toastShown("请检测网络状态", 10000));
    }
}
