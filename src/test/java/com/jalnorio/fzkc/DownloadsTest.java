/*
 * Drives the downloads tab end to end. The tests start downloads from course pages and shared
 * resources, wait until their DownloadFileInfo records are completed, then read the
 * ExpandableListView adapters to check grouping, opening, pause and resume, deletion and storage.
 * The cdnRate value in server.db slows one download so it can be paused, and is reset to 0 so that
 * download can finish. coursePage, downloadVideo and downloadShared are static and take an
 * AppTestBase so other test classes can share them. tap and clickChild only idle the main looper.
 */
package com.jalnorio.fzkc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The downloads tab (downloaded and downloading, open, pause and resume, delete, storage), from the app's start. */
public class DownloadsTest extends AppTestBase {

    @Test
    @Config(qualifiers = "w800dp-h1280dp") // the course page lays out its lists as OldCourseTest has it
    public void downloadsAreGroupedByCourseOpenedPausedResumedAndDeleted() throws Exception {
        Activity main = login(USER, PASSWORD);
        // 32 GiB data partition with 12.5 GiB free (4 KiB blocks)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8388608, 3276800, 3276800);
        // on the math course's page its video, then a file of its materials; a shared resource
        Activity course = coursePage(this, main, "crs-math-01", "方程的概念");
        downloadVideo(this, course, "方程入门视频");
        clickText(course, "课后练习资料");
        clickText(course, "课后练习.txt");
        click(main, R.id.myCourse);
        downloadShared(main, 1);
        // All three downloads must be complete before the slow one starts and the tab is read.
        finished("cw-m-video", "f-doc-practice", "tr-2");

        // and a slow one (another shared resource), still running
        server.db.put("cdnRate", 20);
        downloadShared(main, 9);
        waitFor("the slow download", () -> info("tr-6") != null && info("tr-6").getDownloadedSizeLong() > 0);
        DownloadFileInfo running = info("tr-6");

        tap(main, R.id.tab_download);
        ExpandableListView done = view(main, R.id.download_lv);
        // Course downloads group under the course name. The shared resource forms its own group,
        // headed by its file name.
        assertEquals(Arrays.asList("一元一次方程", "方程入门视频.mp4 " + size("f-video-math"), "课后练习.txt " + size("f-doc-practice"),
                "family.png", "family.png " + size("f-img-eng")), rows(done));
        // The storage line is worked out from the registered StatFs figures.
        assertEquals("已用20.0G    可用12.0G", text(main, R.id.free_space));

        // pause the running one in the downloading tab, resume it
        tap(main, R.id.downloading_tv);
        ExpandableListView downloading = view(main, R.id.downloading_lv);
        assertEquals("春·插图.png", rows(downloading).get(0));
        // Tapping a running child pauses it; tapping it again resumes it, as the toasts confirm.
        clickChild(downloading, 0, 0);
        assertEquals("暂停下载", toast());
        waitFor("the pause", () -> running.getStatus() == DownloadFileInfo.STATUS_PAUSED);
        // The delay is removed before resuming, so the rest of the download completes quickly.
        server.db.put("cdnRate", 0);
        clickChild(downloading, 0, 0);
        assertEquals("继续下载", toast());
        waitFor("the rest", () -> running.getStatus() == DownloadFileInfo.STATUS_COMPLETED);
        assertArrayEquals(StubServer.bytes(server.find("files", "uniqueId", "f-img-chn")), Files.readAllBytes(new File(running.getFilePath()).toPath()));

        // a material opens from sourse_download, the rest from download_file
        click(main, R.id.downloaded_tv);
        // The finished slow download adds a third group.
        assertEquals(3, done.getExpandableListAdapter().getGroupCount());
        clickChild(done, 0, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OpenFileActivity.class.getName(), open.getComponent().getClassName());
        // Only course materials carry sourse_file, and the doc activity then shows the stored
        // text.
        assertTrue(open.getBooleanExtra("sourse_file", false));
        Activity doc = start(open);
        assertEquals(new String(StubServer.bytes(server.find("files", "uniqueId", "f-doc-practice")), "UTF-8"), text(doc, R.id.text));
        clickChild(done, 1, 0);
        open = shadowOf(main).getNextStartedActivity();
        assertEquals("family.png", open.getStringExtra("url"));
        // The shared resource opens with just its file name as url, without the sourse_file extra.
        assertFalse(open.hasExtra("sourse_file"));

        // edit, select all, delete after the confirmation
        click(main, R.id.edit);
        assertEquals("完成", text(main, R.id.edit));
        click(main, R.id.all_selete);
        assertEquals("全不选", text(main, R.id.all_selete));
        // Select all checks rows in every group, including the last one.
        CheckBox box = (CheckBox) child(done, 2, 0).findViewById(R.id.cb_title);
        assertTrue(box.getVisibility() == View.VISIBLE && box.isChecked());
        List<String> paths = new ArrayList<>();
        // Paths are collected before deleting, because info returns null once the records are
        // gone.
        for (String id : new String[]{"cw-m-video", "f-doc-practice", "tr-2", "tr-6"}) {
            paths.add(info(id).getFilePath());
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
        assertNull(info("cw-m-video"));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp") // the course page lays out its lists as OldCourseTest has it
    public void aCourseWithNoFilesLeavesCourseDaoUnlessItCameFromAResourceDownload() throws Exception {
        Activity main = login(USER, PASSWORD);
        // the physics document, the math video (course pages), a shared resource
        coursePage(this, main, "crs-phy-02", "反射现象", "光的反射讲义");
        downloadVideo(this, coursePage(this, main, "crs-math-01", "方程的概念"), "方程入门视频");
        click(main, R.id.myCourse);
        downloadShared(main, 2);
        finished("cw-p-doc", "cw-m-video", "tr-1");

        click(main, R.id.tab_download);
        ExpandableListView done = view(main, R.id.download_lv);
        assertEquals(Arrays.asList("光的反射", "光的反射讲义.pdf " + size("f-doc-phy"), "一元一次方程", "方程入门视频.mp4 " + size("f-video-math"),
                "方程学习讲义.txt", "方程学习讲义.txt " + size("f-doc-math")), rows(done));
        // the physics document and the shared resource are deleted here: their courses keep no file
        click(main, R.id.edit);
        child(done, 0, 0).findViewById(R.id.cb_title).performClick();
        child(done, 2, 0).findViewById(R.id.cb_title).performClick();
        click(main, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        settle();
        CourseDao dao = new CourseDao(main);
        // Deleting the files does not remove the course's CourseDao row at once.
        assertNotNull(dao.find("crs-phy-02", "u-zhangsan"));

        // the tab loaded again drops the course left without files, not the resource
        click(main, R.id.downloaded_tv);
        assertEquals(Arrays.asList("一元一次方程", "方程入门视频.mp4 " + size("f-video-math")), rows(done));
        assertNull(dao.find("crs-phy-02", "u-zhangsan"));
        assertNotNull(dao.find("tr-1", "u-zhangsan"));
        assertNotNull(dao.find("crs-math-01", "u-zhangsan"));
    }

    // ------------------------------------------------------------ helpers (the three download ones also used by HomeTest)

    /** Follows the teacher's push into the course page (as OldCourseTest does) and taps the shown texts in turn. */
    static Activity coursePage(AppTestBase t, Activity main, String courseId, String... taps) throws Exception {
        main.sendBroadcast(new Intent("screen.receiver.action").putExtra("courseId", courseId).putExtra("pageId", "2"));
        t.settle();
        Activity course = t.next(main);
        for (String text : taps) {
            t.clickText(course, text);
        }
        return course;
    }

    /** Taps the download button of the course page's video row with the title, and waits. */
    static void downloadVideo(AppTestBase t, Activity course, String title) {
        View v = findText(course.getWindow().getDecorView(), title);
        assertNotNull("no video " + title, v);
        // Climbs the parents until one holds a download_state view. If no ancestor has one, the
        // loop ends on a non-View parent and fails.
        while (v.findViewById(R.id.download_state) == null) {
            v = (View) v.getParent();
        }
        assertTrue(v.findViewById(R.id.download_state).performClick());
        t.settle();
    }

    /** Taps the download button in the "更多" part of the shared resource's row (as ShareTest does); doesn't wait for it. */
    static void downloadShared(Activity main, int position) {
        // The position counts rows in the shared resource list, and the download button sits in
        // that row's expanded 更多 part.
        assertTrue(ShareTest.more(ShareTest.row(ShareTest.list(main), position)).findViewById(R.id.down_img).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void finished(String... resIds) {
        for (String id : resIds) {
            // Each id is awaited in turn until it exists and is completed.
            waitFor(id, () -> info(id) != null && info(id).getStatus() == DownloadFileInfo.STATUS_COMPLETED);
        }
    }


    /** A seeded file's size as the rows show it. */
    private String size(String fileId) {
        // Rows show the size in bytes followed by B, so the expected text is built from the seeded
        // bytes.
        return StubServer.bytes(server.find("files", "uniqueId", fileId)).length + "B";
    }

    /** Each group's course name, then its files as "name size". */
    private static List<String> rows(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        // A tab with no adapter gives an empty list rather than failing.
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            // Group and child views are built fresh from the adapter, so their texts can be read
            // without a layout pass.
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
        // performItemClick needs the flat list position, so the group and child pair is packed and
        // then converted.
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
