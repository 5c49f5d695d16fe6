// Stand-in for Tencent LiteAV (com.tencent.rtmp): what a live player reports.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    /** event: 2003 first frame shown, 2004 playing, 2006 ended, -2301 cannot play; bundle "EVT_MSG". */
    void onPlayEvent(int event, Bundle bundle);

    void onNetStatus(Bundle bundle);
}
