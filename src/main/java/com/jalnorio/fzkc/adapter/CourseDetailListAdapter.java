/*
 * Renders each course-detail group as a row with its title and a list of tappable sub-items, and
 * opens a course detail fragment either when a sub-item is tapped or when a broadcast with ACTION
 * arrives. Both paths share detailFragment, mFragmentTransaction, mCurrentItem and title. Each
 * path reuses the one detail fragment, gives it fresh arguments, and replaces R.id.content_layout
 * with it under the "course_detail" tag. The constructor registers the receiver first and then
 * takes the fragment manager from the context, which must be a CourseActivity; the receiver reads
 * fragmentManager only when a broadcast arrives.
 */
package com.jalnorio.fzkc.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.beans.CourseDetailContent;
import com.jalnorio.fzkc.beans.ScormCourseItem;
import com.jalnorio.fzkc.fragment.CourseFragment;
import com.jalnorio.fzkc.newIncreased.model.courseDetail.CourseDetailFragment;

import java.util.ArrayList;

/**
 * 课程详情适配器
 */
public class CourseDetailListAdapter extends ListBaseAdapter<CourseDetailContent> {
    private String title;
    /**
     * Action the receiver listens for; senders put pageId, contentId and resourceId extras on the
     * intent.
     */
    public static final String ACTION = "screen.item.detail.receiver.action";
    public BroadcastReceiver receiver; // 注册广播接收器
    /**
     * Static, so it is shared by every instance and is set to true once any adapter registers its
     * receiver.
     */
    public static boolean isReceiver = false; // 注册广播接收器
    /**
     * Sent to the detail fragment as "currentItem"; a matching broadcast overwrites it, and later
     * taps then send the new value.
     */
    private String mCurrentItem;
    /**
     * The constructor stores the passed transaction, but both open paths begin a fresh one before
     * they use it.
     */
    private FragmentTransaction mFragmentTransaction;
    /**
     * Created on first use and then reused, so each open replaces the arguments of the same
     * fragment instance.
     */
    private CourseDetailFragment detailFragment;
    private FragmentManager fragmentManager;

    public String getmCurrentItem() {
        return mCurrentItem;
    }

    public void setmCurrentItem(String mCurrentItem) {
        this.mCurrentItem = mCurrentItem;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Builds an anonymous receiver and registers it on mContext for ACTION only.
     */
    private void registerScreenListener() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mFragmentTransaction = fragmentManager.beginTransaction();
                String pageId = intent.getStringExtra("pageId");
                String contentId = intent.getStringExtra("contentId");
                String resourceId = intent.getStringExtra("resourceId");
                // While a fragment tagged "course_detail" is attached, broadcasts do nothing, so
                // repeated broadcasts don't replace the open detail.
                if (fragmentManager.findFragmentByTag("course_detail") == null) {
                    if (detailFragment == null) {
                        detailFragment = new CourseDetailFragment(mContext);
                    }
                    Bundle bundle = new Bundle();
                    // Course states come from the fragment tagged "zero"; without it, or with an
                    // empty list, nothing opens.
                    CourseFragment parentFragment = (CourseFragment) fragmentManager.findFragmentByTag("zero");
                    if (parentFragment != null) {
                        ArrayList<String> coursState = parentFragment.getCoursState();
                        if (coursState.size() > 0) {
                            // The pageId substring picks the state index and section title:
                            // "2-1-1" gives index 0, "2-2-1" index 1, "2-3-1" index 2. For
                            // example, pageId "p-2-2-1" takes coursState.get(1). If no pattern
                            // matches, the previous mCurrentItem and title are sent.
                            if (pageId.contains("2-1-1")) {
                                mCurrentItem = coursState.get(0);
                                title = "课前";
                            } else if (pageId.contains("2-2-1")) {
                                mCurrentItem = coursState.get(1);
                                title = "课中";
                            } else if (pageId.contains("2-3-1")) {
                                mCurrentItem = coursState.get(2);
                                title = "课后";
                            }
                            bundle.putString("currentItem", mCurrentItem);
                            bundle.putString("title", title);
                            bundle.putString("id", contentId);
                            bundle.putString("resourceId", resourceId);
                            detailFragment.setArguments(bundle);
                            mFragmentTransaction.replace(R.id.content_layout, detailFragment,
                                    "course_detail");
                            // commitAllowingStateLoss still commits after the activity has saved
                            // its state, where commit would throw.
                            mFragmentTransaction.commitAllowingStateLoss();
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        mContext.registerReceiver(receiver, filter);
        isReceiver = true;
    }

    /**
     * Callers pass the initial title and current item that taps send until a broadcast overwrites
     * them.
     */
    public CourseDetailListAdapter(Context context, ArrayList<CourseDetailContent> data, String title,
                                   String mCurrentItem, FragmentTransaction mFragmentTransaction) {
        super(context, data);
        this.mFragmentTransaction = mFragmentTransaction;
        this.mCurrentItem = mCurrentItem;
        this.title = title;
        registerScreenListener();
        // Throws ClassCastException unless the context is a CourseActivity.
        this.fragmentManager = ((CourseActivity) context).getSupportFragmentManager();
    }

    @Override
    public void bindView(ListBaseAdapter<CourseDetailContent>.XHolder holder, CourseDetailContent data, int position,
                         View view) {

        TextView title = (TextView) view.findViewById(R.id.first_title);
        title.setText(data.getTitle());

        // 声明变量设置布局中控件
        LinearLayout statement_layout = (LinearLayout) view.findViewById(R.id.statement_layout);
        LinearLayout no_data_layout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        // Recycled rows still hold sub-item views from their last bind; clearing them first keeps
        // items from piling up.
        statement_layout.removeAllViews();

        // 动态填充布局
        final ArrayList<ScormCourseItem> scormItemList = data.getScormItemList();
        final int count = scormItemList.size();
        // 判断二级子项是否有数据显示无内容
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                final ScormCourseItem scormItem = scormItemList.get(i);
                // 动态布局填充方式：
                // 导入二级子项布局文件，给二级子项标题控件赋值，构建一个二级子项参数对象，并加入statement_layout布局显示。
                view = View.inflate(mContext, R.layout.course_second_detail_item, null);
                TextView textView = (TextView) view.findViewById(R.id.second_title);

                String titlew = scormItem.getTitle();
                // Tags are stripped first; then the fixed marker sequence, if present, is replaced
                // with a space.
                titlew = htmltoString(titlew);
                if (titlew.contains("\uff3e\uff3f\uff06\uff01")) {
                    titlew = titlew.replace("\uff3e\uff3f\uff06\uff01", " ");
                }
                textView.setText(titlew);

                // 设置二级子项的点击事件
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 初始化课程详情对象
                        if (detailFragment == null) {
                            detailFragment = new CourseDetailFragment(mContext);
                        }
                        // 将课程id传递给详情
                        Bundle bundle = new Bundle();
                        bundle.putString("id", scormItem.getId());
                        bundle.putString("currentItem", mCurrentItem);
                        // Qualified because the local TextView named title hides the adapter's
                        // title field.
                        bundle.putString("title", CourseDetailListAdapter.this.title);
                        detailFragment.setArguments(bundle);
                        mFragmentTransaction = fragmentManager.beginTransaction();
                        mFragmentTransaction.replace(R.id.content_layout, detailFragment,
                                "course_detail");
                        // Unlike the broadcast path, this uses plain commit, which throws if the
                        // activity state is already saved.
                        mFragmentTransaction.commit();
                    }
                });
                statement_layout.addView(view);
            }
            // The empty-state layout shows only when the group has no sub-items.
            no_data_layout.setVisibility(View.GONE);
        } else {
            no_data_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int setResource() {
        return R.layout.course_detail_item;
    }

}
