// Server stand-in routes: course discussions (topics, replies and replies to replies, likes, deleting my reply).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * State "discussions": topics of a course (authorId, title, content, createTime, likedBy, attachment
 * strings as the app reads them) with "replies"; a reply holds its own "replies" (the replies to it).
 * Replies keep the attachment strings the app sent (ext5, attachPath, metaId, totalTime).
 */
public class DiscussRoutes {

    public static void register(StubServer s) {
        // a course's topics, newest first: {"object":{"object":{"list":[...]}},"page":{...}}
        s.route("teachercoursediscuss/getcoursediscussesanditsfavourandcommentcountanduser2", req -> {
            JSONObject me = req.user();
            List<JSONObject> topics = s.select("discussions", "courseId", req.param("courseId"));
            topics.sort(Comparator.comparing((JSONObject d) -> d.getString("createTime")).reversed());
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject d : topics) {
                rows.add(topic(s, d, me));
            }
            JSONObject r = StubServer.page(rows, req);
            JSONObject list = new JSONObject(true);
            list.put("list", r.getJSONObject("object").get("object"));
            r.getJSONObject("object").put("object", list);
            return r;
        });
        s.route("teachercoursediscuss/getlearndiscussdetail", req -> {
            JSONObject me = req.user();
            JSONObject d = s.find("discussions", "uniqueId", req.param("discussId"));
            return d == null ? StubServer.fail("讨论不存在") : StubServer.ok(topic(s, d, me));
        });
        // a topic's replies, oldest first, each with the replies to it
        s.route("teachercoursediscuss/getcoursediscussreplyanditsdetails", req -> {
            JSONObject me = req.user();
            JSONObject d = s.find("discussions", "uniqueId", req.param("toWho"));
            if (d == null) {
                return StubServer.fail("讨论不存在");
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : sorted(d)) {
                JSONObject row = reply(s, r, me);
                JSONArray inner = new JSONArray();
                for (JSONObject n : sorted(r)) {
                    inner.add(reply(s, n, me));
                }
                row.put("replies", inner);
                rows.add(row);
            }
            return StubServer.page(rows, req);
        });
        // toWho: the topic (a reply to it) or a reply (a reply to that reply, kept under it)
        s.route("teachercoursediscuss/createcoursediscussreply", req -> {
            JSONObject me = req.user();
            String content = req.param("content", "").trim();
            String attachPath = req.param("attachPath", "");
            if (content.isEmpty() && attachPath.isEmpty()) {
                return StubServer.fail("回复内容不能为空");
            }
            Object[] at = locate(s, req.param("toWho"));
            if (at == null) {
                return StubServer.fail("讨论不存在");
            }
            JSONObject parent = (JSONObject) (at[1] == null ? at[0] : at[1]);
            JSONObject r = new JSONObject(true);
            r.put("uniqueId", s.newId("dr"));
            r.put("authorId", me.getString("uniqueId"));
            r.put("title", req.param("title", ""));
            r.put("content", content);
            r.put("createTime", StubServer.now());
            r.put("likedBy", new JSONArray());
            if (req.param("ext5") != null) {
                r.put("ext5", req.intParam("ext5", 0));
                // a video's path pair comes URL-encoded
                r.put("attachPath", r.getIntValue("ext5") == 9 ? URLDecoder.decode(attachPath, "UTF-8") : attachPath);
                r.put("metaId", req.param("metaId"));
                r.put("totalTime", req.param("totalTime"));
            }
            replies(parent).add(r);
            return StubServer.envelope(true, "回复成功", null);
        });
        s.route("teachercoursediscuss/togglefavourbytargetid", req -> {
            JSONObject me = req.user();
            Object[] at = locate(s, req.param("targetId"));
            if (at == null) {
                return StubServer.fail("讨论不存在");
            }
            JSONObject target = (JSONObject) (at[2] != null ? at[2] : at[1] != null ? at[1] : at[0]);
            JSONArray liked = target.getJSONArray("likedBy");
            if (!liked.remove(me.getString("uniqueId"))) {
                liked.add(me.getString("uniqueId"));
            }
            JSONObject o = new JSONObject(true);
            o.put("favourCount", liked.size());
            return StubServer.ok(o);
        });
        // only my own reply (with the replies to it)
        s.route("teachercoursediscuss/deletecoursediscussById", req -> {
            JSONObject me = req.user();
            Object[] at = locate(s, req.param("discussId"));
            if (at == null || at[1] == null) {
                return StubServer.fail("回复不存在");
            }
            JSONObject target = (JSONObject) (at[2] != null ? at[2] : at[1]);
            if (!me.getString("uniqueId").equals(target.getString("authorId"))) {
                return StubServer.fail("只能删除自己的回复");
            }
            replies((JSONObject) (at[2] != null ? at[1] : at[0])).remove(target);
            return StubServer.envelope(true, "删除成功", null);
        });
    }

    /** {topic, reply, reply to the reply} for an id (the later ones null when the id is of an earlier level), or null. */
    static Object[] locate(StubServer s, String id) {
        for (Object o : s.table("discussions")) {
            JSONObject d = (JSONObject) o;
            if (d.getString("uniqueId").equals(id)) {
                return new Object[]{d, null, null};
            }
            for (Object o1 : replies(d)) {
                JSONObject r = (JSONObject) o1;
                if (r.getString("uniqueId").equals(id)) {
                    return new Object[]{d, r, null};
                }
                for (Object o2 : replies(r)) {
                    if (((JSONObject) o2).getString("uniqueId").equals(id)) {
                        return new Object[]{d, r, o2};
                    }
                }
            }
        }
        return null;
    }

    static JSONArray replies(JSONObject row) {
        JSONArray r = row.getJSONArray("replies");
        if (r == null) {
            r = new JSONArray();
            row.put("replies", r);
        }
        return r;
    }

    private static List<JSONObject> sorted(JSONObject row) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : replies(row)) {
            list.add((JSONObject) o);
        }
        list.sort(Comparator.comparing(r -> r.getString("createTime")));
        return list;
    }

    /** A topic as CourseDiscuss reads it. */
    static JSONObject topic(StubServer s, JSONObject d, JSONObject me) throws Exception {
        JSONObject t = common(s, d, me);
        t.put("content", d.getString("content"));
        int comments = 0;
        for (Object o : replies(d)) {
            comments += 1 + replies((JSONObject) o).size();
        }
        t.put("commentCount", comments);
        for (String k : new String[]{"attachPath", "metaIdPic", "attachPathAudio", "metaIdAudio", "attachPathVideo", "metaIdVideo", "totalTime"}) {
            t.put(k, d.getString(k));
        }
        return t;
    }

    /** A reply: title and content URL-encoded (the app decodes them), its attachment strings as sent. */
    static JSONObject reply(StubServer s, JSONObject r, JSONObject me) throws Exception {
        JSONObject t = common(s, r, me);
        t.put("title", URLEncoder.encode(r.getString("title"), "UTF-8"));
        t.put("content", URLEncoder.encode(r.getString("content"), "UTF-8"));
        for (String k : new String[]{"ext5", "attachPath", "metaId", "totalTime"}) {
            t.put(k, r.get(k));
        }
        return t;
    }

    private static JSONObject common(StubServer s, JSONObject row, JSONObject me) throws Exception {
        JSONObject t = new JSONObject(true);
        t.put("uniqueId", row.getString("uniqueId"));
        t.put("userId", row.getString("authorId"));
        t.put("title", row.getString("title"));
        t.put("createTime", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(row.getString("createTime")).getTime()));
        t.put("favourCount", row.getJSONArray("likedBy").size());
        JSONObject who = s.find("students", "uniqueId", row.getString("authorId"));
        if (who == null) {
            who = s.find("teachers", "uniqueId", row.getString("authorId"));
        }
        JSONObject user = new JSONObject(true);
        user.put("uniqueId", who.getString("uniqueId"));
        user.put("realName", who.getString("realName"));
        t.put("user", user);
        // my record of having listened to its voice (question/ifHaveClick)
        t.put("caspeechId", QuestionRoutes.listened(s, row.getString("uniqueId"), me.getString("uniqueId")));
        return t;
    }
}
