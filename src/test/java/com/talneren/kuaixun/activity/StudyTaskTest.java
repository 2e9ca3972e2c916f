/*
 * Exercises the study-task screens for user 1 against the test server: the current and all-task
 * lists, a task group's card of passes sorted into categories, a task's parts (courses, papers,
 * practices, tests), photo uploads for practices and exemptions, and the video upload with its
 * two-level classification. The @Before hook commits a signed-in user 1, so each screen built
 * afterwards loads as that user. The helpers read a TextView's text, render rows and expandable
 * children through the adapter, open a task or a card and wait for its data, and play the camera's
 * part by writing a file to the requested output and returning RESULT_OK. The assertions check
 * both what the screen shows and what the server recorded in server.data().
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.PracticedItemAdapter;
import com.talneren.kuaixun.adapter.TaskCardDetailAdapter;
import com.talneren.kuaixun.adapter.TaskCardGridViewAapter;
import com.talneren.kuaixun.adapter.TestedItemAdapter;
import com.talneren.kuaixun.entity.TaskCardDetailEntity;
import com.talneren.kuaixun.entity.TaskCardEntity;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.CampusServer;
import server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Study tasks as zhangsan sees them: his task groups, a group's card, a task's parts, its uploads and the video upload. */
public class StudyTaskTest extends AppTestSupport {

    /**
     * Marks user 1 as signed in before each test. The deep-link test later clears LOGIN to show
     * that the link signs in by itself.
     */
    @Before
    public void signIn() {
        SharePrefUtil.putBoolean(Address.LOGIN, true);
        SharePrefUtil.putInt(Address.USER_ID, 1);
        SharePrefUtil.commit();
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if the view is not under parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh row with no convert view, so the result reflects the adapter's
     * current data whatever the list itself holds.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * A non-null convert view makes the adapter rebind an existing view, which lets tests check
     * that a reused view shows only the new child's state.
     */
    private static View child(ExpandableListView list, int group, int child, View convert) {
        return list.getExpandableListAdapter().getChildView(group, child, false, convert, list);
    }

    /** The card of a group of the card screen: its grid of passes. */
    private static GridView passes(ExpandableListView card, int group) {
        // Each card group's first child holds the grid of passes, taken here from a freshly made
        // child view.
        return (GridView) child(card, group, 0, null).findViewById(R.id.mygridview_task_card);
    }

    /**
     * Opens the task detail screen for taskId and waits until its parts list has exactly the
     * expected number of groups, which marks the server data as loaded. It returns the controller
     * so callers can pause, resume or deliver results.
     */
    private ActivityController<TaskCardDetailActivity2> task(int taskId, String name, final int groups) throws Exception {
        Intent intent = new Intent().putExtra("taskId", taskId).putExtra("taskName", name);
        ActivityController<TaskCardDetailActivity2> task = Robolectric.buildActivity(TaskCardDetailActivity2.class, intent).setup();
        final ExpandableListView parts = task.get().findViewById(R.id.elv_task_card_detail);
        assertTrue(idleUntil(() -> parts.getExpandableListAdapter().getGroupCount() == groups, 10000));
        return task;
    }

    /**
     * The JSON here uses unquoted keys, which Gson's fromJson accepts. The TypeToken keeps the
     * generic element type so that the list holds real beans.
     */
    private static List<TaskCardDetailEntity.EntityBean.PracticeListsBean> practices(String json) {
        return new Gson().fromJson(json, new TypeToken<List<TaskCardDetailEntity.EntityBean.PracticeListsBean>>() {
        }.getType());
    }

    /**
     * Same as practices, but for the test (assess) row beans used by TestedItemAdapter.
     */
    private static List<TaskCardDetailEntity.EntityBean.AssessListsBean> assesses(String json) {
        return new Gson().fromJson(json, new TypeToken<List<TaskCardDetailEntity.EntityBean.AssessListsBean>>() {
        }.getType());
    }

    /**
     * Opens a task group's card and waits only until its adapter is set, so callers read the data
     * as first loaded.
     */
    private ExpandableListView card(int taskGroupId) throws Exception {
        Intent intent = new Intent().putExtra("taskGroupId", taskGroupId).putExtra("taskName", "");
        TaskCardActivity card = Robolectric.buildActivity(TaskCardActivity.class, intent).setup().get();
        final ExpandableListView list = card.findViewById(R.id.elv_task_card);
        assertTrue(idleUntil(() -> list.getExpandableListAdapter() != null, 10000));
        return list;
    }

    /** Takes a photo in the upload dialog just opened: the camera writes where it was asked, the screen gets RESULT_OK (with the camera's result intent) and loads again. */
    private static String takePhoto(ActivityController<? extends Activity> screen, Intent result) throws Exception {
        // Clicks take-photo in the dialog the caller just opened; the screen must then have
        // started ACTION_IMAGE_CAPTURE for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The content resolver resolves the EXTRA_OUTPUT URI the screen handed to the camera, and
        // column 0 gives the file path; the test writes three bytes there, as the camera would.
        Cursor media = screen.get().getContentResolver().query((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                null, null, null, null);
        assertTrue(media.moveToFirst());
        File photo = new File(media.getString(0));
        media.close();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Pausing before the result and resuming after follows the order of a real return from
        // another app, so the screen handles the result and then reloads.
        screen.pause();
        shadowOf(screen.get()).receiveResult(camera.intent, Activity.RESULT_OK, result);
        screen.resume();
        // Waits until the screen's loading dialog closes after the reload, then returns the bare
        // file name, which tests compare with the file-name field.
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        return photo.getName();
    }

    @Test
    public void theTaskIconListsCurrentGroupsTheMineTabAllOfThem() throws Exception {
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
        final ListView list = tasks.findViewById(R.id.lv_task);
        assertTrue(idleUntil(() -> list.getAdapter() != null, 10000));
        // The current list holds two groups: the first is in progress with 3 cards, the second is
        // new.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("新员工入职培训", text(row(list, 0), R.id.tv_task_name));
        assertEquals("3张", text(row(list, 0), R.id.tv_task_num));
        assertEquals("进行中", text(row(list, 0), R.id.btn_task_status));
        assertEquals("新任务", text(row(list, 1), R.id.btn_task_status));
        // The description button opens TaskDetailActivity2 with the group's text, and a click on
        // row 0 opens the card with taskGroupId 1.
        row(list, 1).findViewById(R.id.btn_description).performClick();
        Intent description = shadowOf(tasks).getNextStartedActivity();
        assertEquals(TaskDetailActivity2.class.getName(), description.getComponent().getClassName());
        TaskDetailActivity2 detail = Robolectric.buildActivity(TaskDetailActivity2.class, description).setup().get();
        assertEquals("学习 SQL 基础课程并参加年度考试。", text(detail.getWindow().getDecorView(), R.id.tv_description).trim());
        list.performItemClick(null, 0, 0);
        Intent card = shadowOf(tasks).getNextStartedActivity();
        assertEquals(TaskCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1, card.getIntExtra("taskGroupId", 0));

        // The all-task list waits for three rows; the third is an expired group from the year
        // before, and a click on it gives the expired toast.
        AllTaskListActivity all = Robolectric.buildActivity(AllTaskListActivity.class).setup().get();
        final ListView allList = all.findViewById(R.id.lv_task);
        assertTrue(idleUntil(() -> allList.getAdapter().getCount() == 3, 10000));
        assertEquals("上年度财务培训", text(row(allList, 2), R.id.tv_title));
        assertEquals("已过期", text(row(allList, 2), R.id.tv_status));
        allList.performItemClick(null, 2, 2);
        assertTrue(toastShown("任务已过期", 1000));
    }

    @Test
    public void theCardsLinkSignsInThenShowsEachCategorysPassesInTheirStates() throws Exception {
        // LOGIN is cleared so that the assertion after the load shows the taskcard link, with its
        // uid, token, timestamp and relationId, signed the user in.
        SharePrefUtil.putBoolean(Address.LOGIN, false);
        SharePrefUtil.commit();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("yaduo://taskcard?uid=1&token=standin-auth-1&timestamp=1500000000000&relationId=1"));
        TaskCardActivity screen = Robolectric.buildActivity(TaskCardActivity.class, link).setup().get();
        final ExpandableListView card = screen.findViewById(R.id.elv_task_card);
        assertTrue(idleUntil(() -> card.getExpandableListAdapter() != null, 10000));
        assertTrue(SharePrefUtil.getBoolean(Address.LOGIN));
        assertEquals("新员工入职培训", text(screen.getWindow().getDecorView(), R.id.tv_task_title));
        // Two categories, with the first already expanded: its first pass shows the practiced
        // marker and its second is locked, while the second category's first pass is not started.
        assertEquals(2, card.getExpandableListAdapter().getGroupCount());
        assertTrue(card.isGroupExpanded(0));
        GridView basics = passes(card, 0);
        View first = basics.getAdapter().getView(0, null, basics);
        assertEquals("编程入门", text(first, R.id.tv_task_name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_practiced).getVisibility());
        assertEquals("未解锁", text(basics.getAdapter().getView(1, null, basics), R.id.tv_task_status));
        GridView advanced = passes(card, 1);
        assertEquals("未开始", text(advanced.getAdapter().getView(0, null, advanced), R.id.tv_task_status));

        // The locked pass toasts the number of the card that must be completed first (here 1), and
        // the open pass starts the task detail for taskId 1.
        basics.performItemClick(null, 1, 1);
        assertTrue(toastShown("需要完成的任务卡序号（1)", 1000));
        basics.performItemClick(null, 0, 0);
        Intent task = shadowOf(screen).getNextStartedActivity();
        assertEquals(TaskCardDetailActivity2.class.getName(), task.getComponent().getClassName());
        assertEquals(1, task.getIntExtra("taskId", 0));
    }

    @Test
    public void aTasksCourseOpensThePlayerAndItsPaperTheExam() throws Exception {
        // Task 4 has one group holding a course and then a paper: the course opens the player with
        // courseId 13, and the paper opens the exam start with mode 1 and paperId 1.
        TaskCardDetailActivity2 task = task(4, "年度综合考试", 1).get();
        ExpandableListView parts = task.findViewById(R.id.elv_task_card_detail);
        View course = child(parts, 0, 0, null);
        assertEquals("SQL 基础", text(course, R.id.tv_learned_name));
        assertEquals("未完成", text(course, R.id.tv_learned_status));
        course.findViewById(R.id.btn_to_learn).performClick();
        Intent player = shadowOf(task).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(13, player.getIntExtra("courseId", 0));

        View paper = child(parts, 0, 1, null);
        assertEquals("去考试", text(paper, R.id.btn_exam_status));
        paper.findViewById(R.id.btn_exam_status).performClick();
        Intent exam = shadowOf(task).getNextStartedActivity();
        assertEquals(ExamBeginActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(1, exam.getIntExtra("mode", 0));
        assertEquals(1, exam.getIntExtra("paperId", 0));
    }

    @Test
    public void aPracticePhotoIsUploadedAndRecordedThenTakenBack() throws Exception {
        // Task 1 has three groups, and group 1's first child is a practice. After the photo, the
        // child is rebound into its old view to read the file name the adapter now holds.
        ActivityController<TaskCardDetailActivity2> task = task(1, "编程入门", 3);
        ExpandableListView parts = task.get().findViewById(R.id.elv_task_card_detail);
        View practice = child(parts, 1, 0, null);
        assertEquals("上传一张程序运行结果的截图", text(practice, R.id.tv_task_card_practiced_description));
        practice.findViewById(R.id.btn_practiced_add_file).performClick();
        String photo = takePhoto(task, null);
        practice = child(parts, 1, 0, practice);
        assertEquals(photo, text(practice, R.id.et_practiced_file_name));
        // Submitting uploads the file and records a check with taskDetailId 301 and applyType 1
        // (the exemption test expects 0), and the server keeps the 3 written bytes under the
        // check's fileUrl.
        practice.findViewById(R.id.btn_practiced_submit).performClick();
        assertTrue(toastShown("申请已提交，等待审核", 10000));
        assertEquals("等待审核中", text(practice, R.id.btn_practiced_status));
        Data.TaskCheck check = server.data().studyTaskChecks.get(0);
        assertEquals(301, check.taskDetailId);
        assertEquals(1, check.applyType);
        assertEquals(3, server.data().taskUploads.get(check.fileUrl).length);

        // Pause then resume reloads the task; the wait holds until the reloaded row offers cancel,
        // and cancelling removes the server's check and restores the apply button.
        task.pause().resume();
        assertTrue(idleUntil(() -> "取消申请".equals(text(child(parts, 1, 0, null), R.id.btn_practiced_submit)), 10000));
        practice = child(parts, 1, 0, null);
        assertEquals("等待审核中", text(practice, R.id.btn_practiced_status));
        practice.findViewById(R.id.btn_practiced_submit).performClick();
        assertTrue(toastShown("已取消申请", 10000));
        assertEquals("申请审核", text(practice, R.id.btn_practiced_submit));
        assertTrue(server.data().studyTaskChecks.isEmpty());
    }

    @Test
    public void anUploadThatFailsSaysSoAndRecordsNothing() throws Exception {
        ActivityController<TaskCardDetailActivity2> task = task(1, "编程入门", 3);
        ExpandableListView parts = task.get().findViewById(R.id.elv_task_card_detail);
        View practice = child(parts, 1, 0, null);
        practice.findViewById(R.id.btn_practiced_add_file).performClick();
        takePhoto(task, null);
        practice = child(parts, 1, 0, practice);
        // A single failed upload-address call gives a toast starting with "500", leaves the apply
        // button as it was and records nothing.
        server.failNext("webapp/studytaskgroup/uploadurl");
        practice.findViewById(R.id.btn_practiced_submit).performClick();
        assertTrue(idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("500"), 10000));
        assertEquals("申请审核", text(practice, R.id.btn_practiced_submit));
        assertTrue(server.data().studyTaskChecks.isEmpty());

        // This time the route answers with a failure body instead, which gives the upload-address
        // toast, and the progress dialog must be closed.
        server.route("webapp/studytaskgroup/uploadurl", r -> CampusServer.fail("暂不能上传"));
        practice.findViewById(R.id.btn_practiced_submit).performClick();
        assertTrue(toastShown("获取上传链接失败", 10000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTasksPracticeAndTestListsSayWhenTheUploadAddressIsRefused() throws Exception {
        // A bare activity hosts both adapters directly. The paths map ties position 0 to a real
        // file, so submit has something to upload, and the refused upload address must be reported
        // by both adapters.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getCacheDir(), "result.png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Map<Integer, String> paths = new HashMap<>();
        paths.put(0, file.getPath());
        server.route("webapp/studytaskgroup/uploadurl", r -> CampusServer.fail("暂不能上传"));
        FrameLayout parent = new FrameLayout(activity);

        PracticedItemAdapter practiced = new PracticedItemAdapter(activity);
        practiced.refresh(practices("[{id:301,bussinessId:1,exemption:-1}]"), paths, false, false, false);
        PracticedItemAdapter.ViewHolder practice = practiced.onCreateViewHolder(parent, 0);
        practiced.onBindViewHolder(practice, 0);
        practice.submit.performClick();
        assertTrue(toastShown("获取上传链接失败", 10000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        TestedItemAdapter tested = new TestedItemAdapter(activity);
        tested.refresh(assesses("[{id:401,bussinessId:1,exemption:-1}]"), paths, false, false, false);
        TestedItemAdapter.ViewHolder test = tested.onCreateViewHolder(parent, 0);
        tested.onBindViewHolder(test, 0);
        // Clears the toast record so the second wait cannot match the toast the practice adapter
        // left behind.
        ShadowToast.reset();
        test.submit.performClick();
        assertTrue(toastShown("获取上传链接失败", 10000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRecycledRowOrCellShowsOnlyItsOwnState() throws Exception {
        // the card's grid: a cell of a pass at its test stage, taken for a pass of two types at its first stage
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two passes: the first at stage 12 with types 10, 11 and 12, the second at stage 10 with
        // types 10 and 11. Cell 1 is bound into the view made for cell 0, so whatever was set for
        // cell 0 must be reset: the tested marker hidden and the practiced text grey 0xFF999999.
        FrameLayout frame = new FrameLayout(activity);
        List<TaskCardEntity.EntityBean.StudyTaskCategorysBean.TaskGroupPassListBean> passes = new Gson().fromJson(
                "[{taskName:'编程入门',isAuthVisit:1,exemption:-1,taskStage:12,passTypes:[10,11,12]},"
                        + "{taskName:'数据库基础',isAuthVisit:1,exemption:-1,taskStage:10,passTypes:[10,11]}]",
                new TypeToken<List<TaskCardEntity.EntityBean.StudyTaskCategorysBean.TaskGroupPassListBean>>() {
                }.getType());
        TaskCardGridViewAapter grid = new TaskCardGridViewAapter(activity, passes);
        View cell = grid.getView(1, grid.getView(0, null, frame), frame);
        assertEquals(View.GONE, cell.findViewById(R.id.tv_tested).getVisibility());
        assertEquals(0xFF999999, ((TextView) cell.findViewById(R.id.tv_practiced)).getCurrentTextColor());

        // an approved, a rejected and a waiting practice, bound in turn to one row
        String rows = "[{id:1,exemption:1,taskCheckId:7},{id:2,exemption:2,taskCheckId:8,rejectInfo:'截图不清楚'},"
                + "{id:3,exemption:0,taskCheckId:9}]";
        // refreshData replaces the loaded task with three practices: exemption 1, 2 with reject
        // info, and 0, all at task stage 11.
        ExpandableListView parts = task(1, "编程入门", 3).get().findViewById(R.id.elv_task_card_detail);
        ((TaskCardDetailAdapter) parts.getExpandableListAdapter()).refreshData(new Gson().fromJson(
                "{passTypes:[10,11,12],courseLists:[],paperLists:[],assessLists:[],studyTask:{exemption:-1,taskStage:11},"
                        + "practiceLists:" + rows + "}", TaskCardDetailEntity.EntityBean.class));
        // Children 0, 1 and 2 of group 1 are bound in turn into one view, and the final waiting
        // row must show cancel and hide the reject info left by the rejected row.
        View row = child(parts, 1, 2, child(parts, 1, 1, child(parts, 1, 0, null)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_practiced_submit).getVisibility());
        assertEquals("取消申请", text(row, R.id.btn_practiced_submit));
        assertEquals(View.GONE, row.findViewById(R.id.tv_practiced_reject_info).getVisibility());

        // The same three rows are bound in order into one holder; the test adapter binds only the
        // rejected row and then the waiting one, and reject info must not carry over in either
        // adapter.
        PracticedItemAdapter practiced = new PracticedItemAdapter(activity);
        practiced.refresh(practices(rows), new HashMap<Integer, String>(), false, false, false);
        PracticedItemAdapter.ViewHolder practice = practiced.onCreateViewHolder(frame, 0);
        for (int i = 0; i < 3; i++) {
            practiced.onBindViewHolder(practice, i);
        }
        assertEquals(View.VISIBLE, practice.submit.getVisibility());
        assertEquals(View.GONE, practice.rejectInfo.getVisibility());

        TestedItemAdapter tested = new TestedItemAdapter(activity);
        tested.refresh(assesses(rows), new HashMap<Integer, String>(), false, false, false);
        TestedItemAdapter.ViewHolder test = tested.onCreateViewHolder(frame, 0);
        tested.onBindViewHolder(test, 1);
        tested.onBindViewHolder(test, 2);
        assertEquals(View.GONE, test.rejectInfo.getVisibility());
    }

    @Test
    public void aPhotoTakenAfterATaskReloadFailedStillShowsInItsPractice() throws Exception {
        // Uses TaskCardDetailActivity. After a first load, the detail route fails and the screen
        // reloads, so it holds no fresh task data; a stored practicedPhotoPath plus
        // onActivityResult with code 1100 and RESULT_OK must still show the file name.
        Intent intent = new Intent().putExtra("taskId", 1).putExtra("taskName", "编程入门");
        final ActivityController<TaskCardDetailActivity> task = Robolectric.buildActivity(TaskCardDetailActivity.class, intent).setup();
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        server.route("webapp/studytaskgroup/toselectinfo2", r -> CampusServer.fail("任务不存在"));
        task.pause().resume();
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));

        File photo = new File(task.get().getCacheDir(), "result.png");
        SharePrefUtil.putString("practicedPhotoPath", photo.getPath());
        SharePrefUtil.commit();
        task.get().onActivityResult(1100, Activity.RESULT_OK, null);
        final View screen = task.get().getWindow().getDecorView();
        assertTrue(idleUntil(() -> "result.png".equals(text(screen, R.id.et_practiced_file_name)), 10000));
    }

    @Test
    public void theCardBroughtForwardForAnotherGroupShowsThatGroup() throws Exception {
        // The card is reused through newIntent: group 2's title replaces group 1's.
        Intent first = new Intent().putExtra("taskGroupId", 1).putExtra("taskName", "");
        ActivityController<TaskCardActivity> card = Robolectric.buildActivity(TaskCardActivity.class, first).setup();
        final View screen = card.get().getWindow().getDecorView();
        assertTrue(idleUntil(() -> "新员工入职培训".equals(text(screen, R.id.tv_task_title)), 10000));
        card.pause().newIntent(new Intent().putExtra("taskGroupId", 2).putExtra("taskName", "")).resume();
        assertTrue(idleUntil(() -> "年度综合考核".equals(text(screen, R.id.tv_task_title)), 10000));
        // the exemption screen's return carries no group: the card stays on the one shown
        card.pause().newIntent(new Intent()).resume();
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals("年度综合考核", text(screen, R.id.tv_task_title));
    }

    @Test
    public void anExemptionNeedsItsFileThenIsRecordedAndTheCardShowsIt() throws Exception {
        // The exemption button starts MianXiuActivity, and submitting without a file only toasts.
        // After a photo, returned with an empty intent instead of null, the submit records a check
        // with applyType 0 and taskDetailId 501 and goes back to the card.
        TaskCardDetailActivity2 task = task(1, "编程入门", 3).get();
        task.findViewById(R.id.btn_mian_xiu).performClick();
        Intent next = shadowOf(task).getNextStartedActivity();
        ActivityController<MianXiuActivity> mianXiu = Robolectric.buildActivity(MianXiuActivity.class, next).setup();
        View screen = mianXiu.get().getWindow().getDecorView();
        assertEquals("已有编程工作经验者可申请免修，请上传相关证明", text(screen, R.id.tv_mian_xiu_description));
        screen.findViewById(R.id.btn_mian_xiu_submit).performClick();
        assertTrue(toastShown("请选择附件", 1000));

        screen.findViewById(R.id.btn_mian_xiu_add_file).performClick();
        String photo = takePhoto(mianXiu, new Intent());
        assertEquals(photo, ((EditText) screen.findViewById(R.id.et_mian_xiu_file_name)).getText().toString());
        screen.findViewById(R.id.btn_mian_xiu_submit).performClick();
        assertTrue(toastShown("申请已提交，等待审核", 10000));
        assertEquals(TaskCardActivity.class.getName(), nextScreen(mianXiu.get(), 1000).getComponent().getClassName());
        Data.TaskCheck check = server.data().studyTaskChecks.get(0);
        assertEquals(0, check.applyType);
        assertEquals(501, check.taskDetailId);

        // A freshly loaded card for group 1 shows the first pass as under exemption review.
        GridView basics = passes(card(1), 0);
        assertEquals("免修审核中", text(basics.getAdapter().getView(0, null, basics), R.id.tv_task_status));
    }

    @Test
    public void aVideoIsUploadedWithItsClass() throws Exception {
        // Opens the video upload for task 4 and fills the title and content.
        ActivityController<UploadVideoActivity> upload = Robolectric.buildActivity(UploadVideoActivity.class,
                new Intent().putExtra("taskId", 4)).setup();
        View screen = upload.get().getWindow().getDecorView();
        ((EditText) screen.findViewById(R.id.et_video_title)).setText("消防演练记录");
        ((EditText) screen.findViewById(R.id.et_video_content)).setText("车间消防演练");
        // The classification dialog lists the first level, and clicking its first entry loads a
        // second level of two. Picking index 1 sets the chosen label on the screen.
        screen.findViewById(R.id.ll_classify).performClick();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        final ListView first = ShadowDialog.getLatestDialog().findViewById(R.id.lv_classify);
        assertEquals("安全生产", text(row(first, 0), R.id.tv_one_classify_name));
        first.performItemClick(null, 0, 0);
        final ListView second = ShadowDialog.getLatestDialog().findViewById(R.id.lv_two_classify);
        assertTrue(idleUntil(() -> second.getAdapter() != null, 10000));
        assertEquals(2, second.getAdapter().getCount());
        second.performItemClick(null, 1, 1);
        assertEquals("现场检查", text(screen, R.id.tv_have_select_classify));

        // The gallery pick returns the MediaStore URI of a 4-byte file in the cache.
        screen.findViewById(R.id.tv_select_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_from_video).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload.get()).getNextStartedActivityForResult();
        File video = new File(upload.get().getCacheDir(), "drill.mp4");
        Files.write(video.toPath(), new byte[]{4, 5, 6, 7});
        // the gallery answers the video's media address
        shadowOf(upload.get()).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(MediaStore.scanFile(upload.get().getContentResolver(), video)));
        // A refused upload address gives a toast and leaves the upload button enabled, so it can
        // be pressed again.
        server.route("webapp/myShare/uploadurl", r -> CampusServer.fail("上传服务不可用"));
        screen.findViewById(R.id.btn_upload).performClick();
        assertTrue(toastShown("获取上传链接失败", 10000));
        assertTrue(screen.findViewById(R.id.btn_upload).isEnabled());
        // The upload address now points at the test server's own fileupload path, which records
        // the video with size 4, class ids 1 and 12, and the title.
        server.route("webapp/myShare/uploadurl", r -> CampusServer.ok(server.url() + "webapp/myShare/fileupload", "获取成功"));
        screen.findViewById(R.id.btn_upload).performClick();
        assertTrue(toastShown("上传视频成功", 10000));
        assertEquals(1, server.data().shareVideos.size());
        assertEquals(4, server.data().shareVideos.get(0).get("size").getAsInt());
        assertEquals(12, server.data().shareVideos.get(0).get("classifyTwo").getAsInt());
        assertEquals(1, server.data().shareVideos.get(0).get("classifyOne").getAsInt());
        assertEquals("消防演练记录", server.data().shareVideos.get(0).get("title").getAsString());
    }
}
