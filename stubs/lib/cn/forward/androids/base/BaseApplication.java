// Stand-in for the Androids library's BaseApplication (cn.forward.androids.base): a toast from anywhere, through the running Application.
package cn.forward.androids.base;

import android.app.Application;
import android.widget.Toast;

public class BaseApplication {

    private static Application application;

    /** Shows msg briefly, using the running Application (found through ActivityThread). */
    public static void showToast(String msg) {
        Application app = getApplication();
        if (app != null) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private static synchronized Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return application;
    }
}
