// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): changes what is shared for one platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
