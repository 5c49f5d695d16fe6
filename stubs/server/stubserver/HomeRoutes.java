// Server stand-in routes: the home tab's course lists (recently studied, my courses), my subjects, course views.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

public class HomeRoutes {

    public static void register(StubServer s) {
        // the courses of my class; courseName (part of the name), subjectId; sortType: newest first, else by name
        s.route("learn/course/query-mycourse", req -> {
            JSONObject me = req.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : myCourses(s, me)) {
                if (matches(c, req)) {
                    rows.add(c);
                }
            }
            sort(rows, req, c -> c.getString("createTime"));
            return list(s, me, rows, req);
        });
        // the courses I studied (courseRecords), filtered alike; sortType: last studied first, else by name
        s.route("learn/course/query-mycourse-record", req -> {
            JSONObject me = req.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : s.select("courseRecords", "studentId", me.getString("uniqueId"))) {
                JSONObject c = s.find("courses", "uniqueId", r.getString("courseId"));
                if (c != null && matches(c, req)) {
                    JSONObject row = new JSONObject(true);
                    row.putAll(c);
                    row.put("studiedTime", r.getString("time"));
                    rows.add(row);
                }
            }
            sort(rows, req, c -> c.getString("studiedTime"));
            return list(s, me, rows, req);
        });
        // the subjects of my class's courses, in the subjects' order
        s.route("learn/course/query-mysubjectes", req -> {
            JSONObject me = req.user();
            JSONArray out = new JSONArray();
            for (Object o : s.table("subjects")) {
                JSONObject sub = (JSONObject) o;
                for (JSONObject c : myCourses(s, me)) {
                    if (sub.getString("uniqueId").equals(c.getString("subjectId"))) {
                        JSONObject row = new JSONObject(true);
                        row.put("uniqueId", sub.getString("uniqueId"));
                        row.put("dataName", sub.getString("name"));
                        out.add(row);
                        break;
                    }
                }
            }
            return StubServer.ok(out);
        });
        // opening a course: counts the view and makes it my most recently studied course
        s.route("learn/course/updateCourseView", req -> {
            JSONObject me = req.user();
            JSONObject c = s.find("courses", "uniqueId", req.param("uniqueId"));
            if (c == null || !myCourses(s, me).contains(c)) {
                return StubServer.fail("课程不存在");
            }
            c.put("views", c.getIntValue("views") + 1);
            JSONObject record = null;
            for (JSONObject r : s.select("courseRecords", "studentId", me.getString("uniqueId"))) {
                if (c.getString("uniqueId").equals(r.getString("courseId"))) {
                    record = r;
                }
            }
            if (record == null) {
                record = new JSONObject(true);
                record.put("studentId", me.getString("uniqueId"));
                record.put("courseId", c.getString("uniqueId"));
                s.table("courseRecords").add(record);
            }
            record.put("time", StubServer.now());
            return StubServer.ok(null);
        });
    }

    /** The courses given to the student's class. */
    static List<JSONObject> myCourses(StubServer s, JSONObject me) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : s.table("courses")) {
            JSONObject c = (JSONObject) o;
            JSONArray classes = c.getJSONArray("classIds");
            if (classes != null && classes.contains(me.getString("classId"))) {
                rows.add(c);
            }
        }
        return rows;
    }

    private static boolean matches(JSONObject c, StubServer.Req req) {
        String name = req.param("courseName");
        String subjectId = req.param("subjectId");
        return (name == null || c.getString("name").toLowerCase(Locale.ROOT).contains(name.trim().toLowerCase(Locale.ROOT)))
                && (subjectId == null || subjectId.isEmpty() || subjectId.equals(c.getString("subjectId")));
    }

    private static void sort(List<JSONObject> rows, StubServer.Req req, Function<JSONObject, String> time) {
        if (req.param("sortType") != null && !req.param("sortType").isEmpty()) {
            rows.sort(Comparator.comparing(time, Comparator.nullsLast(Comparator.<String>reverseOrder())));
        } else {
            Collator byName = Collator.getInstance(Locale.CHINA);
            rows.sort((a, b) -> byName.compare(a.getString("name"), b.getString("name")));
        }
    }

    /** One page as the app's MyCourseVO list reads it: object.object = {classId, list}, with "page". */
    private static JSONObject list(StubServer s, JSONObject me, List<JSONObject> rows, StubServer.Req req) {
        List<JSONObject> vos = new ArrayList<>();
        for (JSONObject c : rows) {
            JSONObject subject = s.find("subjects", "uniqueId", c.getString("subjectId"));
            JSONObject teacher = s.find("teachers", "uniqueId", c.getString("teacherId"));
            JSONObject vo = new JSONObject(true);
            vo.put("unique_id", c.getString("uniqueId"));
            vo.put("course_name", c.getString("name"));
            vo.put("subject_id", c.getString("subjectId"));
            vo.put("subject_name", subject == null ? null : subject.getString("name"));
            vo.put("teacher_name", teacher == null ? null : teacher.getString("realName"));
            vos.add(vo);
        }
        JSONObject r = StubServer.page(vos, req);
        JSONObject inner = new JSONObject(true);
        inner.put("classId", me.getString("classId"));
        inner.put("list", r.getJSONObject("object").get("object"));
        r.getJSONObject("object").put("object", inner);
        return r;
    }
}
