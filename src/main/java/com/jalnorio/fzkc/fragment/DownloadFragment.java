/*
 * Shows the current user's downloaded files in two tabs, downloaded and in progress, each grouped
 * by course in an ExpandableListView. Courses come from CourseDao, filtered by userId; loadData
 * asks FileDownloader for each course's files and splits them by status into the shared field
 * data, which both adapters read, so data holds only the tab being shown. Edit mode puts
 * checkboxes on the rows, and a selection lives both in each item's isDelete flag and in mSelect;
 * the delete dialog removes selected files from the downloader and from data. A status listener,
 * registered on the first visit to the in-progress tab, refreshes that list as tasks advance and
 * is unregistered in onDestroy.
 */
package com.jalnorio.fzkc.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.MainActivity;
import com.jalnorio.fzkc.activity.OpenFileActivity;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.dao.CourseDao;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.filedownloader.FileDownloader;
import com.jalnorio.fzkc.filedownloader.listener.OnDeleteDownloadFileListener;
import com.jalnorio.fzkc.filedownloader.listener.OnDetectBigUrlFileListener;
import com.jalnorio.fzkc.filedownloader.listener.OnFileDownloadStatusListener;
import com.jalnorio.fzkc.utils.MyTextUtils;
import com.jalnorio.fzkc.view.CustomDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地下载：已下载 / 下载中 两个列表，按课程分组显示当前用户的下载文件
 */
public class DownloadFragment extends BaseFragment {
    /**
     * Set from getActivity() in onActivityCreated; it is also the fallback for mContext.
     */
    private MainActivity mainActivity;
    /**
     * Context used to inflate rows and to build toasts, dialogs and intents; it comes from the
     * one-argument constructor, or from the activity in onActivityCreated when still null.
     */
    private Context mContext;
    /**
     * Holds only the current user's courses once initData has filtered it; loadData may drop
     * entries from it, and from CourseDao, while building data.
     */
    private List<MyCourseVO> list;
    private View rootView;
    private LinearLayout iv_no_task;
    private ExpandableListView downloadListView;
    private ExpandableListView downloadingListView;
    /**
     * Adapter for the downloaded list; it is created on the first loadData(1) that finds files and
     * only notified after that.
     */
    private DownloadDetailListAdapter adapter;
    /**
     * Stays null until the first switch to the in-progress tab, when it is created and registered
     * with FileDownloader.
     */
    private OnFileDownloadStatusListener listener;
    /**
     * Holds one inner list per course that has at least one file for the current tab. Group
     * positions in both list views index this list, not list, because courses without a matching
     * file are skipped.
     */
    private List<List<DownloadFileInfo>> data;
    /**
     * free_space shows storage usage outside edit mode; all_selete and delete take its place while
     * editing.
     */
    private TextView edit,delete,all_selete,free_space;
    private List<DownloadFileInfo> mSelect = new ArrayList<>();  //记录选中的几项
    private boolean isShow = false;  //已下载列表是否处于编辑状态
    private boolean isShowing = false;  //下载中列表是否处于编辑状态
    private int type;  //当前列表：1 已下载，0 下载中
    private String userId;
    /**
     * Adapter for the in-progress list, created lazily in loadData(0) the same way as adapter.
     */
    private DownloadDetailListAdapter1 adapter1;
    private TextView downloaded_tv,downloading_tv,downloaded_line,downloading_line;
    /**
     * This form leaves mContext null, and onActivityCreated then uses the activity as the context.
     */
    public DownloadFragment() {
    }
    public DownloadFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // The view is inflated without a parent; initView later finds its children through
        // rootView and findView.
        rootView = inflater.inflate(R.layout.layout_local_download, null);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // userId must be read before initData, which filters the courses by it.
        userId = MyApplication.getUser_2().getUniqueId();
        mainActivity = (MainActivity) getActivity();
        if(mContext==null){
            mContext = mainActivity;
        }
        // initView has to run first, because loadData writes to the list views, the empty view and
        // free_space, and setSdcardInfo also needs free_space bound.
        initView();
        initData();
        setSdcardInfo();
    }

    private void initData() {
        data = new ArrayList<>();
        CourseDao courseDao = new CourseDao(getActivity());
        list = courseDao.find();  //获取所有的课程
        //只保留当前userId的课程，否则新用户登陆的时候会显示别人的课程
        if(list!=null && list.size()>0){
            // This local named data shadows the field and only collects matching courses, which
            // then replace the contents of list in place. For example, courses owned by u1, u2 and
            // u1 leave two entries when userId is u1.
            List<MyCourseVO> data = new ArrayList<>();
            for(MyCourseVO vo : list){
                if(vo.getUserId().equals(userId)){
                    data.add(vo);
                }
            }
            list.clear();
            list.addAll(data);
        }

        // The fragment starts on the downloaded tab, which matches the type=1 that the edit and
        // delete handlers check.
        type=1;
        loadData(1);
    }

    private void initView() {
        downloaded_tv = (TextView) findView(R.id.downloaded_tv);
        downloaded_line = (TextView) findView(R.id.downloaded_line);
        downloading_tv = (TextView) findView(R.id.downloading_tv);
        downloading_line = (TextView) findView(R.id.downloading_line);
        edit = (TextView) findView(R.id.edit);
        setOnClickListener(R.id.downloaded_tv,R.id.downloading_tv,
                R.id.edit,R.id.all_selete,R.id.delete);
        downloadListView = (ExpandableListView) rootView.findViewById(R.id.download_lv);
        downloadingListView = (ExpandableListView) rootView.findViewById(R.id.downloading_lv);
        downloadListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so the groups that loadData expands
                // can't be collapsed by a tap.
                return true;
            }
        });

        downloadListView.setGroupIndicator(null);
        downloadListView.setDivider(null);
        downloadingListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;  //不让分组折叠
            }
        });
        downloadListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // This list is only visible after loadData(1), so data holds the downloaded split
                // here.
                DownloadFileInfo downloadFileInfo = data.get(groupPosition).get(childPosition);
                //跳转到查看的页面
                String classPath=Environment.getExternalStorageDirectory().getPath()+"/sourse_download";
                String  path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/download_file/"+downloadFileInfo.getFileName();
                String localPath;
                // A file whose directory equals the sourse_download path is looked up there. A
                // file in any other directory is looked up by name under download_file, whatever
                // its stored directory.
                if(classPath.equals(downloadFileInfo.getFileDir())){
                    localPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/sourse_download/"+downloadFileInfo.getFileName();
                }else{
                    localPath=path;
                }
                File file = new File(localPath);
                // Existence is checked before launching, so a file removed outside the app gives a
                // toast instead of opening a missing path.
                if(file.exists()){
                    Intent intent = new Intent();
                    intent.setClass(mContext, OpenFileActivity.class);
                    // Only the file name is passed, under the key url; the extra below tells
                    // OpenFileActivity that the file sits in sourse_download.
                    intent.putExtra("url",downloadFileInfo.getFileName());
                    //资料目录下的文件需要标记
                    if(classPath.equals(downloadFileInfo.getFileDir())){
                        intent.putExtra("sourse_file",true);
                    }
                    startActivity(intent);
                }else{
                    Toast.makeText(mContext,"文件已被删除,请重新下载",Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });
        downloadingListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                //点击暂停或者继续下载
                DownloadFileInfo info = data.get(groupPosition).get(childPosition);
                // The row's info may be stale, so the task is fetched again from the downloader by
                // its getLastModified value, and its current status decides the action.
                DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(info.getLastModified());
                int status = downloadFileInfo.getStatus();
                // Statuses 9, 7 and 6 resume the task, status 4 pauses it, and any other status
                // does nothing. detect answers through one of two callbacks, depending on whether
                // the url is new to the downloader or already exists there.
                if(status == 9 || status== 7 || status==6){
                    FileDownloader.detect(info.getUrl(), new OnDetectBigUrlFileListener() {
                        @Override
                        public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                            // A new task is rebuilt from the fields stored in info, not from the
                            // fileName and saveDir that detect reports.
                            FileDownloader.createAndStart(info.getUrl(),info.getFileDir(),info.getFileName(),info.getLastModified(),info.getAcceptRangeType(),info.getUserId());
                        }

                        @Override
                        public void onDetectUrlFileExist(String url) {
                            // An existing task is restarted by its url alone.
                            FileDownloader.start(url);
                            Toast.makeText(mContext,"继续下载",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {

                        }
                    });
                }else if(status==4){
                    // Pause uses the url from the fresh lookup, while resume uses the url stored
                    // in the row.
                    FileDownloader.pause(downloadFileInfo.getUrl());
                    Toast.makeText(mContext,"暂停下载",Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        });
        downloadingListView.setGroupIndicator(null);
        downloadingListView.setDivider(null);
        free_space = (TextView) findView(R.id.free_space);
        all_selete = (TextView) findView(R.id.all_selete);
        delete = (TextView) findView(R.id.delete);
        iv_no_task = (LinearLayout) findView(R.id.iv_no_task);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Each tab keeps its own edit flag, isShow or isShowing, so switching tabs restores
            // that tab's button bar. mSelect is cleared because it refers to items of the tab
            // being left.
            case R.id.downloaded_tv:
                //选择已下载的按钮，切换时把已选中的取消掉
                type=1;
                downloaded_tv.setTextColor(getResources().getColor(R.color.textcolor_green_dark));
                downloaded_line.setVisibility(View.VISIBLE);
                downloading_tv.setTextColor(getResources().getColor(R.color.textcolor_black_light));
                downloading_line.setVisibility(View.INVISIBLE);
                mSelect.clear();
                if (isShow) {
                    edit.setText("完成");
                    edit.setBackgroundResource(R.drawable.download_g_btn);
                    edit.setTextColor(getResources().getColor(R.color.textcolor_white));
                    free_space.setVisibility(View.GONE);
                    all_selete.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                } else {
                    edit.setText("编辑");
                    edit.setBackgroundResource(R.drawable.download_w_btn);
                    edit.setTextColor(getResources().getColor(R.color.textcolor_black));
                    free_space.setVisibility(View.VISIBLE);
                    all_selete.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                }
                // The select-all label restarts at 全选, since mSelect was just emptied.
                all_selete.setText("全选");
                // Visibility is set before loadData, which hides both lists again and shows the
                // empty view if this tab has no files.
                downloadListView.setVisibility(View.VISIBLE);
                downloadingListView.setVisibility(View.GONE);
                loadData(1);
            break;
            case R.id.downloading_tv:
                type=0;
                // The listener is registered once, on the first visit to this tab. It stays
                // registered until onDestroy, even after going back to the downloaded tab.
                if (null == listener) {
                    listener = new DownloadLislener();
                    FileDownloader.registerDownloadStatusListener(listener);//监听状态
                }
                downloading_tv.setTextColor(getResources().getColor(R.color.textcolor_green_dark));
                downloading_line.setVisibility(View.VISIBLE);
                downloaded_tv.setTextColor(getResources().getColor(R.color.textcolor_black_light));
                downloaded_line.setVisibility(View.INVISIBLE);
                mSelect.clear();
                if (isShowing) {
                    edit.setText("完成");
                    edit.setBackgroundResource(R.drawable.download_g_btn);
                    edit.setTextColor(getResources().getColor(R.color.textcolor_white));
                    free_space.setVisibility(View.GONE);
                    all_selete.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.VISIBLE);
                } else {
                    edit.setText("编辑");
                    edit.setBackgroundResource(R.drawable.download_w_btn);
                    edit.setTextColor(getResources().getColor(R.color.textcolor_black));
                    free_space.setVisibility(View.VISIBLE);
                    all_selete.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                }
                all_selete.setText("全选");
                downloadListView.setVisibility(View.GONE);
                downloadingListView.setVisibility(View.VISIBLE);
                loadData(0);
                break;
            case R.id.edit:  //点击编辑
                // Edit mode can only be toggled while the current tab has files. The button's own
                // text, 编辑 or 完成, decides which way to switch.
                if(data.size()>0){
                   if("编辑".equals(edit.getText().toString())){
                       //显示全选和删除,
                       if(type==1){
                           isShow = true;
                       }else{
                           isShowing = true;
                       }
                       edit.setText("完成");
                       edit.setBackgroundResource(R.drawable.download_g_btn);
                       edit.setTextColor(getResources().getColor(R.color.textcolor_white));
                       free_space.setVisibility(View.GONE);
                       all_selete.setVisibility(View.VISIBLE);
                       delete.setVisibility(View.VISIBLE);
                   }else{
                       edit.setText("编辑");
                       if(type==1){
                           isShow = false;
                       }else{
                           isShowing = false;
                       }
                       edit.setBackgroundResource(R.drawable.download_w_btn);
                       edit.setTextColor(getResources().getColor(R.color.textcolor_black));
                       free_space.setVisibility(View.VISIBLE);
                       all_selete.setVisibility(View.GONE);
                       delete.setVisibility(View.GONE);
                   }
                    // Entering or leaving edit mode clears every isDelete flag in data as well as
                    // mSelect, so no checkbox state carries across modes.
                    for (List<DownloadFileInfo> downloadFileInfos : data) {
                        for (DownloadFileInfo info : downloadFileInfos) {
                            info.isDelete = false;
                        }
                    }
                    mSelect.clear();  //把选中的集合也清空掉
                   all_selete.setText("全选");
                   if(adapter!=null){
                       adapter.notifyDataSetChanged();
                   }
                   if(adapter1!=null){
                       adapter1.notifyDataSetChanged();
                   }
                }
                break;
            case R.id.all_selete:
                //全选 / 全不选
                String text = all_selete.getText().toString();
                // The label is read before it flips. With 全选 showing, every item in data is marked
                // and added to mSelect; otherwise all marks are cleared and mSelect stays empty.
                if("全选".equals(text)){
                    all_selete.setText("全不选");
                }else{
                    all_selete.setText("全选");
                }
                // mSelect is rebuilt from scratch, so an item picked by hand earlier is not added
                // a second time.
                mSelect.clear();
                for (List<DownloadFileInfo> downloadFileInfos : data) {
                    for (DownloadFileInfo info : downloadFileInfos) {
                        if("全选".equals(text)){
                            info.isDelete = true;
                            mSelect.add(info);
                        }else{
                            info.isDelete = false;
                        }
                    }
                }
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                if(adapter1!=null){
                    adapter1.notifyDataSetChanged();
                }
                break;
            case R.id.delete:
                // The dialog only opens when at least one row is selected.
                if(mSelect.size()>0){
                    showAlertDialog();
                }
                break;
        }
    }

    /**
     * Asks for confirmation, then deletes each selected file through the downloader and removes
     * from data every row with the same file name, dropping groups that become empty. data changes
     * at once, without waiting for the delete callbacks. If nothing remains, the empty view is
     * shown and the current tab leaves edit mode; both adapters are refreshed in every case.
     */
    public void showAlertDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("确定要删除所选中的文件?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                for(int i = 0;i<mSelect.size();i++){
                    DownloadFileInfo downloadFileInfo = mSelect.get(i);
                    deleteDownloadFile(downloadFileInfo.getUrl());
                    for(int j = 0;j < data.size();j++){
                        List<DownloadFileInfo> datas = data.get(j);
                        for(int k = 0;k<datas.size();k++){
                            DownloadFileInfo downloadFileInfo1 = datas.get(k);
                            // Rows are matched by file name across all groups, so a row with the
                            // same name in another course group is removed as well.
                            if(downloadFileInfo.getFileName().equals(downloadFileInfo1.getFileName())){
                                datas.remove(downloadFileInfo1);
                                if(datas.size()==0){
                                    data.remove(datas);  //分组已空则移除分组
                                }
                            }
                        }
                    }
                }
                // Cleared after the loop so that the selection no longer holds removed rows.
                mSelect.clear();  //点击删除后需要清除集合里面的内容
                if(data.size()==0){  //删除后直接进行显示无任务的界面
                    downloadListView.setVisibility(View.GONE);
                    downloadingListView.setVisibility(View.GONE);
                    iv_no_task.setVisibility(View.VISIBLE);
                    free_space.setVisibility(View.VISIBLE);
                    all_selete.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                    edit.setText("编辑");
                    // Only the current tab's edit flag is reset; the other tab keeps its own.
                    if (type == 1) {
                        isShow = false;
                    } else {
                        isShowing = false;
                    }
                    edit.setBackgroundResource(R.drawable.download_w_btn);
                    edit.setTextColor(getResources().getColor(R.color.textcolor_black));
                }
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                if(adapter1!=null){
                    adapter1.notifyDataSetChanged();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * All three callbacks are empty, so the result of the delete is never reported, and by then
     * the list has already dropped the row.
     */
    private void deleteDownloadFile(String url) {  // 删除下载记录以及下载的文件
        FileDownloader.delete(url, true, new OnDeleteDownloadFileListener() {
            @Override
            public void onDeleteDownloadFilePrepared(DownloadFileInfo needDeleteDownloadFileInfo) {

            }

            @Override
            public void onDeleteDownloadFileSuccess(DownloadFileInfo deletedDownloadFileInfo) {

            }

            @Override
            public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {

            }
        });
    }

    private void loadData(int fileType){  //fileType：1 已下载，0 下载中
        // Both adapters share data, so it is emptied first and only the requested tab's files are
        // put back.
        data.clear();
        if(list!=null && list.size()>0){
            CourseDao courseDao = new CourseDao(getActivity());
            for(int i=0;i<list.size();i++){
                // Files are looked up per course, using the course name and the course's userId.
                List<DownloadFileInfo> downloadFileInfos = FileDownloader.getDownloadFilesByName(list.get(i).getCourse_name(),list.get(i).getUserId());
                // A course with no files at all is deleted from CourseDao and from list, unless
                // getIntegral() returns 6. The i-- makes sure the next course, which moves into
                // slot i, is still checked.
                if(downloadFileInfos.size()==0 && list.get(i).getIntegral()!=6){
                    courseDao.delete(list.get(i).getUnique_id());
                    list.remove(i);
                    i--;
                }else{
                    List<DownloadFileInfo> downloadData = new ArrayList<>();
                    for(DownloadFileInfo f :downloadFileInfos){

                        // Status 5 goes to the downloaded tab (fileType 1) and every other status
                        // to the in-progress tab (fileType 0). For example, course A with files of
                        // status 5 and 4 and course B with one file of status 5 give [[A5],[B5]]
                        // for fileType 1 and [[A4]] for fileType 0.
                        if((f.getStatus()==5) && fileType ==1){
                            downloadData.add(f);
                        }else if(f.getStatus()!=5 && fileType==0){
                            downloadData.add(f);
                        }
                    }
                    // A course with no file for this tab gets no group, so later group positions
                    // shift down past it.
                    if(downloadData.size()>0){
                        data.add(downloadData);
                    }
                }
            }
        }
        //大前提：集合里面有数据
        if(data.size()>0){  //展示的数据
            if (fileType ==1){
                // The adapter reads the field data directly, so after the first bind a notify is
                // enough to show the new contents.
                if(adapter==null){
                    adapter = new DownloadDetailListAdapter();
                    downloadListView.setAdapter(adapter);  //绑定适配器
                }else{
                    adapter.notifyDataSetChanged();
                }
                // Every group is expanded, and the group click listeners keep them open.
                for (int i = 0; i < data.size(); i++) {//默认打开条目
                    downloadListView.expandGroup(i);
                }
            }else{
                if(adapter1==null){
                    adapter1 = new DownloadDetailListAdapter1();
                    downloadingListView.setAdapter(adapter1);
                }else{
                    adapter1.notifyDataSetChanged();
                }
                for(int i = 0;i<data.size();i++){
                    downloadingListView.expandGroup(i);
                }
            }
            iv_no_task.setVisibility(View.GONE);
        }else{
            // With no files, the edit controls are hidden and the empty view is shown. The edit
            // flags and the edit button's text are left as they were.
            free_space.setVisibility(View.VISIBLE);
            all_selete.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            iv_no_task.setVisibility(View.VISIBLE);
            downloadListView.setVisibility(View.GONE);
            downloadingListView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the data partition through StatFs and shows used and free space in whole gigabytes.
     * Each figure is divided by 1024 three times in long arithmetic, which drops the fractions
     * before formatting. For example, 64,000,000,000 bytes total and 10,000,000,000 free become 59
     * and 9, shown as 已用50.0G 可用9.0G.
     */
    private void setSdcardInfo() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        // Both products are in bytes, kept as long.
        long sdTotal=totalBlocks * blockSize;
        long sdFree=availableBlocks * blockSize;
        sdTotal/=1024;
        sdTotal/=1024;
        sdTotal/=1024;
        sdFree/=1024;
        sdFree/=1024;
        sdFree/=1024;

        // The #0.0 pattern always prints one decimal place, which is 0 here because the values are
        // whole.
        DecimalFormat df=new DecimalFormat("#0.0");
        String allSpace = df.format(sdTotal - sdFree);
        String s=df.format(sdFree);
        free_space.setText("已用"+allSpace+"G    可用"+s+"G");
    }

    @Override
    public void onDestroy() {
        // Unregistering stops FileDownloader from calling into this fragment's adapters once it is
        // destroyed.
        if (null != listener) {
            FileDownloader.unregisterDownloadStatusListener(listener);
            listener = null;
        }
        super.onDestroy();
    }

    /**
     * Refreshes the in-progress adapter on waiting, prepared, downloading and completed events;
     * preparing, paused and failed events cause no redraw. The passed DownloadFileInfo is not
     * used, because each refresh re-runs adapter1's getChildView, which reads fresh progress from
     * FileDownloader.
     */
    class DownloadLislener implements OnFileDownloadStatusListener {

        public DownloadLislener() {
        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            if(adapter1!=null){
                adapter1.notifyDataSetChanged();
            }
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            if(adapter1!=null){
                adapter1.notifyDataSetChanged();
            }
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
            if(adapter1!=null){
                adapter1.notifyDataSetChanged();
            }
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            // A completed task is redrawn with status 5, and adapter1's getChildView then removes
            // it from the in-progress list.
            if(adapter1!=null){
                adapter1.notifyDataSetChanged();
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {

        }
    }
    /**
     * Renders data for the downloaded tab: one header per course group and one row per file, with
     * icon, checkbox and size. Positions serve as ids, so the ids change whenever data changes.
     */
    class DownloadDetailListAdapter extends BaseExpandableListAdapter {
        /**
         * A file whose getFileDir equals this path gets the file icon instead of an icon chosen by
         * its title.
         */
        String SDCARD=Environment.getExternalStorageDirectory().getPath()+"/sourse_download" ;
        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Each group is represented by its first file; loadData only adds non-empty groups, so
            // index 0 is present.
            return data.get(groupPosition).get(0);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return data.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            DownloadFileInfo downloadFileInfo = data.get(groupPosition).get(0);
            ViewHolder viewHolder = null;
            if(convertView==null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext,R.layout.download_detail_item,null);
                viewHolder.firstTitle = (TextView) convertView.findViewById(R.id.first_title);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //设置数据
            if(downloadFileInfo!=null){
                // The header shows the group's first file's getAcceptRangeType value, the same
                // field that createAndStart receives in that position.
                viewHolder.firstTitle.setText(downloadFileInfo.getAcceptRangeType());
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            DownloadFileInfo downloadFileInfo = data.get(groupPosition).get(childPosition);
            // A fresh row is inflated on every call instead of reusing convertView, so each row
            // gets its own checkbox listener tied to its own item.
            convertView = View.inflate(mContext,R.layout.download_second_detail_item,null);
            TextView titleTv = (TextView) convertView.findViewById(R.id.second_title);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_title);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_title);
            TextView sizeTv = (TextView) convertView.findViewById(R.id.size);
            if(SDCARD.equals(downloadFileInfo.getFileDir())){
                iv.setBackgroundResource(R.drawable.download_file_left);
            }else {
                // Other files are typed by title: a title ending in mp4 gets the video icon, and
                // anything else gets the text icon.
                if (!downloadFileInfo.getTitle().endsWith("mp4")) {
                    iv.setBackgroundResource(R.drawable.download_txt);
                }
                else {
                    iv.setBackgroundResource(R.drawable.download_video);
                }
            }
            // Checkboxes show while either edit flag is set.
            if(isShow||isShowing){
                cb.setVisibility(View.VISIBLE);
            }else {
                cb.setVisibility(View.GONE);
            }
            // The checked state is restored from isDelete, because rows are rebuilt on every
            // redraw.
            if(downloadFileInfo.isDelete){
                cb.setChecked(true);
            }else {
                cb.setChecked(false);
            }
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click keeps mSelect and isDelete in step: a marked item is removed and
                    // unmarked, and an unmarked one is added and marked.
                    if(downloadFileInfo.isDelete){
                        mSelect.remove(downloadFileInfo);
                    }else{
                        mSelect.add(downloadFileInfo);
                    }
                    downloadFileInfo.isDelete=!downloadFileInfo.isDelete;
                }
            });
            // The size column shows only the total file size, formatted by MyTextUtils.
            sizeTv.setText(MyTextUtils.getFileSizeFormat(downloadFileInfo.getFileSizeLong()));
            titleTv.setText(downloadFileInfo.getTitle());  //内容--点击内容进行跳转到新的页面进行查看
            return convertView;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Holds the header title, so a reused group view skips findViewById.
         */
        class ViewHolder{  //listview-holder
            TextView firstTitle;
        }
        class ChildViewHolder{
            TextView childTitle;
            ImageView iv;
            CheckBox cb;
            TextView size;
        }
    }
    /**
     * Has the same headers, icons and selection behavior as DownloadDetailListAdapter, but serves
     * the in-progress tab. Its rows show live progress and drop tasks that finish while shown.
     */
    class DownloadDetailListAdapter1 extends BaseExpandableListAdapter {
        String SDCARD=Environment.getExternalStorageDirectory().getPath()+"/sourse_download" ;
        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return data.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return data.get(groupPosition).get(0);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return data.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            DownloadFileInfo downloadFileInfo = data.get(groupPosition).get(0);
            ViewHolder viewHolder = null;
            if(convertView==null){
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext,R.layout.download_detail_item,null);
                viewHolder.firstTitle = (TextView) convertView.findViewById(R.id.first_title);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //设置数据
            if(downloadFileInfo!=null){
                viewHolder.firstTitle.setText(downloadFileInfo.getAcceptRangeType());
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // When childPosition is past the end of the group, the previous index is used instead;
            // for example, a group of 2 asked for position 2 renders position 1.
            if(childPosition>=data.get(groupPosition).size()){
                childPosition = childPosition-1;
            }
            DownloadFileInfo downloadFileInfo = data.get(groupPosition).get(childPosition);
            convertView = View.inflate(mContext,R.layout.download_second_detail_item,null);
            TextView titleTv = (TextView) convertView.findViewById(R.id.second_title);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_title);
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_title);
            TextView sizeTv = (TextView) convertView.findViewById(R.id.size);
            if(SDCARD.equals(downloadFileInfo.getFileDir())){
                iv.setBackgroundResource(R.drawable.download_file_left);
            }else {
                if (!downloadFileInfo.getTitle().endsWith("mp4")) {
                    iv.setBackgroundResource(R.drawable.download_txt);
                }
                else {
                    iv.setBackgroundResource(R.drawable.download_video);
                }
            }
            if(isShow||isShowing){
                cb.setVisibility(View.VISIBLE);
            }else {
                cb.setVisibility(View.GONE);
            }
            if(downloadFileInfo.isDelete){
                cb.setChecked(true);
            }else {
                cb.setChecked(false);
            }
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(downloadFileInfo.isDelete){
                        mSelect.remove(downloadFileInfo);
                    }else{
                        mSelect.add(downloadFileInfo);
                    }
                    downloadFileInfo.isDelete=!downloadFileInfo.isDelete;
                }
            });
            //从下载器取最新的进度，已下载完成的从列表中移除
            DownloadFileInfo d = FileDownloader.getDownloadFileById(downloadFileInfo.getLastModified());
            if(d!=null){
                // Shows the downloaded size and the total size as two formatted values joined by a
                // slash.
                sizeTv.setText(MyTextUtils.getFileSizeFormat(d.getDownloadedSizeLong())+"/"+MyTextUtils.getFileSizeFormat(d.getFileSizeLong()));
                // Status 5 is what loadData files under the downloaded tab, so a task that reaches
                // it while shown here is removed from data during rendering, and the list is told
                // at once; an emptied group is dropped too, and if nothing is left the empty view
                // is shown.
                if(d.getStatus()==5){
                    data.get(groupPosition).remove(downloadFileInfo);
                    adapter1.notifyDataSetChanged();
                    if(data.get(groupPosition).size()==0){
                        data.remove(groupPosition);
                        adapter1.notifyDataSetChanged();
                        if(data.size()==0){
                            downloadListView.setVisibility(View.GONE);
                            downloadingListView.setVisibility(View.GONE);
                            iv_no_task.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            titleTv.setText(downloadFileInfo.getTitle());
            return convertView;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolder{  //listview-holder
            TextView firstTitle;
        }
        class ChildViewHolder{
            TextView childTitle;
            ImageView iv;
            CheckBox cb;
            TextView size;
        }
    }
}
