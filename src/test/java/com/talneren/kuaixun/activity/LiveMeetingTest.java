/*
 * Drives the live and meeting screens under Robolectric against the server that the support class
 * holds. It checks what the lists show, which screen a tap opens and with which extras, and what
 * the server records. Most tests first store a signed-in user with signIn, because the screens
 * read the login flag and user id from the shared preferences. The helpers build on one another:
 * texts flattens a view into its visible strings, days waits for a list to reach a row count,
 * tapEntry clicks an entry of a nested list and collects the screen it starts, and openLive and
 * watch chain these into the watch screen.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.zhumu.ZmMeetingActivity;
import com.bokecc.sdk.mobile.push.core.DWPushConfig;
import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.entity.LiveInfoEntity;
import com.talneren.kuaixun.meeting.MeetingActivity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lives by day, watching and rating a live; meetings by day, starting and joining one. */
public class LiveMeetingTest extends AppTestSupport {

    /**
     * The puts end with commit so the values are written before any screen is built. The id
     * chooses the user the server answers for, and an id such as 99 gets the refusal tested below.
     */
    private static void signIn(int userId) {
        SharePrefUtil.putBoolean(Address.LOGIN, true);
        SharePrefUtil.putInt(Address.USER_ID, userId);
        SharePrefUtil.putString(Address.USER_NAME, "张三");
        SharePrefUtil.commit();
    }

    /** The texts (not empty) a view shows, rows of lists (nested ones too) included, in order. */
    private static void texts(View v, List<String> out) {
        // A hidden or gone view is skipped together with all its children, so only what a user
        // could see is collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView with text is taken whole and not descended into. An empty one matches neither
        // later branch, since a TextView is not a ViewGroup, so it adds nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            // Adapter views are read through their adapters rather than their laid-out children,
            // so every row counts, even one off screen. Each row is built fresh with a null
            // convert view.
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts(list.getAdapter().getView(i, null, list), out);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Joins the strings in List toString form, such as [a, b], which the assertions compare whole
     * or by prefix and substring.
     */
    private static String shown(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out.toString();
    }

    /** The list once it shows that many day rows. */
    private static ListView days(final ListView list, final int count) throws Exception {
        // Polls for up to ten seconds because the list fills only after the server answers. The
        // count is of day rows, not of entries within a day.
        assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count, 10000));
        return list;
    }

    /** Taps an entry of a day row (its nested list's row) and returns the screen it opens. */
    private static Intent tapEntry(Activity screen, ListView days, int day, int entry) throws Exception {
        // The day row is built fresh from the adapter and its inner entry list is found by id. The
        // click goes to the entry's own view, so the test relies on a click listener set on that
        // view and not on an item-click listener.
        ListView entries = (ListView) days.getAdapter().getView(day, null, days).findViewById(R.id.lv_live_child);
        entries.getAdapter().getView(entry, null, entries).performClick();
        return nextScreen(screen, 10000);
    }

    /** Opens the lives and taps the live at that day and entry. */
    private static Intent openLive(int day, int entry) throws Exception {
        // setup runs create, start and resume, and that starts the list request. Four day rows are
        // expected from the server's data.
        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class).setup().get();
        return tapEntry(screen, days((ListView) screen.findViewById(R.id.lv_live_list), 4), day, entry);
    }

    @Test
    public void theLiveDeepLinkSignsInAndListsTheLivesByDay() throws Exception {
        // The link carries a user id, a token and a timestamp in its query. No signIn is done
        // first, so the login flag asserted below can only come from the screen reading the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yaduo://live?uid=1&token=standin-auth-1&timestamp=1"));
        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class, link).setup().get();
        ListView list = days((ListView) screen.findViewById(R.id.lv_live_list), 4);
        assertTrue(SharePrefUtil.getBoolean(Address.LOGIN));
        String days = shown(list);
        // The strings run as a month header, then day, weekday, hour, title and state for each
        // entry. A month header appears only when the month changes, as the later check that
        // begins with a new month shows.
        assertTrue(days, days.startsWith("[12月, 1日, 星期二, 09:00, 新员工入职第一课, 已结束, 12日, 星期六, 08:00, 安全生产常态直播"));
        // the later lives' states follow the clock: their days, hours and titles
        assertTrue(days, days.contains("15日, 星期二, 14:00, Java 编程答疑直播, "));
        assertTrue(days, days.contains(", 19:00, 销售实战直播课, "));
        assertTrue(days, days.contains(", 1月, 8日, 星期五, 15:00, 年度工作总结直播, "));
    }

    @Test
    public void theLiveListShowsTheServersRefusalAndANetworkFailure() throws Exception {
        // User 99 is unknown to the server, so its refusal is toasted. The next sign-in uses a
        // known user, so the only difference is the forced failure.
        signIn(99);
        Robolectric.buildActivity(LiveActivity.class).setup();
        assertTrue(toastShown("用户不存在", 10000));
        signIn(1);
        // failNext makes only the next request to that path fail, and the screen reports that as a
        // fetch-failure toast.
        server.failNext("webapp/showlivelist2");
        Robolectric.buildActivity(LiveActivity.class).setup();
        assertTrue(toastShown("获取数据失败:(", 10000));
    }

    /** The watch screen of the live at that day and entry of the list. */
    private WatchLiveActivity watch(int day, int entry) throws Exception {
        Intent watch = openLive(day, entry);
        // The target is checked before building, so a wrong screen fails here on its name and not
        // inside setup.
        assertEquals(WatchLiveActivity.class.getName(), watch.getComponent().getClassName());
        return Robolectric.buildActivity(WatchLiveActivity.class, watch).setup().get();
    }

    @Test
    public void aLiveRowOpensTheWatchScreenAndTheTimeWatchedReachesTheServer() throws Exception {
        signIn(1);
        Intent watch = openLive(2, 1);
        // Day 2, entry 1 is the sales live. Its room id travels as the url extra and the live id
        // as a string, while the entity arrives parcelled with the teacher id, an unrated flag and
        // three rating items.
        assertEquals("room-sales-01", watch.getStringExtra("url"));
        assertEquals("1", watch.getStringExtra("liveId"));
        LiveInfoEntity.EntityBean entity = watch.getParcelableExtra("entity");
        assertEquals(1, entity.getVideoLiveTeacherId());
        assertEquals("0", entity.getHasRated());
        assertEquals(3, entity.getRatedItems().size());
        WatchLiveActivity screen = Robolectric.buildActivity(WatchLiveActivity.class, watch).setup().get();
        // The web view's loaded URL must carry the room id as its roomid parameter.
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.watchLive_webView)).getLastLoadedUrl()
                .contains("roomid=room-sales-01"));
        // The watch report is sent without any tap once the screen opens. The test waits for the
        // server to record it, then checks the user, live and teacher ids.
        assertTrue(idleUntil(() -> !server.data().liveWatches.isEmpty(), 10000));
        Data.LiveWatch w = server.data().liveWatches.get(0);
        assertEquals(1, w.userId);
        assertEquals(1, w.liveId);
        assertEquals(1, w.vedioUserId);
    }

    @Test
    public void aLiveLeftAndComeBackToGoesOnPlayingAndReportingTheTimeWatched() throws Exception {
        signIn(1);
        ActivityController<WatchLiveActivity> watch = Robolectric.buildActivity(WatchLiveActivity.class, openLive(2, 1)).setup();
        assertTrue(idleUntil(() -> !server.data().liveWatches.isEmpty(), 10000));
        // A full leave-and-return cycle must resume the web view and send a second report. That
        // report is counted on the same record's reports field rather than added as a new entry.
        watch.pause().stop().restart().start().resume();
        assertTrue(shadowOf((WebView) watch.get().findViewById(R.id.watchLive_webView)).wasOnResumeCalled());
        assertTrue(idleUntil(() -> server.data().liveWatches.get(0).reports == 2, 5000));
    }

    @Test
    public void aRatingOfTheLiveIsRecordedOnceAndTheLiveThenShowsRated() throws Exception {
        signIn(1);
        WatchLiveActivity screen = watch(2, 1);
        // The assess button opens a dialog with one score grid for each rating item.
        screen.findViewById(R.id.btn_assess).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = (ListView) dialog.findViewById(R.id.lv_teacher_assess);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            GridView scores = (GridView) items.getAdapter().getView(i, null, items).findViewById(R.id.gv_item_score);
            // Position 4 is tapped in every grid, and the server records it as 5, so grid
            // positions are scores counted from one.
            scores.performItemClick(null, 4, 4);
        }
        dialog.findViewById(R.id.btn_submit).performClick();
        // Success shows an alert with the points earned. After it, no progress dialog may still be
        // showing.
        assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("您获得了2积分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        // Reads the newest rating: business type 2, the live's id as business id, and the teacher
        // from the entity.
        Data.Rating rating = server.data().ratings.get(server.data().ratings.size() - 1);
        assertEquals(2, rating.bussinessType);
        assertEquals(1, rating.bussinessId);
        assertEquals(1, rating.teacherId);
        assertEquals("[5, 5, 5]", rating.scores.toString());

        // The count is kept to show that the second attempt adds nothing. The screen is reopened
        // so it sees the rated state, and a submit with no scores still reaches the already-rated
        // toast.
        int ratings = server.data().ratings.size();
        screen = watch(2, 1);
        screen.findViewById(R.id.btn_assess).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        assertTrue(toastShown("您已经评价过了", 2000));
        assertEquals(ratings, server.data().ratings.size());
    }

    @Test
    public void aBeautyBarKeepsTheOtherLevelsTheSessionHolds() {
        // The session is seeded with white, skin-blur and pink levels 3, 4 and 5. Moving only the
        // white bar to 6 must set 6 and leave 4 and 5 unchanged.
        DWPushSession.getInstance().setBeautifulLevel(3, 4, 5);
        // The push screen takes its config from the intent, and orientation 1 is the only setting
        // given.
        Intent intent = new Intent().putExtra(PushActivity.KEY_PUSH_CONFIG, new DWPushConfig.DWPushConfigBuilder().orientation(1).build());
        PushActivity screen = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        ((SeekBar) screen.findViewById(R.id.id_beautiful_white)).setProgress(6);
        assertEquals(6, DWPushSession.getInstance().getWhiteLevel());
        assertEquals(4, DWPushSession.getInstance().getSkinBlurLevel());
        assertEquals(5, DWPushSession.getInstance().getPinkLevel());
    }

    @Test
    public void theMeetingsByDayOpenAMeetingWithItsAccount() throws Exception {
        signIn(1);
        MeetingListActivity screen = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        // Two day rows hold three meetings: two on the first day and one on the second.
        ListView list = days((ListView) screen.findViewById(R.id.lv_meeting_list), 2);
        assertEquals("[12月, 14日, 星期一, 09:30, 部门周例会, 15:00, 项目评审会, 18日, 星期五, 10:00, 年度培训计划讨论]", shown(list));
        // Day 0, entry 1 is the first day's second meeting. Its extras carry the SDK account and
        // token, the stored user name, the meeting number, the topic and the id as a string.
        Intent meeting = tapEntry(screen, list, 0, 1);
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("zm-host-1", meeting.getStringExtra("userId"));
        assertEquals("zm-token-1", meeting.getStringExtra("token"));
        assertEquals("张三", meeting.getStringExtra("userName"));
        assertEquals("8801002", meeting.getStringExtra("meetNum"));
        assertEquals("项目评审会", meeting.getStringExtra("topic"));
        assertEquals("2", meeting.getStringExtra("id"));
    }

    private static MeetingActivity meeting() throws Exception {
        // Builds the meeting screen straight from the extras the list passes, so the meeting tests
        // need no list request.
        Intent intent = new Intent().putExtra("userId", "zm-host-1").putExtra("token", "zm-token-1")
                .putExtra("userName", "张三").putExtra("meetNum", "8801002").putExtra("topic", "项目评审会").putExtra("id", "2");
        final MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, intent).setup().get();
        // The join button gets its listener only once the screen's set-up finishes, so every click
        // waits for it.
        assertTrue(idleUntil(() -> screen.findViewById(R.id.btnJoinMeeting).hasOnClickListeners(), 5000));
        return screen;
    }

    /** Taps start and answers its password question. */
    private static void start(MeetingActivity screen, String password) {
        // Start asks for a password in an alert whose custom view is the text field, and the
        // positive button submits it.
        screen.findViewById(R.id.btnStartMeeting).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(password);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The SDK's meeting screen that the meeting screen opened, once it shows the meeting. */
    private static ZmMeetingActivity inMeeting(MeetingActivity screen) throws Exception {
        // Building the screen that the meeting screen started and waiting for its in-meeting text
        // confirms the join. It shows the number, user name, state and leave button, in that
        // order.
        Intent next = nextScreen(screen, 10000);
        assertEquals(ZmMeetingActivity.class.getName(), next.getComponent().getClassName());
        final ZmMeetingActivity room = Robolectric.buildActivity(ZmMeetingActivity.class, next).setup().get();
        assertTrue(idleUntil(() -> shown(room.getWindow().getDecorView()).contains("会议中"), 5000));
        assertEquals("[会议号 8801002, 张三, 会议中, 离开会议]", shown(room.getWindow().getDecorView()));
        return room;
    }

    @Test
    public void startChecksThePasswordWithTheServerAndJoinJoinsByNumber() throws Exception {
        signIn(1);
        MeetingActivity screen = meeting();
        // Blank spaces count as empty and are refused. 0000 is refused by the server and starts no
        // screen, while 5678 is accepted.
        start(screen, "  ");
        assertTrue(toastShown("密码不能为空", 2000));
        start(screen, "0000");
        assertTrue(toastShown("会议密码错误", 10000));
        assertNull(shadowOf(screen).peekNextStartedActivity());
        start(screen, "5678");
        ZmMeetingActivity room = inMeeting(screen);
        // Leaving finishes the SDK screen. Join then opens the meeting by number, with no password
        // asked.
        clickLeave(room);
        assertTrue(idleUntil(room::isFinishing, 5000));

        screen.findViewById(R.id.btnJoinMeeting).performClick();
        inMeeting(screen);
    }

    private static void clickLeave(ZmMeetingActivity room) {
        // The leave control is taken as the last child of the content view's first layout, so
        // reordering that layout changes what gets tapped.
        ViewGroup layout = (ViewGroup) ((ViewGroup) room.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(layout.getChildCount() - 1).performClick();
    }

    @Test
    public void aLaterStartOfTheAppWithTheSdkFlagStoredStillJoins() throws Exception {
        signIn(1);
        // With the SDK flag already stored, as after an earlier run, join must still reach the
        // meeting.
        SharePrefUtil.putBoolean(Address.INIT_ZHUMU, true);
        SharePrefUtil.commit();
        MeetingActivity screen = meeting();
        screen.findViewById(R.id.btnJoinMeeting).performClick();
        inMeeting(screen);
    }
}
