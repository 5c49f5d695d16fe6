/*
 * Shows a course's content as three switchable tabs, each bound to one course item ID, with a list
 * of that item's entries below. When online, a course-detail request fills coursState with item
 * IDs and stores them in the local database. Selecting a tab then posts a courseware request whose
 * entry array is cached under the item ID and rendered through one shared adapter. Offline, the
 * stored ID string and the cached arrays stand in for both requests. The share icon offers a link
 * share or a screenshot; capture keeps the captured root view in the static view field so the
 * screenshot dialog can later release its drawing cache.
 */
package com.jalnorio.fzkc.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.adapter.CourseDetailListAdapter;
import com.jalnorio.fzkc.beans.CourseDetailContent;
import com.jalnorio.fzkc.beans.ItemId;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.dao.ItemIdDao;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.utils.ACache;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.view.ScreenShareDialog;
import com.jalnorio.fzkc.view.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseFragment extends BaseFragment {
    private View rootView;
    /**
     * Set by capture and read when the screenshot dialog is confirmed; being static, it holds the
     * last captured root view across all instances of this fragment.
     */
    private static View view;
    private LinearLayout no_data_layout;
    private CourseActivity activity;
    private ListView courseListView;
    public CourseDetailListAdapter adapter;
    /**
     * The courseware callback and updateCourseItem both clear and refill this one list, and it is
     * the same list handed to the adapter.
     */
    private ArrayList<CourseDetailContent> courseList = new ArrayList<CourseDetailContent>();
    /**
     * Label of the selected tab, passed to the adapter; selectItem sets it to one of three fixed
     * strings, one per tab position.
     */
    private String title = "课前";
    private MyCourseVO courseVO;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TextView leftTitle, centerTitle, rightTitle;
    private ImageView share;

    public String getTitle() {
        return title;
    }

    /**
     * Item ID of the selected tab, taken from the arguments or from coursState and passed to the
     * adapter together with the title.
     */
    private String currentItem;

    public ArrayList<String> getCoursState() {
        return coursState;
    }

    /**
     * Item IDs in server order; indices 0, 1 and 2 map to the left, center and right tabs, and any
     * further IDs get no tab.
     */
    private ArrayList<String> coursState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent; the view is kept in rootView because the list view is later
        // looked up from it directly.
        rootView = inflater.inflate(R.layout.layout_course, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a CourseActivity, since the course VO and the fragment manager both
        // come from it.
        activity = (CourseActivity) getActivity();
        initView();
    }

    private void initView() {
        // A fresh list on every init, so the IDs that requestData appends start from empty.
        coursState = new ArrayList<String>();
        courseVO = activity.getCourseVo();
        no_data_layout = (LinearLayout) findView(R.id.no_data_layout);
        leftTitle = (TextView) findView(R.id.left_title);
        centerTitle = (TextView) findView(R.id.center_title);
        rightTitle = (TextView) findView(R.id.right_title);
        share = (ImageView) findView(R.id.share);
        share.setOnClickListener(this);
        // Phones get a fixed tab text size of 20sp; tablets keep the size from the layout.
        if (!StringUtil.isTablet(activity)) {
            leftTitle.setTextSize(20);
            centerTitle.setTextSize(20);
            rightTitle.setTextSize(20);
        }
        setOnClickListener(R.id.left_title, R.id.center_title, R.id.right_title);
        courseListView = (ListView) rootView.findViewById(R.id.course_lv);
        courseListView.setDivider(null);
        fragmentManager = activity.getSupportFragmentManager();
        // One transaction is begun here and handed to every adapter created later, so all list
        // rows share it.
        fragmentTransaction = fragmentManager.beginTransaction();
        // Online, the course-detail request decides the tabs, and the progress dialog opened here
        // is closed by that request's callbacks.
        if (isNetworkConnected()) {
            DialogUtil.showProgressDialog(activity, "数据加载中...");
            requestData();
        } else {//无网络时获取缓存的数据
            ItemIdDao idDao = new ItemIdDao(activity);
            // The stored ID list is keyed by the course's unique ID; with no stored row coursState
            // stays empty and no tab is selected.
            ItemId itemId = idDao.find(courseVO.getUnique_id());
            if (itemId != null) {
                // The stored value is coursState.toString(), so a list of a, b and c was saved as
                // "[a, b, c]"; stripping spaces and brackets gives "a,b,c", which splits back into
                // three IDs.
                String[] sArray = itemId.getClassId().replace(" ", "").replace("[", "").replace("]", "").split(",");
                for (int i = 0; i < sArray.length; i++) {
                    coursState.add(sArray[i]);
                }
            }
            // Offline, the arguments' currentItem picks the tab whose ID equals it exactly; with
            // no arguments the first ID is read straight from cache without changing the tab
            // styling.
            if (coursState != null && coursState.size() > 0) {
                if (getArguments() != null) {
                    currentItem = getArguments().getString("currentItem");
                    if (currentItem.equals(coursState.get(0))) {
                        selectItem(0);
                    } else if (coursState.size() > 1 && currentItem.equals(coursState.get(1))) {
                        selectItem(1);
                    } else if (coursState.size() > 2 && currentItem.equals(coursState.get(2))) {
                        selectItem(2);
                    }
                } else {
                    currentItem = coursState.get(0);
                    updateCourseItem(currentItem);
                }
            }
            DialogUtil.closeProgressDialog();
        }
    }

    /**
     * Rebuilds the list from the array cached under itemId by requestData(String), so it serves as
     * that request's offline counterpart.
     */
    private void updateCourseItem(String itemId) {
        //首先从缓存中获取课程信息
        JSONArray jsonArray = ACache.get(activity).getAsJSONArray(
                itemId);
        if (jsonArray != null) {
            courseList.clear();
            // Entries that fail to read are skipped, so the list can come out shorter than the
            // cached array.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    CourseDetailContent content = HttpAgent.getGson()
                            .fromJson(obj.toString(), CourseDetailContent.class);
                    courseList.add(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // An empty result swaps the list view for the no-data layout.
            if (courseList.size() == 0) {
                courseListView.setVisibility(View.GONE);
                no_data_layout.setVisibility(View.VISIBLE);
            } else {
                courseListView.setVisibility(View.VISIBLE);
                no_data_layout.setVisibility(View.GONE);
            }
            // The adapter is created once; later calls refresh it with the current title, item and
            // list.
            if (adapter == null) {
                adapter = new CourseDetailListAdapter(activity, courseList, title, currentItem, fragmentTransaction);
                courseListView.setAdapter(adapter);
            } else {
                adapter.setTitle(title);
                adapter.setmCurrentItem(currentItem);
                adapter.setmData(courseList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // Nothing is cached for this item: a first call creates the adapter over the current
            // list, later calls empty the list, and the no-data layout keeps its current
            // visibility.
            if (adapter == null) {
                adapter = new CourseDetailListAdapter(activity, courseList, title, currentItem, fragmentTransaction);
                courseListView.setAdapter(adapter);
            } else {
                courseList.clear();
                adapter.setTitle(title);
                adapter.setmCurrentItem(currentItem);
                adapter.setmData(courseList);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 当前item
     *
     * @param position
     */
    private void selectItem(int position) {
        // Each branch needs enough IDs for its tab; with fewer, the tap does nothing, so with two
        // IDs position 2 leaves styling and data unchanged.
        if (position == 0) {
            if (coursState != null && coursState.size() > 0) {
                // The selected tab gets white text and the pressed background, the others light
                // green text and normal backgrounds; colours are read only while the fragment is
                // added, because getResources needs an attached fragment.
                leftTitle.setTextColor(Color.WHITE);
                if (isAdded()) {
                    centerTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
                    rightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
                }
                leftTitle.setBackgroundResource(R.drawable.left_title_pressed_bg);
                centerTitle.setBackgroundResource(R.drawable.center_title_normal_bg);
                rightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);
                title = "课前";
                currentItem = coursState.get(0);
                // Online, the item is fetched again; offline, the cache is read only when at least
                // three IDs exist.
                if (isNetworkConnected()) {
                    requestData(currentItem);
                } else {
                    if (coursState != null && coursState.size() > 2) {
                        updateCourseItem(currentItem);
                    }
                }
            }
        } else if (position == 1) {
            if (coursState != null && coursState.size() > 1) {
                centerTitle
                        .setBackgroundResource(R.drawable.center_title_pressed_bg);
                leftTitle
                        .setBackgroundResource(R.drawable.left_title_normal_bg);
                rightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);
                if (isAdded()) {
                    leftTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
                    rightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
                }
                centerTitle.setTextColor(Color.WHITE);
                title = "课中";
                currentItem = coursState.get(1);
                if (isNetworkConnected()) {
                    requestData(currentItem);
                } else {
                    if (coursState != null && coursState.size() > 2) {
                        updateCourseItem(currentItem);
                    }
                }
            }
        } else if (position == 2) {
            if (coursState.size() > 2) {
                rightTitle
                        .setBackgroundResource(R.drawable.right_title_pressed_bg);
                leftTitle
                        .setBackgroundResource(R.drawable.left_title_normal_bg);
                centerTitle
                        .setBackgroundResource(R.drawable.center_title_normal_bg);
                if (isAdded()) {
                    leftTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
                    centerTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
                }
                rightTitle.setTextColor(Color.WHITE);
                title = "课后";
                currentItem = coursState.get(2);
                if (isNetworkConnected()) {
                    requestData(currentItem);
                } else {
                    if (coursState != null && coursState.size() > 2) {
                        updateCourseItem(currentItem);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tab taps route to selectItem; the share icon opens a two-choice dialog.
        switch (v.getId()) {
            case R.id.left_title:
                selectItem(0);
                break;
            case R.id.center_title:
                selectItem(1);
                break;
            case R.id.right_title:
                selectItem(2);
                break;
            case R.id.share:
                final ShareDialog dialog = new ShareDialog(getActivity());
                // The left choice opens the link share; the right choice dismisses the dialog and
                // then captures the screen and shows it.
                dialog.setLeftOnclickListener(new ShareDialog.onLeftOnclickListener() {
                    @Override
                    public void onLeftClick() {
                        showShare();
                        dialog.dismiss();
                    }
                });
                dialog.setRightOnclickListener(new ShareDialog.onRightOnclickListener() {
                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        //截屏
                        Bitmap bitmap = capture(getActivity());
                        showScreen(bitmap);
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Saves the screenshot to external storage, then shows it; confirming destroys the drawing
     * cache of the static view set by capture, so capture must run before this method.
     */
    private void showScreen(Bitmap bitmap) {
        //保存
        saveBitmap2SD(bitmap);
        final ScreenShareDialog dialog = new ScreenShareDialog(getActivity(), bitmap);
        dialog.setOkClickListener(new ScreenShareDialog.oKOnClickListener() {
            @Override
            public void okClick() {
                dialog.dismiss();
                view.destroyDrawingCache();
            }
        });
        dialog.show();
    }

    private void saveBitmap2SD(Bitmap bitmap) {
        // The file is named after the current time in milliseconds under DCIM/Camera of external
        // storage, and nothing is written if that name already exists.
        String fileName = System.currentTimeMillis() + ".jpg";
        String filePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);
                // Written as JPEG at quality 90; the stream is flushed and closed before the file
                // is registered.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.flush();
                outputStream.close();
                //更新相册
                MediaStore.Images.Media.insertImage(this.getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                this.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //分享弹框
    private void showShare() {
        // Builds a one-key share with fixed text; results are only logged by the callback below.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // text是分享文本，所有平台都需要这个字段
        oks.setText("智慧课堂");

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only the platform named WechatMoments is switched to a web page share whose
                // title and target URL both point at autoDown.jsp under BaseConfig.FZKT_URL, with
                // a cloud logo image.
                if ("WechatMoments".equals(platform.getName())) {//判断是否是微信朋友圈
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);//分享调到web页面
                    paramsToShare.setTitleUrl(BaseConfig.FZKT_URL+"/autoDown.jsp");
                    paramsToShare.setImageUrl(BaseUtil.getCloudTokenYunPanUrlByPath("mobile/logo.png"));
                    paramsToShare.setTitle("智慧课堂");
                    paramsToShare.setUrl(BaseConfig.FZKT_URL+"/autoDown.jsp");
                }
            }
        });
        //回调信息
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.d("ShareLogin", "onComplete ---->  分享成功");
                platform.getName();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareLogin", "onError ---->  失败" + throwable.getStackTrace());
                Log.d("ShareLogin", "onError ---->  失败" + throwable.getMessage());
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareLogin", "onCancel ---->  分享取消");
            }
        });

        // 启动分享GUI
        oks.show(getActivity());
    }


    /**
     * Posts the course ID to course-detail, with the login token sent both as a header and as a
     * form field; the reply's object.object array gives one item ID per element under the key ID,
     * appended to coursState in order.
     */
    private void requestData() {
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("courseId", courseVO.getUnique_id());
        HttpRequest.post(BaseConfig.BASE_URL + "/learn/course/course-detail", params, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    com.alibaba.fastjson.JSONObject resultObj = jsonObject.getJSONObject("object");
                    com.alibaba.fastjson.JSONArray array = resultObj.getJSONArray("object");
                    if (array.size() > 0) {
                        for (int i = 0; i < array.size(); i++) {
                            com.alibaba.fastjson.JSONObject obj = array.getJSONObject(i);
                            coursState.add(obj.getString("ID"));
                        }
                    }
                    //课程项id存入本地数据库
                    ItemIdDao itemIdDao = new ItemIdDao(activity);
                    // The stored row is replaced: the old row for this course is deleted, then the
                    // new ID list is saved as coursState's string form, which initView parses when
                    // offline.
                    itemIdDao.delete(courseVO.getUnique_id());
                    ContentValues values = new ContentValues();
                    values.put("uniqueId", courseVO.getUnique_id());
                    values.put("classId", coursState.toString());
                    itemIdDao.save(values);
                    //课程列表展示
                    if (coursState != null && coursState.size() > 0) {
                        // With arguments, the tab is chosen by exact ID match or by the literal
                        // codes tested below; without them the first item is requested directly
                        // and the tab styling stays as laid out.
                        Bundle bd = getArguments();
                        if (null != bd) {
                            currentItem = bd.getString("currentItem");
                            //第一个
                            if (currentItem.equals(coursState.get(0)) || "2-1".equals(currentItem) || currentItem.contains("2-1-1")) {
                                selectItem(0);
                                //第二个
                            } else if (currentItem.equals(coursState.get(1)) || "2-2".equals(currentItem) || currentItem.contains("2-2-1")) {
                                selectItem(1);
                                //第三个
                            } else if (currentItem.equals(coursState.get(2)) || "2-3".equals(currentItem) || currentItem.contains("2-3-1")) {
                                selectItem(2);
                            }
                        } else {
                            currentItem = coursState.get(0);
                            requestData(currentItem);
                        }
                    }
                    // The dialog is closed on every outcome: here, in the catch block and in
                    // onFailure.
                    DialogUtil.closeProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * Posts the course and item IDs to courseware; the reply's object.object.scormItemList array
     * is cached under the item ID before parsing, which is the key updateCourseItem reads offline.
     */
    private void requestData(final String param) {
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("courseId", courseVO.getUnique_id());
        params.addFormDataPart("itemId", param);
        HttpRequest.post(BaseConfig.BASE_URL + "/learn/course/courseware", params, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    com.alibaba.fastjson.JSONObject obj0 = jsonObject.getJSONObject("object");
                    com.alibaba.fastjson.JSONObject resultObj = obj0.getJSONObject("object");
                    com.alibaba.fastjson.JSONArray array = resultObj.getJSONArray("scormItemList");
                    // Cleared before refilling; entries that fail to convert are skipped rather
                    // than ending the whole update.
                    courseList.clear();
                    //将课程数据存入缓存
                    ACache.get(activity).put(param, array);
                    for (int i = 0; i < array.size(); i++) {
                        try {
                            com.alibaba.fastjson.JSONObject obj = array.getJSONObject(i);
                            CourseDetailContent content = HttpAgent.getGson()
                                    .fromJson(obj.toString(), CourseDetailContent.class);
                            courseList.add(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Here the adapter is refreshed before the visibility switch, the reverse of
                    // updateCourseItem; both end in the same state.
                    if (adapter == null) {
                        adapter = new CourseDetailListAdapter(activity, courseList, title, currentItem, fragmentTransaction);
                        courseListView.setAdapter(adapter);
                    } else {
                        adapter.setTitle(title);
                        adapter.setmCurrentItem(currentItem);
                        adapter.setmData(courseList);
                        adapter.notifyDataSetChanged();
                    }

                    if (courseList.size() == 0) {
                        courseListView.setVisibility(View.GONE);
                        no_data_layout.setVisibility(View.VISIBLE);
                    } else {
                        courseListView.setVisibility(View.VISIBLE);
                        no_data_layout.setVisibility(View.GONE);
                    }

                    //将参数中的内容id以广播转发
                    String contentId = getArguments() == null ? null : getArguments().getString("contentId");
                    String resourceId = getArguments() == null ? null : getArguments().getString("resourceId");
                    String currentItem = getArguments() == null?null:getArguments().getString("currentItem");
                    if (contentId != null) {
                        Intent intent = new Intent();
                        intent.putExtra("contentId", contentId);
                        if (resourceId != null) {
                            intent.putExtra("resourceId", resourceId);
                        }
                        intent.putExtra("pageId",currentItem);
                        intent.setAction("screen.item.detail.receiver.action");
                        activity.sendBroadcast(intent);
                    }

                    DialogUtil.closeProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                    // A reply missing the object or the item list lands here and shows a failure
                    // toast.
                    Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
                // A failed request closes the dialog and asks the user to check the network.
                Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onDestroy() {
        // The adapter's receiver is unregistered only when the static isReceiver flag says one is
        // registered, and the flag is reset afterwards.
        if (CourseDetailListAdapter.isReceiver && adapter != null) {
            activity.unregisterReceiver(adapter.receiver);
            CourseDetailListAdapter.isReceiver = false;
        }
        DialogUtil.closeProgressDialog();
        super.onDestroy();
    }

    /**
     * Enables caching on the window's root view and returns its drawing cache; the bitmap comes
     * from that view's cache, and the view is kept in the static field so showScreen can destroy
     * the cache later.
     */
    public static Bitmap capture(Activity context) {
        // 获取屏幕
        View dView = context.getWindow().getDecorView();
        view = dView.getRootView();
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }
}
