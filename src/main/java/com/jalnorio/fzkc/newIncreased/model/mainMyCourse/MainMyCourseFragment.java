/*
 * Shows the user's courses as a paged list that loads more pages when pulled up, and lets each row
 * add or delete a remark or message, rate the course, collect it, or download its video. Row
 * actions come in through the adapter's click listener. That listener records the row position and
 * the action kind in shared fields before calling the presenter. When the presenter reports
 * success, commitLeaveMsgSuccess reads those same fields to patch the matching row. Paging state
 * lives in currentPage and totalPage, which onResume resets and querySuccess advances.
 */
package com.jalnorio.fzkc.newIncreased.model.mainMyCourse;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.dao.CourseDao;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.filedownloader.FileDownloader;
import com.jalnorio.fzkc.filedownloader.listener.OnDetectBigUrlFileListener;
import com.jalnorio.fzkc.filedownloader.listener.OnFileDownloadStatusListener;
import com.jalnorio.fzkc.newIncreased.base.NewBaseFragment;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.adapter.MainCourseAdapter;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean.CourseBean;
import com.jalnorio.fzkc.utils.CommonPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the view side of the course contract: the presenter built in getPresenter calls back
 * into querySuccess and commitLeaveMsgSuccess.
 */
public class MainMyCourseFragment extends NewBaseFragment<MainMyCoursePresenter> implements MainMyCourseContract.IMainMycourseView {
    private View rootView;
    private PullToRefreshListView lv;
    private MainCourseAdapter adapter;
    /**
     * The page the next query asks for: onResume sets it back to 1, and querySuccess increments it
     * after each response.
     */
    private int currentPage=1;//当前页
    private int pageSize=10;//每页显示的条目
    /**
     * Page count from the latest response. It stays 0 until the first response arrives, so a
     * pull-up before then only closes the loading indicator.
     */
    private int totalPage;
    /**
     * One popup is shared by the remark and message actions. Its header and hint are rewritten
     * each time it opens, and its confirm button dispatches on select.
     */
    private CommonPopupWindow reamrk;
    /**
     * Action codes stored in select; buildParams and commitLeaveMsgSuccess compare against them to
     * tell which request just ran.
     */
    private int REMARK=1;//备注
    private int LEAVEMSG=2;//留言
    private int COMMITSTAR=3;//评分
    private int COLLECTION=4;//收藏
    /**
     * Code of the latest row action, set by each adapter callback before the presenter call; it is
     * 0 until the first action.
     */
    private  int select=0;
    /**
     * Course id for the next remark or message request; only the remark and message callbacks set
     * it.
     */
    String commitCourseId="";
    /**
     * Adapter position of the row the last action came from, used to find the item to patch on
     * success.
     */
    private int nowPosition=0;
    /**
     * Set true after a pull-up request and false after onResume's reload. querySuccess appends the
     * page when it is true and replaces the list when it is false.
     */
    private boolean isLoadMore=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_main_my_course,container,false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroy; of all the status callbacks, only completion
        // does anything.
        listener=new DownloadLislener();
        FileDownloader.registerDownloadStatusListener(listener);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("fragmen","MainMyCourseFragment重现");
        // Every return to this screen reloads from page 1, and querySuccess replaces the list
        // because isLoadMore is cleared below.
        currentPage=1;
        HashMap<String,String> map=new HashMap<>();
        map.put("pagesize",pageSize+"");
        map.put("currentPage",currentPage+"");
        mPresenter.queryMyCourese(map);
        isLoadMore=false;
    }

    @Override
    protected MainMyCoursePresenter getPresenter() {
        return new MainMyCoursePresenter(this);
    }

    private void initView(View rootView) {
        lv=(PullToRefreshListView)rootView.findViewById(R.id.lv);
        // Only the bottom edge pulls, so the list can load more pages but has no pull-down
        // refresh; the labels below belong to that end.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载下一页");// 最后更新的标签
        lv.getLoadingLayoutProxy(false, true).setPullLabel("");
        lv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");//正在载入
        lv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开后加载");//释放加载
        reamrk = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popu_leave_msg)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        EditText editText = (EditText) view.findViewById(R.id.msg);
                        TextView comfirm = (TextView) view.findViewById(R.id.comfirm);
                        TextView cancel = (TextView) view.findViewById(R.id.cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getActivity(), "取消", Toast.LENGTH_SHORT).show();
                                reamrk.dismiss();
                            }
                        });
                        comfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the typed text under whichever action opened the popup.
                                // Confirming with an empty field sends an empty value, which is
                                // the same request the delete path makes.
                                buildParams(select,editText.getText().toString());
                                reamrk.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Starts empty; rows arrive through querySuccess.
        adapter=new MainCourseAdapter(getActivity(),new ArrayList<CourseBean.ObjectBeanX.ObjectBean>());
        adapter.setMyClick(new MainCourseAdapter.MyClickListener() {
            @Override
            public void reamrkClick(String unique, int position, boolean isDel) {
                // These assignments must happen before the request is sent, because the success
                // handler reads select and nowPosition to choose the row and the field to update.
                commitCourseId=unique;
                MainMyCourseFragment.this.nowPosition=position;
                select=REMARK;
                // Deleting needs no input: an empty remark is sent straight away, and the success
                // handler's empty check then shows the deletion toast.
                if(isDel){
                    //删除备注
                    buildParams(select,"");
                }else{//添加备注
                    if(reamrk!=null){

                        // The popup view is shared with messages, so its header, hint and old text
                        // are reset each time it opens.
                        TextView headName = (TextView) reamrk.getContentView().findViewById(R.id.headName);
                        EditText msg = (EditText) reamrk.getContentView().findViewById(R.id.msg);
                        msg.setText("");
                        msg.setHint("备注");
                        headName.setText("添加备注");
                        reamrk.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    }
                }


            }

            @Override
            public void leaveMsgClick(String unique, int position, boolean isDel) {
                commitCourseId=unique;
                MainMyCourseFragment.this.nowPosition=position;
                select=LEAVEMSG;
                if(isDel){
                    //删除留言
                    buildParams(select,"");
                }else{
                    if(reamrk!=null){
                        //添加留言
                        TextView headName = (TextView) reamrk.getContentView().findViewById(R.id.headName);
                        EditText msg = (EditText) reamrk.getContentView().findViewById(R.id.msg);
                        msg.setText("");
                        msg.setHint("留言");
                        headName.setText("添加留言");
                        reamrk.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    }
                }

            }

            @Override
            public void downClick(String id, String name, String url) {
                downLoadVideo(url,id,name);
                Toast.makeText(getActivity(),"开始下载",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void commitStarClick(String uniqueId, int position,int star) {
                // commitCourseId is left alone here. The star count is sent as a string and parsed
                // back in commitLeaveMsgSuccess, so 4 becomes "4" and then 4.0.
                nowPosition=position;
                select=COMMITSTAR;
                HashMap<String,String> map=new HashMap<String,String>();
                map.put("uniqueId",uniqueId);
                map.put("remark",star+"");
                mPresenter.commitStar(map);
            }

            @Override
            public void collect(String uniqueId,int position, int isDel) {
                nowPosition=position;
                select=COLLECTION;
                HashMap<String,String> map=new HashMap<String,String>();
                map.put("uniqueId",uniqueId);
                // isDel is sent as given; the success handler treats "1" as collected and any
                // other value as not collected.
                map.put("collection",isDel+"");
                mPresenter.collectOrNot(map);

            }
        });
        lv.setAdapter(adapter);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page only while pages remain. With totalPage 3, currentPage is
                // 4 after pages 1 to 3 have loaded, so the pull just closes the loading indicator.
                if(currentPage<=totalPage){
                    HashMap<String,String> map=new HashMap<>();
                    map.put("pagesize",pageSize+"");
                    map.put("currentPage",currentPage+"");
                    mPresenter.queryMyCourese(map);
                    isLoadMore=true;
                }else{
                    lv.onRefreshComplete();
                }
            }
        });
    }
    /**
     * Kept so onDestroy can unregister the same instance that was registered in onActivityCreated.
     */
    private DownloadLislener listener;
    /**
     * Checks the url with the downloader first. A file the downloader does not know is started
     * into the download_file folder of external storage, recorded locally for the current user and
     * counted on the server. A file it already knows is simply started again.
     */
    public void downLoadVideo(String url, final String id, final String name){

        String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/download_file";
        final  String  urlStr=url;

        FileDownloader.detect(url, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                FileDownloader.createAndStart(urlStr, SDCARD, name, id, name, MyApplication.getUser_2().getUniqueId());
                CourseDao courseDao=new CourseDao(MyApplication.getInstance());
                // Inserts a local course record only when none exists for this course id and user,
                // so repeated downloads add no duplicate; the subject, class and teacher fields
                // stay blank.
                if(courseDao.find(id,MyApplication.getUser_2().getUniqueId())==null){
                    ContentValues cv=new ContentValues();
                    cv.put("uniqueId",id);
                    cv.put("courseName",name);
                    cv.put("subjectName","");
                    cv.put("subjectId","");
                    cv.put("classId","");
                    cv.put("teacherName","");
                    cv.put("integral","6");
                    cv.put("userId",MyApplication.getUser_2().getUniqueId());
                    courseDao.save(cv);
                }
               // Reports the new download through the presenter; this is reached only for files
               // the downloader did not already know.
               mPresenter.addNub(id);

            }

            @Override
            public void onDetectUrlFileExist(String url) {
                // Known file: starts the existing entry instead of creating another one.
                FileDownloader.start(url);
                Toast.makeText(getActivity(),"已添加到缓存列表中",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {

            }
        });
    }
    /**
     * Builds and sends a remark or message request for commitCourseId, where an empty msg means
     * delete. Any other action code sends nothing.
     */
    public void buildParams(int which,String msg){
        HashMap<String,String> map=new HashMap<>();
        if(which==REMARK){
            map.put("uniqueId",commitCourseId);
            map.put("mark",msg);
            mPresenter.addAndDelRemark(map);
        }else if(which==LEAVEMSG){
            map.put("uniqueId",commitCourseId);
            map.put("message",msg);
            mPresenter.addAndDelLeaveMsg(map);
        }

    }
    @Override
    public void showToast(String msg) {

    }

    @Override
    public void querySuccess(CourseBean courseBean) {
        // A pulled page is appended and the loading indicator closed; otherwise the new page
        // replaces the whole list.
        if(isLoadMore){
            adapter.addData(courseBean.getObject().getObject());
            lv.onRefreshComplete();
        }else{
            adapter.replaceData(courseBean.getObject().getObject());
        }
        // Advances after every page so the next pull asks for the following one; the first
        // response leaves currentPage at 2.
        totalPage =courseBean.getPage().getTotalPage();
        currentPage++;
    }

    //提交完之后更新列表
    @Override
    public void commitLeaveMsgSuccess(String msg) {
        // msg is the value this fragment sent, handed back by the presenter rather than taken from
        // the response. nowPosition selects the row changed by the last action.
        CourseBean.ObjectBeanX.ObjectBean bean = (CourseBean.ObjectBeanX.ObjectBean) adapter.getItem(nowPosition);
        if(select==REMARK){
            bean.setMark(msg);
            if(TextUtils.isEmpty(msg)){
                Toast.makeText(getActivity(),"删除备注成功",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(),"备注成功",Toast.LENGTH_SHORT).show();
            }
        }else if(select==LEAVEMSG){
            if(TextUtils.isEmpty(msg)){
                Toast.makeText(getActivity(),"删除留言",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(),"留言成功",Toast.LENGTH_SHORT).show();
            }
            bean.setMessage(msg);
        }else if(select==COLLECTION){
            // For collections msg is the isDel string sent by collect, where "1" means the course
            // is now collected; Integer.valueOf below needs it to be numeric.
            if(msg.equals("1")){
                Toast.makeText(getActivity(),"收藏成功",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(),"取消收藏成功",Toast.LENGTH_SHORT).show();
            }
            bean.setCollection(Integer.valueOf(msg));
        }else if(select==COMMITSTAR){
            // The rating string is parsed back to a double, so "3" gives 3.0.
            bean.setRemark(Double.valueOf(msg));

        }
        // Redraws the rows so the patched field appears.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // listener stays null only if onActivityCreated never ran.
        if(listener!=null){
            FileDownloader.unregisterDownloadStatusListener(listener);
        }

    }

    class DownloadLislener implements OnFileDownloadStatusListener{

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {

        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            // Redraws the list once a download finishes.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {

        }
    }
}
