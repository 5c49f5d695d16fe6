/*
 * Exercises the note screens end to end under Robolectric against the stub server held in
 * `server`, reusing the QuestionTest helpers to open the page, read list rows, tap rows and accept
 * confirm dialogs. Each test starts at the course page, reads the list in `note_lv`, and then
 * moves into `AddNoteActivity` or `EditNoteActivity` through `next`. The result of those
 * activities is handed back with `returnResult` so the list page can refresh. Outcomes are checked
 * both on screen and in the server's `notes` table.
 */
package com.jalnorio.fzkc;

import static com.jalnorio.fzkc.QuestionTest.PNG;
import static com.jalnorio.fzkc.QuestionTest.clickRow;
import static com.jalnorio.fzkc.QuestionTest.confirm;
import static com.jalnorio.fzkc.QuestionTest.open;
import static com.jalnorio.fzkc.QuestionTest.screen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.activity.AddNoteActivity;
import com.jalnorio.fzkc.activity.EditNoteActivity;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.classContext.TransitActivity;
import com.jalnorio.fzkc.utils.PhotoUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** 笔记, from the app's start: course page -> 笔记. */
public class NoteTest extends AppTestBase {

    @Test
    public void browsesEverybodysPublicNotesAndAllOfMine() throws Exception {
        // The default list shows everybody's public notes; each row's texts include both the title
        // and the author's name, so both can be found in the same list of strings.
        TransitActivity page = open(this, R.id.note);
        List<String> all = screen(page, R.id.note_lv);
        assertTrue(all.contains("移项口诀"));
        assertTrue(all.contains("李四"));
        // my private note is not among everybody's
        assertFalse(all.contains("代回检验"));

        // `right_title` switches the same page to the current user's own notes, private ones
        // included, as the assertions below show.
        click(page, R.id.right_title);
        List<String> mine = screen(page, R.id.note_lv);
        assertTrue(mine.contains("代回检验"));
        assertTrue(mine.contains("方程的解要代回检验。"));
        // A classmate's public note is absent here, so this list is filtered by author rather than
        // added to the public one.
        assertFalse(mine.contains("移项口诀"));
    }

    @Test
    public void readsAClassmatesNote() throws Exception {
        TransitActivity page = open(this, R.id.note);
        // The list is read before a row is tapped, the same order `openMine` keeps.
        screen(page, R.id.note_lv);
        clickRow(this, page, "移项口诀");
        // The detail replaces the list inside the same `TransitActivity`, so its texts are read
        // from the whole window.
        List<String> shown = texts(page.getWindow().getDecorView());
        assertTrue(shown.contains("笔记详情"));
        assertTrue(shown.contains("移项口诀"));
        assertTrue(shown.contains("移项要变号，系数化为一。"));
        assertTrue(shown.contains("李四"));
        // The detail's `pics` container holds exactly one child view for this note.
        assertEquals(1, ((LinearLayout) view(page, R.id.pics)).getChildCount());
    }

    @Test
    public void writesAPublicNoteWithAPhoto() throws Exception {
        TransitActivity page = open(this, R.id.note);
        click(page, R.id.add_note);
        // `next` returns the activity that `page` started, here the add screen.
        AddNoteActivity add = next(page);
        type(add, R.id.title, "去括号");
        type(add, R.id.content, "括号前是负号，去括号后各项变号。");
        // an emoji typed into the title goes from the title; the text stays as it is
        ((EditText) view(add, R.id.title)).append("\uD83D\uDE00");
        assertEquals("去括号", text(add, R.id.title));
        assertEquals("括号前是负号，去括号后各项变号。", text(add, R.id.content));
        click(add, R.id.add_pic);
        // `add_pic` opens a popup window; its camera entry is reached through the latest popup
        // Robolectric recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.note_camera).performClick();
        Intent camera = shadowOf(add).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera runs under Robolectric, so the test writes the PNG bytes itself to the path
        // PhotoUtil reports before delivering the result.
        Files.write(new File(PhotoUtil.getPhotopath()).toPath(), PNG);
        // The result carries no data intent, so the activity can only learn of the photo through
        // that file path.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        // The grid adapter gains its single item only after the upload finishes; `waitFor` polls
        // until then.
        waitFor("the photo's upload", () -> ((GridView) view(add, R.id.note_pic)).getAdapter().getCount() == 1);
        // Ticking `cbx` raises a confirmation dialog, which `confirm` accepts by its message text.
        click(add, R.id.cbx);
        confirm(this, "确定要公开笔记?");

        click(add, R.id.save);
        assertEquals("添加笔记成功", toast());
        assertTrue(add.isFinishing());
        // The test pins the finishing result code at 119; `returnResult` then passes that code on
        // to the list page.
        assertEquals(119, shadowOf(add).getResultCode());
        returnResult(add, page);

        JSONObject note = server.find("notes", "title", "去括号");
        assertTrue(note.getBooleanValue("open"));
        assertEquals("u-zhangsan", note.getString("authorId"));
        // the photo comes back from the file service by its metaId and by its path
        String metaId = note.getJSONArray("metaIds").getString(0);
        byte[] photo = fetch(BaseUtil.getCloudTokenYunPanUrlByMetaId(metaId));
        assertTrue(photo.length > 0);
        // Both download URLs must return identical bytes, so the `metaIds` entry and the
        // `attachPaths` entry point at the same stored file.
        assertArrayEquals(photo, fetch(BaseUtil.getCloudTokenYunPanUrlByPath(note.getJSONArray("attachPaths").getString(0))));
        // public: it shows in everybody's list, which reloads
        assertTrue(screen(page, R.id.note_lv).contains("去括号"));
    }

    @Test
    public void noteWithoutTitleOrContentIsRefused() throws Exception {
        TransitActivity page = open(this, R.id.note);
        click(page, R.id.add_note);
        AddNoteActivity add = next(page);
        // With both fields empty a single toast names both fields, and nothing is saved.
        click(add, R.id.save);
        assertEquals("标题和内容不能为空", toast());
        type(add, R.id.title, "只有标题");
        click(add, R.id.save);
        assertEquals("内容不能为空", toast());
        // Clearing the title while the content is filled gives the title-only message.
        type(add, R.id.title, "");
        type(add, R.id.content, "只有内容");
        click(add, R.id.save);
        assertEquals("标题不能为空", toast());
        assertFalse(add.isFinishing());
        // The table still holds only its two starting notes, so none of the three refused saves
        // reached the server.
        assertEquals(2, server.table("notes").size());
    }

    @Test
    public void editsMyNoteAndMakesItPublic() throws Exception {
        TransitActivity page = openMine();
        clickRow(this, page, "代回检验");
        // The `edit` button is present on the detail of one of the user's own notes.
        click(page, R.id.edit);
        EditNoteActivity edit = next(page);
        assertEquals("代回检验", text(edit, R.id.title));
        type(edit, R.id.content, "方程的解要代回原方程检验。");
        // the switch and save each take one tap per half second
        Thread.sleep(600);
        click(edit, R.id.cbx);
        confirm(this, "确定要公开笔记?");
        Thread.sleep(600);
        click(edit, R.id.save);
        assertEquals("修改笔记成功", toast());
        assertTrue(edit.isFinishing());
        // Passing the edit screen's result back makes the open detail show the new content without
        // reopening it.
        returnResult(edit, page);

        // `nt-2` is the server's `uniqueId` for that note.
        assertEquals("方程的解要代回原方程检验。", server.find("notes", "uniqueId", "nt-2").getString("content"));
        assertTrue(texts(page.getWindow().getDecorView()).contains("方程的解要代回原方程检验。"));
        // now public: everybody sees it
        click(page, R.id.cancel);
        click(page, R.id.left_title);
        assertTrue(screen(page, R.id.note_lv).contains("代回检验"));
    }

    @Test
    public void deletesMyNote() throws Exception {
        TransitActivity page = openMine();
        clickRow(this, page, "代回检验");
        click(page, R.id.delete);
        confirm(this, "确定删除笔记?");
        assertEquals("删除笔记成功", toast());
        // `find` returns null once the row has been removed from the table.
        assertNull(server.find("notes", "uniqueId", "nt-2"));
        // back on my (now empty) list
        List<String> shown = texts(page.getWindow().getDecorView());
        assertTrue(shown.contains("暂无数据"));
        assertFalse(shown.contains("代回检验"));
    }

    /**
     * Opens the note page, switches to the user's own notes and reads that list so rows can be
     * tapped; used by the edit and delete tests.
     */
    private TransitActivity openMine() throws Exception {
        TransitActivity page = open(this, R.id.note);
        click(page, R.id.right_title);
        screen(page, R.id.note_lv);
        return page;
    }

    /**
     * Reads the text of a view by id; the cast fails unless the view is a `TextView`.
     */
    private static String text(Activity a, int id) {
        return ((android.widget.TextView) view(a, id)).getText().toString();
    }
}
