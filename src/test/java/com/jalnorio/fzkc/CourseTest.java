/*
 * End-to-end Robolectric tests of the course page, driven from login through the home tab against
 * a StubServer whose seeded course data they check. Every test opens the page through openCourse,
 * which logs in on the first open and reuses the main screen afterwards. Helpers scroll the
 * content stream, a RecyclerView whose BaseQuickAdapter holds MultiContextItem rows, and they
 * fetch rows, tap views and set rating bars by touch; each action settles so that server answers
 * have arrived before the asserts. Server records are read and changed through find, select and
 * table, both to set up cases and to check what the app sent.
 */
package com.jalnorio.fzkc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baozi.treerecyclerview.item.TreeItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.activity.FileDetailWebViewActivity;
import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.activity.OpenFileActivity;
import com.jalnorio.fzkc.activity.OpenVideoFileActivity;
import com.jalnorio.fzkc.activity.VideoPlayerActivity;
import com.jalnorio.fzkc.dao.CourseDao;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.newIncreased.model.checkAllComment.CheckGradeActivity;
import com.jalnorio.fzkc.newIncreased.model.classContext.ClassContextActivity;
import com.jalnorio.fzkc.newIncreased.model.classContext.TransitActivity;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.MultiContextItem;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.OutBaseBean;
import com.jalnorio.fzkc.newIncreased.model.comment.GradeActivity;
import com.jalnorio.fzkc.newIncreased.model.simpleWeb.SimpleWebActivity;
import com.jalnorio.fzkc.view.MyRatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The course page (courseware stream, video, documents, picture-text, links, rating), from the app's start. */
public class CourseTest extends AppTestBase {

    /**
     * Name of the seeded math course on the home tab, which most tests open.
     */
    private static final String MATH = "一元一次方程";

    @Test
    public void courseOpensOnItsFirstPointAndTheTreeJumpsToAnItemNotLoadedYet() throws Exception {
        ClassContextActivity page = openCourse(MATH);
        // The header places the current item: its section, point and courseware names, its
        // position among its knowledge point's items (1 of 3) and the knowledge point's text.
        assertEquals(Arrays.asList("第一节 认识方程", "方程的概念", "方程入门视频", "1", "3", "什么是方程"),
                Arrays.asList(text(page, R.id.section), text(page, R.id.point), text(page, R.id.courseware),
                        text(page, R.id.nowPostion), text(page, R.id.allPostion), text(page, R.id.know_text)));
        // lisi's 4, 5, 4, 4 stars: (8 + 10 + 8 + 8) / 4
        assertEquals("课堂评分 8.5", text(page, R.id.grade));
        // Opening the page is recorded on the server, as the course's view counter shows.
        assertEquals(13, server.find("courses", "uniqueId", "crs-math-01").getIntValue("views"));

        // The menu fills the chapter tree with sections, points, knowledge points and items,
        // flattened in order and all expanded.
        click(page, R.id.menu);
        RecyclerView tree = view(page, R.id.rv);
        assertEquals(Arrays.asList("第一节 认识方程", "方程的概念", "什么是方程", "方程入门视频", "方程的图文讲解", "方程学习讲义",
                "方程的解", "方程小游戏", "课后练习资料", "生活中的方程", "第二节 解方程", "移项与合并", "移项", "解方程练习",
                "方程小测验", "你喜欢哪种解法"), treeNames(page));
        // Tree row 8 is the practice material under the second knowledge point, whose items are
        // not yet loaded in the stream. After the jump the out view is gone, the header names the
        // item as 2nd of 3, and the stream holds 6 items, so that knowledge point was loaded on
        // the way.
        clickItem(tree, 8);
        assertEquals(View.GONE, view(page, R.id.out).getVisibility());
        assertEquals(Arrays.asList("方程的解", "课后练习资料", "2", "3"), Arrays.asList(text(page, R.id.know_text),
                text(page, R.id.courseware), text(page, R.id.nowPostion), text(page, R.id.allPostion)));
        assertEquals(6, stream(page).getData().size());
    }

    @Test
    public void pullingUpLoadsEachNextPointThenTheRatingCardThenNoMore() throws Exception {
        ClassContextActivity page = openCourse(MATH);
        RecyclerView rv = view(page, R.id.contextRv);
        // Each scroll to the footer (position = current size) loads one more chunk. From 3 items
        // it grows to 6 with the next knowledge point, then to 9, and then to 10 when the rating
        // card is appended.
        for (int loaded : new int[]{6, 9, 10}) {
            show(page, stream(page).getData().size());
            assertEquals(loaded, stream(page).getData().size());
        }
        // the item types of each courseware kind, in the course's order, the rating card last
        List<Integer> types = new ArrayList<>();
        for (MultiContextItem item : stream(page).getData()) {
            types.add(item.getItemType());
        }
        assertEquals(Arrays.asList(1, 4, 11, 5, 3, 10, 7, 6, 8, 17), types);
        // The footer sits at adapter position 10, just past the 10 data items, so it is found by
        // position and never appears in getData.
        show(page, 10);
        assertEquals("没有更多了", ((TextView) rv.findViewHolderForAdapterPosition(10).itemView).getText().toString());
        assertEquals(10, stream(page).getData().size());

        // swiping back shows where the item sits: the homework, 1st of its point's 3, open and not done
        show(page, 6);
        assertEquals(Arrays.asList("第二节 解方程", "移项与合并", "移项", "解方程练习", "1", "3"), Arrays.asList(text(page, R.id.section),
                text(page, R.id.point), text(page, R.id.know_text), text(page, R.id.courseware), text(page, R.id.nowPostion), text(page, R.id.allPostion)));
        // begin and stauts are the row's action label and state label.
        assertEquals("马上开始", text(row(page, 6), R.id.begin));
        assertEquals("进行中", text(row(page, 6), R.id.stauts));
    }

    @Test
    public void englishCourseMapsItsKindsAndAScoredSpokenItemShowsStars() throws Exception {
        ClassContextActivity page = openCourse("Unit 1 My Family");
        // The English course's kinds map to types 1, 9 and 7; position 1 is the spoken item that
        // the rest of the test scores.
        assertEquals(Arrays.asList(1, 9, 7), Arrays.asList(type(page, 0), type(page, 1), type(page, 2)));
        assertEquals("马上开始", text(row(page, 1), R.id.begin));

        // A result for the logged-in student is added straight into the server's spoken record, so
        // the next open of the course finds the item scored.
        JSONObject result = new JSONObject();
        result.put("studentId", "u-zhangsan");
        result.put("score", 72);
        server.find("spoken", "uniqueId", "sp-e1").getJSONArray("results").add(result);
        // Opening the course again from the main screen reloads it from the server; a scored
        // spoken item hides its start button and shows its stars.
        page = openCourse("Unit 1 My Family");
        View spoken = row(page, 1);
        assertEquals(View.GONE, spoken.findViewById(R.id.begin).getVisibility());
        assertEquals(View.VISIBLE, spoken.findViewById(R.id.rat).getVisibility());
        assertEquals("Read aloud: my family", text(spoken, R.id.name));
    }

    @Test
    public void videoPlaysInThePlayerWhenTheServerAllowsItElseInTheWebPlayer() throws Exception {
        ClassContextActivity page = openCourse(MATH);
        // Tapping the first item's thumbnail opens the native player with the file's address and
        // the course name as title; the bytes served there must equal the stored file.
        tap(row(page, 0), R.id.thumb);
        Activity player = next(page);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        String url = player.getIntent().getStringExtra("videoURL");
        assertEquals(MATH, player.getIntent().getStringExtra("title"));
        assertArrayEquals(bytes("f-video-math"), fetch(url));

        // a file the server can't stream directly goes to the web player
        server.find("files", "uniqueId", "f-video-math").put("name", "intro.flv");
        tap(row(page, 0), R.id.content_layout);
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/cdn/api/play/mp4?userId=u-zhangsan&metaId=f-video-math", web.getStringExtra("URL"));
        // Starting the web activity from that intent checks that its WebView loads exactly that
        // URL, and the page served there embeds a video element.
        WebView wv = view(start(web), R.id.webView);
        assertEquals(web.getStringExtra("URL"), shadowOf(wv).getLastLoadedUrl());
        assertTrue(new String(fetch(web.getStringExtra("URL")), "UTF-8").contains("<video"));
    }

    @Test
    public void documentDownloadsOpensOfflineAndIsPinnedAndUnpinned() throws Exception {
        ClassContextActivity page = openCourse(MATH);
        // Row 2 is the course's document; scrolling there first makes sure it is bound before the
        // tap.
        show(page, 2);
        tap(row(page, 2), R.id.content_layout);
        // The first tap only starts the download and announces it with a toast; the row's label
        // changes once the downloader reports completion.
        assertEquals("开始下载", toast());
        // The condition is null-safe because the task exists only after the download has been
        // registered; settle afterwards lets the row refresh.
        waitFor("the download", () -> info("cw-m-doc") != null && info("cw-m-doc").getStatus() == DownloadFileInfo.STATUS_COMPLETED);
        settle();
        assertEquals("查看详情", text(row(page, 2), R.id.begin));
        assertArrayEquals(bytes("f-doc-math"), Files.readAllBytes(new File(info("cw-m-doc").getFilePath()).toPath()));
        // The download also stores the course locally, where CourseDao finds it by course id and
        // user id.
        assertEquals(MATH, new CourseDao(page).find("crs-math-01", "u-zhangsan").getCourse_name());

        // Tapping the downloaded document a second time opens it in OpenFileActivity, which shows
        // the text file's contents.
        tap(row(page, 2), R.id.content_layout);
        Activity doc = next(page);
        assertEquals(OpenFileActivity.class, doc.getClass());
        assertTrue(text(doc, R.id.text).contains("含有未知数的等式叫做方程。"));
        // Pinning happens on the document screen; finishing it and handing its result back makes
        // the course page show the pinned file's name in the stickShow bar.
        click(doc, R.id.stick);
        doc.finish();
        returnResult(doc, page);
        assertEquals(View.VISIBLE, view(page, R.id.stickShow).getVisibility());
        assertEquals("方程学习讲义.txt", text(page, R.id.stickContext));

        // Tapping the pinned name reopens the document, whose button now offers to unpin;
        // unpinning and returning leaves the bar INVISIBLE rather than GONE.
        click(page, R.id.stickContext);
        doc = next(page);
        assertEquals("取消固定", text(doc, R.id.stick));
        click(doc, R.id.stick);
        doc.finish();
        returnResult(doc, page);
        assertEquals(View.INVISIBLE, view(page, R.id.stickShow).getVisibility());

        // a downloaded file that was deleted is fetched again on the next tap
        File file = new File(info("cw-m-doc").getFilePath());
        assertTrue(file.delete());
        tap(row(page, 2), R.id.content_layout);
        // The wait also requires the file to exist, because the task may still report completed
        // from the first download.
        waitFor("the new download", () -> file.exists() && info("cw-m-doc").getStatus() == DownloadFileInfo.STATUS_COMPLETED);
        assertArrayEquals(bytes("f-doc-math"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void materialsDownloadFromTheGridAndOpenByTheirKind() throws Exception {
        ClassContextActivity page = openCourse(MATH);
        show(page, 3);
        // Row 4 holds a nested grid of three materials, named here by their file ids in grid
        // order.
        RecyclerView grid = (RecyclerView) row(page, 4).findViewById(R.id.grid);
        String[] ids = {"f-doc-practice", "f-img-math", "f-video-math"};
        for (int i = 0; i < ids.length; i++) {
            // The first round downloads each file and waits for it to complete before clicking the
            // next, so every task has finished before any file is opened.
            clickItem(grid, i);
            String id = ids[i];
            waitFor("the download of " + id, () -> info(id) != null && info(id).getStatus() == DownloadFileInfo.STATUS_COMPLETED);
        }
        List<Class<?>> opened = new ArrayList<>();
        // The second round opens each downloaded file, and the activity started depends on the
        // kind: text, image or video.
        for (int i = 0; i < ids.length; i++) {
            clickItem(grid, i);
            Intent intent = shadowOf(page).getNextStartedActivity();
            opened.add(Class.forName(intent.getComponent().getClassName()));
            // For the image, ImageShower gets type 3 and the download's local path as url.
            if (i == 1) {
                assertEquals("3", intent.getStringExtra("type"));
                assertEquals(info("f-img-math").getFilePath(), intent.getStringExtra("url"));
            }
        }
        assertEquals(Arrays.asList(OpenFileActivity.class, ImageShower.class, OpenVideoFileActivity.class), opened);
    }

    @Test
    public void pictureTextOpensWithItsTitleAndParagraphs() throws Exception {
        ClassContextActivity page = openCourse(MATH);
        // Row 1 is the picture-text item; its tap goes through TransitActivity, whose shown texts
        // must include the title and both paragraphs.
        show(page, 1);
        tap(row(page, 1), R.id.content_layout);
        Activity transit = next(page);
        assertEquals(TransitActivity.class, transit.getClass());
        List<String> shown = texts(transit.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("方程的图文讲解", "含有未知数的等式叫做方程。", "例如 2x + 3 = 7。")));
    }

    @Test
    public void webLinkOpensItsPageInTheWebView() throws Exception {
        ClassContextActivity page = openCourse(MATH);
        // Row 3 is the web link; FileDetailWebViewActivity shows its name as title and loads a
        // page that the server serves with the same heading.
        show(page, 3);
        tap(row(page, 3), R.id.content_layout);
        Activity web = next(page);
        assertEquals(FileDetailWebViewActivity.class, web.getClass());
        assertEquals("方程小游戏", text(web, R.id.titleTv));
        String url = shadowOf((WebView) view(web, R.id.webView)).getLastLoadedUrl();
        assertTrue(new String(fetch(url), "UTF-8").contains("<h1>方程小游戏</h1>"));
    }

    @Test
    public void ratingNeedsEveryScoreIsSentDoubledAndShowsOnTheCardWhenReopened() throws Exception {
        ClassContextActivity page = openCourse(MATH);
        click(page, R.id.evaluate);
        Activity grade = next(page);
        assertEquals(GradeActivity.class, grade.getClass());
        // Submitting with no stars set is refused with a toast before any confirmation dialog.
        click(grade, R.id.action_submit);
        assertEquals("请给难度与上课内容评分", toast());

        int[] bars = {R.id.rat_knowledge, R.id.rat_interest, R.id.rat_teacher, R.id.rat_course};
        // The last bar, course design, gets 3 stars, which tv_design_score shows doubled as 6
        // points.
        int[] stars = {4, 4, 4, 3};
        for (int i = 0; i < bars.length; i++) {
            rate(view(grade, bars[i]), stars[i]);
        }
        assertEquals("6分", text(grade, R.id.tv_design_score));
        // Medium difficulty is stored as 1; the card test shows easy stored as 0.
        click(grade, R.id.action_medium);
        type(grade, R.id.edit_evaluation_content, "例题很多");
        click(grade, R.id.action_submit);
        // Before sending, the app asks to confirm that each student can rate only once; confirm
        // presses the positive button.
        confirm("每人只能评价一次哦");
        assertEquals("提交成功", toast());
        // The server keeps the stars as given, not doubled; only the screens double them.
        JSONObject mine = server.select("ratings", "authorId", "u-zhangsan").get(0);
        assertEquals(Arrays.asList(4, 4, 4, 3, 1), Arrays.asList(mine.getInteger("knowledge"), mine.getInteger("interest"),
                mine.getInteger("interaction"), mine.getInteger("design"), mine.getInteger("difficulty")));
        // After a successful submit, the grade screen opens CheckGradeActivity and finishes
        // itself.
        assertEquals(CheckGradeActivity.class.getName(), shadowOf(grade).getNextStartedActivity().getComponent().getClassName());
        assertTrue(grade.isFinishing());
        returnResult(grade, page);

        // reopened: the course score counts it, and the card at the end shows it
        page = openCourse(MATH);
        // 8.0 is the mean of the two ratings' totals: the seeded 8.5 and this one's 7.5, that is
        // (4 + 4 + 4 + 3) / 4 × 2.
        assertEquals("课堂评分 8.0", text(page, R.id.grade));
        // Three scrolls load the whole stream, which puts the rating card at row 9.
        for (int i = 0; i < 3; i++) {
            show(page, stream(page).getData().size());
        }
        View card = row(page, 9);
        assertEquals(View.VISIBLE, card.findViewById(R.id.group_submit).getVisibility());
        assertEquals(Arrays.asList("张三", "7.5分", "例题很多"), Arrays.asList(text(card, R.id.tv_name),
                text(card, R.id.tv_total_score), text(card, R.id.tv_remark_content)));
        // Once the student has rated, evaluate opens the list of ratings instead of the grade
        // form.
        click(page, R.id.evaluate);
        assertEquals(CheckGradeActivity.class, next(page).getClass());
    }

    @Test
    public void theRatingCardAtTheEndOfTheStreamTakesARatingAndTurnsReadOnly() throws Exception {
        ClassContextActivity page = openCourse(MATH);
        for (int i = 0; i < 3; i++) {
            show(page, stream(page).getData().size());
        }
        View card = row(page, 9);
        assertEquals(View.VISIBLE, card.findViewById(R.id.group_not_submit).getVisibility());
        // Five stars on all four bars plus easy difficulty: the server gets 5s and difficulty 0,
        // and the card's total reads 10.0, which is 5 × 2.
        for (int id : new int[]{R.id.rat_knowledge, R.id.rat_interest, R.id.rat_teacher, R.id.rat_course}) {
            rate((MyRatingBar) card.findViewById(id), 5);
        }
        tap(card, R.id.action_easy);
        tap(card, R.id.action_submit);
        confirm("每人只能评价一次哦");
        assertEquals("提交成功", toast());
        JSONObject mine = server.select("ratings", "authorId", "u-zhangsan").get(0);
        assertEquals(Arrays.asList(5, 5, 0), Arrays.asList(mine.getInteger("knowledge"), mine.getInteger("design"), mine.getInteger("difficulty")));
        assertEquals(View.GONE, card.findViewById(R.id.group_not_submit).getVisibility());
        assertEquals("10.0分", text(card, R.id.tv_total_score));
    }

    @Test
    public void classmatesRatingsAreListedAndALikeTogglesOnTheServer() throws Exception {
        // The student's own rating is placed in the server's table before the course opens, so
        // evaluate leads straight to the ratings list.
        JSONObject mine = JSONObject.parseObject("{\"uniqueId\":\"rt-9\",\"courseId\":\"crs-math-01\",\"authorId\":\"u-zhangsan\","
                + "\"knowledge\":3,\"interest\":4,\"interaction\":5,\"design\":4,\"difficulty\":2,\"remark\":\"有点难\","
                + "\"createTime\":\"2024-09-13 08:00:00\",\"praisedBy\":[]}");
        server.table("ratings").add(mine);
        ClassContextActivity page = openCourse(MATH);
        click(page, R.id.evaluate);
        Activity all = next(page);
        assertEquals(CheckGradeActivity.class, all.getClass());
        // My score 8.0 is (3 + 4 + 5 + 4) / 4 × 2, the teacher score 10 is the interaction's 5
        // stars doubled, and difficulty 2 shows as the difficult button being selected.
        assertEquals("8.0", text(all, R.id.tv_my_score));
        assertEquals("10分", text(all, R.id.tv_teacher_score));
        assertTrue(all.findViewById(R.id.action_difficult).isSelected());

        ListView lv = ((PullToRefreshListView) view(all, R.id.lv_student_comment)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter with header and footer views, so rows are
        // read from the wrapped adapter and rebuilt through getView every time they are checked.
        ListAdapter list = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        assertEquals(2, list.getCount());
        assertEquals("张三", text(list.getView(0, null, lv), R.id.student_name));
        View lisi = list.getView(1, null, lv);
        assertEquals(Arrays.asList("李四", "8.5分", "老师讲得很清楚。", "0"), Arrays.asList(text(lisi, R.id.student_name),
                text(lisi, R.id.score), text(lisi, R.id.content), text(lisi, R.id.thumbs)));
        // A like adds the student's id to that rating's praisedBy list on the server and the count
        // shows 1; a second tap removes the id and the count drops back to 0.
        tap(lisi, R.id.thumbs_icon);
        JSONObject hers = server.find("ratings", "uniqueId", "rt-1");
        assertEquals(Arrays.asList("u-zhangsan"), hers.getJSONArray("praisedBy"));
        assertEquals("1", text(list.getView(1, null, lv), R.id.thumbs));

        tap(list.getView(1, null, lv), R.id.thumbs_icon);
        assertTrue(hers.getJSONArray("praisedBy").isEmpty());
        assertEquals("0", text(list.getView(1, null, lv), R.id.thumbs));
    }

    // ------------------------------------------------------------ helpers

    private Activity main;

    /** Logs in (the first time) and taps the course on the home tab. */
    private ClassContextActivity openCourse(String name) throws Exception {
        // JUnit makes a new instance for each test, so every test logs in on its first open and
        // reuses the main screen afterwards; each open consumes one intent started by the main
        // screen.
        if (main == null) {
            main = login(USER, PASSWORD);
        }
        return coursePage(main, name);
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<MultiContextItem, ?> stream(Activity page) {
        // getData of this adapter lists the loaded items only, without the footer row.
        return (BaseQuickAdapter<MultiContextItem, ?>) ((RecyclerView) view(page, R.id.contextRv)).getAdapter();
    }

    private static int type(Activity page, int position) {
        return stream(page).getData().get(position).getItemType();
    }

    /** Swipes the stream to the position (the footer when past the items) and lets it settle there. */
    private void show(Activity page, int position) {
        RecyclerView rv = view(page, R.id.contextRv);
        // As the tests use it, scrolling to the current item count reaches the footer and makes
        // the page load its next chunk, and settle waits for that chunk to arrive.
        rv.smoothScrollToPosition(position);
        settle();
    }

    /** The stream's row at position (shown first). */
    private View row(Activity page, int position) {
        RecyclerView rv = view(page, R.id.contextRv);
        // A row that isn't bound yet is scrolled to first, because
        // findViewHolderForAdapterPosition only finds laid-out rows.
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            show(page, position);
        }
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The names of every row of the chapter tree, in order. */
    private static List<String> treeNames(Activity page) {
        List<String> out = new ArrayList<>();
        for (Object o : ((com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter) ((RecyclerView) view(page, R.id.rv)).getAdapter()).getDatas()) {
            // Every tree row's data is an OutBaseBean, whose name is taken in adapter order.
            out.add(((OutBaseBean) ((TreeItem) o).getData()).getName());
        }
        return out;
    }

    private void tap(View row, int id) {
        // performClick must find a click listener on the child; the action then settles.
        assertTrue(row.findViewById(id).performClick());
        settle();
    }

    /** Touches the bar at the middle of the star (1-5). */
    private static void rate(MyRatingBar bar, int star) {
        // measure(0, 0) passes UNSPECIFIED specs and gives the bar its natural width. x is the
        // middle of the star: for example, star 3 on a 250 px bar gives 250 × 2.5 / 5 = 125.
        bar.measure(0, 0);
        float x = bar.getMeasuredWidth() * (star - 0.5f) / 5;
        // A down and an up at the same point and time, at y 5, make one tap at that x.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** Checks the shown dialog's message and presses its positive button. */
    private void confirm(String message) {
        // The latest dialog must use the app's own layout with the dialog_message and
        // dialog_positive ids.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        assertTrue(d.findViewById(R.id.dialog_positive).performClick());
        settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /**
     * Unlike the Activity version, a missing id here gives a NullPointerException rather than a
     * named assertion.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }


    private byte[] bytes(String fileId) {
        // The expected content of a file comes from its server record through StubServer.bytes,
        // for comparison with what the app downloaded or streamed.
        return StubServer.bytes(server.find("files", "uniqueId", fileId));
    }
}
