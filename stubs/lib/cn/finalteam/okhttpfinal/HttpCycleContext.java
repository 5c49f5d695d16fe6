// Stand-in for OkHttpFinal (cn.finalteam.okhttpfinal): the owner of requests (a screen) that RequestParams is made with.
package cn.finalteam.okhttpfinal;

/**
 * Marks the screen a request belongs to. Requests are not tied to the screen's life here, so it
 * has no members.
 */
public interface HttpCycleContext {
}
