// Stand-in for Tencent LiteAV (com.tencent.rtmp): the live player's cache settings.
package com.tencent.rtmp;

/** Kept with the player; the stand-in's MediaPlayer manages its own buffering, so the settings have no effect. */
public class TXLivePlayConfig {

    public void setAutoAdjustCacheTime(boolean auto) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }
}
