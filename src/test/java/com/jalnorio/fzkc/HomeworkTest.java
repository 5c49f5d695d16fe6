/*
 * Drives homework, tests and spoken tasks from login to hand-in and checks the screens and the
 * records the test server keeps. The usual path is homework, which follows the course push
 * broadcast to a CourseActivity, then open on a list row, begin on the waiting screen, answering
 * through page, choose, type and the add_pic pop-ups, and finally the answer sheet reached through
 * check. Between steps settle lets posted work and server replies finish, and idle advances the
 * main looper's clock for countdowns. The answers are read back from the paper activity's maps and
 * from the submissions the server stores. Static helpers take the AppTestBase so other test
 * classes can drive the same screens.
 */
package com.jalnorio.fzkc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fastgo.sydialoglib.SYDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.activity.CheckResultActivity;
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.beans.Homework;
import com.jalnorio.fzkc.beans.SpokeBean;
import com.jalnorio.fzkc.newIncreased.model.homeworkDetail.StudentHomeworkDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubserver.HomeworkRoutes;
import stubserver.StubServer;

/** Homework and tests (see, open, answer every type, submit), from the app's start. */
public class HomeworkTest extends AppTestBase {

    // ------------------------------------------------------------ see them, with their states

    @Test
    public void listsShowEachPapersStateAgainstTheServerTime() throws Exception {
        // Each expected row is the list of visible texts of that row: title, state, date label,
        // date range and the hand-in state.
        CourseActivity course = homework(this, USER, PASSWORD, "crs-math-01");
        // newest first; submitted with a subjective answer waits for grading, an ended one unsubmitted is overdue
        assertEquals(Arrays.asList(1, 2, 3, 4), Arrays.asList(position(course, "移项练习"), position(course, "解方程练习"),
                position(course, "预习作业（已截止）"), list(course).getAdapter().getCount()));
        // Handed in with a subjective answer, this paper waits for grading.
        assertEquals(Arrays.asList("移项练习", "进行中", "作业起止日期：", "2024/09/11~2099/12/31", "等待批改"), row(course, "移项练习"));
        assertEquals(Arrays.asList("解方程练习", "进行中", "作业起止日期：", "2024/09/10~2099/12/31", "马上开始"), row(course, "解方程练习"));
        // Ended and never handed in, the paper shows as expired and overdue.
        assertEquals(Arrays.asList("预习作业（已截止）", "已过期", "作业起止日期：", "2024/09/02~2024/09/05", "过期未交"), row(course, "预习作业（已截止）"));

        // The right title switches the list to the tests.
        click(course, R.id.right_title);
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // The running test's start is formatted from the server's own beginTime with the device's
        // time zone, so the row matches whatever time the record holds.
        String started = f.format(new Date(server.find("homework", "uniqueId", "ts-m1").getLongValue("beginTime")));
        assertEquals(Arrays.asList("方程小测验", "进行中", "测试开始时间：" + started + " | 测试时长：20分钟", "马上开始"), row(course, "方程小测验"));
        // A test not yet started shows no running state, only its start and the 未开始 label.
        assertEquals(Arrays.asList("单元测验（未开始）", "测试开始时间：2099/01/01 08:00:00 | 测试时长：45分钟", "未开始"), row(course, "单元测验（未开始）"));
        // a graded test shows its score instead of a state
        assertEquals(Arrays.asList("课堂小测（已结束）", "已过期", "测试开始时间：2024/09/09 10:00:00 | 测试时长：10分钟", "10.0"), row(course, "课堂小测（已结束）"));
    }

    // ------------------------------------------------------------ open one

    @Test
    public void notStartedTestIsRefusedWithItsDialog() throws Exception {
        CourseActivity course = homework(this, USER, PASSWORD, "crs-math-01");
        click(course, R.id.right_title);
        // Opening the not-started test shows the refusal dialog on the course page.
        open(this, course, "单元测验（未开始）");
        assertEquals("还没开始，请在开始后再进入！", ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString());
        assertNull(shadowOf(course).getNextStartedActivity());
        // No sitting is recorded on the server, so the refusal happens before any start is
        // reported.
        assertTrue(server.find("homework", "uniqueId", "ts-m2").getJSONObject("sittings").isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void openPaperShowsWhoFinishedThenBeginsAndATestCountsDown() throws Exception {
        CourseActivity course = homework(this, USER, PASSWORD, "crs-math-01");
        // Native graphics give real layout, so widths and bounds below are measured.
        assertTrue(view(course, R.id.title).getWidth() > 0);    // the phone's header leaves the title its room
        open(this, course, "解方程练习");
        View waiting = course.getSupportFragmentManager().findFragmentByTag("state").getView();
        assertEquals("解方程练习", ((TextView) waiting.findViewById(R.id.titleTv)).getText().toString());
        // The reminder counts the students who already handed in; lisi is the one here.
        assertEquals("已经有 1 位小伙伴完成了，还不赶紧开始！！！", ((TextView) waiting.findViewById(R.id.reminder)).getText().toString());
        GridView finished = waiting.findViewById(R.id.gridview);
        // The finished grid's adapter holds avatar paths; the first is lisi's.
        assertEquals("photos/lisi.png", finished.getAdapter().getItem(0));
        head(finished);                                 // six columns on the phone
        StudentHomeworkDetailActivity paper = begin(this, course);
        assertEquals(Arrays.asList("单选题", "1", "分值：10"), Arrays.asList(text(paper, R.id.dictionaryName), text(paper, R.id.num_tv), text(paper, R.id.score_tv)));
        // Homework has no time limit, so its countdown is not shown.
        assertFalse(view(paper, R.id.clock_time).isShown());
        assertFalse(pageOf(paper, "q-m1").findViewById(R.id.numTv).isShown());    // no sub-questions, no counters
        // navigateUp leaves the paper before returning to the list.
        navigateUp(paper);

        back(this, course);                             // back to the list, on to the running test
        click(course, R.id.right_title);
        open(this, course, "方程小测验");
        paper = begin(this, course);
        assertTrue(view(paper, R.id.clock_time).isShown());
        String left = text(paper, R.id.clock_time);
        // The countdown is zero-padded mm:ss, so string order matches time order; it must lie
        // above 14:50 and at most 15:00.
        assertTrue(left, left.compareTo("14:50") > 0 && left.compareTo("15:00") <= 0);
        idle(Duration.ofSeconds(30));
        // Thirty seconds of looper time must lower the shown time.
        assertTrue(text(paper, R.id.clock_time).compareTo(left) < 0);
    }

    @Test
    public void spokenTaskOpensItsWaitingScreenWithWhoFinished() throws Exception {
        JSONObject done = new JSONObject();
        done.put("studentId", "u-lisi");
        // The finished result is added to the server before login, so the first load already
        // counts it.
        server.find("spoken", "uniqueId", "sp-e1").getJSONArray("results").add(done);
        CourseActivity course = homework(this, USER, PASSWORD, "crs-eng-01");
        click(course, R.id.most_right_title);
        ListView lv = list(course);
        // Row 0 is the list header, so position 1 is the first spoken task.
        assertEquals("Read aloud: my family", ((SpokeBean) lv.getAdapter().getItem(1)).getTitle());
        lv.performItemClick(null, 1, 0);
        settle();
        View waiting = course.getSupportFragmentManager().findFragmentByTag("state").getView();
        assertEquals("已经有 1 位小伙伴完成了，还不赶紧开始！！！", ((TextView) waiting.findViewById(R.id.reminder)).getText().toString());
    }

    @Test
    public void coursePageHomeworkItemOpensThePaper() throws Exception {
        // A tapAfter of 0 is already past, so the item is tapped at once.
        StudentHomeworkDetailActivity paper = streamHomework(login(USER, PASSWORD), 0);
        assertEquals("Reading and cloze", text(paper, R.id.titleTv));
        assertEquals("hw-e1", paper.getIntent().getStringExtra("arrangementId"));
        // The pager holds one page for each of the paper's six questions.
        assertEquals(6, ((ViewPager) view(paper, R.id.homework_pager)).getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paperThatEndedWhileItsPageWasOpenShowsWhoFinished() throws Exception {
        JSONObject hw = server.find("homework", "uniqueId", "hw-e1"), lisi = new JSONObject();
        lisi.put("studentId", "u-lisi");
        lisi.put("answers", new JSONObject());
        // HomeworkRoutes.score marks lisi's empty answers before the submission is stored, so the
        // server reports one finished student.
        HomeworkRoutes.score(hw, lisi);
        hw.getJSONArray("submissions").add(lisi);
        Activity main = login(USER, PASSWORD);
        // The end is set on the real clock six seconds ahead, after login, so the course page
        // loads while the paper is still open.
        hw.put("endTime", StubServer.realMillis() + 6000);  // it ends while the course page is open
        // streamHomework waits until the real clock is past the end before tapping, so the tap
        // finds the paper ended.
        streamHomework(main, hw.getLongValue("endTime"));

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof SYDialog);
        View window = shown.getWindow().getDecorView();
        assertEquals("当前已经有1位小伙伴完成了，还不赶紧开始！", ((TextView) window.findViewById(R.id.finishPeople)).getText().toString());
        GridView finished = window.findViewById(R.id.grid);
        // The grid must fit inside the dialog's window.
        assertTrue(finished.getBottom() <= window.getHeight());           // the grid inside the phone's 128 x 169 px dialog
        TextView name = head(finished);
        // The name's text, without its bottom padding, must end inside the grid.
        assertTrue(name.getBottom() - name.getPaddingBottom() <= finished.getHeight());
    }

    // ------------------------------------------------------------ answer every type

    @Test
    public void everyQuestionTypeIsAnsweredAndTheAnswersSurvivePaging() throws Exception {
        CourseActivity course = homework(this, USER, PASSWORD, "crs-eng-01");
        open(this, course, "Reading and cloze");
        StudentHomeworkDetailActivity paper = begin(this, course);
        View single = pageOf(paper, "q-e3");
        // Options count from 0, so 1 picks B.
        choose(single, 1);                              // 1 single: B
        page(this, paper, 1);
        // Options are tapped in the order A, D, C; the answer map keeps that order as ADC.
        choose(paper, "q-e4", 0);                       // 2 multiple: A, D, C
        choose(paper, "q-e4", 3);
        choose(paper, "q-e4", 2);
        page(this, paper, 2);                           // 3 subjective: words, a picture, a drawing
        click(pageOf(paper, "q-e6"), R.id.add_pic);
        // The add_pic pop-up offers a text answer, a picture and a drawing; the words are typed in
        // a second pop-up and confirmed.
        click(popup().getContentView(), R.id.textAnswer);
        View words = popup().getContentView();
        ((EditText) words.findViewById(R.id.msg)).setText("We are a happy family.");
        click(words, R.id.comfirm);
        // The picture and drawing steps need camera and storage permissions, granted here all at
        // once.
        grant();
        click(pageOf(paper, "q-e6"), R.id.add_pic);
        assertEquals("从相册选择", ((TextView) popup().getContentView().findViewById(R.id.btn_camera)).getText().toString());
        click(popup().getContentView(), R.id.btn_camera);
        Activity pick = next(paper);
        // The picker screen's own request to the gallery is answered with the file, and the picker
        // then passes its result back to the paper.
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("family.png"))));
        returnResult(pick, paper);
        // Uploading is asynchronous, so the test polls until the answer holds one picture entry.
        waitFor("the picture", () -> media(paper, "q-e6") == 1);
        click(pageOf(paper, "q-e6"), R.id.add_pic);
        click(popup().getContentView(), R.id.drawing);
        Activity draw = next(paper);
        // Saving the drawing screen without drawing still makes a second picture entry once its
        // result reaches the paper.
        clickText(draw, "保存");
        returnResult(draw, paper);
        waitFor("the drawing", () -> media(paper, "q-e6") == 2);
        page(this, paper, 3);                           // 4 blanks
        GridView blanks = pageOf(paper, "q-e5").findViewById(R.id.fillTheBlanks_gridview);
        // Blanks are the grid's children in order, so index 0 is the first blank.
        type(blanks, 0, "grandmother");
        type(blanks, 1, "brother");
        page(this, paper, 4);                           // 5 cloze, 6 reading: per sub-question
        // Cloze and reading questions answer per sub-question, each page found through the outer
        // page's child pager.
        choose(sub(paper, "q-e1", 0), 0);
        choose(sub(paper, "q-e1", 1), 0);
        page(this, paper, 5);
        choose(sub(paper, "q-e2", 0), 0);
        choose(sub(paper, "q-e2", 1), 1);

        Map<String, String> answers = paper.getText1Map();
        assertEquals("B", answers.get("q-e3"));
        assertEquals("ADC", paper.getText2Map().get("q-e4"));
        assertEquals("grandmother,brother", answers.get("q-e5"));
        // Sub-question answers are stored under their own keys in the same map as the other
        // questions.
        assertEquals(Arrays.asList("A", "A", "A", "B"), Arrays.asList(answers.get("101,STTX.6"), answers.get("102,STTX.6"), answers.get("201,STTX.7"), answers.get("202,STTX.7")));
        // the pictures went up: the answer holds their cloud paths, the meta list their metaIds
        JSONArray given = JSON.parseArray(answers.get("q-e6")), meta = JSON.parseArray(paper.getText1MapMetaId().get("q-e6"));
        assertEquals("We are a happy family.", given.getJSONObject(0).getString("contentValue"));
        for (int i = 1; i <= 2; i++) {
            // Entries 1 and 2 are the picture and the drawing, entry 0 the words; each metaId
            // names a server file owned by this user whose path is the answer's value.
            JSONObject file = server.find("files", "uniqueId", meta.getJSONObject(i).getString("contentValue"));
            assertEquals(file.getString("path"), given.getJSONObject(i).getString("contentValue"));
            assertEquals("u-zhangsan", file.getString("ownerId"));
        }
        // back on the first page (rebuilt after leaving the pager's reach) the choice is shown again
        page(this, paper, 0);
        // The first page has left the pager's reach, so a new view stands where the old one was,
        // and the choice must be restored from the stored answers.
        assertNotSame(single, pageOf(paper, "q-e3"));
        assertEquals("B", checked(pageOf(paper, "q-e3")));
        // checked reads the options in their displayed order, so the ADC stored for q-e4 shows as
        // ACD.
        assertEquals("ACD", checked(pageOf(paper, "q-e4")));
        page(this, paper, 4);
        // rebuilt forces the sub-question's fragment to destroy and recreate its view before its
        // choice is read.
        assertEquals("A", checked(rebuilt(paper, "q-e1", 0)));
        // and the subjective answer takes a change to its words
        page(this, paper, 2);
        click(pageOf(paper, "q-e6"), R.id.add_pic);
        click(popup().getContentView(), R.id.textAnswer);
        words = popup().getContentView();
        ((EditText) words.findViewById(R.id.msg)).setText("We are a big family.");
        click(words, R.id.comfirm);
        // Changing the words keeps the answer's first entry and replaces its text.
        assertEquals("We are a big family.", JSON.parseArray(paper.getText1Map().get("q-e6")).getJSONObject(0).getString("contentValue"));
    }

    // ------------------------------------------------------------ submit

    @Test
    public void answerSheetMarksTheAnsweredJumpsToAQuestionAndHandsIn() throws Exception {
        CourseActivity course = homework(this, USER, PASSWORD, "crs-math-01");
        open(this, course, "解方程练习");
        StudentHomeworkDetailActivity paper = begin(this, course);
        choose(paper, "q-m1", 1);
        page(this, paper, 2);                           // the subjective answer: a video, up through the cloud chain
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "steps.mp4");
        // A file of 20000 zero bytes stands for the clip; the retriever shadow supplies what the
        // app reads from it.
        Files.write(clip.toPath(), new byte[20000]);
        // what the device's media framework reads from the clip for its thumbnail: 32 x 18, 5 s, the middle frame
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "18");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 2500000, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        grant();
        click(pageOf(paper, "q-m4"), R.id.add_pic);
        click(popup().getContentView(), R.id.btn_video_select);
        Activity picker = next(paper);
        // The picker answers with the clip's path in its path extra instead of a content Uri.
        picker.setResult(Activity.RESULT_OK, new Intent().putExtra("path", clip.getPath()));
        picker.finish();
        returnResult(picker, paper);
        // The upload runs through several requests, so each poll also settles before counting the
        // video.
        waitFor("the video", () -> { settle(); return media(paper, "q-m4") == 1; });
        GridView grid = pageOf(paper, "q-m4").findViewById(R.id.submit_gridview);      // it plays from the cloud
        // Tapping the thumbnail of a fresh grid cell plays the uploaded video.
        click(grid.getAdapter().getView(0, null, grid), R.id.hw_img);
        settle();
        Intent play = shadowOf(paper).getNextStartedActivity();
        String metaId = JSON.parseArray(paper.getText1MapMetaId().get("q-m4")).getJSONObject(0).getString("contentValue");
        // The player URL must end with this clip's metaId, showing it plays the uploaded copy.
        assertTrue(play.getStringExtra("videoURL").endsWith("/cdn/api/downloadbyte?token=10001/site-sch01&isByte=false&metaId=" + metaId));

        click(paper, R.id.check);                       // the sheet: 1 and 4 answered, 2 and 3 not
        Activity sheet = next(paper);
        assertEquals("解方程练习", text(sheet, R.id.titleTv));
        assertEquals(Arrays.asList(true, false, false, true), Arrays.asList(answered(sheet, R.id.single_layout, 0),
                answered(sheet, R.id.multiple_layout, 0), answered(sheet, R.id.fillTheBlanks_layout, 0), answered(sheet, R.id.subjectivity_layout, 0)));
        GridView blanks = view(sheet, R.id.fillTheBlanks_layout);
        // Fill-in grid position 0 jumps the pager to item 3, its page after the subjective one.
        blanks.performItemClick(null, 0, 0);            // jump to question 4 (fill-in is numbered after the subjective one)
        returnResult(sheet, paper);
        assertEquals(3, ((ViewPager) view(paper, R.id.homework_pager)).getCurrentItem());
        // The two blanks of the fill-in question are filled once the pager shows it.
        type((GridView) pageOf(paper, "q-m3").findViewById(R.id.fillTheBlanks_gridview), 0, "5");
        type((GridView) pageOf(paper, "q-m3").findViewById(R.id.fillTheBlanks_gridview), 1, "3");

        click(paper, R.id.check);
        sheet = next(paper);
        click(sheet, R.id.submit_tv);
        // The multiple choice is still unanswered, so the confirm dialog warns that unfinished
        // questions score nothing.
        assertEquals("现在交卷，未完成的题将不得分", ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString());
        assertTrue(dialog().findViewById(R.id.dialog_positive).performClick());
        settle();
        assertEquals("试题提交成功", toast());
        Intent results = shadowOf(sheet).getNextStartedActivity();
        assertEquals(CheckResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("解方程练习", results.getStringExtra("epname"));
        // The sheet finishes with code 110 and the paper with 2234; the course page then reloads
        // its list.
        assertEquals(110, shadowOf(sheet).getResultCode());
        returnResult(sheet, paper);
        assertEquals(2234, shadowOf(paper).getResultCode());
        assertTrue(paper.isFinishing());
        returnResult(paper, course);                    // back on the course page the list shows it handed in
        assertEquals("等待批改", row(course, "解方程练习").get(4));

        // the stand-in scored the objective answers; the video waits for grading
        JSONObject mine = HomeworkRoutes.submission(server.find("homework", "uniqueId", "hw-m1"), "u-zhangsan");
        // The unanswered multiple choice is stored as an empty string and the two blanks joined by
        // a comma.
        assertEquals(Arrays.asList("B", "", "5,3"), Arrays.asList(mine.getJSONObject("answers").getString("q-m1"),
                mine.getJSONObject("answers").getString("q-m2"), mine.getJSONObject("answers").getString("q-m3")));
        // Only the objective answers are scored, giving 10.0, and the correct state is 0 while the
        // video waits for grading.
        assertEquals(10.0, mine.getDoubleValue("score"), 0);
        assertEquals(0, mine.getIntValue("correctState"));
        JSONObject video = mine.getJSONObject("subjective").getJSONObject("q-m4").getJSONArray("meta").getJSONObject(0);
        assertEquals("steps.mp4", server.find("files", "uniqueId", video.getString("contentValue")).getString("name"));
        // A hand-in from the sheet is not an automatic one.
        assertFalse(mine.getBooleanValue("autoCommit"));
    }

    @Test
    public void answerSheetCountsTheBlankAndSubjectiveAsUndoneWhenOnlyTheClozesPartsAreAnswered() throws Exception {
        CourseActivity course = homework(this, USER, PASSWORD, "crs-eng-01");
        open(this, course, "Reading and cloze");
        StudentHomeworkDetailActivity paper = begin(this, course);
        choose(pageOf(paper, "q-e3"), 1);
        page(this, paper, 1);
        choose(paper, "q-e4", 0);
        // Every sub-question of both clozes and readings is answered, yet the blank and subjective
        // questions stay undone.
        page(this, paper, 4);                           // every part of the cloze and the reading: six answers for six questions
        choose(sub(paper, "q-e1", 0), 0);
        choose(sub(paper, "q-e1", 1), 0);
        page(this, paper, 5);
        choose(sub(paper, "q-e2", 0), 0);
        choose(sub(paper, "q-e2", 1), 1);
        click(paper, R.id.check);
        Activity sheet = next(paper);
        click(sheet, R.id.submit_tv);
        // The warning still shows, so the sheet counts undone questions per question, not by the
        // number of answers.
        assertEquals("现在交卷，未完成的题将不得分", ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void timedTestHandsItselfInWhenTheTimeRunsOut() throws Exception {
        CourseActivity course = homework(this, USER, PASSWORD, "crs-math-01");
        click(course, R.id.right_title);
        open(this, course, "方程小测验");
        StudentHomeworkDetailActivity paper = begin(this, course);
        choose(paper, "q-t1", 1);
        // Fourteen minutes in, with one left, the clock icon turns red.
        idle(Duration.ofMinutes(14));
        assertEquals(R.drawable.clock_red, shadowOf(((ImageView) view(paper, R.id.clock_iv)).getDrawable()).getCreatedFromResId());
        // One more minute runs the time out, and the paper hands itself in.
        idle(Duration.ofMinutes(1));

        assertEquals(CheckResultActivity.class.getName(), shadowOf(paper).getNextStartedActivity().getComponent().getClassName());
        assertEquals(110, shadowOf(paper).getResultCode());
        JSONObject mine = HomeworkRoutes.submission(server.find("homework", "uniqueId", "ts-m1"), "u-zhangsan");
        // The server records the hand-in as automatic, with the chosen B scored at 10.0.
        assertTrue(mine.getBooleanValue("autoCommit"));
        assertEquals("B", mine.getJSONObject("answers").getString("q-t1"));
        assertEquals(10.0, mine.getDoubleValue("score"), 0);
    }

    @Test
    public void paperHandedInElsewhereIsRefusedOnBothWays() throws Exception {
        CourseActivity course = homework(this, USER, PASSWORD, "crs-math-01");
        open(this, course, "解方程练习");
        StudentHomeworkDetailActivity paper = begin(this, course);
        click(paper, R.id.check);
        Activity sheet = next(paper);
        JSONObject elsewhere = new JSONObject();
        elsewhere.put("studentId", "u-zhangsan");
        elsewhere.put("answers", new JSONObject());
        HomeworkRoutes.score(server.find("homework", "uniqueId", "hw-m1"), elsewhere);
        // The record is added after the sheet opens, so the app still offers the submit button and
        // learns of it only from the server's refusal.
        server.find("homework", "uniqueId", "hw-m1").getJSONArray("submissions").add(elsewhere);
        click(sheet, R.id.submit_tv);
        assertTrue(dialog().findViewById(R.id.dialog_positive).performClick());
        settle();
        assertEquals("试题提交失败", toast());
        // On refusal the sheet stays open and the server keeps its two submissions, adding none.
        assertFalse(sheet.isFinishing());
        assertEquals(2, server.find("homework", "uniqueId", "hw-m1").getJSONArray("submissions").size());

        // the timed test's own hand-in at the end is refused the same way
        back(this, course);
        click(course, R.id.right_title);
        open(this, course, "方程小测验");
        paper = begin(this, course);
        JSONObject test = server.find("homework", "uniqueId", "ts-m1");
        // The same object is reused for the test: any points key left from scoring it against the
        // homework is dropped before scoring it against the test.
        elsewhere.remove("points");
        HomeworkRoutes.score(test, elsewhere);
        test.getJSONArray("submissions").add(elsewhere);
        idle(Duration.ofMinutes(15));
        // When the time runs out the automatic hand-in is refused with this toast, no result
        // screen opens and the test keeps its single submission.
        assertEquals("该试卷已被提交过了", toast());
        assertNull(shadowOf(paper).getNextStartedActivity());
        assertEquals(1, test.getJSONArray("submissions").size());
    }

    // ------------------------------------------------------------ helpers (also used by ResultTest)

    /** Logs in and follows the teacher's push to the course's 作业 page (the broadcast MainActivity sends for it). */
    static CourseActivity homework(AppTestBase t, String user, String password, String courseId) throws Exception {
        // pageId 3 in the push selects the course page's homework tab; next returns the
        // CourseActivity the broadcast starts.
        Activity main = t.login(user, password);
        main.sendBroadcast(new Intent("screen.receiver.action").putExtra("courseId", courseId).putExtra("pageId", "3"));
        t.settle();
        return t.next(main);
    }

    static ListView list(Activity course) {
        // The homework list is a pull-to-refresh wrapper; its inner ListView holds the rows and
        // the header.
        return ((PullToRefreshListView) view(course, R.id.homework_lv)).getRefreshableView();
    }

    /** The list position (header counted) of the row with the title. */
    static int position(Activity course, String title) {
        ListView lv = list(course);
        // Only Homework items are matched, so the header and other item types are skipped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof Homework && title.equals(((Homework) item).getTitle())) {
                return i;
            }
        }
        // fail throws, so the -1 is never returned.
        fail("no row " + title);
        return -1;
    }

    /** What the row with the title shows. */
    static List<String> row(Activity course, String title) {
        ListView lv = list(course);
        // A view built fresh from the adapter, with no convert view, shows the row as its own
        // binding sets it up, whether or not the row is on screen.
        View v = lv.getAdapter().getView(position(course, title), null, lv);
        List<String> out = new ArrayList<>();
        visible(v, out);
        return out;
    }

    /** What the row at position of a list or grid shows. */
    static List<String> row(android.widget.AdapterView<?> list, int position) {
        List<String> out = new ArrayList<>();
        visible(list.getAdapter().getView(position, null, list), out);
        return out;
    }

    /** The texts of the visible views under v (attached or not). */
    static void visible(View v, List<String> out) {
        // A view that is GONE or INVISIBLE is skipped with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so a row's list holds only the words a student can read.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                visible(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The first cell of a grid of head_item avatars holds its avatar whole and the name on one line; answers the name. */
    static TextView head(GridView people) {
        // The grid must be laid out, as getChildAt returns only cells that have views.
        View cell = people.getChildAt(0), avatar = cell.findViewById(R.id.user_head);
        assertTrue(avatar.getLeft() >= cell.getPaddingLeft() && avatar.getRight() <= cell.getWidth() - cell.getPaddingRight());
        TextView name = cell.findViewById(R.id.userName);
        assertEquals("李四", name.getText().toString());
        assertEquals(1, name.getLineCount());
        return name;
    }

    /** From the main screen, the English course's page; its stream's homework item tapped once the clock is past tapAfter. */
    private StudentHomeworkDetailActivity streamHomework(Activity main, long tapAfter) throws Exception {
        Activity page = coursePage(main, "Unit 1 My Family");
        RecyclerView stream = view(page, R.id.contextRv);
        stream.smoothScrollToPosition(2);
        settle();
        // The real clock, not the looper, decides when the paper ends, so the test sleeps until it
        // is past tapAfter.
        while (StubServer.realMillis() <= tapAfter) {
            Thread.sleep(100);
        }
        // Scrolling and settling first lay out item 2; without that its view holder is null and
        // this line throws.
        assertTrue(stream.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.content_layout).performClick());
        settle();
        return next(page);
    }

    static void open(AppTestBase t, Activity course, String title) {
        ListView lv = list(course);
        // The adapter position, header counted, is what the list passes to its click listener.
        lv.performItemClick(null, position(course, title), 0);
        t.settle();
    }

    /** Taps 开始答题 on the waiting screen; answers the paper's screen. */
    static StudentHomeworkDetailActivity begin(AppTestBase t, Activity course) throws Exception {
        assertTrue(view(course, R.id.begin_answer).performClick());
        t.settle();
        return t.next(course);
    }

    static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static void page(AppTestBase t, StudentHomeworkDetailActivity paper, int index) {
        ((ViewPager) view(paper, R.id.homework_pager)).setCurrentItem(index);
        t.settle();
    }

    static View pageOf(Activity paper, String topicId) {
        // Question pages are tagged with their topic ids; only pages inside the pager's reach can
        // be found.
        View v = view(paper, R.id.homework_pager).findViewWithTag(topicId);
        assertNotNull("no page " + topicId, v);
        return v;
    }

    /** Taps the option (0 = A) of a single or multiple choice page. */
    static void choose(Activity paper, String topicId, int option) {
        choose(pageOf(paper, topicId), option);
    }

    static void choose(View page, int option) {
        ViewGroup options = page.findViewById(R.id.radiogroup);
        View row = options.getChildAt(option);
        // Single choice rows hold a radio button and multiple choice rows a checkbox; whichever
        // exists is tapped.
        View button = row.findViewById(R.id.radioButton) != null ? row.findViewById(R.id.radioButton) : row.findViewById(R.id.checkbox);
        button.performClick();
    }

    /** The page of a cloze or reading question's sub-question. */
    static View sub(FragmentActivity paper, String topicId, int index) {
        return subFragment(paper, topicId, index).getView();
    }

    /** The sub-question's page once its pager has detached and attached it again, as it does past its reach. */
    static View rebuilt(FragmentActivity paper, String topicId, int index) {
        Fragment part = subFragment(paper, topicId, index);
        // Detaching and attaching with commitNow destroys and recreates the view at once, as the
        // pager does when a page leaves its reach.
        part.getFragmentManager().beginTransaction().detach(part).commitNow();
        part.getFragmentManager().beginTransaction().attach(part).commitNow();
        return part.getView();
    }

    private static Fragment subFragment(FragmentActivity paper, String topicId, int index) {
        for (Fragment f : paper.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && topicId.equals(f.getView().getTag())) {
                // The tag follows FragmentPagerAdapter's naming, android:switcher: plus the
                // pager's id and the position, in the outer page fragment's child manager.
                Fragment child = f.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
                assertNotNull("no sub-question " + index, child);
                return child;
            }
        }
        fail("no page " + topicId);
        return null;
    }

    /** The codes of the checked options of a page. */
    static String checked(View page) {
        ViewGroup options = page.findViewById(R.id.radiogroup);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            CompoundButton b = row.findViewById(R.id.radioButton) != null ? row.findViewById(R.id.radioButton) : row.findViewById(R.id.checkbox);
            if (b.isChecked()) {
                // Option labels are appended in display order, so the result does not depend on
                // the order the taps came in.
                sb.append(((TextView) (row.findViewById(R.id.radioButton_tv) != null ? row.findViewById(R.id.radioButton_tv) : row.findViewById(R.id.checkbox_tv))).getText());
            }
        }
        return sb.toString();
    }

    /** Types into the blank (0 = the first) of a fill-in page. */
    static void type(GridView grid, int blank, String text) {
        // The child index equals the blank only while the first blank is the grid's first child.
        EditText e = (EditText) grid.getChildAt(blank).findViewById(R.id.answer_et);
        e.setText(text);
    }

    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    /** A small picture file of the device. */
    static File png(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (OutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** How many pictures or videos the subjective answer holds. */
    static int media(StudentHomeworkDetailActivity paper, String topicId) {
        String answer = paper.getText1Map().get(topicId);
        // Each quoted "picture" or "video" splits the answer once, so two such tokens give three
        // pieces and the count 2; a missing answer counts 0.
        return answer == null ? 0 : answer.split("\"(picture|video)\"").length - 1;
    }

    void idle(Duration d) {
        // The main looper's clock moves by d, running every timer due on the way, and settle
        // finishes the work they start.
        shadowOf(Looper.getMainLooper()).idleFor(d);
        settle();
    }

    /** Whether the answer sheet shows the number at position of the grid as answered (green). */
    static boolean answered(Activity sheet, int grid, int position) {
        GridView g = view(sheet, grid);
        View number = g.getAdapter().getView(position, null, g).findViewById(R.id.num_tv);
        // The number view's background must have been created from circle_green_bg; any other
        // drawable counts as not answered.
        return shadowOf(number.getBackground()).getCreatedFromResId() == R.drawable.circle_green_bg;
    }

    static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Back from the waiting screen to the list. */
    static void back(AppTestBase t, CourseActivity course) {
        // The waiting screen is the fragment tagged state; its left title goes back to the list.
        assertTrue(course.getSupportFragmentManager().findFragmentByTag("state").getView().findViewById(R.id.titleLeftTv).performClick());
        t.settle();
    }

    static Dialog dialog() {
        // The latest dialog of any kind is returned, so a stale one from an earlier step can be
        // picked up.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }
}
