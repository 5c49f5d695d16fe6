// Server stand-in routes: the file CDN (YUNPAN_1_TENCENT /api/downloadbyte), serving the state's files by metaId or path.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * GET {@code /cdn/api/downloadbyte?token=<uid>/<sitecode>&isByte=false&metaId=<files.uniqueId>|&path=<files.path>}:
 * the bytes of a "files" row (see {@link StubServer#bytes}); a "Range: bytes=N-" request gets the rest from N
 * (206). The token must be a student's cloud uid/sitecode. State "cdnRate" (bytes a second) makes the link slow.
 */
public class CdnRoutes {

    public static void register(StubServer s) {
        s.route("/cdn/api/downloadbyte", req -> download(s, req));
    }

    /** The address of a file on the CDN, by "metaId" or "path", with the student's cloud token. */
    static String address(StubServer s, JSONObject student, String by, String value) {
        JSONObject cloud = student.getJSONObject("cloud");
        try {
            return s.baseUrl() + "/cdn/api/downloadbyte?token=" + cloud.getString("uid") + "/" + cloud.getString("sitecode")
                    + "&isByte=false&" + by + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object download(StubServer s, StubServer.Req req) {
        if (!cloudUser(s, req.param("token", ""))) {
            return new StubServer.Body(403, "text/plain;charset=UTF-8", "token 无效".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject file = req.param("metaId") != null ? s.find("files", "uniqueId", req.param("metaId"))
                : s.find("files", "path", req.param("path"));
        if (file == null) {
            return null;
        }
        byte[] bytes = StubServer.bytes(file);
        int status = 200;
        String range = req.header("Range");
        // Only the open-ended form "bytes=N-" is read here. A closed range such as "bytes=0-99", a
        // suffix range or a list of ranges gets the whole file with status 200, which HTTP permits
        // because a server may ignore a Range header.
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= bytes.length) {
                return new StubServer.Body(416, "text/plain;charset=UTF-8", new byte[0]);
            }
            bytes = Arrays.copyOfRange(bytes, from, bytes.length);
            status = 206;
        }
        StubServer.Body body = new StubServer.Body(status, "application/octet-stream", bytes);
        body.rate = s.db.getIntValue("cdnRate");
        return body;
    }

    private static boolean cloudUser(StubServer s, String token) {
        for (Object o : s.table("students")) {
            JSONObject cloud = ((JSONObject) o).getJSONObject("cloud");
            if (cloud != null && token.equals(cloud.getString("uid") + "/" + cloud.getString("sitecode"))) {
                return true;
            }
        }
        return false;
    }
}
