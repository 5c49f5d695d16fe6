// Stand-in for OkHttpFinal (cn.finalteam.okhttpfinal): the callback base; HttpRequest calls it on the main thread.
package cn.finalteam.okhttpfinal;

import okhttp3.Headers;

/**
 * Receives the outcome of one request on the main thread: onStart, then onSuccess or onFailure,
 * then onFinish. Subclasses turn the body text into T.
 */
public abstract class BaseHttpRequestCallback<T> {

    public void onStart() {
    }

    /** Called with the response headers; by default hands the body on to onSuccess(T). */
    protected void onSuccess(Headers headers, T t) {
        onSuccess(t);
    }

    protected void onSuccess(T t) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }

    /** Turns the response body into T; throws if the body is not of that form. */
    abstract T parse(String body) throws Exception;
}
