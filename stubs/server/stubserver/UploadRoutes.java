// Server stand-in routes: homework/uploadYun (pictures) and homework/uploadYuYin (voice), kept in "files" for the CDN.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.UUID;

/**
 * A multipart upload (field "file", by UploadUtil) becomes a "files" row (uniqueId = metaId, path, name,
 * base64, ownerId) that CdnRoutes serves again by metaId or path. Answers: uploadYun {"path","rtPath","metaId"}
 * (both paths are the cloud path), uploadYuYin {"path","domain","metaId"}.
 */
public class UploadRoutes {

    public static void register(StubServer s) {
        s.route("homework/uploadYun", req -> {
            JSONObject f = store(s, req);
            if (f == null) {
                return StubServer.fail("没有上传文件");
            }
            JSONObject r = new JSONObject(true);
            r.put("path", f.getString("path"));
            r.put("rtPath", f.getString("path"));
            r.put("metaId", f.getString("uniqueId"));
            return r;
        });
        s.route("homework/uploadYuYin", req -> {
            JSONObject f = store(s, req);
            if (f == null) {
                return StubServer.fail("没有上传文件");
            }
            JSONObject r = new JSONObject(true);
            r.put("path", f.getString("path"));
            r.put("domain", "http://" + req.header("Host") + "/cdn");
            r.put("metaId", f.getString("uniqueId"));
            return r;
        });
    }

    /** Keeps the request's file under the uploader's cloud folder; null when it carries none. */
    static JSONObject store(StubServer s, StubServer.Req req) {
        JSONObject me = req.user();
        StubServer.Upload u = req.file("file");
        if (u == null || u.bytes.length == 0) {
            return null;
        }
        String metaId = UUID.randomUUID().toString();
        String name = u.filename == null ? metaId : u.filename;
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
        JSONObject f = new JSONObject(true);
        f.put("uniqueId", metaId);
        f.put("path", "upload/" + me.getJSONObject("cloud").getString("uid") + "/" + metaId + ext);
        f.put("name", name);
        f.put("ownerId", me.getString("uniqueId"));
        f.put("base64", Base64.getEncoder().encodeToString(u.bytes));
        s.table("files").add(f);
        return f;
    }
}
