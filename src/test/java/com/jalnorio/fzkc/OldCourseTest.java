package com.jalnorio.fzkc;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.jalnorio.fzkc.activity.CourseActivity;

import org.junit.Test;

/** Jobs 27-29: the old course page (the teacher's screen push, the course by stage, share), from the app's start. */
public class OldCourseTest extends AppTestBase {

    @Test
    public void explore() throws Exception {
        Activity main = login(USER, PASSWORD);
        main.sendBroadcast(new Intent("screen.receiver.action").putExtra("courseId", "crs-phy-02").putExtra("pageId", "2"));
        settle();
        Activity course = next(main);
        assertEquals(CourseActivity.class, course.getClass());
        System.out.println("TEXTS " + texts(course.getWindow().getDecorView()));
        clickText(course, "反射现象");
        System.out.println("TEXTS2 " + texts(course.getWindow().getDecorView()));
        clickText(course, "光的反射讲义");
        System.out.println("TOAST " + toast());
        Thread.sleep(2000); settle();
        System.out.println("NEXT " + org.robolectric.Shadows.shadowOf(course).getNextStartedActivity());
        clickText(course, "反射模拟");
        System.out.println("NEXT " + org.robolectric.Shadows.shadowOf(course).getNextStartedActivity());
        clickText(course, "光的反射实验");
        System.out.println("NEXT " + org.robolectric.Shadows.shadowOf(course).getNextStartedActivity());
        clickText(course, "反射定律图解");
        System.out.println("TEXTS3 " + texts(course.getWindow().getDecorView()));
    }
}
