// Stand-in for OkHttpFinal (cn.finalteam.okhttpfinal): a callback that receives the body as text.
package cn.finalteam.okhttpfinal;

public class StringHttpRequestCallback extends BaseHttpRequestCallback<String> {

    @Override
    String parse(String body) {
        return body;
    }
}
