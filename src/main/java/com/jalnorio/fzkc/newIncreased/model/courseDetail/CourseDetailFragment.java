/*
 * Shows the coursewares of one course item inside CourseActivity and lets the user stream or
 * download videos, download and open documents, open link and image-text pages, or move to a
 * download list. On start it loads the list through the presenter when a network is present, or
 * from an ACache entry keyed by the item id when not. Both paths filter entries by waretype and
 * fill the shared list that VideoAapter renders. A row tap posts a content query by type, and the
 * reply opens a viewer, swaps in another fragment, or passes a URL to downLoadVideo, which starts
 * a FileDownloader task and records the course in CourseDao. The download-status listener and the
 * broadcast receiver registered in onActivityCreated are released in onDestroy; the listener
 * refreshes the matching visible row as a task moves on.
 */
package com.jalnorio.fzkc.newIncreased.model.courseDetail;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.activity.FileDetailWebViewActivity;
import com.jalnorio.fzkc.activity.OpenFileActivity;
import com.jalnorio.fzkc.activity.OpenVideoFileActivity;
import com.jalnorio.fzkc.activity.VideoPlayerActivity;
import com.jalnorio.fzkc.beans.CourseDetailContent;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.dao.CourseDao;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.filedownloader.FileDownloader;
import com.jalnorio.fzkc.filedownloader.listener.OnDeleteDownloadFileListener;
import com.jalnorio.fzkc.filedownloader.listener.OnDetectBigUrlFileListener;
import com.jalnorio.fzkc.filedownloader.listener.OnFileDownloadStatusListener;
import com.jalnorio.fzkc.fragment.CourseFragment;
import com.jalnorio.fzkc.fragment.DownloadFileFragment;
import com.jalnorio.fzkc.fragment.ImageTextFragment;
import com.jalnorio.fzkc.newIncreased.base.NewBaseFragment;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.utils.ACache;
import com.jalnorio.fzkc.utils.ClickLimit;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.MyTextUtils;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.view.MyGridView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程详情
 */
public class CourseDetailFragment extends NewBaseFragment<CourseDetailPresenter> implements CourseDetailContract.ICourseDetailContractView{

    /**
     * Host activity, cast from getActivity() in onActivityCreated; used for the fragment manager,
     * for starting activities and as the Toast context, so it must be set before any click or
     * network callback runs.
     */
    private CourseActivity activity;
    private LinearLayout no_data_layout;
    /**
     * Created only when a load leaves the list non-empty; the download listener checks it for null
     * before touching rows, so status events that arrive before the first filled load are dropped.
     */
    private VideoAapter vAdapter;
    //Listview 列表
    private PullToRefreshListView refreshListView;
    /**
     * Backing data for VideoAapter, cleared and rebuilt by every online or cached load; it holds
     * only entries that passed the waretype and title-suffix filter.
     */
    private ArrayList<CourseDetailContent> list;
    /**
     * Shared by the back click, the dowload_resource row click and openImageText; each creates an
     * instance only when the field is still null, then sets fresh arguments on whatever instance
     * the field holds.
     */
    private Fragment courseFragment;
    //下载监听
    private OnFileDownloadStatusListener listener;
    /**
     * Kept in a field but rebuilt with beginTransaction() before every replace, so no transaction
     * is reused across navigations.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    //标题
    private String title;
    //请求参数
    private String id,mCurrentItem;
    private View rootView;
    /**
     * Course taken from CourseActivity; its unique id goes into every request and its name and
     * subject fields go into the download task and the CourseDao record.
     */
    private MyCourseVO courseVO;
    /**
     * Read from the logged-in user in onActivityCreated and passed to
     * FileDownloader.createAndStart and to the CourseDao lookup and insert.
     */
    private String userId;
    //文档下载标识符，区别是文档下载还是视频下载
    private String documentId;
    //上下文对象
    private Context context;

    /**
     * Returns the title read from the arguments; null until onActivityCreated has run.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Leaves context null; onActivityCreated then falls back to the host activity.
     */
    public CourseDetailFragment() {
    }

    /**
     * Stores the given context, which is then used for the receiver, ACache, inflation and
     * CourseDao instead of the activity.
     */
    public CourseDetailFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout parameters from the XML are not
        // applied against the container.
        rootView = inflater.inflate(R.layout.layout_course_detail, null);
        return rootView;
    }

    /**
     * Broadcasts sent with this action and a "resourceId" extra make the fragment open that
     * resource through openResource.
     */
    public static final String ACTION = "screen.resource.detail.receiver.action";

    /**
     * Assigned on every onActivityCreated and unregistered in onDestroy with the same context it
     * was registered on.
     */
    public BroadcastReceiver receiver ;
    /**
     * 广播监听资源更新
     */
    private void registerScreenListener() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without the extra is ignored, so only a resource id in the same marked
                // form that openResource parses has any effect.
                String resourceId = intent.getStringExtra("resourceId");
                if (resourceId != null) {
                    openResource(resourceId);
                }
            }
        };
        IntentFilter filter=new IntentFilter();
        filter.addAction(ACTION);
        // Registered on context, which is the constructor argument or the activity, so onDestroy
        // must unregister on that same object.
        context.registerReceiver(receiver,filter);
    }

    /**
     * 初始化view
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters here: userId, activity, context and courseVO are all set before
        // requestData or the cache path run, because both read them.
        super.onActivityCreated(savedInstanceState);
        //设置后退监听
        setOnClickListener(R.id.back);
        // getUser_2() must return a user here; the same user's login token is read again for every
        // request.
        userId = MyApplication.getUser_2().getUniqueId();
        activity = (CourseActivity) getActivity();
        // Fills context only when the no-argument constructor was used, so the receiver
        // registration just below has a target.
        if(null == context){
            context = activity;
        }

        //监听资源更新打开资源
        registerScreenListener();

        // courseVO must be set before requestData, which reads getUnique_id() when building the
        // query.
        courseVO = ((CourseActivity)getActivity()).getCourseVo();
        // The fragment must be created with arguments; "id", "title" and "currentItem" are read
        // here and "resourceId" later in queryRequestSuccess.
        id = getArguments().getString("id");
        //标题
        title = getArguments().getString("title");
        //视屏列表标识符
        mCurrentItem = getArguments().getString("currentItem");
        refreshListView = (PullToRefreshListView) findView(R.id.refreshListView);
        ((TextView)findView(R.id.title)).setText(title);
        no_data_layout = (LinearLayout) findView(R.id.no_data_layout);
        // Created before either load path so that both the presenter callback and the cache branch
        // can clear and fill it.
        list = new ArrayList<CourseDetailContent>();
        //下拉刷新
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        refreshListView.getLoadingLayoutProxy(true, false).setPullLabel("");
        refreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        refreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开后刷新");
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads the same item id; the response replaces the whole list in
                // queryRequestSuccess.
                if (refreshView.isHeaderShown()) {
                    requestData(id);
                }
            }
        });
        //判断是否有网络，有网络就联网获取数据没有网络就去本地缓存拿数据
        if(isNetworkConnected() == true){
            // The progress dialog opened here is closed in queryRequestSuccess after the list is
            // built, or from the item paths that close it.
            DialogUtil.showProgressDialog(activity, "数据加载中...");
            requestData(id);
        }else{
            // Offline branch: reads the raw array that queryRequestSuccess cached under the same
            // id; when no cache exists nothing is loaded and the views keep their layout defaults.
            JSONArray jsonArray = ACache.get(context).getAsJSONArray(id);
            if(null != jsonArray){
                list.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject json = jsonArray.getJSONObject(i);
                        String waretype = json.getString("waretype");
                        // Entries of type documnet are kept only when the title ends with ppt,
                        // pptx, doc, docx or pdf; for example "notes.pdf" is kept and "sheet.xls"
                        // is dropped, and since the test has no dot, a title ending in "xpdf" also
                        // passes.
                        if(waretype.equals("documnet")){
                            CourseDetailContent courseVO = HttpAgent.getGson().fromJson(json.toString(), CourseDetailContent.class);
                            //判断文档格式
                            if(courseVO.getTitle().endsWith("ppt")
                                    || courseVO.getTitle().endsWith("pptx")
                                    || courseVO.getTitle().endsWith("doc")
                                    || courseVO.getTitle().endsWith("docx")
                                    || courseVO.getTitle().endsWith("pdf")){
                                list.add(courseVO);
                            }
                        }else if(waretype.equals("link") || waretype.equals("image_text") || waretype.equals("dowload_resource") || waretype.equals("video")){
                            CourseDetailContent courseVO = HttpAgent.getGson().fromJson(json.toString(), CourseDetailContent.class);
                            list.add(courseVO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //如果list长度为0代表没有数据隐藏ListView
                if(list.size()==0){
                    refreshListView.setVisibility(View.GONE);
                    no_data_layout.setVisibility(View.VISIBLE);
                }else{
                    refreshListView.setVisibility(View.VISIBLE);
                    no_data_layout.setVisibility(View.GONE);
                }
                //初始化列表
                initCourseDetial();
            }
        }
    }

    @Override
    protected CourseDetailPresenter getPresenter() {
        // Builds the presenter bound to this view, so its results come back through
        // queryRequestSuccess and showViewError.
        return  new CourseDetailPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Back goes to CourseFragment in content_layout under tag "zero", passing currentItem and
        // title so the course list can restore its position.
        if(v.getId() == R.id.back){
            //申明Fragment 管理器
            fragmentManager = activity.getSupportFragmentManager();
            //开启事务
            fragmentTransaction = fragmentManager.beginTransaction();
            // If courseFragment was already set by a row click or openImageText, that stored
            // instance is the one given these arguments and shown.
            if(null == courseFragment) {
                courseFragment = new CourseFragment();
            }
            Bundle bundle = new Bundle();
            //返回课程列表
            bundle.putString("currentItem",mCurrentItem);
            bundle.putString("title",title);
            courseFragment.setArguments(bundle);
            //替换主布局显示内容
            fragmentTransaction.replace(R.id.content_layout, courseFragment,"zero");
            //提交事务
            fragmentTransaction.commit();
        }
    }

    //请求课程详情列表
    private void requestData(String id){
        //请求TOKEN
        RequestParams params = new RequestParams(this);
        //请求头
        params.addHeader("loginToken",MyApplication.getUser_2().getLoginToken());
        // Builds form parameters with the login token in both header and body, but the actual
        // query below goes through the presenter with a map of courseId and itemId.
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("courseId",courseVO.getUnique_id());
        params.addFormDataPart("itemId", id);
        System.currentTimeMillis();
        HashMap<String, String> map = new HashMap<>();
        // The presenter gets courseId and itemId; its reply arrives in queryRequestSuccess, which
        // also ends the pull refresh and closes the dialog.
        map.put("courseId",courseVO.getUnique_id());
        map.put("itemId",id);
        mPresenter.queryData(map);
    }

    /**
     * Parses a marked id: the first marker found among DOC, VIDEO, LINK and TEXT, in that order,
     * sets the type, and every occurrence of it is removed to get the courseware id; for example
     * "VIDEO42" gives id "42" and type VIDEO. With no marker both stay null and the final else
     * branches query with isOnline false.
     */
    private void openResource(String resourceId) {
        String type = null;
        String id1 = null;
        if(resourceId.contains("DOC")){
            id1 = resourceId.replace("DOC", "");
            type = "DOC";
        }else if(resourceId.contains("VIDEO")) {
            id1 = resourceId.replace("VIDEO", "");
            type = "VIDEO";
        }else if(resourceId.contains("LINK")){
            id1 = resourceId.replace("LINK", "");
            type = "LINK";
        }else if(resourceId.contains("TEXT")){
            id1 = resourceId.replace("TEXT", "");
            type = "TEXT";
        }

        //如果本地存在就从本地取，不存在就请求网络的数据
        DownloadFileInfo fileInfo = FileDownloader.getDownloadFileById(id1);
        if(null!=fileInfo){
            // Same folder that downLoadVideo passes as the save directory: external storage root
            // plus download_file plus the stored file name.
            String url = Environment.getExternalStorageDirectory().getAbsolutePath()+"/download_file/"+fileInfo.getFileName();
            File file = new File(url);
            if(file.exists()){
                // Only status 5 with an existing file opens the local copy; videos go to
                // OpenVideoFileActivity, anything else to OpenFileActivity, and the extra carries
                // only the file name.
                if(fileInfo.getStatus() == 5){
                    Intent intent = new Intent();
                    if("VIDEO".equals(type)){
                        intent.setClass(activity, OpenVideoFileActivity.class);
                    }else{
                        intent.setClass(activity, OpenFileActivity.class);
                    }
                    intent.putExtra("url",fileInfo.getFileName());
                    startActivity(intent);
                    DialogUtil.closeProgressDialog();
                }else{
                    // DOC and VIDEO query with isOnline true; in queryCourseWareContent this flag
                    // is read only for VIDEO, where true streams, so a DOC still goes to the
                    // download path.
                    if("DOC".equals(type) || "VIDEO".equals(type)){
                        queryCourseWareContent(id1, type, true);
                    }else{
                        queryCourseWareContent(id1, type, false);
                    }
                }
            }else{
                // The record exists but the file is gone, so the resource is fetched from the
                // server as if nothing were stored.
                if("DOC".equals(type) || "VIDEO".equals(type)){
                    queryCourseWareContent(id1, type, true);
                }else{
                    queryCourseWareContent(id1, type, false);
                }
            }
        }else{
            if("DOC".equals(type) || "VIDEO".equals(type)){
                queryCourseWareContent(id1, type, true);
            }else{
                queryCourseWareContent(id1, type, false);
            }
        }
    }

    @Override
    public void queryRequestSuccess(com.alibaba.fastjson.JSONObject result) {
        // Expects result.object.object to be an array; the raw array is cached before filtering,
        // so the offline path in onActivityCreated repeats the same filter.
        list.clear();
        com.alibaba.fastjson.JSONObject object = result.getJSONObject("object");
        com.alibaba.fastjson.JSONArray jsonArray = object.getJSONArray("object");
        // Stored under the item id, the key the offline branch reads back.
        ACache.get(context).put(id, jsonArray);
        for (int i = 0; i < jsonArray.size(); i++) {
            com.alibaba.fastjson.JSONObject json = jsonArray.getJSONObject(i);
            String waretype = json.getString("waretype");
            // Same waretype and title-suffix filter as the cached path, applied here to fastjson
            // objects instead of org.json ones.
            if(waretype.equals("documnet")){
                CourseDetailContent courseVO = HttpAgent.getGson().fromJson(json.toString(), CourseDetailContent.class);
                //判断文档格式
                if(courseVO.getTitle().endsWith("ppt")
                        || courseVO.getTitle().endsWith("pptx")
                        || courseVO.getTitle().endsWith("doc")
                        || courseVO.getTitle().endsWith("docx")
                        || courseVO.getTitle().endsWith("pdf")){
                    list.add(courseVO);
                }
            }else if(waretype.equals("link") || waretype.equals("image_text") || waretype.equals("dowload_resource") || waretype.equals("video")){
                CourseDetailContent courseVO = HttpAgent.getGson().fromJson(json.toString(), CourseDetailContent.class);
                list.add(courseVO);
            }
        }
        //如果list长度为0代表没有数据隐藏ListView
        if(list.size()==0){
            refreshListView.setVisibility(View.GONE);
            no_data_layout.setVisibility(View.VISIBLE);
        }else{
            refreshListView.setVisibility(View.VISIBLE);
            no_data_layout.setVisibility(View.GONE);
        }
        //初始化列表
        initCourseDetial();
        //打开指定的资源
        String resourceId = getArguments().getString("resourceId");
        if(null != resourceId){
            openResource(resourceId);
        }
        // Ends the pull indicator and closes the dialog opened in onActivityCreated, in both the
        // first load and later refreshes.
        refreshListView.onRefreshComplete();
        DialogUtil.closeProgressDialog();
    }

    @Override
    public void showViewError(String errorInfo) {
        // Lets the base class handle the message, then stops the pull indicator so another pull
        // can start.
        super.showViewError(errorInfo);
        refreshListView.onRefreshComplete();
    }

    //删除下载任务
    private void deleteDownloadFile(String downLoadUrl){
        // Deletes the task for the given URL, passing true as the second argument; all three
        // callbacks are empty, so success or failure has no effect on the view.
        FileDownloader.delete(downLoadUrl, true, new OnDeleteDownloadFileListener() {
            @Override
            public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {
            }

            @Override
            public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
            }

            @Override
            public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {
            }
        });
    }

    //初始化课程详情列表
    private void initCourseDetial(){
        // Registers the status listener once per fragment instance; later loads reuse it, and
        // onDestroy unregisters it and sets the field back to null.
        if(null == listener){
            listener = new DownloadLislener();
            //注册监听
            FileDownloader.registerDownloadStatusListener(listener);
        }
        // A new adapter replaces the previous one on every load that leaves items; an empty result
        // leaves the old adapter attached while the list is hidden.
        if(list.size()>0){
            vAdapter = new VideoAapter();
            refreshListView.setAdapter(vAdapter);
        }
    }

    /**
     * Forwards waiting, prepared, downloading and completed events to updateView; preparing,
     * paused and failed events change nothing on screen.
     */
    class DownloadLislener implements OnFileDownloadStatusListener{

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            if(null!=vAdapter){
                updateView(downloadFileInfo);
            }
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            if(null!=vAdapter){
                updateView(downloadFileInfo);
            }
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            if(null!=vAdapter){
                updateView(downloadFileInfo);
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {

        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            if(null!=vAdapter){
                updateView(downloadFileInfo);
                // When the value returned by getLastModified() equals documentId, which a document
                // row click sets, the finished file is opened in OpenFileActivity right away.
                if(downloadFileInfo.getLastModified().equals(documentId)){
                    Intent intent = new Intent();
                    intent.setClass(activity, OpenFileActivity.class);
                    intent.putExtra("url",downloadFileInfo.getFileName());
                    startActivity(intent);
                }
            }

        }
    }

    /**
     * 详情列表适配器
     */
    class VideoAapter extends BaseAdapter{
        /**
         * Reads list directly, so the adapter always reflects whatever the last load put into it.
         */
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int item) {
            return list.get(item);
        }

        @Override
        public long getItemId(int id) {
            // Uses the row position as its id.
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row's click
            // listeners capture state read at bind time.
            CourseDetailContent courseVO = list.get(position);
            //获取对象ID
            final String uniqueId = courseVO.getId();
            //加载详情布局
            View view;
            view = View.inflate(context, R.layout.course_content_item, null);
            // While MyGridView.isOnMeasure is true the bare inflated row is returned without
            // binding data or listeners.
            if(MyGridView.isOnMeasure == true){
                return view;
            }
            //图类型布局
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            //资源类型布局
            ImageView type_iv = (ImageView) view.findViewById(R.id.type_iv);
            //资源标题
            TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
            //视屏时间
            TextView video_time_tv = (TextView) view.findViewById(R.id.video_time_tv);
            //资源类型
            TextView contentType = (TextView) view.findViewById(R.id.contentType);
            //资源文件大小
            TextView size_tv = (TextView) view.findViewById(R.id.size_tv);
            //下载状态布局
            ImageView download_state = (ImageView) view.findViewById(R.id.download_state);
            //视频封面
            ImageView course_img = (ImageView) view.findViewById(R.id.course_img);
            //获取已下载的文件
            final DownloadFileInfo oldFileInfo = FileDownloader.getDownloadFileById(uniqueId);
            //获取资源类型
            final String categories = courseVO.getWaretype();
            //获取资源标题
            String tit = courseVO.getTitle();
            // Video rows show the cover area, download icon and size; every other type shows the
            // type icon and hides those three views.
            if(!"video".equals(categories)){
                relativeLayout.setVisibility(View.GONE);
                type_iv.setVisibility(View.VISIBLE);
                download_state.setVisibility(View.GONE);
                size_tv.setVisibility(View.GONE);
            }else{
                relativeLayout.setVisibility(View.VISIBLE);
                type_iv.setVisibility(View.GONE);
                download_state.setVisibility(View.VISIBLE);
                size_tv.setVisibility(View.VISIBLE);
            }
            if("video".equals(categories)){
                Drawable drawable = getResources().getDrawable(R.drawable.video_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                contentType.setCompoundDrawables(null,drawable,null,null);
                contentType.setText("视频");
                // Takes the first resource, so a video entry needs a non-empty resource list.
                CourseDetailContent.Resource resource = courseVO.getResourceList().get(0);
                //加载视频封面
                if(resource.getVideoJpg()!=null){
                    Glide.with(getContext()).load(resource.getVideoJpg()).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(course_img);
                }
                //资源文件MB
                size_tv.setText(MyTextUtils.getFileSizeFormat(resource.getSize()));
                video_time_tv.setText(resource.getVideoTime());
                //判断文件是否存在
                if(null!=oldFileInfo){
                    int status = oldFileInfo.getStatus();
                    //区分是哪个资源
                    if(oldFileInfo.getLastModified().equals(uniqueId)){
                        // Status 5 shows the downloaded icon.
                        if(status==5){
                            download_state.setVisibility(View.VISIBLE);
                            download_state.setImageResource(R.drawable.downloaded);
                        }else if(status == 4
                                || status == 3
                                || status == 2
                                || status == 1
                                || status == 7
                                || status == 9
                                || status == 6
                                || status == 8){
                            //重新开始
                            if(status == 6){
                                // Binding a row whose task has status 6 calls reStart on that
                                // task's URL, so this happens each time the row is drawn.
                                FileDownloader.reStart(oldFileInfo.getUrl());
                            }
                            // The downloading icon is set first for all listed statuses; for 7 and
                            // 8 the task is then deleted and the icon hidden.
                            download_state.setVisibility(View.VISIBLE);
                            download_state.setImageResource(R.drawable.downloading);
                            //删除下载任务
                            if(status == 7
                                    || status == 8){
                                deleteDownloadFile(oldFileInfo.getUrl());
                                download_state.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Icon tap: status 4 only shows the "added to cache" toast and status 5 does
                // nothing; otherwise a VIDEO query with isOnline false sends the reply down the
                // download branch.
                download_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null!=oldFileInfo){
                            if(oldFileInfo.getStatus()==4){
                                Toast.makeText(activity, "已添加到缓存列表", Toast.LENGTH_SHORT).show();
                                return;
                            }else if(oldFileInfo.getStatus()==5){
                                return;
                            }
                        }
                        //详情--视屏
                        queryCourseWareContent(uniqueId, "VIDEO", false);
                        // downloadFileInfo stays null unless oldFileInfo was null and a fresh
                        // lookup finds a record, so the "start download" toast shows in every
                        // other case.
                        DownloadFileInfo downloadFileInfo = null;
                        if(null == oldFileInfo){
                            downloadFileInfo = FileDownloader.getDownloadFileById(uniqueId);
                        }
                        if(downloadFileInfo == null){
                            Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
                        }
                        download_state.setImageResource(R.drawable.downloading);
                    }
                });
            }else if("documnet".equals(categories)){
                // Document rows show the size of the first resource, so they also need a non-empty
                // resource list.
                Drawable drawable = getResources().getDrawable(R.drawable.document_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                contentType.setCompoundDrawables(null, drawable, null, null);
                contentType.setText("文档");
                size_tv.setVisibility(View.VISIBLE);
                size_tv.setText(MyTextUtils.getFileSizeFormat(courseVO.getResourceList().get(0).getSize()));
                download_state.setVisibility(View.VISIBLE);
                //判断文档格式
                if(tit.endsWith("ppt") || tit.endsWith("pptx")){
                    type_iv.setImageResource(R.drawable.ppt_icon);
                }else if(tit.endsWith("doc") || tit.endsWith("docx")){
                    type_iv.setImageResource(R.drawable.word_icon);
                }else if(tit.endsWith("pdf")){
                    type_iv.setImageResource(R.drawable.pdf_icon);
                }else if(tit.endsWith("excel")){
                    type_iv.setImageResource(R.drawable.excel_icon);
                }
                //判断文件是否存在
                if(null!=oldFileInfo){
                    int status = oldFileInfo.getStatus();
                    //区分是哪个资源
                    if(oldFileInfo.getLastModified().equals(uniqueId)){
                        if(status==5){
                            download_state.setVisibility(View.VISIBLE);
                            download_state.setImageResource(R.drawable.downloaded);
                        }else if(status == 4
                                || status == 3
                                || status == 2
                                || status == 1
                                || status == 7
                                || status == 9){
                            download_state.setVisibility(View.VISIBLE);
                            download_state.setImageResource(R.drawable.undownload);
                        }
                    }
                }
            }else if("dowload_resource".equals(categories)){
                // dowload_resource, image_text and link rows only set their label, top drawable
                // and type icon; they have no download state.
                Drawable drawable = getResources().getDrawable(R.drawable.download_file_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                contentType.setCompoundDrawables(null,drawable,null,null);
                contentType.setText("下载");
                type_iv.setImageResource(R.drawable.blue_cloud);
            }else if("image_text".equals(categories)){
                Drawable drawable = getResources().getDrawable(R.drawable.photo_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                contentType.setCompoundDrawables(null,drawable,null,null);
                contentType.setText("图文");
                type_iv.setImageResource(R.drawable.picture_content);
            }else if("link".equals(categories)){
                Drawable drawable = getResources().getDrawable(R.drawable.link_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                contentType.setCompoundDrawables(null,drawable,null,null);
                contentType.setText("链接");
                type_iv.setImageResource(R.drawable.green_link);
            }
            // For video and document rows the title loses its last extension and is passed through
            // StringUtil.fomatHTML; for example "Intro.v2.mp4" becomes "Intro.v2", and a title
            // without a dot is kept whole.
            if("video".equals(categories) || "documnet".equals(categories)){
                int index = tit.lastIndexOf(".");
                if(index != -1){
                    tit = tit.substring(0,index);
                }
                tit = StringUtil.fomatHTML(tit);
                // Turns the entity codes &#40; and &#41; left in the title into parentheses; when
                // the adjacent pair "&#40;&#41;" is present only that pair is replaced, and lone
                // codes in the same title stay as they are.
                if(tit.contains("&#40;&#41;")){
                    String replace1 = tit.replace("&#40;&#41;", "()");
                    tit = replace1;
                }else{
                    if(tit.contains("&#40;")){
                        String replace2 = tit.replace("&#40;", "(");
                        tit = replace2;
                    }
                    if(tit.contains("&#41;")){
                        String replace3 = tit.replace("&#41;", ")");
                        tit = replace3;
                    }
                }
            }
            //设置标题
            title_tv.setText(tit);
            //点击详情列表
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For video and document rows a finished local file opens directly; otherwise
                    // videos stream and documents start a download whose completion opens them
                    // through documentId.
                    if("video".equals(categories) || "documnet".equals(categories)){
                        //判断文件是否存在
                        DownloadFileInfo downloadFileInfo = null;
                        // Reuses the record read at bind time, or looks one up again when none
                        // existed then.
                        if(null == oldFileInfo){
                            downloadFileInfo = FileDownloader.getDownloadFileById(uniqueId);
                        }else{
                            downloadFileInfo = oldFileInfo;
                        }
                        //如果存在downloadFileInfo不为空
                        if(null!=downloadFileInfo){
                            String url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download_file/"
                                    + downloadFileInfo.getFileName();
                            File file = new File(url);
                            if (file.exists()) {
                                // Status 5 with an existing file opens it with the viewer for its
                                // type and closes any progress dialog.
                                if (downloadFileInfo.getStatus() == 5) {
                                    Intent intent = new Intent();
                                    if ("video".equals(categories)) {
                                        intent.setClass(getContext(), OpenVideoFileActivity.class);
                                    } else {
                                        intent.setClass(getContext(), OpenFileActivity.class);
                                    }
                                    intent.putExtra("url", downloadFileInfo.getFileName());
                                    startActivity(intent);
                                    DialogUtil.closeProgressDialog();
                                }else {
                                    // An unfinished video is streamed with isOnline true instead
                                    // of waiting for the download.
                                    if("video".equals(categories)){
                                        queryCourseWareContent(uniqueId, "VIDEO", true);
                                    }else{
                                        // For a document whose stored status is 4 only the "added
                                        // to cache" toast is shown; otherwise the downloading icon
                                        // is set, a DOC query starts the download, and documentId
                                        // is set so completion opens the file.
                                        if(null!=oldFileInfo){
                                            if(oldFileInfo.getStatus()==4){
                                                Toast.makeText(activity, "已添加到缓存列表", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                        //文档
                                        download_state.setVisibility(View.VISIBLE);
                                        download_state.setImageResource(R.drawable.downloading);
                                        queryCourseWareContent(uniqueId, "DOC", false);
                                        Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
                                        documentId = uniqueId;
                                    }
                                }
                            }else{
                                // The record says status 5 but the file is missing, so the icon is
                                // hidden before the resource is fetched again.
                                if(downloadFileInfo.getStatus() == 5){
                                    download_state.setVisibility(View.GONE);
                                }
                                if("video".equals(categories)){
                                    queryCourseWareContent(uniqueId, "VIDEO", true);
                                }else{
                                    if(null!=oldFileInfo){
                                        if(oldFileInfo.getStatus()==4){
                                            Toast.makeText(activity, "已添加到缓存列表", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    download_state.setVisibility(View.VISIBLE);
                                    download_state.setImageResource(R.drawable.downloading);
                                    //文档
                                    queryCourseWareContent(uniqueId, "DOC", false);
                                    Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
                                    documentId = uniqueId;
                                }
                            }
                        }else{
                            // With no download record at all, videos stream and documents start a
                            // DOC download; the toast shows only if a lookup made just after
                            // sending the query still finds no record.
                            if("video".equals(categories)){
                                queryCourseWareContent(uniqueId, "VIDEO", true);
                            }else{
                                //文档下载状态
                                download_state.setVisibility(View.VISIBLE);
                                download_state.setImageResource(R.drawable.downloading);
                                queryCourseWareContent(uniqueId, "DOC", false);
                                DownloadFileInfo downloadFileInfo1 = null;
                                if(null == oldFileInfo){
                                    downloadFileInfo1 = FileDownloader.getDownloadFileById(uniqueId);
                                }else{
                                    downloadFileInfo1 = oldFileInfo;
                                }
                                if(downloadFileInfo1 == null){
                                    Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
                                }
                                documentId = uniqueId;
                            }
                        }
                    }else if("image_text".equals(categories)){
                        // Image-text opens are gated by ClickLimit.canClick(1000) before the TEXT
                        // query is sent.
                        if(ClickLimit.canClick(1000)){
                            queryCourseWareContent(uniqueId, "TEXT", false);
                        }
                    }else if("link".equals(categories)){
                        // Link rows send a LINK query; the reply opens the launch URL in
                        // FileDetailWebViewActivity.
                        queryCourseWareContent(uniqueId, "LINK", false);
                    }else if("dowload_resource".equals(categories)){
                        //资源类型为下载时跳转下载列表
                        fragmentManager = activity.getSupportFragmentManager();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        if(null == courseFragment) {
                            courseFragment = new DownloadFileFragment(context);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("title",title);
                        bundle.putString("currentItem",mCurrentItem);
                        bundle.putString("id",id);
                        bundle.putString("uniqueId", uniqueId);
                        bundle.putSerializable("courseVO",CourseDetailFragment.this.courseVO);
                        courseFragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.content_layout, courseFragment,"DownloadFileFragment");
                        fragmentTransaction.commit();
                    }
                }
            });
            return view;
        }

        //item 更新
        public void updateView(View view,int position,String waretype){
            // view is null when the row is not among the ListView's current children, so nothing
            // is updated for it.
            if (view == null) {
                return;
            }
            // Reads the current record by the item id; the size and progress views below are
            // filled from it.
            DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(list.get(position).getId());
            //设置图片的的状态
            ImageView downloadState = (ImageView) view.findViewById(R.id.download_state);
            //设置进度条
            ProgressBar loadBar = (ProgressBar) view.findViewById(R.id.my_progress);
            //状态
            int status = downloadFileInfo.getStatus();
            //进度条
            if("video".equals(waretype)){
                // Only status 4 shows progress, computed as downloaded times 100 over total; for
                // example 25 MB of 100 MB gives 25.
                if(downloadFileInfo.getStatus()==4){
                    //下载到的大小
                    Long downloadFileSizeLong = downloadFileInfo.getDownloadedSizeLong();
                    //文件大小
                    Long fileSizeLong = downloadFileInfo.getFileSizeLong();
                    int progress = (int) (downloadFileSizeLong*100/fileSizeLong);
                    loadBar.setProgress(progress);
                    loadBar.setVisibility(View.VISIBLE);
                }else{
                    //隐藏进度条
                    loadBar.setVisibility(View.INVISIBLE);
                }
            }else{
                // Non-video rows show the total size at status 5 and "downloaded/total" at status
                // 4; other statuses keep the bind-time text.
                TextView size_tv = (TextView) view.findViewById(R.id.size_tv);
                String fileSizeFormat = MyTextUtils.getFileSizeFormat(downloadFileInfo.getFileSizeLong());
                //设置大小
                String downloadedSizeFormat = MyTextUtils.getFileSizeFormat(downloadFileInfo.getDownloadedSizeLong());
                if(status==5){
                    size_tv.setText(fileSizeFormat);
                }else if(status==4){
                    size_tv.setText(downloadedSizeFormat+"/"+fileSizeFormat);
                }
            }
            // Status 5 shows the downloaded icon and the listed in-progress statuses show the
            // downloading icon; any other status leaves the icon as it was.
            if( status == 5) {
                downloadState.setVisibility(View.VISIBLE);
                downloadState.setImageResource(R.drawable.downloaded);
            }else if(status == 4
                    || status == 3
                    || status == 2
                    || status == 1
                    || status == 7
                    || status == 9) {
                //显示下载中状态
                downloadState.setVisibility(View.VISIBLE);
                downloadState.setImageResource(R.drawable.downloading);
            }
        }
    }

    /**
     * 打开视频
     * @param waretype
     * @param videoURL
     */
    private void openVideo(String waretype,String videoURL,boolean isOnline,String documentId) {
        // Passes only the stream URL and the course name as title to VideoPlayerActivity, then
        // applies the fade and out transition.
        Intent intent = new Intent();
        intent.setClass(activity, VideoPlayerActivity.class);
        intent.putExtra("videoURL", videoURL);
        intent.putExtra("title", courseVO.getCourse_name());
        startActivity(intent);
        activity.overridePendingTransition(R.anim.fade, R.anim.out);
    }

    /**
     * 打开图文
     */
    private void openImageText(String title,String note,String attachPath,String metaId) {
        // Replaces content with ImageTextFragment under tag "imageText"; "title" carries the
        // list's title and "title1" the item's own title. The commit allows state loss because
        // this runs from a network callback, which may arrive after the activity has saved its
        // state.
        fragmentManager = activity.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if(null == courseFragment) {
            courseFragment = new ImageTextFragment(context);
        }
        Bundle bundle = new Bundle();
        bundle.putString("note", note);
        bundle.putString("title",this.title);
        bundle.putString("title1",title);
        bundle.putString("imageUrl",attachPath);
        bundle.putString("imgMetaId",metaId);
        bundle.putString("currentItem",mCurrentItem);
        bundle.putString("id",id);
        courseFragment.setArguments(bundle);
        //替换主布局显示内容
        fragmentTransaction.replace(R.id.content_layout, courseFragment,"imageText");
        //提交事务
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 打开链接
     */
    private void openLink(String uri,String title) {

        // Opens the URL in FileDetailWebViewActivity with type "LINK" and the content title.
        Intent intent = new Intent();
        intent.setClass(activity, FileDetailWebViewActivity.class);
        intent.putExtra("url", uri);
        intent.putExtra("type", "LINK");
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * 获取详情展示内容
     * @param type
     */
    private void queryCourseWareContent(final String cwId,final String type,final boolean isOnline){
        //请求TOKEN
        RequestParams params = new RequestParams(this);
        //请求头
        params.addHeader("loginToken",MyApplication.getUser_2().getLoginToken());
        // Sends the token, course id, item id and type; the type is also appended to the path, so
        // "LINK" posts to BASE_URL plus "/learn/course/courseware-content/LINK".
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("courseId", courseVO.getUnique_id());
        params.addFormDataPart("itemId", cwId);
        params.addFormDataPart("type", type);
        HttpRequest.post(BaseConfig.BASE_URL + "/learn/course/courseware-content/"+type, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(com.alibaba.fastjson.JSONObject result) {
                super.onSuccess(result);
                com.alibaba.fastjson.JSONObject jsonObject;
                //请求成功后
                try {
                    System.out.println("视频+文档"+result);
                    jsonObject = result.getJSONObject("object");
                    // LINK and TEXT are handled here and end with the return below; only DOC and
                    // VIDEO go on.
                    if(!type.equals("DOC") && !type.equals("VIDEO")){
                        if(type.equals("LINK")){
                            //链接
                            try {
                                // A link reply needs object.object with launch and title; a
                                // missing piece closes the dialog and shows "link open failed".
                                com.alibaba.fastjson.JSONObject content = jsonObject.getJSONObject("object");
                                String uri = content.getString("launch");
                                openLink(uri,content.getString("title"));
                            } catch (Exception e3) {
                                try {
                                    DialogUtil.closeProgressDialog();
                                    Toast.makeText(activity, "链接打开失败", Toast.LENGTH_SHORT).show();
                                    e3.printStackTrace();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }else if(type.equals("TEXT")){
                            //图文
                            try {
                                // Image-text needs attachPath, title, metaId and note from
                                // object.object before the fragment is swapped.
                                com.alibaba.fastjson.JSONObject content = jsonObject.getJSONObject("object");
                                String attachPath = content.getString("attachPath");
                                String title = content.getString("title");
                                String metaId = content.getString("metaId");
                                String note = content.getString("note");
                                openImageText(title,note,attachPath,metaId);
                            } catch (Exception e3) {
                                DialogUtil.closeProgressDialog();
                                e3.printStackTrace();
                            }
                        }
                        return;
                    }
                    if(type.equals("VIDEO")){
                        String fileName = null;
                        //判断是在线点播
                        if(isOnline){
                            String videoURL = jsonObject.getJSONObject("object").getString("videoURL");
                            //打开视频
                            openVideo(type,videoURL,isOnline,cwId);
                            DialogUtil.closeProgressDialog();
                            return;
                        }else{
                            //视频下载时
                            fileName = jsonObject.getJSONObject("object").getJSONObject("videoRes").getString("name") + ".mp4";
                            String path = jsonObject.getJSONObject("object").getJSONObject("videoRes").getString("resource");
                            if(path.startsWith("/")){
                                path = path.substring(1,path.length());
                            }
                            //转换成小写
                            String path1 = path.toLowerCase();
                            String metaId = jsonObject.getJSONObject("object").getJSONObject("videoRes").getString("metaId");
                            try {
                                String pdfPath = jsonObject.getJSONObject("object").getJSONObject("videoRes").getString("mp4URL");
                                // A null or empty mp4URL falls back to a cloud URL built from
                                // metaId when present, otherwise from the lower-cased path; a
                                // present value is URL-decoded first, so "a%2Fb.mp4" becomes
                                // "a/b.mp4".
                                if(pdfPath == null || TextUtils.isEmpty(pdfPath)){
                                    if(metaId != null){
                                        pdfPath = BaseUtil.getCloudTokenYunPanUrlByMetaId(metaId);
                                    }else{
                                        pdfPath = BaseUtil.getCloudTokenYunPanUrlByPath(path1);
                                    }
                                    downLoadVideo(pdfPath,cwId,fileName);
                                    return ;
                                }
                                pdfPath = URLDecoder.decode(pdfPath, "utf-8");
                                downLoadVideo(pdfPath,cwId,fileName);
                            } catch (Exception e) {
                                // Only an exception whose message is exactly "No value for mp4URL"
                                // triggers the same cloud-URL fallback; any other failure ends
                                // without a download.
                                if(null != e.getMessage()){
                                    if(e.getMessage().equals("No value for mp4URL")){
                                        String pdfPath = "";
                                        if(metaId != null){
                                            pdfPath = BaseUtil.getCloudTokenYunPanUrlByMetaId(metaId);
                                        }else{
                                            pdfPath = BaseUtil.getCloudTokenYunPanUrlByPath(path1);
                                        }
                                        downLoadVideo(pdfPath,cwId,fileName);
                                    }
                                }
                            }
                            return;
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return;
                }
                //文档
                try {
                    jsonObject = jsonObject.getJSONObject("object");
                    String name = jsonObject.getJSONObject("resources").getString("NAME");
                    String pdfPath = null;
                    // PPT and PPTX names are downloaded through a cloud URL from metaId or the
                    // trimmed RESOURCE path; other documents use pdfPath, and a missing one throws
                    // the message the catch below looks for.
                    if(name.endsWith("ppt") || name.endsWith("pptx")) {
                        String path = jsonObject.getJSONObject("resources").getString("RESOURCE");
                        if(path.startsWith("/")){
                            path = path.substring(1,path.length());
                        }
                        String metaId = jsonObject.getString("metaId");
                        if(metaId != null){
                            pdfPath = BaseUtil.getCloudTokenYunPanUrlByMetaId(metaId);
                        }else {
                            pdfPath = BaseUtil.getCloudTokenYunPanUrlByPath(path);
                        }
                    }else{
                        pdfPath = jsonObject.getString("pdfPath");//pdf或者word
                        if(pdfPath == null){
                            throw new Exception("No value for pdfPath");
                        }
                    }
                    // The resources NAME becomes the saved file name and the courseware id becomes
                    // the task id.
                    downLoadVideo(pdfPath,cwId,name);
                }catch (Exception e1) {
                    try {
                        if(null != e1.getMessage()){
                            // On a missing pdfPath the document is fetched from its original
                            // resource through a cloud URL, by metaId when present, otherwise by
                            // the trimmed RESOURCE path; a failure there shows "no valid file
                            // found".
                            if(e1.getMessage().equals("No value for pdfPath")){
                                //纯文档
                                try {
                                    String resource = jsonObject.getJSONObject("resources").getString("RESOURCE");
                                    String metaId = jsonObject.getString("metaId");
                                    if(resource.startsWith("/")){//开头不为/
                                        resource = resource.substring(1,resource.length());
                                    }
                                    String name = jsonObject.getJSONObject("resources").getString("NAME");
                                    String pdfPath = null;
                                    if(metaId != null){
                                        pdfPath = BaseUtil.getCloudTokenYunPanUrlByMetaId(metaId);
                                    }else{
                                        pdfPath = BaseUtil.getCloudTokenYunPanUrlByPath(resource);
                                    }
                                    downLoadVideo(pdfPath,cwId, name);
                                } catch (Exception e2) {
                                    Toast.makeText(activity, "找不到有效文件", Toast.LENGTH_SHORT).show();
                                    e2.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                // Any HTTP failure only shows the "check the network" toast; the progress dialog
                // is left to other paths.
                super.onFailure(statusCode, responseString);
                Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 下载视频
     * @param urlStr
     * @param id
     * @param name
     */
    public void downLoadVideo(final String urlStr,final String id,final String name){
        // Saves under the download_file folder of external storage. detect reports a new URL,
        // which creates and starts a task with the name, id, course name and user, or an existing
        // one, which is restarted with a toast; a detect failure is ignored.
        String SDCARD = Environment.getExternalStorageDirectory().getPath()+"/download_file";
        //先查询数据库是否存够如果存在就不创建任务
        FileDownloader.detect(urlStr, new  OnDetectBigUrlFileListener(){

            @Override
            public void onDetectNewDownloadFile(String url, String fileName,
                                                String saveDir, long fileSize) {
                FileDownloader.createAndStart(urlStr, SDCARD, name, id,courseVO.getCourse_name(),userId);
            }

            @Override
            public void onDetectUrlFileExist(String url) {
                FileDownloader.start(url);
                Toast.makeText(activity, "已添加到缓存列表中", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDetectUrlFileFailed(String url,DetectBigUrlFileFailReason failReason) {

            }

        });

        //判断此课件是否存在
        CourseDao cd = new CourseDao(context);
        // Independent of the detect outcome, adds a course record for this user only when
        // CourseDao finds none for the course id and user, so repeated downloads do not duplicate
        // it.
        if(null == cd.find(courseVO.getUnique_id(), userId)){
            ContentValues values = new ContentValues();
            values.put("uniqueId", courseVO.getUnique_id());
            values.put("courseName", courseVO.getCourse_name());
            values.put("subjectName", courseVO.getSubject_name());
            values.put("subjectId", courseVO.getSubject_id());
            values.put("classId", courseVO.getClassId());
            values.put("teacherName", courseVO.getTeacher_name());
            values.put("integral", courseVO.getIntegral());
            values.put("userId",userId);
            cd.save(values);
        }
    }

    @Override
    public void onDestroy() {
        // documentId is cleared and the status listener unregistered before the views are dropped,
        // so a later completion can neither open a file nor touch a row of this fragment.
        DialogUtil.closeProgressDialog();
        documentId = null;
        if(null != listener){
            //注销监听
            FileDownloader.unregisterDownloadStatusListener(listener);
            listener = null;
        }
        if(null != receiver){
            // Unregisters on the same context used in registerScreenListener; the receiver field
            // itself is kept.
            context.unregisterReceiver(receiver);
        }
        refreshListView = null;
        vAdapter = null;
        super.onDestroy();
    }

    /**
     * 更新item中的下载状态的view
     *
     * @param downloadFileInfo 下载文件信息
     */
    private void updateView(DownloadFileInfo downloadFileInfo) {
        // Finds the first list item whose id equals the value from
        // downloadFileInfo.getLastModified(), then refreshes its row only if it is at or below the
        // first visible position. The child index is offset by one: with first visible position 3
        // and item 5, idx is 2 and child 3 is read; a row past the visible children yields null,
        // which the adapter's updateView ignores.
        if (refreshListView != null) {
            //得到第一个显示的VIEW的position
            ListView refreshableView = refreshListView.getRefreshableView();
            final int first = refreshableView.getFirstVisiblePosition();
            //遍历
            for(int i = 0; i < list.size(); i++) {
                CourseDetailContent cdc = list.get(i);
                if(cdc.getId().equals(downloadFileInfo.getLastModified())) {
                    //判断位置，已经判断在不在显示中
                    int idx = i - first;
                    if (idx >= 0) {
                        idx = idx + 1;
                        final View view = refreshableView.getChildAt(idx);
                        //item更新方法
                        vAdapter.updateView(view,i,cdc.getWaretype());
                    }
                    break;
                }
            }
        }
    }

}
