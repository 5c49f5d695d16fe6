// Server stand-in routes: the course page (chapter tree, courseware stream, video and picture-text content, counters) and the course rating.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A course's "sections" are the tree's chapters (level 1), their "points" the sections (2), the points'
 * "knows" the knowledge points (3) whose courseware is loaded one at a time, and each know's "coursewares"
 * the leaves (4). Ratings keep the four stars (1-5) a student gave; the app sends and shows them doubled.
 */
public class CourseRoutes {

    /** Seed kinds -> the scormType the app maps to its item types. */
    private static final String[][] KINDS = {{"VIDEO", "video"}, {"TEXT", "image_text"}, {"DOC", "documnet"},
            {"LINK", "link"}, {"RESOURCE", "dowload_resource"}, {"DISCUSS", "topic"}, {"HOMEWORK", "homework"},
            {"TEST", "random_examination"}, {"VOTE", "vote"}, {"SPOKEN", "evaluation"}, {"WORD", "word"}};

    public static void register(StubServer s) {
        s.route("learn/course/queryCourseDetail", req -> {
            JSONObject c = course(s, req, req.param("courseId"));
            return c == null ? StubServer.fail("课程不存在") : StubServer.ok(tree(list(c, "sections"), c.getString("uniqueId"), 1));
        });
        // the courseware of one knowledge point; none named: the course's first
        s.route("learn/course/queryCourseCoursewareDetail", req -> {
            JSONObject c = course(s, req, req.param("courseId"));
            String id = req.param("knowledgePointId", "");
            if (c != null) {
                for (JSONObject[] at : knows(c)) {
                    if (id.isEmpty() || id.equals(at[2].getString("uniqueId"))) {
                        JSONArray items = new JSONArray();
                        for (Object cw : list(at[2], "coursewares")) {
                            items.add(item(s, req.user(), at, (JSONObject) cw));
                        }
                        return StubServer.ok(items);
                    }
                }
            }
            return StubServer.fail("知识点不存在");
        });
        s.route("course/loadMyCourseNumNew", req -> {
            JSONObject c = course(s, req, req.param("courseId"));
            if (c == null) {
                return StubServer.fail("课程不存在");
            }
            double sum = 0;
            List<JSONObject> rated = ratings(s, c.getString("uniqueId"), req.param("schoolClassId"));
            for (JSONObject r : rated) {
                sum += total(r);
            }
            JSONObject o = new JSONObject(true);
            o.put("courseScore", rated.isEmpty() ? 0 : Math.round(sum / rated.size() * 10) / 10.0);
            o.put("courseViewCount", c.getIntValue("views"));
            return StubServer.ok(o);
        });
        // 200: the file plays from its address (mp4); otherwise the web player is used
        s.route("learn/course/validVideoPlay", req -> {
            req.user();
            JSONObject f = file(s, req.param("metaId"), req.param("path"));
            return StubServer.ok(f == null ? 404 : f.getString("name").toLowerCase().endsWith(".mp4") ? 200 : 415);
        });
        s.route("learn/course/courseware-content/VIDEO", req -> {
            JSONObject cw = courseware(s, req);
            JSONObject f = cw == null ? null : s.find("files", "uniqueId", cw.getString("fileId"));
            if (f == null) {
                return StubServer.fail("课件不存在");
            }
            JSONObject res = new JSONObject(true);
            res.put("name", cw.getString("name"));
            res.put("resource", f.getString("path"));
            res.put("metaId", f.getString("uniqueId"));
            JSONObject o = new JSONObject(true);
            o.put("title", cw.getString("name"));
            o.put("videoURL", CdnRoutes.address(s, req.user(), "metaId", f.getString("uniqueId")));
            o.put("videoRes", res);
            return StubServer.ok(o);
        });
        s.route("learn/course/courseware-content/TEXT", req -> {
            JSONObject cw = courseware(s, req);
            if (cw == null || !"TEXT".equals(cw.getString("kind"))) {
                return StubServer.fail("课件不存在");
            }
            JSONObject f = s.find("files", "uniqueId", cw.getString("fileId"));
            JSONObject o = new JSONObject(true);
            o.put("title", cw.getString("name"));
            o.put("note", cw.getString("content"));
            o.put("attachPath", f == null ? null : f.getString("path"));
            o.put("metaId", f == null ? null : f.getString("uniqueId"));
            return StubServer.ok(o);
        });
        // the web player page (CDN /api/play/mp4?userId=&metaId=)
        s.route("/cdn/api/play/mp4", req -> {
            JSONObject me = s.find("students", "uniqueId", req.param("userId"));
            JSONObject f = file(s, req.param("metaId"), null);
            if (me == null || f == null) {
                return null;
            }
            String src = "/cdn/api/downloadbyte?token=" + cloudToken(me) + "&isByte=false&metaId=" + f.getString("uniqueId");
            return new StubServer.Body("text/html;charset=UTF-8", ("<html><body><video controls src=\"" + src
                    + "\"></video></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        // a link courseware's page
        s.route("/files/*", req -> {
            JSONObject f = s.find("files", "uniqueId", req.tail);
            return f == null ? null : new StubServer.Body(f.getString("name").endsWith(".html") ? "text/html;charset=UTF-8"
                    : "application/octet-stream", StubServer.bytes(f));
        });

        // ---- rating: {"object": ...} without the success envelope, as the callers read it
        s.route("appraise/checkRemark", req -> {
            JSONObject mine = mine(s, req, req.param("courseId"));
            JSONArray a = new JSONArray();
            if (mine != null) {
                a.add(grade(s, mine, req.user()));
            }
            return bare(a);
        });
        s.route("appraise/loadMyCourseEvaluation", req -> {
            JSONObject mine = mine(s, req, req.param("courseId"));
            JSONObject o = new JSONObject(true);
            if (mine != null) {
                o.put("comprehansiveScore", total(mine));
                o.put("knowledgeVolumnScore", mine.getIntValue("knowledge"));
                o.put("interestingnessScore", mine.getIntValue("interest"));
                o.put("interactivityScore", mine.getIntValue("interaction"));
                o.put("courseDesignScore", mine.getIntValue("design"));
                o.put("workDifficulty", mine.getIntValue("difficulty"));
                o.put("remark", mine.getString("remark"));
                o.put("zan", false);
            }
            return bare(o);
        });
        // one rating per student; scores come doubled (2-10), difficulty 0-2
        s.route("appraise/createcourseremark", req -> {
            JSONObject me = req.user();
            JSONObject c = course(s, req, req.param("targetId"));
            if (c == null) {
                return StubServer.fail("课程不存在");
            }
            if (mine(s, req, c.getString("uniqueId")) != null) {
                return StubServer.fail("每人只能评价一次");
            }
            String[][] fields = {{"knowledge", "knowledgeVolumnScore"}, {"interest", "interestingnessScore"},
                    {"interaction", "interactivityScore"}, {"design", "courseDesignScore"}};
            JSONObject r = new JSONObject(true);
            r.put("uniqueId", s.newId("rt"));
            r.put("courseId", c.getString("uniqueId"));
            r.put("authorId", me.getString("uniqueId"));
            for (String[] f : fields) {
                int v = req.intParam(f[1], 0);
                if (v < 2 || v > 10 || v % 2 != 0) {
                    return StubServer.fail("请给难度与上课内容评分");
                }
                r.put(f[0], v / 2);
            }
            int difficulty = req.intParam("workDifficulty", -1);
            if (difficulty < 0 || difficulty > 2) {
                return StubServer.fail("请给难度与上课内容评分");
            }
            r.put("difficulty", difficulty);
            r.put("remark", req.param("remark", ""));
            r.put("createTime", StubServer.now());
            r.put("praisedBy", new JSONArray());
            s.table("ratings").add(r);
            return StubServer.ok(null);
        });
        s.route("appraise/loadAllRemark", req -> {
            JSONObject me = req.user();
            JSONObject c = course(s, req, req.param("courseId"));
            List<JSONObject> rows = new ArrayList<>();
            if (c != null) {
                List<JSONObject> all = ratings(s, c.getString("uniqueId"), req.param("schoolClassId"));
                all.sort(Comparator.comparing((JSONObject r) -> r.getString("createTime")).reversed());
                for (JSONObject r : all) {
                    rows.add(grade(s, r, me));
                }
            }
            return bare(StubServer.page(rows, req).getJSONObject("object").get("object"));
        });
        // likes or unlikes the rating the student (userId) gave the course
        s.route("appraise/clickPraise", req -> {
            String me = req.user().getString("uniqueId");
            for (JSONObject r : s.select("ratings", "courseId", req.param("courseId"))) {
                if (r.getString("authorId").equals(req.param("userId"))) {
                    JSONArray by = r.getJSONArray("praisedBy");
                    if (!by.remove(me)) {
                        by.add(me);
                    }
                    JSONObject o = new JSONObject(true);
                    o.put("success", true);
                    o.put("tips", "OK");
                    return o;
                }
            }
            return StubServer.fail("评价不存在").getJSONObject("object");
        });
    }

    /** The course, when it is given to the logged-in student's class. */
    static JSONObject course(StubServer s, StubServer.Req req, String id) {
        JSONObject me = req.user();
        JSONObject c = s.find("courses", "uniqueId", id);
        return c != null && HomeRoutes.myCourses(s, me).contains(c) ? c : null;
    }

    /** The tree levels 1-4 (the last, the coursewares, as the stream's item ids). */
    private static JSONArray tree(JSONArray nodes, String parentId, int level) {
        String[] children = {"points", "knows", "coursewares"};
        JSONArray out = new JSONArray();
        for (Object o : nodes) {
            JSONObject n = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("id", level == 4 ? itemId(n) : n.getString("uniqueId"));
            row.put("title", n.getString("name"));
            row.put("thelevel", level);
            row.put("fkParentId", parentId);
            row.put("scormItemList", level == 4 ? new JSONArray() : tree(list(n, children[level - 1]), n.getString("uniqueId"), level + 1));
            out.add(row);
        }
        return out;
    }

    /** Every knowledge point of the course in order, as {section, point, know}. */
    private static List<JSONObject[]> knows(JSONObject c) {
        List<JSONObject[]> out = new ArrayList<>();
        for (Object a : list(c, "sections")) {
            for (Object b : list((JSONObject) a, "points")) {
                for (Object k : list((JSONObject) b, "knows")) {
                    out.add(new JSONObject[]{(JSONObject) a, (JSONObject) b, (JSONObject) k});
                }
            }
        }
        return out;
    }

    private static JSONArray list(JSONObject o, String key) {
        return o.containsKey(key) ? o.getJSONArray(key) : new JSONArray();
    }

    /** The courseware (itemId) of the course (courseId) the request names, or null. */
    private static JSONObject courseware(StubServer s, StubServer.Req req) {
        JSONObject c = course(s, req, req.param("courseId"));
        for (JSONObject[] at : c == null ? new ArrayList<JSONObject[]>() : knows(c)) {
            for (Object o : list(at[2], "coursewares")) {
                if (itemId((JSONObject) o).equals(req.param("itemId"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /** A spoken item is known by its evaluation's id (the app matches the spoken list on it). */
    private static String itemId(JSONObject cw) {
        return cw.containsKey("spokenId") ? cw.getString("spokenId") : cw.getString("uniqueId");
    }

    /** One courseware as the stream's MultiContextItem. */
    private static JSONObject item(StubServer s, JSONObject me, JSONObject[] at, JSONObject cw) {
        String kind = cw.getString("kind");
        JSONObject o = new JSONObject(true);
        o.put("id", itemId(cw));
        o.put("title", cw.getString("name"));
        for (String[] k : KINDS) {
            if (k[0].equals(kind)) {
                o.put("scormType", k[1]);
            }
        }
        o.put("parentId", at[2].getString("uniqueId"));
        o.put("knowledgeName", at[2].getString("name"));
        o.put("chapterId", at[1].getString("uniqueId"));
        o.put("chapterName", at[1].getString("name"));
        o.put("nodeId", at[0].getString("uniqueId"));
        o.put("nodeName", at[0].getString("name"));
        JSONArray res = new JSONArray();
        List<Object> files = new ArrayList<Object>(cw.containsKey("fileIds") ? cw.getJSONArray("fileIds") : new JSONArray());
        if (cw.containsKey("fileId")) {
            files.add(cw.getString("fileId"));
        }
        for (Object f : files) {
            JSONObject file = s.find("files", "uniqueId", f);
            String name = file.getString("name");
            JSONObject r = new JSONObject(true);
            r.put("resourceId", file.getString("uniqueId"));
            r.put("metaId", file.getString("uniqueId"));
            r.put("name", name);
            r.put("resourceSize", String.valueOf(StubServer.bytes(file).length));
            r.put("path", file.getString("path"));
            r.put("suffix", name.substring(name.lastIndexOf('.') + 1));
            if (cw.containsKey("duration")) {
                r.put("videoTime", String.format("%02d:%02d", cw.getIntValue("duration") / 60, cw.getIntValue("duration") % 60));
            }
            res.add(r);
        }
        o.put("csResources", res);
        if (cw.containsKey("url")) {
            o.put("launch", s.baseUrl() + cw.getString("url"));
        }
        o.put("discussId", cw.getString("discussionId"));
        JSONObject hw = s.find("homework", "uniqueId", cw.getString("homeworkId"));
        if (hw != null) {
            // beginTime / endTime (ms): set from the dates by HomeworkRoutes
            long begin = hw.getLongValue("beginTime"), end = hw.getLongValue("endTime"), now = StubServer.realMillis();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            o.put("examinationId", hw.getString("uniqueId"));
            o.put("launch", day.format(new Date(begin)) + "," + day.format(new Date(end)));
            o.put("durtime", hw.getString("duration"));
            JSONObject sub = null;
            for (Object x : list(hw, "submissions")) {
                if (me.getString("uniqueId").equals(((JSONObject) x).getString("studentId"))) {
                    sub = (JSONObject) x;
                }
            }
            o.put("workState", sub == null ? 0 : 1);
            o.put("workStatus", sub != null ? (sub.getIntValue("correctState") == 1 ? 4 : 3) : now < begin ? 0 : now > end ? 2 : 1);
        }
        JSONObject vote = s.find("votes", "uniqueId", cw.getString("voteId"));
        if (vote != null) {
            o.put("voteId", vote.getString("uniqueId"));
            o.put("status", "ongoing".equals(vote.getString("status")));
            boolean voted = false;
            for (Object b : list(vote, "ballots")) {
                voted |= me.getString("uniqueId").equals(((JSONObject) b).getString("studentId"));
            }
            o.put("vote", voted);
        }
        JSONObject spoken = s.find("spoken", "uniqueId", cw.getString("spokenId"));
        if (spoken != null) {
            double score = -1;
            for (Object x : list(spoken, "results")) {
                if (me.getString("uniqueId").equals(((JSONObject) x).getString("studentId"))) {
                    score = ((JSONObject) x).getDoubleValue("score");
                }
            }
            o.put("score", score);
        }
        return o;
    }

    private static JSONObject file(StubServer s, String metaId, String path) {
        return metaId != null && !metaId.isEmpty() ? s.find("files", "uniqueId", metaId) : s.find("files", "path", path);
    }

    private static String cloudToken(JSONObject student) {
        JSONObject cloud = student.getJSONObject("cloud");
        return cloud.getString("uid") + "/" + cloud.getString("sitecode");
    }

    /** The course's ratings, by students of the class when one is named. */
    private static List<JSONObject> ratings(StubServer s, String courseId, String classId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : s.select("ratings", "courseId", courseId)) {
            JSONObject author = s.find("students", "uniqueId", r.getString("authorId"));
            if (classId == null || classId.isEmpty() || (author != null && classId.equals(author.getString("classId")))) {
                out.add(r);
            }
        }
        return out;
    }

    private static JSONObject mine(StubServer s, StubServer.Req req, String courseId) {
        String me = req.user().getString("uniqueId");
        for (JSONObject r : s.select("ratings", "courseId", courseId)) {
            if (me.equals(r.getString("authorId"))) {
                return r;
            }
        }
        return null;
    }

    /** The mean of the four doubled scores, to one decimal (4, 5, 4, 4 stars: 8.5). */
    static double total(JSONObject r) {
        int sum = r.getIntValue("knowledge") + r.getIntValue("interest") + r.getIntValue("interaction") + r.getIntValue("design");
        return Math.round(sum * 2 / 4.0 * 10) / 10.0;
    }

    /** A rating as a StendentGrade row (scores doubled). */
    private static JSONObject grade(StubServer s, JSONObject r, JSONObject me) {
        JSONObject author = s.find("students", "uniqueId", r.getString("authorId"));
        JSONArray by = r.getJSONArray("praisedBy");
        JSONObject g = new JSONObject(true);
        g.put("userId", r.getString("authorId"));
        g.put("courseId", r.getString("courseId"));
        g.put("studentName", author == null ? null : author.getString("realName"));
        g.put("comprehansiveScore", total(r));
        g.put("knowledgeVolumnScore", r.getIntValue("knowledge") * 2);
        g.put("interestingnessScore", r.getIntValue("interest") * 2);
        g.put("interactivityScore", r.getIntValue("interaction") * 2);
        g.put("courseDesignScore", r.getIntValue("design") * 2);
        g.put("workDifficulty", r.getIntValue("difficulty"));
        g.put("remark", r.getString("remark"));
        g.put("praise", by.size());
        g.put("zan", by.contains(me.getString("uniqueId")));
        return g;
    }

    private static JSONObject bare(Object value) {
        JSONObject o = new JSONObject(true);
        o.put("object", value);
        return o;
    }
}
