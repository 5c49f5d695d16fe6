// Server stand-in routes: spoken evaluations (the course's list with my state, submitting my scores, my result).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * State: "spoken" rows (uniqueId, courseId, title, language zh|en, beginDate, sentences [{uniqueId, text}]) with
 * "results" (studentId, score, integrity, fluency, standard, accuracy, for Chinese sound, tone, consonant, vowel,
 * soundPronunciation, answers [{sort, tname, submitAnswer, tscore}], commitTime). A student hands in once; the
 * score kept is the mean of the sentences' scores handed in (HomeworkRoutes' querySubmitedUsers and CourseRoutes'
 * stream read the results too).
 */
public class SpokenRoutes {

    static final String[] SUB_SCORES = {"integrity", "fluency", "standard", "accuracy"};
    static final String[] CHINESE_SCORES = {"sound", "tone", "consonant", "vowel", "soundPronunciation"};

    public static void register(StubServer s) {
        // the course's evaluations as SpokeBean rows: flagactive "0" until I hand in, totalScore my sentences' sum
        s.route("evaluation/queryEvaluationByCourseId", req -> {
            JSONObject me = req.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject sp : mine(s, me)) {
                if (sp.getString("courseId").equals(req.param("courseId"))) {
                    rows.add(bean(sp, result(sp, me)));
                }
            }
            rows.sort(Comparator.comparing((JSONObject r) -> r.getString("beginDate")).reversed());
            JSONObject page = StubServer.page(rows, req);
            JSONObject r = HomeworkRoutes.flat(true, "OK", page.getJSONObject("object").get("object"));
            r.put("page", page.get("page"));
            return r;
        });

        // my scores: one per sentence in answerList (sort = the sentence's place), kept with the sub-scores sent
        s.route("evaluation/submit", req -> {
            JSONObject me = req.user();
            JSONObject sp = byId(s, me, req.param("itemId"));
            if (sp == null) {
                return HomeworkRoutes.flat(false, "测评不存在", null);
            }
            if (result(sp, me) != null) {
                return HomeworkRoutes.flat(false, "已经提交过了", null);
            }
            JSONArray sentences = sp.getJSONArray("sentences");
            JSONArray answers = JSON.parseArray(req.param("answerList", "[]"));
            if (answers.size() != sentences.size()) {
                return HomeworkRoutes.flat(false, "答案与题目不符", null);
            }
            double sum = 0;
            for (Object o : answers) {
                JSONObject a = (JSONObject) o;
                int sort = a.getIntValue("sort");
                if (sort < 0 || sort >= sentences.size() || !sentences.getJSONObject(sort).getString("text").equals(a.getString("tname"))) {
                    return HomeworkRoutes.flat(false, "答案与题目不符", null);
                }
                sum += a.getDoubleValue("tscore");
            }
            JSONObject res = new JSONObject(true);
            res.put("studentId", me.getString("uniqueId"));
            res.put("score", Math.round(sum * 100 / sentences.size()) / 100.0);
            for (String k : SUB_SCORES) {
                // the app sends integrity as "Integrity"
                res.put(k, number(req.param("integrity".equals(k) ? "Integrity" : k)));
            }
            if (chinese(sp)) {
                for (String k : CHINESE_SCORES) {
                    res.put(k, number(req.param(k)));
                }
            }
            res.put("answers", answers);
            res.put("commitTime", StubServer.now());
            sp.getJSONArray("results").add(res);
            return HomeworkRoutes.flat(true, "提交成功", null);
        });

        // my result as SpokenResultBean
        s.route("evaluation/queryEvaluationResult", req -> {
            JSONObject me = req.user();
            JSONObject sp = byId(s, me, req.param("evaluationId"));
            JSONObject res = sp == null ? null : result(sp, me);
            if (res == null) {
                return HomeworkRoutes.flat(false, "还没有测评结果", null);
            }
            JSONObject o = new JSONObject(true);
            o.put("score", res.getDoubleValue("score"));
            for (String k : SUB_SCORES) {
                o.put(k, res.getDoubleValue(k));
            }
            for (String k : CHINESE_SCORES) {
                o.put(k, res.getDoubleValue(k));
            }
            o.put("evaluationAnswerDetaileds", res.getJSONArray("answers"));
            return HomeworkRoutes.flat(true, "OK", o);
        });
    }

    static JSONObject bean(JSONObject sp, JSONObject res) {
        JSONObject b = new JSONObject(true);
        b.put("id", sp.getString("uniqueId"));
        b.put("title", sp.getString("title"));
        b.put("flagactive", res == null ? "0" : "1");
        b.put("timelimitaction", chinese(sp) ? "1" : "0");
        JSONArray items = new JSONArray();
        for (Object o : sp.getJSONArray("sentences")) {
            items.add(((JSONObject) o).getString("text"));
        }
        b.put("items", items);
        double sum = 0;
        if (res != null && res.getJSONArray("answers") != null) {
            for (Object o : res.getJSONArray("answers")) {
                sum += ((JSONObject) o).getDoubleValue("tscore");
            }
        } else if (res != null) {
            sum = res.getDoubleValue("score") * items.size(); // a result kept without its sentences
        }
        b.put("totalScore", (int) Math.round(sum));
        b.put("beginDate", sp.getString("beginDate"));
        return b;
    }

    static boolean chinese(JSONObject sp) {
        return "zh".equals(sp.getString("language"));
    }

    private static double number(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The evaluations of the courses given to my class. */
    static List<JSONObject> mine(StubServer s, JSONObject me) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.table("spoken")) {
            JSONObject sp = (JSONObject) o;
            JSONObject course = s.find("courses", "uniqueId", sp.getString("courseId"));
            if (course != null && course.getJSONArray("classIds").contains(me.getString("classId"))) {
                rows.add(sp);
            }
        }
        return rows;
    }

    static JSONObject byId(StubServer s, JSONObject me, String id) {
        for (JSONObject sp : mine(s, me)) {
            if (sp.getString("uniqueId").equals(id)) {
                return sp;
            }
        }
        return null;
    }

    static JSONObject result(JSONObject sp, JSONObject me) {
        if (sp.getJSONArray("results") == null) {
            sp.put("results", new JSONArray());
        }
        for (Object o : sp.getJSONArray("results")) {
            if (me.getString("uniqueId").equals(((JSONObject) o).getString("studentId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
