/*
 * Runs the spoken-evaluation flows from login: practicing sentences reached from a course page,
 * submitting a two-sentence evaluation through the result screens, reviewing a finished one, and
 * recovering after an evaluation error. Before each read(), the evaluation SDK factory is told
 * which words it hears. answered() reads back the score the app saved per sentence in result.txt,
 * so asserts compare with what the app received rather than with fixed numbers. page() finds a
 * sentence's fragment by its item sort, and rowTexts() flattens a bound row into its visible,
 * non-empty texts. Storage and permissions are set up before each test, and the heard text is
 * cleared after it.
 */
package com.jalnorio.fzkc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.activity.SpokenCheckActivity;
import com.jalnorio.fzkc.activity.SpokenEvaluationActivity;
import com.jalnorio.fzkc.activity.SpokenResultActivity;
import com.jalnorio.fzkc.fragment.SpokenEvaluationFragment;
import com.unisound.edu.oraleval.sdk.sep15.OralEvalSDKFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** Spoken evaluation (do it, submit and see the score, review), from the app's start. */
public class SpokenTest extends AppTestBase {

    @Before
    public void device() {
        // a device with storage and the permissions the start gate asks for
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted before any activity starts, so the start gate lets the evaluation open without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void silence() {
        OralEvalSDKFactory.setHeard(null);
    }

    @Test
    public void modelIsSpokenEachSentenceIsScoredAndTheRecordingPlaysBack() throws Exception {
        SpokenEvaluationActivity spoken = openFromCoursePage("Unit 1 My Family");
        // The title and the sentence counter for the first page.
        assertEquals(Arrays.asList("Read aloud: my family", "口语测评  1"), Arrays.asList(text(spoken, R.id.titleTv), text(spoken, R.id.dictionaryName)));
        View first = page(spoken, 0);
        assertEquals("This is my family.", text(first, R.id.ed));

        // the model text is spoken by the synthesizer, to its end
        tap(first, R.id.record);
        // Advancing the main looper six seconds lets the synthesizer's playback reach its end
        // callback, which is logged under the MessageListener tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(logged("MessageListener", "播放结束回调, 序列号:0"));

        // nothing recorded yet: no playback
        tap(first, R.id.primary);
        assertEquals("音频文件未就绪,请先进行测评", toast());

        read(spoken, 0, "This is my family");
        // The tolerance allows for the app keeping the score to two decimals.
        assertEquals(answered(0), spoken.list.get(0).getTscore(), 0.005);
        // rankDialog() dismisses the dialog after taking its view, so later lookups find a new
        // one.
        int shown = shadowOf(((ImageView) rankDialog(spoken).findViewById(R.id.show)).getDrawable()).getCreatedFromResId();
        assertTrue(Arrays.asList(R.drawable.perfect, R.drawable.amazing, R.drawable.excellent).contains(shown));

        // the recording went to the server and plays back from there
        waitFor("the upload", () -> !spoken.list.get(0).getSubmitAnswer().isEmpty());
        String url = spoken.list.get(0).getSubmitAnswer();
        File recorded = new File(Environment.getExternalStorageDirectory(), "yunzhisheng/0/testAudio.mp3");
        // The text after "&path=" (six characters) is the server-side path used as the lookup key;
        // for example, "...&path=a/b.mp3" gives "a/b.mp3".
        JSONObject file = server.find("files", "path", url.substring(url.indexOf("&path=") + 6));
        assertArrayEquals(Files.readAllBytes(recorded.toPath()), StubServer.bytes(file));
        // Registers the URL with ShadowMediaPlayer as 1500 ms long with no preparation delay, so
        // playback can start and end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1500, 0));
        tap(first, R.id.primary);
        // primary stays disabled while the 1.5 s clip plays; two seconds of looper time pass its
        // end and enable it again.
        assertFalse(first.findViewById(R.id.primary).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(first.findViewById(R.id.primary).isEnabled());

        // next sentence; a half-read one scores lower and gets the try-again picture
        tap(first, R.id.right);
        assertEquals("口语测评   2", text(spoken, R.id.dictionaryName));
        read(spoken, 1, "My mother");
        assertEquals(answered(1), spoken.list.get(1).getTscore(), 0.005);
        assertEquals(R.drawable.tryagain, shadowOf(((ImageView) rankDialog(spoken).findViewById(R.id.show)).getDrawable()).getCreatedFromResId());
        tap(page(spoken, 1), R.id.right);
        // The right button on the last page stays put and only shows a toast.
        assertEquals("当前已经是最后一个", toast());
    }

    @Test
    public void submittingShowsTheMeanScoreWithSubScoresAndIsKeptOnce() throws Exception {
        // the start gate of the course's spoken tab shows the classmate who did it
        Activity course = spokenTab(USER, PASSWORD, "crs-chn-01");
        assertEquals(Arrays.asList("朗读《春》片段", "马上开始"), row(course, 1));
        // Position 1 in the header-wrapped adapter is the same row that row(course, 1) read.
        list(course).performItemClick(null, 1, 0);
        settle();
        assertEquals("已经有 1 位小伙伴完成了，还不赶紧开始！！！", text(course, R.id.reminder));
        click(course, R.id.begin_answer);
        SpokenEvaluationActivity spoken = next(course);

        read(spoken, 0, "盼望着，盼望着，东风来了");
        tap(page(spoken, 0), R.id.right);
        read(spoken, 1, "春天的脚步");
        // Both uploads must be done, because the submission carries each sentence's submitAnswer.
        waitFor("the uploads", () -> !spoken.list.get(1).getSubmitAnswer().isEmpty() && !spoken.list.get(0).getSubmitAnswer().isEmpty());
        click(spoken, R.id.check);
        SpokenResultActivity result = next(spoken);
        ListView lv = view(result, R.id.lv);
        // The expected score is the plain mean of the two sentence scores; for example, 90 and 80
        // give 85.
        double mean = (answered(0) + answered(1)) / 2;
        // The second row shows its question number, sentence and score formatted to two decimals.
        assertEquals(Arrays.asList("第2题", "春天的脚步近了。", String.format("%.2f分", answered(1))), rowTexts(lv.getAdapter().getView(1, null, lv)));

        click(result, R.id.vertifyView);
        // Index 1, because the reminder showed that one classmate's result was already stored at
        // index 0.
        JSONObject mine = server.find("spoken", "uniqueId", "sp-c1").getJSONArray("results").getJSONObject(1);
        assertEquals("u-zhangsan", mine.getString("studentId"));
        // the mean of the sentences' scores; the sub-scores lie within 5 of it
        assertEquals(mean, mine.getDoubleValue("score"), 0.01);
        for (String k : new String[]{"integrity", "fluency", "standard", "accuracy", "sound", "tone", "consonant", "vowel", "soundPronunciation"}) {
            assertTrue(k, Math.abs(mine.getDoubleValue(k) - mean) <= 5);
        }
        assertEquals(spoken.list.get(1).getSubmitAnswer(), mine.getJSONArray("answers").getJSONObject(1).getString("submitAnswer"));
        assertTrue(result.isFinishing());
        SpokenCheckActivity check = next(result);
        // The check screen formats the stored score with two decimals.
        assertEquals("评分 :  " + new java.text.DecimalFormat("0.00").format(mine.getDoubleValue("score")), text(check, R.id.score));
        assertEquals(View.VISIBLE, view(check, R.id.all).getVisibility());
        returnResult(result, spoken);
        // The result screen's result code reaches the evaluation activity.
        assertEquals(2233, shadowOf(spoken).getResultCode());
        returnResult(spoken, course);

        // the list now offers the result; handing in again is refused
        click(course, R.id.most_right_title);
        assertEquals("朗读《春》片段", row(course, 1).get(0));
        assertEquals(View.VISIBLE, list(course).getAdapter().getView(1, null, list(course)).findViewById(R.id.rat).getVisibility());
        // A fresh evaluation activity from the same intent tries to hand the evaluation in a
        // second time.
        Activity again = start(new Intent(spoken.getIntent()));
        click(again, R.id.check);
        SpokenResultActivity second = next(again);
        click(second, R.id.vertifyView);
        assertEquals("提交失败", toast());
        assertFalse(second.isFinishing());
        // The refused attempt adds nothing, so two results remain.
        assertEquals(2, server.find("spoken", "uniqueId", "sp-c1").getJSONArray("results").size());
        navigateUp(second);
    }

    @Test
    public void finishedEvaluationIsReviewedWithItsChineseScores() throws Exception {
        // A second account that has already finished this evaluation.
        Activity course = spokenTab("lisi", "lisi2024", "crs-chn-01");
        View row = list(course).getAdapter().getView(1, null, list(course));
        assertEquals(View.VISIBLE, row.findViewById(R.id.rat).getVisibility());
        list(course).performItemClick(null, 1, 0);
        settle();
        SpokenCheckActivity check = next(course);
        // All of these come from the stored result of that account: the total, two percentages and
        // the sound and tone sub-scores.
        assertEquals(Arrays.asList("评分 :  82.50", "80.0%", "85.0%", "声韵分   81.0", "声调分   84.0", "80.0", "83.0", "82.0"),
                Arrays.asList(text(check, R.id.score), text(check, R.id.progress1), text(check, R.id.progress2), text(check, R.id.left_score),
                        text(check, R.id.right_score), text(check, R.id.left_voice), text(check, R.id.center_voice), text(check, R.id.right_voice)));
        assertEquals(View.VISIBLE, view(check, R.id.left).getVisibility());
        ListView lv = view(check, R.id.lv);
        // Each sentence row shows its number, text and score.
        assertEquals(Arrays.asList("第1题", "盼望着，盼望着，东风来了。", "90.00分"), rowTexts(lv.getAdapter().getView(0, null, lv)));
        assertEquals("75.00分", rowTexts(lv.getAdapter().getView(1, null, lv)).get(2));
        navigateUp(check);
    }

    @Test
    public void evaluationErrorLeavesNoScoreAndTheNextTryStartsAfresh() throws Exception {
        SpokenEvaluationActivity spoken = openFromCoursePage("Unit 1 My Family");
        // The file count is taken first, to show that a failed evaluation uploads nothing.
        int files = server.table("files").size();
        // Hearing nothing makes the evaluation end in an error.
        read(spoken, 0, "");
        assertEquals("点击说话", text(page(spoken, 0), R.id.speakTv));
        assertEquals(0.0, spoken.list.get(0).getTscore(), 0);
        // No rank dialog is shown after an error.
        assertNull(spoken.getSupportFragmentManager().findFragmentByTag("rank"));
        File log = new File(Environment.getExternalStorageDirectory(), "yunzhisheng/0/log.txt");
        // The error is written to log.txt in the sentence's folder.
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("error: no speech"));
        settle();
        assertEquals(files, server.table("files").size());

        read(spoken, 0, "This is my");
        // The retry scores normally and replaces the zero left by the error.
        assertEquals(85.7, spoken.list.get(0).getTscore(), 0);
        navigateUp(spoken);
        // Navigating up also sets result code 2233.
        assertEquals(2233, shadowOf(spoken).getResultCode());
    }

    // ------------------------------------------------------------ helpers

    /** Logs in, opens the course and taps its spoken item (the second of its stream). */
    private SpokenEvaluationActivity openFromCoursePage(String name) throws Exception {
        Activity page = coursePage(login(USER, PASSWORD), name);
        RecyclerView rv = view(page, R.id.contextRv);
        // Scrolling and then settling makes the view holder at position 1 exist before it is
        // looked up.
        rv.smoothScrollToPosition(1);
        settle();
        tap(rv.findViewHolderForAdapterPosition(1).itemView, R.id.content_layout);
        return next(page);
    }

    /** Logs in, follows the teacher's push to the course's 作业 page and opens its spoken tab. */
    private Activity spokenTab(String user, String password, String courseId) throws Exception {
        Activity main = login(user, password);
        // The broadcast's extras choose the course and the page that main opens.
        main.sendBroadcast(new Intent("screen.receiver.action").putExtra("courseId", courseId).putExtra("pageId", "3"));
        settle();
        Activity course = next(main);
        // Switches the course page to its spoken tab.
        click(course, R.id.most_right_title);
        return course;
    }

    private static ListView list(Activity course) {
        return ((PullToRefreshListView) view(course, R.id.homework_lv)).getRefreshableView();
    }

    private static List<String> row(Activity course, int position) {
        return rowTexts(list(course).getAdapter().getView(position, null, list(course)));
    }

    /** Reads the page's sentence aloud (the stand-in hears the words): start, then stop the evaluation. */
    private void read(SpokenEvaluationActivity a, int position, String heard) {
        View p = page(a, position);
        // Set before the first tap, because starting the evaluation reads what it will hear.
        OralEvalSDKFactory.setHeard(heard);
        tap(p, R.id.speak);
        // The label between the taps shows that recording started; the second tap stops it and
        // produces the result.
        assertEquals("点击停止", text(p, R.id.speakTv));
        tap(p, R.id.speak);
    }

    /** The view of the evaluation's page for the sentence at position. */
    private static View page(SpokenEvaluationActivity a, int position) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Matched by item sort rather than by fragment order, which need not follow sentence
            // order.
            if (f instanceof SpokenEvaluationFragment && ((SpokenEvaluationFragment) f).itemInformation.getSort() == position) {
                return f.getView();
            }
        }
        // fail() throws, so the return after it is never reached.
        fail("no page " + position);
        return null;
    }

    private static View rankDialog(SpokenEvaluationActivity a) {
        android.support.v4.app.DialogFragment d = (android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("rank");
        assertNotNull("no rank dialog", d);
        View v = d.getView();
        // The view stays readable after the dismiss, so the caller can still inspect it.
        d.dismiss();
        return v;
    }

    /** The score the evaluation answered for the sentence at position, as the app saved it (result.txt). */
    private static double answered(int position) throws Exception {
        // Each sentence position has its own folder.
        File result = new File(Environment.getExternalStorageDirectory(), "yunzhisheng/" + position + "/result.txt");
        return JSONObject.parseObject(new String(Files.readAllBytes(result.toPath()), "UTF-8")).getDoubleValue("score");
    }

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    private void tap(View root, int id) {
        // performClick returns true only when a listener handled the click.
        assertTrue(root.findViewById(id).performClick());
        settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The non-empty texts of the visible views under v, attached or not. */
    private static List<String> rowTexts(View v) {
        List<String> out = new ArrayList<>();
        // A text view counts only when visible and non-empty.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // Only visible groups are searched, so a hidden parent drops its whole subtree even if its
        // children are marked visible.
        if (v.getVisibility() == View.VISIBLE && v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(rowTexts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
