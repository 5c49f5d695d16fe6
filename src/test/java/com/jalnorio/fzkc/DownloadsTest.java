package com.jalnorio.fzkc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalnorio.fzkc.activity.OpenFileActivity;
import com.jalnorio.fzkc.dao.CourseDao;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.filedownloader.FileDownloader;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Job 68: the downloads tab (downloaded and downloading, open, pause and resume, delete, storage), from the app's start. */
public class DownloadsTest extends AppTestBase {

    private static final String COURSE_DIR = "/download_file", SOURCE_DIR = "/sourse_download";

    @Test
    public void downloadsAreGroupedByCourseOpenedPausedResumedAndDeleted() throws Exception {
        Activity main = login(USER, PASSWORD);
        // 32 GiB data partition with 12.5 GiB free (4 KiB blocks)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8388608, 3276800, 3276800);
        // a material of the math course (old course page), a video of it (course page), a shared resource
        download(SOURCE_DIR, "cw-m-doc", "f-doc-math", "方程学习讲义.txt", "crs-math-01", "一元一次方程", 0);
        download(COURSE_DIR, "cw-m-video", "f-video-math", "方程入门视频.mp4", "crs-math-01", "一元一次方程", 0);
        download(COURSE_DIR, "tr-2", "f-doc-practice", "课后练习.txt", "tr-2", "课后练习.txt", 6);
        finished("cw-m-doc", "cw-m-video", "tr-2");

        // and a slow one, still running
        server.db.put("cdnRate", 20);
        download(COURSE_DIR, "cw-c-text", "f-img-chn", "spring.png", "crs-chn-01", "春", 0);
        DownloadFileInfo running = FileDownloader.getDownloadFileById("cw-c-text");
        waitFor("the slow download", () -> running.getDownloadedSizeLong() > 0);

        tap(main, R.id.tab_download);
        ExpandableListView done = view(main, R.id.download_lv);
        assertEquals(Arrays.asList("一元一次方程", "方程学习讲义.txt " + size("f-doc-math"), "方程入门视频.mp4 " + size("f-video-math"),
                "课后练习.txt", "课后练习.txt " + size("f-doc-practice")), rows(done));
        assertEquals("已用20.0G    可用12.0G", text(main, R.id.free_space));

        // pause the running one in the downloading tab, resume it
        tap(main, R.id.downloading_tv);
        ExpandableListView downloading = view(main, R.id.downloading_lv);
        assertEquals("春", rows(downloading).get(0));
        clickChild(downloading, 0, 0);
        assertEquals("暂停下载", toast());
        waitFor("the pause", () -> running.getStatus() == DownloadFileInfo.STATUS_PAUSED);
        server.db.put("cdnRate", 0);
        clickChild(downloading, 0, 0);
        assertEquals("继续下载", toast());
        waitFor("the rest", () -> running.getStatus() == DownloadFileInfo.STATUS_COMPLETED);
        assertArrayEquals(StubServer.bytes(server.find("files", "uniqueId", "f-img-chn")), Files.readAllBytes(new File(running.getFilePath()).toPath()));

        // a material opens from sourse_download, the rest from download_file
        click(main, R.id.downloaded_tv);
        assertEquals(3, done.getExpandableListAdapter().getGroupCount());
        clickChild(done, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenFileActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("sourse_file", false));
        Activity doc = start(open);
        assertEquals(new String(StubServer.bytes(server.find("files", "uniqueId", "f-doc-math")), "UTF-8"), text(doc, R.id.text));
        clickChild(done, 1, 0);
        open = shadowOf(main).getNextStartedActivity();
        assertEquals("课后练习.txt", open.getStringExtra("url"));
        assertFalse(open.hasExtra("sourse_file"));

        // edit, select all, delete after the confirmation
        click(main, R.id.edit);
        assertEquals("完成", text(main, R.id.edit));
        click(main, R.id.all_selete);
        assertEquals("全不选", text(main, R.id.all_selete));
        CheckBox box = (CheckBox) child(done, 2, 0).findViewById(R.id.cb_title);
        assertTrue(box.getVisibility() == View.VISIBLE && box.isChecked());
        List<String> paths = new ArrayList<>();
        for (String id : new String[]{"cw-m-doc", "cw-m-video", "tr-2", "cw-c-text"}) {
            paths.add(FileDownloader.getDownloadFileById(id).getFilePath());
        }
        click(main, R.id.delete);
        assertEquals("确定要删除所选中的文件?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        settle();

        assertEquals(0, done.getExpandableListAdapter().getGroupCount());
        assertTrue(view(main, R.id.iv_no_task).isShown());
        assertEquals("编辑", text(main, R.id.edit));
        for (String path : paths) {
            assertFalse(path, new File(path).exists());
        }
        assertNull(FileDownloader.getDownloadFileById("cw-m-video"));
    }

    @Test
    public void aCourseWithNoFilesLeavesCourseDaoUnlessItCameFromAResourceDownload() throws Exception {
        Activity main = login(USER, PASSWORD);
        CourseDao dao = new CourseDao(main);
        row(dao, "crs-eng-01", "Unit 1 My Family", 0);
        row(dao, "tr-3", "方程入门视频.mp4", 6);
        download(COURSE_DIR, "cw-m-doc", "f-doc-math", "方程学习讲义.txt", "crs-math-01", "一元一次方程", 0);
        finished("cw-m-doc");

        click(main, R.id.tab_download);
        assertEquals(Arrays.asList("一元一次方程", "方程学习讲义.txt " + size("f-doc-math")), rows(view(main, R.id.download_lv)));
        assertNull(dao.find("crs-eng-01", "u-zhangsan"));
        assertNotNull(dao.find("tr-3", "u-zhangsan"));
        assertNotNull(dao.find("crs-math-01", "u-zhangsan"));
    }

    // ------------------------------------------------------------ helpers

    /**
     * What the course pages and the shared resources do on "download": a downloader task for the file
     * (resource id, course name) and the course's CourseDao row once (integral 6 for a shared resource).
     */
    private void download(String dir, String resId, String metaId, String name, String courseId, String courseName, double integral) {
        String user = MyApplication.getUser_2().getUniqueId();
        FileDownloader.createAndStart(BaseUtil.getCloudTokenYunPanUrlByMetaId(metaId),
                Environment.getExternalStorageDirectory().getPath() + dir, name, resId, courseName, user);
        CourseDao dao = new CourseDao(MyApplication.getInstance());
        if (dao.find(courseId, user) == null) {
            row(dao, courseId, courseName, integral);
        }
    }

    private void finished(String... resIds) {
        for (String id : resIds) {
            waitFor(id, () -> FileDownloader.getDownloadFileById(id).getStatus() == DownloadFileInfo.STATUS_COMPLETED);
        }
    }

    private static void row(CourseDao dao, String courseId, String courseName, double integral) {
        ContentValues cv = new ContentValues();
        cv.put("uniqueId", courseId);
        cv.put("courseName", courseName);
        cv.put("subjectName", "");
        cv.put("subjectId", "");
        cv.put("classId", "");
        cv.put("teacherName", "");
        cv.put("integral", integral);
        cv.put("userId", MyApplication.getUser_2().getUniqueId());
        dao.save(cv);
    }

    /** A seeded file's size as the rows show it. */
    private String size(String fileId) {
        return StubServer.bytes(server.find("files", "uniqueId", fileId)).length + "B";
    }

    /** Each group's course name, then its files as "name size". */
    private static List<String> rows(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            rows.add(((TextView) a.getGroupView(g, true, null, list).findViewById(R.id.first_title)).getText().toString());
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                View row = child(list, g, c);
                rows.add(((TextView) row.findViewById(R.id.second_title)).getText() + " "
                        + ((TextView) row.findViewById(R.id.size)).getText());
            }
        }
        return rows;
    }

    private static View child(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static void clickChild(ExpandableListView list, int group, int child) {
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(child(list, group, child), flat, child);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks without waiting for the stand-in (a slow download may be running). */
    private static void tap(Activity a, int id) {
        assertTrue(view(a, id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }
}
