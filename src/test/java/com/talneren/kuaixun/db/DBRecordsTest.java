/*
 * Exercises the two SQLite helpers through the calls the app's screens make, each built on the
 * application context Robolectric provides: DBExamUtil for exam drafts keyed by paper id and
 * DBDownloadUtil for download rows. The draft test replays an update-or-insert save followed by a
 * delete; the download test updates and deletes by title, then by the id add() returns, reading
 * back through findData().
 */
package com.talneren.kuaixun.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.talneren.kuaixun.AppTestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The exam drafts (t_exam) and the download rows (t_downloadinfo) kept between runs of the app. */
public class DBRecordsTest extends AppTestSupport {

    /** ExamBeginActivity.saveDraft: the paper's row is updated if there is one, else added. */
    private static void saveDraft(DBExamUtil exams, int paperId, String answer, String time) {
        // hasThisExam returns a cursor over the paper's rows; its count picks update or insert,
        // and the cursor is closed on both branches.
        Cursor cursor = exams.hasThisExam(paperId);
        if (cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            values.put("answer", answer);
            values.put("time", time);
            exams.updateValue(values, new String[]{"" + paperId});
        } else {
            exams.add(paperId, answer, time);
        }
        cursor.close();
    }

    private static int count(Cursor cursor) {
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    @Test
    public void anExamDraftIsKeptOncePerPaperUntilTheAnswersAreHandedIn() {
        DBExamUtil exams = new DBExamUtil(RuntimeEnvironment.getApplication());
        saveDraft(exams, 7, "[{\"userAnswer\":\"A\"}]", "30");
        // The second save for paper 7 finds its row and updates it, so the paper keeps one row
        // holding the later answer B and time 95.
        saveDraft(exams, 7, "[{\"userAnswer\":\"B\"}]", "95");
        saveDraft(exams, 8, "[]", "10");

        Cursor cursor = exams.hasThisExam(7);
        assertEquals(1, cursor.getCount());
        // moveToNext puts the cursor on its only row before values are read.
        cursor.moveToNext();
        assertEquals("[{\"userAnswer\":\"B\"}]", cursor.getString(cursor.getColumnIndex("answer")));
        assertEquals("95", cursor.getString(cursor.getColumnIndex("time")));
        cursor.close();

        // AnswerCardActivity once the paper is handed in
        exams.deleteValue(new String[]{"7"});

        assertEquals(0, count(exams.hasThisExam(7)));
        assertEquals(1, count(exams.hasThisExam(8)));
        // findData lists every draft; only paper 8's is left.
        assertEquals(1, exams.findData().size());
    }

    @Test
    public void downloadRowsAreUpdatedAndRemovedByTitleAndById() {
        DBDownloadUtil downloads = new DBDownloadUtil(RuntimeEnvironment.getApplication());
        downloads.add("v1", "第一课", 10, "10%", 1, 1, "/sdcard/1.mp4", 3, 4, "CC");
        // add returns the new row's id, used by delete() at the end.
        int second = downloads.add("v2", "第二课", 0, "0%", 1, 1, "/sdcard/2.mp4", 3, 5, "CC");

        // DownloadServices reporting progress
        ContentValues progress = new ContentValues();
        progress.put("progress", 60);
        progress.put("progressText", "60%");
        // Rows are matched by title, so only 第一课 gets progress 60 and the other keeps 0.
        downloads.updateValue(progress, new String[]{"第一课"});

        List<Map<String, Object>> rows = downloads.findData();
        assertEquals(2, rows.size());
        for (Map<String, Object> row : rows) {
            assertEquals(row.get("title").equals("第一课") ? 60 : 0, row.get("progress"));
        }

        // DownloadActivity deleting a finished download
        downloads.deleteValue(new String[]{"第一课"});
        rows = downloads.findData();
        assertEquals(1, rows.size());
        assertEquals("v2", rows.get(0).get("videoId"));
        // findData returns typed values, so kPointId compares equal to the integer 5.
        assertEquals(5, rows.get(0).get("kPointId"));

        downloads.delete(second);
        // With no rows left findData returns null, not an empty list.
        assertNull(downloads.findData());
    }
}
