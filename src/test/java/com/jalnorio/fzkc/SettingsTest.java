/*
 * Drives the app's settings screens from login onward under Robolectric, against the test server
 * the base class holds, and checks log-out, the update offer and download, the about page with its
 * privacy link, and feedback. Each test logs in, opens Settings through settings(), and acts;
 * update() builds on settings() to accept the offered upgrade and wait until the download ends.
 * Server state (server.db, its tables and tokens) is changed directly to set up a case and read
 * back to check its effects. Before any download, the package manager shadow is primed so that the
 * app's check of the archive sees either the installed signature or a foreign one. clickDialog()
 * and settle() let the queued work of each action finish before the asserts run.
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
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.activity.AboutSettingActivity;
import com.jalnorio.fzkc.activity.SettingActivity;
import com.jalnorio.fzkc.activity.WebViewActivity;
import com.jalnorio.fzkc.newIncreased.model.login.LoginActivity;
import com.jalnorio.fzkc.sp.CommonSP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import stubserver.StubServer;

/** Log out, update the app, about us and the privacy policy, feedback; from the app's start. */
public class SettingsTest extends AppTestBase {

    /**
     * Only the difference between the two matters: OURS goes on the installed package and on
     * archives that must be accepted, and THEIRS goes on archives that must be refused.
     */
    private static final Signature OURS = new Signature("3082010a0282010100c0ffee"), THEIRS = new Signature("3082010a0282010100badbad");

    @Test
    public void logOutEndsTheTokenAndTheNextStartShowsTheLoginForm() throws Exception {
        Activity main = login(USER, PASSWORD);
        // The token is captured before logging out, so the test can later prove that the server
        // dropped it and still refuses it.
        String token = MyApplication.getUser_2().getLoginToken();
        Activity settings = settings(main);
        assertEquals("张三同学,欢迎你!", text(settings, R.id.user_name));

        click(settings, R.id.log_out);
        assertEquals("确定要退出登录?", dialogText(R.id.dialog_message));
        // Confirming sends the logout request; clickDialog settles, so the request, the cleared
        // preferences and the finishing of both activities are all done before the asserts.
        clickDialog(R.id.dialog_positive);

        // server.tokens is keyed by token, so its absence shows that the session ended on the
        // server and not only in local flags.
        assertFalse(server.tokens.containsKey(token));
        assertFalse(CommonSP.getInstance().isAutoLogin());
        assertFalse(CommonSP.getInstance().isLogin());
        assertTrue(main.isFinishing() && settings.isFinishing());
        Activity login = next(settings);
        assertEquals(LoginActivity.class, login.getClass());
        // the old token is refused from now on
        assertEquals(401, post("sys/logout", token).getIntValue("code"));
        // starting the app again stays on the login form
        Activity again = launch();
        // With auto-login cleared, the launched activity starts nothing further and shows the
        // login fields itself.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertNotNull(again.findViewById(R.id.login_user_name));
    }

    @Test
    public void newerVersionIsOfferedDownloadedWithProgressAndInstalled() throws Exception {
        // The name comes from the server's upgrade record, so the path built next is the one the
        // app will write to.
        String apk = server.db.getJSONObject("upgrade").getString("fileName");
        File file = new File(BaseConfig.SAVE_PATH + "/" + apk);
        // what the device's package manager reads from the downloaded archive: this app, signed as installed
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The installed package's signatures and the archive at the download path both report OURS
        // for the same package, so the app's comparison passes.
        shadowOf(pm).getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID).signatures = new Signature[]{OURS};
        shadowOf(pm).setPackageArchiveInfo(file.getAbsolutePath(), archive(BuildConfig.APPLICATION_ID, OURS));

        Activity settings = update(login(USER, PASSWORD));

        // update() has already waited, so this is the dialog that showed the download's progress.
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        byte[] served = get(BaseConfig.UPGRADE_URL + "/flipclassMobile/student/" + apk);
        // Max and progress both equal the served length, which shows that progress counts bytes
        // and reached the end.
        assertEquals(served.length, pd.getMax());
        assertEquals(served.length, pd.getProgress());
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        // A successful check leads to an ACTION_VIEW intent for the saved file, typed as an
        // Android package archive.
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadFailingTheCodesChecksIsNotInstalled() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID).signatures = new Signature[]{OURS};
        JSONObject upgrade = server.db.getJSONObject("upgrade");
        // not an Android package; signed by someone else; named outside the download folder
        String[] names = {upgrade.getString("fileName"), "fzkc-other.apk", "../fzkc-student.apk"};
        Activity main = login(USER, PASSWORD);
        // All three cases reuse one main activity. Each pass rewrites the upgrade record, so the
        // next opening of Settings offers that name.
        for (String name : names) {
            upgrade.put("fileName", name);
            File file = new File(BaseConfig.SAVE_PATH + "/" + name);
            // The first name gets no archive info, so the package manager reads nothing from that
            // file; the other two read as this package signed with THEIRS.
            if (!name.equals(names[0])) {
                shadowOf(pm).setPackageArchiveInfo(file.getAbsolutePath(), archive(BuildConfig.APPLICATION_ID, THEIRS));
            }
            Activity settings = update(main);
            assertEquals("下载新版本失败", toast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(settings).getNextStartedActivity());
            // A refused download must not be left on disk; for the "../" name, this checks the
            // path just outside the download folder.
            assertFalse(file.exists());
        }
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // The server's version code now equals the app's, so Settings offers no update.
        server.db.getJSONObject("upgrade").put("versionCode", 318);
        Activity settings = settings(login(USER, PASSWORD));
        assertEquals("当前已是最新版本", text(settings, R.id.versions));
        // The same latest dialog before and after the click means that clicking opened no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        click(settings, R.id.versions);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensThePrivacyPolicy() throws Exception {
        Activity settings = settings(login(USER, PASSWORD));
        click(settings, R.id.about_us);
        // Settings finishes itself when it opens About.
        assertTrue(settings.isFinishing());
        Activity about = next(settings);
        assertEquals(AboutSettingActivity.class, about.getClass());
        assertEquals("关于我们", text(about, R.id.title));
        assertEquals("Version  3.1.8", text(about, R.id.versions));

        click(about, R.id.txt_private);
        Activity web = next(about);
        assertEquals(WebViewActivity.class, web.getClass());
        WebView page = view(web, R.id.webView);
        // The privacy link opens WebViewActivity, which loads the policy page's address into its
        // WebView.
        assertEquals("https://main.campus.example/flipclass/privacy.jsp", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void feedbackRefusesBlankTextAndSendsTheRest() throws Exception {
        Activity settings = settings(login(USER, PASSWORD));
        click(settings, R.id.feedback);
        Activity feedback = next(settings);
        assertEquals("反馈意见", text(feedback, R.id.title));

        // Whitespace only, so the app must trim before its empty check.
        type(feedback, R.id.opinion, "   ");
        click(feedback, R.id.save);
        assertEquals("返馈意见不能为空", toast());
        // The refusal happens on the device, so no feedback row reaches the server.
        assertTrue(server.table("feedback").isEmpty());

        // The leading and trailing spaces test trimming; the "&" and "%" test that the form is
        // encoded.
        type(feedback, R.id.opinion, " 希望能调大字体 & 100% 支持 ");
        click(feedback, R.id.save);
        assertEquals("您的建议已收到，我们会继续努力！", toast());
        assertTrue(feedback.isFinishing());
        JSONObject row = server.table("feedback").getJSONObject(0);
        // The stored answer is trimmed, and "&" and "%" arrive intact.
        assertEquals("希望能调大字体 & 100% 支持", row.getString("answer"));
        assertEquals("u-zhangsan", row.getString("userId"));
        assertEquals("version03", row.getString("version"));
    }

    // ------------------------------------------------------------ helpers

    /** Opens Settings from the main screen's settings tab (it checks for an update on opening). */
    private Activity settings(Activity main) throws Exception {
        click(main, R.id.tab_setting);
        Activity settings = next(main);
        assertEquals(SettingActivity.class, settings.getClass());
        return settings;
    }

    /** Opens Settings, takes the offered update and waits for its download to end (external storage mounted). */
    private Activity update(Activity main) throws Exception {
        // The storage state is set before Settings opens, so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity settings = settings(main);
        assertEquals("立即更新", text(settings, R.id.versions));
        click(settings, R.id.versions);
        assertEquals("检测到新版本，是否及时更新?", dialogText(R.id.dialog_message));
        // The toast count is taken before confirming, so the wait below can tell a new failure
        // toast from older ones.
        int toasts = ShadowToast.shownToastCount();
        clickDialog(R.id.dialog_positive);
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        // A success closes the progress dialog; a failure shows a toast. Either one ends the wait,
        // and settle() then runs the remaining work, such as starting the install intent.
        waitFor("the download to end", () -> !pd.isShowing() || ShadowToast.shownToastCount() > toasts);
        settle();
        return settings;
    }

    private static PackageInfo archive(String packageName, Signature signature) {
        // Builds what the shadow package manager returns for an archive path: a package name with
        // exactly one signature.
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        p.signatures = new Signature[]{signature};
        return p;
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static String dialogText(int id) {
        // Reads from the most recent dialog. If no dialog was ever shown, the cast target is null
        // and this throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private void clickDialog(int id) {
        // performClick returns true only when a listener handled the click, so an unwired button
        // fails here.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
        settle();
    }

    private static byte[] get(String url) throws Exception {
        // Reads the raw bytes straight from the server, one byte at a time until -1, to compare
        // with what the app saved.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                out.write(b);
            }
            return out.toByteArray();
        }
    }

    /** Posts to the stand-in with the given token as the app does; answers its JSON. */
    private JSONObject post(String path, String token) throws Exception {
        // The URL is the server's base address, then StubServer.SDK, then the path; the token goes
        // in the loginToken header.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + StubServer.SDK + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("loginToken", token);
        // getInputStream throws on an HTTP error status, so the 401 checked by the logout test is
        // a code field in a successful JSON body.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the scanner return the whole body as one token; an empty
            // body would throw NoSuchElementException.
            return JSONObject.parseObject(s.useDelimiter("\\A").next());
        }
    }
}
