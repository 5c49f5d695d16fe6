/*
 * Drives the app from login through the list of resources shared with the user, and checks paging,
 * remarks, messages, star ratings, collecting and downloading against the stub server. Each test
 * starts with openShares and reads rows by binding them straight from the list's unwrapped
 * adapter, so each read shows the current data. Steps that reach the server are followed by
 * settle() before anything is checked. Most checks look both at the screen and at the user's own
 * entry under "byStudent" in the share record, which mine() returns, so the user's data is kept
 * apart from a classmate's.
 */
package com.jalnorio.fzkc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.dao.CourseDao;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.view.RatingBarNet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** The resources teachers shared with me ("我的课程"), from the app's start. */
public class ShareTest extends AppTestBase {

    @Test
    public void sharedResourcesShowTenAPageAndPullingUpLoadsTheRest() throws Exception {
        Activity main = openShares();
        ListView list = list(main);
        // The count comes from the unwrapped adapter, so the pull-to-refresh header is not
        // counted: the first page holds exactly ten shares.
        assertEquals(10, adapter(list).getCount());
        // more() opens the row's hidden part so that its remark, message and star views are bound
        // and can be checked.
        View first = more(row(list, 0));
        assertEquals("方程入门视频.mp4", text(first, R.id.fileName));
        // The description joins sender, size and time with " | ". The zero size shows as "0.0 MB".
        assertEquals("发送人 : 王丽 | 0.0 MB | 2024-09-10 12:00", text(first, R.id.descrice));
        // a classmate's remark, message, stars and collection on the same resource are not mine
        assertEquals(View.GONE, first.findViewById(R.id.remarkContent).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.leaveMsg_content).getVisibility());
        // The commit button stays visible because this user has given no stars yet, even though a
        // classmate has.
        assertEquals(View.VISIBLE, first.findViewById(R.id.commit_star).getVisibility());
        assertEquals(R.drawable.favorite_gray, drawable(first, R.id.collect));

        PullToRefreshListView lv = view(main, R.id.lv);
        // pull(false) pulls from the end of the list, which asks for the next page.
        lv.pull(false);
        settle();
        // The second page adds the last two shares: 10 + 2 = 12.
        assertEquals(12, adapter(list).getCount());
        assertEquals("课后练习.txt", text(row(list, 11), R.id.fileName));
        // no third page: the footer is let go and the list stays
        assertTrue(lv.pull(false));
        settle();
        // A later pull is still accepted, and the count stays at 12.
        assertTrue(lv.pull(false));
        assertEquals(12, adapter(list).getCount());
    }

    @Test
    public void remarkIsAddedThroughThePopupAndRemovedWithItsDeleteButton() throws Exception {
        Activity main = openShares();
        // Row 1 is share sh-2. The helper opens the remark popup, checks its title, types the text
        // and confirms.
        popup(main, row(list(main), 1), R.id.remark_tv, "添加备注", "周五复习");
        assertEquals("备注成功", toast());
        // The remark is stored on the server under the key "mark" in this user's entry.
        assertEquals("周五复习", mine("sh-2").getString("mark"));
        assertEquals("备注 :周五复习", text(row(list(main), 1), R.id.remarkContent));

        // Opening the tab again builds a new list, and the remark must still show in it.
        click(main, R.id.myCourse);
        View row = more(row(list(main), 1));
        assertEquals("备注 :周五复习", text(row, R.id.remarkContent));
        assertEquals(View.VISIBLE, row.findViewById(R.id.remarkContent).getVisibility());
        row.findViewById(R.id.remark_del).performClick();
        settle();
        assertEquals("删除备注成功", toast());
        // Deleting drops the "mark" key entirely rather than leaving it empty.
        assertFalse(mine("sh-2").containsKey("mark"));
        // With the remark gone, the row offers its add-remark button again.
        assertEquals(View.VISIBLE, row(list(main), 1).findViewById(R.id.remark_tv).getVisibility());
    }

    @Test
    public void messageIsLeftAndAnEmptyMessageRemovesIt() throws Exception {
        Activity main = openShares();
        // Row 0 is share sh-3.
        popup(main, row(list(main), 0), R.id.leaveMsg_tv, "添加留言", "请问有字幕吗");
        assertEquals("留言成功", toast());
        assertEquals("请问有字幕吗", mine("sh-3").getString("message"));
        // the classmate's message stays theirs
        assertEquals("视频很清楚", server.find("shares", "uniqueId", "sh-3").getJSONObject("byStudent").getJSONObject("u-lisi").getString("message"));

        click(main, R.id.myCourse);
        View row = more(row(list(main), 0));
        assertEquals("留言 :请问有字幕吗", text(row, R.id.leaveMsg_content));
        // Confirming an empty text in the same popup removes the message instead of saving it.
        popup(main, row, R.id.leaveMsg_tv, "添加留言", "");
        assertEquals("删除留言", toast());
        assertFalse(mine("sh-3").containsKey("message"));
        assertEquals(View.GONE, row(list(main), 0).findViewById(R.id.leaveMsg_content).getVisibility());
    }

    @Test
    public void starsAreGivenOnceAndThenLocked() throws Exception {
        Activity main = openShares();
        View row = more(row(list(main), 2));
        // measure(0, 0) passes UNSPECIFIED specs, so the bar reports its own width before the
        // touch position is worked out from it.
        RatingBarNet star = (RatingBarNet) row.findViewById(R.id.star);
        star.measure(0, 0);
        // A touch at 70% of the bar's width ends up on the server as 4 stars for share sh-1 (row
        // 2).
        touch(star, star.getMeasuredWidth() * 0.7f);
        row.findViewById(R.id.commit_star).performClick();
        settle();
        assertEquals(4, mine("sh-1").getIntValue("remark"));
        assertEquals(View.GONE, row(list(main), 2).findViewById(R.id.commit_star).getVisibility());

        // the next list has my stars: the row offers no second rating
        click(main, R.id.myCourse);
        assertEquals(View.GONE, more(row(list(main), 2)).findViewById(R.id.commit_star).getVisibility());
    }

    @Test
    public void collectedResourcesShowInTheCoursewareTabAndUncollectingThereRemovesThem() throws Exception {
        Activity main = openShares();
        row(list(main), 1).findViewById(R.id.collect).performClick();
        settle();
        assertEquals("收藏成功", toast());
        // Collecting sets "collection" to 1 in this user's entry for sh-2.
        assertEquals(1, mine("sh-2").getIntValue("collection"));
        assertEquals(R.drawable.favorite_green, drawable(row(list(main), 1), R.id.collect));

        click(main, R.id.tab_error);
        click(main, R.id.courseCollect);
        ListView collected = ((PullToRefreshListView) view(main, R.id.error_list)).getRefreshableView();
        // The courseware tab's collected list holds only the one share collected above.
        assertEquals(1, adapter(collected).getCount());
        View row = row(collected, 0);
        assertEquals("family.png", text(row, R.id.fileName));
        row.findViewById(R.id.collect).performClick();
        settle();
        // Uncollecting from this tab sets the flag back to 0 and removes the row from the list at
        // once.
        assertEquals(0, mine("sh-2").getIntValue("collection"));
        assertEquals(0, adapter(collected).getCount());
    }

    @Test
    public void downloadShowsProgressThenTheFinishedFileAndKeepsACourseRow() throws Exception {
        Activity main = openShares();
        // cdnRate is set on the stub server before the download starts, and the checks below then
        // find the download still running, with its downloading icon.
        server.db.put("cdnRate", 40);
        ListView list = list(main);
        more(row(list, 0)).findViewById(R.id.down_img).performClick();
        assertEquals("开始下载", toast());
        // Row 0's resource is tr-3. The wait ends once its download record exists and holds some
        // bytes.
        waitFor("the download to start", () -> info("tr-3") != null && info("tr-3").getDownloadedSizeLong() > 0);
        assertEquals(R.drawable.downloading, drawable(row(list, 0), R.id.down_img));
        // Starting the download also writes a local course row for tr-3 and this user, with the
        // resource's name and an integral of 6.
        MyCourseVO course = new CourseDao(main).find("tr-3", "u-zhangsan");
        assertEquals("方程入门视频.mp4", course.getCourse_name());
        assertEquals(6.0, course.getIntegral(), 0);
        // The share's download counter on the server reads 4 once this download has started.
        assertEquals(4, server.find("shares", "uniqueId", "sh-3").getIntValue("downloads"));

        waitFor("the download to finish", () -> info("tr-3").getStatus() == DownloadFileInfo.STATUS_COMPLETED);
        settle();
        View row = row(list, 0);
        assertEquals(R.drawable.downloaded, drawable(row, R.id.down_img));
        byte[] expected = StubServer.bytes(server.find("files", "uniqueId", "f-video-math"));
        // The finished file must match, byte for byte, what the stub server serves for
        // f-video-math.
        assertArrayEquals(expected, Files.readAllBytes(new File(info("tr-3").getFilePath()).toPath()));
        row.findViewById(R.id.down_img).performClick();
        assertEquals("文件已下载", toast());
        // the row's view, reused for a file not downloaded, shows that file's state
        assertEquals(R.drawable.undownload, drawable(adapter(list).getView(1, row, list), R.id.down_img));
    }

    @Test
    public void aDownloadedFileRemovedFromTheDeviceIsDroppedAndCanBeFetchedAgain() throws Exception {
        Activity main = openShares();
        ListView list = list(main);
        // No cdnRate is set here, so the download is already complete when settle() returns.
        more(row(list, 1)).findViewById(R.id.down_img).performClick();
        settle();
        File file = new File(info("tr-2").getFilePath());
        assertEquals(DownloadFileInfo.STATUS_COMPLETED, info("tr-2").getStatus());
        assertTrue(file.delete());

        // shown again: the record of the missing file is deleted
        row(list, 1);
        assertNull(info("tr-2"));
        // Tapping again fetches the file anew into the same path.
        row(list, 1).findViewById(R.id.down_img).performClick();
        settle();
        assertEquals(DownloadFileInfo.STATUS_COMPLETED, info("tr-2").getStatus());
        assertArrayEquals(StubServer.bytes(server.find("files", "uniqueId", "f-img-eng")), Files.readAllBytes(file.toPath()));
        // Both fetches count, so the share's downloads reach 2.
        assertEquals(2, server.find("shares", "uniqueId", "sh-2").getIntValue("downloads"));
        // Fetching twice still leaves only one course row in the local database.
        assertEquals(1, new CourseDao(main).find().size());
    }

    @Test
    public void aDownloadPausedInTheDownloadsTabResumesFromWhereItStopped() throws Exception {
        Activity main = openShares();
        server.db.put("cdnRate", 40);
        more(row(list(main), 2)).findViewById(R.id.down_img).performClick();
        // Row 2's resource is tr-1. cdnRate keeps it running so that it can be paused partway.
        waitFor("the download to run", () -> info("tr-1") != null && info("tr-1").getDownloadedSizeLong() > 0);
        DownloadFileInfo info = info("tr-1");

        // (while the slow file runs, settle() would wait for it: these screens ask the server nothing)
        tap(main, R.id.tab_download);
        tap(main, R.id.downloading_tv);
        ExpandableListView downloading = view(main, R.id.downloading_lv);
        // The first child in the downloading list is the running file, and clicking it pauses it.
        View child = clickChild(downloading);
        assertEquals("暂停下载", toast());
        waitFor("the pause", () -> info.getStatus() == DownloadFileInfo.STATUS_PAUSED);
        long paused = info.getDownloadedSizeLong();
        byte[] expected = StubServer.bytes(server.find("files", "uniqueId", "f-doc-math"));
        assertTrue(paused > 0 && paused < expected.length);
        // The file on disk is exactly as long as the recorded downloaded size, and that size is
        // where the resume must start.
        assertEquals(paused, new File(info.getFilePath()).length());
        assertTrue(((TextView) child.findViewById(R.id.size)).getText().toString().contains("/"));

        // the server's copy changes meanwhile: a resumed download keeps what it has and asks for the rest only
        byte[] now;
        // The edit and the byte snapshot of the new copy are both made while holding the server
        // object's monitor.
        synchronized (server) {
            JSONObject file = server.find("files", "uniqueId", "f-doc-math");
            file.put("text", file.getString("text").replace("一", "壹").replace("方程", "等式"));
            now = StubServer.bytes(file);
        }
        // The expected file keeps the old bytes before the paused offset and takes the new copy's
        // bytes after it. For example, if 100 of 300 bytes were paused, bytes 0–99 stay old and
        // bytes 100–299 come from the new copy.
        System.arraycopy(now, (int) paused, expected, (int) paused, expected.length - (int) paused);
        // Clicking the same child again resumes the download.
        clickChild(downloading);
        assertEquals("继续下载", toast());
        waitFor("the download to finish", () -> info.getStatus() == DownloadFileInfo.STATUS_COMPLETED);
        assertArrayEquals(expected, Files.readAllBytes(new File(info.getFilePath()).toPath()));
    }

    // ------------------------------------------------------------ helpers

    private Activity openShares() throws Exception {
        // Logs in, then opens the shared-resources tab.
        Activity main = login(USER, PASSWORD);
        click(main, R.id.myCourse);
        return main;
    }

    static ListView list(Activity main) {
        // The pull-to-refresh widget wraps a plain ListView, and all row checks go through that
        // inner view.
        return ((PullToRefreshListView) view(main, R.id.lv)).getRefreshableView();
    }

    /** The list's own adapter (under the pull-to-refresh header). */
    private static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // The list wraps its adapter in a HeaderViewListAdapter once headers or footers are added.
        // Unwrapping it makes position 0 the first share.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The row at position as the list's adapter binds it. */
    static View row(ListView list, int position) {
        // With a null convertView each call inflates and binds a new view. Binding a downloaded
        // row is also where a missing file's record gets dropped, as one test relies on.
        return adapter(list).getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the row's "更多" part (kept in its bean, so the next binding shows it too). */
    static View more(View row) {
        // The row is clicked only while first_line is hidden, so a row that is already open is not
        // clicked again.
        if (row.findViewById(R.id.first_line).getVisibility() != View.VISIBLE) {
            row.findViewById(R.id.more_tv).performClick();
        }
        return row;
    }

    /** Clicks the row's button, checks the shared popup's title, types the text and confirms. */
    private void popup(Activity main, View row, int button, String title, String text) {
        more(row).findViewById(button).performClick();
        // Robolectric's application shadow returns the popup window shown most recently.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals(title, ((TextView) content.findViewById(R.id.headName)).getText().toString());
        ((EditText) content.findViewById(R.id.msg)).setText(text);
        content.findViewById(R.id.comfirm).performClick();
        // Confirming must close the popup before the server result is awaited.
        assertFalse(popup.isShowing());
        settle();
    }

    private static void touch(View v, float x) {
        // Sends a down and then an up event at the same x, with y = 5, both timed at 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static int drawable(View row, int id) {
        // The shadow gives the resource id the drawable was created from, so it can be compared
        // with R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void tap(Activity a, int id) {
        assertTrue(view(a, id).performClick());
        // Runs only the main looper's pending tasks instead of calling settle(), for the reason
        // given in the test comment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the first child row of the first group; answers the row as bound. */
    private View clickChild(ExpandableListView elv) {
        ExpandableListAdapter a = elv.getExpandableListAdapter();
        // The child view is bound as the last child, with no view to reuse.
        View child = a.getChildView(0, 0, true, null, elv);
        // In flat positions, group 0's header is at 0 and its first child at 1, so this clicks
        // that child.
        elv.performItemClick(child, 1, a.getChildId(0, 0));
        settle();
        return child;
    }


    private JSONObject mine(String shareId) {
        JSONObject by = server.find("shares", "uniqueId", shareId).getJSONObject("byStudent");
        // Returns the entry for u-zhangsan, the same user id passed to CourseDao. It returns null
        // when the share has no "byStudent" object.
        return by == null ? null : by.getJSONObject("u-zhangsan");
    }
}
