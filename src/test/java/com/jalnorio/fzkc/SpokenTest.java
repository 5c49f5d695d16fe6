package com.jalnorio.fzkc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnorio.fzkc.activity.SpokenEvaluationActivity;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.unisound.edu.oraleval.sdk.sep15.OralEvalSDKFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Jobs 53-55: spoken evaluation (do it, submit and see the score, review), from the app's start. */
public class SpokenTest extends AppTestBase {

    @Test
    public void probe() throws Exception {
        Activity page = openCourse("Unit 1 My Family");
        RecyclerView rv = view(page, R.id.contextRv);
        rv.smoothScrollToPosition(1);
        settle();
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(row.findViewById(R.id.content_layout).performClick());
        settle();
        SpokenEvaluationActivity spoken = next(page);
        System.out.println("TEXTS " + texts(spoken.getWindow().getDecorView()));
        click(spoken, R.id.record);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            if (l.tag.contains("Synth") || l.tag.contains("Message")) System.out.println("LOG " + l.tag + " " + l.msg);
        }
        OralEvalSDKFactory.setHeard("This is my family");
        click(spoken, R.id.speak);
        System.out.println("TEXTS " + texts(spoken.getWindow().getDecorView()));
        click(spoken, R.id.speak);
        System.out.println("TEXTS " + texts(spoken.getWindow().getDecorView()));
        System.out.println("SCORE " + spoken.list.get(0).getTscore() + " " + spoken.list.get(0).getSubmitAnswer());
        System.out.println("TOAST " + toast());
    }

    private Activity main;

    private Activity openCourse(String name) throws Exception {
        if (main == null) {
            main = login(USER, PASSWORD);
        }
        GridView grid = ((PullToRefreshGridView) view(main, R.id.student_course_gv)).getRefreshableView();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((MyCourseVO) grid.getAdapter().getItem(i)).getCourse_name())) {
                grid.performItemClick(null, i, i);
                return next(main);
            }
        }
        fail("no course " + name);
        return null;
    }
}
