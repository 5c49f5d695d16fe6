// Server stand-in routes: feedback, and the app update (upgrade.ini and the package it names).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SettingsRoutes {

    static final String UPGRADE_DIR = "/flipclassMobile/student/";

    public static void register(StubServer s) {
        s.route("feedback/checkFeedback", req -> {
            req.user();
            return StubServer.ok(null);
        });
        s.route("feedback/addFeedback", req -> {
            JSONObject user = req.user();
            // the app URL-encodes the text before sending it as a form field
            String answer = URLDecoder.decode(req.param("answer", ""), "UTF-8").trim();
            if (answer.isEmpty()) {
                return StubServer.fail("反馈意见不能为空");
            }
            JSONObject row = new JSONObject(true);
            row.put("uniqueId", s.newId("fb"));
            row.put("userId", user.getString("uniqueId"));
            row.put("answer", answer);
            row.put("version", req.param("version"));
            row.put("createTime", StubServer.now());
            s.table("feedback").add(row);
            return StubServer.ok(row.getString("uniqueId"));
        });
        // the newest version as Java properties, read by SettingActivity.updateVersion
        s.route(UPGRADE_DIR + "upgrade.ini", req -> {
            JSONObject u = s.db.getJSONObject("upgrade");
            return "app.version.name=" + u.getString("versionName") + "\n"
                    + "app.version.code=" + u.getString("versionCode") + "\n"
                    + "app.file.name=" + u.getString("fileName") + "\n";
        });
        // the package upgrade.ini names
        s.route(UPGRADE_DIR + "*", req -> {
            JSONObject u = s.db.getJSONObject("upgrade");
            return req.tail.equals(u.getString("fileName")) ? apk(u) : null;
        });
    }

    /** The package file: a small zip naming the version (not a signed Android package). */
    static byte[] apk(JSONObject u) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("version.txt");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("com.jalnorio.fzkc " + u.getString("versionName") + " (" + u.getString("versionCode") + ")\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
