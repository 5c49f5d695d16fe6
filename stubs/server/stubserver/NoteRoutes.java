// Server stand-in routes: course notes (everybody's public notes, mine, detail, write, edit, delete).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * State "notes": a course's notes (authorId, title, content, open, createTime, attachPaths, metaIds).
 * Everybody's list holds the public notes; a private note is seen by its author only.
 */
public class NoteRoutes {

    public static void register(StubServer s) {
        s.route("note/loadEverybodyList", req -> list(s, req, false));
        s.route("note/loadMyList", req -> list(s, req, true));
        s.route("note/detail", req -> {
            String myId = req.user().getString("uniqueId");
            JSONObject n = s.find("notes", "uniqueId", req.param("noteId"));
            if (n == null || !n.getBooleanValue("open") && !myId.equals(n.getString("authorId"))) {
                return StubServer.fail("笔记不存在");
            }
            return StubServer.ok(info(s, n));
        });
        s.route("note/addNote", req -> {
            JSONObject me = req.user();
            if (s.find("courses", "uniqueId", req.param("courseId")) == null) {
                return StubServer.fail("课程不存在");
            }
            JSONObject n = new JSONObject(true);
            n.put("uniqueId", s.newId("nt"));
            n.put("courseId", req.param("courseId"));
            n.put("classId", req.param("classId", me.getString("classId")));
            n.put("authorId", me.getString("uniqueId"));
            n.put("createTime", StubServer.now());
            String refused = fill(n, req);
            if (refused != null) {
                return StubServer.fail(refused);
            }
            s.table("notes").add(n);
            return StubServer.envelope(true, "添加笔记成功", info(s, n));
        });
        s.route("note/updateNote", req -> {
            JSONObject n = mine(s, req);
            if (n == null) {
                return StubServer.fail("只能修改自己的笔记");
            }
            JSONObject changed = (JSONObject) n.clone();
            String refused = fill(changed, req);
            if (refused != null) {
                return StubServer.fail(refused);
            }
            n.putAll(changed);
            return StubServer.envelope(true, "修改笔记成功", info(s, n));
        });
        s.route("note/deleteNote", req -> {
            JSONObject n = mine(s, req);
            if (n == null) {
                return StubServer.fail("只能删除自己的笔记");
            }
            s.table("notes").remove(n);
            return StubServer.envelope(true, "删除笔记成功", null);
        });
    }

    /** Everybody's public notes or all of mine in the course, newest first, paged. */
    static Object list(StubServer s, StubServer.Req req, boolean mine) throws Exception {
        String myId = req.user().getString("uniqueId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : s.select("notes", "courseId", req.param("courseId"))) {
            if (mine ? myId.equals(n.getString("authorId")) : n.getBooleanValue("open")) {
                rows.add(n);
            }
        }
        rows.sort(Comparator.comparing((JSONObject n) -> n.getString("createTime")).reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject n : rows) {
            out.add(info(s, n));
        }
        return StubServer.page(out, req);
    }

    /** The request's note named by noteId when it is mine, else null. */
    static JSONObject mine(StubServer s, StubServer.Req req) {
        String myId = req.user().getString("uniqueId");
        JSONObject n = s.find("notes", "uniqueId", req.param("noteId"));
        return n != null && myId.equals(n.getString("authorId")) ? n : null;
    }

    /**
     * Sets title, content, ifOpen and the pictures (attachPath: URL-encoded paths joined by "-&-&@", metaId
     * joined the same way; none sent means none) from the request; answers why it is refused, or null.
     */
    static String fill(JSONObject n, StubServer.Req req) throws Exception {
        String title = req.param("title", "").trim();
        String content = req.param("content", "").trim();
        String attach = URLDecoder.decode(req.param("attachPath", ""), "UTF-8");
        JSONArray paths = new JSONArray();
        JSONArray metaIds = new JSONArray();
        if (!attach.isEmpty()) {
            for (String p : attach.split("-&-&@")) {
                paths.add(p);
            }
            for (String m : req.param("metaId", "").split("-&-&@", -1)) {
                metaIds.add(m);
            }
        }
        if (title.isEmpty()) {
            return "标题不能为空";
        }
        if (content.isEmpty() && paths.isEmpty()) {
            return "内容不能为空";
        }
        n.put("title", title);
        n.put("content", content);
        n.put("open", req.intParam("ifOpen", 0) == 1);
        n.put("attachPaths", paths);
        n.put("metaIds", metaIds);
        return null;
    }

    /** A note as NoteInfo reads it. */
    static JSONObject info(StubServer s, JSONObject n) throws Exception {
        JSONObject author = s.find("students", "uniqueId", n.getString("authorId"));
        JSONObject o = new JSONObject(true);
        o.put("noteId", n.getString("uniqueId"));
        o.put("title", n.getString("title"));
        o.put("content", n.getString("content"));
        o.put("realName", author.getString("realName"));
        o.put("createTime", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(n.getString("createTime")).getTime()));
        o.put("ifOpen", n.getBooleanValue("open") ? 1 : 0);
        o.put("ifRecommend", 0);
        o.put("attachPaths", n.getJSONArray("attachPaths"));
        o.put("metaIds", n.getJSONArray("metaIds"));
        return o;
    }
}
