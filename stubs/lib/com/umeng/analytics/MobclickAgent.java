// Stand-in for Umeng analytics (com.umeng.analytics): usage statistics; no analytics service is reached, the event is only logged.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

    /** The user signed out: later events are no longer counted for them. */
    public static void onProfileSignOff() {
        Log.i("MobclickAgent", "profile sign-off");
    }
}
