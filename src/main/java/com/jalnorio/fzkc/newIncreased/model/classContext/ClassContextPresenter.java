/*
 * Loads the course screen's data through ApiFactory and handles taps on its content items. Most
 * query methods subscribe through addSubscription and pass results or fixed error messages to
 * mView. queryHomeWorkStaus and querySpokenList do not call the view on success; they fill
 * homeworkList, testList and spokeList. onMultiItemClick later searches those lists, so homework,
 * test and spoken items do nothing until the lists hold a match. Item taps read mCourseInfo
 * without a null check, so setData must run before them.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.FileDetailWebViewActivity;
import com.jalnorio.fzkc.activity.OpenFileActivity;
import com.jalnorio.fzkc.activity.OpenVideoFileActivity;
import com.jalnorio.fzkc.activity.SpokenCheckActivity;
import com.jalnorio.fzkc.activity.SpokenEvaluationActivity;
import com.jalnorio.fzkc.activity.VoteActivity2;
import com.jalnorio.fzkc.beans.Homework;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.beans.SpokeBean;
import com.jalnorio.fzkc.dao.CourseDao;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.filedownloader.FileDownloader;
import com.jalnorio.fzkc.filedownloader.base.Log;
import com.jalnorio.fzkc.filedownloader.listener.OnDeleteDownloadFileListener;
import com.jalnorio.fzkc.filedownloader.listener.OnDetectBigUrlFileListener;
import com.jalnorio.fzkc.newIncreased.base.RBasePresenter;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.CourseEvaluation;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.LeftContentBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.MultiContextItem;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.RightTreeBean;
import com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.bean.homeworkBean;
import com.jalnorio.fzkc.newIncreased.model.homeworkDetail.StudentHomeworkDetailActivity;
import com.jalnorio.fzkc.newIncreased.model.simpleWeb.SimpleWebActivity;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.websocket.RoomInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 *课程情景表现层
 */
public class ClassContextPresenter extends RBasePresenter<ClassContextContract.IClassContextView> implements ClassContextContract.IClassContextPresenter {
    /**
     * Source of every request Observable in this class; each subscription is handed to
     * addSubscription except loadMore and queryMyEvaluation, which return their Observable to the
     * caller.
     */
    private ApiFactory manager = new ApiFactory();
    /**
     * Rebuilt by queryHomeWorkStaus when bType is anything but "test", including null; the
     * homework branch of onMultiItemClick searches it by examination id.
     */
    private List<Homework> homeworkList = new ArrayList<>();
    /**
     * Rebuilt by queryHomeWorkStaus when bType is "test"; the class-test branch of
     * onMultiItemClick searches it the same way.
     */
    private List<Homework> testList = new ArrayList<>();
    private List<SpokeBean> spokeList = new ArrayList<>();                     //记录所有口语评测，方便综合判断登入当前item的口语评测状态
    /**
     * May be null; only the vote branch reads it, and it checks for null first.
     */
    private RoomInfo mClassInfo;
    private MyCourseVO mCourseInfo;
    private boolean mEvaluationEnable = true;
    /**
     * Set to true by queryIsRemark once the server returns at least one remark; nothing in this
     * class resets it to false.
     */
    private boolean mIsSubmitted = false;
    /**
     * Used only when the download-item branch opens an already downloaded file; homework, test and
     * spoken screens use request code 101 instead.
     */
    private final int DOC_SEND = 102;                                           //打开文件的请求码

    /**
     * Used for launching activities, toasts, the progress dialog and CourseDao; it is cleared in
     * onDestory.
     */
    private Activity mActivity;

    ClassContextPresenter(ClassContextContract.IClassContextView view, Activity mActivity) {
        super(view);
        this.mActivity = mActivity;
    }

    /**
     * Both values are stored as given; mClassInfo may be null, but mCourseInfo is dereferenced
     * directly by later taps and downloads.
     */
    public void setData(MyCourseVO courseInfo,RoomInfo classInfo){
        this.mCourseInfo = courseInfo;
        this.mClassInfo = classInfo;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Drops the Activity reference after the base teardown so this presenter stops holding the
        // screen.
        mActivity = null;

    }

    @Override
    public void queryRightTree(String courseId) {
        // On success the view is told the query succeeded before it receives the tree; any error
        // becomes one fixed message and the throwable is discarded.
        addSubscription(manager.queryRightTreeData(courseId)
                .subscribe(new Consumer<RightTreeBean>() {
                    @Override
                    public void accept(RightTreeBean rightTreeBean) throws Exception {
                        mView.querySuccess();
                        mView.fillRightTreeData(rightTreeBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.queryFailed("查询右侧树状数据失败");
                    }
                }));
    }

    @Override
    public Observable<LeftContentBean> loadMore(String course_id, String unique_id) {
        // Unlike getTreeDetail, this returns the request unsubscribed, so the caller subscribes
        // and handles errors and threading itself.
        return manager.queryDetailTree(course_id, unique_id);
    }

    @Override
    public void getGrade(String token, String id) {
        // The grade data reaches the view before querySuccess, the reverse of the order used by
        // queryRightTree.
        addSubscription(manager.getGrade(token, id)
                .subscribe(gradeBean -> {
                    mView.fillGradeData(gradeBean);
                    mView.querySuccess();
                    }, throwable -> {
                    throwable.printStackTrace();
                    mView.queryFailed("获取评价和查看次数失败");
                }));
    }

    @Override
    public void getTreeDetail(String unique_id, String nodeId) {
        // The loading state is shown before the request. On success querySuccess is called both
        // before and after fillCourseware. On failure queryFailed is called twice: first with the
        // throwable's own message, then with the fixed text.
        mView.showViewLoading();
        addSubscription(manager.queryDetailTree(unique_id, nodeId)
                .subscribe(bean -> {
                    mView.querySuccess();
                    mView.fillCourseware(bean, nodeId);
                    mView.querySuccess();
                }, throwable -> {
                    mView.queryFailed(throwable.getMessage());
                    mView.queryFailed("查询课件失败");
                }));
    }

    /**
     * isBegin is not read. Only the list chosen by bType is replaced, and the view gets no
     * callback on success.
     */
    @Override
    public void queryHomeWorkStaus(HashMap<String, String> params, boolean isBegin, String bType) {
        addSubscription(manager.queryHomeworkList(params)
                .subscribe(new Consumer<homeworkBean>() {
                    @Override
                    public void accept(homeworkBean homeworkBean) throws Exception {
                        try {
                            Gson gson=new Gson();
                            // The bean is serialized with Gson and reparsed with fastjson to read
                            // its "data" field, which is then stamped on every Homework as its
                            // current time.
                            String currentTime = JSONObject.parseObject(gson.toJson(homeworkBean)).getString("data");
                            // The target list is cleared before parsing, so if reading getObject()
                            // throws, the outer catch swallows it and leaves that list empty.
                            if ("test".equals(bType)){
                                testList.clear();
                            }else{
                                homeworkList.clear();
                            }
                            // The size is read again on every pass; entries are parsed one by one
                            // so a bad entry is skipped without losing the others.
                            for (int i = 0; i < homeworkBean.getObject().getObject().size(); i++) {
                                try {
                                    homeworkBean.ObjectBeanX.ObjectBean bean=homeworkBean.getObject().getObject().get(i);
                                    // Converts the response entry into a Homework through a JSON
                                    // round trip using HttpAgent's Gson, matching fields by name.
                                    Homework homework = HttpAgent.getGson().fromJson(gson.toJson(bean),Homework.class);
                                    homework.setCurrentTime(currentTime);
                                    if ("test".equals(bType)){
                                        testList.add(homework);
                                    }else{
                                        homeworkList.add(homework);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every failure, whatever its cause, is reported with the same
                        // network-check message.
                        mView.queryFailed("请检查网络是否连接");
                    }
                }));
    }

    @Override
    public void querySpokenList(HashMap<String, String> params) {
        addSubscription(manager.querySpokenList(params)
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        // The "object" array replaces spokeList entirely; on request failure the
                        // empty error handler leaves the previous contents in place.
                        JSONArray array = jsonObject.getJSONArray("object");
                        spokeList.clear();
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject duanxiang = array.getJSONObject(i);
                            SpokeBean bean = HttpAgent.getGson().fromJson(duanxiang.toString(), SpokeBean.class);
                            spokeList.add(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    @Override
    public void onMultiItemClick(BaseQuickAdapter adapter, View view, int position, boolean right, String curUrl) {
        // The tapped row comes from the adapter's data at position; its id is also the key under
        // which FileDownloader stores any download of it, so fileInfo is null when the item was
        // never downloaded.
        MultiContextItem item = (MultiContextItem) adapter.getData().get(position);
        Log.i("John", item.toString());
        DownloadFileInfo fileInfo = FileDownloader.getDownloadFileById(item.getId());
        // Each item type opens its own screen or request; types not listed fall to default and do
        // nothing.
        switch (item.getItemType()) {
            case 4:   //进入右侧图文
                // Requests the picture-and-text content for this item with type VIDEO; the result
                // goes to the view through queryPicTextSuccess.
                HashMap<String, String> params = new HashMap<>();
                params.put("loginToken", MyApplication.getUser_2().getLoginToken());
                params.put("courseId", mCourseInfo.getUnique_id());
                params.put("itemId", item.getId());
                params.put("type", "VIDEO");
                queryPic(params);
                break;
            case 11:
                String url ;
                // Only the first resource is used; its metaId gives the URL when non-empty,
                // otherwise its path does.
                if (!TextUtils.isEmpty((item.getCsResources().get(0).getMetaId()))) {
                    url = BaseUtil.getCloudTokenYunPanUrlByMetaId(item.getCsResources().get(0).getMetaId());
                }else{
                    url = BaseUtil.getCloudTokenYunPanUrlByPath(item.getCsResources().get(0).getPath());
                }
                if (fileInfo != null) {
                    //证明已完成文件的下载,无需重复下载
                    if (fileInfo.getStatus() == 5) {
                        Intent intent = new Intent();
                        String floname = item.getCsResources().get(0).getName();
                        // The check is case sensitive and ignores the dot: "lesson.mp4" opens
                        // OpenVideoFileActivity, while "lesson.MP4" or "notes.pdf" opens
                        // OpenFileActivity.
                        if (floname.endsWith("mp4") || floname.endsWith("avi") || floname.endsWith("wma") || floname.endsWith("3pg")) {
                            intent.setClass(mActivity, OpenVideoFileActivity.class);               //视频文件
                        } else {
                            intent.setClass(mActivity, OpenFileActivity.class);                     //非视频文件
                        }
                        intent.putExtra("url", fileInfo.getFileName());
                        intent.putExtra("sourse_file", false);
                        intent.putExtra("nowStick", right);
                        // isSame tells the opened screen whether this local file is the one
                        // already shown, which the caller passes as curUrl.
                        if (fileInfo.getFileName().equals(curUrl)) {
                            intent.putExtra("isSame", true);
                        } else {
                            intent.putExtra("isSame", false);
                        }
                        mActivity.startActivityForResult(intent, DOC_SEND);

                    } else if (fileInfo.getStatus() == 8) {
                        onFileDismiss(fileInfo, url, item.getId(), item.getCsResources().get(0).getName());
                    } else {
                        downLoadVideo(url, item.getId(), item.getCsResources().get(0).getName());
                    }
                } else {
                    downLoadVideo(url, item.getId(), item.getCsResources().get(0).getName());
                }

                break;
            case 1:
                String path;
                // Builds the download URL the same way as the branch above, preferring metaId over
                // path.
                if (!TextUtils.isEmpty((item.getCsResources().get(0).getMetaId()))) {
                    path = BaseUtil.getCloudTokenYunPanUrlByMetaId(item.getCsResources().get(0).getMetaId());
                }else{
                    path = BaseUtil.getCloudTokenYunPanUrlByPath(item.getCsResources().get(0).getPath());
                }
                // Taps on the thumbnail or content area try playback online; a tap on any other
                // view within the row downloads or opens the local copy.
                switch (view.getId()){
                    case R.id.thumb:
                    case R.id.content_layout:
                        //是否支持直链播放
                        HashMap<String,String> params3 = new HashMap<>();
                        // The check receives both identifiers, even when metaId is empty.
                        params3.put("metaId",item.getCsResources().get(0).getMetaId());
                        params3.put("path",item.getCsResources().get(0).getPath());
                        addSubscription(manager.checkVideo(params3)
                                .subscribe(result -> {
                                    // Example: an object of 200 loads the VIDEO courseware through
                                    // queryCourse; null or any other value, such as 404, opens
                                    // SimpleWebActivity on a play URL built from the user's unique
                                    // id and the resource metaId.
                                    if (result.getObject().getObject() != null && ((Integer) result.getObject().getObject()).intValue() == 200){
                                        HashMap<String,String> params2 = new HashMap<>();
                                        params2.put("loginToken", MyApplication.getUser_2().getLoginToken());
                                        params2.put("courseId", mCourseInfo.getUnique_id());
                                        params2.put("itemId", item.getId());
                                        params2.put("type", "VIDEO");
                                        queryCourse("learn/course/courseware-content/VIDEO", params2);
                                    }else{
                                        String full_path = BaseUtil.getYunpan1TencentcdnPlayMp4()+MyApplication.getUser_2().getUniqueId()+"&metaId="+item.getCsResources().get(0).getMetaId();
                                        Intent intent = new Intent(mActivity, SimpleWebActivity.class);
                                        intent.putExtra("URL", full_path);
                                        mActivity.startActivity(intent);
                                    }
                                },e -> {
                                    e.printStackTrace();
                                    HashMap<String,String> params2 = new HashMap<>();
                                    params2.put("loginToken", MyApplication.getUser_2().getLoginToken());
                                    params2.put("courseId", mCourseInfo.getUnique_id());
                                    params2.put("itemId", item.getId());
                                    params2.put("type", "VIDEO");
                                    queryCourse("learn/course/courseware-content/VIDEO", params2);
                                }));
                        break;
                    default:
                        // Same download states as the branch above, but a finished file always
                        // opens OpenVideoFileActivity, and it is started without a result code.
                        if (fileInfo != null) {
                            //证明已完成文件的下载,无需重复下载
                            if (fileInfo.getStatus() == 5) {
                                //播放视频
                                Intent intent = new Intent();
                                String floname = item.getCsResources().get(0).getName();
                                intent.setClass(mActivity, OpenVideoFileActivity.class);
                                intent.putExtra("url", fileInfo.getFileName());
                                intent.putExtra("sourse_file", false);
                                mActivity.startActivity(intent);
                            } else if (fileInfo.getStatus() == 8) {
                                onFileDismiss(fileInfo, path, item.getId(), item.getCsResources().get(0).getName());
                            } else {
                                downLoadVideo(path, item.getId(), item.getCsResources().get(0).getName());
                            }
                        } else {
                            downLoadVideo(path, item.getId(), item.getCsResources().get(0).getName());
                        }
                        break;
                }
                break;
            case 10://讨论
                // The discussion id travels in a Bundle stored under the "all" extra, next to a
                // "type" of "discuss".
                Intent intent2 = new Intent(mActivity, TransitActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("discussId", item.getDiscussId());
                intent2.putExtra("type", "discuss");
                intent2.putExtra("all", bundle);
                mActivity.startActivity(intent2);
                break;
            case 7://作业
                Homework homeworkInfo2 = null;
                // The loop does not break, so if two entries share the examination id the last one
                // wins; no match means the tap does nothing.
                for (int i1 = 0; i1 < homeworkList.size(); i1++) {
                    if (homeworkList.get(i1).getExaminationArrangementId().equals(item.getExaminationId())){
                        homeworkInfo2 = homeworkList.get(i1);
                    }
                }
                if (homeworkInfo2 != null){
                    // The time stamped on the list at fetch time is preferred over the device
                    // clock; both times are read as milliseconds, so a non-numeric string would
                    // throw here.
                    Date date = StringUtil.isNotEmpty(homeworkInfo2.getCurrentTime()) ? new Date(Long.valueOf(homeworkInfo2.getCurrentTime())) : new Date();
                    Date startDate = null;
                    // A begin time equal to this exact literal is treated like a missing one, so
                    // startDate stays null and the request at the bottom of this branch runs.
                    if (StringUtil.isNotEmpty(homeworkInfo2.getBeginTime()) && !"1514739660000".equals(homeworkInfo2.getBeginTime())){
                        startDate = new Date(Long.valueOf(homeworkInfo2.getBeginTime()));
                    }
                    Date endDate;
                    if (StringUtil.isNotEmpty(homeworkInfo2.getEndTime())){
                        endDate = new Date(Long.valueOf(homeworkInfo2.getEndTime()));
                    }else{
                        Date tmp = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(tmp);
                        calendar.add(Calendar.DAY_OF_MONTH,+1);
                        endDate = calendar.getTime();
                    }
                    // Example: current 1000, begin 500, end 2000 and both states 0 asks the server
                    // for the time; with end 900 the detail screen opens directly; with begin 1500
                    // or no begin the list is queried again.
                    if (startDate != null && (date.getTime() - startDate.getTime() >= 0) ) {                                  //当前时间大于比开始时间，可以去看时间限制作业详情
                        if (endDate.getTime() - date.getTime() > 0) {
                            // Only work that is neither corrected nor submitted inside its open
                            // window asks for the server time; queryTimeSuccess on the view
                            // receives both dates and the homework to decide what happens next.
                            if ((homeworkInfo2.getScore().getCorrectState().longValue() == 0) && (homeworkInfo2.getScore().getWorkState().longValue() == 0)) {   //当前时间小于结束时间，且作业没有提交且没有复习，才需要查询当前时间
                                // The progress dialog is shown before the asynchronous request
                                // starts.
                                DialogUtil.showProgressDialog(mActivity, "数据加载中...");
                                queryCurrentTime(startDate, endDate, homeworkInfo2);
                            } else {
                                Intent intent24 = new Intent(mActivity, StudentHomeworkDetailActivity.class);
                                intent24.putExtra("homeworkInfo", homeworkInfo2);
                                intent24.putExtra("courseName", mCourseInfo.getCourse_name());
                                intent24.putExtra("currentTime", homeworkInfo2.getCurrentTime());
                                // A test whose workState is 0 is also sent with overdue set to
                                // true.
                                if ("test".equals(homeworkInfo2.getWorkType())) {
                                    if (homeworkInfo2.getScore().getWorkState().longValue() == 0) {      //过期的测试并且未提交
                                        intent24.putExtra("overdue", true);
                                    }
                                }
                                mActivity.startActivityForResult(intent24, 101);
                            }
                        } else {
                            Intent intent23 = new Intent(mActivity, StudentHomeworkDetailActivity.class);
                            intent23.putExtra("homeworkInfo", homeworkInfo2);
                            intent23.putExtra("courseName", mCourseInfo.getCourse_name());
                            intent23.putExtra("currentTime", homeworkInfo2.getCurrentTime());
                            if ("test".equals(homeworkInfo2.getWorkType())) {
                                if (homeworkInfo2.getScore().getWorkState().longValue() == 0) {      //过期的测试并且未提交
                                    intent23.putExtra("overdue", true);
                                }
                            }

                            mActivity.startActivityForResult(intent23, 101);
                        }
                    } else {
                        DialogUtil.showProgressDialog(mActivity, "数据加载中...");
                        // The request carries "homework" in ext1 and this homework's unique id,
                        // and its result goes to the view's queryIsBegin instead of being merged
                        // into the lists.
                        HashMap<String , String> params8 = new HashMap<>();
                        params8.put("ext1","homework");
                        params8.put("courseId",mCourseInfo.getUnique_id());
                        params8.put("uniqueId",homeworkInfo2.getUniqueId());
                        queryList(params8,true,null,false);
                    }
                }
                break;
            case 6://课堂测试
                // Same steps as the homework branch, but it searches testList and sends "test" in
                // ext1 when the list is queried again.
                Homework homeworkInfo = null;
                for (int i1 = 0; i1 < testList.size(); i1++) {
                    if (testList.get(i1).getExaminationArrangementId().equals(item.getExaminationId())){
                        homeworkInfo = testList.get(i1);
                    }
                }
                if (homeworkInfo != null){
                    Date date = StringUtil.isNotEmpty(homeworkInfo.getCurrentTime()) ? new Date(Long.valueOf(homeworkInfo.getCurrentTime())) : new Date();
                    Date startDate = null;
                    if (StringUtil.isNotEmpty(homeworkInfo.getBeginTime()) && !"1514739660000".equals(homeworkInfo.getBeginTime())){
                        startDate = new Date(Long.valueOf(homeworkInfo.getBeginTime()));
                    }
                    Date endDate;
                    if (StringUtil.isNotEmpty(homeworkInfo.getEndTime())){
                        endDate = new Date(Long.valueOf(homeworkInfo.getEndTime()));
                    }else{
                        Date tmp = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(tmp);
                        calendar.add(Calendar.DAY_OF_MONTH,+1);
                        endDate = calendar.getTime();
                    }
                    if (startDate != null && (date.getTime() - startDate.getTime() >= 0) ) {                                  //当前时间大于比开始时间，可以去看时间限制作业详情
                        if (endDate.getTime() - date.getTime() > 0) {
                            if ((homeworkInfo.getScore().getCorrectState().longValue() == 0) && (homeworkInfo.getScore().getWorkState().longValue() == 0)) {   //当前时间小于结束时间，且作业没有提交且没有复习，才需要查询当前时间
                                DialogUtil.showProgressDialog(mActivity, "数据加载中...");
                                queryCurrentTime(startDate, endDate, homeworkInfo);
                            } else {
                                Intent intent24 = new Intent(mActivity, StudentHomeworkDetailActivity.class);
                                intent24.putExtra("homeworkInfo", homeworkInfo);
                                intent24.putExtra("courseName", mCourseInfo.getCourse_name());
                                intent24.putExtra("currentTime", homeworkInfo.getCurrentTime());
                                if ("test".equals(homeworkInfo.getWorkType())) {
                                    if (homeworkInfo.getScore().getWorkState().longValue() == 0) {      //过期的测试并且未提交
                                        intent24.putExtra("overdue", true);
                                    }
                                }
                                mActivity.startActivityForResult(intent24, 101);
                            }
                        } else {
                            Intent intent23 = new Intent(mActivity, StudentHomeworkDetailActivity.class);
                            intent23.putExtra("homeworkInfo", homeworkInfo);
                            intent23.putExtra("courseName", mCourseInfo.getCourse_name());
                            intent23.putExtra("currentTime", homeworkInfo.getCurrentTime());
                            if ("test".equals(homeworkInfo.getWorkType())) {
                                if (homeworkInfo.getScore().getWorkState().longValue() == 0) {      //过期的测试并且未提交
                                    intent23.putExtra("overdue", true);
                                }
                            }

                            mActivity.startActivityForResult(intent23, 101);
                        }
                    } else {
                        DialogUtil.showProgressDialog(mActivity, "数据加载中...");
                        HashMap<String , String> params8 = new HashMap<>();
                        params8.put("ext1","test");
                        params8.put("courseId",mCourseInfo.getUnique_id());
                        params8.put("uniqueId",homeworkInfo.getUniqueId());
                        queryList(params8,true,null,false);
                    }
                }
                break;
            case 8:
                if (mClassInfo != null) {
                    //投票
                    Intent intent4 = new Intent();
                    // The vote screen gets the class's natural name and the whole item; without
                    // class info only a toast is shown.
                    intent4.putExtra("classname", mClassInfo.getNaturalName());
                    intent4.putExtra("multiItem", item);
                    intent4.setClass(mActivity, VoteActivity2.class);
                    mActivity.startActivity(intent4);
                } else {
                    Toast.makeText(mActivity, "未获取到班级信息", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                //网页链接
                Intent intent5 = new Intent(mActivity, FileDetailWebViewActivity.class);
                intent5.putExtra("url", item.getLaunch());
                intent5.putExtra("type", "LINK");
                intent5.putExtra("title", item.getTitle());
                mActivity.startActivity(intent5);
                break;
            case 9://口语评测
                SpokeBean spokeBean = null;
                // As with homework, the last entry whose id matches wins; with no match the tap
                // does nothing.
                for (int i1 = 0; i1 < spokeList.size(); i1++) {
                    if (spokeList.get(i1).getId().equals(item.getId())){
                        spokeBean = spokeList.get(i1);
                    }
                }
                if (spokeBean != null) {
                    // A flagactive of "0" opens the evaluation screen for result 101; any other
                    // value, including null, opens the check screen with the evaluation id and
                    // timelimitaction passed as isChinese.
                    if ("0".equals(spokeBean.getFlagactive())) {
                        Intent intent = new Intent(mActivity, SpokenEvaluationActivity.class);
                        intent.putExtra("bean", spokeBean);
                        mActivity.startActivityForResult(intent,101);
                    } else {
                        Intent intent = new Intent(mActivity,SpokenCheckActivity.class);
                        intent.putExtra("evaluationId",spokeBean.getId());
                        intent.putExtra("isChinese",spokeBean.getTimelimitaction());
                        mActivity.startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The courseware result goes straight to the view; errors are only printed, so the view hears
     * nothing on failure.
     */
    private void queryCourse(String path,HashMap<String,String> params2){
        addSubscription(manager.queryCourseWare(path, params2)
                .subscribe(mView::queryCourseSuccess, Throwable::printStackTrace));
    }

    /**
     * Like queryCourse, a failure is only printed and the view is not told.
     */
    private void queryPic(HashMap<String, String> map) {
        addSubscription(manager.queryPic(map)
                .subscribe(mView::queryPicTextSuccess, Throwable::printStackTrace));
    }

    /**
     * When flag is true the raw response goes to the view's queryIsBegin and bType and
     * bShowLoading are ignored; otherwise it is parsed into the lists by queryListSuccess. Every
     * call in this class passes true.
     */
    private void queryList(HashMap<String, String> params, boolean flag, String bType,boolean bShowLoading ) {
        addSubscription(manager.queryHomeworkList(params)
                .subscribe(homeworkBean1 -> {
                    if (flag)
                        mView.queryIsBegin(homeworkBean1);
                    else {
                        queryListSuccess(homeworkBean1, bType, bShowLoading);
                    }
                }, throwable -> {
                    mView.queryFailed("查询作业失败");
                }));
    }

    /**
     * The server's time is handed to the view together with the window and the homework, so the
     * view compares against server time rather than the device clock.
     */
    private void queryCurrentTime(Date start, Date end, Homework homeworkBean) {
        addSubscription(manager.queryCurrentTime()
                .subscribe(object -> {
                    mView.queryTimeSuccess(object,start,end,homeworkBean);
                }, throwable -> {
                    mView.queryFailed("当前时间失败");
                }));
    }

    /**
     * Parses like queryHomeWorkStaus, except that when isGet is true nothing is cleared and
     * entries are appended; for example isGet true with bType "test" adds to whatever testList
     * already holds.
     */
    private void queryListSuccess(homeworkBean homeworkBean, String bType, boolean isGet) {
        try {
            Gson gson=new Gson();
            String currentTime = JSONObject.parseObject(gson.toJson(homeworkBean)).getString("data");
            if (!isGet) {
                if ("test".equals(bType)){
                    testList.clear();
                }else{
                    homeworkList.clear();
                }

            }
            for (int i = 0; i < homeworkBean.getObject().getObject().size(); i++) {
                try {
                    homeworkBean.ObjectBeanX.ObjectBean bean=homeworkBean.getObject().getObject().get(i);
                    Homework homework = HttpAgent.getGson().fromJson(gson.toJson(bean),Homework.class);
                    homework.setCurrentTime(currentTime);
                    if ("test".equals(bType)){
                        testList.add(homework);
                    }else{
                        homeworkList.add(homework);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Unlike queryHomeWorkStaus, a failure here is printed rather than swallowed silently.
            e.printStackTrace();
        }

    }

    /**
     * 文件下载
     */
    public void downLoadVideo(String urlStr, String id, String name) {
        // Files are saved in a download_file folder under external storage.
        final String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/download_file";
        // The callbacks use this local copy, so they keep the Activity as it was when the download
        // was requested even if onDestory clears the field first.
        final Activity activity = mActivity;
        //文件检测是否存在
        FileDownloader.detect(urlStr, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                // New files are registered with the course name and the user's unique id, then
                // started.
                FileDownloader.createAndStart(urlStr, SDCARD, name, id, mCourseInfo.getCourse_name(), MyApplication.getUser_2().getUniqueId());
                Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
                //保存课程信息
                CourseDao dao = new CourseDao(activity);
                // The course row is written once for each course and user pair, so repeated
                // downloads from the same course add no duplicate rows.
                if (dao.find(mCourseInfo.getUnique_id(), MyApplication.getUser_2().getUniqueId()) == null) {
                    ContentValues values = new ContentValues();
                    values.put("uniqueId", mCourseInfo.getUnique_id());
                    values.put("courseName", mCourseInfo.getCourse_name());
                    values.put("subjectName", mCourseInfo.getSubject_name());
                    values.put("subjectId", mCourseInfo.getSubject_id());
                    values.put("classId", mCourseInfo.getClassId());
                    values.put("teacherName", mCourseInfo.getTeacher_name());
                    values.put("integral", mCourseInfo.getIntegral());
                    values.put("userId", MyApplication.getUser_2().getUniqueId());
                    dao.save(values);
                }
            }

            @Override
            public void onDetectUrlFileExist(String url) {
                //如果文件存在就开始下载
                FileDownloader.start(url);
                Toast.makeText(activity, "文件已添加到缓存列表中", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
                android.util.Log.e("John", failReason.toString());
                // The failure reason is only logged; the user sees a generic retry message.
                Toast.makeText(activity, "下载失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 重新下载
     */
    private void onFileDismiss(DownloadFileInfo fileInfo, String url, String id, String name) {
        // The old record is deleted by its own stored URL, while the new download uses the URL
        // just built from the resource.
        FileDownloader.delete(fileInfo.getUrl(), false, new OnDeleteDownloadFileListener() {
            @Override
            public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {
                Log.i("ClassContextPresenter", "onDeleteDownloadFilePrepared");
            }

            @Override
            public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
                Log.i("ClassContextPresenter", "onDeleteDownloadFileSuccess");
                //重新下载
                downLoadVideo(url, id, name);
            }

            @Override
            public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {
                Log.i("ClassContextPresenter", "onDeleteDownloadFileFailed");
            }
        });
    }

    @Override
    public void queryIsRemark(String id) {
        // The full response goes to the view either way; errors are only printed.
        addSubscription(manager.queryIsRemark(id)
                .subscribe(jsonArray -> {
                    JSONArray json = jsonArray.getJSONArray("object");
                    // A non-empty "object" array means the user has already left a remark.
                    if (json != null && json.size() > 0) {
                        mIsSubmitted = true;
                    }
                    mView.queryIsRemarkSuccess(jsonArray);
                }, Throwable::printStackTrace));
    }

    /**
     * Returns a request the caller subscribes to; it first looks up the user's own remark, then
     * fetches the course evaluation and merges the two.
     */
    public Observable<CourseEvaluation> queryMyEvaluation(String course_id) {
        // Created once per call, so every subscription to the returned Observable reads and writes
        // this same object.
        final CourseEvaluation remark = new CourseEvaluation();
        remark.setCourseId(course_id);
        return manager.queryIsRemark(course_id)
                .observeOn(Schedulers.io())
                .flatMap(jsonArray -> {
                    JSONArray json = jsonArray.getJSONArray("object");
                    if (json != null && json.size() > 0) {
                        // Only the first remark is used; its comprehansiveScore and remark text
                        // are copied into the local object.
                        remark.setMyScore(json.getJSONObject(0).getDouble("comprehansiveScore"));
                        remark.setRemark(json.getJSONObject(0).getString("remark"));
                    }
                    return manager.queryMyEvaluation(course_id);
                })
                .map(data -> {                  //判断我是否评过
                    // If myScore is still negative, the local object is returned with only the
                    // course id and whatever was copied. Example: a remark scoring 4.5 makes
                    // myScore 4.5, so the server's evaluation is returned carrying 4.5 and the
                    // remark text.
                    if (remark.getMyScore() < 0) {
                        return remark;
                    }
                    CourseEvaluation myRemark = data.getObject();
                    myRemark.setMyScore(remark.getMyScore());
                    myRemark.setRemark(remark.getRemark());
                    myRemark.setCourseId(course_id);
                    return myRemark;
                }).observeOn(AndroidSchedulers.mainThread());
    }

}
