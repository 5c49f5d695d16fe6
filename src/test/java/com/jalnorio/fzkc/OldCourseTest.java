package com.jalnorio.fzkc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.activity.FileDetailWebViewActivity;
import com.jalnorio.fzkc.activity.OpenFileActivity;
import com.jalnorio.fzkc.activity.VideoPlayerActivity;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.fragment.CourseFragment;
import com.jalnorio.fzkc.fragment.DownloadFileFragment;
import com.jalnorio.fzkc.fragment.ImageTextFragment;
import com.jalnorio.fzkc.fragment.NoteDetailFragment;
import com.jalnorio.fzkc.fragment.QuestionFragment;
import com.jalnorio.fzkc.fragment.StudentNoteFragment;
import com.jalnorio.fzkc.im.XmppService;
import com.jalnorio.fzkc.newIncreased.model.checkAllComment.CheckGradeActivity;
import com.jalnorio.fzkc.newIncreased.model.comment.GradeActivity;
import com.jalnorio.fzkc.newIncreased.model.courseDetail.CourseDetailFragment;
import com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.HomeworkFragment;
import com.jalnorio.fzkc.view.ScreenShareDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.LiveRoutes;
import stubserver.OldCourseRoutes;
import stubserver.StubServer;

/** The old course page (the teacher's screen push, the course by stage, share), from the app's start. */
@Config(qualifiers = "w800dp-h1280dp")
public class OldCourseTest extends AppTestBase {

    private ServiceController<XmppService> link;
    private Activity main;

    @After
    public void stopLink() {
        if (link != null) {
            link.destroy();
        }
    }

    // ------------------------------------------------------------ the teacher's screen push

    @Test
    public void pushOverTheClassLinkOpensThePushedPageAndLaterPushesMoveIt() throws Exception {
        main = login(USER, PASSWORD);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        main.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        link = Robolectric.buildService(XmppService.class, service).create();
        assertTrue(server.awaitLink("u-zhangsan", 10000));

        // a course not in my list: fetched by its id, then opened on its 课前 point with the video playing
        teacherPushes("2-1-1", "pt-p1-1", "VIDEOcw-p-video");
        Intent[] started = new Intent[1];
        waitFor("the course page", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        CourseActivity course = start(started[0]);
        assertEquals("光的反射", ((MyCourseVO) started[0].getSerializableExtra("courseVO")).getCourse_name());
        assertEquals("光的反射", text(course, R.id.title));
        assertEquals("课前", text(shown(course, CourseDetailFragment.class).getView(), R.id.title));
        Intent player = shadowOf(course).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("videoURL").endsWith("metaId=f-video-phy"));

        // the open page follows: the same point's picture-text, another stage, a courseware there
        teacherPushes("2-1-1", "pt-p1-1", "TEXTcw-p-text");
        waitFor("the picture-text", () -> course.getSupportFragmentManager().findFragmentByTag("imageText") != null);
        settle();
        assertTrue(texts(shown(course, ImageTextFragment.class).getView()).contains("反射角等于入射角。"));
        teacherPushes("2-1-1", "pt-p1-1", "LINKcw-p-link");
        waitFor("back to the point's list", () -> course.getSupportFragmentManager().findFragmentByTag("course_detail") != null);
        teacherPushes("2-2", null, null);
        waitFor("the 课中 stage", () -> findText(course.getWindow().getDecorView(), "平面镜") != null);
        teacherPushes("2-2-1", "pt-p2-1", "TEXTcw-p-text2");
        waitFor("its picture-text", () -> findText(course.getWindow().getDecorView(), "像与物大小相等。") != null);
        assertEquals("平面镜成像特点", text(shown(course, ImageTextFragment.class).getView(), R.id.titleTv));
    }

    @Test
    public void pushOfAnotherCourseReloadsTheOpenPageAndOneNotForMyClassOpensNothing() throws Exception {
        CourseActivity course = push("crs-phy-02", "2");
        pushTo(course, "crs-math-01", "2-2", null, null);
        assertEquals("一元一次方程", text(course, R.id.title));
        assertEquals("crs-math-01", course.getCourseVo().getUnique_id());
        assertTrue(texts(course.getWindow().getDecorView()).containsAll(Arrays.asList("第二节 解方程", "移项与合并")));

        // a point of another course while a picture-text is open, then a stage of the first course again
        pushTo(course, "crs-math-01", "2-1-1", "pt-m1-1", "TEXTcw-m-text");
        waitFor("math's picture-text", () -> findText(course.getWindow().getDecorView(), "含有未知数的等式叫做方程。") != null);
        pushTo(course, "crs-chn-01", "2-3-1", "pt-c1-1", "TEXTcw-c-text");
        waitFor("春's picture-text", () -> findText(course.getWindow().getDecorView(), "盼望着，盼望着，东风来了，春天的脚步近了。") != null);
        assertEquals("春", text(course, R.id.title));
        pushTo(course, "crs-math-01", "2-1", null, null);
        assertEquals("一元一次方程", text(course, R.id.title));
        assertEquals("课前", shown(course, CourseFragment.class).getTitle());
        assertTrue(texts(course.getWindow().getDecorView()).contains("第一节 认识方程"));
        assertNull(course.getSupportFragmentManager().findFragmentByTag("imageText"));
        assertNull(course.getSupportFragmentManager().findFragmentByTag("course_detail"));

        course.finish();
        main.sendBroadcast(new Intent("screen.receiver.action").putExtra("courseId", "crs-chem-01").putExtra("pageId", "2"));
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ------------------------------------------------------------ the course by stage

    @Test
    public void stagesListTheirSectionsAndEachKindOfCoursewareOpens() throws Exception {
        CourseActivity course = push("crs-phy-02", "2");
        List<String> menu = texts(view(course, R.id.menu_listview));
        assertTrue(menu.toString(), menu.containsAll(Arrays.asList("视频: 1", "文档: 1", "链接: 1", "图文: 2", "资料: 1", "作业: 0")));
        assertEquals(6, server.find("courses", "uniqueId", "crs-phy-02").getIntValue("views"));
        // a section whose list fails to load says so and closes its loading dialog
        server.route("learn/course/courseware-res", req -> null);
        clickText(course, "反射现象");
        assertEquals("请检查网络是否连接", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        OldCourseRoutes.register(server);
        click(course, R.id.back);
        clickText(course, "课中");
        assertTrue(texts(course.getWindow().getDecorView()).contains("第二节 平面镜成像"));
        clickText(course, "课前");
        // tapped twice before the section shows
        View section = findText(course.getWindow().getDecorView(), "反射现象");
        while (!section.isClickable()) {
            section = (View) section.getParent();
        }
        section.performClick();
        clickText(course, "反射现象");
        ListView list = ((PullToRefreshListView) view(course, R.id.refreshListView)).getRefreshableView();
        assertEquals(5, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        clickText(course, "光的反射讲义");
        assertEquals("开始下载", toast());
        waitFor("the document", () -> info("cw-p-doc") != null && info("cw-p-doc").getStatus() == DownloadFileInfo.STATUS_COMPLETED);
        assertArrayEquals(bytes("f-doc-phy"), Files.readAllBytes(new File(info("cw-p-doc").getFilePath()).toPath()));
        settle();
        Intent doc = shadowOf(course).getNextStartedActivity();
        assertEquals(OpenFileActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("光的反射讲义.pdf", doc.getStringExtra("url"));

        clickText(course, "反射模拟");
        Intent web = shadowOf(course).getNextStartedActivity();
        assertEquals(FileDetailWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/files/f-link-phy", web.getStringExtra("url"));
        clickText(course, "光的反射实验");
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
        clickText(course, "反射定律图解");
        assertTrue(texts(shown(course, ImageTextFragment.class).getView()).contains("反射角等于入射角。"));
    }

    @Test
    public void materialsListTheirFilesAndDownloadIntoTheMaterialsFolder() throws Exception {
        CourseActivity course = push("crs-phy-02", "2");
        clickText(course, "反射现象");
        clickText(course, "课前资料");
        DownloadFileFragment files = shown(course, DownloadFileFragment.class);
        assertTrue(texts(files.getView()).containsAll(Arrays.asList("光的反射讲义.pdf", "光的反射实验.mp4")));

        clickText(course, "光的反射讲义.pdf");
        waitFor("the material", () -> info("f-doc-phy") != null && info("f-doc-phy").getStatus() == DownloadFileInfo.STATUS_COMPLETED);
        File saved = new File(Environment.getExternalStorageDirectory(), "sourse_download/光的反射讲义.pdf");
        assertArrayEquals(bytes("f-doc-phy"), Files.readAllBytes(saved.toPath()));
        ListView lv = view(course, R.id.download_file_lv);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent open = shadowOf(course).getNextStartedActivity();
        assertEquals(OpenFileActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("sourse_file", false));
    }

    @Test
    public void menuCountsComeFromTheCourseAndTheTileLeadsToRatingOrToTheRatings() throws Exception {
        CourseActivity course = push("crs-math-01", "2");
        int questions = server.select("questions", "courseId", "crs-math-01").size();
        List<String> menu = texts(view(course, R.id.menu_listview));
        assertTrue(menu.toString(), menu.containsAll(Arrays.asList("作业: 3", "测试: 3", "共有话题: 2",
                "共有答疑: " + questions, "我的收藏: 0", "我的笔记: 1", "共有笔记: 1")));
        // lisi's 4, 5, 4, 4 stars, doubled: 8.5
        assertEquals("课堂积分\n\n8.5", text(course, R.id.integral));
        click(course, R.id.integral);
        assertEquals(GradeActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());

        JSONObject mine = JSONObject.parseObject("{\"courseId\":\"crs-math-01\",\"authorId\":\"u-zhangsan\",\"knowledge\":3,"
                + "\"interest\":3,\"interaction\":3,\"design\":3,\"difficulty\":1,\"praisedBy\":[]}");
        server.table("ratings").add(mine);
        click(course, R.id.integral);
        assertEquals(CheckGradeActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void questionAndNoteEntriesOpenInsideTheCoursePage() throws Exception {
        CourseActivity course = push("crs-math-01", "2");
        menu(course, 3);
        assertTrue(shown(course, QuestionFragment.class).isAdded());
        // a question's detail and a note's take the list's place and give it back
        QuestionTest.clickRow(this, course, "移项为什么要变号？");
        assertTrue(QuestionTest.screen(course, R.id.reply_lv).contains("因为两边同时减去 3，等式仍然成立。"));
        click(course, R.id.back);
        assertTrue(QuestionTest.screen(course, R.id.question_lv).contains("移项为什么要变号？"));
        menu(course, 4);
        assertTrue(shown(course, StudentNoteFragment.class).isAdded());
        QuestionTest.clickRow(this, course, "移项口诀");
        assertTrue(texts(shown(course, NoteDetailFragment.class).getView()).contains("移项要变号，系数化为一。"));
        click(course, R.id.back);
        assertTrue(QuestionTest.screen(course, R.id.note_lv).contains("移项口诀"));
    }

    @Test
    public void offlineThePageShowsWhatWasLoadedBefore() throws Exception {
        CourseActivity course = push("crs-phy-02", "2");
        clickText(course, "反射现象");
        Intent again = course.getIntent();
        course.finish();
        // the course changes on the server meanwhile
        JSONObject c = server.find("courses", "uniqueId", "crs-phy-02");
        c.getJSONArray("sections").getJSONObject(0).put("name", "第一节 已改名");
        c.getJSONArray("sections").getJSONObject(0).getJSONArray("points").getJSONObject(0)
                .getJSONArray("knows").getJSONObject(0).getJSONArray("coursewares").remove(2);

        shadowOf((ConnectivityManager) course.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        course = start(again);
        List<String> menu = texts(view(course, R.id.menu_listview));
        assertTrue(menu.toString(), menu.containsAll(Arrays.asList("链接: 1", "图文: 2")));
        assertTrue(texts(course.getWindow().getDecorView()).contains("第一节 光的反射"));
        clickText(course, "反射现象");
        assertTrue(texts(shown(course, CourseDetailFragment.class).getView()).contains("反射模拟"));
        menu(course, 1);                                // no homework list was loaded before
        assertTrue(shown(course, HomeworkFragment.class).isAdded());
    }

    // ------------------------------------------------------------ share

    @Test
    public void linkShareSendsTheAppTextAndTheDownloadPageToMoments() throws Exception {
        CourseActivity course = push("crs-phy-02", "2");
        click(course, R.id.share);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share).performClick();
        settle();
        assertFalse(share.isShowing());

        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(1);
        settle();
        Intent sent = shadowOf(course).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("智慧课堂\n" + server.baseUrl() + "/flipclass/autoDown.jsp", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotShareSavesTheScreenToTheGalleryAndShowsIt() throws Exception {
        CourseActivity course = push("crs-phy-02", "2");
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(camera.mkdirs());
        click(course, R.id.share);
        ShadowDialog.getLatestDialog().findViewById(R.id.image_share).performClick();
        settle();

        File[] saved = camera.listFiles();
        assertEquals(1, saved.length);
        Bitmap jpg = BitmapFactory.decodeFile(saved[0].getPath());
        View root = course.getWindow().getDecorView();
        assertEquals(root.getWidth(), jpg.getWidth());
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof ScreenShareDialog);
        assertTrue(((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv)).getDrawable()).getBitmap() != null);
        preview.findViewById(R.id.btn).performClick();
        assertFalse(preview.isShowing());
    }

    // ------------------------------------------------------------ helpers

    /** Logs in and follows the teacher's push (the broadcast MainActivity sends for it) into the course page. */
    private CourseActivity push(String courseId, String pageId) throws Exception {
        main = login(USER, PASSWORD);
        main.sendBroadcast(new Intent("screen.receiver.action").putExtra("courseId", courseId).putExtra("pageId", pageId));
        settle();
        return next(main);
    }

    /** The teacher pushes a page of crs-phy-02 over the class link. */
    private void teacherPushes(String pageId, String contentId, String resourceId) {
        String[] with = {"courseId", "crs-phy-02", "pageId", pageId, "contentId", contentId, "resourceId", resourceId};
        LiveRoutes.teacher(server, "push", contentId == null ? Arrays.copyOf(with, 4) : with);
    }

    /** The screen push as MainActivity hands it on to the open course page. */
    private void pushTo(CourseActivity course, String courseId, String pageId, String contentId, String resourceId) {
        course.sendBroadcast(new Intent("screen.detail.receiver.action").putExtra("courseId", courseId).putExtra("pageId", pageId)
                .putExtra("contentId", contentId).putExtra("resourceId", resourceId));
        settle();
    }

    /** Clicks the left menu's entry. */
    private void menu(CourseActivity course, int position) {
        ListView menu = view(course, R.id.menu_listview);
        menu.performItemClick(menu.getChildAt(position), position, position);
        settle();
    }

    /** The fragment of the type the page shows. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T shown(CourseActivity course, Class<T> type) {
        for (Fragment f : course.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) view(a, id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }


    private byte[] bytes(String fileId) {
        return StubServer.bytes(server.find("files", "uniqueId", fileId));
    }
}
