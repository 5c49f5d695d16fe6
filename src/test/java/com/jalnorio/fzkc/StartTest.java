/*
 * Drives the app under Robolectric from its first screen through logging in and choosing a school,
 * checking both what the screens show and what the base class's server recorded. Each test starts
 * from launch() or login(), and chooseSchool() is the shared path through the school list that the
 * later tests reuse.
 */
package com.jalnorio.fzkc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalnorio.fzkc.activity.MainActivity;
import com.jalnorio.fzkc.beans.UserInfo;
import com.jalnorio.fzkc.newIncreased.model.login.LoginActivity;
import com.jalnorio.fzkc.newIncreased.model.schoolSelector.SchoolSelectorActivity;

import org.junit.Test;

/** Logging in and choosing my school, from the app's start. */
public class StartTest extends AppTestBase {

    @Test
    public void rightPasswordOpensTheMainScreenAndKeepsTheUser() throws Exception {
        // login() must end on the main screen, and the signed-in user must be readable afterwards
        // from MyApplication.
        Activity main = login(USER, PASSWORD);

        assertEquals(MainActivity.class, main.getClass());
        // These values are the ones expected for USER in the server's data; the user must be kept
        // after the login screen is gone.
        UserInfo user = MyApplication.getUser_2();
        assertEquals("张三", user.getRealName());
        assertEquals("stu-zhangsan", user.getStudent().getUniqueId());
        assertEquals("cls-0702", user.getStudent().getClassId());
        // the token is the one the server issued for this student
        assertEquals("u-zhangsan", server.tokens.get(user.getLoginToken()));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity login = launch();
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.login_user_name, USER);
        // Any password other than PASSWORD must be refused.
        type(login, R.id.login_password, "654321");
        click(login, R.id.login_btn);

        // The toast carries the server's own message. No screen is started, the login screen stays
        // open, and no token is issued.
        assertEquals("用户名或密码错误", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertTrue(server.tokens.isEmpty());
    }

    @Test
    public void chosenSchoolComesBackToTheLoginScreenAndGoesWithTheLogin() throws Exception {
        Activity login = launch();
        // The filter "南昌" must leave exactly 2 of the listed schools, one of them the school
        // picked here.
        Activity selector = chooseSchool(login, "南昌", 2, "南昌第一中学");
        assertEquals(SchoolSelectorActivity.class, selector.getClass());
        assertEquals("南昌第一中学", ((TextView) view(login, R.id.login_school)).getText().toString());
        click(login, R.id.login_school);                // backing out keeps the chosen school
        // The list is reopened and left with navigateUp, so a result with no new choice comes
        // back. The field must still show the earlier school.
        Activity again = next(login);
        navigateUp(again);
        returnResult(again, login);
        assertEquals("南昌第一中学", ((TextView) view(login, R.id.login_school)).getText().toString());

        type(login, R.id.login_user_name, USER);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_btn);
        // The chosen school goes with the login and matches this student, so the main screen
        // opens.
        assertEquals(MainActivity.class, next(login).getClass());
    }

    @Test
    public void schoolOtherThanTheStudentsIsRefused() throws Exception {
        Activity login = launch();
        // "第一" matches 3 schools. The one picked here is not this student's, so the server refuses
        // the login.
        chooseSchool(login, "第一", 3, "九江第一中学");

        type(login, R.id.login_user_name, USER);
        type(login, R.id.login_password, PASSWORD);
        click(login, R.id.login_btn);
        assertEquals("该账号不属于所选学校", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Opens the school list, filters it, picks a school, confirms; answers the finished list screen. */
    private Activity chooseSchool(Activity login, String filter, int shown, String school) throws Exception {
        click(login, R.id.login_school);
        Activity selector = next(login);
        RecyclerView list = view(selector, R.id.rv_school_list);
        // Before filtering, the list shows every row of the server's schools table.
        assertEquals(server.table("schools").size(), list.getAdapter().getItemCount());

        type(selector, R.id.edit_school_input, filter);
        // settle() lets the filter's update run before the count is read.
        settle();
        assertEquals(shown, list.getAdapter().getItemCount());
        clickText(selector, school);
        click(selector, R.id.action_confirm);
        assertTrue(selector.isFinishing());
        // The finished selector's result is handed back to the login screen, which then shows the
        // chosen name.
        returnResult(selector, login);
        return selector;
    }
}
