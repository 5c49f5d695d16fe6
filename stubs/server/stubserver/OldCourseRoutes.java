// Server stand-in routes: the old course page (menu counts, the course by stage, courseware lists, document, link and material content, a pushed course).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * A course has three stages (课前, 课中, 课后: the sections' "stage"), known by "courseId-STAGE". A stage's
 * list holds its sections, each with its points; a point's courseware is that of all its knowledge points.
 * Video and picture-text content come from CourseRoutes.
 */
public class OldCourseRoutes {

    private static final String[] STAGES = {"BEFORE_CLASS", "CENTER_CLASS", "AFTER_CLASS"};
    private static final String[] STAGE_NAMES = {"课前", "课中", "课后"};
    /** Seed kinds -> the waretype the page lists (other kinds keep their own name, which it skips). */
    private static final String[][] WARETYPES = {{"VIDEO", "video"}, {"DOC", "documnet"}, {"LINK", "link"},
            {"TEXT", "image_text"}, {"RESOURCE", "dowload_resource"}};

    public static void register(StubServer s) {
        // the course, when it is given to my class: a list of one MyCourseVO, else none
        s.route("learn/course/query-mycourse-detail", req -> {
            JSONObject c = course(s, req, req.param("uniqueId"));
            JSONArray a = new JSONArray();
            if (c != null) {
                JSONObject subject = s.find("subjects", "uniqueId", c.getString("subjectId"));
                JSONObject teacher = s.find("teachers", "uniqueId", c.getString("teacherId"));
                JSONObject vo = new JSONObject(true);
                vo.put("unique_id", c.getString("uniqueId"));
                vo.put("course_name", c.getString("name"));
                vo.put("subject_id", c.getString("subjectId"));
                vo.put("subject_name", subject == null ? null : subject.getString("name"));
                vo.put("teacher_name", teacher == null ? null : teacher.getString("realName"));
                a.add(vo);
            }
            return StubServer.ok(a);
        });
        s.route("learn/course/queryMyCourseNum", req -> {
            JSONObject c = course(s, req, req.param("courseId"));
            return c == null ? StubServer.fail("课程不存在") : StubServer.ok(counts(s, c, req.user().getString("uniqueId")));
        });
        s.route("learn/course/course-detail", req -> {
            JSONObject c = course(s, req, req.param("courseId"));
            if (c == null) {
                return StubServer.fail("课程不存在");
            }
            JSONArray a = new JSONArray();
            for (int i = 0; i < STAGES.length; i++) {
                JSONObject o = new JSONObject(true);
                o.put("ID", c.getString("uniqueId") + "-" + STAGES[i]);
                o.put("TITLE", STAGE_NAMES[i]);
                a.add(o);
            }
            return StubServer.ok(a);
        });
        // one stage: its sections with their points
        s.route("learn/course/courseware", req -> {
            JSONObject c = course(s, req, req.param("courseId"));
            String item = req.param("itemId", "");
            if (c == null || !item.startsWith(c.getString("uniqueId") + "-")) {
                return StubServer.fail("课程不存在");
            }
            String stage = item.substring(c.getString("uniqueId").length() + 1);
            JSONArray sections = new JSONArray();
            for (Object o : c.getJSONArray("sections")) {
                JSONObject sec = (JSONObject) o;
                if (stage.equals(sec.getString("stage"))) {
                    JSONArray points = new JSONArray();
                    for (Object p : sec.getJSONArray("points")) {
                        points.add(node(((JSONObject) p).getString("uniqueId"), ((JSONObject) p).getString("name"), sec.getString("uniqueId"), 2));
                    }
                    JSONObject row = node(sec.getString("uniqueId"), sec.getString("name"), item, 1);
                    row.put("scormItemList", points);
                    sections.add(row);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("id", item);
            o.put("scormItemList", sections);
            return StubServer.ok(o);
        });
        // one point's courseware
        s.route("learn/course/courseware-res", req -> {
            JSONObject point = point(s, req);
            if (point == null) {
                return StubServer.fail("课程不存在");
            }
            JSONArray a = new JSONArray();
            for (Object k : point.getJSONArray("knows")) {
                for (Object o : ((JSONObject) k).getJSONArray("coursewares")) {
                    a.add(content(s, (JSONObject) o, point.getString("uniqueId")));
                }
            }
            return StubServer.ok(a);
        });
        s.route("learn/course/courseware-content/DOC", req -> {
            JSONObject cw = courseware(s, req, "DOC");
            JSONObject f = cw == null ? null : s.find("files", "uniqueId", cw.getString("fileId"));
            if (f == null) {
                return StubServer.fail("课件不存在");
            }
            JSONObject res = new JSONObject(true);
            res.put("NAME", f.getString("name"));
            res.put("RESOURCE", f.getString("path"));
            JSONObject o = new JSONObject(true);
            o.put("resources", res);
            o.put("metaId", f.getString("uniqueId"));
            // a pdf or word file is read as the pdf; a slide show (ppt) from its own file
            if (!f.getString("name").matches(".*\\.pptx?")) {
                o.put("pdfPath", CdnRoutes.address(s, req.user(), "metaId", f.getString("uniqueId")));
            }
            return StubServer.ok(o);
        });
        s.route("learn/course/courseware-content/LINK", req -> {
            JSONObject cw = courseware(s, req, "LINK");
            if (cw == null) {
                return StubServer.fail("课件不存在");
            }
            JSONObject o = new JSONObject(true);
            o.put("title", cw.getString("name"));
            o.put("launch", s.baseUrl() + cw.getString("url"));
            return StubServer.ok(o);
        });
        // a material item's files
        s.route("learn/course/courseware-content/RESOURCE", req -> {
            JSONObject cw = courseware(s, req, "RESOURCE");
            if (cw == null) {
                return StubServer.fail("课件不存在");
            }
            JSONArray a = new JSONArray();
            for (Object id : cw.getJSONArray("fileIds")) {
                JSONObject f = s.find("files", "uniqueId", id);
                JSONObject o = new JSONObject(true);
                o.put("ID", f.getString("uniqueId"));
                o.put("NAME", f.getString("name"));
                o.put("SIZE", StubServer.bytes(f).length);
                o.put("RESOURCE", "/" + f.getString("path"));
                o.put("meta_id", f.getString("uniqueId"));
                a.add(o);
            }
            return StubServer.ok(a);
        });
    }

    /** The course, when it is given to the logged-in student's class. */
    private static JSONObject course(StubServer s, StubServer.Req req, String id) {
        JSONObject c = s.find("courses", "uniqueId", id);
        return c != null && HomeRoutes.myCourses(s, req.user()).contains(c) ? c : null;
    }

    /** The point (itemId) of the course (courseId) the request names, or null. */
    private static JSONObject point(StubServer s, StubServer.Req req) {
        JSONObject c = course(s, req, req.param("courseId"));
        for (Object sec : c == null ? new JSONArray() : c.getJSONArray("sections")) {
            for (Object p : ((JSONObject) sec).getJSONArray("points")) {
                if (((JSONObject) p).getString("uniqueId").equals(req.param("itemId"))) {
                    return (JSONObject) p;
                }
            }
        }
        return null;
    }

    /** The courseware (itemId) of the kind, in the course (courseId) the request names, or null. */
    private static JSONObject courseware(StubServer s, StubServer.Req req, String kind) {
        JSONObject c = course(s, req, req.param("courseId"));
        for (Object sec : c == null ? new JSONArray() : c.getJSONArray("sections")) {
            for (Object p : ((JSONObject) sec).getJSONArray("points")) {
                for (Object k : ((JSONObject) p).getJSONArray("knows")) {
                    for (Object o : ((JSONObject) k).getJSONArray("coursewares")) {
                        JSONObject cw = (JSONObject) o;
                        if (cw.getString("uniqueId").equals(req.param("itemId")) && kind.equals(cw.getString("kind"))) {
                            return cw;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static JSONObject node(String id, String title, String parentId, int level) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("title", title);
        o.put("thelevel", level);
        o.put("fkParentId", parentId);
        return o;
    }

    /** A courseware as the page's CourseDetailContent: a video or document is titled by its file's name. */
    private static JSONObject content(StubServer s, JSONObject cw, String pointId) {
        String kind = cw.getString("kind");
        JSONObject o = node(cw.getString("uniqueId"), cw.getString("name"), pointId, 3);
        o.put("waretype", kind.toLowerCase());
        for (String[] w : WARETYPES) {
            if (w[0].equals(kind)) {
                o.put("waretype", w[1]);
            }
        }
        JSONObject f = s.find("files", "uniqueId", cw.getString("fileId"));
        if (f != null) {
            if ("VIDEO".equals(kind) || "DOC".equals(kind)) {
                o.put("title", f.getString("name"));
            }
            JSONObject r = new JSONObject(true);
            r.put("size", StubServer.bytes(f).length);
            if (cw.containsKey("duration")) {
                r.put("videoTime", String.format("%02d:%02d", cw.getIntValue("duration") / 60, cw.getIntValue("duration") % 60));
            }
            JSONArray list = new JSONArray();
            list.add(r);
            o.put("resourceList", list);
        }
        return o;
    }

    /** The left menu's counts for me, and the course's mean rating (the four stars doubled). */
    private static JSONObject counts(StubServer s, JSONObject c, String me) {
        String id = c.getString("uniqueId");
        int[] kinds = new int[WARETYPES.length];
        for (Object sec : c.getJSONArray("sections")) {
            for (Object p : ((JSONObject) sec).getJSONArray("points")) {
                for (Object k : ((JSONObject) p).getJSONArray("knows")) {
                    for (Object o : ((JSONObject) k).getJSONArray("coursewares")) {
                        for (int i = 0; i < WARETYPES.length; i++) {
                            if (WARETYPES[i][0].equals(((JSONObject) o).getString("kind"))) {
                                kinds[i]++;
                            }
                        }
                    }
                }
            }
        }
        int homework = 0, tests = 0, mine = 0, open = 0, marked = 0;
        for (JSONObject h : s.select("homework", "courseId", id)) {
            if ("test".equals(h.getString("workType"))) {
                tests++;
            } else {
                homework++;
            }
        }
        for (JSONObject n : s.select("notes", "courseId", id)) {
            mine += me.equals(n.getString("authorId")) ? 1 : 0;
            open += n.getBooleanValue("open") ? 1 : 0;
        }
        for (JSONObject q : s.select("questions", "courseId", id)) {
            marked += q.getJSONArray("markedBy") != null && q.getJSONArray("markedBy").contains(me) ? 1 : 0;
        }
        double stars = 0;
        for (JSONObject r : s.select("ratings", "courseId", id)) {
            stars += r.getIntValue("knowledge") + r.getIntValue("interest") + r.getIntValue("interaction") + r.getIntValue("design");
        }
        int rated = s.select("ratings", "courseId", id).size();
        JSONObject o = new JSONObject(true);
        o.put("score", rated == 0 ? 0 : Math.round(stars * 2 / 4 / rated * 10) / 10.0);
        o.put("videoNum", kinds[0]);
        o.put("docNum", kinds[1]);
        o.put("linkNum", kinds[2]);
        o.put("imageTextNum", kinds[3]);
        o.put("sourceNum", kinds[4]);
        o.put("homeworkNum", homework);
        o.put("testNum", tests);
        o.put("evaluationNum", s.select("spoken", "courseId", id).size());
        o.put("topicNum", s.select("discussions", "courseId", id).size());
        o.put("questionNum", s.select("questions", "courseId", id).size());
        o.put("collectionNum", marked);
        o.put("noteNum", mine);
        o.put("totalNoteNum", open);
        o.put("courseViewCount", c.getIntValue("views"));
        return o;
    }
}
