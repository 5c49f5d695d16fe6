// Server stand-in routes: the resources teachers shared with a student's class, with the student's own remark, message, stars and collection.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * State: "shares" rows (resourceId, teacherId, classId, fileId, name, type 0 video / 1 picture / 2 document,
 * downloads, createTime) and per student "byStudent": {uniqueId: {mark, message, remark, collection}}.
 */
public class ShareRoutes {

    public static void register(StubServer s) {
        s.route("course/queryStudentResourceShareByStudentId", req -> list(s, req));
        s.route("course/addResourceShareMark", req -> write(s, req, "mark", req.param("mark", "")));
        s.route("course/addResourceShareMessage", req -> write(s, req, "message", req.param("message", "")));
        s.route("course/addResourceShareRemark", req -> {
            int stars = req.intParam("remark", 0);
            if (stars < 1 || stars > 5) {
                req.user();
                return StubServer.fail("请选择评分");
            }
            return write(s, req, "remark", stars);
        });
        s.route("course/addResourceShareCollection", req -> {
            String c = req.param("collection");
            if (!"0".equals(c) && !"1".equals(c)) {
                req.user();
                return StubServer.fail("参数错误");
            }
            return write(s, req, "collection", Integer.valueOf(c));
        });
        s.route("course/updateResourceCount", req -> {
            JSONObject student = req.user();
            int n = 0;
            for (JSONObject share : s.select("shares", "resourceId", req.param("teacherResourceId"))) {
                if (student.getString("classId").equals(share.getString("classId"))) {
                    share.put("downloads", share.getIntValue("downloads") + 1);
                    n++;
                }
            }
            return n == 0 ? StubServer.fail("资源不存在") : StubServer.ok(null);
        });
    }

    /** The shares of the student's class, newest first, as the app's CourseBean reads them; collection=0|1 filters. */
    static Object list(StubServer s, StubServer.Req req) throws Exception {
        JSONObject student = req.user();
        String collection = req.param("collection", "");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject share : s.select("shares", "classId", student.getString("classId"))) {
            JSONObject mine = mine(share, student);
            if (!collection.isEmpty() && !collection.equals(String.valueOf(mine.getIntValue("collection")))) {
                continue;
            }
            JSONObject file = s.find("files", "uniqueId", share.getString("fileId"));
            JSONObject teacher = s.find("teachers", "uniqueId", share.getString("teacherId"));
            JSONObject row = new JSONObject(true);
            row.put("uniqueId", share.getString("uniqueId"));
            row.put("teacherResourceId", share.getString("resourceId"));
            row.put("metaId", share.getString("fileId"));
            row.put("name", share.getString("name"));
            row.put("type", share.getIntValue("type"));
            row.put("size", String.valueOf(file == null ? 0 : StubServer.bytes(file).length));
            row.put("teacherName", teacher == null ? "" : teacher.getString("realName"));
            // the app shows it through DataUtils.getTemplateTime: epoch milliseconds as text
            row.put("createTime", String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(share.getString("createTime")).getTime()));
            row.put("collection", mine.getIntValue("collection"));
            row.put("mark", mine.getString("mark"));
            row.put("message", mine.getString("message"));
            row.put("remark", mine.getDoubleValue("remark"));
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return StubServer.page(rows, req);
    }

    /** Sets one of the student's own fields of a share of their class; an empty text removes it; stars are given once. */
    static Object write(StubServer s, StubServer.Req req, String field, Object value) {
        JSONObject student = req.user();
        JSONObject share = s.find("shares", "uniqueId", req.param("uniqueId"));
        if (share == null || !student.getString("classId").equals(share.getString("classId"))) {
            return StubServer.fail("资源不存在");
        }
        JSONObject mine = mine(share, student);
        if ("remark".equals(field) && mine.getIntValue("remark") > 0) {
            return StubServer.fail("已经评过分了");
        }
        if ("".equals(value)) {
            mine.remove(field);
        } else {
            mine.put(field, value);
        }
        return StubServer.ok(null);
    }

    private static JSONObject mine(JSONObject share, JSONObject student) {
        JSONObject by = share.getJSONObject("byStudent");
        if (by == null) {
            by = new JSONObject(true);
            share.put("byStudent", by);
        }
        JSONObject mine = by.getJSONObject(student.getString("uniqueId"));
        if (mine == null) {
            mine = new JSONObject(true);
            by.put(student.getString("uniqueId"), mine);
        }
        return mine;
    }
}
