/*
 * Builds its screen in onActivityCreated from the arguments. It sets the heading, loads the
 * picture by meta id or by path, splits the body into paragraphs for the list, and wires the back
 * button. Back, and inside CourseActivity also the broadcast, lead to goBack. goBack either swaps
 * the course detail back in with the saved stage and item or finishes the activity. The receiver
 * registered in onActivityCreated is unregistered in onDestroyView, so the pair stays matched each
 * time the view is rebuilt.
 */
package com.jalnorio.fzkc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.adapter.ImageReadAdapter;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.HtmlBean;
import com.jalnorio.fzkc.newIncreased.model.courseDetail.CourseDetailFragment;
import com.jalnorio.fzkc.utils.HtmlFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文课件：标题、附图，正文（html）按段显示，点文字段落可放大阅读（ImageTextReadFragment）。
 * 参数：note 正文，title 所在课程阶段（课前/课中/课后），title1 图文标题，imageUrl/imgMetaId 附图，
 * currentItem、id 课程详情的阶段与条目（返回课程详情用）。
 * 在 CourseActivity 中收到同屏广播 "screen.imageText.receiver.action" 时回到课程详情。
 */
public class ImageTextFragment extends BaseFragment {
    private static final String ACTION = "screen.imageText.receiver.action";
    private Context mContext;
    private BroadcastReceiver receiver;
    private String title, currentItem, id;

    public ImageTextFragment() {
    }

    /**
     * When the system recreates the fragment it uses the no-arg constructor, so mContext is then
     * filled from getActivity in onActivityCreated.
     */
    public ImageTextFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_text, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mContext == null) {
            mContext = getActivity();
        }
        Bundle arguments = getArguments();
        // Arguments are required. title, currentItem and id are kept so goBack can rebuild the
        // course detail.
        title = arguments.getString("title");
        currentItem = arguments.getString("currentItem");
        id = arguments.getString("id");
        // Defaults to an empty string, so the trim() below always has text to work on.
        String note = arguments.getString("note", "");
        String imageUrl = arguments.getString("imageUrl");
        String metaId = arguments.getString("imgMetaId");
        ((TextView) findView(R.id.titleTv)).setText(arguments.getString("title1"));
        ImageView image = findView(R.id.image);
        // A meta id wins over a path. With neither, the image view is hidden rather than showing
        // the placeholder.
        if (!TextUtils.isEmpty(metaId)) {
            Glide.with(mContext).load(BaseUtil.getCloudTokenYunPanUrlByMetaId(metaId)).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(image);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(mContext).load(BaseUtil.getCloudTokenYunPanUrlByPath(imageUrl)).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        // 正文不是 html 时整段当作一个段落
        List<HtmlBean> parts = new ArrayList<>();
        // E.g. "hello" becomes "<p>hello</p>". Leading spaces before "<" still count as html
        // because of the trim.
        HtmlFilter.parseHtml(note.trim().startsWith("<") ? note : "<p>" + note + "</p>", parts);
        ListView lv = findView(R.id.lv);
        // The adapter also gets the child fragment manager and the whole note, which it needs to
        // open a paragraph in the reading view.
        lv.setAdapter(new ImageReadAdapter(mContext, parts, getChildFragmentManager(), arguments.getString("title1"), note, imageUrl, currentItem, id));
        setOnClickListener(R.id.back);
        // The receiver exists only under CourseActivity, which is why onDestroyView checks it for
        // null.
        if (getActivity() instanceof CourseActivity) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    goBack();
                }
            };
            getActivity().registerReceiver(receiver, new IntentFilter(ACTION));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            goBack();
        }
    }

    /**
     * 课程页（CourseActivity）中换回课程详情，单独打开时关闭页面
     */
    private void goBack() {
        if (!(getActivity() instanceof CourseActivity)) {
            getActivity().finish();
            return;
        }
        // Uses the same keys this fragment was given, so the detail reopens at the same stage and
        // item.
        CourseDetailFragment detailFragment = new CourseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("currentItem", currentItem);
        bundle.putString("title", title);
        detailFragment.setArguments(bundle);
        // Allowing state loss lets the broadcast switch fragments even after the activity has
        // saved its state. If that state is later restored, the switch is lost.
        getFragmentManager().beginTransaction().replace(R.id.content_layout, detailFragment, "course_detail")
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            // Cleared so a later onDestroyView does not unregister the same receiver twice.
            receiver = null;
        }
        super.onDestroyView();
    }
}
