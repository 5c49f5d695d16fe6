// Stand-in for the Graffiti library (cn.hzw.graffiti): the settings GraffitiActivity is started with.
package cn.hzw.graffiti;

import java.io.Serializable;

/**
 * Passed as the extra "key_graffiti_params". The stand-in uses mPaintSize (stroke width in px)
 * and mIsFullScreen; it has no eraser image or magnifier, so the other fields are only carried.
 */
public class GraffitiParams implements Serializable {

    public String mEraserPath;
    public boolean mEraserImageIsResizeable;
    public float mAmplifierScale;
    public float mPaintSize;
    public boolean mIsFullScreen;
}
