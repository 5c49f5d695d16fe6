/*
 * Drives the student app end to end under Robolectric, from login over the class link to the
 * screens the teacher's messages open. Each test logs in, builds the XmppService that MainActivity
 * started and waits for its connection. It then plays teacher messages through LiveRoutes and
 * checks both what the UI shows and what the server's tables hold. The link controller, the
 * screens' static flags, the RestCheckHelper singleton and the RxJava plugin hooks all outlive a
 * single test, so they are reset before or after each one. Time moves only through idle for
 * main-looper work, or through a TestScheduler for Rx computation work.
 */
package com.jalnorio.fzkc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.activity.ConScreenActivity;
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.activity.MainActivity;
import com.jalnorio.fzkc.activity.NoQuickActivity;
import com.jalnorio.fzkc.activity.QuickAnswerActivity;
import com.jalnorio.fzkc.activity.RewardActivity;
import com.jalnorio.fzkc.activity.VoteActivity2;
import com.jalnorio.fzkc.beans.Member;
import com.jalnorio.fzkc.im.XmppService;
import com.jalnorio.fzkc.newIncreased.model.recordPlay.RecordPlayActivity;
import com.jalnorio.fzkc.newIncreased.model.rest.RestActivity;
import com.jalnorio.fzkc.newIncreased.model.rest.RestCheckHelper;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import stubserver.LiveRoutes;

/** Live class, from the app's start over the class link to the stand-in. */
public class LiveTest extends AppTestBase {

    /**
     * Controller of the class-link service. It stays null until createLink runs, and the
     * rest-timer test never sets it; otherwise it is destroyed after each test so no connection
     * carries over.
     */
    private ServiceController<XmppService> link;

    @Before
    public void freshClassState() throws Exception {
        // statics of the app's screens and helper live on between tests in one sandbox
        QuickAnswerActivity.isConScreen = false;
        QuickAnswerActivity.isConRace = false;
        ConScreenActivity.isConScreen = false;
        // Nulling the static INSTANCE field drops the helper, together with the use time it
        // counted and any limits an earlier test set through allow.
        Field instance = RestCheckHelper.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopLink() {
        // Tests that never link leave this null, so the guard keeps teardown from failing on them.
        if (link != null) {
            link.destroy();
        }
        // Clears the computation-scheduler handler the rest-break test installs; otherwise later
        // Rx computation work would land on a TestScheduler that nobody advances.
        RxJavaPlugins.reset();
    }

    // ------------------------------------------------------------ roster and timer

    @Test
    public void rosterShowsWhoIsOnlineAndTheTimerRunsWhileTheClassIsOn() throws Exception {
        MainActivity main = linkUp();
        click(main, R.id.tab_class);
        assertEquals("七年级2班", text(main, R.id.titleTv));
        // The order is all/online/offline: two students, with only the logged-in one online at
        // first.
        assertCounts(main, "2", "1", "1");

        // A presence message marking the other student online must move the counts to 2/2/0
        // without any reload.
        LiveRoutes.teacher(server, "presence", "username", "u-lisi", "online", "true");
        waitFor("李四 online", () -> "2".equals(text(main, R.id.online_student)));
        assertCounts(main, "2", "2", "0");

        LiveRoutes.teacher(server, "begin");
        waitFor("the class banner", () -> "正在上课".equals(text(main, R.id.class_textview)));
        idle(Duration.ofSeconds(65));
        assertTrue(main.endTime >= 65000);
        // The expected text is derived from endTime in ms with a fixed hour part, e.g. 65000 gives
        // 65000/60000 = 1 minute and 65000/1000 % 60 = 5 seconds, so "00:01:05".
        assertEquals(String.format("00:%02d:%02d", main.endTime / 60000, main.endTime / 1000 % 60), text(main, R.id.goto_class_tv));

        LiveRoutes.teacher(server, "end");
        waitFor("the class end", () -> "上课".equals(text(main, R.id.goto_class_tv)));
        // Ten more seconds after the end must leave both the label and endTime untouched, which
        // shows the timer stopped rather than only being hidden.
        idle(Duration.ofSeconds(10));
        assertEquals("上课", text(main, R.id.goto_class_tv));
        assertEquals(0, main.endTime);
    }

    @Test
    public void classStartOpensTheClassTabAndAfter45MinutesEveryoneIsShownOffline() throws Exception {
        MainActivity main = linkUp();
        LiveRoutes.teacher(server, "begin");
        waitFor("the class tab", () -> findText(main.getWindow().getDecorView(), "正在上课") != null);
        waitFor("the roster", () -> "2".equals(text(main, R.id.all_student)));
        assertCounts(main, "2", "1", "1");

        // After 45 minutes of looper time, every roster entry must report offline.
        idle(Duration.ofMinutes(45));
        GridView grid = view(main, R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            assertFalse(((Member) grid.getAdapter().getItem(i)).isOnline());
        }
        // A value under 5 s means the class timer was reset at this point instead of running on
        // past 45 minutes.
        assertTrue(main.endTime < 5000);
    }

    // ------------------------------------------------------------ rewards

    @Test
    public void rewardStarsShowTodayTotalAndTheClassRanking() throws Exception {
        JSONObject today = new JSONObject();
        today.put("studentId", "u-zhangsan");
        today.put("classId", "cls-0702");
        // The date is today's local date in yyyy-MM-dd form, so this row counts toward today's
        // stars.
        today.put("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        today.put("stars", 2);
        server.table("rewards").add(today);
        MainActivity main = linkUp();
        click(main, R.id.tab_class);

        click(main, R.id.reward_star);
        Activity reward = next(main);
        assertEquals(RewardActivity.class, reward.getClass());
        assertEquals("七年级2班", text(reward, R.id.left_title));
        assertEquals("2 颗", text(reward, R.id.today_reward));
        // The expected total of 4 is larger than the 2 stars added here, so the rest must come
        // from rewards already in the server's table.
        assertEquals("4 颗", text(reward, R.id.total_reward));
        ListView list = view(reward, R.id.class_reward_lv);
        assertEquals("张三 4颗", row(list, 0, R.id.name, R.id.star_number));
        // The ranking is read row by row, so its order (4 stars before 3) is part of the check.
        assertEquals("李四 3颗", row(list, 1, R.id.name, R.id.star_number));
    }

    // ------------------------------------------------------------ polls

    @Test
    public void singleChoiceVoteIsCountedAndShowsTheResults() throws Exception {
        Activity votes = votes();
        GridView ongoing = view(votes, R.id.ongoing_gv);
        assertEquals(2, ongoing.getAdapter().getCount());
        assertEquals("周末你想参加哪些活动", row(ongoing, 0, R.id.content));
        assertEquals("你喜欢哪种解法", row(ongoing, 1, R.id.content));

        Activity form = open(votes, ongoing, 1);
        assertEquals("单选", text(form, R.id.subject_item));
        ListView options = view(form, R.id.radio_list);
        // Index 1 of the single-choice poll is the option whose id is expected as vo-1b below.
        CompoundButton b = option(options, 1, R.id.radioButton);
        b.performClick();
        click(form, R.id.voting);

        // The ballot is read straight from the server's votes table, so this checks what was sent,
        // not what the screen shows.
        assertEquals("[vo-1b]", myBallot("vt-1"));
        waitFor("the results", () -> findText(form.getWindow().getDecorView(), "你已投票") != null);
        assertEquals("你喜欢哪种解法", text(form, R.id.vote_title));
        assertEquals("截止日期: 2024-09-30 18:00", text(form, R.id.stop_time));
        ListView results = view(form, R.id.vote_listview);
        // One ballot of the two on this poll gives 50% for option 1.
        assertEquals("1人 50%", row(results, 1, R.id.num, R.id.persent));
        assertEquals(View.VISIBLE, rowView(results, 1).findViewById(R.id.mark).getVisibility());
        // the list heard of the vote and reloaded: the poll now opens its results
        Activity again = open(votes, ongoing, 1);
        assertTrue(texts(again.getWindow().getDecorView()).contains("你已投票"));
    }

    /**
     * Only ticked options go into the ballot, and an empty ballot is refused in the app before
     * anything reaches the server.
     */
    @Test
    public void multipleChoiceVoteSendsEveryTickedOptionAndAnEmptyOneIsStopped() throws Exception {
        Activity votes = votes();
        Activity form = open(votes, view(votes, R.id.ongoing_gv), 0);
        assertEquals("多选", text(form, R.id.subject_item));
        click(form, R.id.voting);
        assertEquals("请选择,再投票", toast());
        // The ballot count stays at its starting 1, which proves the empty vote never reached the
        // server.
        assertEquals(1, server.find("votes", "uniqueId", "vt-3").getJSONArray("ballots").size());

        ListView options = view(form, R.id.radio_list);
        option(options, 0, R.id.checkBox).performClick();
        option(options, 2, R.id.checkBox).performClick();
        click(form, R.id.voting);
        // Ticking positions 0 and 2 must send exactly those two option ids, in list order.
        assertEquals("[vo-3a, vo-3c]", myBallot("vt-3"));
    }

    @Test
    public void votingTwiceIsRefusedAndHistoryShowsMyEarlierVote() throws Exception {
        Activity votes = votes();
        GridView ongoing = view(votes, R.id.ongoing_gv);
        // Both forms open on the same poll before either one votes, so the second form cannot have
        // learned of the first vote through the list.
        Activity first = open(votes, ongoing, 1);
        Activity second = open(votes, ongoing, 1);
        click(first, R.id.voting);
        click(second, R.id.voting);
        assertEquals("您已经投过票，不可重复投票!", toast());
        // Two ballots means the one already there plus the first form's; the refused second vote
        // added none.
        assertEquals(2, server.find("votes", "uniqueId", "vt-1").getJSONArray("ballots").size());

        click(votes, R.id.check_history);
        GridView over = view(votes, R.id.over_gv);
        assertEquals(1, over.getAdapter().getCount());
        Activity result = open(votes, over, 0);
        List<String> shown = texts(result.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("你已投票") && shown.contains("多选"));
        ListView results = view(result, R.id.vote_listview);
        // The mark shows which option the logged-in student chose: row 0 is marked and row 1 is
        // not.
        assertEquals(View.VISIBLE, rowView(results, 0).findViewById(R.id.mark).getVisibility());
        assertEquals(View.INVISIBLE, rowView(results, 1).findViewById(R.id.mark).getVisibility());
    }

    // ------------------------------------------------------------ buzz-in

    @Test
    public void buzzInWinsAndTheRankingShowsMe() throws Exception {
        MainActivity main = linkUp();
        // A race with count 1 leaves room for a single winner.
        LiveRoutes.teacher(server, "race", "count", "1");
        Activity race = nextStarted(main);
        assertEquals(QuickAnswerActivity.class, race.getClass());
        assertEquals("快点我抢答~", text(race, R.id.quick_result));

        click(race, R.id.quick_answer);
        waitFor("the answer", () -> "恭喜你抢到了~".equals(toast()));
        LiveRoutes.teacher(server, "result");
        waitFor("the ranking", () -> view(race, R.id.gridview_layout).getVisibility() == View.VISIBLE);
        GridView grid = view(race, R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("张三", row(grid, 0, R.id.userName));
        // Winning must not open any further screen after the ranking.
        assertNull(shadowOf(race).getNextStartedActivity());
    }

    @Test
    public void failedBuzzInOpensNoQuickWhenTheRankingLeavesMeOut() throws Exception {
        MainActivity main = linkUp();
        LiveRoutes.teacher(server, "race", "count", "1");
        Activity race = nextStarted(main);
        // The other student joins directly on the server, under its monitor, and takes the race's
        // single place before the app buzzes; code 200 confirms the join was accepted.
        synchronized (server) {
            assertEquals(200, LiveRoutes.join(server, "u-lisi").getIntValue("code"));
        }
        click(race, R.id.quick_answer);
        waitFor("the refusal", () -> "抢答不成功,请重新抢答".equals(toast()));
        // After a refusal the buzz button stays clickable so the student can try again.
        assertTrue(view(race, R.id.quick_answer).isClickable());

        LiveRoutes.teacher(server, "result");
        waitFor("the ranking", () -> view(race, R.id.gridview_layout).getVisibility() == View.VISIBLE);
        assertEquals("李四", row(view(race, R.id.gridview), 0, R.id.userName));
        // A ranking without the logged-in student sends the race screen on to NoQuickActivity.
        assertEquals(NoQuickActivity.class.getName(), shadowOf(race).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------ lock screen

    @Test
    public void lockScreenOpensOnTheTeachersLockAndBackDoesNotLeaveIt() throws Exception {
        MainActivity main = linkUp();
        LiveRoutes.teacher(server, "lock");
        Activity lock = nextStarted(main);
        assertEquals(ConScreenActivity.class, lock.getClass());
        // Back must not finish the lock screen; only the teacher's unlock may close it.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        LiveRoutes.teacher(server, "unlock");
        waitFor("the unlock", lock::isFinishing);
    }

    // ------------------------------------------------------------ demo playback

    @Test
    public void demoPlaybackOpensOnStatus6AndClosesOn7() throws Exception {
        String stream = server.baseUrl() + "/live/demo.flv";
        // ShadowMediaPlayer needs media info registered for a data source before playback can
        // prepare it; this one lasts 60000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        linkUp();
        LiveRoutes.teacher(server, "play", "contentId", stream, "courseId", "crs-math-01", "resourceId", "cw-m-video");
        // The playback screen is started outside any activity, so its intent is taken from the
        // application's queue.
        Intent intent = awaitStarted();
        assertEquals(RecordPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(stream, intent.getStringExtra(RecordPlayActivity.EXTRA_URL_DEFAULT));
        Activity play = start(intent);

        // The stop message must finish the player and show the end-of-playback toast.
        LiveRoutes.teacher(server, "stop");
        waitFor("the stop", play::isFinishing);
        assertEquals("播放结束", toast());
    }

    // ------------------------------------------------------------ rest

    @Test
    public void restBreakOpensAfterTheAllowedTimeAndEndsAfterAMinute() throws Exception {
        // the app's clock runs in real time on the link's timer: 4 s of use stand for the allowed 2 minutes
        allow(RestCheckHelper.getInstance(), 4000, 120000);
        linkUp();
        TestScheduler clock = new TestScheduler();
        // Installed after linkUp, so only computation work requested from here on, such as the
        // break screen's countdown, runs on this clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Intent intent = awaitStarted();
        assertEquals(RestActivity.class.getName(), intent.getComponent().getClassName());
        Activity rest = start(intent);

        clock.advanceTimeBy(56, TimeUnit.SECONDS);
        // Runs the main-looper work that the scheduler's callbacks posted.
        idle(Duration.ZERO);
        assertFalse(rest.isFinishing());
        clock.advanceTimeBy(8, TimeUnit.SECONDS);
        idle(Duration.ZERO);
        // With 56 s still open and 64 s finished, the break ends between those two points, about a
        // minute in.
        assertTrue(rest.isFinishing());
    }

    @Test
    public void restTimerResetsAfterALongPauseAndCountsOnAfterAShortOne() throws Exception {
        RestCheckHelper rest = RestCheckHelper.getInstance();
        // real time: every step keeps about 2 s of margin for a busy machine
        allow(rest, 4000, 3000);
        // Subscribing before the first calculate ensures no reminder can be missed.
        TestObserver<Boolean> reminder = rest.shouldRest().test();
        rest.calculate();
        Thread.sleep(2000);
        rest.calculate();
        // 2 s of use, a pause longer than the threshold, 2.1 s of use: the count started again
        rest.manualRest();
        Thread.sleep(3100);
        rest.calculate();
        Thread.sleep(2100);
        rest.calculate();
        // 2.1 s is below the 4000 ms limit, so no reminder yet.
        reminder.assertNoValues();

        // a short pause keeps the count: 2.1 + 2 s
        rest.manualRest();
        Thread.sleep(100);
        rest.calculate();
        Thread.sleep(2000);
        rest.calculate();
        // Exactly one value, true, emitted once the kept count passes 4 s.
        reminder.assertValue(true);
        // no second reminder while resting; after the break the count starts again
        rest.calculate();
        rest.finishRest();
        rest.setResting(false);
        rest.calculate();
        // Still one value: neither the calculate while resting nor the one after the break added a
        // reminder.
        reminder.assertValueCount(1);
    }

    // ------------------------------------------------------------ the link

    @Test
    public void refusedLinkLoginStopsTheService() throws Exception {
        // A different link password on the server makes it refuse the service's login.
        server.db.getJSONObject("link").put("password", "another-secret");
        MainActivity main = (MainActivity) login(USER, PASSWORD);
        createLink();
        waitFor("the refusal", () -> "课堂连接失败".equals(toast()));
        // On refusal the service stops itself and no class info is ever set.
        assertTrue(shadowOf(link.get()).isStoppedBySelf());
        assertNull(main.getClassInfo());
    }

    @Test
    public void screenPushOverTheLinkOpensThePushedCourse() throws Exception {
        MainActivity main = linkUp();
        LiveRoutes.teacher(server, "push", "courseId", "crs-math-01", "pageId", "2");
        Activity course = nextStarted(main);
        assertEquals(CourseActivity.class, course.getClass());
        // The pushed page reaches CourseActivity as a string extra.
        assertEquals("2", course.getIntent().getStringExtra("pageId"));
    }

    // ------------------------------------------------------------ helpers

    /** Logs in, creates the class link MainActivity started, waits until it is open and the class known. */
    private MainActivity linkUp() throws Exception {
        MainActivity main = (MainActivity) login(USER, PASSWORD);
        createLink();
        // Waits up to 10000 ms for the server to see this user's link.
        assertTrue(server.awaitLink("u-zhangsan", 10000));
        waitFor("the class", () -> main.getClassInfo() != null);
        return main;
    }

    /** XmppService as MainActivity started it; it links once Wi-Fi reports connected (sticky). */
    private void createLink() {
        Context app = RuntimeEnvironment.getApplication();
        // Takes the service start MainActivity queued at login; the controller below is built from
        // that same intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(XmppService.class.getName(), started.getComponent().getClassName());
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The broadcast is sticky and sent before the service is created, so the receiver the
        // service registers still gets the connected state.
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        link = Robolectric.buildService(XmppService.class, started).create();
    }

    /** MainActivity -> class tab -> 投票. */
    private Activity votes() throws Exception {
        MainActivity main = linkUp();
        click(main, R.id.tab_class);
        click(main, R.id.vote);
        return next(main);
    }

    private Activity open(Activity from, GridView grid, int position) throws Exception {
        // The id passed is the position itself; the view comes from rowView, built fresh for the
        // click.
        grid.performItemClick(rowView(grid, position), position, position);
        Activity a = next(from);
        assertEquals(VoteActivity2.class, a.getClass());
        return a;
    }

    private CompoundButton option(ListView list, int position, int id) {
        // The button comes from a freshly built row, so its click goes through whatever listener
        // getView attached to it.
        return rowView(list, position).findViewById(id);
    }

    private Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it must be kept from the same
        // call that saw it non-null; the one-element array lets the lambda store it.
        waitFor("a started screen", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private Activity nextStarted(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        // Same as awaitStarted, but reads only from this activity's queue.
        waitFor("a started screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    /** Runs the app's clock on by d (the main looper's delayed work included). */
    private void idle(Duration d) {
        // Runs the main looper's clock on by d, executing every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Sets the helper's allowed time of use and the pause that starts the count again (ms). */
    private static void allow(RestCheckHelper rest, long deadline, long resetAfter) throws Exception {
        Field allowed = RestCheckHelper.class.getDeclaredField("mAllowDeadLine");
        Field reset = RestCheckHelper.class.getDeclaredField("mResetThreshold");
        allowed.setAccessible(true);
        reset.setAccessible(true);
        // setLong requires both fields to be declared long.
        allowed.setLong(rest, deadline);
        reset.setLong(rest, resetAfter);
    }

    private void assertCounts(Activity a, String all, String online, String offline) {
        // Joining the three counts into one string makes a failure show all of them at once.
        assertEquals(all + "/" + online + "/" + offline, text(a, R.id.all_student) + "/" + text(a, R.id.online_student)
                + "/" + text(a, R.id.offline_student));
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static View rowView(AdapterView<?> list, int position) {
        // A null convertView makes the adapter inflate and bind a new row rather than reuse a view
        // on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of a row's views, joined by spaces. */
    private static String row(AdapterView<?> list, int position, int... ids) {
        View row = rowView(list, position);
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // A space goes only between texts, so the ids for name and stars give e.g. "name 4颗".
            sb.append(sb.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
        }
        return sb.toString();
    }

    /** My ballot's options in the stand-in's state, as "[id, id]". */
    private String myBallot(String vote) {
        for (Object o : server.find("votes", "uniqueId", vote).getJSONArray("ballots")) {
            JSONObject b = (JSONObject) o;
            if ("u-zhangsan".equals(b.getString("studentId"))) {
                // toJavaList(...).toString() produces the "[a, b]" form the tests compare against.
                return b.getJSONArray("optionIds").toJavaList(String.class).toString();
            }
        }
        // Returns null when the logged-in student has no ballot, so the equality check fails
        // instead of throwing.
        return null;
    }
}
