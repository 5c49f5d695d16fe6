/*
 * Drives the home tab of the logged-in main screen and checks what its lists, pop-ups, dialogs and
 * started activities show. Each test logs in through the base class's login, acts with click, type
 * and pull, and then calls settle or idles the main looper so posted work and server replies
 * finish before asserting. The grid helpers unwrap a PullToRefreshGridView to its inner GridView
 * and read course names straight from the adapter, so a list is checked even when its rows are not
 * laid out. The scan test builds NV21 camera frames holding a QR code and feeds them to the
 * capture screen's preview callback.
 */
package com.jalnorio.fzkc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.speech.EventManagerFactory;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnorio.fzkc.activity.FileDetailWebViewActivity;
import com.jalnorio.fzkc.activity.SubjectResutlActivity;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.dao.CourseDao;
import com.jalnorio.fzkc.dao.UnFinishCourseDao;
import com.jalnorio.fzkc.newIncreased.model.classContext.ClassContextActivity;
import com.jalnorio.fzkc.zxing.CaptureActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab's course lists, subjects, search by name and voice, downloaded courses, scan, brightness. */
public class HomeTest extends AppTestBase {

    @Test
    public void courseListsSortRefreshPageAndOpenACourse() throws Exception {
        Activity main = login(USER, PASSWORD);
        // recently studied (zhangsan's records only), by name
        assertEquals(Arrays.asList("Unit 1 My Family", "声现象", "一元一次方程"), names(main, R.id.student_course_gv));
        // texts gathers the strings of the whole window's view tree, so this only shows the
        // teacher label appears somewhere on screen, not in which row.
        assertTrue(texts(main.getWindow().getDecorView()).contains("授课老师:陈敏"));
        // Choosing time order swaps the last two courses against the name order above.
        click(main, R.id.time_sort);
        assertEquals(Arrays.asList("Unit 1 My Family", "一元一次方程", "声现象"), names(main, R.id.student_course_gv));

        // my courses: 13 in my class (not the other class's 化学), 12 a page
        click(main, R.id.right_title);
        List<String> page1 = names(main, R.id.student_course_gv);
        // Thirteen courses at twelve a page: the first load holds twelve and the second page adds
        // one.
        assertEquals(12, page1.size());
        assertEquals("Unit 1 My Family", page1.get(0));
        // pull(false) pulls from the end, which loads the next page; settle lets the page reply
        // arrive before counting.
        pull(main, false);
        assertEquals(13, names(main, R.id.student_course_gv).size());
        // Every loaded course is also kept in the local UnFinishCourseDao, which is what the
        // offline test reads back.
        assertEquals(13, new UnFinishCourseDao(main).find().size());
        // A third pull finds no more pages: the bottom toast shows and the list keeps its 13 rows.
        pull(main, false);
        assertEquals("已经到底部了哦", toast());
        assertEquals(13, names(main, R.id.student_course_gv).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the footer closes after 500 ms
        // Pulling from the start reloads only the first page, so the names equal the twelve
        // captured before paging.
        pull(main, true);
        assertEquals(page1, names(main, R.id.student_course_gv));
        // the sort buttons reload the current page; each stays disabled while chosen
        click(main, R.id.name_sort);
        click(main, R.id.time_sort);
        assertEquals("不等式与不等式组", names(main, R.id.student_course_gv).get(0));

        GridView grid = grid(main, R.id.student_course_gv);
        // Position 1 is the second cell of the time-sorted list, whose course is crs-it-02 in
        // class cls-0702 as the intent's courseVO extra shows.
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassContextActivity.class.getName(), open.getComponent().getClassName());
        MyCourseVO course = (MyCourseVO) open.getSerializableExtra("courseVO");
        assertEquals("crs-it-02", course.getUnique_id());
        assertEquals("cls-0702", course.getClassId());
        // the current class as the class link last told MainActivity (none before a link message)
        assertTrue(open.hasExtra("classInfo"));
    }

    @Test
    public void offlineTheListsComeFromWhatWasLoadedBefore() throws Exception {
        Activity main = login(USER, PASSWORD);
        click(main, R.id.right_title);
        List<String> mine = names(main, R.id.student_course_gv);
        // With no active network info the ConnectivityManager reports no connection, so every list
        // below must come from what was stored while online.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        click(main, R.id.tab_home);
        // The recently studied list shows the same three courses it showed online.
        assertEquals(Arrays.asList("Unit 1 My Family", "声现象", "一元一次方程"), names(main, R.id.student_course_gv));
        click(main, R.id.search);
        click(main, R.id.go_search);
        // A search needs the server, so it is refused with the network toast instead of opening a
        // result screen.
        assertEquals("网络异常,请检查网络", toast());
        click(main, R.id.right_title);
        // My courses come back exactly as captured online, pages included.
        assertEquals(mine, names(main, R.id.student_course_gv));
    }

    @Test
    public void subjectsListTheirCourses() throws Exception {
        Activity main = login(USER, PASSWORD);
        click(main, R.id.right_title);
        GridView subjects = grid(main, R.id.course_gv);
        assertEquals(Arrays.asList("语文", "数学", "英语", "物理", "历史"), items(subjects));
        // Position 1 is 数学, the second subject; its result screen lists that subject's three
        // courses.
        subjects.performItemClick(null, 1, 1);
        Activity result = next(main);
        assertEquals("数学", ((TextView) view(result, R.id.title)).getText().toString());
        assertEquals(Arrays.asList("不等式与不等式组", "二元一次方程组", "一元一次方程"), names(result, R.id.result_gv));

        click(main, R.id.other_layout);
        // The other_layout tap opens a pop-up listing the subjects that do not fit in the grid.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView others = pop.getContentView().findViewById(R.id.populisview);
        assertEquals(Arrays.asList("信息技术", "音乐"), items(others));
        others.performItemClick(null, 1, 1);
        settle();
        // Position 1 of the pop-up is 音乐, whose only course is 歌唱祖国.
        assertEquals(Arrays.asList("歌唱祖国"), names(next(main), R.id.result_gv));
    }

    @Test
    public void searchByNameListsTheMatchingCoursesAndRefusesAnEmptyName() throws Exception {
        Activity main = login(USER, PASSWORD);
        click(main, R.id.search);
        // An empty box is refused with a toast and nothing is started.
        click(main, R.id.go_search);
        assertEquals("搜索课程不能为空", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The spaces around the word do not stop the match: both equations courses are found.
        type(main, R.id.editText, " 一次 ");
        click(main, R.id.go_search);
        Activity result = next(main);
        assertEquals(SubjectResutlActivity.class, result.getClass());
        assertEquals(Arrays.asList("二元一次方程组", "一元一次方程"), names(result, R.id.result_gv));
        // Result rows show the subject in brackets before the course name.
        assertTrue(texts(result.getWindow().getDecorView()).contains("(数学)一元一次方程"));
    }

    @Test
    public void voiceFillsTheSearchBoxAndErrorsShowTheirToast() throws Exception {
        Activity main = login(USER, PASSWORD);
        click(main, R.id.voiceSearch);
        // Tapping voice search asks for permissions, RECORD_AUDIO among them.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.RECORD_AUDIO));
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Robolectric records the request without answering it, so the grant is delivered to the
        // activity by hand after the shadow has been told the permissions are held.
        main.onRequestPermissionsResult(16, asked, granted);
        settle();

        // A null result makes the recogniser hear nothing: the toast shows and the search box
        // stays empty.
        EventManagerFactory.setHeard(null);
        stopListening();
        assertEquals("没有识别结果", toast());
        assertEquals("", ((EditText) view(main, R.id.editText)).getText().toString());

        click(main, R.id.tab_home);
        // Here the recogniser hears 声现象, which lands in the search box and finds that one course.
        EventManagerFactory.setHeard("声现象");
        click(main, R.id.voiceSearch);
        stopListening();
        assertEquals("声现象", ((EditText) view(main, R.id.editText)).getText().toString());
        click(main, R.id.go_search);
        assertEquals(Arrays.asList("声现象"), names(next(main), R.id.result_gv));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp") // the course page lays out its lists as OldCourseTest has it
    public void downloadedTabShowsThisUsersDownloadedCoursesAndSearchesThem() throws Exception {
        // a classmate downloads a material of the math course on this device first, and logs out
        Activity hers = login("lisi", "lisi2024");
        DownloadsTest.coursePage(this, hers, "crs-math-01", "方程的概念", "课后练习资料", "课后练习.txt");
        click(hers, R.id.tab_setting);
        click(next(hers), R.id.log_out);
        // Confirming the logout dialog ends lisi's session before zhangsan logs in on the same
        // device.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        settle();
        // then mine: the math video, the physics document, and a shared resource (not a course)
        Activity main = login(USER, PASSWORD);
        DownloadsTest.downloadVideo(this, DownloadsTest.coursePage(this, main, "crs-math-01", "方程的概念"), "方程入门视频");
        DownloadsTest.coursePage(this, main, "crs-phy-02", "反射现象", "光的反射讲义");
        click(main, R.id.myCourse);
        DownloadsTest.downloadShared(main, 2);
        settle();
        CourseDao dao = new CourseDao(main);
        // Her download record stays in the local CourseDao under her user id after she logs out.
        assertNotNull(dao.find("crs-math-01", "u-lisi"));
        // The shared resource is stored under its own id tr-1 for this user, with the integral it
        // carries.
        assertEquals(6.0, dao.find("tr-1", "u-zhangsan").getIntegral(), 0);

        click(main, R.id.downloaded);
        // Only this user's two course downloads are listed: neither lisi's course record nor the
        // shared resource appears.
        assertEquals(Arrays.asList("一元一次方程", "光的反射"), names(main, R.id.student_course_gv));

        // the tab hides the search bar; its views are clicked as they are
        type(main, R.id.editText, "一次");
        click(main, R.id.go_search);
        Activity result = next(main);
        // The result screen is told by the downloaded extra to search the downloaded courses,
        // which gives the one match for 一次.
        assertTrue(result.getIntent().getBooleanExtra("downloaded", false));
        assertEquals(Arrays.asList("一元一次方程"), names(result, R.id.result_gv));
    }

    @Test
    public void scanReadsAQrCodeFromThePreviewFrames() throws Exception {
        Activity main = login(USER, PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(main, R.id.scan);
        CaptureActivity capture = next(main);
        // The capture screen keeps its Camera in a private field, read by reflection to learn the
        // preview size and to drive its callback.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // An NV21 frame holds a full-size luma plane plus a half-size interleaved chroma plane,
        // width * height * 3 / 2 bytes; for 640 x 480 that is 460800.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(blank, (byte) 200);
        shadowOf(camera).invokePreviewCallback(blank);
        // A frame of one flat gray holds no code, so nothing is started.
        assertNull(shadowOf(capture).getNextStartedActivity());

        String text = server.baseUrl() + "/courses/crs-math-01";
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        settle();
        // Once decoded, the text is shown on the capture screen, handed to
        // FileDetailWebViewActivity as its url extra, and the capture screen finishes.
        assertEquals(text, ((TextView) view(capture, R.id.result)).getText().toString());
        Intent shown = shadowOf(capture).getNextStartedActivity();
        assertEquals(FileDetailWebViewActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(text, shown.getStringExtra("url"));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void brightnessDialogSetsTheWindowsBrightness() throws Exception {
        Activity main = login(USER, PASSWORD);
        click(main, R.id.brightness);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        SeekBar bar = findSeekBar(dialog.getWindow().getDecorView());
        bar.setProgress(51);
        // Progress is read against 255: 51 / 255 gives the window a brightness of 0.2.
        assertEquals(0.2f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        bar.setProgress(0);
        // At zero progress the test expects 1 / 255 rather than 0, so the slider's lowest setting
        // still leaves the window lit.
        assertEquals(1 / 255f, main.getWindow().getAttributes().screenBrightness, 0.0001f);
    }

    // ------------------------------------------------------------ helpers

    private static GridView grid(Activity a, int id) {
        // Pull-to-refresh grids are wrappers, so the inner GridView is returned for them and any
        // other view is cast directly.
        View v = view(a, id);
        return v instanceof PullToRefreshGridView ? ((PullToRefreshGridView) v).getRefreshableView() : (GridView) v;
    }

    private static List<String> names(Activity a, int id) {
        List<String> out = new ArrayList<>();
        // Every item of these grids is a MyCourseVO; an item of another type would throw a
        // ClassCastException here.
        for (Object o : itemsOf(grid(a, id))) {
            out.add(((MyCourseVO) o).getCourse_name());
        }
        return out;
    }

    private static List<String> items(AdapterView<?> v) {
        List<String> out = new ArrayList<>();
        for (Object o : itemsOf(v)) {
            out.add(String.valueOf(o));
        }
        return out;
    }

    private static List<Object> itemsOf(AdapterView<?> v) {
        List<Object> out = new ArrayList<>();
        // A grid with no adapter yet gives an empty list; items are read from the adapter, so rows
        // off screen are counted too.
        for (int i = 0; v.getAdapter() != null && i < v.getAdapter().getCount(); i++) {
            out.add(v.getAdapter().getItem(i));
        }
        return out;
    }

    private void pull(Activity a, boolean fromStart) {
        // The pull must be accepted by the wrapper, and settle waits for the load it starts.
        assertTrue(((PullToRefreshGridView) view(a, R.id.student_course_gv)).pull(fromStart));
        settle();
    }

    /** Taps the listening pop-up, which stops the recogniser. */
    private void stopListening() {
        // The listening pop-up is the latest one the application shadow has seen; its show view
        // must take the click.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertTrue(pop.getContentView().findViewById(R.id.show).performClick());
        settle();
    }

    /** An NV21 preview frame whose brightness shows the QR code of text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code is drawn as a square as large as the shorter side, in the top-left corner; for
        // a 640 x 480 frame that is 480 x 480.
        int side = Math.min(width, height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] data = new byte[width * height * 3 / 2];
        // Filling with 128 leaves the chroma plane neutral, so only the luma values written below
        // carry the picture.
        Arrays.fill(data, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels outside the square, and the light modules inside it, are written as 255,
                // so the code sits on a white quiet zone.
                boolean dark = x < side && y < side && qr.get(x, y);
                data[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }

    private static SeekBar findSeekBar(View v) {
        // Depth-first search in child order; the first SeekBar found wins, and null comes back
        // when the tree has none.
        if (v instanceof SeekBar) {
            return (SeekBar) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                SeekBar s = findSeekBar(g.getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
