/*
 * Drives the wrong-question book from login: listing by subject and by collected or starred
 * questions, paging, reviewing a set, removing and starring questions, and practising similar
 * questions through to a scored submission. Tests reach screens through book() and open(), then
 * read state from views, from the stub server's tables and from the set activity's list and
 * currentItem fields. rows() skips adapter position 0 and open() taps row + 1, so both count book
 * rows from 0. Steps that reach the server are followed by settle(), and dialogs are answered with
 * confirm().
 */
package com.jalnorio.fzkc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.activity.ErrorQuestionsActivity;
import com.jalnorio.fzkc.activity.TrainingActivity;
import com.jalnorio.fzkc.activity.TrainingSubmitActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.WrongBookRoutes;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wrong-question book (see, review, remove, star) and practice, from the app's start. */
public class WrongBookTest extends AppTestBase {

    @Test
    public void bookListsWrongAnswersBySubjectCollectionsAndPagesAndReloadsOnTheBroadcast() throws Exception {
        Activity main = book();
        // Rows are [subject, title plus count]. There are two spaces between the title and "N道题".
        assertEquals(Arrays.asList(Arrays.asList("英语", "Unit 2 单词练习  1道题"), Arrays.asList("物理", "声音的产生与传播  3道题")), rows(main));

        GridView subjects = view(main, R.id.course_gv);
        assertEquals("物理", subjects.getAdapter().getItem(3));
        // Item 3 of the subject grid is 物理. Clicking it with no view filters the book to physics.
        subjects.performItemClick(null, 3, 3);
        settle();
        assertEquals(Arrays.asList(Arrays.asList("物理", "声音的产生与传播  3道题")), rows(main));

        // 习题: the questions I collected, then my starred wrong ones (none yet)
        click(main, R.id.favorites);
        assertEquals(Arrays.asList(Arrays.asList("物理", "声音的产生与传播  1道题")), rows(main));
        click(main, R.id.wrongCollect);
        // With nothing starred, the empty view and its message show in place of rows.
        assertEquals(View.VISIBLE, view(main, R.id.empty).getVisibility());
        assertEquals("暂时没有错题～", ((TextView) view(main, R.id.empty_tv)).getText().toString());

        // ten more wrong papers: two pages, then the end
        click(main, R.id.errorquestions);
        JSONObject paper = server.find("homework", "uniqueId", "hw-e2");
        for (int i = 0; i < 10; i++) {
            JSONObject copy = JSON.parseObject(paper.toJSONString());
            copy.put("uniqueId", "hw-e2-" + i);
            // Each copy gets its own uniqueId, so the book holds 2 + 10 = 12 papers.
            server.table("homework").add(copy);
        }
        // Pulling from the start reloads the first page, which holds ten rows.
        pull(main, true);
        assertEquals(10, rows(main).size());
        pull(main, false);
        assertEquals(12, rows(main).size());
        // A third pull finds nothing more and says so in a toast.
        pull(main, false);
        assertEquals("已经到底部了哦", toast());
        server.table("homework").removeIf(o -> ((JSONObject) o).getString("uniqueId").startsWith("hw-e2-"));
        // Once the copies are removed, this broadcast action makes the book reload, which brings
        // it back to the two papers.
        main.sendBroadcast(new Intent("com.jalnorio.errorQuestion.broadCastFlag"));
        settle();
        assertEquals(2, rows(main).size());
    }

    @Test
    public void setIsReviewedPageByPageWithItsSubQuestions() throws Exception {
        // Book row 1 is the physics paper hw-p1, with three wrong questions.
        ErrorQuestionsActivity set = open(book(), 1);
        assertEquals(Arrays.asList("物理", "共3题"), Arrays.asList(text(set, R.id.titleTv), text(set, R.id.error_quetions_num)));
        // The indicator's first child holds one tab per question in the set.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) view(set, R.id.guideIndicator)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());

        View first = shown(set);
        assertEquals(Arrays.asList("知识点：声音的产生与传播", "[单选题]", "分值：10"),
                Arrays.asList(text(first, R.id.hw_title), text(first, R.id.type), text(first, R.id.score)));
        assertTrue(html(first, R.id.tname).contains("声音是由物体的____产生的"));
        // The answer HTML separates the right answer from the user's own with literal "&nbsp"
        // runs.
        assertTrue(html(first, R.id.answer_webview).contains("正确答案：A&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp你的答案：B"));

        tabs.getChildAt(2).performClick();
        settle();
        View reading = shown(set);
        // The reading question has two parts: "/2" is the total and "第1空" the part shown.
        assertEquals(Arrays.asList("[阅读理解]", "/2", "第1空"), Arrays.asList(text(reading, R.id.type), text(reading, R.id.total_count), text(reading, R.id.positionTv)));
        ViewPager parts = reading.findViewById(R.id.view_pager);
        // Moving the inner pager to part 2 updates both the number and the part label.
        parts.setCurrentItem(1);
        settle();
        assertEquals(Arrays.asList("2", "第2空"), Arrays.asList(text(reading, R.id.numTv), text(reading, R.id.positionTv)));
        String part = html(parts.getChildAt(1), R.id.layout_webview);
        assertTrue(part, part.contains("雷声和闪电是") && part.contains("正确答案：A") && part.contains("你的答案：B"));
        navigateUp(set);
    }

    @Test
    public void setLoadsItsNextPageAgainAfterAFailedOne() throws Exception {
        // twenty more wrong answers in the paper: 23 questions, two pages
        JSONObject paper = server.find("homework", "uniqueId", "hw-p1");
        for (int i = 0; i < 20; i++) {
            JSONObject copy = JSON.parseObject(paper.getJSONArray("questions").getJSONObject(0).toJSONString());
            copy.put("uniqueId", "q-p1-" + i);
            paper.getJSONArray("questions").add(copy);
            // Every copy of the first question is answered "B" in the first submission, as the
            // original was, which gives 3 + 20 = 23 wrong questions.
            paper.getJSONArray("submissions").getJSONObject(0).getJSONObject("answers").put("q-p1-" + i, "B");
        }
        ErrorQuestionsActivity set = open(book(), 1);
        // The set opens with its first page of 20 questions only.
        assertEquals(20, set.list.size());
        ViewPager pager = view(set, R.id.error_questions_pager);
        // This route returns null for the next-page request, so the load fails.
        server.route("homework/error-questions/questions", req -> null);
        // Jumps straight to the last loaded question without animating.
        pager.setCurrentItem(19, false);
        settle();
        dragPastTheEnd(pager);
        assertEquals("请检查网络是否连接", toast());
        WrongBookRoutes.register(server);
        // After the routes are restored, the same drag loads the remaining three, so the failed
        // page is asked for again.
        dragPastTheEnd(pager);
        assertEquals(23, set.list.size());
    }

    @Test
    public void removedQuestionLeavesTheSetAndTheBookAndOnlyWrongQuestionsOfferRemoval() throws Exception {
        Activity main = book();
        ErrorQuestionsActivity set = open(main, 1);
        tap(shown(set), R.id.delete);
        confirm("是否移出错题集?");
        assertEquals("删除成功", toast());
        // The removed question leaves the set at once (3 → 2), and the next question, the fill-in
        // one, shows.
        assertEquals(2, set.list.size());
        assertEquals("[填空题]", text(shown(set), R.id.type));
        // On the server the wrong mark is flagged "removed" rather than deleted.
        assertTrue(server.find("wrongMarks", "id", "eq-hw-p1-q-p1").getBooleanValue("removed"));
        // The book behind the set already shows the lower count.
        assertEquals(Arrays.asList("物理", "声音的产生与传播  2道题"), rows(main).get(1));

        // a sub-question goes alone while others remain
        ((ViewGroup) ((ViewGroup) view(set, R.id.guideIndicator)).getChildAt(0)).getChildAt(1).performClick();
        settle();
        tap(shown(set), R.id.delete);
        confirm("是否移出错题集?");
        // The remaining part keeps its own label "第2空" while the total drops to 1.
        assertEquals(Arrays.asList("/1", "第2空"), Arrays.asList(text(shown(set), R.id.total_count), text(shown(set), R.id.positionTv)));
        // The question stays in the set because one of its parts is left.
        assertEquals(2, set.list.size());
        ViewPager parts = shown(set).findViewById(R.id.view_pager);
        assertEquals(1, parts.getChildCount());
        assertTrue(html(parts.getChildAt(0), R.id.layout_webview).contains("雷声和闪电是"));

        // collected exercises can't be removed, only unstarred
        set.finish();
        click(main, R.id.favorites);
        ErrorQuestionsActivity collected = open(main, 0);
        // A collected exercise offers no delete button.
        assertEquals(View.GONE, shown(collected).findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void starredWrongQuestionShowsAmongTheStarredAndUnstarringTakesItAway() throws Exception {
        Activity main = book();
        ErrorQuestionsActivity set = open(main, 1);
        tap(shown(set), R.id.collect);
        assertEquals("收藏成功", toast());
        assertEquals(R.drawable.collected_star, star(shown(set)));
        // Starring sets "starred" on the same wrong-mark record that removal flags.
        assertTrue(server.find("wrongMarks", "id", "eq-hw-p1-q-p1").getBooleanValue("starred"));
        set.finish();

        click(main, R.id.favorites);
        click(main, R.id.wrongCollect);
        assertEquals(Arrays.asList(Arrays.asList("物理", "声音的产生与传播  1道题")), rows(main));
        ErrorQuestionsActivity starred = open(main, 0);
        assertEquals(R.drawable.collected_star, star(shown(starred)));
        tap(shown(starred), R.id.collect);
        assertEquals("取消收藏成功", toast());
        // Unstarring from the starred view closes the set, since it has nothing left to show.
        assertTrue(starred.isFinishing());
        assertEquals(View.VISIBLE, view(main, R.id.empty).getVisibility());

        // a collected exercise is unstarred by deleting the collection
        click(main, R.id.exercisesCollect);
        ErrorQuestionsActivity exercise = open(main, 0);
        tap(shown(exercise), R.id.collect);
        assertTrue(exercise.isFinishing());
        // Unstarring a collected exercise deletes its entry from collectedTopics.
        assertTrue(server.table("collectedTopics").isEmpty());
    }

    @Test
    public void similarQuestionsArePractisedTimedSubmittedScoredAndDoneAgain() throws Exception {
        ErrorQuestionsActivity set = open(book(), 1);
        // The training layout opens a practice of similar questions for this wrong question.
        tap(shown(set), R.id.training_layout);
        TrainingActivity training = next(set);

        // the first-time hint, read once
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.findViewById(R.id.cancel_tv).performClick());
        settle();
        // Closing the hint records this user in drawTips on the server.
        assertTrue(server.table("drawTips").contains("u-zhangsan"));
        assertEquals(Arrays.asList("1", "/3"), Arrays.asList(text(training, R.id.current_num), text(training, R.id.total_count)));

        // a choice, a blank (wrong) and a reading question's part
        choose(page(training, "q-d1"), 0);
        ((ViewPager) view(training, R.id.training_pager)).setCurrentItem(1);
        settle();
        ((EditText) page(training, "q-d2").findViewById(R.id.answer_et)).setText("运动");
        ViewPager parts = page(training, "q-d3").findViewById(R.id.view_pager);
        choose(parts.getChildAt(0), 0);
        View part = HomeworkTest.rebuilt(training, "q-d3", 0);
        // The answer checked on part 0 is still checked in the view HomeworkTest.rebuilt returns
        // for that part.
        assertTrue(((RadioButton) ((RadioGroup) part.findViewById(R.id.radiogroup)).getChildAt(0)).isChecked());
        // the timer counts real seconds
        waitFor("the timer", () -> new SimpleDateFormat("mm:ss").format(2000L).equals(text(training, R.id.vertifyView)));

        click(training, R.id.check_iv);
        TrainingSubmitActivity sheet = next(training);
        click(sheet, R.id.submit_tv);
        confirm("已答完所有题目，是否提交");
        assertEquals("提交成功", toast());
        JSONObject result = server.table("drawResults").getJSONObject(0);
        // Two right and one wrong give a score of 20.
        assertEquals(Arrays.asList(20.0, 2, 1), Arrays.asList(result.getDoubleValue("score"), result.getIntValue("rightCount"), result.getIntValue("wrongCount")));
        // The result is tied to the wrong mark that started the practice.
        assertEquals("eq-hw-p1-q-p1", result.getString("equniqueId"));
        // The answer sheet's result is handed back to the practice screen.
        returnResult(sheet, training);

        // the results: counts, right and wrong marks, and "one more"
        assertEquals(Arrays.asList("2", "1"), Arrays.asList(text(training, R.id.right_count), text(training, R.id.wrong_count)));
        assertEquals(View.VISIBLE, view(training, R.id.one_more_layout).getVisibility());
        assertEquals(R.drawable.state_right, mark(page(training, "q-d1")));
        assertEquals(R.drawable.state_wrong, mark(page(training, "q-d2")));
        assertTrue(html(page(training, "q-d2"), R.id.layout_webview).contains("你的答案：运动"));
        click(training, R.id.one_more_tv);
        assertEquals(View.GONE, view(training, R.id.one_more_layout).getVisibility());
        assertEquals(View.VISIBLE, page(training, "q-d1").findViewById(R.id.answers_layout).getVisibility());
        // "One more" clears the shown answers, so no right answer is printed any more.
        assertFalse(html(page(training, "q-d1"), R.id.layout_webview).contains("正确答案"));

        // turned: the questions come back, the reading question's part among them
        TrainingActivity turned = recreate(training);
        ViewPager turnedParts = page(turned, "q-d3").findViewById(R.id.view_pager);
        // After recreation, the rebuilt first part carries this tag.
        assertEquals("501,STTX.7", turnedParts.getChildAt(0).getTag());
    }

    // ------------------------------------------------------------ helpers

    /** Logs in and opens the wrong-question tab. */
    private Activity book() throws Exception {
        Activity main = login(USER, PASSWORD);
        click(main, R.id.tab_error);
        return main;
    }

    private static ListView list(Activity main) {
        return ((PullToRefreshListView) view(main, R.id.error_list)).getRefreshableView();
    }

    /** The book's rows as [subject, "title  N道题"]. */
    private static List<List<String>> rows(Activity main) {
        ListView lv = list(main);
        List<List<String>> out = new ArrayList<>();
        // Position 0 is skipped because the list's own adapter is read here, header included.
        for (int i = 1; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            out.add(Arrays.asList(text(row, R.id.subject_name), text(row, R.id.error_num)));
        }
        return out;
    }

    private void pull(Activity main, boolean fromStart) {
        ((PullToRefreshListView) view(main, R.id.error_list)).pull(fromStart);
        settle();
        // Moves the main looper's clock one second ahead, so tasks the list posted with a delay
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the book's row (0 first) and answers the set's screen. */
    private ErrorQuestionsActivity open(Activity main, int row) throws Exception {
        // Adds 1 to skip the list's header position.
        list(main).performItemClick(null, row + 1, 0);
        settle();
        return next(main);
    }

    /** Drags the set's last page further, as a user asking for more does. */
    private void dragPastTheEnd(ViewPager pager) {
        pager.beginFakeDrag();
        // Negative offsets drag the content left, toward a page after the last one.
        pager.fakeDragBy(-10);
        pager.fakeDragBy(-10);
        pager.endFakeDrag();
        settle();
    }

    /** The set's page now shown. */
    private static View shown(ErrorQuestionsActivity set) {
        // Each page is tagged with its question's uniqueId, so the page shown is found through the
        // activity's currentItem.
        return ((ViewPager) view(set, R.id.error_questions_pager)).findViewWithTag(set.list.get(set.currentItem).getUniqueId());
    }

    /** The practice's page of the question. */
    private static View page(TrainingActivity training, String topicId) {
        View v = ((ViewPager) view(training, R.id.training_pager)).findViewWithTag(topicId);
        // Fails with the question id when the practice has no page tagged with it.
        assertNotNull("no page " + topicId, v);
        return v;
    }

    /** Checks the option at index of the page's choices. */
    private void choose(View page, int index) {
        ((RadioButton) ((RadioGroup) page.findViewById(R.id.radiogroup)).getChildAt(index)).setChecked(true);
        settle();
    }

    /** The HTML last loaded into the first WebView under the container. */
    private static String html(View root, int container) {
        LinearLayout box = root.findViewById(container);
        // The container's first child must be the WebView that holds the HTML.
        WebView wv = (WebView) box.getChildAt(0);
        assertNotNull(wv);
        // Reads the data of the most recent loadDataWithBaseURL call on that WebView.
        return shadowOf(wv).getLastLoadDataWithBaseURL().data;
    }

    private static int star(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.collect)).getDrawable()).getCreatedFromResId();
    }

    private static int mark(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.resutl_img)).getDrawable()).getCreatedFromResId();
    }

    /** Checks the shown dialog's message and presses its positive button. */
    private void confirm(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The message is checked before pressing, so a different dialog fails the test instead of
        // being confirmed.
        assertEquals(message, ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        assertTrue(d.findViewById(R.id.dialog_positive).performClick());
        settle();
    }

    private void tap(View root, int id) {
        // performClick must report a handled click, which fails the test if the view has no
        // listener.
        assertTrue(root.findViewById(id).performClick());
        settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
