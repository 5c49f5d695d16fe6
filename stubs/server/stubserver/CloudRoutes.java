// Server stand-in routes: the cloud file API under YUNPAN_URL (upload chain, metadata, range download) and the block upload host.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The upload chain of http/agent/UploadAgent: uploadDoesObject (sig = md5(cloud token + "cloudSalt")),
 * initUploadSignature (token), uploadPartObject on the upload host (the signature init gave), completePartUpload
 * (token header; the body is each block's SHA-1; the file's hash is base64 SHA-1 over them). A completed file
 * becomes a "files" row (uniqueId = metaId, path = cloud path, ownerId), within the owner's cloud "quota";
 * the CDN serves it, /api/range and /api/metadata read it.
 */
public class CloudRoutes {

    static final String Y = "/yunpan/api/";
    static final long HOUR = 3600 * 1000L;

    /** An upload between init and complete. */
    static class Upload {
        String ownerId, objectKey, expires;
        final Map<Integer, byte[]> parts = new TreeMap<>();
    }

    public static void register(StubServer s) {
        String secret = UUID.randomUUID().toString();
        Map<String, Upload> uploads = new ConcurrentHashMap<>();

        // is the object there? NOTFOUND, with the path to upload to (another name when the path holds other content)
        s.route(Y + "upload/uploadDoesObject", req -> {
            JSONObject owner = null;
            for (Object o : s.table("students")) {
                JSONObject cloud = ((JSONObject) o).getJSONObject("cloud");
                if (StubServer.md5(cloud.getString("token") + s.db.getString("cloudSalt")).equals(req.param("sig"))) {
                    owner = (JSONObject) o;
                }
            }
            JSONObject r = new JSONObject(true);
            if (owner == null) {
                r.put("error_code", "INVALID_SIG");
                return r;
            }
            String path = req.param("path", "");
            String hash = req.param("hash", "").trim();
            JSONObject file = s.find("files", "path", path);
            if (file != null && hash.equals(file.getString("hash"))) {
                r.put("path", path);
                r.put("size", file.getLongValue("size"));
                return r;
            }
            String asked = path;
            int dot = asked.lastIndexOf('.') > asked.lastIndexOf('/') ? asked.lastIndexOf('.') : asked.length();
            for (int n = 1; file != null; n++) {
                path = asked.substring(0, dot) + "(" + n + ")" + asked.substring(dot);
                file = s.find("files", "path", path);
            }
            r.put("error_code", "NOTFOUND");
            r.put("path", path);
            return r;
        });
        s.route(Y + "upload/initUploadSignature", req -> {
            JSONObject owner = byToken(s, req.param("token"));
            JSONObject r = new JSONObject(true);
            if (owner == null) {
                r.put("code", "INVALID_TOKEN");
                return r;
            }
            s.listenOnUploadHost();
            Upload u = new Upload();
            u.ownerId = owner.getString("uniqueId");
            String uploadId = s.newId("up");
            u.objectKey = "obj/" + uploadId;
            u.expires = String.valueOf(StubServer.realMillis() + HOUR);
            uploads.put(uploadId, u);
            JSONObject data = new JSONObject(true);
            data.put("signature", sign(secret, uploadId, u));
            data.put("expires", u.expires);
            data.put("uploadId", uploadId);
            data.put("objectKey", u.objectKey);
            r.put("data", data);
            return r;
        });
        // one block: the body is partSize bytes
        s.route("/api/upload/uploadPartObject", req -> {
            Upload u = signed(secret, uploads, req);
            if (u == null) {
                return answer(403, "SIGNATURE_INVALID");
            }
            if (req.body.length != req.intParam("partSize", -1)) {
                return answer(400, "PART_SIZE_MISMATCH");
            }
            u.parts.put(req.intParam("partIndex", -1), req.body);
            return answer(200, "OK");
        });
        // joins the blocks, checks them against the hashes, keeps the file
        s.route(Y + "upload/completePartUpload", req -> {
            JSONObject owner = byToken(s, req.header("token"));
            Upload u = signed(secret, uploads, req);
            if (owner == null || u == null || !u.ownerId.equals(owner.getString("uniqueId"))) {
                return answer(403, "SIGNATURE_INVALID");
            }
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            int i = 0;
            for (Map.Entry<Integer, byte[]> p : u.parts.entrySet()) {
                byte[] listed = Arrays.copyOfRange(req.body, i * 20, Math.min(req.body.length, i * 20 + 20));
                if (p.getKey() != i++ || !Arrays.equals(listed, sha1.digest(p.getValue()))) {
                    return answer(400, "PART_MISMATCH");
                }
                all.write(p.getValue());
            }
            String hash = Base64.getEncoder().encodeToString(sha1.digest(req.body));
            byte[] bytes = all.toByteArray();
            if (req.body.length != i * 20 || !hash.equals(req.param("hash", "").trim()) || bytes.length != req.intParam("size", -1)) {
                return answer(400, "HASH_MISMATCH");
            }
            long used = 0;
            for (JSONObject f : s.select("files", "ownerId", u.ownerId)) {
                used += f.getLongValue("size");
            }
            if (used + bytes.length > owner.getJSONObject("cloud").getLongValue("quota")) {
                return answer(403, "QUOTA_EXCEEDED");
            }
            uploads.values().remove(u);
            String path = req.param("path");
            JSONObject file = new JSONObject(true);
            file.put("uniqueId", s.newId("meta"));
            file.put("path", path);
            file.put("name", path.substring(path.lastIndexOf('/') + 1));
            file.put("ownerId", u.ownerId);
            file.put("hash", hash);
            file.put("size", bytes.length);
            file.put("blocks", u.parts.size());
            file.put("modified", StubServer.realMillis());
            file.put("base64", Base64.getEncoder().encodeToString(bytes));
            s.table("files").remove(s.find("files", "path", path));
            s.table("files").add(file);
            JSONObject data = new JSONObject(true);
            data.put("fileId", file.getString("uniqueId"));
            data.put("metaId", file.getString("uniqueId"));
            data.put("path", path);
            data.put("presecupload", false);
            JSONObject r = new JSONObject(true);
            r.put("code", "OK");
            r.put("data", data);
            return r;
        });
        // a folder's files and sub-folders
        s.route(Y + "metadata", req -> {
            String dir = req.param("path", "").replaceAll("^/+|/+$", "");
            Map<String, JSONObject> items = new TreeMap<>();
            for (Object o : s.table("files")) {
                JSONObject f = (JSONObject) o;
                String p = f.getString("path");
                if (!p.startsWith(dir.isEmpty() ? "" : dir + "/")) {
                    continue;
                }
                String rest = p.substring(dir.isEmpty() ? 0 : dir.length() + 1);
                boolean isDir = rest.contains("/");
                String name = isDir ? rest.substring(0, rest.indexOf('/')) : rest;
                JSONObject item = new JSONObject(true);
                item.put("path", (dir.isEmpty() ? "" : dir + "/") + name);
                item.put("displayName", name);
                item.put("is_dir", isDir);
                item.put("size", isDir ? 0 : f.getLongValue("size"));
                item.put("modified", f.getLongValue("modified"));
                item.put("file_id", isDir ? null : f.getString("uniqueId"));
                items.put(name, item);
            }
            JSONObject r = new JSONObject(true);
            r.put("path", dir);
            r.put("is_dir", "true");
            r.put("contents", new JSONArray(new java.util.ArrayList<Object>(items.values())));
            return r;
        });
        // a file by dirname/basename, from the "Range: bytes=N-" offset
        s.route(Y + "range", req -> {
            String dir = req.param("dirname", "");
            JSONObject f = s.find("files", "path", (dir.isEmpty() ? "" : dir + "/") + req.param("basename", ""));
            if (f == null) {
                return null;
            }
            byte[] bytes = StubServer.bytes(f);
            String range = req.header("Range");
            // As on the CDN route, only "bytes=N-" is read. Here, though, an offset at or past the
            // end gives 206 with no bytes, where HTTP range rules call for 416. "bytes=0-" gives
            // 200 with the whole file.
            int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
            return new StubServer.Body(from > 0 ? 206 : 200, "application/octet-stream",
                    Arrays.copyOfRange(bytes, Math.min(from, bytes.length), bytes.length));
        });
    }

    static JSONObject byToken(StubServer s, String token) {
        for (Object o : s.table("students")) {
            JSONObject cloud = ((JSONObject) o).getJSONObject("cloud");
            if (token != null && token.equals(cloud.getString("token"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static String sign(String secret, String uploadId, Upload u) {
        return StubServer.md5(uploadId + "\n" + u.objectKey + "\n" + u.expires + "\n" + secret);
    }

    /** The upload the request's signature is good for (and not expired), or null. */
    static Upload signed(String secret, Map<String, Upload> uploads, StubServer.Req req) {
        Upload u = uploads.get(req.param("uploadId", ""));
        if (u == null || !u.objectKey.equals(req.param("objectKey")) || !u.expires.equals(req.param("expires"))
                || !sign(secret, req.param("uploadId"), u).equals(req.param("signature"))
                || Long.parseLong(u.expires) < StubServer.realMillis()) {
            return null;
        }
        return u;
    }

    static StubServer.Body answer(int status, String code) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        return new StubServer.Body(status, "application/json;charset=UTF-8", r.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
