// Server stand-in routes: homework and tests (lists with their states, papers, submitting and scoring, results and
// ranking, collected questions, grading classmates).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * State: "homework" rows, each a paper given to the classes of its course: uniqueId (the examination arrangement id),
 * workType homework|test, stage BEFORE_|CENTER_|AFTER_CLASS_TEST (the app's type 0|1|2), beginDate and endDate, or for
 * tests beginDate / startedMinutesAgo and duration (minutes); questions STTX.1 single, .2 multiple, .3 blanks,
 * .5 subjective, .6 cloze and .7 reading (children with numeric autoIds) with their right answers; "submissions"
 * (studentId, answers by key, subjective {topicId: {content, meta}} as SubmitBean lists, commitTime, graded {topicId:
 * points}; the stand-in adds autoId, points by key, score, rightCount, wrongCount, correctState). The homework record
 * id the app sends back is "hr-" + uniqueId, the paper id "ep-" + uniqueId; a sub-question's answer key is
 * "autoId,type". "groups" (leaderId, memberIds) decide who grades whom; "collectedTopics" holds the questions a student
 * collected (studentId, examinationId, questionId, ext5 = sub-question autoId or 0) for the wrong-question book.
 */
public class HomeworkRoutes {

    static final long MINUTE = 60 * 1000L;
    static final List<String> STAGES = Arrays.asList("BEFORE_CLASS_TEST", "CENTER_CLASS_TEST", "AFTER_CLASS_TEST");
    /** The paper's groups in the order the app numbers its pages: name, count name, question type, type name. */
    static final String[][] GROUPS = {
            {"radioChoice", "radioCount", "STTX.1", "单选题"},
            {"multipleChoice", "multipleCount", "STTX.2", "多选题"},
            {"essayQuestions", "essayCount", "STTX.5", "主观题"},
            {"fillTheBlanks", "fillTheBlanksCount", "STTX.3", "填空题"},
            {"clozeTests", "clozeTestsCount", "STTX.6", "完形填空"},
            {"comprehensions", "comprehensionsCount", "STTX.7", "阅读理解"}};

    public static void register(StubServer s) {
        long started = StubServer.realMillis();
        AtomicInteger sittings = new AtomicInteger(500);
        for (Object o : s.table("homework")) {
            JSONObject hw = (JSONObject) o;
            long begin = hw.containsKey("startedMinutesAgo")
                    ? started - hw.getLongValue("startedMinutesAgo") * MINUTE : time(hw.getString("beginDate"));
            hw.put("beginTime", begin);
            hw.put("endTime", hw.containsKey("duration") ? begin + hw.getLongValue("duration") * MINUTE : time(hw.getString("endDate")));
            hw.put("sittings", new JSONObject());
            for (JSONObject sub : submissions(hw)) {
                sub.put("autoId", sittings.incrementAndGet());
                sub.put("commitTime", time(sub.getString("commitTime")));
                score(hw, sub);
            }
        }

        s.route("sys/getCurrentTime", req -> StubServer.ok(String.valueOf(StubServer.realMillis())));

        // homework or tests (ext1) of a course, or one of them (uniqueId), newest first, with the server time in "data"
        s.route("homework/queryHomeworkList2", req -> {
            JSONObject me = req.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject hw : mine(s, me)) {
                if (hw.getString("workType").equals(req.param("ext1", "homework"))
                        && (req.param("courseId") == null || req.param("courseId").equals(hw.getString("courseId")))
                        && (req.param("uniqueId") == null || req.param("uniqueId").equals("hr-" + hw.getString("uniqueId")))) {
                    rows.add(record(me, hw));
                }
            }
            rows.sort(Comparator.comparing((JSONObject r) -> Long.valueOf(r.getString("beginTime"))).reversed());
            JSONObject r = StubServer.page(rows, req);
            String now = String.valueOf(StubServer.realMillis());
            r.put("data", now);
            r.getJSONObject("object").put("data", now);
            return r;
        });

        // the paper to answer (no answers in it), opening the student's sitting (autoId)
        s.route("homework/test", req -> {
            JSONObject me = req.user();
            JSONObject hw = byRecord(s, me, req.param("uniqueId"));
            if (hw == null || !hw.getString("workType").equals(req.param("workType"))) {
                return flat(false, "作业不存在", null);
            }
            if (StubServer.realMillis() < hw.getLongValue("beginTime")) {
                return flat(false, "还没开始，请在开始后再进入！", null);
            }
            if (hw.getJSONArray("questions").isEmpty()) {
                return flat(false, "该试卷为空！", null);
            }
            JSONObject open = hw.getJSONObject("sittings");
            if (!open.containsKey(me.getString("uniqueId"))) {
                open.put(me.getString("uniqueId"), sittings.incrementAndGet());
            }
            JSONObject home = record(me, hw);
            home.put("autoId", open.getIntValue(me.getString("uniqueId")));
            home.put("paper", paper(s, me, hw, null, false));
            JSONObject o = new JSONObject(true);
            o.put("autoId", home.get("autoId"));
            o.put("homework", home);
            return flat(true, "OK", o);
        });

        // the paper with the right answers, my answers and points: once submitted, or after the end
        s.route("homework/finish", req -> {
            JSONObject me = req.user();
            JSONObject hw = byRecord(s, me, req.param("uniqueId"));
            if (hw == null) {
                return flat(false, "作业不存在", null);
            }
            JSONObject sub = submission(hw, me.getString("uniqueId"));
            if (sub == null && StubServer.realMillis() < hw.getLongValue("endTime")) {
                return flat(false, "作答未完成，不能查看答案", null);
            }
            JSONObject o = new JSONObject(true);
            o.put("autoId", sub == null ? 0 : sub.getIntValue("autoId"));
            o.put("examinationArrangementId", hw.getString("uniqueId"));
            o.put("uniqueId", "hr-" + hw.getString("uniqueId"));
            o.put("paper", paper(s, me, hw, sub, true));
            return flat(true, "OK", o);
        });

        // classmates who handed in, first first
        s.route("homework/giveSubmitedUsers", req -> {
            JSONObject me = req.user();
            JSONObject hw = paperOf(s, me, req.param("examinationId"));
            if (hw == null) {
                return flat(false, "作业不存在", null);
            }
            JSONArray rows = new JSONArray();
            for (JSONObject sub : byCommit(hw)) {
                if (!sub.getString("studentId").equals(me.getString("uniqueId"))) {
                    rows.add(person(s, sub.getString("studentId")));
                }
            }
            return flat(true, "OK", rows);
        });

        s.route("evaluation/querySubmitedUsers", req -> {
            JSONObject me = req.user();
            JSONObject spoken = s.find("spoken", "uniqueId", req.param("evaluationId"));
            if (spoken == null) {
                return flat(false, "测评不存在", null);
            }
            JSONArray rows = new JSONArray();
            List<String> seen = new ArrayList<>();
            for (Object o : spoken.getJSONArray("results") == null ? new JSONArray() : spoken.getJSONArray("results")) {
                String id = ((JSONObject) o).getString("studentId");
                if (id != null && !id.equals(me.getString("uniqueId")) && !seen.contains(id)) {
                    seen.add(id);
                    rows.add(person(s, id));
                }
            }
            return flat(true, "OK", rows);
        });

        // success while the paper can still be handed in; a submitted one answers with its submission
        s.route("homework/validateIfSubmited", req -> {
            JSONObject me = req.user();
            JSONObject hw = paperOf(s, me, req.param("examinationId"));
            if (hw == null) {
                return flat(false, "作业不存在", null);
            }
            JSONObject sub = submission(hw, me.getString("uniqueId"));
            if (sub == null) {
                return flat(true, "OK", null);
            }
            JSONObject o = new JSONObject(true);
            o.put("commitTime", String.valueOf(sub.getLongValue("commitTime")));
            return flat(false, "该试卷已提交过了", o);
        });

        // hand in: the path's type must be the paper's, the sitting the one opened; objective answers are scored now
        s.route("homework/submit/*", req -> {
            JSONObject me = req.user();
            JSONObject hw = paperOf(s, me, req.param("examinationArrangementId"));
            if (hw == null || !("hr-" + hw.getString("uniqueId")).equals(req.param("uniqueId"))) {
                return flat(false, "作业不存在", null);
            }
            if (!hw.getString("stage").equals(req.tail) || !req.tail.equals(req.param("homeworkType"))) {
                return flat(false, "作业类型不符", null);
            }
            if (submission(hw, me.getString("uniqueId")) != null) {
                return flat(false, "该试卷已提交过了", null);
            }
            if (!String.valueOf(hw.getJSONObject("sittings").get(me.getString("uniqueId"))).equals(req.param("autoId"))) {
                return flat(false, "答题记录不存在", null);
            }
            JSONObject sub = new JSONObject(true);
            sub.put("studentId", me.getString("uniqueId"));
            sub.put("autoId", Integer.valueOf(req.param("autoId")));
            sub.put("answers", JSON.parseObject(req.param("answer", "{}")));
            JSONObject subjective = new JSONObject(true);
            for (Object o : JSON.parseArray(req.param("answerStr", "[]"))) {
                JSONObject item = (JSONObject) o;
                JSONObject given = new JSONObject(true);
                given.put("content", JSON.parseArray(item.getString("sumbitAnswerJson")));
                given.put("meta", JSON.parseArray(item.getString("sumbitMetaIdJson")));
                subjective.put(item.getString("topicId"), given);
            }
            sub.put("subjective", subjective);
            sub.put("commitTime", StubServer.realMillis());
            sub.put("autoCommit", Boolean.valueOf(req.param("isAutoCommit")));
            score(hw, sub);
            hw.getJSONArray("submissions").add(sub);
            return flat(true, "提交成功", null);
        });

        // my result: class ranking, class and my statistics, my place in handing in
        s.route("homework/getbaseInfoToOne", req -> {
            JSONObject me = req.user();
            JSONObject hw = paperOf(s, me, req.param("examinationArrangementId"));
            if (hw == null) {
                return flat(false, "作业不存在", null);
            }
            List<JSONObject> subs = byCommit(hw);
            JSONArray dijigejiao = new JSONArray();
            for (int i = 0; i < subs.size(); i++) {
                if (subs.get(i).getString("studentId").equals(me.getString("uniqueId"))) {
                    JSONObject d = new JSONObject(true);
                    d.put("diji", String.valueOf(i + 1));
                    dijigejiao.add(d);
                }
            }
            subs.sort(Comparator.comparing((JSONObject x) -> -x.getDoubleValue("score")));
            JSONArray ranking = new JSONArray();
            double sum = 0, max = 0;
            for (JSONObject sub : subs) {
                JSONObject row = person(s, sub.getString("studentId"));
                row.put("rank", ranking.size() + 1);
                row.put("tscore", sub.getDoubleValue("score"));
                row.put("commitTime", String.valueOf(sub.getLongValue("commitTime")));
                ranking.add(row);
                sum += sub.getDoubleValue("score");
                max = Math.max(max, sub.getDoubleValue("score"));
            }
            JSONObject mine = submission(hw, me.getString("uniqueId"));
            JSONObject stat = new JSONObject(true);
            stat.put("avg_score", subs.isEmpty() ? 0 : Math.round(sum * 100 / subs.size()) / 100.0);
            stat.put("max_score", max);
            stat.put("score", mine == null ? 0 : mine.getDoubleValue("score"));
            stat.put("right_Count", mine == null ? 0 : mine.getIntValue("rightCount"));
            stat.put("wrong_Count", mine == null ? 0 : mine.getIntValue("wrongCount"));
            JSONObject o = new JSONObject(true);
            o.put("scoreRanking", ranking);
            o.put("statHomework", stat);
            o.put("dijigejiao", dijigejiao);
            return flat(true, "OK", o);
        });

        // a question of a paper (ext5: the sub-question's autoId, or 0) into my collection, and out again
        s.route("homework/error-questions/collectionTopic", req -> {
            JSONObject me = req.user();
            JSONObject hw = paperOf(s, me, req.param("examinationId"));
            JSONObject q = hw == null ? null : question(hw, req.param("questionId"));
            String ext5 = req.param("ext5", "0");
            if (!me.getString("studentId").equals(req.param("studentId"))) {
                return StubServer.fail("学生信息不符");
            }
            if (q == null || (q.containsKey("children") ? child(q, ext5) == null : !"0".equals(ext5))) {
                return StubServer.fail("题目不存在");
            }
            if (collected(s, me, hw.getString("uniqueId"), q.getString("uniqueId"), ext5) != null) {
                return StubServer.fail("已经收藏过了");
            }
            JSONObject row = new JSONObject(true);
            row.put("uniqueId", s.newId("ct"));
            row.put("studentId", me.getString("uniqueId"));
            row.put("courseId", hw.getString("courseId"));
            row.put("examinationId", hw.getString("uniqueId"));
            row.put("questionId", q.getString("uniqueId"));
            row.put("ext5", ext5);
            row.put("createTime", StubServer.now());
            s.table("collectedTopics").add(row);
            return StubServer.ok(row.getString("uniqueId"));
        });
        // by the collection's uniqueId (the wrong-question book), or by paper, question and ext5 (the paper)
        s.route("homework/error-questions/deleteTopic", req -> {
            JSONObject me = req.user();
            JSONObject row = req.param("uniqueId") != null ? s.find("collectedTopics", "uniqueId", req.param("uniqueId"))
                    : collected(s, me, req.param("examinationId"), req.param("questionId"), req.param("ext5", "0"));
            if (row == null || !me.getString("uniqueId").equals(row.getString("studentId"))) {
                return StubServer.fail("没有收藏该题");
            }
            s.table("collectedTopics").remove(row);
            return StubServer.ok(null);
        });

        // "0" in no group, "1" the group's leader, "2" a member
        s.route("examination/correctingHomework/judgeGroupLeader", req -> {
            JSONObject me = req.user();
            if (!me.getString("classId").equals(req.param("classId"))) {
                return StubServer.fail("班级不存在");
            }
            JSONObject group = groupOf(s, me);
            return StubServer.ok(group == null ? "0" : me.getString("uniqueId").equals(group.getString("leaderId")) ? "1" : "2");
        });

        // the ungraded submissions I may grade this way (type 1 mine, 2 classmates, 3 my group, 4 the group I lead)
        s.route("examination/correctingHomework/queryWorkCommitUser", req -> {
            JSONObject me = req.user();
            JSONObject hw = paperOf(s, me, req.param("examinationId"));
            List<JSONObject> who = hw == null ? null : gradable(s, me, hw, req.param("type", ""));
            if (who == null) {
                return StubServer.fail("没有批改权限");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject sub : who) {
                JSONObject st = s.find("students", "uniqueId", sub.getString("studentId"));
                JSONObject row = new JSONObject(true);
                row.put("userName", st.getString("realName"));
                row.put("userId", st.getString("uniqueId"));
                row.put("examinationPaperId", "ep-" + hw.getString("uniqueId"));
                rows.add(row);
            }
            return StubServer.ok(rows);
        });

        // points per subjective question ({title: topicId, score}); objective ones keep their computed points
        s.route("examination/correctingHomework/submitWork", req -> {
            JSONObject me = req.user();
            JSONObject hw = paperOf(s, me, req.param("examinationId"));
            JSONObject sub = null;
            for (JSONObject one : hw == null ? new ArrayList<JSONObject>() : gradable(s, me, hw, req.param("type", ""))) {
                if (one.getString("studentId").equals(req.param("examineeUser"))) {
                    sub = one;
                }
            }
            if (sub == null || !("ep-" + hw.getString("uniqueId")).equals(req.param("examinationPaperId"))) {
                return StubServer.fail("没有批改权限");
            }
            JSONObject graded = new JSONObject(true);
            for (Object o : JSON.parseArray(req.param("examinationWorkResultDetailed", "[]"))) {
                JSONObject item = (JSONObject) o;
                JSONObject q = question(hw, item.getString("title"));
                if (q == null) {
                    return StubServer.fail("题目不存在");
                }
                double points = item.getDoubleValue("score");
                if (points < 0 || points > q.getDoubleValue("score")) {
                    return StubServer.fail("分数超出范围");
                }
                if ("STTX.5".equals(q.getString("type"))) {
                    graded.put(q.getString("uniqueId"), points);
                }
            }
            if (sub.getJSONObject("graded") != null) {
                sub.getJSONObject("graded").putAll(graded);
            } else {
                sub.put("graded", graded);
            }
            sub.put("gradedBy", me.getString("uniqueId"));
            score(hw, sub);
            return StubServer.ok(null);
        });

        // a playable address for an uploaded video (by metaId, or by its cloud path)
        s.route("learn/course/courseware-info-video", req -> {
            JSONObject me = req.user();
            String metaId = req.param("metaId");
            JSONObject file = metaId != null && !metaId.isEmpty() ? s.find("files", "uniqueId", metaId)
                    : s.find("files", "path", req.param("videoPath"));
            if (file == null) {
                return StubServer.fail("视频不存在");
            }
            JSONObject o = new JSONObject(true);
            o.put("videoURL", CdnRoutes.address(s, me, "metaId", file.getString("uniqueId")));
            return StubServer.ok(o);
        });
    }

    // ---------------------------------------------------------------- answers

    /** The envelope of these calls: code, success, tips and object at the top. */
    static JSONObject flat(boolean success, String tips, Object value) {
        JSONObject r = new JSONObject(true);
        r.put("code", success ? 200 : -1);
        r.put("success", success);
        r.put("tips", tips);
        r.put("object", value);
        return r;
    }

    /** A homework row as the app's Homework reads it, with my state in "score". */
    static JSONObject record(JSONObject me, JSONObject hw) {
        JSONObject sub = submission(hw, me.getString("uniqueId"));
        JSONObject r = new JSONObject(true);
        r.put("uniqueId", "hr-" + hw.getString("uniqueId"));
        r.put("examinationArrangementId", hw.getString("uniqueId"));
        r.put("classId", me.getString("classId"));
        r.put("courseId", hw.getString("courseId"));
        r.put("title", hw.getString("title"));
        r.put("workType", hw.getString("workType"));
        r.put("type", STAGES.indexOf(hw.getString("stage")));
        r.put("beginTime", String.valueOf(hw.getLongValue("beginTime")));
        r.put("endTime", String.valueOf(hw.getLongValue("endTime")));
        r.put("ext5", hw.getJSONArray("questions").size());
        JSONObject score = new JSONObject(true);
        score.put("workState", sub == null ? 0 : 1);
        score.put("correctState", sub == null ? 0 : sub.getIntValue("correctState"));
        score.put("score", sub == null ? 0.0 : sub.getDoubleValue("score"));
        score.put("rightCount", sub == null ? 0 : sub.getIntValue("rightCount"));
        score.put("wrongCount", sub == null ? 0 : sub.getIntValue("wrongCount"));
        score.put("paperScore", (long) total(hw));
        score.put("deleteStatus", 0);
        r.put("score", score);
        return r;
    }

    /** The paper in the app's groups; with review, the right answers and the submission's answers and points. */
    static JSONObject paper(StubServer s, JSONObject me, JSONObject hw, JSONObject sub, boolean review) {
        JSONObject p = new JSONObject(true);
        p.put("examinationPaperId", "ep-" + hw.getString("uniqueId"));
        p.put("epname", hw.getString("title"));
        p.put("totalScore", (int) total(hw));
        int preface = 0;
        for (String[] g : GROUPS) {
            JSONArray choice = new JSONArray();
            int groupScore = 0;
            for (Object o : hw.getJSONArray("questions")) {
                JSONObject q = (JSONObject) o;
                if (g[2].equals(q.getString("type"))) {
                    choice.add(question(s, me, hw, q, ++preface, g[3], sub, review));
                    groupScore += q.getIntValue("score");
                }
            }
            JSONArray groups = new JSONArray();
            if (!choice.isEmpty()) {
                JSONObject group = new JSONObject(true);
                group.put("type", g[2]);
                group.put("dictionaryName", g[3]);
                group.put("typePreface", g[3]);
                group.put("totalScore", groupScore);
                group.put("choice", choice);
                groups.add(group);
            }
            p.put(g[0], groups);
            p.put(g[1], choice.size());
        }
        return p;
    }

    static JSONObject question(StubServer s, JSONObject me, JSONObject hw, JSONObject q, int preface, String typeName,
                               JSONObject sub, boolean review) {
        String id = q.getString("uniqueId"), type = q.getString("type");
        JSONObject answers = sub == null ? new JSONObject() : sub.getJSONObject("answers");
        JSONObject points = sub == null ? new JSONObject() : sub.getJSONObject("points");
        JSONObject c = new JSONObject(true);
        c.put("autoId", preface);
        c.put("examinationId", hw.getString("uniqueId"));
        c.put("examinationPaperId", "ep-" + hw.getString("uniqueId"));
        c.put("topicId", id);
        c.put("preface", preface);
        c.put("epname", hw.getString("title"));
        c.put("type", type);
        c.put("dictionaryName", typeName);
        c.put("score", q.getIntValue("score"));
        c.put("totalScore", q.getIntValue("score"));
        String passage = q.containsKey("passage") ? "<p>" + q.getString("passage") + "</p>" : "";
        c.put("tname", "<p>" + q.getString("title") + "</p>" + passage + options(q));
        if (q.containsKey("options")) {
            c.put("options", codes(q));
        }
        if ("STTX.3".equals(type)) {
            c.put("optionNum", String.valueOf(q.getJSONArray("blanks").size()));
        }
        double got = 0;
        if (q.containsKey("children")) {
            JSONArray heads = new JSONArray();
            for (Object o : q.getJSONArray("children")) {
                JSONObject child = (JSONObject) o;
                String key = child.getString("autoId") + "," + type;
                JSONObject h = new JSONObject(true);
                h.put("tname", "<p>(" + (heads.size() + 1) + ") " + (child.containsKey("title") ? child.getString("title") : "") + "</p>" + options(child));
                h.put("orderNum", heads.size() + 1);
                h.put("totalScore", child.getIntValue("score"));
                h.put("autoId", child.getString("autoId"));
                h.put("topicId", child.getString("uniqueId"));
                h.put("optionNum", child.getJSONArray("options").size());
                h.put("optionslist", codes(child));
                if (review) {
                    h.put("correctItem", child.getString("answer"));
                    h.put("sumbitAnswer", answers.getString(key));
                    h.put("score", points.getDoubleValue(key));
                    h.put("analyzeContext", q.getString("analysis"));
                    h.put("flag", collected(s, me, hw.getString("uniqueId"), id, child.getString("autoId")) != null);
                    got += points.getDoubleValue(key);
                }
                heads.add(h);
            }
            c.put("paperTopicCrossheads", heads);
        }
        if (review) {
            if ("STTX.5".equals(type)) {
                c.put("canswerScriteria", q.getString("answer"));
                JSONObject given = sub == null ? null : sub.getJSONObject("subjective").getJSONObject(id);
                if (given != null) {
                    // as handed in, with a picture and a video's thumbnail by their CDN address
                    boolean byMeta = given.getJSONArray("meta") != null;
                    JSONArray shown = new JSONArray();
                    for (Object o : given.getJSONArray(byMeta ? "meta" : "content")) {
                        JSONObject m = (JSONObject) ((JSONObject) o).clone();
                        String key = "picture".equals(m.getString("contentType")) ? "contentValue"
                                : "video".equals(m.getString("contentType")) ? "shortPic" : null;
                        if (key != null && m.getString(key) != null) {
                            m.put(key, CdnRoutes.address(s, me, byMeta ? "metaId" : "path", m.getString(key)));
                        }
                        shown.add(m);
                    }
                    c.put("metaId", JSON.toJSONString(shown));
                    // the answer's pictures and videos by address: a picture's path, a video's "path@-@-@thumbnail"
                    JSONArray media = new JSONArray();
                    for (Object o : given.getJSONArray("content")) {
                        JSONObject m = (JSONObject) o;
                        if ("picture".equals(m.getString("contentType"))) {
                            media.add(m.getString("contentValue"));
                        } else if ("video".equals(m.getString("contentType"))) {
                            media.add(m.getString("contentValue") + "@-@-@" + m.getString("shortPic"));
                        }
                    }
                    c.put("sumbitQuestions", media);
                }
                if (sub != null && sub.getJSONObject("graded") != null && sub.getJSONObject("graded").containsKey(id)) {
                    c.put("ext4", "ypy");
                }
            } else {
                c.put("correctItem", rightAnswer(q));
                if ("STTX.3".equals(type)) {
                    c.put("blankAnswer", rightAnswer(q));
                }
                if (!q.containsKey("children")) {
                    c.put("sumbitAnswer", answers.getString(id));
                }
            }
            c.put("analyzeContext", q.getString("analysis"));
            c.put("tscore", q.containsKey("children") ? got : points.getDoubleValue(id));
            c.put("flag", collected(s, me, hw.getString("uniqueId"), id, "0") != null);
        }
        return c;
    }

    private static String options(JSONObject q) {
        StringBuilder sb = new StringBuilder();
        for (Object o : q.getJSONArray("options") == null ? new JSONArray() : q.getJSONArray("options")) {
            JSONObject opt = (JSONObject) o;
            sb.append("<p>").append(opt.getString("key")).append(". ").append(opt.getString("content")).append("</p>");
        }
        return sb.toString();
    }

    private static JSONArray codes(JSONObject q) {
        JSONArray codes = new JSONArray();
        for (Object o : q.getJSONArray("options")) {
            JSONObject code = new JSONObject(true);
            code.put("code", ((JSONObject) o).getString("key"));
            codes.add(code);
        }
        return codes;
    }

    private static JSONObject person(StubServer s, String studentId) {
        JSONObject st = s.find("students", "uniqueId", studentId);
        JSONObject row = new JSONObject(true);
        row.put("realName", st.getString("realName"));
        row.put("photoUrl", st.getString("photo"));
        return row;
    }

    // ---------------------------------------------------------------- scores

    /** Scores a submission: objective answers against the right ones, subjective ones as graded. */
    public static void score(JSONObject hw, JSONObject sub) {
        JSONObject answers = sub.getJSONObject("answers");
        JSONObject graded = sub.getJSONObject("graded") == null ? new JSONObject() : sub.getJSONObject("graded");
        if (sub.getJSONObject("subjective") == null) {
            sub.put("subjective", new JSONObject());
        }
        JSONObject points = new JSONObject(true);
        int right = 0, wrong = 0;
        double total = 0;
        boolean waiting = false;
        for (Object o : hw.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            String id = q.getString("uniqueId"), type = q.getString("type");
            if ("STTX.5".equals(type)) {
                waiting |= !graded.containsKey(id);
                points.put(id, graded.getDoubleValue(id));
                total += graded.getDoubleValue(id);
                continue;
            }
            JSONArray parts = q.containsKey("children") ? q.getJSONArray("children") : new JSONArray(Arrays.asList((Object) q));
            for (Object p : parts) {
                JSONObject part = (JSONObject) p;
                String key = part == q ? id : part.getString("autoId") + "," + type;
                boolean ok = same(type, rightAnswer(part), answers.getString(key));
                double got = ok ? part.getDoubleValue("score") : 0;
                points.put(key, got);
                total += got;
                if (ok) {
                    right++;
                } else {
                    wrong++;
                }
            }
        }
        sub.put("points", points);
        sub.put("score", total);
        sub.put("rightCount", right);
        sub.put("wrongCount", wrong);
        sub.put("correctState", waiting ? 0 : 1);
    }

    static String rightAnswer(JSONObject q) {
        return q.containsKey("blanks") ? String.join(",", q.getJSONArray("blanks").toJavaList(String.class)) : q.getString("answer");
    }

    /** Multiple choice compares the letters as a set, blanks one by one (trimmed), the rest exactly. */
    static boolean same(String type, String want, String given) {
        if (given == null || given.trim().isEmpty() || want == null) {
            return false;
        }
        if ("STTX.2".equals(type)) {
            return letters(want).equals(letters(given));
        }
        if ("STTX.3".equals(type)) {
            String[] a = want.split(","), b = given.split(",", -1);
            for (int i = 0; i < a.length; i++) {
                if (b.length != a.length || !a[i].trim().equals(b[i].trim())) {
                    return false;
                }
            }
            return true;
        }
        return want.equals(given.trim());
    }

    private static String letters(String answer) {
        char[] c = answer.replaceAll("[^A-Za-z]", "").toUpperCase().toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    static double total(JSONObject hw) {
        double t = 0;
        for (Object o : hw.getJSONArray("questions")) {
            t += ((JSONObject) o).getDoubleValue("score");
        }
        return t;
    }

    // ---------------------------------------------------------------- state

    static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException("bad date " + date, e);
        }
    }

    /** The papers of the courses given to my class. */
    static List<JSONObject> mine(StubServer s, JSONObject me) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.table("homework")) {
            JSONObject hw = (JSONObject) o;
            JSONObject course = s.find("courses", "uniqueId", hw.getString("courseId"));
            if (course != null && course.getJSONArray("classIds") != null && course.getJSONArray("classIds").contains(me.getString("classId"))) {
                rows.add(hw);
            }
        }
        return rows;
    }

    static JSONObject paperOf(StubServer s, JSONObject me, String arrangementId) {
        for (JSONObject hw : mine(s, me)) {
            if (hw.getString("uniqueId").equals(arrangementId)) {
                return hw;
            }
        }
        return null;
    }

    static JSONObject byRecord(StubServer s, JSONObject me, String recordId) {
        return recordId != null && recordId.startsWith("hr-") ? paperOf(s, me, recordId.substring(3)) : null;
    }

    static List<JSONObject> submissions(JSONObject hw) {
        if (hw.getJSONArray("submissions") == null) {
            hw.put("submissions", new JSONArray());
        }
        return hw.getJSONArray("submissions").toJavaList(JSONObject.class);
    }

    /** A student's submission of the paper, or null. */
    public static JSONObject submission(JSONObject hw, String studentId) {
        for (JSONObject sub : submissions(hw)) {
            if (sub.getString("studentId").equals(studentId)) {
                return sub;
            }
        }
        return null;
    }

    static List<JSONObject> byCommit(JSONObject hw) {
        List<JSONObject> subs = new ArrayList<>(submissions(hw));
        subs.sort(Comparator.comparing((JSONObject x) -> x.getLongValue("commitTime")));
        return subs;
    }

    static JSONObject question(JSONObject hw, String id) {
        for (Object o : hw.getJSONArray("questions")) {
            if (((JSONObject) o).getString("uniqueId").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static JSONObject child(JSONObject q, String autoId) {
        for (Object o : q.getJSONArray("children")) {
            if (((JSONObject) o).getString("autoId").equals(autoId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static JSONObject collected(StubServer s, JSONObject me, String examinationId, String questionId, String ext5) {
        for (JSONObject row : s.select("collectedTopics", "studentId", me.getString("uniqueId"))) {
            if (row.getString("examinationId").equals(examinationId) && row.getString("questionId").equals(questionId)
                    && row.getString("ext5").equals(ext5)) {
                return row;
            }
        }
        return null;
    }

    static JSONObject groupOf(StubServer s, JSONObject me) {
        for (Object o : s.table("groups")) {
            JSONObject g = (JSONObject) o;
            if (g.getString("classId").equals(me.getString("classId")) && g.getJSONArray("memberIds").contains(me.getString("uniqueId"))) {
                return g;
            }
        }
        return null;
    }

    /** The ungraded submissions I may grade with the type, or null when the type isn't open to me. */
    static List<JSONObject> gradable(StubServer s, JSONObject me, JSONObject hw, String type) {
        JSONObject group = groupOf(s, me);
        String myId = me.getString("uniqueId");
        if (("3".equals(type) && group == null) || ("4".equals(type) && (group == null || !myId.equals(group.getString("leaderId"))))
                || !Arrays.asList("1", "2", "3", "4").contains(type)) {
            return null;
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject sub : byCommit(hw)) {
            String id = sub.getString("studentId");
            JSONObject st = s.find("students", "uniqueId", id);
            boolean mineToGrade = "1".equals(type) ? id.equals(myId)
                    : !id.equals(myId) && ("2".equals(type) ? me.getString("classId").equals(st.getString("classId"))
                    : group.getJSONArray("memberIds").contains(id));
            if (mineToGrade && sub.getIntValue("correctState") == 0) {
                rows.add(sub);
            }
        }
        return rows;
    }
}
