/*
 * Drives the question-and-answer section end to end under Robolectric. Each test logs in through
 * open, enters the course page and taps its question button, then acts on the screens and checks
 * two things: what is drawn and what the server's tables hold afterwards. The tests rely on the
 * seeded questions qa-1 and qa-2 and their answers, and some add rows of their own before the app
 * reads them. The helpers turn PullToRefresh lists, dialogs and pop-ups into plain counts and text
 * lists. They are static and take an AppTestBase so other test classes can call them.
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
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.activity.AddQuestionActivity;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.classContext.TransitActivity;
import com.jalnorio.fzkc.utils.MediaManager;
import com.jalnorio.fzkc.view.AudioRecordButton;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


/** 答疑, from the app's start: course page -> 答疑. */
public class QuestionTest extends AppTestBase {

    /** A small PNG (as a camera or the gallery would leave one). */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mNwav1CEmIY1TCqYfhqAADQu7sQzMqUQgAAAABJRU5ErkJggg==");

    @Test
    public void browsesAllMineAndMarkedQuestionsPageByPage() throws Exception {
        // Rows are added while holding the server's monitor, so any server code that synchronizes
        // on the same object cannot read the table halfway through the loop.
        synchronized (server) {
            // Eleven extra questions by another author, plus the two seeded ones in this course,
            // make 13 rows. With pages of ten, that is a full first page and three rows on the
            // second.
            for (int i = 1; i <= 11; i++) {
                JSONObject q = JSONObject.parseObject("{\"courseId\":\"crs-math-01\",\"classId\":\"cls-0702\",\"authorId\":\"u-lisi\","
                        + "\"content\":\"c\",\"markedBy\":[],\"answers\":[]}");
                q.put("uniqueId", "qa-x" + i);
                q.put("title", "第" + i + "题");
                // The day is zero-padded so the strings order correctly as text: i=1 gives "01"
                // and i=11 gives "11", which makes qa-x11 the newest.
                q.put("createTime", String.format("2024-10-%02d 08:00:00", i));
                server.table("questions").add(q);
            }
        }
        TransitActivity page = open(this, R.id.question);
        ListView list = list(page, R.id.question_lv);
        // newest first, 10 a page: the 11th extra question comes first
        assertEquals(10, rows(list));
        // screen returns the texts in drawing order, so a smaller index means the row sits higher
        // in the list.
        assertTrue(screen(page, R.id.question_lv).indexOf("第11题") < screen(page, R.id.question_lv).indexOf("第10题"));
        pull(this, page, R.id.question_lv);
        // The second page adds the remaining three rows: 10 + 3 = 13, the last of them a seeded
        // question.
        assertEquals(13, rows(list));
        assertTrue(screen(page, R.id.question_lv).contains("移项为什么要变号？"));
        pull(this, page, R.id.question_lv);
        // A third pull finds no further page, so the app only toasts and the row count stays at
        // 13.
        assertEquals("已经到底部了哦", toast());
        assertEquals(13, rows(list));

        // center_title switches to the logged-in user's own questions. Only one seeded question is
        // theirs, and its author shows as "我".
        click(page, R.id.center_title);
        List<String> mine = screen(page, R.id.question_lv);
        assertEquals(1, rows(list));
        assertTrue(mine.contains("方程的解唯一吗？"));
        assertTrue(mine.contains("我"));

        // right_title switches to the marked questions. None are marked yet, so the list has no
        // rows and the empty-state text is drawn.
        click(page, R.id.right_title);
        assertEquals(0, rows(list));
        assertTrue(texts(page.getWindow().getDecorView()).contains("暂无数据"));
    }

    @Test
    public void asksAQuestionWithTextPhotosAndVoice() throws Exception {
        TransitActivity page = open(this, R.id.question);
        click(page, R.id.ask_question);
        AddQuestionActivity ask = next(page);
        type(ask, R.id.new_title, "去分母怎么做？");
        type(ask, R.id.content, "两边同乘最小公倍数吗？");
        // a photo from the camera, one from the gallery
        click(ask, R.id.photo);
        // The photo button must have fired a camera intent. The test then plays the camera itself,
        // writing the PNG to the path PhotoUtil hands out.
        Intent camera = shadowOf(ask).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Files.write(new File(com.jalnorio.fzkc.utils.PhotoUtil.getPhotopath()).toPath(), PNG);
        // The result carries no data, so the app has to read the photo from that fixed path rather
        // than from the intent.
        shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, null);
        // Uploads finish asynchronously; waitFor polls until the picture grid holds the new cell.
        waitFor("the photo's upload", () -> gridCount(ask) == 1);
        click(ask, R.id.add_pic);
        Intent gallery = shadowOf(ask).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery result carries a file Uri to a PNG in the app's storage, as a picker would
        // return.
        shadowOf(ask).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("gallery.png"))));
        waitFor("the picture's upload", () -> gridCount(ask) == 2);
        click(ask, R.id.speak);
        // record (from AppTestBase) returns the recorded bytes, which are compared later with what
        // the server serves back.
        byte[] voice = record(ask, 2);
        assertEquals("2''", ((TextView) view(ask, R.id.play_time)).getText().toString());

        click(ask, R.id.save);
        waitFor("the question saved", ask::isFinishing);
        // 200 is the result code the adding screen sets on a successful save. returnResult passes
        // it back to the list page so that page reloads.
        assertEquals(200, shadowOf(ask).getResultCode());
        returnResult(ask, page);

        JSONObject q = server.find("questions", "title", "去分母怎么做？");
        assertEquals("u-zhangsan", q.getString("authorId"));
        assertEquals(3, q.getIntValue("ext5"));
        assertEquals("2", q.getString("totalTime"));
        // two pictures, then the voice (name, path, domain); the clip comes back from the address the app builds
        String[] parts = q.getString("attachPath").split("@#-#@");
        assertEquals(2, parts[0].split("-&-&@").length);
        // metaId uses the same layout. Its second segment is the voice file's id, whose row in the
        // files table must carry the path taken from attachPath.
        String[] metaIds = q.getString("metaId").split("@#-#@");
        assertEquals(2, metaIds[0].split("-&-&@").length);
        assertEquals(parts[1].split("@-@-@")[1], server.find("files", "uniqueId", metaIds[1]).getString("path"));
        // The download address is built from the metaId alone, so this proves the uploaded clip
        // can be found again by id.
        assertArrayEquals(voice, fetch(BaseUtil.getCloudTokenYunPanUrlByMetaId(metaIds[1])));
        // the list reloads with the new question first
        List<String> list = screen(page, R.id.question_lv);
        // The new title directly follows the "提问" button's text on screen, which means it is the
        // first row of the reloaded list.
        assertEquals(list.indexOf("提问") + 1, list.indexOf("去分母怎么做？"));
    }

    @Test
    public void emptyQuestionIsRefusedAndAMissingTitleGetsTheDefault() throws Exception {
        TransitActivity page = open(this, R.id.question);
        click(page, R.id.ask_question);
        AddQuestionActivity ask = next(page);
        // With only a title the save is refused by a toast: the screen stays open and nothing
        // reaches the server.
        type(ask, R.id.new_title, "只有标题");
        click(ask, R.id.save);
        assertEquals("内容不能为空", toast());
        assertFalse(ask.isFinishing());
        assertNull(server.find("questions", "title", "只有标题"));

        // An empty title is replaced by the default "新的疑问", so the stored row is looked up by that
        // default.
        type(ask, R.id.new_title, "");
        type(ask, R.id.content, "没写标题的问题");
        click(ask, R.id.save);
        assertTrue(ask.isFinishing());
        assertEquals("没写标题的问题", server.find("questions", "title", "新的疑问").getString("content"));
    }

    @Test
    public void voiceClipTooShortIsNotKept() throws Exception {
        TransitActivity page = open(this, R.id.question);
        click(page, R.id.ask_question);
        AddQuestionActivity ask = next(page);
        click(ask, R.id.speak);
        AudioRecordButton button = view(ask, R.id.recordButton);
        // The long click starts recording. The ACTION_UP sent at once ends it before any time
        // passes, so the clip is below the minimum length.
        assertTrue(button.performLongClick());
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        // The recording status is shown in a pop-up window, not in the activity, so it is read
        // from the latest pop-up.
        TextView state = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv);
        assertEquals("录音时间过短", state.getText().toString());
        assertEquals(View.GONE, view(ask, R.id.play).getVisibility());
        assertTrue(button.isEnabled());
        // the clip is not sent: the question goes without voice
        type(ask, R.id.new_title, "短语音");
        type(ask, R.id.content, "内容");
        click(ask, R.id.save);
        // The discarded clip leaves no attachment: attachPath stays unset on the saved row.
        assertNull(server.find("questions", "title", "短语音").getString("attachPath"));
    }

    @Test
    public void readsAQuestionWithItsAnswersAndPlaysAVoiceAnswer() throws Exception {
        TransitActivity page = openQuestion("移项为什么要变号？");
        List<String> shown = screen(page, R.id.reply_lv);
        assertTrue(shown.contains("把 +3 移到右边为什么变成 -3？"));
        assertTrue(shown.contains("因为两边同时减去 3，等式仍然成立。"));
        assertTrue(shown.contains("4''"));
        // The question belongs to another author, so its delete control is hidden.
        assertEquals(View.GONE, view(page, R.id.delete_tv).getVisibility());

        // External storage must be mounted for the app to save the downloaded clip under that
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File local = new File(Environment.getExternalStorageDirectory(), "nickming_recorder_audios/qa-1-a2.amr");
        // ShadowMediaPlayer only prepares data sources it has media info for. Registering the
        // local path with a 4000 ms duration lets playback start; this matches the "4''" shown.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        View voice = shownView(list(page, R.id.reply_lv), R.id.recorder_length);
        View redTag = ((ViewGroup) voice.getParent()).findViewById(R.id.red_tag);
        assertEquals(View.VISIBLE, redTag.getVisibility());
        voice.performClick();
        waitFor("the voice answer playing", MediaManager::isPlaying);
        // The file holds the server's clip text, so the app downloaded it to that path before
        // playing.
        assertEquals("voice: 移项要变号", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        assertEquals(View.GONE, redTag.getVisibility());
        // the first play is kept as listened: on reopening the answer no longer shows as new
        assertNotNull(stubserver.QuestionRoutes.listened(server, "qa-1-a2", "u-zhangsan"));
        click(page, R.id.back);
        clickRow(this, page, "移项为什么要变号？");
        screen(page, R.id.reply_lv);
        // After reopening, the row is rebuilt from the server's data, so the hidden tag comes from
        // the stored listened entry rather than from the old view.
        View again = shownView(list(page, R.id.reply_lv), R.id.recorder_length);
        assertEquals(View.GONE, ((ViewGroup) again.getParent()).findViewById(R.id.red_tag).getVisibility());
    }

    @Test
    public void answersAQuestionWithTextAPhotoAndVoice() throws Exception {
        TransitActivity page = openQuestion("方程的解唯一吗？");
        // shownView skips hidden copies of the id and picks the reply box actually on screen.
        EditText reply = (EditText) shownView(page.getWindow().getDecorView(), R.id.reply_detail);
        reply.setText("一元一次方程只有一个解。");
        click(page, R.id.photo);
        // On the detail page the photo button opens an intermediate activity, which in turn starts
        // the camera with an EXTRA_OUTPUT Uri.
        Activity handler = next(page);
        Intent camera = shadowOf(handler).getNextStartedActivity();
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The PNG is written through the content resolver to the Uri the camera was told to fill,
        // as a camera app would do.
        try (java.io.OutputStream os = handler.getContentResolver().openOutputStream(out)) {
            os.write(PNG);
        }
        shadowOf(handler).receiveResult(camera, Activity.RESULT_OK, null);
        // The intermediate activity finishes as soon as it gets the camera's result; returnResult
        // forwards its result to the detail page.
        assertTrue(handler.isFinishing());
        returnResult(handler, page);
        waitFor("the photo's upload", () -> gridCount(page) == 1);
        click(page, R.id.speak);
        record(page, 1);
        click(page, R.id.publish);
        // qa-2 starts with no answers, so a size of 1 means this answer was stored. settle then
        // lets the reply list reload.
        waitFor("the answer", () -> server.find("questions", "uniqueId", "qa-2").getJSONArray("answers").size() == 1);
        settle();

        JSONObject a = server.find("questions", "uniqueId", "qa-2").getJSONArray("answers").getJSONObject(0);
        assertEquals(3, a.getIntValue("ext5"));
        assertEquals("1", a.getString("totalTime"));
        List<String> shown = screen(page, R.id.reply_lv);
        assertTrue(shown.contains("一元一次方程只有一个解。"));
        assertTrue(shown.contains("1''"));
        // The answer count is drawn with a leading space, so " 1" is the exact expected text.
        assertEquals(" 1", ((TextView) shownView(list(page, R.id.reply_lv), R.id.answerCount)).getText().toString());
        // A successful publish clears the reply box for the next answer.
        assertEquals("", reply.getText().toString());
    }

    @Test
    public void marksAQuestionAndSeesItMarkedOnReopening() throws Exception {
        TransitActivity page = openQuestion("移项为什么要变号？");
        ImageView collect = view(page, R.id.collect);
        // green_hear is the unmarked icon and heart_solid the marked one; getCreatedFromResId
        // tells which drawable is set.
        assertEquals(R.drawable.green_hear, shadowOf(collect.getDrawable()).getCreatedFromResId());
        click(page, R.id.collect);
        assertEquals(R.drawable.heart_solid, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // Marking adds the user's id to the question's markedBy array on the server.
        assertTrue(server.find("questions", "uniqueId", "qa-1").getJSONArray("markedBy").contains("u-zhangsan"));

        click(page, R.id.back);
        // The marked list now has exactly this one question.
        click(page, R.id.right_title);
        assertEquals(1, rows(list(page, R.id.question_lv)));
        clickRow(this, page, "移项为什么要变号？");
        assertEquals(R.drawable.heart_solid, shadowOf(((ImageView) view(page, R.id.collect)).getDrawable()).getCreatedFromResId());
        // and unmarking takes it out of 我的收藏
        click(page, R.id.collect);
        assertFalse(server.find("questions", "uniqueId", "qa-1").getJSONArray("markedBy").contains("u-zhangsan"));
    }

    @Test
    public void deletesMyAnswerAndMyQuestion() throws Exception {
        synchronized (server) {
            // An answer by the logged-in user is added to qa-1, next to its two seeded answers by
            // others.
            JSONObject mine = JSONObject.parseObject("{\"uniqueId\":\"qa-1-a9\",\"authorId\":\"u-zhangsan\",\"content\":\"我也想知道\","
                    + "\"createTime\":\"2024-09-12 09:00:00\"}");
            server.find("questions", "uniqueId", "qa-1").getJSONArray("answers").add(mine);
        }
        TransitActivity page = openQuestion("移项为什么要变号？");
        ListView replies = list(page, R.id.reply_lv);
        // 2 seeded + 1 added = 3 reply rows.
        assertEquals(3, rows(replies));
        // only my own answer offers 删除
        screen(page, R.id.reply_lv);
        // Only the user's own answer shows its delete control, so the first shown one must sit in
        // the row holding the added text.
        View delete = shownView(replies, R.id.delete_tv);
        assertTrue(texts((View) delete.getParent()).contains("我也想知道"));
        delete.performClick();
        confirm(this, "确定要删除回复?");
        // The row count drops to 2 once the deletion has gone through and the list has reloaded.
        waitFor("the answer deleted", () -> rows(replies) == 2);
        assertEquals("删除答疑成功", toast());
        assertNull(find(server.find("questions", "uniqueId", "qa-1").getJSONArray("answers"), "qa-1-a9"));
        assertFalse(screen(page, R.id.reply_lv).contains("我也想知道"));

        click(page, R.id.back);
        clickRow(this, page, "方程的解唯一吗？");
        // qa-2 is the user's own question, so its detail page shows a delete control for the whole
        // question.
        click(page, R.id.delete_tv);
        confirm(this, "确定要删除答疑?");
        assertNull(server.find("questions", "uniqueId", "qa-2"));
        // After the question is deleted the list page reloads, showing qa-1 but no longer qa-2.
        List<String> list = screen(page, R.id.question_lv);
        assertTrue(list.contains("移项为什么要变号？"));
        assertFalse(list.contains("方程的解唯一吗？"));
    }

    // ------------------------------------------------------------ helpers (NoteTest uses some)

    /** Logs in, opens the math course and taps the course page's button (答疑 or 笔记). */
    static TransitActivity open(AppTestBase t, int button) throws Exception {
        // login with the shared test credentials leads to the course list; coursePage opens the
        // course by title.
        Activity course = t.coursePage(t.login(USER, PASSWORD), "一元一次方程");
        t.click(course, button);
        // next returns the activity that the button started, typed as the caller expects.
        return t.next(course);
    }

    private TransitActivity openQuestion(String title) throws Exception {
        TransitActivity page = open(this, R.id.question);
        clickRow(this, page, title);
        return page;
    }

    /** Taps the list row showing the text. */
    static void clickRow(AppTestBase t, Activity page, String text) {
        // findText finds the view drawing the text anywhere in the window. The loop then climbs to
        // the list's direct child, because getPositionForView needs a row view, not a nested one.
        View v = findText(page.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, v);
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        ListView lv = (ListView) v.getParent();
        int position = lv.getPositionForView(v);
        // performItemClick goes through the list's item click listener with the row's position and
        // id, as a real tap would.
        lv.performItemClick(v, position, lv.getItemIdAtPosition(position));
        t.settle();
    }

    static ListView list(Activity a, int id) {
        // PullToRefreshListView wraps the real ListView; the adapter and rows live on the wrapped
        // view.
        return ((PullToRefreshListView) view(a, id)).getRefreshableView();
    }

    /** The list's data rows (without its headers). */
    static int rows(ListView lv) {
        // When headers or footers are added, the adapter's count includes them. Subtracting both
        // leaves only the data rows, e.g. 12 − 1 − 1 = 10.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Lays the list out tall enough for every row, then answers every text on the screen. */
    static List<String> screen(Activity a, int listId) {
        ListView lv = list(a, listId);
        // Robolectric does not lay the list out on its own. Measuring it at 480×8000 px creates
        // child views for every row (13 rows fit easily), so texts sees them all.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 8000);
        return texts(a.getWindow().getDecorView());
    }

    /** Pulls the list up (the next page). */
    static void pull(AppTestBase t, Activity a, int id) {
        ((PullToRefreshListView) view(a, id)).pull(false);
        // settle lets the page load and the list update finish before the caller asserts.
        t.settle();
    }

    /** The first shown view with the id under root. */
    static View shownView(View root, int id) {
        // isShown is true only when the view and all its ancestors are visible and attached. A
        // hidden view with a matching id is skipped, and its subtree is still searched.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first, in child order: the first match in drawing order wins, and null is
            // returned when none is shown.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shownView(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static int gridCount(Activity a) {
        // The number of cells in the picture grid, which grows by one with each finished upload in
        // these tests.
        return ((GridView) view(a, R.id.pic_gridview)).getAdapter().getCount();
    }

    /** Answers the CustomDialog showing the message with 是. */
    static void confirm(AppTestBase t, String message) {
        // The dialog's message is checked before its positive button is clicked, so a wrong dialog
        // fails the test instead of being confirmed.
        assertEquals(message, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        t.settle();
    }

    static JSONObject find(JSONArray rows, String id) {
        // A linear scan by uniqueId, where every element is cast to JSONObject. It returns null
        // when no entry matches.
        for (Object o : rows) {
            if (id.equals(((JSONObject) o).getString("uniqueId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A picture file in the app's storage (as the gallery holds one). */
    static File picture(String name) throws Exception {
        // The file goes under the app's external files directory and is overwritten if it already
        // exists.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream os = new FileOutputStream(f)) {
            os.write(PNG);
        }
        return f;
    }
}
