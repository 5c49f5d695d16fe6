/*
 * Builds cloud storage download and playback URLs from BaseConfig.YUNPAN_1_TENCENT. The download
 * URLs put the current user's cloud uid and site code into the token parameter.
 */
package com.jalnorio.fzkc.newIncreased.common;

import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.beans.CloudUserInfo;

public class BaseUtil {

    private static String YUNPAN_TENCENTCDN = BaseConfig.YUNPAN_1_TENCENT
            + "/api/downloadbyte?token=";


    public static String getCloudTokenYunPanUrlByPath(String path) {

        // Adds the path after the shared token prefix, exactly as passed, e.g.
        // "...token=u1/s9&isByte=false&path=/a.mp4".
        StringBuffer urlBuffer = new StringBuffer(getYunpanTencentcdn());
        urlBuffer.append("&path=").append(path);
        return urlBuffer.toString();
    }

    public static String getCloudTokenYunPanUrlByMetaId(String meta_id) {

        StringBuffer urlBuffer = new StringBuffer(getYunpanTencentcdn());
        urlBuffer.append("&metaId=").append(meta_id);
        return urlBuffer.toString();
    }



    /**
     * Token is uid/sitecode: uid u1 and sitecode s9 give
     * "...downloadbyte?token=u1/s9&isByte=false". With no cloud info, the token is left empty and
     * the URL reads "token=&isByte=false".
     */
    public static String getYunpanTencentcdn() {
        StringBuffer urlBuffer = new StringBuffer(YUNPAN_TENCENTCDN);
        CloudUserInfo usecloudInfo = MyApplication.getUser_2().getCloudUserInfo();
        if (usecloudInfo != null) {
            urlBuffer.append(usecloudInfo.getUid());
            urlBuffer.append("/");
            urlBuffer.append(usecloudInfo.getSitecode());
        }
        urlBuffer.append("&isByte=false");
        return urlBuffer.toString();
    }

    public static String getYunpan1TencentcdnPlayMp4() {
        // Ends at "userId=" so callers append the user id themselves.
        StringBuffer urlBuffer = new StringBuffer(BaseConfig.YUNPAN_1_TENCENT)
                .append("/api/play/mp4?userId=");

        return urlBuffer.toString();
    }
}
