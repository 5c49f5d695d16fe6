// Server stand-in routes: a course's questions and answers (答疑): list, ask, read, answer, mark, delete, voice listened.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * State "questions": a course's questions (authorId, title, content, createTime, markedBy, recommend and the
 * attachment strings the app sent: ext5, attachPath, metaId, totalTime) with their "answers" (same fields).
 * State "speechClicks": who listened to which voice clip (question/ifHaveClick).
 */
public class QuestionRoutes {

    public static void register(StubServer s) {
        // chooseType 1 the course's questions, 2 mine, 3 those I marked; newest first, paged
        s.route("question/queryQuestionsByCondition", req -> {
            JSONObject me = req.user();
            String myId = me.getString("uniqueId");
            int choose = req.intParam("chooseType", 1);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject q : s.select("questions", "courseId", req.param("courseId"))) {
                if (choose == 2 && !myId.equals(q.getString("authorId"))
                        || choose == 3 && !q.getJSONArray("markedBy").contains(myId)) {
                    continue;
                }
                rows.add(q);
            }
            rows.sort(Comparator.comparing((JSONObject q) -> q.getString("createTime")).reversed());
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject q : rows) {
                out.add(item(s, q, myId));
            }
            return StubServer.page(out, req);
        });
        s.route("question/queryCourseQuestionDetail", req -> {
            JSONObject me = req.user();
            JSONObject q = s.find("questions", "uniqueId", req.param("uniqueId"));
            return q == null ? StubServer.fail("答疑不存在") : StubServer.ok(item(s, q, me.getString("uniqueId")));
        });
        // a question's answers, oldest first, paged
        s.route("question/queryCourseQuestionAnswer", req -> {
            JSONObject me = req.user();
            JSONObject q = s.find("questions", "uniqueId", req.param("uniqueId"));
            if (q == null) {
                return StubServer.fail("答疑不存在");
            }
            List<JSONObject> answers = new ArrayList<>();
            for (Object o : q.getJSONArray("answers")) {
                answers.add((JSONObject) o);
            }
            answers.sort(Comparator.comparing((JSONObject a) -> a.getString("createTime")));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : answers) {
                JSONObject row = item(s, a, me.getString("uniqueId"));
                row.put("courseId", q.getString("courseId"));
                row.put("classId", q.getString("classId"));
                out.add(row);
            }
            return StubServer.page(out, req);
        });
        // a question (no parentId) or an answer to the question parentId
        s.route("question/addCourseQuestion", req -> {
            JSONObject me = req.user();
            String content = req.param("content", "").trim();
            String attach = req.param("attachPath", "");
            JSONObject row = new JSONObject(true);
            row.put("uniqueId", s.newId("qa"));
            row.put("authorId", me.getString("uniqueId"));
            row.put("content", content);
            row.put("createTime", StubServer.now());
            row.put("ext5", req.intParam("ext5", 0));
            row.put("attachPath", attach.isEmpty() ? null : attach);
            row.put("metaId", req.param("metaId"));
            row.put("totalTime", req.param("totalTime"));
            row.put("recommend", 0);
            String parentId = req.param("parentId");
            if (parentId != null && !parentId.isEmpty()) {
                JSONObject q = s.find("questions", "uniqueId", parentId);
                if (q == null) {
                    return StubServer.fail("答疑不存在");
                }
                if (content.isEmpty() && attach.isEmpty()) {
                    return StubServer.fail("回复内容不能为空");
                }
                q.getJSONArray("answers").add(row);
                return StubServer.envelope(true, "回复成功", null);
            }
            String title = req.param("title", "").trim();
            if (title.isEmpty() || content.isEmpty() && attach.isEmpty()) {
                return StubServer.fail(title.isEmpty() ? "标题不能为空" : "内容不能为空");
            }
            if (s.find("courses", "uniqueId", req.param("courseId")) == null) {
                return StubServer.fail("课程不存在");
            }
            row.put("courseId", req.param("courseId"));
            row.put("classId", req.param("classId", me.getString("classId")));
            row.put("title", title);
            row.put("markedBy", new JSONArray());
            row.put("answers", new JSONArray());
            s.table("questions").add(row);
            return StubServer.envelope(true, "提问成功", null);
        });
        s.route("question/changeCourseQuestionMark", req -> {
            JSONObject me = req.user();
            JSONObject q = s.find("questions", "uniqueId", req.param("courseQuestionId"));
            if (q == null) {
                return StubServer.fail("答疑不存在");
            }
            JSONArray marked = q.getJSONArray("markedBy");
            marked.remove(me.getString("uniqueId"));
            if (req.intParam("markType", 0) == 1) {
                marked.add(me.getString("uniqueId"));
            }
            return StubServer.ok(null);
        });
        // the app's rule (ReplyListAdapter): user type 2 recommends; a user without a type is a student
        s.route("question/changeCourseQuestionRecommend", req -> {
            JSONObject me = req.user();
            String id = req.param("courseQuestionId");
            JSONArray list = holding(s, id);
            if (list == null) {
                return coded(false, "答疑不存在");
            }
            JSONObject target = entry(list, id);
            if (me.getIntValue("userType") != 2) {
                return coded(false, "只有老师可以推荐");
            }
            target.put("recommend", req.intParam("recommend", 1 - target.getIntValue("recommend")));
            return coded(true, "OK");
        });
        // my question (with its answers) or my answer; the form and the query-string callers read "code"
        s.route("question/delCourseQuestionByUniqueId", req -> {
            String myId = req.user().getString("uniqueId");
            String id = req.param("uniqueId");
            JSONArray list = holding(s, id);
            if (list == null) {
                return coded(false, "答疑不存在");
            }
            JSONObject target = entry(list, id);
            if (!myId.equals(target.getString("authorId"))) {
                return coded(false, "只能删除自己的答疑");
            }
            list.remove(target);
            return coded(true, "删除成功");
        });
        // my first play of a voice clip: {"object":{...},"courseAttachSpeech":{"uniqueId":...}}
        s.route("question/ifHaveClick", req -> {
            String myId = req.user().getString("uniqueId");
            String targetId = req.param("targetId");
            String id = listened(s, targetId, myId);
            if (id == null) {
                id = s.newId("cas");
                JSONObject click = new JSONObject(true);
                click.put("uniqueId", id);
                click.put("targetId", targetId);
                click.put("userId", myId);
                s.table("speechClicks").add(click);
            }
            JSONObject r = StubServer.ok(null);
            JSONObject speech = new JSONObject(true);
            speech.put("uniqueId", id);
            speech.put("targetId", targetId);
            r.put("courseAttachSpeech", speech);
            return r;
        });
    }

    /** The list that holds the question or answer with the id: the questions, or one question's answers; null if none. */
    private static JSONArray holding(StubServer s, String id) {
        for (Object o : s.table("questions")) {
            JSONObject q = (JSONObject) o;
            if (q.getString("uniqueId").equals(id)) {
                return s.table("questions");
            }
            if (entry(q.getJSONArray("answers"), id) != null) {
                return q.getJSONArray("answers");
            }
        }
        return null;
    }

    /** The question or answer in the list with the id, or null. */
    private static JSONObject entry(JSONArray list, String id) {
        for (Object o : list) {
            if (((JSONObject) o).getString("uniqueId").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The id of the user's listening record of the target's voice (question/ifHaveClick), or null. */
    public static String listened(StubServer s, String targetId, String userId) {
        for (JSONObject c : s.select("speechClicks", "targetId", targetId)) {
            if (userId.equals(c.getString("userId"))) {
                return c.getString("uniqueId");
            }
        }
        return null;
    }

    static JSONObject coded(boolean success, String tips) {
        JSONObject r = StubServer.envelope(success, tips, null);
        r.getJSONObject("object").put("code", success ? 1 : 0);
        return r;
    }

    /** A question or an answer as QuestionInfo reads it (content URL-encoded: the app decodes it). */
    static JSONObject item(StubServer s, JSONObject row, String myId) throws Exception {
        JSONObject author = s.find("students", "uniqueId", row.getString("authorId"));
        boolean byTeacher = author == null;
        if (byTeacher) {
            author = s.find("teachers", "uniqueId", row.getString("authorId"));
        }
        JSONArray answers = row.getJSONArray("answers");
        JSONObject q = new JSONObject(true);
        q.put("uniqueId", row.getString("uniqueId"));
        q.put("userId", author.getString("uniqueId"));
        q.put("userName", author.getString("realName"));
        q.put("photoUrl", author.getString("photo"));
        q.put("title", row.getString("title"));
        q.put("content", URLEncoder.encode(row.getString("content"), "UTF-8"));
        q.put("createTime", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(row.getString("createTime")).getTime()));
        q.put("courseId", row.getString("courseId"));
        q.put("classId", row.getString("classId"));
        q.put("ext5", row.getIntValue("ext5"));
        q.put("attachPath", row.getString("attachPath"));
        q.put("metaId", row.getString("metaId"));
        q.put("totalTime", row.getString("totalTime"));
        q.put("caspeechId", listened(s, row.getString("uniqueId"), myId));
        q.put("recommend", row.getIntValue("recommend"));
        if (answers == null) {
            // an answer: type 1 when a teacher gave it
            q.put("type", byTeacher ? 1 : 0);
            q.put("isMark", 0);
            q.put("answerCount", 0);
        } else {
            // a question: type 1 when a teacher has answered it
            int type = 0;
            for (Object a : answers) {
                if (s.find("teachers", "uniqueId", ((JSONObject) a).getString("authorId")) != null) {
                    type = 1;
                }
            }
            q.put("type", type);
            q.put("isMark", row.getJSONArray("markedBy").contains(myId) ? 1 : 0);
            q.put("answerCount", answers.size());
        }
        return q;
    }
}
