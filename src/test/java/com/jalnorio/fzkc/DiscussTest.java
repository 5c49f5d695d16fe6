/*
 * Drives the app under Robolectric against the StubServer in server. Each test logs in, reaches
 * the math topic through openDiscussion (or through the course menu), acts on the screen, then
 * checks both the laid-out rows and the discussion records the server keeps. The row helpers build
 * on each other: list gives the reply ListView a fixed 480x8000 size so every row exists as a
 * child, rows flattens the texts of those children, and row picks out one child by a text.
 * pickVideo must run before any video step, because it sets up MediaRows and a thumbnail frame for
 * the chosen file before the picker queries them.
 */
package com.jalnorio.fzkc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.activity.VideoPlayerActivity;
import com.jalnorio.fzkc.http.CloudReceive;
import com.jalnorio.fzkc.newIncreased.model.classContext.TransitActivity;
import com.jalnorio.fzkc.utils.MediaManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** Discussions, from the app's start. */
public class DiscussTest extends AppTestBase {

    @Test
    public void browsesTheCoursesTopicsNewestFirstAndOpensOne() throws Exception {
        Activity main = login(USER, PASSWORD);
        // the teacher shows the course's page: the old course page opens, its menu's third entry is 讨论
        main.sendBroadcast(new Intent("screen.receiver.action").putExtra("courseId", "crs-math-01").putExtra("pageId", "2"));
        settle();
        Activity course = next(main);
        ListView menu = view(course, R.id.menu_listview);
        // The adapter builds row 2 fresh (with a null convertView), so the third menu entry can be
        // clicked without laying the menu out.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        settle();
        // The pull-to-refresh widget wraps the real ListView; laidOut sizes that ListView so its
        // topic rows exist as children before texts reads them.
        ListView topics = ((PullToRefreshListView) view(course, R.id.discussion_lv)).getRefreshableView();
        // The order is checked, not just the contents: the newer topic must come first.
        assertEquals(asList("移项时要注意什么？", "生活中的方程"), texts(laidOut(topics)));

        // Child 2 is the second topic, so one non-topic child comes before the topic rows in the
        // laid-out list.
        topics.performItemClick(topics.getChildAt(2), 2, 2);
        topics.performItemClick(topics.getChildAt(2), 2, 2);    // tapped twice before the topic shows
        settle();
        // Even after the double tap, exactly one topic opens in the same course activity, with its
        // replies loaded.
        assertEquals("生活中的方程", text(course, R.id.discussion_title));
        assertTrue(rows(course).contains("买东西找零就是方程。"));
    }

    @Test
    public void readsADiscussionWithItsPicturesVoiceVideoAndReplies() throws Exception {
        Activity page = openDiscussion();

        // Flattened row texts in order: the topic's header fields, then for each reply its author,
        // time, text, an optional voice length such as 3'', its like count in parentheses and the
        // reply action.
        assertEquals(asList("生活中的方程", "王丽", "2024-09-09 08:00:00", "说一说你在生活中见过的方程。", "播放", "1", "4",
                "李四", "2024-09-09 19:00:00", "买东西找零就是方程。", "(0)", "回复",
                "李四", "2024-09-09 19:30:00", "我录了一段语音。", "3''", "(1)", "回复",
                "王丽", "2024-09-10 08:00:00", "看看这段视频。", "(0)", "回复"), rows(page));
        assertTrue(view(page, R.id.audio_view).isShown());
        assertTrue(view(page, R.id.video_view).isShown());
        // The topic carries one picture, so the picture strip holds one child.
        assertEquals(1, ((ViewGroup) view(page, R.id.pic_layout)).getChildCount());
        // the video reply shows its thumbnail with the play mark; the nested reply opens under its reply
        assertTrue(row(page, "看看这段视频。").findViewById(R.id.play).isShown());
        // Expanding the first reply appends its nested reply's text to the flattened rows.
        row(page, "买东西找零就是方程。").findViewById(R.id.open_img).performClick();
        assertTrue(rows(page).contains("王丽 回复:说得好！"));

        // voices come down from the file service into the recorder folder and play; they count as heard
        File dir = new File(Environment.getExternalStorageDirectory(), "nickming_recorder_audios");
        // ShadowMediaPlayer plays a path only after media info is registered for it, so each voice
        // file gets a 3000 ms entry. The entry is keyed by the file the app will download into the
        // recorder folder.
        for (String name : new String[]{"dis-m1.amr", "r2.amr"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, name).getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // Before anything plays, the topic shows its unheard marker and the voice reply shows its
        // red tag.
        assertTrue(view(page, R.id.isReaded_tag).isShown());
        assertTrue(row(page, "我录了一段语音。").findViewById(R.id.red_tag).isShown());
        click(page, R.id.audio_view);
        waitFor("the topic's voice", MediaManager::isPlaying);
        assertEquals("voice: 生活中的方程", read(new File(dir, "dis-m1.amr")));
        row(page, "我录了一段语音。").findViewById(R.id.recorder_length).performClick();
        // The test waits for the file length to equal the UTF-8 byte count of the expected
        // content, so the read below sees the whole download and not a partial file.
        waitFor("the reply's voice", () -> new File(dir, "r2.amr").length() == "voice: 找零".getBytes(StandardCharsets.UTF_8).length);
        assertEquals("voice: 找零", read(new File(dir, "r2.amr")));
        // Once both voices have played, the topic's unheard marker is gone.
        assertFalse(view(page, R.id.isReaded_tag).isShown());
        // Each played voice adds one click record for the user on the server: two plays, two
        // records.
        assertEquals(2, server.select("speechClicks", "userId", "u-zhangsan").size());

        // the topic's video plays from the address the server gives for it
        click(page, R.id.video_view);
        // The tap starts VideoPlayerActivity; its videoURL extra must fetch the server's bytes for
        // the topic video.
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("video: 方程入门", new String(fetch(play.getStringExtra("videoURL")), StandardCharsets.UTF_8));
        navigateUp(page);
    }

    @Test
    public void repliesWithTextToTheTopicAndToAReplyButNotWithNothing() throws Exception {
        Activity page = openDiscussion();
        click(page, R.id.comment);
        // Sending with an empty box must add nothing; the topic keeps its three seeded replies.
        click(page, R.id.reply_tv);
        assertEquals(3, replies("dis-m1").size());

        type(page, R.id.reply_content, "买 2 支 x 元的笔付 10 元：2x+1=10？");
        click(page, R.id.reply_tv);
        assertEquals("评论成功", toast());
        // Index 3 is the new reply, appended after the three seeded ones.
        JSONObject mine = replies("dis-m1").getJSONObject(3);
        assertEquals("u-zhangsan", mine.getString("authorId"));
        List<String> rows = rows(page);
        // The last six texts belong to the new row: the author shows as 我, then the server's
        // createTime, the text, zero likes, the reply action, and a delete action that only your
        // own rows have.
        assertEquals(asList("我", mine.getString("createTime"), "买 2 支 x 元的笔付 10 元：2x+1=10？", "(0)", "回复", "删除"),
                rows.subList(rows.size() - 6, rows.size()));
        // The comment count on the button, 4 in the seeded header, becomes 5.
        assertEquals("5", text(page, R.id.comment));

        row(page, "买东西找零就是方程。").findViewById(R.id.reply_comment).performClick();
        // Tapping a reply's reply action addresses the next reply to that reply's author through
        // the hint.
        assertEquals("回复 李四:", text(page, R.id.hint));
        type(page, R.id.reply_content, "我也这么想");
        click(page, R.id.reply_tv);
        assertEquals("回复成功", toast());
        // The nested reply goes into the first reply's own replies array, after its seeded nested
        // reply. Its title is built from the replier's name.
        JSONObject nested = replies("dis-m1").getJSONObject(0).getJSONArray("replies").getJSONObject(1);
        assertEquals("张三 回复:", nested.getString("title"));
        row(page, "买东西找零就是方程。").findViewById(R.id.open_img).performClick();
        assertTrue(rows(page).containsAll(asList("王丽 回复:说得好！", "我", "张三 回复:我也这么想")));
    }

    @Test
    public void repliesWithAPictureAndAVoiceClip() throws Exception {
        Activity page = openDiscussion();
        // The composer needs camera, storage and audio permissions, so they are granted before it
        // opens.
        grantPermissions();
        click(page, R.id.comment);
        click(page, R.id.picture);
        click(page, R.id.add_pic);
        // The picture button opens a handler activity; that handler, not the discussion page,
        // starts the ACTION_PICK gallery.
        Activity handler = next(page);
        Intent gallery = shadowOf(handler).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The picked file holds the same bytes as a seeded image, written to the app's external
        // files folder.
        File png = file("p.png", StubServer.bytes(server.find("files", "uniqueId", "f-img-math")));
        shadowOf(handler).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The handler's result goes back to the discussion page, which then uploads the picture.
        returnResult(handler, page);
        // The count text changes only after the upload: one chosen, two left.
        waitFor("the picture's upload", () -> "你已选择1张,还可以选择2张".equals(text(page, R.id.pic_num)));
        click(page, R.id.speak);
        // The recorded bytes are kept to compare with the voice file the server stores.
        byte[] clip = record(page, 2);
        assertEquals("2''", text(page, R.id.play_time));

        type(page, R.id.reply_content, "看图，再听我说");
        click(page, R.id.reply_tv);
        assertEquals("评论成功", toast());
        // pictures, then the voice: name, path and domain; metaIds alike
        JSONObject mine = replies("dis-m1").getJSONObject(3);
        assertEquals(7, mine.getIntValue("ext5"));
        assertEquals("2", mine.getString("totalTime"));
        // attachPath and metaId each hold the picture entry, then the voice entry, joined by
        // @#-#@. The voice entry of attachPath is itself split by @-@-@, and its second field is
        // the stored path.
        String[] paths = mine.getString("attachPath").split("@#-#@");
        String[] metaIds = mine.getString("metaId").split("@#-#@");
        // The entries of metaId line up index by index with those of attachPath, each one naming
        // the server file behind that path.
        assertEquals(paths[0], server.find("files", "uniqueId", metaIds[0]).getString("path"));
        assertEquals(paths[1].split("@-@-@")[1], server.find("files", "uniqueId", metaIds[1]).getString("path"));
        assertArrayEquals(clip, StubServer.bytes(server.find("files", "uniqueId", metaIds[1])));
        View row = row(page, "看图，再听我说");
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.pic_layout)).getChildCount());
        assertEquals("2''", text(row.findViewById(R.id.recorder_time)));
    }

    @Test
    public void likesTheTopicAndAReplyAndTakesTheLikeBack() throws Exception {
        Activity page = openDiscussion();
        // The topic's like count goes from the seeded 1 to 2.
        click(page, R.id.thumb_up);
        assertEquals("2", text(page, R.id.thumb_up));
        row(page, "我录了一段语音。").findViewById(R.id.reply_thumb_up).performClick();
        settle();
        // The reply's like is stored as the user's id in its likedBy array.
        assertTrue(replies("dis-m1").getJSONObject(1).getJSONArray("likedBy").contains("u-zhangsan"));
        // A second tap takes the topic like back, so the count returns to 1.
        click(page, R.id.thumb_up);
        assertEquals("1", text(page, R.id.thumb_up));

        page.finish();
        // Restarting with the same intent reloads from the server. The topic stays at 1, and the
        // voice reply shows its seeded like plus the user's: (2).
        page = start(page.getIntent());
        assertEquals("1", text(page, R.id.thumb_up));
        assertTrue(texts(row(page, "我录了一段语音。")).contains("(2)"));
    }

    @Test
    public void deletesMyOwnReplyOnly() throws Exception {
        Activity page = openDiscussion();
        // The delete action is hidden on replies written by others.
        assertFalse(row(page, "买东西找零就是方程。").findViewById(R.id.delete_tv).isShown());
        click(page, R.id.comment);
        type(page, R.id.reply_content, "我的回复");
        click(page, R.id.reply_tv);

        row(page, "我的回复").findViewById(R.id.delete_tv).performClick();
        // Delete first asks for confirmation in a dialog; nothing is removed until the positive
        // button is pressed.
        assertEquals("确定要删除回复?", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        settle();
        assertFalse(rows(page).contains("我的回复"));
        assertEquals(3, replies("dis-m1").size());

        // someone else's reply stays, whoever asks
        JSONObject answer = post("teachercoursediscuss/deletecoursediscussById", "discussId", "dis-m1-r1");
        assertEquals("只能删除自己的回复", answer.getJSONObject("object").getString("tips"));
        assertEquals(3, replies("dis-m1").size());
    }

    @Test
    public void repliesWithAVideoThatGoesUpThroughTheCloudChain() throws Exception {
        Activity page = openDiscussion();
        // 300000 bytes is enough to go through the cloud upload path. The next test, which sets a
        // 100000 quota, relies on that size.
        byte[] clip = bytes(300000);
        pickVideo(page, file("clip.mp4", clip));
        waitFor("the video and its thumbnail", () -> view(page, R.id.video_play).isShown());
        assertEquals("视频上传成功", toast());
        JSONObject stored = server.find("files", "name", "clip.mp4");
        // The stored path starts with the user's folder, zhangsan/, which is 9 characters.
        assertEquals("zhangsan/", stored.getString("path").substring(0, 9));
        assertArrayEquals(clip, StubServer.bytes(stored));

        click(page, R.id.reply_tv);
        assertEquals("评论成功", toast());
        JSONObject mine = replies("dis-m1").getJSONObject(3);
        assertEquals(9, mine.getIntValue("ext5"));
        // For video replies the separator is -#-#@. attachPath lists the thumbnail and then the
        // video, while metaId lists the video and then the thumbnail.
        String[] paths = mine.getString("attachPath").split("-#-#@");
        String[] metaIds = mine.getString("metaId").split("-#-#@");
        assertEquals(stored.getString("path"), paths[1]);
        assertEquals(stored.getString("uniqueId"), metaIds[0]);
        // the thumbnail: a picture upload
        assertTrue(server.find("files", "path", paths[0]).getString("name").endsWith(".jpg"));
        assertTrue(server.find("files", "uniqueId", metaIds[1]).getString("name").endsWith(".jpg"));
        // row matches 我 only as a whole text, so it finds the user's own reply row, not a row
        // whose text merely contains it.
        View thumbnail = row(page, "我").findViewById(R.id.hw_img);
        assertTrue(row(page, "我").findViewById(R.id.play).isShown());
        thumbnail.performClick();
        settle();
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Tapping the thumbnail plays the uploaded video, so the fetched bytes must equal the
        // clip.
        assertArrayEquals(clip, fetch(play.getStringExtra("videoURL")));
    }

    @Test
    public void uploadAgentSendsTheFileInHashedBlocks() throws Exception {
        login(USER, PASSWORD);
        byte[] data = bytes(1200000);
        File file = file("big.mp4", data);
        // Calls the cloud engine's upload agent directly, without the discussion page, for a file
        // above one block.
        CloudReceive.getCloudEngine().getUploadAgent().upload(file.getPath(), "zhangsan/test", 0, file.length());
        waitFor("the upload", () -> server.find("files", "path", "zhangsan/test/big.mp4") != null);
        JSONObject stored = server.find("files", "path", "zhangsan/test/big.mp4");
        assertArrayEquals(data, StubServer.bytes(stored));
        // 512 KiB blocks: 524288 + 524288 + 151424; the file's hash is over the blocks' SHA-1
        assertEquals(3, stored.getIntValue("blocks"));
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        ByteArrayOutputStream hashes = new ByteArrayOutputStream();
        // MessageDigest.digest() resets after each call, so one instance hashes every block and
        // then the joined block hashes.
        for (int at = 0; at < data.length; at += 524288) {
            hashes.write(sha1.digest(Arrays.copyOfRange(data, at, Math.min(data.length, at + 524288))));
        }
        assertEquals(Base64.getEncoder().encodeToString(sha1.digest(hashes.toByteArray())), stored.getString("hash"));
    }

    @Test
    public void videoOverTheCloudQuotaIsRefusedAndTheSlotFreed() throws Exception {
        Activity page = openDiscussion();
        // The quota is set below the 300000-byte clip, so the server must refuse the upload.
        server.find("students", "uniqueId", "u-zhangsan").getJSONObject("cloud").put("quota", 100000);
        pickVideo(page, file("long.mp4", bytes(300000)));
        waitFor("the refusal", () -> "视频上传不成功".equals(toast()));
        settle();
        // After the refusal the video slot closes, the send button works again, and no file record
        // is kept.
        assertFalse(view(page, R.id.videl_ll1).isShown());
        assertTrue(view(page, R.id.reply_tv).isClickable());
        assertNull(server.find("files", "name", "long.mp4"));
    }

    // ------------------------------------------------------------ helpers

    private JSONArray replies(String discussId) {
        // Reads the replies array of the stored discussion record. The tests index it by position,
        // so their order is the server's append order.
        return server.find("discussions", "uniqueId", discussId).getJSONArray("replies");
    }

    /** The reply row that shows the given text. */
    private static View row(Activity a, String text) {
        ListView list = list(a);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no reply row \"" + text + "\" in " + rows(a));
    }

    private static String text(Activity a, int id) {
        return text(view(a, id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** A form request to the stand-in with the logged-in user's token. */
    private JSONObject post(String path, String... fields) throws Exception {
        // Sends loginToken first, then the fields as name, value pairs; an odd number of fields
        // makes fields[i + 1] throw.
        FormBody.Builder form = new FormBody.Builder().add("loginToken", MyApplication.getUser_2().getLoginToken());
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(BaseConfig.BASE_URL + path).post(form.build()).build();
        // Try-with-resources closes the response after its body is read into a JSONObject.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** Logs in, opens the math course's page and its discussion item (the 6th of the stream). */
    private Activity openDiscussion() throws Exception {
        Activity page = coursePage(login(USER, PASSWORD), "一元一次方程");
        RecyclerView stream = view(page, R.id.contextRv);
        // Scrolls at most three times, stopping once the sixth item has a bound holder; one smooth
        // scroll may not bring it into view.
        for (int i = 0; i < 3 && stream.findViewHolderForAdapterPosition(5) == null; i++) {
            stream.smoothScrollToPosition(5);
            settle();
        }
        // performClick returns true only if a listener took the click, so the assertion fails if
        // the item isn't clickable.
        assertTrue(stream.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.content_layout).performClick());
        Activity discussion = next(page);
        assertEquals(TransitActivity.class, discussion.getClass());
        return discussion;
    }

    /** Opens the composer and picks a video from the device's videos (a row the media store stand-in serves). */
    private void pickVideo(Activity page, File video) throws Exception {
        // The static path is read by MediaRows.query, so it must be set before the picker queries
        // the media store.
        MediaRows.path = video.getPath();
        // Registering MediaRows under MediaStore.AUTHORITY sends the app's media store queries to
        // it.
        Robolectric.buildContentProvider(MediaRows.class).create(MediaStore.AUTHORITY);
        // the frame the app takes for the video's thumbnail
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        grantPermissions();
        click(page, R.id.comment);
        click(page, R.id.videl_select);
        click(page, R.id.add_video);
        Activity picker = next(page);
        ListView videos = view(picker, R.id.lv);
        // Picks the first and only video row, which the adapter builds fresh.
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        returnResult(picker, page);
    }

    private static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }


    /** The device's videos: one, at {@link #path}. */
    public static class MediaRows extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            // MatrixCursor.addRow needs exactly as many values as the projection has columns. The
            // app's projection must therefore have four columns, and the values fill them by
            // position.
            c.addRow(new Object[]{1, path, new File(path).getName(), 5000});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The Random is seeded with n, so equal sizes give equal bytes on every run.
     */
    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    private static File file(String name, byte[] data) throws Exception {
        // Writes into the app's external files folder, replacing any earlier file of that name.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.write(f.toPath(), data);
        return f;
    }

    /** The reply list, laid out tall enough to hold every row. */
    private static ListView list(Activity a) {
        return laidOut(((PullToRefreshListView) view(a, R.id.reply_lv)).getRefreshableView());
    }

    private static ListView laidOut(ListView list) {
        // Both sizes are EXACTLY and the height is large, so every row is laid out as a child;
        // with a smaller height some rows would have no child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    private static List<String> rows(Activity a) {
        return texts(list(a));
    }
}
