/*
 * Renders a list of HtmlBean parts as image or text rows; tapping an image opens ImageShower, and
 * tapping text opens a reading fragment. Types 2 and 3 are images: a type 2 extra is turned into a
 * URL through BaseUtil, while a type 3 extra is already the URL. Type 1 with visible text shows
 * the text; other non-image rows hide the text block but keep its space. The title, note, picture
 * URL, current item and id from the constructor are passed, together with the tapped text, to one
 * reused ImageTextReadFragment.
 */
package com.jalnorio.fzkc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.fragment.ImageTextReadFragment;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.HtmlBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageReadAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<HtmlBean> data;
    FragmentManager fragmentManager;
    private ImageTextReadFragment courseDedailFragment;
    /**
     * Matches any run of non-whitespace, so a match means the text has at least one visible
     * character.
     */
    private Pattern mPattern;
    private String title, note, picUrl, mCurrentItem, id;

    public ImageReadAdapter(Context context, List<HtmlBean> data, FragmentManager fragmentManager, String title, String note, String picUrl, String mCurrentItem, String id) {
        this.mContext = context;
        this.data = data;
        this.fragmentManager = fragmentManager;
        this.title = title;
        this.note = note;
        this.picUrl = picUrl;
        this.mCurrentItem = mCurrentItem;
        this.id = id;
        mPattern = Pattern.compile("\\S+");
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final HtmlBean item = data.get(i);
        CommonHolder commonHolder = CommonHolder.getHolder(mContext, R.layout.item_image_read, view, viewGroup);
        TextView tv = (TextView) commonHolder.getItemView(R.id.tv);
        TextView iv = (TextView) commonHolder.getItemView(R.id.iv);
        View textLayout = commonHolder.getItemView(R.id.text_layout);
        ImageView img = (ImageView) commonHolder.getItemView(R.id.img);
        // Image rows hide the text block so that a recycled view shows only the image.
        if (item.getType() == 2 || item.getType() == 3) {
            // 图片内容
            img.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            final String url = item.getType() == 2 ?
                    BaseUtil.getCloudTokenYunPanUrlByPath(item.getExtra()) :
                    item.getExtra();
            // The base_map drawable is shown both while the image loads and when loading fails.
            Glide.with(mContext).load(url).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, ImageShower.class);
                    it.putExtra("url", url);
                    it.putExtra("type", "3");
                    mContext.startActivity(it);
                }
            });
        } else {
            img.setVisibility(View.GONE);
            // The matcher is built for every non-image row, before the type check, so it runs on
            // each row's extra.
            final Matcher matcher = mPattern.matcher(item.getExtra());
            // For example, an extra of "   " is not empty but find() fails, so the row is hidden;
            // "abc" is shown.
            if (item.getType() == 1 && !TextUtils.isEmpty(item.getExtra()) && matcher.find()) {
                textLayout.setVisibility(View.VISIBLE);
                textLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFragment(item.getExtra());
                    }
                });
                tv.setText(item.getExtra());
            } else {
                // INVISIBLE, unlike GONE, keeps the row's height, so empty text parts still take
                // up space.
                textLayout.setVisibility(View.INVISIBLE);
            }
        }
        return commonHolder.getmConvertView();
    }

    /**
     * Reuses one fragment instance, replaces its arguments, and swaps it into R.id.out under the
     * "image_read" tag.
     */
    private void openFragment(String extra) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (courseDedailFragment == null) {
            courseDedailFragment = new ImageTextReadFragment(mContext);
        }
        Bundle bundle = new Bundle();
        bundle.putString("str", extra);
        bundle.putString("note", note);
        bundle.putString("title", title);
        bundle.putString("imageUrl", picUrl);
        bundle.putString("currentItem", mCurrentItem);
        bundle.putString("id", id);
        courseDedailFragment.setArguments(bundle);
        transaction.replace(R.id.out, courseDedailFragment, "image_read");
        transaction.commit();
    }
}
