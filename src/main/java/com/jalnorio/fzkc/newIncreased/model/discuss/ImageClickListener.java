/*
 * Opens ImageShower for an image in a discussion detail. The image URL is built from metaId when
 * one is given, with type "1". Otherwise it is built from path, with type "2". The fragment's
 * activity serves as both the intent context and the launcher.
 */
package com.jalnorio.fzkc.newIncreased.model.discuss;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;

class ImageClickListener implements View.OnClickListener {
    final DiscussionDetailFragment fragment;
    final String metaId;
    final String path;

    ImageClickListener(DiscussionDetailFragment fragment, String metaId, String path) {
        this.fragment = fragment;
        this.metaId = metaId;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.activity, ImageShower.class);
        // A null or empty metaId falls back to the path-based URL.
        if (null != metaId && !TextUtils.isEmpty(metaId)) {
            intent.putExtra("url", BaseUtil.getCloudTokenYunPanUrlByMetaId(metaId));
            intent.putExtra("type", "1");
        } else {
            intent.putExtra("url", BaseUtil.getCloudTokenYunPanUrlByPath(path));
            intent.putExtra("type", "2");
        }
        fragment.activity.startActivity(intent);
    }
}
