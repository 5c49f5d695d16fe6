// Server stand-in routes: the wrong-question book (wrong answers of my handed-in papers, starred ones, collected
// questions), removing and starring, and practising similar questions.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The book is read from HomeworkRoutes' state: each objective question (or sub-question of STTX.6/.7) of a paper I
 * handed in that my answer got wrong is an entry, id "eq-" + paper + "-" + question (sub-question) uniqueId.
 * "wrongMarks" (studentId, id, removed, starred) keeps what I did with an entry. Lists: type 0 all entries not
 * removed; type 1 with ext3 0 the starred ones; type 1 with ext3 1 the questions I collected ("collectedTopics",
 * one entry each, by its uniqueId). Entries are grouped by paper (a Homework row with the subject in ext2 and the
 * count in ext5), newest handed-in first. "practice" rows (uniqueId, topicId, title, questions as in homework) are
 * the similar questions of a question; "drawResults" keep each practice handed in, scored like homework.
 */
public class WrongBookRoutes {

    public static void register(StubServer s) {
        s.route("homework/error-questions/getExaminationList", req -> {
            JSONObject me = req.user();
            Map<JSONObject, List<JSONObject>> byPaper = book(s, me, req);
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<JSONObject, List<JSONObject>> e : byPaper.entrySet()) {
                JSONObject row = new JSONObject(true);
                row.put("uniqueId", "eb-" + e.getKey().getString("uniqueId"));
                row.put("ext2", subject(s, e.getKey()));
                row.put("ext5", e.getValue().size());
                row.put("homework", homework(e.getKey()));
                rows.add(row);
            }
            return StubServer.page(rows, req);
        });

        // the entries of one paper (ext2), 20 a page
        s.route("homework/error-questions/questions", req -> {
            JSONObject me = req.user();
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<JSONObject, List<JSONObject>> e : book(s, me, req).entrySet()) {
                if (e.getKey().getString("uniqueId").equals(req.param("ext2")) && e.getKey().getString("courseId").equals(req.param("courseId"))) {
                    rows.addAll(e.getValue());
                }
            }
            return StubServer.page(rows, req);
        });

        // out of the book (type 1: a collected question out of my collection)
        s.route("homework/error-questions/remove/*", req -> {
            JSONObject me = req.user();
            if ("1".equals(req.param("type"))) {
                JSONObject row = s.find("collectedTopics", "uniqueId", req.tail);
                if (row == null || !me.getString("uniqueId").equals(row.getString("studentId"))) {
                    return StubServer.fail("题目不存在");
                }
                s.table("collectedTopics").remove(row);
                return StubServer.ok(null);
            }
            if (!wrongIds(s, me).contains(req.tail)) {
                return StubServer.fail("题目不存在");
            }
            mark(s, me, req.tail).put("removed", true);
            return StubServer.ok(null);
        });

        // star ("1") or unstar ("0") an entry of the book
        s.route("homework/error-questions/redo/*", req -> {
            JSONObject me = req.user();
            int at = req.tail.lastIndexOf('/');
            String id = at < 0 ? "" : req.tail.substring(0, at), flag = req.tail.substring(at + 1);
            if (!wrongIds(s, me).contains(id) || !("0".equals(flag) || "1".equals(flag))) {
                return StubServer.fail("题目不存在");
            }
            mark(s, me, id).put("starred", "1".equals(flag));
            return StubServer.ok(null);
        });

        // the first-time hint was read
        s.route("examination/examinationPaperTopicMap/cellTipDraw", req -> {
            JSONObject me = req.user();
            if (!me.getString("uniqueId").equals(req.param("userId"))) {
                return StubServer.fail("用户不符");
            }
            if (!s.table("drawTips").contains(me.getString("uniqueId"))) {
                s.table("drawTips").add(me.getString("uniqueId"));
            }
            return StubServer.ok(null);
        });

        // the similar questions of a question of my paper, with my last practice's counts
        s.route("examination/examinationPaperTopicMap/queryTopicList", req -> {
            JSONObject me = req.user();
            JSONObject hw = HomeworkRoutes.paperOf(s, me, req.param("examinationId"));
            if (hw == null || HomeworkRoutes.question(hw, req.param("topicId")) == null
                    || !("ep-" + hw.getString("uniqueId")).equals(req.param("assessmentId"))) {
                return StubServer.fail("题目不存在");
            }
            JSONObject set = s.find("practice", "topicId", req.param("topicId"));
            if (set == null) {
                return StubServer.fail("暂无练习题目");
            }
            return StubServer.ok(counted(HomeworkRoutes.paper(s, me, set, null, false), last(s, me, set)));
        });

        // a practice handed in: scored against the right answers and kept
        s.route("examination/examinationPaperTopicMap/submitDraw", req -> {
            JSONObject me = req.user();
            JSONObject set = byPaper(s, req.param("examinationPaperId"));
            if (set == null) {
                return StubServer.fail("试卷不存在");
            }
            JSONObject sub = new JSONObject(true);
            sub.put("studentId", me.getString("uniqueId"));
            sub.put("paperId", req.param("examinationPaperId"));
            sub.put("equniqueId", req.param("equniqueId"));
            sub.put("answers", JSON.parseObject(req.param("answer", "{}")));
            sub.put("commitTime", StubServer.realMillis());
            HomeworkRoutes.score(set, sub);
            s.table("drawResults").add(sub);
            JSONObject o = new JSONObject(true);
            o.put("score", sub.getDoubleValue("score"));
            o.put("rcount", sub.getIntValue("rightCount"));
            o.put("ecount", sub.getIntValue("wrongCount"));
            return StubServer.ok(o);
        });

        // my last practice of the paper with the right answers and mine
        s.route("examination/examinationPaperTopicMap/queryFinishDrawList", req -> {
            JSONObject me = req.user();
            JSONObject set = byPaper(s, req.param("examinationPaperId"));
            JSONObject sub = set == null ? null : last(s, me, set);
            if (sub == null) {
                return StubServer.fail("还没有练习记录");
            }
            return StubServer.ok(counted(HomeworkRoutes.paper(s, me, set, sub, true), sub));
        });
    }

    // ---------------------------------------------------------------- the book

    /** The entries the request asks for (type, ext3, subject ext1), grouped by paper, newest handed-in first. */
    static Map<JSONObject, List<JSONObject>> book(StubServer s, JSONObject me, StubServer.Req req) {
        boolean collected = "1".equals(req.param("type")) && "1".equals(req.param("ext3"));
        boolean starredOnly = "1".equals(req.param("type")) && !collected;
        String subjectId = req.param("ext1");
        List<JSONObject> papers = new ArrayList<>();
        for (JSONObject hw : HomeworkRoutes.mine(s, me)) {
            JSONObject course = s.find("courses", "uniqueId", hw.getString("courseId"));
            if (subjectId == null || subjectId.isEmpty() || subjectId.equals(course.getString("subjectId"))) {
                papers.add(hw);
            }
        }
        papers.sort(Comparator.comparing((JSONObject hw) -> {
            JSONObject sub = HomeworkRoutes.submission(hw, me.getString("uniqueId"));
            return sub == null ? 0L : sub.getLongValue("commitTime");
        }).reversed());
        Map<JSONObject, List<JSONObject>> out = new LinkedHashMap<>();
        for (JSONObject hw : papers) {
            List<JSONObject> entries = collected ? collectedEntries(s, me, hw) : wrongEntries(s, me, hw, starredOnly);
            if (!entries.isEmpty()) {
                out.put(hw, entries);
            }
        }
        return out;
    }

    /** Each wrong answer of my handed-in paper: {question, sub-question or null, entry id, my answer}. */
    static List<Object[]> wrong(JSONObject me, JSONObject hw) {
        List<Object[]> out = new ArrayList<>();
        JSONObject sub = HomeworkRoutes.submission(hw, me.getString("uniqueId"));
        for (Object o : sub == null ? new JSONArray() : hw.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            String type = q.getString("type");
            // subjective answers are graded by people, not judged right or wrong here
            List<Object> parts = q.containsKey("children") ? q.getJSONArray("children")
                    : "STTX.5".equals(type) ? new ArrayList<>() : Collections.singletonList((Object) q);
            for (Object p : parts) {
                JSONObject part = (JSONObject) p;
                String given = sub.getJSONObject("answers").getString(part == q ? q.getString("uniqueId") : part.getString("autoId") + "," + type);
                if (!HomeworkRoutes.same(type, HomeworkRoutes.rightAnswer(part), given)) {
                    out.add(new Object[]{q, part == q ? null : part, entryId(hw, part), given});
                }
            }
        }
        return out;
    }

    /** My wrong answers of the paper not removed (starred ones only, when asked), as ErrorQuestions. */
    static List<JSONObject> wrongEntries(StubServer s, JSONObject me, JSONObject hw, boolean starredOnly) {
        Map<String, JSONObject> byQuestion = new LinkedHashMap<>();
        for (Object[] w : wrong(me, hw)) {
            JSONObject q = (JSONObject) w[0], child = (JSONObject) w[1];
            String id = (String) w[2], given = (String) w[3];
            if (!shown(s, me, id, starredOnly)) {
                continue;
            }
            if (child == null) {
                byQuestion.put(q.getString("uniqueId"), entry(hw, q, id, given, starred(s, me, id) ? 1 : 0, new JSONArray()));
                continue;
            }
            JSONObject e = byQuestion.get(q.getString("uniqueId"));
            if (e == null) {
                e = entry(hw, q, entryId(hw, q), null, 0, new JSONArray());
                byQuestion.put(q.getString("uniqueId"), e);
            }
            JSONArray items = e.getJSONObject("topic").getJSONArray("sjflptc");
            items.add(item(q, child, id, given, starred(s, me, id)));
        }
        return new ArrayList<>(byQuestion.values());
    }

    /** The questions of the paper I collected (one entry a collection row; sub-questions under their question). */
    static List<JSONObject> collectedEntries(StubServer s, JSONObject me, JSONObject hw) {
        Map<String, JSONObject> byQuestion = new LinkedHashMap<>();
        JSONObject sub = HomeworkRoutes.submission(hw, me.getString("uniqueId"));
        JSONObject answers = sub == null ? new JSONObject() : sub.getJSONObject("answers");
        for (JSONObject row : s.select("collectedTopics", "studentId", me.getString("uniqueId"))) {
            JSONObject q = row.getString("examinationId").equals(hw.getString("uniqueId")) ? HomeworkRoutes.question(hw, row.getString("questionId")) : null;
            if (q == null) {
                continue;
            }
            JSONObject e = byQuestion.get(q.getString("uniqueId"));
            if (e == null) {
                e = entry(hw, q, row.getString("uniqueId"), answers.getString(q.getString("uniqueId")), 1, new JSONArray());
                byQuestion.put(q.getString("uniqueId"), e);
            }
            JSONObject child = "0".equals(row.getString("ext5")) ? null : HomeworkRoutes.child(q, row.getString("ext5"));
            if (child != null) {
                JSONArray items = e.getJSONObject("topic").getJSONArray("sjflptc");
                items.add(item(q, child, row.getString("uniqueId"), answers.getString(child.getString("autoId") + "," + q.getString("type")), true));
            }
        }
        return new ArrayList<>(byQuestion.values());
    }

    /** An ErrorQuestions row: my answer, the points (ext2), starred (type), the question (topic), the paper. */
    static JSONObject entry(JSONObject hw, JSONObject q, String id, String given, int starred, JSONArray items) {
        String type = q.getString("type");
        JSONObject topic = new JSONObject(true);
        topic.put("tname", "<p>" + q.getString("title") + "</p>" + (q.containsKey("passage") ? "<p>" + q.getString("passage") + "</p>" : "") + options(q));
        topic.put("topicId", q.getString("uniqueId"));
        topic.put("assessmentId", "ep-" + hw.getString("uniqueId"));
        topic.put("assessmentName", hw.getString("title"));
        topic.put("type", type);
        for (String[] g : HomeworkRoutes.GROUPS) {
            if (g[2].equals(type)) {
                topic.put("typeName", g[3]);
            }
        }
        if (!q.containsKey("children")) {
            topic.put("correctItem", HomeworkRoutes.rightAnswer(q));
        }
        if ("STTX.3".equals(type)) {
            topic.put("blankAnswer", HomeworkRoutes.rightAnswer(q));
        }
        topic.put("analyzeContext", q.getString("analysis"));
        topic.put("sjflptc", items);
        JSONObject e = new JSONObject(true);
        e.put("uniqueId", id);
        e.put("answer", given);
        e.put("ext2", q.getString("score"));
        e.put("type", starred);
        e.put("topic", topic);
        e.put("homework", homework(hw));
        return e;
    }

    /** A sub-question as TopicVO.TopicItem (orderNum: its place in the question). */
    static JSONObject item(JSONObject q, JSONObject child, String id, String given, boolean starred) {
        JSONObject i = new JSONObject(true);
        i.put("optionNum", child.getJSONArray("options").size());
        i.put("orderNum", q.getJSONArray("children").indexOf(child) + 1);
        i.put("correctItem", child.getString("answer"));
        i.put("sumbitAnswer", given);
        i.put("uniqueId", id);
        i.put("tname", "<p>" + (child.containsKey("title") ? child.getString("title") : "") + "</p>" + options(child));
        i.put("type", starred ? 1 : 0);
        return i;
    }

    private static String options(JSONObject q) {
        StringBuilder sb = new StringBuilder();
        for (Object o : q.getJSONArray("options") == null ? new JSONArray() : q.getJSONArray("options")) {
            sb.append("<p>").append(((JSONObject) o).getString("key")).append(". ").append(((JSONObject) o).getString("content")).append("</p>");
        }
        return sb.toString();
    }

    static JSONObject homework(JSONObject hw) {
        JSONObject h = new JSONObject(true);
        h.put("uniqueId", "hr-" + hw.getString("uniqueId"));
        h.put("examinationArrangementId", hw.getString("uniqueId"));
        h.put("courseId", hw.getString("courseId"));
        h.put("title", hw.getString("title"));
        h.put("workType", hw.getString("workType"));
        return h;
    }

    static String subject(StubServer s, JSONObject hw) {
        JSONObject course = s.find("courses", "uniqueId", hw.getString("courseId"));
        JSONObject subject = s.find("subjects", "uniqueId", course.getString("subjectId"));
        return subject == null ? "" : subject.getString("name");
    }

    static String entryId(JSONObject hw, JSONObject q) {
        return "eq-" + hw.getString("uniqueId") + "-" + q.getString("uniqueId");
    }

    /** The ids of all my wrong answers (removed ones too). */
    static List<String> wrongIds(StubServer s, JSONObject me) {
        List<String> ids = new ArrayList<>();
        for (JSONObject hw : HomeworkRoutes.mine(s, me)) {
            for (Object[] w : wrong(me, hw)) {
                ids.add((String) w[2]);
            }
        }
        return ids;
    }

    private static boolean shown(StubServer s, JSONObject me, String id, boolean starredOnly) {
        JSONObject m = find(s, me, id);
        return (m == null || !m.getBooleanValue("removed")) && (!starredOnly || (m != null && m.getBooleanValue("starred")));
    }

    private static boolean starred(StubServer s, JSONObject me, String id) {
        JSONObject m = find(s, me, id);
        return m != null && m.getBooleanValue("starred");
    }

    private static JSONObject find(StubServer s, JSONObject me, String id) {
        for (JSONObject m : s.select("wrongMarks", "studentId", me.getString("uniqueId"))) {
            if (m.getString("id").equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static JSONObject mark(StubServer s, JSONObject me, String id) {
        JSONObject m = find(s, me, id);
        if (m == null) {
            m = new JSONObject(true);
            m.put("studentId", me.getString("uniqueId"));
            m.put("id", id);
            s.table("wrongMarks").add(m);
        }
        return m;
    }

    // ---------------------------------------------------------------- practice

    static JSONObject byPaper(StubServer s, String paperId) {
        for (Object o : s.table("practice")) {
            if (("ep-" + ((JSONObject) o).getString("uniqueId")).equals(paperId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** My last practice of the set, or null. */
    static JSONObject last(StubServer s, JSONObject me, JSONObject set) {
        JSONObject last = null;
        for (JSONObject r : s.select("drawResults", "studentId", me.getString("uniqueId"))) {
            if (r.getString("paperId").equals("ep-" + set.getString("uniqueId"))) {
                last = r;
            }
        }
        return last;
    }

    /** The paper with the practice's right (rcount) and wrong (ecount) counts. */
    static JSONObject counted(JSONObject paper, JSONObject sub) {
        paper.put("rcount", sub == null ? 0 : sub.getIntValue("rightCount"));
        paper.put("ecount", sub == null ? 0 : sub.getIntValue("wrongCount"));
        return paper;
    }
}
