// Server stand-in routes: live class (roster, buzz-in, rewards, polls) and the teacher's control call that sends class messages over the link.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class link messages carry "msgType" 1002, "classStatus" and the class's "room". The teacher's control call
 * {@code /live/control/<action>?classId=..} (or {@link #teacher}) sends them to the class's linked students:
 * begin 1, end 2, push 3 (courseId, pageId, contentId, resourceId), lock 4, unlock 5, play 6 (contentId = stream
 * URL, courseId, resourceId), stop 7, race 8 (count: how many may buzz in), result 9 (raceInfo: who buzzed in,
 * fastest first), presence 10 (username, online). State: "live" (per class: inClass, race, presence).
 */
public class LiveRoutes {

    private static final Map<String, Integer> STATUS = new LinkedHashMap<>();

    static {
        String[] names = {"begin", "end", "push", "lock", "unlock", "play", "stop", "race", "result", "presence"};
        for (int i = 0; i < names.length; i++) {
            STATUS.put(names[i], i + 1);
        }
    }

    public static void register(StubServer s) {
        s.route("/live/control/*", req -> teacher(s, req.tail, req.params));
        // the class's students with online = linked (or as the last presence message said)
        s.route("/websocket/room/member/show", req -> {
            JSONObject c = s.find("classes", "classUuid", req.param("classUuid"));
            JSONArray members = new JSONArray();
            if (c != null) {
                JSONObject presence = live(s, c.getString("uniqueId")).getJSONObject("presence");
                for (JSONObject st : s.select("students", "classId", c.getString("uniqueId"))) {
                    String u = st.getString("uniqueId");
                    JSONObject m = new JSONObject(true);
                    m.put("username", u);
                    m.put("name", st.getString("realName"));
                    m.put("online", presence.containsKey(u) ? presence.getBooleanValue(u) : s.isLinked(u));
                    members.add(m);
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("members", members);
            return r;
        });
        s.route("/websocket/app/race/join", req -> join(s, req.param("senderUsername")));
        s.route("teacher/student/reward/num/show", req -> rewards(s, req));
        s.route("student/voteInteractionStudent/queryVoteInteraction", req -> {
            JSONObject me = req.user();
            boolean history = "1".equals(req.param("ext1"));
            List<JSONObject> votes = s.select("votes", "classId", req.param("schoolClassId"));
            votes.sort(Comparator.comparing((JSONObject v) -> v.getString("createTime")).reversed());
            JSONArray rows = new JSONArray();
            for (JSONObject v : votes) {
                if (history != "ongoing".equals(v.getString("status"))) {
                    rows.add(voteRow(s, v, me, false));
                }
            }
            return StubServer.ok(rows);
        });
        s.route("student/voteInteractionStudent/queryVoteSubjectOptionSet", req -> subject(s, req, false));
        s.route("student/voteInteractionStudent/queryVoteSubjectDetail", req -> subject(s, req, true));
        s.route("student/voteInteractionStudent/voteSubject", req -> vote(s, req));
    }

    // ---------------------------------------------------------------- the teacher's side

    /** Sends the action's message to the class's linked students; answers how many got it. */
    public static JSONObject teacher(StubServer s, String action, Map<String, String> p) {
        Integer status = STATUS.get(action);
        if (status == null) {
            throw new IllegalArgumentException("no such control: " + action);
        }
        String classId = p.containsKey("classId") ? p.get("classId") : ((JSONObject) s.table("classes").get(0)).getString("uniqueId");
        JSONObject live = live(s, classId);
        JSONObject msg = new JSONObject(true);
        msg.put("msgType", 1002);
        msg.put("classStatus", status);
        msg.put("room", s.room(classId));
        switch (action) {
            case "begin":
            case "end":
                live.put("inClass", "begin".equals(action));
                break;
            case "race":
                JSONObject race = new JSONObject(true);
                race.put("start", StubServer.realMillis());
                race.put("count", Integer.parseInt(p.containsKey("count") ? p.get("count") : "1"));
                race.put("students", new JSONArray());
                live.put("race", race);
                break;
            case "result":
                JSONObject info = new JSONObject(true);
                JSONObject ended = live.getJSONObject("race");
                info.put("students", ended == null ? new JSONArray() : ended.getJSONArray("students"));
                msg.put("raceInfo", info);
                live.remove("race");
                break;
            case "presence":
                JSONObject st = s.find("students", "uniqueId", p.get("username"));
                boolean online = Boolean.parseBoolean(p.get("online"));
                live.getJSONObject("presence").put(p.get("username"), online);
                msg.put("username", p.get("username"));
                msg.put("name", st.getString("realName"));
                msg.put("online", online);
                break;
            default:
                for (String k : new String[]{"courseId", "pageId", "contentId", "resourceId"}) {
                    if (p.containsKey(k)) {
                        msg.put(k, p.get(k));
                    }
                }
        }
        int sent = 0;
        for (JSONObject student : s.select("students", "classId", classId)) {
            if (s.send(student.getString("uniqueId"), msg.toJSONString())) {
                sent++;
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("sent", sent);
        return r;
    }

    /** The same with the fields as pairs: teacher(s, "push", "courseId", "crs-1", "pageId", "2"). */
    public static JSONObject teacher(StubServer s, String action, String... pairs) {
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            p.put(pairs[i], pairs[i + 1]);
        }
        synchronized (s) {
            return teacher(s, action, p);
        }
    }

    static JSONObject live(StubServer s, String classId) {
        JSONObject all = s.db.getJSONObject("live");
        if (all == null) {
            all = new JSONObject(true);
            s.db.put("live", all);
        }
        JSONObject live = all.getJSONObject(classId);
        if (live == null) {
            live = new JSONObject(true);
            live.put("inClass", false);
            live.put("presence", new JSONObject(true));
            all.put(classId, live);
        }
        return live;
    }

    // ---------------------------------------------------------------- buzz-in

    /** In while a race is on, once a student, up to the race's count; the time taken is kept. */
    public static JSONObject join(StubServer s, String username) {
        JSONObject st = s.find("students", "uniqueId", username);
        JSONObject r = new JSONObject(true);
        JSONObject race = st == null ? null : live(s, st.getString("classId")).getJSONObject("race");
        if (race == null) {
            r.put("code", 404);
            r.put("message", "抢答未开始");
            return r;
        }
        JSONArray in = race.getJSONArray("students");
        for (Object o : in) {
            if (username.equals(((JSONObject) o).getString("username"))) {
                r.put("code", 409);
                r.put("message", "你已经抢答过了");
                return r;
            }
        }
        if (in.size() >= race.getIntValue("count")) {
            r.put("code", 410);
            r.put("message", "抢答名额已满");
            return r;
        }
        JSONObject racer = new JSONObject(true);
        racer.put("username", username);
        racer.put("name", st.getString("realName"));
        racer.put("timeConsuming", StubServer.realMillis() - race.getLongValue("start"));
        in.add(racer);
        r.put("code", 200);
        r.put("message", "抢答成功");
        return r;
    }

    // ---------------------------------------------------------------- rewards

    /** My stars today and in all, and the class's students by their stars (most first). */
    static JSONObject rewards(StubServer s, StubServer.Req req) {
        req.user();
        JSONObject c = s.find("classes", "classUuid", req.param("classId"));
        if (c == null) {
            c = s.find("classes", "uniqueId", req.param("classId"));
        }
        if (c == null) {
            return StubServer.fail("班级不存在");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String me = req.param("userId");
        int mine = 0, mineToday = 0;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject st : s.select("students", "classId", c.getString("uniqueId"))) {
            int stars = 0;
            for (JSONObject r : s.select("rewards", "studentId", st.getString("uniqueId"))) {
                if (c.getString("uniqueId").equals(r.getString("classId"))) {
                    stars += r.getIntValue("stars");
                    if (st.getString("uniqueId").equals(me) && today.equals(r.getString("date"))) {
                        mineToday += r.getIntValue("stars");
                    }
                }
            }
            if (st.getString("uniqueId").equals(me)) {
                mine = stars;
            }
            rows.add(reward(stars, st));
        }
        rows.sort(Comparator.comparing((JSONObject r) -> r.getIntValue("rewardNum")).reversed());
        JSONObject student = s.find("students", "uniqueId", me);
        JSONObject o = new JSONObject(true);
        o.put("totalReward", reward(mine, student));
        o.put("todayReward", reward(mineToday, student));
        o.put("classRewards", rows);
        return StubServer.ok(o);
    }

    private static JSONObject reward(int stars, JSONObject student) {
        JSONObject r = new JSONObject(true);
        r.put("rewardNum", stars);
        if (student != null) {
            JSONObject u = new JSONObject(true);
            u.put("uniqueId", student.getString("uniqueId"));
            u.put("realName", student.getString("realName"));
            r.put("user", u);
        }
        return r;
    }

    // ---------------------------------------------------------------- polls

    /** A poll as the lists show it; with the subject's fields (options, counts) when subject is true. */
    private static JSONObject voteRow(StubServer s, JSONObject v, JSONObject me, boolean detail) {
        JSONObject ballot = ballot(v, me.getString("uniqueId"));
        JSONObject teacher = s.find("teachers", "uniqueId", v.getString("teacherId"));
        JSONObject row = new JSONObject(true);
        row.put("uniqueId", v.getString("uniqueId"));
        row.put("schoolClassId", v.getString("classId"));
        row.put("interactionName", v.getString("title"));
        row.put("creatorName", teacher == null ? "" : teacher.getString("realName"));
        row.put("voteStatus", "ongoing".equals(v.getString("status")) ? "进行中" : "已结束");
        row.put("ifChoose", ballot == null ? 0 : 1);
        if (!detail) {
            row.put("releaseTime", v.getString("createTime").substring(0, 16));
            row.put("deadlineTime", v.getString("deadline").substring(0, 16));
            return row;
        }
        row.put("releaseTime", String.valueOf(millis(v.getString("createTime"))));
        row.put("deadlineTime", String.valueOf(millis(v.getString("deadline"))));
        row.put("subjectId", v.getString("uniqueId") + "-s1");
        row.put("subjectName", v.getString("title"));
        row.put("subjectType", v.getBooleanValue("multiple") ? 2 : 1);
        if (v.containsKey("imageFileId")) {
            row.put("ext1", v.getString("imageFileId"));
        }
        int voters = v.getJSONArray("ballots").size();
        JSONArray options = new JSONArray();
        for (Object o : v.getJSONArray("options")) {
            JSONObject opt = (JSONObject) o;
            int n = 0;
            for (Object b : v.getJSONArray("ballots")) {
                if (((JSONObject) b).getJSONArray("optionIds").contains(opt.getString("uniqueId"))) {
                    n++;
                }
            }
            JSONObject set = new JSONObject(true);
            set.put("uniqueId", opt.getString("uniqueId"));
            set.put("subjectId", row.getString("subjectId"));
            set.put("code", opt.getString("key"));
            set.put("description", opt.getString("content"));
            set.put("selectNum", n);
            set.put("selectPercent", (voters == 0 ? "0" : BigDecimal.valueOf(n * 100.0 / voters)
                    .setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()) + "%");
            set.put("ifselect", ballot != null && ballot.getJSONArray("optionIds").contains(opt.getString("uniqueId")) ? 1 : 0);
            options.add(set);
        }
        row.put("subOptionSet", options);
        return row;
    }

    private static Object subject(StubServer s, StubServer.Req req, boolean detail) {
        JSONObject me = req.user();
        JSONObject v = s.find("votes", "uniqueId", req.param("interactionId"));
        JSONArray rows = new JSONArray();
        if (v != null) {
            rows.add(voteRow(s, v, me, true));
        }
        return StubServer.ok(rows);
    }

    /** One ballot per student while the poll runs; one option for a single-choice poll. */
    private static Object vote(StubServer s, StubServer.Req req) {
        JSONObject me = req.user();
        JSONArray picks = JSON.parseArray(req.param("voteSubjectSubmitjson", "[]"));
        JSONObject v = picks.isEmpty() ? null : s.find("votes", "uniqueId", picks.getJSONObject(0).getString("interactionId"));
        if (v == null) {
            return StubServer.fail("投票不存在");
        }
        if (!"ongoing".equals(v.getString("status"))) {
            return StubServer.fail("投票已结束");
        }
        if (ballot(v, me.getString("uniqueId")) != null) {
            return StubServer.fail("您已经投过票");
        }
        Set<String> ids = new HashSet<>();
        for (Object o : v.getJSONArray("options")) {
            ids.add(((JSONObject) o).getString("uniqueId"));
        }
        JSONArray chosen = new JSONArray();
        for (int i = 0; i < picks.size(); i++) {
            String id = picks.getJSONObject(i).getString("subjectOptionSetId");
            if (!ids.contains(id) || chosen.contains(id)) {
                return StubServer.fail("选项无效");
            }
            chosen.add(id);
        }
        if (!v.getBooleanValue("multiple") && chosen.size() > 1) {
            return StubServer.fail("单选题只能选一项");
        }
        JSONObject ballot = new JSONObject(true);
        ballot.put("studentId", me.getString("uniqueId"));
        ballot.put("optionIds", chosen);
        v.getJSONArray("ballots").add(ballot);
        return StubServer.ok(null);
    }

    private static JSONObject ballot(JSONObject v, String studentId) {
        for (Object o : v.getJSONArray("ballots")) {
            if (studentId.equals(((JSONObject) o).getString("studentId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException(time, e);
        }
    }
}
