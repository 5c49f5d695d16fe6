/*
 * Tests the results screen, the ranking, collecting questions and grading, starting from a
 * course's homework list. They reuse HomeworkTest's static helpers to log in, open a paper and
 * read its pages. Each step follows the app through next() into the activity just started, then
 * checks the drawn views and the server's homework, collectedTopics and groups tables. handIn
 * seeds a submission before the app starts, and tests may change server rows while the app runs.
 * Because grading(result) opens the options pop-up afresh each time, its buttons follow the
 * server's current group state.
 */
package com.jalnorio.fzkc;

import static com.jalnorio.fzkc.HomeworkTest.answered;
import static com.jalnorio.fzkc.HomeworkTest.homework;
import static com.jalnorio.fzkc.HomeworkTest.open;
import static com.jalnorio.fzkc.HomeworkTest.page;
import static com.jalnorio.fzkc.HomeworkTest.pageOf;
import static com.jalnorio.fzkc.HomeworkTest.popup;
import static com.jalnorio.fzkc.HomeworkTest.row;
import static com.jalnorio.fzkc.HomeworkTest.sub;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.Request;
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.newIncreased.model.homeworkDetail.StudentHomeworkDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.HomeworkRoutes;
import stubserver.StubServer;

/** Results and ranking, collecting a question, grading classmates, from the app's start. */
public class ResultTest extends AppTestBase {

    // ------------------------------------------------------------ results and ranking

    @Test
    public void resultsShowScoreRightAndWrongClassStatisticsAndRanking() throws Exception {
        CourseActivity course = homework(this, USER, PASSWORD, "crs-math-01");
        open(this, course, "移项练习");                  // handed in: the paper opens with answers
        StudentHomeworkDetailActivity paper = next(course);
        // "B" is the answer already handed in for q-m5, shown on that question's page.
        assertEquals("B", text(pageOf(paper, "q-m5"), R.id.submited_tv));
        click(paper, R.id.check);
        Activity result = next(paper);

        assertEquals("等待老师批改", text(result, R.id.my_score));     // the subjective answer isn't graded yet
        assertEquals("1", text(result, R.id.submit_number));             // handed in first
        // Five of a possible ten is shown while the subjective part is still ungraded.
        assertEquals(Arrays.asList("5", "10"), Arrays.asList(text(result, R.id.grade), text(result, R.id.max_grade)));
        assertEquals(100, ((com.jalnorio.fzkc.view.RoundProgressBar1) view(result, R.id.roundProgressBar)).getProgress());
        assertTrue(answered(result, R.id.single_layout, 0));
        assertFalse(answered(result, R.id.subjectivity_layout, 0));

        click(result, R.id.right_title);
        ListView ranking = view(result, R.id.result_listView);
        // Each ranking row reads as rank, name and score. The logged-in student is first with
        // 10.0, and the classmate is second with 0.0.
        assertEquals(Arrays.asList("1", "张三", "10.0"), rank(ranking, 0));
        assertEquals(Arrays.asList("2", "李四", "0.0"), rank(ranking, 1));

        click(result, R.id.left_title);                 // a question opens in the paper
        ((GridView) view(result, R.id.subjectivity_layout)).performItemClick(null, 0, 0);
        // 222 is the code the results screen returns when a question is tapped. Subjective item 0
        // brings the paper to pager page 1.
        assertEquals(222, shadowOf(result).getResultCode());
        returnResult(result, paper);
        assertEquals(1, ((ViewPager) view(paper, R.id.homework_pager)).getCurrentItem());
    }

    @Test
    public void handedInPictureShowsOnTheSubjectivePageAndOpens() throws Exception {
        handIn("hw-e1", new JSONObject());              // as the app hands it in: cloud paths, and the same list by metaId
        JSONObject given = new JSONObject();
        // content lists the parts with cloud paths and meta lists the same parts with file ids in
        // the same order; the picture is the second part in both.
        given.put("content", JSON.parseArray("[{contentType:'word',contentValue:'We are a happy family.'},{contentType:'picture',contentValue:'course/english/family.png'}]"));
        given.put("meta", JSON.parseArray("[{contentType:'word',contentValue:'We are a happy family.'},{contentType:'picture',contentValue:'f-img-eng'}]"));
        // The submission must already exist, which is why handIn runs first and this only fills in
        // its subjective answer for q-e6.
        HomeworkRoutes.submission(server.find("homework", "uniqueId", "hw-e1"), "u-zhangsan").getJSONObject("subjective").put("q-e6", given);
        CourseActivity course = homework(this, USER, PASSWORD, "crs-eng-01");
        open(this, course, "Reading and cloze");
        StudentHomeworkDetailActivity paper = next(course);
        page(this, paper, 2);
        GridView media = pageOf(paper, "q-e6").findViewById(R.id.submit_gridview);
        assertTrue(media.isShown());
        assertEquals(1, media.getAdapter().getCount());
        ImageView cell = media.getChildAt(0).findViewById(R.id.hw_img);
        // Glide keeps its Request as the ImageView's tag. The wait ends on success or failure, and
        // the next line then requires success.
        waitFor("the picture", () -> ((Request) cell.getTag()).isComplete() || ((Request) cell.getTag()).isFailed());
        assertTrue(((Request) cell.getTag()).isComplete());     // Glide loaded it from the stand-in's CDN
        click(cell);
        Intent shown = shadowOf(paper).getNextStartedActivity();
        assertEquals(ImageShower.class.getName(), shown.getComponent().getClassName());
        // ImageShower gets the picture's address as the "url" extra. Fetching it must return the
        // stored bytes of file f-img-eng.
        assertArrayEquals(StubServer.bytes(server.find("files", "uniqueId", "f-img-eng")), fetch(shown.getStringExtra("url")));
    }

    // ------------------------------------------------------------ collect a question

    @Test
    public void questionOfAFinishedPaperIsCollectedAndUncollected() throws Exception {
        CourseActivity course = homework(this, USER, PASSWORD, "crs-math-01");
        open(this, course, "移项练习");
        StudentHomeworkDetailActivity paper = next(course);
        ImageView star = pageOf(paper, "q-m5").findViewById(R.id.favorite);
        assertTrue(star.isShown());
        // favorite_gray means not collected and favorite_green means collected.
        assertEquals(R.drawable.favorite_gray, shadowOf(star.getDrawable()).getCreatedFromResId());
        click(star);
        assertEquals(R.drawable.favorite_green, shadowOf(star.getDrawable()).getCreatedFromResId());
        JSONObject row = server.find("collectedTopics", "questionId", "q-m5");
        // A whole question is stored with ext5 "0", along with the student and the paper hw-m2.
        assertEquals(Arrays.asList("u-zhangsan", "hw-m2", "0"), Arrays.asList(row.getString("studentId"), row.getString("examinationId"), row.getString("ext5")));

        paper.finish();                                 // opened again, it is shown as collected; a tap takes it out
        open(this, course, "移项练习");
        paper = next(course);
        star = pageOf(paper, "q-m5").findViewById(R.id.favorite);
        assertEquals(R.drawable.favorite_green, shadowOf(star.getDrawable()).getCreatedFromResId());
        click(star);
        assertEquals(R.drawable.favorite_gray, shadowOf(star.getDrawable()).getCreatedFromResId());
        // Uncollecting deletes the row, so the lookup returns null.
        assertNull(server.find("collectedTopics", "questionId", "q-m5"));
    }

    @Test
    public void subQuestionIsCollectedByItsOwnNumber() throws Exception {
        JSONObject handedIn = new JSONObject();
        // The answers are keyed by the sub-question numbers 101 and 102, which later show as A and
        // B on the two sub-pages.
        handedIn.put("101,STTX.6", "A");
        handedIn.put("102,STTX.6", "B");
        handIn("hw-e1", handedIn);
        CourseActivity course = homework(this, USER, PASSWORD, "crs-eng-01");
        open(this, course, "Reading and cloze");
        StudentHomeworkDetailActivity paper = next(course);
        page(this, paper, 4);
        assertEquals(Arrays.asList("A", "B"), Arrays.asList(text(sub(paper, "q-e1", 0), R.id.submited_tv), text(sub(paper, "q-e1", 1), R.id.submited_tv)));
        ((ViewPager) pageOf(paper, "q-e1").findViewById(R.id.view_pager)).setCurrentItem(1);
        click((ImageView) pageOf(paper, "q-e1").findViewById(R.id.favorite));
        assertEquals("102", server.find("collectedTopics", "questionId", "q-e1").getString("ext5"));
    }

    // ------------------------------------------------------------ grade

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selfGradingScoresMySubjectiveAnswerAndThePaperShowsIt() throws Exception {
        CourseActivity course = homework(this, USER, PASSWORD, "crs-math-01");
        Activity result = results(course, "移项练习");
        View options = grading(result);
        click(options.findViewById(R.id.myself_correct));
        Activity grade = next(result);
        assertEquals("张三", text(grade, R.id.stu_name));
        GridView questions = view(grade, R.id.gridview);
        // The row reads as question number, full marks and the current score: question 2, out of
        // 10, not yet scored.
        assertEquals(Arrays.asList("2", "10", "0"), HomeworkTest.row(questions, 0));      // question 2, out of 10
        TextView score = questions.getChildAt(0).findViewById(R.id.student_score_show);   // the phone's 64 px column shows it whole
        // The score cell must be at least as wide as the text "0" plus its left and right padding.
        assertTrue(score.getWidth() >= score.getPaint().measureText("0") + score.getPaddingLeft() + score.getPaddingRight());
        score(grade, 0, "8", "8");
        click(grade, R.id.submit);
        // 123 is the result code the grading screen sets after a submit.
        assertEquals(123, shadowOf(grade).getResultCode());

        JSONObject mine = HomeworkRoutes.submission(server.find("homework", "uniqueId", "hw-m2"), "u-zhangsan");
        // The 10 objective points already counted plus the 8 given here make 18.0, and
        // correctState becomes 1.
        assertEquals(18.0, mine.getDoubleValue("score"), 0);
        assertEquals(1, mine.getIntValue("correctState"));
        navigateUp(result);
        click(course, R.id.left_title);                 // the list shows the graded paper's score
        // Column 4 of the paper's row in the homework list holds the score.
        assertEquals("18.0", row(course, "移项练习").get(4));
    }

    @Test
    public void classmateGradingListsTheUngradedClassmatesAndScoresOne() throws Exception {
        CourseActivity course = homework(this, USER, PASSWORD, "crs-math-01");
        Activity result = results(course, "移项练习");
        click(grading(result).findViewById(R.id.classmate_correct));
        Activity list = next(result);
        GridView students = view(list, R.id.gridview);
        // Only classmates still ungraded are offered, and here there is one.
        assertEquals(1, students.getAdapter().getCount());
        assertEquals(Arrays.asList("李四"), HomeworkTest.row(students, 0));
        students.performItemClick(null, 0, 0);
        Activity grade = next(list);
        assertEquals("李四", text(grade, R.id.stu_name));
        score(grade, 0, "2.5", "2");                  // a part of a point is dropped
        score(grade, 0, "5", "5");
        click(grade, R.id.submit);
        // returnResult hands the grading screen's result to the list, which then finishes.
        returnResult(grade, list);
        assertTrue(list.isFinishing());

        JSONObject his = HomeworkRoutes.submission(server.find("homework", "uniqueId", "hw-m2"), "u-lisi");
        assertEquals(5.0, his.getDoubleValue("score"), 0);
        // gradedBy records who graded: the logged-in student.
        assertEquals("u-zhangsan", his.getString("gradedBy"));
        // graded, he is no longer offered
        click(grading(result).findViewById(R.id.classmate_correct));
        assertEquals("暂无可批改作业", toast());
    }

    @Test
    public void gradingOptionsFollowTheLeaderState() throws Exception {
        CourseActivity course = homework(this, USER, PASSWORD, "crs-math-01");
        Activity result = results(course, "移项练习");
        // The flags come in the order myself, classmate, group, group leader. A group's leader
        // sees all four.
        assertEquals(Arrays.asList(true, true, true, true), shown(grading(result)));             // the group's leader
        server.find("groups", "uniqueId", "grp-1").put("leaderId", "u-lisi");
        // With another student as leader, the group-leader option is hidden.
        assertEquals(Arrays.asList(true, true, true, false), shown(grading(result)));            // a member
        click(grading(result).findViewById(R.id.group_correct));
        GridView group = view(next(result), R.id.gridview);
        // Group grading lists the group's other member.
        assertEquals(Arrays.asList("李四"), HomeworkTest.row(group, 0));
        server.table("groups").clear();
        // With no groups at all, both group options are hidden.
        assertEquals(Arrays.asList(true, true, false, false), shown(grading(result)));           // in no group
    }

    // ------------------------------------------------------------ helpers

    /** Opens a handed-in paper from the list and its results. */
    private Activity results(CourseActivity course, String title) throws Exception {
        open(this, course, title);
        Activity paper = next(course);
        click(paper, R.id.check);
        return next(paper);
    }

    /** Taps 批改 and answers the grading options' pop-up. */
    private View grading(Activity result) {
        click(result, R.id.help_correct);
        // popup (from HomeworkTest) returns the latest pop-up window, whose content holds the four
        // option views.
        return popup().getContentView();
    }

    private static List<Boolean> shown(View options) {
        List<Boolean> out = new ArrayList<>();
        for (int id : new int[]{R.id.myself_correct, R.id.classmate_correct, R.id.group_correct, R.id.group_leader_correct}) {
            out.add(options.findViewById(id).getVisibility() == View.VISIBLE);
        }
        return out;
    }

    /** Gives the question at position the score in the grading screen's pop-up and checks what its row shows. */
    private void score(Activity grade, int position, String points, String shown) {
        GridView questions = view(grade, R.id.gridview);
        // getView builds a fresh row from the adapter rather than using the drawn one, so the
        // click reaches the row's score listener even if the grid has not laid it out.
        View row = questions.getAdapter().getView(position, null, questions);
        click(row.findViewById(R.id.student_score_show));
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.score)).setText(points);
        click(pop.findViewById(R.id.positiveTv));
        // Column 2 of the shown row is checked after confirming. For example, "2.5" confirmed
        // shows "2".
        assertEquals(shown, HomeworkTest.row(questions, position).get(2));
    }

    private static List<String> rank(ListView ranking, int position) {
        // The row is built from the adapter and read through its number, name and score fields.
        View row = ranking.getAdapter().getView(position, null, ranking);
        return Arrays.asList(((TextView) row.findViewById(R.id.number)).getText().toString(),
                ((TextView) row.findViewById(R.id.name)).getText().toString(), ((TextView) row.findViewById(R.id.score)).getText().toString());
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(View v) {
        // performClick returns true only if a click listener ran, so a view without one fails
        // here; settle then lets the result show.
        assertTrue(v.performClick());
        settle();
    }

    /** A submission of mine, handed in before the app starts. */
    private void handIn(String paperId, JSONObject answers) {
        JSONObject sub = new JSONObject();
        sub.put("studentId", "u-zhangsan");
        sub.put("answers", answers);
        sub.put("commitTime", 1L);
        // HomeworkRoutes.score fills in the submission's score from its answers before the row
        // joins the paper's submissions.
        HomeworkRoutes.score(server.find("homework", "uniqueId", paperId), sub);
        server.find("homework", "uniqueId", paperId).getJSONArray("submissions").add(sub);
    }
}
