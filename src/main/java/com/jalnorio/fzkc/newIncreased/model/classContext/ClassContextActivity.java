/*
 * Shows a course's content as a vertically snapping list of courseware items, with a collapsible
 * outline tree beside it. The outline has four levels: category, section, point and knowledge
 * entry. The presenter runs the server queries: outline, per-point content, grade, homework, test
 * and spoken lists, evaluation, and current time. Results come back through the view callbacks
 * here, which rebuild the tree or merge new items into ClassContextHelper. That helper keeps the
 * loaded items grouped by point and maps an item to its list position and count, for the header
 * labels. Load-more fetches the next point until the helper has none left, then appends one
 * course-evaluation item. Results from the homework, grading and file-viewer screens refresh
 * lists, refresh the evaluation, or change the pinned "stick" banner.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.adpater.TreeRecyclerType;
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter;
import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.OpenFileActivity;
import com.jalnorio.fzkc.activity.VideoPlayerActivity;
import com.jalnorio.fzkc.beans.Homework;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.beans.SpokeBean;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.filedownloader.FileDownloader;
import com.jalnorio.fzkc.filedownloader.listener.OnFileDownloadStatusListener;
import com.jalnorio.fzkc.newIncreased.base.NewBaseActivity;
import com.jalnorio.fzkc.newIncreased.model.checkAllComment.CheckGradeActivity;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.GradeBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.LeftContentBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.MultiContextItem;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.OutBaseBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.OutBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.PicTextBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.QueryCourseBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.RightTreeBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.treeUse.KnowItem;
import com.jalnorio.fzkc.newIncreased.model.classContext.treeUse.PointItem;
import com.jalnorio.fzkc.newIncreased.model.comment.GradeActivity;
import com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.bean.homeworkBean;
import com.jalnorio.fzkc.newIncreased.model.homeworkDetail.StudentHomeworkDetailActivity;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.view.CustomDialog;
import com.jalnorio.fzkc.websocket.RoomInfo;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * View side of ClassContextContract; the presenter built in getPresenter receives the course in
 * onCreate and answers through the fill*, query* and show/close loading methods below.
 */
public class ClassContextActivity extends NewBaseActivity<ClassContextPresenter> implements  ClassContextContract.IClassContextView{
    private TextView mKnowTv;
    public RoomInfo   classInfo;
    private LinearLayout out;
    private TextView courseware;
    private TextView allPosition;
    private TextView nowPosition;
    private TextView backContext;
    private TextView contextName;
    private ImageView menu;
    private TextView mSection;
    private TextView mPoint;
    private ImageView question_msg;
    private ImageView evaluate_msg;
    private ImageView think_msg;
    private ImageView note_msg;
    private TextView grade;
    private TextView checkNub;
    private View center;
    private RecyclerView rv;
    private RecyclerView mContextRv;
    /**
     * Tree adapter shared by the outline click listener, left2right and refresh; SHOW_EXPAND lets
     * group nodes be expanded from the list.
     */
    TreeRecyclerAdapter treeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND);
    public MyCourseVO courseVo;
    public List<Homework> homeworkList = new ArrayList<>();

    public List<Homework> testList = new ArrayList<>();

    public List<SpokeBean> spokeList = new ArrayList<>();
    /**
     * Point id last requested from an outline click whose content was not yet loaded; saved and
     * restored under "knowId".
     */
    private String currentKnowId = "";
    /**
     * Saved to and restored from the instance state under "currentPage".
     */
    private int mCurrentPage = 0;
    /**
     * Point id of the item the user is on. onStart passes it to getTreeDetail, so returning to the
     * screen reloads that point. It is saved under "lessionId", and while empty fillCourseware
     * replaces it with the first loaded item's parent id.
     */
    private String mPendingUpdateKnowId = "";
    /**
     * Item to scroll to once its point's content arrives; leftScroll sets it when the point is not
     * loaded yet, and fillCourseware consumes and clears it.
     */
    private String mPendingItemId = null;

    /**
     * Becomes true once load-more has appended the evaluation item. From then on fillCourseware
     * carries the last adapter item into each new list, and load-more ends instead of querying
     * again.
     */
    private boolean mEvaluationShowing = false;
    private ClassContextHelper mClassContextHelper;
    private ClassContextAdapter mMultipleItemAdapter;

    /**
     * Holds the load-more and evaluation subscriptions; cleared in onDestroy so their callbacks
     * are disposed with the activity.
     */
    private CompositeDisposable mCompositeSubscription;

    private RelativeLayout question;
    private RelativeLayout evaluate;
    private RelativeLayout note;
    private RelativeLayout think;

    private LinearLayout stickShow;
    private TextView stickContext;
    private TextView cancelStick;
    public MyCourseVO getCourse(){
        return courseVo;
    }
    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_class_context);
        // The listener object must exist before it is registered on the next lines; the same
        // instance is unregistered in onDestroy.
        mDownloadListener = new DownloadListener();
        mClassContextHelper = new ClassContextHelper();
        mCompositeSubscription = new CompositeDisposable();
        FileDownloader.registerDownloadStatusListener(mDownloadListener);
        // Restores the keys written in onSaveInstanceState; a fresh launch keeps the field
        // defaults, an empty point id and page 0.
        if (saveInstance != null) {
            mCurrentPage = saveInstance.getInt("currentPage");
            mPendingUpdateKnowId = saveInstance.getString("lessionId");
            currentKnowId = saveInstance.getString("knowId");
        }
        // The launching intent must carry "courseVO", because initEvent, initData and onStart all
        // dereference courseVo without a null check.
        courseVo = (MyCourseVO) getIntent().getSerializableExtra("courseVO");
        classInfo = (RoomInfo) getIntent().getSerializableExtra("classInfo");
        // The presenter gets the course and room before any query below is issued.
        mPresenter.setData(courseVo,classInfo);

        // Order matters: initView finds the views that initEvent wires to adapters, and initData's
        // callbacks then fill those adapters and labels.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("knowId", currentKnowId);
        outState.putString("lessionId", mPendingUpdateKnowId);
        outState.putInt("currentPage", mCurrentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the banner state on each resume, because onActivityResult (request 102) or
        // cancelStick may have changed it.
        if (isShowStic){
            stickShow.setVisibility(View.VISIBLE);
            stickContext.setText(stickUrl);
        }else{
            stickShow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from another screen reloads the point in
        // mPendingUpdateKnowId; on a fresh launch that id is the empty string.
        mPresenter.getTreeDetail(courseVo.getUnique_id(), mPendingUpdateKnowId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any progress dialog left open by a request still running when the activity leaves
        // the screen.
        DialogUtil.closeProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileDownloader.unregisterDownloadStatusListener(mDownloadListener);
        // Disposes outstanding load-more and evaluation subscriptions so they do not touch views
        // after destruction.
        mCompositeSubscription.clear();
        if (mContextRv != null) {
            mContextRv.removeOnScrollListener(mScrollListener);
        }

        // Clears the load-more listener, so the adapter stops holding the lambda that captures
        // this activity.
        mMultipleItemAdapter.setOnLoadMoreListener(null, mContextRv);
    }

    private void initEvent() {
        // Adapter starts empty; items only arrive through fillCourseware, from onStart's
        // getTreeDetail or from load-more.
        mMultipleItemAdapter = new ClassContextAdapter(this, new ArrayList<>(), courseVo.getCourse_name(),courseVo);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mContextRv.setLayoutManager(linearLayoutManager);
        mMultipleItemAdapter.setEnableLoadMore(true);
        mMultipleItemAdapter.setOnLoadMoreListener(mLoadMoreListener, mContextRv);
        // Load-more stays off while the loaded items do not fill a screen, so a short first point
        // does not trigger an immediate fetch.
        mMultipleItemAdapter.disableLoadMoreIfNotFullPage();
        // PagerSnapHelper makes each fling settle on one item, so "first visible item" in the
        // scroll listener and menu handler is the item on screen.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mContextRv);
        mContextRv.setAdapter(mMultipleItemAdapter);
        mContextRv.addOnScrollListener(mScrollListener);
        mMultipleItemAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Records the clicked item's point before delegating, so the onStart reload after
            // returning from an opened item brings back the same point.
            mPendingUpdateKnowId = ((MultiContextItem) adapter.getData().get(position)).getParentId();
            mPresenter.onMultiItemClick(adapter, view, position,isShowStic,stickUrl);
        });

        // Outline clicks do three things: they flip the arrow icon of a group node, select a
        // knowledge entry and jump the content list to it, or load a point and re-highlight the
        // current item.
        treeRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                int layoutPosition = holder.getLayoutPosition();
                // checkPosition adjusts the holder's layout position before looking up the clicked
                // node, which is needed to read its expand state.
                layoutPosition = treeRecyclerAdapter.checkPosition(layoutPosition);
                TreeItem t = (TreeItem) treeRecyclerAdapter.getData(layoutPosition);
                if (t instanceof TreeItemGroup) {
                    // Shows left_close while the group reports itself expanded and left_open
                    // otherwise, reading isExpand at the moment of the click.
                    if (((TreeItemGroup) t).isExpand()) {
                        holder.setImageResource(R.id.unfold, R.drawable.left_close);
                    } else {
                        holder.setImageResource(R.id.unfold, R.drawable.left_open);
                    }
                }
                List<TreeItem> datas = treeRecyclerAdapter.getDatas();
                // Walks every visible node. Among knowledge entries, only the one whose index
                // equals the click position is selected and all others are cleared. For that one,
                // the list scrolls to it and the outline panel hides.
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i) instanceof KnowItem) {
                        if (position == i) {
                            ((OutBean.Section.Point.Know) ((TreeItem) datas.get(i)).getData()).setSelect(true);
                            OutBean.Section.Point.Know know = ((OutBean.Section.Point.Know) ((TreeItem) datas.get(i)).getData());
                            // The knowledge entry's own id is the content item id, and its parent
                            // is the point whose loaded items leftScroll searches.
                            leftScroll(know.getId(), know.getParentId());
                            Toast.makeText(ClassContextActivity.this, know.getName(), Toast.LENGTH_SHORT).show();
                            out.setVisibility(View.GONE);
                        } else {
                            ((OutBean.Section.Point.Know) ((TreeItem) datas.get(i)).getData()).setSelect(false);

                        }
                    }
                }
                if (datas.get(position) instanceof PointItem) {
                    // A point whose content is not loaded yet is requested by id; the answer
                    // arrives in fillCourseware, which merges it into the helper.
                    if (mClassContextHelper.isKnowledgeNotExist(((OutBean.Section.Point) ((TreeItem) datas.get(position)).getData()).getId())) {
                        currentKnowId = ((OutBean.Section.Point) ((TreeItem) datas.get(position)).getData()).getId();
                        mPresenter.getTreeDetail(courseVo.getUnique_id(), currentKnowId);
                    }
                    // Re-highlights the entry for the item shown when the menu opened, because the
                    // selection loop above may have cleared it.
                    left2right(mScroll2Id, true);
                }
                // Full redraw so the new select flags and the arrow icon show on every row.
                treeRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        contextName.setText(courseVo.getCourse_name());

        // Outline and grade come back through fillRightTreeData and fillGradeData.
        mPresenter.queryRightTree(courseVo.getUnique_id());
        mPresenter.getGrade(courseVo.getUnique_id(),courseVo.getClassId());
        // Homework and test queries differ only in ext1; each asks for page 1 with up to 100 rows,
        // and the same type string is passed to the presenter so it can tell the two answers
        // apart.
        HashMap<String, String> map = new HashMap<>();
        map.put("pagesize", "100");
        map.put("currentPage", "1");
        map.put("ext1", "homework");
        map.put("courseId", courseVo.getUnique_id());
        mPresenter.queryHomeWorkStaus(map, false, "homework");

        HashMap<String, String> map2 = new HashMap<>();
        map2.put("pagesize", "100");
        map2.put("currentPage", "1");
        map2.put("ext1", "test");
        map2.put("courseId", courseVo.getUnique_id());
        mPresenter.queryHomeWorkStaus(map2, false, "test");

        // Raw map because pagesize is an Integer while the other values are strings; the same
        // shape is rebuilt in onActivityResult for request 101.
        HashMap spokeMap = new HashMap<>();
        spokeMap.put("courseId",courseVo.getUnique_id());
        spokeMap.put("pagesize",100);
        spokeMap.put("currentPage","1");
        mPresenter.querySpokenList(spokeMap);

        // Reports one more view of this course to the server each time the screen is created.
        addPreviewNum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                // The menu button toggles the outline panel. On opening, it reads the item
                // currently on screen and highlights its entry.
                if (out.getVisibility() == View.VISIBLE) {
                    out.setVisibility(View.GONE);
                } else {
                    out.setVisibility(View.VISIBLE);
                    RecyclerView.LayoutManager lm = mContextRv.getLayoutManager();
                    if (lm instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) lm;
                        int position = manager.findFirstVisibleItemPosition();
                        // Bounds check covers an empty list or no visible item; mScroll2Id then
                        // keeps its previous value, and a null or empty id makes left2right return
                        // early.
                        if (position >= 0 && mMultipleItemAdapter.getData().size() > position) {
                            mScroll2Id = mMultipleItemAdapter.getData().get(position).getId();
                        }
                    }
                    left2right(mScroll2Id, true);
                }
                break;
            case R.id.question:
                Intent intent = new Intent(this, TransitActivity.class);
                intent.putExtra("CourseInfo", courseVo);
                intent.putExtra("type","question");
                startActivity(intent);
                break;

            case R.id.evaluate:
                // Whether the user already rated the course decides the next screen; the answer is
                // handled in queryIsRemarkSuccess.
                mPresenter.queryIsRemark(courseVo.getUnique_id());
                break;

            case R.id.note:
                intent = new Intent(this, TransitActivity.class);
                intent.putExtra("CourseInfo",courseVo);
                intent.putExtra("type","note");
                startActivity(intent);
                break;

            case R.id.backContext:
                finish();
                break;

            case R.id.stickContext:
                // Opens the pinned file with request 102 and passes the current pin state, so the
                // viewer can report a new pin or an unpin in its result.
                intent = new Intent(this, OpenFileActivity.class);
                intent.putExtra("url", stickUrl);
                intent.putExtra("sourse_file",stickIsSource);
                intent.putExtra("nowStick",isShowStic);
                intent.putExtra("isSame",true);
                startActivityForResult(intent,102);
                break;

            case R.id.cancelStick:
                // Unpins locally; because isShowStic is now false, onResume keeps the banner
                // hidden.
                isShowStic = false;
                stickUrl = "";
                stickShow.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Pin state for one file: its url, whether it is shown, and whether it is a source file. It is
     * set from request 102's result and cleared by cancelStick.
     */
    public String stickUrl;
    public boolean isShowStic;
    public boolean stickIsSource;
    @Override
    public void fillCourseware(LeftContentBean bean, String mPendingUpdateKnowId) {
        List<MultiContextItem> data = bean.getObject().getObject();
        if(null ==data){
            return;
        }
        if (data.size() > 0) {
            // Node, chapter and knowledge names come from the first item of the newest non-empty
            // batch, and openImageText reads them later.
            nodeName = data.get(0).getNodeName();
            nodeId = data.get(0).getNodeId();
            if (mPendingUpdateKnowId.equals("")) {
                mPendingUpdateKnowId = data.get(0).getParentId();
            }
            chapterName = data.get(0).getChapterName();
            chapterId = data.get(0).getChapterId();
            knowledgeName = data.get(0).getKnowledgeName();

            // Header labels are only set while the adapter is still empty, so a first batch of 6
            // shows position 1 of 6. Later batches leave the labels to scrolling and leftScroll.
            if (mMultipleItemAdapter.getData().size() == 0) {
                mSection.setText(nodeName);
                mPoint.setText(chapterName);
                mKnowTv.setText(knowledgeName);
                courseware.setText(data.get(0).getTitle());
                nowPosition.setText("1");
                allPosition.setText("" + data.size());
            }
        }
        // The helper stores the batch under its point id and returns the combined list of all
        // loaded items, which replaces the adapter data.
        mClassContextHelper.insertNewMultiItems(mPendingUpdateKnowId, data);

        List<MultiContextItem> multiContextItems = mClassContextHelper.getMultiContextItems();
        List<MultiContextItem> datas = mMultipleItemAdapter.getData();
        // Once shown, the evaluation item is the adapter's last entry; it is re-added so new
        // points still appear before it.
        if (datas.size() > 0 && mEvaluationShowing) {
            multiContextItems.add(datas.get(datas.size() - 1));
        }
        mMultipleItemAdapter.setNewData(multiContextItems);
        // Completes a jump that leftScroll deferred because the target point was not loaded;
        // clearing the id stops it repeating on later loads.
        if (mPendingItemId != null) {
            leftScroll(mPendingItemId, mPendingUpdateKnowId);
            mPendingItemId = null;
        }
        this.mPendingUpdateKnowId = mPendingUpdateKnowId;
    }

    @Override
    public void fillRightTreeData(RightTreeBean bean) {
        // Point ids are re-registered from scratch, so the helper only knows the points of this
        // outline.
        mClassContextHelper.clearKnowLedgeIds();
        List<TreeItem> tree = new ArrayList<>();
        List<OutBean.Section> section = new ArrayList<>();
        List<OutBean.Section.Point> point = new ArrayList<>();
        List<OutBean.Section.Point.Know> knows = new ArrayList<>();
        int size = bean.getObject().getObject().size();
        List<RightTreeBean.ObjectBeanX.ObjectBean> className = bean.getObject().getObject();
        List<com.jalnorio.fzkc.newIncreased.model.classContext.bean.TreeItem> items = new ArrayList<>();
        List<OutBean> treeOut = new ArrayList<>();
        // Builds one OutBean per category, with nested sections, points and knowledge entries,
        // tagging each with its depth 1 to 4 and its parent id.
        for (int t = 0; t < size; t++) {
            List<OutBean.Section> sectionList = new ArrayList<>();
            String classCategoryId = className.get(t).getId();
            items.add(new com.jalnorio.fzkc.newIncreased.model.classContext.bean.TreeItem
                    (className.get(t).getTitle(),classCategoryId,null,1));

            List<RightTreeBean.ObjectBeanX.ObjectBean.ScormItemListBeanXX> items1 = className.get(t).getScormItemList();
            OutBean out = new OutBean();
            out.setId(classCategoryId);
            out.setName(className.get(t).getTitle());
            out.setBelongId(1);
            for (int i = 0; i < items1.size(); i++) {
                String sectionId = items1.get(i).getId();
                items.add(new com.jalnorio.fzkc.newIncreased.model.classContext.bean.TreeItem
                        (items1.get(i).getTitle(), sectionId, classCategoryId,2));
                List<RightTreeBean.ObjectBeanX.ObjectBean.ScormItemListBeanXX.ScormItemListBeanX> items2 = items1.get(i).getScormItemList();
                OutBean.Section section1 = new OutBean.Section();
                section1.setId(sectionId);
                section1.setName(items1.get(i).getTitle());
                section1.setParentId(classCategoryId);
                section1.setBelongId(2);
                sectionList.add(section1);
                List<OutBean.Section.Point> pointList = new ArrayList<>();
                for (int j = 0; j < items2.size(); j++) {
                    String pointId = items2.get(j).getId();
                    items.add(new com.jalnorio.fzkc.newIncreased.model.classContext.bean.TreeItem
                            (items2.get(j).getTitle(), pointId, sectionId,3));

                    List<RightTreeBean.ObjectBeanX.ObjectBean.ScormItemListBeanXX.ScormItemListBeanX.ScormItemListBean> items3 = items2.get(j).getScormItemList();

                    OutBean.Section.Point point1 = new OutBean.Section.Point();
                    // Each point id is registered with the helper; the outline click and
                    // leftScroll both call isKnowledgeNotExist to decide whether to fetch its
                    // content.
                    mClassContextHelper.addKnowLedgeIds(pointId);
                    point1.setId(pointId);
                    point1.setName(items2.get(j).getTitle());
                    point1.setBelongId(3);
                    point1.setParentId(sectionId);
                    pointList.add(point1);

                    List<OutBean.Section.Point.Know> knowList = new ArrayList<>();
                    for (int k = 0; k < items3.size(); k++) {
                        items.add(new com.jalnorio.fzkc.newIncreased.model.classContext.bean.TreeItem
                                (items3.get(k).getTitle(), items3.get(k).getId(), pointId,4));
                        OutBean.Section.Point.Know know = new OutBean.Section.Point.Know();
                        know.setId(items3.get(k).getId());
                        know.setName(items3.get(k).getTitle());
                        know.setBelongId(4);
                        know.setParentId(pointId);
                        knowList.add(know);
                    }
                    point1.setKnows(knowList);
                }
                section1.setPoints(pointList);
            }
            out.setSections(sectionList);
            treeOut.add(out);
        }
        // Layout, animator and adapter are set again on each call, then refresh replaces every
        // node with the new outline.
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(treeRecyclerAdapter);
        refresh(treeOut);
    }
    private String mScroll2Id;
    /**
     * Selects the knowledge entry whose id equals id and clears all others. Nodes at other levels
     * are compared but never flagged. For example, with entries k1, k2 and k3 and id "k2", only k2
     * ends up selected. Passing flag false skips the redraw, and a null or empty id changes
     * nothing.
     */
    public void left2right(String id, boolean flag) {
        if(TextUtils.isEmpty(id)){
            return;
        }
        List<TreeItem> datas = treeRecyclerAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            if (((OutBaseBean) ((TreeItem) datas.get(i)).getData()).getId().equals(id)) {
                if (datas.get(i) instanceof KnowItem) {
                    ((OutBean.Section.Point.Know) ((TreeItem) datas.get(i)).getData()).setSelect(true);
                }
            } else {
                if (datas.get(i) instanceof KnowItem) {
                    ((OutBean.Section.Point.Know) ((TreeItem) datas.get(i)).getData()).setSelect(false);
                }
            }
        }
        if (flag) {
            treeRecyclerAdapter.notifyDataSetChanged();
        }
    }
    private void leftScroll(String itemId, String knowId) {
        // When the point's items are loaded, the helper returns three numbers: the adapter
        // position, the index shown as the current position, and the total shown for that point.
        // For example, {5, 2, 4} scrolls to row 5 and shows "2" of "4".
        if (!mClassContextHelper.isKnowledgeNotExist(knowId)) {
            int[] pos_AllNum = mClassContextHelper.getPositionAndCount(knowId, itemId);
            mPendingUpdateKnowId = knowId;
            mContextRv.scrollToPosition(pos_AllNum[0]);
            courseware.setText(mMultipleItemAdapter.getData().get(pos_AllNum[0]).getTitle());
            nowPosition.setText(String.valueOf(pos_AllNum[1]));
            allPosition.setText(String.valueOf(pos_AllNum[2]));
            MultiContextItem item = mClassContextHelper.getMultiItem(pos_AllNum[0]);
            if (null != item) {
                // The position strip may have been hidden by the scroll listener while on the
                // evaluation item, so it is shown again here.
                findViewById(R.id.view_position).setVisibility(View.VISIBLE);
                mSection.setText(item.getNodeName());
                mPoint.setText(item.getChapterName());
                mKnowTv.setText(item.getKnowledgeName());
            }
        } else {
            // Defers the jump: the item id is kept and the point is requested, and fillCourseware
            // calls leftScroll again once its items arrive.
            mPendingItemId = itemId;
            mPresenter.getTreeDetail(courseVo.getUnique_id(), knowId);
        }
    }
    @Override
    public void fillGradeData(GradeBean bean) {
        // Fills the course score and view-count labels, each after a fixed prefix.
        GradeBean.ObjectBeanX.ObjectBean object = bean.getObject().getObject();
        grade.setText("课堂评分 "+object.getCourseScore());
        checkNub.setText("查看次数 "+object.getCourseViewCount());
    }

    @Override
    public void queryCourseSuccess(QueryCourseBean bean) {
        // Plays the course's video URL in the video player.
        String videoURL = bean.getObject().getObject().getVideoURL();
        openVid(videoURL);
    }

    @Override
    public void queryPicTextSuccess(PicTextBean bean) {
        // Opens the picture-and-text item, passing its attachment path and metadata id as strings.
        String imageUrl = (String) bean.getObject().getObject().getAttachPath();
        openImageText(bean.getObject().getObject().getTitle(),bean.getObject().getObject().getNote(),imageUrl,(String) bean.getObject().getObject().getMetaId());
    }
    @Override
    public void queryIsBegin(homeworkBean bean) {
        try {
            // "Now" is the server time sent with the list, not the device clock, so starting and
            // ending are judged by server time.
            String currentTime = bean.getObject().getData();
            if (bean.getObject().getObject().size()>0){
                // Only the first row is used; a Gson round trip converts it from the bean's
                // element type into a Homework.
                Homework item = HttpAgent.getGson().fromJson(new Gson().toJson(bean.getObject().getObject().get(0)), Homework.class);
                Date current = new Date(Long.valueOf(currentTime));
                String beginTime = item.getBeginTime();
                Date start = null;
                // An empty begin time, or this one fixed value, leaves start null, and a null
                // start always takes the not-started dialog branch.
                if (StringUtil.isNotEmpty(beginTime) && !"1514739660000".equals(beginTime)) {
                    start = new Date(Long.valueOf(beginTime));
                }
                Date last = null;
                String endTime = item.getEndTime();
                if (StringUtil.isNotEmpty(endTime)) {
                    last = new Date(Long.valueOf(endTime));
                } else {
                    Date newDate = new Date();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(newDate);
                    calendar.add(Calendar.DATE, 1);
                    last = calendar.getTime();
                }
                // Opens only once server time has reached the start: with start 900 and now 1000
                // it opens, with start 1100 it shows the dialog.
                if (start != null && current.getTime() - start.getTime() >= 0) {
                    item.setCurrentTime(currentTime);
                    Intent intent = new Intent(ClassContextActivity.this, StudentHomeworkDetailActivity.class);

                    intent.putExtra("currentTime", currentTime);
                    intent.putExtra("homeworkInfo", item);
                    intent.putExtra("courseName", courseVo.getCourse_name());

                    // 已结束、已批改或已作答时，显示作答记录
                    if (last.getTime() - current.getTime() <= 0 || item.getScore().getCorrectState() != 0
                            || item.getScore().getWorkState() != 0) {
                        intent.putExtra("arrangementId", item.getExaminationArrangementId());
                        // A test that has not been answered opens marked overdue and without
                        // showNub; everything else in this branch also gets showNub.
                        if ("test".equals(item.getWorkType()) && item.getScore().getWorkState() == 0) {
                            intent.putExtra("overdue", true);
                            startActivityForResult(intent, 101);
                            return;
                        }
                        intent.putExtra("showNub", true);
                    }
                    // Request 101 lets the detail screen ask, through result codes 2233 and 2234,
                    // for the spoken or homework list to be reloaded.
                    startActivityForResult(intent, 101);
                    //还没开始
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(ClassContextActivity.this);
                    builder.setMessage("还没开始，请在开始后再进入！");
                    builder.setTitle("还不能做题哦~");
                    builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Sits after the try/catch, so the dialog also closes when the list is empty or parsing
        // throws.
        DialogUtil.closeProgressDialog();

    }
    @Override
    public void queryTimeSuccess(JSONObject jsonObject, Date start, Date last, Homework item) {
        try {
            //获取当前时间戳
            DialogUtil.closeProgressDialog();
            JSONObject object = jsonObject.getJSONObject("object");
            boolean success = object.getBoolean("success");
            if (success) {
                String currentTime = object.getString("object");
                Date current = new Date(Long.valueOf(currentTime));
                item.setCurrentTime(currentTime);
                Intent intent = new Intent(ClassContextActivity.this, StudentHomeworkDetailActivity.class);

                intent.putExtra("currentTime", currentTime);
                intent.putExtra("homeworkInfo", item);
                intent.putExtra("courseName", courseVo.getCourse_name());
                intent.putExtra("arrangementId", item.getExaminationArrangementId());
                // 已结束、已批改或已作答时，显示作答记录
                if (last.getTime() - current.getTime() <= 0 || item.getScore().getCorrectState() != 0
                        || item.getScore().getWorkState() != 0) {
                    if ("test".equals(item.getWorkType()) && item.getScore().getWorkState() == 0) {
                        intent.putExtra("overdue", true);
                        startActivityForResult(intent, 101);
                        return;
                    }
                    intent.putExtra("showNub", true);
                }
                startActivityForResult(intent, 101);
            }
        } catch (Exception e) {
            // Any parse or field error shows a busy-server toast instead of opening the screen.
            e.printStackTrace();
            showToast("服务器繁忙，请稍候再试");
        }
    }

    private void openImageText(String title, String note,String imageUrl,String metaId) {
        // The bundle's "title" is the current node name and "title1" is the item's own title. The
        // node and chapter ids come from the latest fillCourseware batch.
        Intent intent = new Intent(this, TransitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("note",note);
        bundle.putString("title",nodeName);
        bundle.putString("title1",title);
        bundle.putString("imageUrl",imageUrl);
        bundle.putString("currentItem",nodeId);    //item节点id
        bundle.putString("id",chapterId);          //章节id
        bundle.putString("courseId",courseVo.getUnique_id());     //课程id
        bundle.putString("imgMetaId",metaId);          //图文材料id
        intent.putExtra("all",bundle);
        intent.putExtra("type","image_read");
        startActivity(intent);

    }
    public String nodeId;
    public String nodeName;
    public String chapterName;
    public String chapterId;
    public String knowledgeName;
    private void openVid(String videoURL) {
        // Starts the player with the video URL and course name, then replaces the default
        // transition with the fade and out animations.
        Intent intent = new Intent();
        intent.setClass(this, VideoPlayerActivity.class);
        intent.putExtra("videoURL",videoURL);
        intent.putExtra("title",courseVo.getCourse_name());
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.out);
    }

    @Override
    public void queryIsRemarkSuccess(JSONObject jsonObject) {
        try {
            // An empty "object" array opens GradeActivity for result 35. Otherwise
            // CheckGradeActivity opens without a result.
            if (jsonObject.getJSONArray("object").size() == 0) {
                Intent intent = new Intent(this, GradeActivity.class);
                intent.putExtra("MyCourseVO", courseVo);
                startActivityForResult(intent, 35);
            } else {
                Intent intent = new Intent(this, CheckGradeActivity.class);
                intent.putExtra("MyCourseVO", courseVo);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the user's evaluation and writes it onto the adapter's last item, which is the
     * evaluation entry once mEvaluationShowing is true. The whole list is then redrawn.
     */
    private void updateEvaluation() {
        mCompositeSubscription.add(mPresenter.queryMyEvaluation(courseVo.getUnique_id())
                .subscribe(evaluation -> {
                    List<MultiContextItem> datas = mMultipleItemAdapter.getData();
                    MultiContextItem tmp = datas.get(datas.size() - 1);
                    tmp.setCourseEvaluation(evaluation);
                    mMultipleItemAdapter.notifyDataSetChanged();
                }, Throwable::printStackTrace));
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 101:
                // 2233 reloads the spoken list; 2234 reloads whichever list, homework or test, the
                // result's "type" names.
                if (resultCode == 2233) {
                    HashMap map = new HashMap();
                    map.put("courseId",courseVo.getUnique_id());
                    map.put("pagesize",100);
                    map.put("currentPage","1");
                   mPresenter.querySpokenList(map);
                } else if(resultCode == 2234){
                    String type = data.getStringExtra("type");
                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("pagesize", "100");
                    map1.put("currentPage", "1");
                    map1.put("ext1", type);
                    map1.put("courseId", courseVo.getUnique_id());
                    mPresenter.queryHomeWorkStaus(map1, false, type);
                }
                break;
            case 35:
                // Result 153 from the grading screen refreshes the evaluation shown in the list.
                if (resultCode == 153) {
                    updateEvaluation();
                }
                break;
            case 102:
                if (RESULT_OK == resultCode) {
                    // A returned selfStick of true pins the returned url. Any other RESULT_OK
                    // answer unpins, and a cancelled result changes nothing.
                    if (data.getBooleanExtra("selfStick",false)){
                        isShowStic = data.getBooleanExtra("selfStick",false);
                        stickUrl = data.getStringExtra("url");
                        stickIsSource = data.getBooleanExtra("isSource",false);
                        stickShow.setVisibility(View.VISIBLE);
                        stickContext.setText(stickUrl);
                    }else {
                        isShowStic = false;
                        stickUrl = "";
                        stickShow.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    protected ClassContextPresenter getPresenter() {
        // Called by the base class to build the presenter; it receives this activity both as
        // context and as the contract view.
        return new ClassContextPresenter(this,this);
    }

    @Override
    public void showViewLoading() {
        DialogUtil.showProgressDialog(this,"加载中");
    }

    @Override
    public void querySuccess() {
        DialogUtil.closeProgressDialog();
    }

    @Override
    public void queryFailed(String s) {
        DialogUtil.closeProgressDialog();
        Toast.makeText(this,s,Toast.LENGTH_SHORT).show();
    }

    private DownloadListener mDownloadListener;
    /**
     * Updates the header only when the scroll state changes, not on each scrolled pixel. Reading
     * the first visible item works because the snap helper settles on one item per screen.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) lm;
                int position = manager.findFirstVisibleItemPosition();
                if (position < 0) {
                    return;
                }
                courseware.setText(mMultipleItemAdapter.getData().get(position).getTitle());
                MultiContextItem item = mMultipleItemAdapter.getData().get(position);
                // The item on screen becomes the pending point, so onStart and a later jump resume
                // from here.
                mPendingUpdateKnowId = item.getParentId();
                // The position and count are looked up from the item's point and id. For example,
                // the third of five items in its point shows "3" and "5".
                int[] pos_AllNum = mClassContextHelper.getPositionAndCount(item.getParentId(), item.getId());
                // 17：课程评价条目，不显示位置
                if (mMultipleItemAdapter.getData().get(position).getItemType() != 17) {
                    findViewById(R.id.view_position).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.view_position).setVisibility(View.INVISIBLE);
                }
                nowPosition.setText(String.valueOf(pos_AllNum[1]));
                allPosition.setText(String.valueOf(pos_AllNum[2]));
                mSection.setText(item.getNodeName());
                mPoint.setText(item.getChapterName());
                mKnowTv.setText(item.getKnowledgeName());
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Loads the next point while the helper has one. doOnNext ends the loading spinner before
     * fillCourseware merges the batch, and an error marks the load as failed. An empty next id
     * issues no request.
     */
    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = () -> {
            if (mClassContextHelper.hasMore()) {
                String nextId = mClassContextHelper.getNextLoadId();
                if (!TextUtils.isEmpty(nextId)) {
                        mCompositeSubscription.add(
                                mPresenter.loadMore(courseVo.getUnique_id(), nextId)
                                .doOnNext(leftContentBean -> mMultipleItemAdapter.loadMoreComplete())
                                .subscribe(leftContentBean -> {
                                    fillCourseware(leftContentBean, nextId);
                                }, throwable -> {
                                    mMultipleItemAdapter.loadMoreFail();
                                }));
                }
            } else {
                // After the last point, the evaluation is fetched once and appended as the final
                // item, and load-more is then switched off. Later triggers only end the load.
                if (mEvaluationShowing) {
                    mMultipleItemAdapter.loadMoreEnd();
                } else {
                    mCompositeSubscription.add(
                            mPresenter.queryMyEvaluation(courseVo.getUnique_id())
                            .doOnError(throwable -> mMultipleItemAdapter.loadMoreFail())
                            .subscribe(courseEvaluation -> {
                                mEvaluationShowing = true;
                                mMultipleItemAdapter.loadMoreComplete();
                                mMultipleItemAdapter.setEnableLoadMore(false);
                                List<MultiContextItem> items = mMultipleItemAdapter.getData();
                                MultiContextItem item = new MultiContextItem();
                                item.setCourseEvaluation(courseEvaluation);
                                item.setScormType("gradeEvaluation");
                                item.setTitle("课程评价");
                                // The evaluation item copies the last item's id and parent id, so
                                // the scroll listener's position lookup resolves against that
                                // point.
                                item.setId(items.get(items.size() - 1).getId());
                                item.setParentId(items.get(items.size() - 1).getParentId());
                                item.setChapterName("课程评价");
                                item.setKnowledgeName("课程评价");
                                item.setNodeName("课程评价");
                                items.add(item);
                                mMultipleItemAdapter.setNewData(items);
                            }, Throwable::printStackTrace));
                }
            }

    };
    /**
     * Download progress and completion redraw the matching row; the preparing, paused and failed
     * callbacks do nothing.
     */
    class DownloadListener implements OnFileDownloadStatusListener {
        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo fileInfo) {
            if (mMultipleItemAdapter != null) {
                updateView(fileInfo);
            }
        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo fileInfo) {

        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo fileInfo) {
            if (mMultipleItemAdapter != null) {
                updateView(fileInfo);
            }
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo fileInfo, float downloadSpeed, long remainingTime) {
            if (mMultipleItemAdapter != null) updateView(fileInfo);
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo fileInfo) {

        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo fileInfo) {
            if (mMultipleItemAdapter != null) {
                updateView(fileInfo);
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo fileInfo, FileDownloadStatusFailReason failReason) {

        }
    }

    /**
     * Redraws only the first item whose id equals the download info's getLastModified value, using
     * the "document" payload for a partial rebind. No match changes nothing.
     */
    private void updateView(DownloadFileInfo info) {
        if (mContextRv != null) {
            for (int i = 0; i < mMultipleItemAdapter.getData().size(); i++) {
                MultiContextItem multiContextItem = mMultipleItemAdapter.getData().get(i);
                if (multiContextItem.getId().equals(info.getLastModified())) {
                    mMultipleItemAdapter.notifyItemChanged(i, "document");
                    return;
                }
            }
        }
    }

    /**
     * Posts the view-count update with the login token both as a header and as a form field; the
     * callback is a plain JsonHttpRequestCallback with nothing overridden.
     */
    private void addPreviewNum(){
        RequestParams params = new RequestParams();
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("uniqueId", courseVo.getUnique_id());
        HttpRequest.post(BaseConfig.BASE_URL + "/learn/course/updateCourseView", params, new JsonHttpRequestCallback());
    }
    private List<TreeItem> items;
    private void refresh(List<OutBean> out) {
        // Converts the category beans into tree nodes, keeps them in items, and replaces
        // everything the tree adapter shows.
        this.items = ItemHelperFactory.createItems(out, null);
        treeRecyclerAdapter.getItemManager().replaceAllItem(items);
    }

    private void initView() {
       // Binds the layout's views and makes this activity the click handler for several of them;
       // onClick's switch handles only some of these ids, and the rest fall to its default case.
       mKnowTv = (TextView) findViewById(R.id.know_text);
        mContextRv = (RecyclerView) findViewById(R.id.contextRv);

        backContext = (TextView) findViewById(R.id.backContext);
        backContext.setOnClickListener(this);

        contextName = (TextView) findViewById(R.id.contextName);

        menu = (ImageView) findViewById(R.id.menu);

        question_msg = (ImageView) findViewById(R.id.question_msg);
        question = (RelativeLayout) findViewById(R.id.question);

        evaluate_msg = (ImageView) findViewById(R.id.evaluate_msg);
        evaluate = (RelativeLayout) findViewById(R.id.evaluate);

        think_msg = (ImageView) findViewById(R.id.think_msg);
        think = (RelativeLayout) findViewById(R.id.think);

        note_msg = (ImageView) findViewById(R.id.note_msg);
        note = (RelativeLayout) findViewById(R.id.note);

        grade = (TextView) findViewById(R.id.grade);
        center = findViewById(R.id.center);
        checkNub = (TextView) findViewById(R.id.checkNub);

        rv = (RecyclerView) findViewById(R.id.rv);

        out = (LinearLayout) findViewById(R.id.out);

        mSection = (TextView) findViewById(R.id.section);
        mSection.setOnClickListener(this);

        mPoint = (TextView) findViewById(R.id.point);
        mPoint.setOnClickListener(this);
        courseware = (TextView) findViewById(R.id.courseware);
        courseware.setOnClickListener(this);

        nowPosition = (TextView) findViewById(R.id.nowPostion);
        nowPosition.setOnClickListener(this);
        allPosition = (TextView) findViewById(R.id.allPostion);
        allPosition.setOnClickListener(this);

        stickContext = (TextView) findViewById(R.id.stickContext);
        stickContext.setOnClickListener(this);
        cancelStick = (TextView) findViewById(R.id.cancelStick);
        cancelStick.setOnClickListener(this);
        stickShow = (LinearLayout) findViewById(R.id.stickShow);
        stickShow.setOnClickListener(this);

        menu.setOnClickListener(this);
        question.setOnClickListener(this);
        evaluate.setOnClickListener(this);
        note.setOnClickListener(this);
    }
}
