/*
 * Drives the home, letter, mini-app, repair-order and feedback screens under Robolectric against
 * the server that the support class holds. Each test stores a user with signIn, builds screens
 * with setup, and waits through idleUntil for the server's answers to reach the views. Taps are
 * followed through the next started intent, which open checks against the expected class before
 * building. Paging is driven by touch events from swipeUp, and forced answers or failures from the
 * server cover the error paths.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Letters and the unread count, a push notification, the mini apps, repair orders and feedback. */
public class MessagesTest extends AppTestSupport {

    /**
     * Unlike the live tests, no user name is stored. User 0 is refused by the server, and user 2
     * lacks the right to one tile.
     */
    private static void signIn(int userId) {
        SharePrefUtil.putBoolean(Address.LOGIN, true);
        SharePrefUtil.putInt(Address.USER_ID, userId);
        SharePrefUtil.commit();
    }

    /**
     * Asserts the intent's target class before building it, so a wrong screen fails on the name.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Visibility and exact text must both hold, so a badge that is hidden, or that is visible with
     * an old number, keeps the wait going for up to ten seconds.
     */
    private static boolean shows(final TextView view, final String text) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE && view.getText().toString().equals(text);
            }
        }, 10000);
    }

    private static boolean counts(final ListView list, final int n) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A matching count is not enough: at least one child must also be laid out,
                // because later steps read getChildAt(0).
                return list.getCount() == n && list.getChildCount() > 0;
            }
        }, 10000);
    }

    /** A finger drawn up the list. */
    private static void swipeUp(View view) {
        // All events share the down time t. The moves run from y 260 to 60 in steps of 40, stamped
        // 60 to 260 ms after down, and the up comes at 400 ms at y 60. That is a 240-pixel pull
        // upward, which the list takes as a request for the next page.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 260; y >= 60; y -= 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 320 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 60, 0));
    }

    private static String rowText(ListView list, int position) {
        // Builds the row fresh from the adapter, so rows off screen can be read as well.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_content))
                .getText().toString();
    }

    @Test
    public void lettersArePagedAndReadingThemClearsTheHomeCountAndALinkOpensItsPage() throws Exception {
        signIn(1);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        TextView badge = (TextView) home.get().findViewById(R.id.text_unReadNum);
        // Six unread letters show on the home badge once the count request answers.
        assertTrue(shows(badge, "6"));

        home.get().findViewById(R.id.message).performClick();
        MessageActivity messages = open(MessageActivity.class, nextScreen(home.get(), 5000));
        ListView list = (ListView) messages.findViewById(R.id.lv_message);
        assertTrue(counts(list, 5));
        assertEquals("十一月的培训安排已发布，请查看培训安排。", rowText(list, 0));
        assertEquals("2017-10-25 09:30:00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        // Tapping the state arrow lifts the line limit to Integer.MAX_VALUE and flips the label to
        // collapse.
        list.getChildAt(0).findViewById(R.id.iv_state).performClick();
        assertEquals(Integer.MAX_VALUE, ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getMaxLines());
        assertEquals("收起", ((TextView) list.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());

        swipeUp(list);
        // The pull loads a second page of two letters, seven in all, with the oldest letter in the
        // last row.
        assertTrue(counts(list, 7));
        assertEquals("欢迎使用示例课堂，请先完善个人资料。", rowText(list, 6));

        // Returning to home refreshes the count, and after the letters have been read the badge
        // hides instead of showing a number.
        home.pause().resume();
        assertTrue(idleUntil(() -> badge.getVisibility() == View.GONE, 10000));

        TextView content = (TextView) list.getChildAt(0).findViewById(R.id.tv_content);
        // The first letter holds a clickable link span. Clicking it opens the web screen with that
        // title and a page under the server's url.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[0].onClick(content);
        WebActivity web = open(WebActivity.class, shadowOf(messages).getNextStartedActivity());
        assertEquals("薪人薪事", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(server.url() + "static/pages/notice.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void anEmptyPageEndsThePagingQuietlyAndEachPictureOfALetterShowsItsOwnImage() throws Exception {
        signIn(1);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.lv_message);
        assertTrue(counts(list, 5));
        // Row 2's letter holds two image spans, a wide logo and a square avatar, each sized from
        // its own image.
        CharSequence letter = ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_content)).getText();
        ImageSpan[] pictures = ((Spanned) letter).getSpans(0, letter.length(), ImageSpan.class);
        assertEquals(2, pictures.length);
        Rect logo = pictures[0].getDrawable().getBounds();
        Rect avatar = pictures[1].getDrawable().getBounds();
        assertTrue(logo.width() > logo.height());
        assertEquals(avatar.width(), avatar.height());

        // An empty body for the next page request ends paging. A second swipe then adds nothing,
        // so the count stays at five.
        server.answerNext("webapp/queryUserLetter", "");
        swipeUp(list);
        // With a condition that is never true, idleUntil just runs the loopers for that long so
        // any pending request can finish.
        idleUntil(() -> false, 500);
        swipeUp(list);
        idleUntil(() -> false, 300);
        assertEquals(5, list.getCount());
    }

    @Test
    public void lettersThatCannotBeFetchedSaySo() throws Exception {
        signIn(1);
        server.failNext("webapp/queryUserLetter");
        Robolectric.buildActivity(MessageActivity.class).setup();
        // A forced failure of the letter request is toasted with a prompt to check the network.
        assertTrue(toastShown("请检测网络状态", 10000));
    }

    @Test
    public void aPushRaisesTheHomeCountAndOpeningItShowsTheMessages() throws Exception {
        signIn(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView badge = (TextView) home.findViewById(R.id.text_unReadNum);
        assertTrue(shows(badge, "6"));

        Context app = RuntimeEnvironment.getApplication();
        // receive posts a notification and returns its id, and the home badge goes from 6 to 7.
        int id = JPushInterface.receive(app, "示例课堂", "您有一条新消息");
        assertTrue(shows(badge, "7"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the notification's pending intent and idling the main looper delivers its start
        // to the application. The start opens the messages with a new-task flag, because it does
        // not come from an activity.
        shadowOf(manager).getNotification(id).contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static List<String> tiles(final GridView grid, final int n) throws Exception {
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly n tiles, then reads each tile's name key from the adapter's
                // map items.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == n;
            }
        }, 10000));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            names.add((String) ((Map<?, ?>) grid.getAdapter().getItem(i)).get("name"));
        }
        return names;
    }

    private static Intent tap(Activity screen, GridView grid, int position) throws Exception {
        // The item click gets a freshly built tile view, with the position used as both position
        // and id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return nextScreen(screen, 2000);
    }

    @Test
    public void theTilesFollowTheUsersRightsAndEachOpensItsScreen() throws Exception {
        signIn(1);
        MiniAppsActivity apps = Robolectric.buildActivity(MiniAppsActivity.class).setup().get();
        GridView grid = (GridView) apps.findViewById(R.id.gv_mini_apps);
        // User 1 sees six tiles, and user 2 below lacks the fifth, so the tiles depend on the
        // rights the server returns.
        assertEquals("[考试, 问卷, 直播, 会议, 薪人薪事, 测评]", tiles(grid, 6).toString());
        assertEquals(ExamActivity.class.getName(), tap(apps, grid, 0).getComponent().getClassName());
        assertEquals(QuestionNaireActivity.class.getName(), tap(apps, grid, 1).getComponent().getClassName());
        assertEquals(LiveActivity.class.getName(), tap(apps, grid, 2).getComponent().getClassName());
        assertEquals(MeetingListActivity.class.getName(), tap(apps, grid, 3).getComponent().getClassName());
        // The fifth tile passes its page as a url extra, which is checked without building its
        // screen.
        Intent pay = tap(apps, grid, 4);
        assertEquals(server.url() + "static/pages/xinrenxinshi.html", pay.getStringExtra("url"));
        WebActivity web = open(WebActivity.class, tap(apps, grid, 5));
        assertEquals("测评", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(server.url() + "static/pages/evaluation.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        signIn(2);
        apps = Robolectric.buildActivity(MiniAppsActivity.class).setup().get();
        assertEquals("[考试, 问卷, 直播, 会议, 测评]", tiles((GridView) apps.findViewById(R.id.gv_mini_apps), 5).toString());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aRepairOrderNeedsAPhoneAndReachesTheServer() throws Exception {
        signIn(1);
        final RepairOrderActivity repair = Robolectric.buildActivity(RepairOrderActivity.class).setup().get();
        // The form shows only after its project list loads. It has three projects, and position 1
        // is the one the server records as the network fault.
        assertTrue(idleUntil(() -> repair.findViewById(R.id.ll_repair_order).getVisibility() == View.VISIBLE, 10000));
        Spinner projects = (Spinner) repair.findViewById(R.id.sp_project);
        assertEquals(3, projects.getCount());
        projects.setSelection(1);
        type(repair, R.id.et_department, "教务处");
        type(repair, R.id.et_detail, "三楼机房的打印机无法联网");

        // Without a phone, the commit is refused before any request, so the server holds no order.
        repair.findViewById(R.id.btn_commit).performClick();
        assertTrue(toastShown("请填写联系电话", 2000));
        assertTrue(server.data().workOrders.isEmpty());

        type(repair, R.id.et_phone, "13800000000");
        repair.findViewById(R.id.btn_commit).performClick();
        // Success means the server holds the order and a dialog is showing. The fields arrive as
        // projectName, describe, userPhone and departmentName.
        assertTrue(idleUntil(() -> !server.data().workOrders.isEmpty() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        JsonObject order = server.data().workOrders.get(0);
        assertEquals("网络故障", order.get("projectName").getAsString());
        assertEquals("三楼机房的打印机无法联网", order.get("describe").getAsString());
        assertEquals("13800000000", order.get("userPhone").getAsString());
        assertEquals("教务处", order.get("departmentName").getAsString());
    }

    @Test
    public void aFeedbackNeedsTextAndReachesTheServer() throws Exception {
        signIn(1);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Empty text is refused before any request.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertTrue(toastShown("请输入反馈内容", 2000));

        type(feedback, R.id.et_content, "希望增加夜间模式");
        // A forced failure is toasted and records nothing. The same text then succeeds on retry,
        // and the screen finishes.
        server.failNext("webapp/addfeedback");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertTrue(toastShown("提交失败", 10000));
        assertTrue(server.data().feedbacks.isEmpty());

        feedback.findViewById(R.id.btn_submit).performClick();
        assertTrue(toastShown("提交成功，感谢您的反馈", 10000));
        assertTrue(feedback.isFinishing());
        assertEquals("希望增加夜间模式", server.data().feedbacks.get(0).get("content").getAsString());
    }

    @Test
    public void withoutASignedInUserTheServerRefusesTheMiniAppsAndTheFeedback() throws Exception {
        // User id 0 is refused by the server: the feedback gets the unknown-user toast and its
        // screen stays open, and the mini-app grid never gets an adapter.
        signIn(0);
        MiniAppsActivity apps = Robolectric.buildActivity(MiniAppsActivity.class).setup().get();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.et_content, "希望增加夜间模式");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertTrue(toastShown("用户不存在", 10000));
        assertFalse(feedback.isFinishing());
        assertTrue(((GridView) apps.findViewById(R.id.gv_mini_apps)).getAdapter() == null);
    }
}
