/*
 * Exercises the course player PlayVideoActivity and the screens it leads to under Robolectric: the
 * PDF readers, the collection list, the download service and the download lists. signIn seeds user
 * 1, the video keys, select_number and the storage permission before each test. open builds the
 * player for a course and waits for its title and catalogue. list, texts and tapRow then read and
 * drive the tab activities that the player hosts in its LocalActivityManager. Assertions compare
 * row texts and toasts with the counters in server.data(), such as study times, likes, usefuls and
 * favourites.
 */
package com.talneren.kuaixun.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.bokecc.sdk.mobile.download.Downloader;
import com.talneren.kuaixun.service.DownloadServices;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Const;
import com.talneren.kuaixun.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course player: a course with its tabs, a lesson played from the catalogue, like, useful, collect and share. */
public class PlayerTest extends AppTestSupport {

    @Before
    public void signIn() {
        SharePrefUtil.putInt(Address.USER_ID, 1);
        SharePrefUtil.putBoolean(Address.LOGIN, true);
        // The first ccappID and ccappKEY pair match the pair given to the Downloader that the
        // download-service test builds by hand.
        SharePrefUtil.putString("ccappID", "standin-ccappID");
        SharePrefUtil.putString("ccappKEY", "standin-ccappKEY");
        SharePrefUtil.putString("ccappID2", "standin-ccappID2");
        SharePrefUtil.putString("ccappKEY2", "standin-ccappKEY2");
        SharePrefUtil.putInt("select_number", 10);
        SharePrefUtil.commit();
        // The permission is granted on the shadow application, so storage checks pass with no
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The player of a course once its name and catalogue are shown, its surface ready as on a device. */
    static PlayVideoActivity open(int courseId) throws Exception {
        // subjectId is 1 whatever the course.
        Intent intent = new Intent().putExtra("courseId", courseId).putExtra("subjectId", 1);
        final PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        surfacesCreated(player.getWindow().getDecorView());
        // Waits up to 10000 for both a non-empty title and at least one row in the Course_Shwo
        // tab. If the course never loads, the assertion fails inside the caller's test.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(player, R.id.texttitleplay).length() > 0 && texts(list(player, "Course_Shwo", R.id.listView)).size() > 0;
            }
        }, 10000));
        return player;
    }

    static ListView list(PlayVideoActivity player, String tab, int id) {
        // Each tab is a child activity of the player's LocalActivityManager, keyed by names such
        // as Course_Shwo, Down_Load or Course_Assess. The list is looked up in that child, not
        // among the player's own views. A tab that has not been started gives a null activity, and
        // the call throws NullPointerException.
        return (ListView) player.getLocalActivityManager().getActivity(tab).findViewById(id);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** What each row of the list shows, its visible texts joined. */
    static List<String> texts(ListView list) {
        List<String> rows = new ArrayList<>();
        // Every row is built afresh through the adapter's getView with no recycled view, so rows
        // off screen are included and the current adapter data is read. A list with no adapter
        // gives an empty result.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            List<String> parts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), parts);
            // Parts are joined by single spaces. For example, a row showing the title 安装 JDK and a
            // 下载 button yields 安装 JDK 下载.
            rows.add(String.join(" ", parts));
        }
        return rows;
    }

    private static void collect(View view, List<String> parts) {
        // A view that is not visible is skipped along with all of its children, so hidden labels
        // never enter the row text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            parts.add(((TextView) view).getText().toString());
        }
        // The walk is depth first: a view's own text comes before its children's, and children are
        // visited in order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), parts);
        }
    }

    static void tapRow(ListView list, int position) {
        // The clicked view comes from the adapter, not from a laid-out child. position is passed
        // as the id too, so listeners that use the id see the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aCourseOpensWithItsNameTeacherCatalogueDownloadsAndRatings() throws Exception {
        // Course 11's catalogue lists a chapter row followed by lesson rows, each showing a code
        // and a title.
        final PlayVideoActivity player = open(11);

        assertEquals("Java 入门", text(player, R.id.texttitleplay));
        assertEquals("王明", text(player, R.id.tv_teacher_name));
        assertEquals("[第一章 开始, JV2017-01 安装 JDK, JV2017-02 变量与类型]",
                texts(list(player, "Course_Shwo", R.id.listView)).toString());

        // The bottom menu buttons switch tabs. The Down_Load list has two rows against the
        // catalogue's three, and its first row shows the lesson title and its download label.
        player.findViewById(R.id.bottom_menu_log).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list(player, "Down_Load", R.id.lv_download_course)).size() == 2;
            }
        }, 10000));
        assertEquals("安装 JDK 下载", texts(list(player, "Down_Load", R.id.lv_download_course)).get(0));

        player.findViewById(R.id.bottom_menu_assess).performClick();
        // The assessment tab is fetched only after its button is clicked. Its average score and
        // rating count arrive asynchronously, hence the wait on a non-empty label.
        final Activity assess = player.getLocalActivityManager().getActivity("Course_Assess");
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(assess, R.id.tv_teacher_avgSorce).length() > 0;
            }
        }, 10000));
        assertEquals("4.3", text(assess, R.id.tv_teacher_avgSorce));
        assertEquals("1", text(assess, R.id.tv_assess_count));
    }

    @Test
    public void aLessonTappedInTheCataloguePlaysAndTheServerCountsThePlay() throws Exception {
        final PlayVideoActivity player = open(1);

        // Tapping catalogue row 2 starts playback. The duration label reaching 00:20 shows that
        // the video loaded, after which the server's study record for (1, 1, 3) counts one play.
        tapRow(list(player, "Course_Shwo", R.id.listView), 2);

        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(player, R.id.videoDuration).equals("00:20");
            }
        }, 10000));
        assertEquals(1, server.data().study(1, 1, 3).times);
    }

    @Test
    public void aLessonThatIsNotACcVideoShowsTheCodesMessage() throws Exception {
        PlayVideoActivity player = open(1);

        // Row 5 cannot be played. The toast appears, and the study record for (1, 1, 6) keeps zero
        // plays.
        tapRow(list(player, "Course_Shwo", R.id.listView), 5);

        assertTrue(toastShown("该视频无法播放！", 3000));
        assertEquals(0, server.data().study(1, 1, 6).times);
    }

    @Test
    public void likeAndUsefulCountOncePerUser() throws Exception {
        PlayVideoActivity player = open(1);

        player.findViewById(R.id.imageView_good).performClick();
        assertTrue(toastShown("点赞成功", 5000));
        // The second like is sent without waiting for a toast. After the pause, the server's like
        // count for (1, 1) is 2.
        player.findViewById(R.id.imageView_good).performClick();
        // The condition never holds, so the result is ignored. The call only lets pending work run
        // for the 500 limit before the count is read.
        idleUntil(() -> false, 500);
        assertEquals(2, server.data().likeCount(1, 1));

        player.findViewById(R.id.imageView_useful).performClick();
        assertTrue(toastShown("感谢您为该课程点击了有用", 5000));
        // After the tap there is exactly one useful mark of type 1 for subject 1 by user 1.
        assertEquals(1, server.data().usefuls.stream().filter(m -> m.type == 1 && m.subjId == 1 && m.userId == 1).count());

        PlayVideoActivity again = open(1);
        // The reset comes after the new player has opened, so only toasts from the coming tap
        // count. No toast appears and the like count does not move.
        ShadowToast.reset();
        again.findViewById(R.id.imageView_good).performClick();
        idleUntil(() -> false, 500);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(2, server.data().likeCount(1, 1));
    }

    @Test
    public void collectTogglesAndTheCollectionListShowsIt() throws Exception {
        PlayVideoActivity player = open(1);

        player.findViewById(R.id.imageView_collect).performClick();
        assertTrue(toastShown("收藏成功", 5000));
        assertNotNull(server.data().favourite(1, 1));

        // The collection list is loaded from the server's favourites, so the course shows up by
        // name once the list fills.
        final CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts((ListView) collect.findViewById(R.id.recordlist)).toString().contains("新员工入职培训");
            }
        }, 10000));

        // The same button on the same player now removes the favourite.
        player.findViewById(R.id.imageView_collect).performClick();
        assertTrue(toastShown("取消收藏成功", 5000));
        assertNull(server.data().favourite(1, 1));
    }

    @Test
    public void shareOpensTheBoardTheGroupButtonAndAMissingPlatformsMessage() throws Exception {
        PlayVideoActivity player = open(1);

        player.findViewById(R.id.iv_share).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The share board is an AlertDialog with three items. Item 2 opens ShareTypeActivity with
        // the course name in the name extra, and item 0 ends in the share-failed toast.
        assertEquals(3, board.getListView().getAdapter().getCount());
        shadowOf(board).clickOnItem(2);
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(ShareTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("新员工入职培训", next.getStringExtra("name"));

        player.findViewById(R.id.iv_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(toastShown("分享失败", 3000));
    }

    @Test
    public void aMissingCourseAndANetworkFailureShowTheirMessages() throws Exception {
        // Course 99 has no server record, so the player reports it. failNext then makes the next
        // showcourseinfo request fail, and the same intent gives the network message.
        Intent intent = new Intent().putExtra("courseId", 99);
        Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        assertTrue(toastShown("课程不存在", 5000));

        server.failNext("webapp/showcourseinfo");
        Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        assertTrue(toastShown("请检测网络状态", 5000));
    }

    @Test
    public void aPlayerLinkWithoutItsQueryOrItsIdsOpens() throws Exception {
        // One link has no query at all, and the other has a uid but a token parameter with no
        // value. Both build the activity without throwing, and the missing-course toast follows.
        Robolectric.buildActivity(PlayVideoActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("yaduo://playvideo"))).setup();
        Robolectric.buildActivity(PlayVideoActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("yaduo://playvideo?uid=1&token"))).setup();
        assertTrue(toastShown("课程不存在", 5000));
    }

    @Test
    public void aPdfLessonOpensWithItsPageCountAndTheReadIsCounted() throws Exception {
        PlayVideoActivity player = open(2);

        // On course 2, playsd opens PDFActivity2 with the lesson's relative pdf path. Built with
        // that intent, the reader shows page 1 of 3, and the server counts one read in study(1, 2,
        // 8).
        player.findViewById(R.id.playsd).performClick();
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(PDFActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("/static/pdf/safety.pdf", next.getStringExtra("pdfUrl"));

        Robolectric.buildActivity(PDFActivity2.class, next).setup();
        assertTrue(toastShown("第1/3页", 10000));
        assertEquals(1, server.data().study(1, 2, 8).times);
    }

    @Test
    public void aLibraryDocumentOpensByItsIdAndAMissingOneFails() throws Exception {
        // PDFActivity looks the document up by pdfId and passes its path on to PDFActivity2, which
        // shows page 1 of 2. Id 99 gives the missing-document toast instead.
        PDFActivity library = Robolectric.buildActivity(PDFActivity.class, new Intent().putExtra("pdfId", 1)
                .putExtra("name", "员工手册")).setup().get();
        Intent next = nextScreen(library, 10000);
        assertEquals("/static/pdf/handbook.pdf", next.getStringExtra("pdfUrl"));
        Robolectric.buildActivity(PDFActivity2.class, next).setup();
        assertTrue(toastShown("第1/2页", 10000));

        Robolectric.buildActivity(PDFActivity.class, new Intent().putExtra("pdfId", 99)).setup();
        assertTrue(toastShown("文档不存在", 5000));

        // Toasts are reset first so only the missing file's outcome counts. The reader's progress
        // bar goes GONE, and even after a further 500 no toast has appeared.
        ShadowToast.reset();
        final PDFActivity2 missing = Robolectric.buildActivity(PDFActivity2.class,
                new Intent().putExtra("pdfUrl", "/static/pdf/missing.pdf")).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return missing.findViewById(R.id.progressbar).getVisibility() == View.GONE;
            }
        }, 10000));
        idleUntil(() -> false, 500);
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Builds a start intent for DownloadServices from a title, a video type and the
     * Const.createFile path for that title. That is the same file the assertions later measure.
     */
    private static Intent download(String title, String videoType) {
        return new Intent().putExtra("title", title).putExtra("videoType", videoType)
                .putExtra("path", Const.createFile(title).getPath());
    }

    @Test
    public void theDownloadServiceStartsNoneOfAnUnknownTypeAndTakesTheNextAfterAFailure() throws Exception {
        DownloadServices service = Robolectric.buildService(DownloadServices.class).create().get();
        // onBind is called directly with null to get the binder. The start ids 1, 2 and 3 are
        // supplied by hand.
        final DownloadServices.DownloadBinder binder = (DownloadServices.DownloadBinder) service.onBind(null);
        // A LIVE item starts no download, so the binder reports stopped at once.
        service.onStartCommand(download("直播回放", "LIVE"), 0, 1);
        assertTrue(binder.isStop());

        // A CC item that cannot be fetched ends in failure, after which the service reports
        // stopped again.
        service.onStartCommand(download("没有的视频", "CC"), 0, 2);
        assertTrue(idleUntil(() -> binder.isStop(), 10000));

        Downloader next = new Downloader("standin-cc-0011", "standin-ccappID", "standin-ccappKEY");
        next.setFile(Const.createFile("安装 JDK"));
        // Registering the Downloader in Const under the title lets the next start use it. The test
        // waits for its status to reach 400 and for a non-empty file on disk.
        Const.set("安装 JDK", next);
        service.onStartCommand(download("安装 JDK", "CC"), 0, 3);
        assertTrue(idleUntil(() -> next.getStatus() == 400, 10000));
        assertTrue(Const.createFile("安装 JDK").length() > 0);
    }

    @Test
    public void queuedDownloadsAreListedFinishOneAfterTheOtherPlayFromTheFileAndAreDeleted() throws Exception {
        PlayVideoActivity player = open(1);
        ListView catalogue = list(player, "Course_Shwo", R.id.listView);
        // Rows 1 and 2 are each tapped to select the lesson and then queued with the download
        // button. The button's label reads 已下载 straight away.
        for (int row : new int[]{1, 2}) {
            tapRow(catalogue, row);
            idleUntil(() -> false, 300);
            player.findViewById(R.id.imageView_download).performClick();
            assertTrue(toastShown("已将视频加入离线下载,请前往查看!", 3000));
            assertEquals("已下载", text(player, R.id.tv_download));
        }

        final DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Just after queuing, the second downloading row shows 等待中, so the second lesson waits
        // behind the first.
        assertTrue(texts((ListView) downloads.findViewById(R.id.lv_downloading)).get(1).contains("等待中"));
        // Within 20000 both lessons move to the downloaded list in queue order, and the
        // downloading list empties.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts((ListView) downloads.findViewById(R.id.lv_downloaded)).size() == 2;
            }
        }, 20000));
        assertEquals("[公司发展历程, 企业文化]", texts((ListView) downloads.findViewById(R.id.lv_downloaded)).toString());
        assertEquals(0, texts((ListView) downloads.findViewById(R.id.lv_downloading)).size());

        ListView downloaded = (ListView) downloads.findViewById(R.id.lv_downloaded);
        // Tapping a downloaded row starts MediaPlayActivity with the file path. A duration of
        // 00:30 shows playback from the file, and btnPlay switches the label from 暂停 to 播放.
        tapRow(downloaded, 0);
        Intent play = shadowOf(downloads).getNextStartedActivity();
        final MediaPlayActivity media = Robolectric.buildActivity(MediaPlayActivity.class, play).setup().get();
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(media, R.id.videoDuration).equals("00:30");
            }
        }, 5000));
        assertEquals("暂停", text(media, R.id.tv_play));
        media.findViewById(R.id.btnPlay).performClick();
        assertEquals("播放", text(media, R.id.tv_play));

        java.io.File file = new java.io.File(play.getStringExtra("path"));
        assertTrue(file.length() > 0);
        // The long-click listener is called directly with a null view. Confirming the dialog
        // removes the first entry along with its file.
        downloaded.getOnItemLongClickListener().onItemLongClick(downloaded, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> false, 300);
        assertEquals("[企业文化]", texts(downloaded).toString());
        assertTrue(!file.exists());
    }
}
