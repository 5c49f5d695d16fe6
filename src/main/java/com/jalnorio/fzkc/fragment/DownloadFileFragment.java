/*
 * Shows the downloadable resources of one course item, lets the user download them and opens files
 * that are already on the device. initdata reads the fragment arguments, then fills
 * downloadSourceList from the server when isNetworkConnected() reports a connection, or from the
 * ACache copy saved under uniqueId otherwise; the DownloadFileAdapter draws each row from the
 * FileDownloader record for that resource. A status listener is registered with FileDownloader in
 * onActivityCreated and removed in onDestroy, and it refreshes the rows as downloads progress.
 * Every file is saved under sourse_download on external storage, and each path is checked with
 * isInsideDir before it is used.
 */
package com.jalnorio.fzkc.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.activity.OpenFileActivity;
import com.jalnorio.fzkc.activity.OpenVideoFileActivity;
import com.jalnorio.fzkc.adapter.ListBaseAdapter;
import com.jalnorio.fzkc.beans.DownloadSource;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.dao.CourseDao;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.filedownloader.FileDownloader;
import com.jalnorio.fzkc.filedownloader.listener.OnDetectBigUrlFileListener;
import com.jalnorio.fzkc.filedownloader.listener.OnFileDownloadStatusListener;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.courseDetail.CourseDetailFragment;
import com.jalnorio.fzkc.utils.ACache;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.MyTextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFileFragment extends BaseFragment {


    private ListView download_file_lv;
    private DownloadFileAdapter adapter;
    /**
     * Backs the adapter and is indexed by list position in the item click handler and in
     * updateView. It is recreated in initdata and appended to by the cache loop or by onSuccess.
     */
    private ArrayList<DownloadSource> downloadSourceList;
    /**
     * Set by the one-argument constructor; when the no-argument constructor was used it stays null
     * until onActivityCreated falls back to getActivity().
     */
    private Context context;
    private CourseActivity activity;
    /**
     * Item id taken from the arguments; it is both the itemId form field of the request and the
     * ACache key the response is stored and read under.
     */
    private String uniqueId;
    private MyCourseVO courseVO;
    private String userId;
    private View rootView;
    /**
     * Held so that onDestroy can unregister the same instance that onActivityCreated registered.
     */
    private OnFileDownloadStatusListener listener;
    /**
     * id, mCurrentItem and title are read from the arguments only to be handed back to
     * CourseDetailFragment when the back button is pressed.
     */
    private String id;
    private String mCurrentItem;


    private String title;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Created on the first back press and reused on later ones, receiving a fresh argument Bundle
     * each time.
     */
    private Fragment courseDedailFragment;
    public DownloadFileFragment(Context content){
        this.context = content;
    }

    public DownloadFileFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_download_file, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context == null){
            context = getActivity();
        }
        // The listener is registered before initdata, so callbacks can arrive while adapter is
        // still null; every callback checks for that.
        listener = new DownloadLislener();
        FileDownloader.registerDownloadStatusListener(listener);
        download_file_lv = (ListView) findView(R.id.download_file_lv);

        // getArguments() must be non-null and carry uniqueId, id, currentItem, title and courseVO,
        // or initdata fails.
        initdata();
        setOnClickListener(R.id.back);
        download_file_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
                DownloadSource mDownloadSource = downloadSourceList.get(position);
                DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(mDownloadSource.getID());
                String fileName = mDownloadSource.getNAME();

                String urlStr = "";
                // Every file, video or not, is stored under its NAME. This must match the name
                // passed to downLoadVideo, or the file is never found here.
                if (!fileName.endsWith("mp4")) {
                    urlStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sourse_download/" + mDownloadSource.getNAME();
                } else {
                    urlStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sourse_download/" + mDownloadSource.getNAME();
                }
                File file = new File(urlStr);
                // Canonical paths resolve "..", so a NAME such as "../x.pdf" lands outside
                // sourse_download and the tap is ignored.
                File baseDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sourse_download");
                if (!isInsideDir(baseDir, file)) {
                    return;
                }
                // Two cases: with a downloader record and an existing file the file is opened;
                // with no record, any file left at that path is deleted. A record whose file is
                // missing does nothing.
                if (downloadFileInfo != null) {
                    if (file.exists()) {
                        Intent intent = new Intent();
                        // The extension test is case-sensitive, so "a.mp4" opens
                        // OpenVideoFileActivity while "a.MP4" goes to OpenFileActivity.
                        if (fileName.endsWith("mp4") || fileName.endsWith("avi") || fileName.endsWith("wma") || fileName.endsWith("3gp")) {
                            intent.setClass(context, OpenVideoFileActivity.class);
                        } else {
                            intent.setClass(context, OpenFileActivity.class);
                        }
                        // The viewer receives the file name held in the downloader record, not the
                        // urlStr path built above.
                        intent.putExtra("url", downloadFileInfo.getFileName());
                        intent.putExtra("sourse_file", true);
                        startActivity(intent);
                    }

                } else {
                    if (file.exists()) {
                        file.delete();
                    }
                }

            }
        });
    }

    /**
     * Either starts the network request, which fills the list later in onSuccess, or fills it at
     * once from the cache. Offline with no cached entry, no adapter is set and the list stays
     * empty.
     */
    private void initdata() {

        activity = (CourseActivity) getActivity();
        downloadSourceList = new ArrayList<DownloadSource>();
        // MyApplication.getUser_2() must return a user here; userId is also stored with each
        // download and each saved course row.
        userId = MyApplication.getUser_2().getUniqueId();
        uniqueId = getArguments().getString("uniqueId");
        id = getArguments().getString("id");
        mCurrentItem = getArguments().getString("currentItem");
        title = getArguments().getString("title");
        courseVO = (MyCourseVO) getArguments().getSerializable("courseVO");
        if (isNetworkConnected()) {
            // The progress dialog is closed in onSuccess, in onFailure, or in onDestroy if the
            // request is still running.
            DialogUtil.showProgressDialog(activity, "数据加载中...");
            queryCourseWareContent();
        } else {
            // Reads the array that onSuccess stored under the same uniqueId, so this path only has
            // data after at least one earlier online load of this item.
            JSONArray asJSONArray = ACache.get(context).getAsJSONArray(uniqueId);
            if (asJSONArray != null) {
                for (int i = 0; i < asJSONArray.length(); i++) {
                    try {
                        JSONObject jsObj = asJSONArray.getJSONObject(i);
                        System.out.println(jsObj);
                        Gson gson = HttpAgent.getGson();
                        DownloadSource downloadSource = gson.fromJson(jsObj.toString(), DownloadSource.class);
                        downloadSourceList.add(downloadSource);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                adapter = new DownloadFileAdapter(context, downloadSourceList);
                download_file_lv.setAdapter(adapter);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Replaces the content_layout container with the detail fragment under the tag
        // "course_detail", passing back the title, currentItem and id this fragment was opened
        // with.
        if (v.getId() == R.id.back){
            fragmentManager = activity.getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            if(courseDedailFragment == null){
                courseDedailFragment = new CourseDetailFragment(context);
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("currentItem", mCurrentItem);
            bundle.putString("id", id);
            courseDedailFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.content_layout, courseDedailFragment, "course_detail");
            fragmentTransaction.commit();
        }
    }

    /**
     * Row adapter: setResource supplies the row layout and bindView fills each row from its
     * DownloadSource and the matching FileDownloader record.
     */
    class DownloadFileAdapter extends ListBaseAdapter<DownloadSource> {
        public DownloadFileAdapter(Context cxt, ArrayList<DownloadSource> datas) {
            super(cxt, datas);
        }

        @Override
        public int setResource() {
            return R.layout.download_file_list_item;
        }

        @Override
        public void bindView(com.jalnorio.fzkc.adapter.ListBaseAdapter<DownloadSource>.XHolder holder,
                             final DownloadSource mDownloadSource, int position, View convertView) {
            TextView download_name = (TextView) convertView.findViewById(R.id.download_name);
            final TextView download_size = (TextView) convertView.findViewById(R.id.download_size);
            final ImageView download_iv = (ImageView) convertView.findViewById(R.id.download_iv);
            LinearLayout download_layout = (LinearLayout) convertView.findViewById(R.id.download_layout);
            // The size from the resource metadata is shown first and overwritten below when the
            // downloader has a record.
            download_size.setText(MyTextUtils.getFileSizeFormat(mDownloadSource.getSIZE()));
            DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(mDownloadSource.getID());
            if (downloadFileInfo != null) {
                String sizeLong = MyTextUtils.getFileSizeFormat(downloadFileInfo.getFileSizeLong());
                String downLoadSize = MyTextUtils.getFileSizeFormat(downloadFileInfo.getDownloadedSizeLong());
                // Status 5 shows the downloaded icon and the full size; statuses 1 to 4 show the
                // downloading icon and "downloaded/total"; any other status, or no record, shows
                // the idle icon and makes the row clickable again.
                if (downloadFileInfo.getStatus() == 5) {
                    download_iv.setImageResource(R.drawable.downloaded);
                    download_size.setText(sizeLong);
                } else if (downloadFileInfo.getStatus() == 4 || downloadFileInfo.getStatus() == 3 || downloadFileInfo.getStatus() == 2 || downloadFileInfo.getStatus() == 1) {
                    download_iv.setImageResource(R.drawable.downloading_icon);
                    download_size.setText(downLoadSize + "/" + sizeLong);
                } else {
                    download_iv.setImageResource(R.drawable.downloading_file_img);
                    download_layout.setClickable(true);
                }
            } else {
                download_iv.setImageResource(R.drawable.downloading_file_img);
                download_layout.setClickable(true);

            }

            download_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The record is looked up again at click time because the download state may
                    // have changed since the row was bound.
                    DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(mDownloadSource.getID());
                    String fileName = mDownloadSource.getNAME();

                    String resurl = mDownloadSource.getRESOURCE();
                    // Only one leading slash is removed, e.g. "/res/a.pdf" becomes "res/a.pdf"
                    // before it is turned into a cloud URL.
                    if (resurl.startsWith("/")) {
                        resurl = resurl.substring(1, resurl.length());
                    }
                    String metaId = mDownloadSource.getMeta_id();
                    String filePath;
                    // A meta id, when present, takes precedence over the resource path for
                    // building the URL.
                    if (metaId != null) {
                        filePath = BaseUtil.getCloudTokenYunPanUrlByMetaId(metaId);
                    } else {
                        filePath = BaseUtil.getCloudTokenYunPanUrlByPath(resurl);
                    }
                    // With no record a new download starts and the row stops taking clicks until a
                    // later bind makes it clickable again.
                    if (downloadFileInfo == null) {
                        download_iv.setImageResource(R.drawable.downloading_icon);
                        downLoadVideo(filePath, mDownloadSource.getID(), fileName);

                        Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
                        download_layout.setClickable(false);
                    } else {
                        int status = downloadFileInfo.getStatus();
                        // restart only when the previous download failed, lost its file or was paused
                        if ((status == 7
                                || status == 9
                                || status == 6)) {
                            downLoadVideo(filePath, mDownloadSource.getID(), fileName);
                            download_layout.setClickable(false);
                        }
                    }

                }

            });

            String name = mDownloadSource.getNAME();
            // The combined "&#40;&#41;" sequence is replaced first. Otherwise each entity is
            // replaced on its own. For example, "a&#40;1&#41;" becomes "a(1)".
            if(name.contains("&#40;&#41;")){
                name= name.replace("&#40;&#41;","()");
            }else {
                if (name.contains("&#40;")) {
                    name = name.replace("&#40;", "(");
                }
                if (name.contains("&#41;")) {
                    name = name.replace("&#41;", ")");
                }
            }
            download_name.setText(name);

        }

        /**
         * Refreshes only the size text of one visible row, leaving the icon unchanged. Status 5
         * shows the total size and status 4 shows "downloaded/total"; other statuses leave the
         * text as it was. A null item, meaning the row is not on screen, is ignored.
         */
        public void updateView(View item, int position) {
            if (item == null) {
                return;
            }
            TextView download_size = (TextView) item.findViewById(R.id.download_size);
            DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(downloadSourceList.get(position).getID());
            int status = downloadFileInfo.getStatus();
            String sizeLong = MyTextUtils.getFileSizeFormat(downloadFileInfo.getFileSizeLong());
            String downLoadSize = MyTextUtils.getFileSizeFormat(downloadFileInfo.getDownloadedSizeLong());
            if (status == 5) {
                download_size.setText(sizeLong);
            } else if (status == 4) {
                download_size.setText(downLoadSize + "/" + sizeLong);
            }

        }

    }

    /**
     * Sends the login token both as a header and as a form field, together with courseId, itemId
     * and type RESOURCE. The list is read from the nested path object.object of the response.
     */
    private void queryCourseWareContent() {
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("courseId", courseVO.getUnique_id());
        params.addFormDataPart("itemId", uniqueId);
        params.addFormDataPart("type", "RESOURCE");
        HttpRequest.post(BaseConfig.BASE_URL + "/learn/course/courseware-content/RESOURCE", params, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(com.alibaba.fastjson.JSONObject jsStr) {
                super.onSuccess(jsStr);

                try {
                    com.alibaba.fastjson.JSONArray jsObj = jsStr.getJSONObject("object").getJSONArray("object");
                    // The raw array is cached before parsing, which makes it available to the
                    // offline branch of initdata.
                    ACache.get(context).put(uniqueId, jsObj);

                    for (int i = 0; i < jsObj.size(); i++) {
                        com.alibaba.fastjson.JSONObject json = jsObj.getJSONObject(i);
                        Gson gson = HttpAgent.getGson();
                        DownloadSource downloadSource = gson.fromJson(json.toString(), DownloadSource.class);
                        downloadSourceList.add(downloadSource);
                    }
                    // The adapter is set only after every entry has been parsed; an exception
                    // anywhere, such as a missing "object" key, closes the dialog and shows the
                    // failure toast, with no list shown.
                    adapter = new DownloadFileAdapter(context, downloadSourceList);
                    download_file_lv.setAdapter(adapter);
                    DialogUtil.closeProgressDialog();
                } catch (Exception e) {

                    DialogUtil.closeProgressDialog();
                    Toast.makeText(context, "网络不稳定,数据加载失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
                // A failed request leaves the list empty; nothing is retried.
                Toast.makeText(context, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Detects the URL through FileDownloader: a new file is created and started in sourse_download
     * under the given name with the resource id, course name and user id, while a file already
     * known by its md5 is restarted and a toast is shown. Detection failure is ignored. After
     * detect is called, the course is saved to CourseDao for this user if it has no row yet,
     * whichever callback runs.
     */
    public void downLoadVideo(String perUrl, String id, final String name) {

        final String urlStr = perUrl;
        final String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/sourse_download";
        // A null name, or one such as "../x.pdf" that resolves outside sourse_download, stops the
        // call before anything is detected or saved.
        if (name == null || !isInsideDir(new File(SDCARD), new File(SDCARD, name))) {
            return;
        }
        FileDownloader.detect(urlStr, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                FileDownloader.createAndStart(urlStr, SDCARD, name, id, courseVO.getCourse_name(), userId);

            }

            @Override
            public void onDetectUrlFileExist(String md5) {
                FileDownloader.start(md5);

                Toast.makeText(activity, "文件已添加到缓存列表中", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDetectUrlFileFailed(String url, OnDetectBigUrlFileListener.DetectBigUrlFileFailReason failReason) {

            }
        });

        CourseDao courseDao = new CourseDao(context);
        // The lookup key is the course unique id plus userId, so each user gets at most one row
        // per course from this code.
        if (courseDao.find(courseVO.getUnique_id(), userId) == null) {
            ContentValues values = new ContentValues();
            values.put("uniqueId", courseVO.getUnique_id());
            values.put("courseName", courseVO.getCourse_name());
            values.put("subjectName", courseVO.getSubject_name());
            values.put("subjectId", courseVO.getSubject_id());
            values.put("classId", courseVO.getClassId());
            values.put("teacherName", courseVO.getTeacher_name());
            values.put("integral", Double.valueOf(courseVO.getIntegral()));
            values.put("userId", userId);

            courseDao.save(values);
        }

    }

    /**
     * Waiting, prepared, completed and failed events rebind the whole list; downloading events
     * update only the matching visible row; preparing and paused events do nothing.
     */
    class DownloadLislener implements OnFileDownloadStatusListener {

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            // Progress events only touch the size text of the visible row instead of rebinding
            // every row.
            if (adapter != null) {
                updateView(downloadFileInfo);
            }

        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String url,
                                               DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Finds the rows whose ID equals getLastModified() of the callback's record and converts each
     * list index to a child index, e.g. with the first visible position at 3, a match at index 5
     * is child 2.
     */
    private void updateView(DownloadFileInfo downloadFileInfo) {
        int firstVisi = download_file_lv.getFirstVisiblePosition();
        for (int i = 0; i < downloadSourceList.size(); i++) {
            DownloadSource source = downloadSourceList.get(i);
            if (source.getID().equals(downloadFileInfo.getLastModified())) {
                View view = download_file_lv.getChildAt(i - firstVisi);
                // A row scrolled above the top has a negative child index and is skipped; a row
                // below the visible range gets a null view, which adapter.updateView ignores.
                if (i - firstVisi < 0) {
                    continue;
                }
                adapter.updateView(view, i);
            }

        }
    }


    /**
     * Requires the canonical path to start with the base path plus a separator, so the base
     * directory itself does not count as inside, and "/sdcard/sourse_download2/x" is not inside
     * "/sdcard/sourse_download". An IOException while resolving either path counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops FileDownloader from calling into this destroyed fragment, and
        // closing the dialog covers a request that is still pending.
        if (listener != null) {
            FileDownloader.unregisterDownloadStatusListener(listener);
        }
        DialogUtil.closeProgressDialog();
        super.onDestroy();
    }
}
