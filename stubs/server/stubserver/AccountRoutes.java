// Server stand-in routes: log in, log out, the school list.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AccountRoutes {

    public static void register(StubServer s) {
        s.route("sys/login", req -> login(s, req));
        s.route("sys/logout", req -> {
            req.user();
            s.tokens.remove(req.token());
            return StubServer.ok(null);
        });
        s.route("sys/getAllSchoolInfo", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : s.table("schools")) {
                JSONObject school = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("uniqueId", school.getString("uniqueId"));
                row.put("schoolName", school.getString("schoolName"));
                rows.add(row);
            }
            return StubServer.page(rows, req);
        });
    }

    /** Checks user name and password (and the school, when one is sent); answers the user with a new token. */
    static Object login(StubServer s, StubServer.Req req) {
        String userName = req.param("userName");
        String password = req.param("password");
        String schoolId = req.param("schoolId");
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            return StubServer.fail("用户名和密码不能为空");
        }
        JSONObject student = s.find("students", "userName", userName);
        if (student == null || !password.equals(student.getString("password"))) {
            return StubServer.fail("用户名或密码错误");
        }
        if (schoolId != null && !schoolId.isEmpty() && !schoolId.equals(student.getString("schoolId"))) {
            return StubServer.fail("该账号不属于所选学校");
        }
        return StubServer.envelope(true, "登录成功", userInfo(student, s.issueToken(student.getString("uniqueId"))));
    }

    /** The logged-in user as the app's UserInfo reads it. */
    static JSONObject userInfo(JSONObject student, String token) {
        JSONObject cloud = student.getJSONObject("cloud");
        JSONObject u = new JSONObject(true);
        u.put("loginToken", token);
        u.put("uniqueId", student.getString("uniqueId"));
        u.put("userName", student.getString("userName"));
        u.put("realName", student.getString("realName"));
        u.put("photoUrl", student.getString("photo"));
        u.put("cloudAccountToken", cloud.getString("token"));
        JSONObject cloudUser = new JSONObject(true);
        cloudUser.put("uid", cloud.getString("uid"));
        cloudUser.put("sitecode", cloud.getString("sitecode"));
        u.put("cloudUserInfo", cloudUser);
        JSONObject st = new JSONObject(true);
        st.put("uniqueId", student.getString("studentId"));
        st.put("classId", student.getString("classId"));
        u.put("student", st);
        return u;
    }
}
