// Stand-in for OkHttpFinal (cn.finalteam.okhttpfinal): a callback that receives the body as a fastjson JSONObject.
package cn.finalteam.okhttpfinal;

import com.alibaba.fastjson.JSONObject;

public class JsonHttpRequestCallback extends BaseHttpRequestCallback<JSONObject> {

    @Override
    JSONObject parse(String body) throws Exception {
        JSONObject json = JSONObject.parseObject(body);
        if (json == null) {
            throw new Exception("empty body");
        }
        return json;
    }
}
