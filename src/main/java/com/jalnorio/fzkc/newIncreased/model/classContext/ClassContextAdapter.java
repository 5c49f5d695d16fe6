/*
 * Binds a course's content list for a RecyclerView, choosing a layout per item type code and
 * filling each row from its MultiContextItem and, for file rows, from the FileDownloader record
 * looked up by id. A full bind goes through convert; a bind with payloads goes through
 * onBindViewHolder and only refreshes downloaded/total sizes and status for video and
 * course-material rows. Clicks on download-resource grid cells open a finished file in a viewer
 * activity, download a file with no record, or delete and re-download one in status 8.
 * downLoadVideo detects the URL, then starts or resumes the download and records the course
 * locally on first download, and onFileDismiss chains into it after a delete.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.activity.OpenFileActivity;
import com.jalnorio.fzkc.activity.OpenVideoFileActivity;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.dao.CourseDao;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.filedownloader.FileDownloader;
import com.jalnorio.fzkc.filedownloader.listener.OnDeleteDownloadFileListener;
import com.jalnorio.fzkc.filedownloader.listener.OnDetectBigUrlFileListener;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.MultiContextItem;
import com.jalnorio.fzkc.newIncreased.model.classContext.view.EvaluationView;
import com.jalnorio.fzkc.view.MyRatingBar;

import java.util.List;

/**
 * The type code for each row comes from MultiContextItem; BaseMultiItemQuickAdapter inflates the
 * layout registered for that code in the constructor.
 */
public class ClassContextAdapter extends BaseMultiItemQuickAdapter<MultiContextItem, BaseViewHolder> {

    /**
     * Held as the concrete activity, not a plain Context, because startActivityForResult is called
     * on it, so results with request code 102 come back to that activity. It is also used for
     * toasts, colors and CourseDao.
     */
    private ClassContextActivity context;
    /**
     * Passed to FileDownloader.createAndStart with each new download, along with the current
     * user's unique id.
     */
    private String courseName;
    /**
     * Source of the course row written to CourseDao the first time a file of this course is
     * downloaded for the current user.
     */
    private MyCourseVO mCourseInfo;

    public ClassContextAdapter(ClassContextActivity context, List<MultiContextItem> data, String courseName, MyCourseVO courseInfo) {
        super(data);
        this.context = context;
        this.courseName = courseName;
        this.mCourseInfo = courseInfo;
        // Several codes share one layout (4, 5, 9, 10 and 11 use item_discuss; 6, 7 and 8 use
        // item_test), so convert must set every view that differs between them for each code.
        addItemType(1, R.layout.item_video);//视频
        addItemType(2, R.layout.item_word);//文档
        addItemType(3, R.layout.item_down_resource);//下载资料
        addItemType(4, R.layout.item_discuss);//图文
        addItemType(5, R.layout.item_discuss);//链接
        addItemType(6, R.layout.item_test);//测试
        addItemType(7, R.layout.item_test);//作业
        addItemType(8, R.layout.item_test);//投票
        addItemType(9, R.layout.item_discuss);//口试
        addItemType(10, R.layout.item_discuss);//讨论
        addItemType(11, R.layout.item_discuss);//课程资料
        addItemType(17, R.layout.item_class_context_evaluation);//评价单独一行
    }

    /**
     * Full bind of one row. The download record is fetched once before the switch by the item's id
     * and is null when nothing was ever downloaded for it; only the video and course-material
     * branches read it.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final MultiContextItem item) {

        DownloadFileInfo fileInfo = FileDownloader.getDownloadFileById(item.getId());
        switch (holder.getItemViewType()) {
            case 1:
                String sizeString1;
                // Requires at least one resource whose size string parses as a float; an empty
                // list or a non-numeric size throws here. Size is in bytes: 3145728 gives 3072 KB,
                // which is over 1024, so "3.00M"; 512000 gives "500.00K"; exactly 1048576 is not
                // over 1024 KB and shows "1024.00K".
                float v = Float.valueOf(item.getCsResources().get(0).getResourceSize());
                if (v / 1024 > 1024) {
                    String fileSizeLong = String.format("%1.2f", v / 1024 / 1024);
                    sizeString1 = fileSizeLong + "M";
                } else {
                    String fileSizeLong = String.format("%1.2f", v / 1024);
                    sizeString1 = fileSizeLong + "K";
                }
                if (fileInfo != null) {
                    if (fileInfo.getStatus() == 5) {
                        holder.setText(R.id.begin, "播放");
                    } else {
                        holder.setText(R.id.begin, "播放");
                    }
                } else {
                    holder.setText(R.id.begin, "播放");
                }
                String jpg = item.getCsResources().get(0).getVideoJpg();
                String viewTime = item.getCsResources().get(0).getVideoTime();
                Glide.with(mContext).load(R.drawable.img_viedo_default).into((ImageView) holder.getView(R.id.thumb));
                // Status is shown only when the record exists and is in state 5 (completed). The
                // slash and total size stay hidden until a payload bind during download shows
                // them.
                holder.setText(R.id.time, viewTime).setVisible(R.id.status, fileInfo != null && fileInfo.getStatus() == 5)
                        .setText(R.id.name, item.getTitle()).setText(R.id.nowSize, sizeString1)
                        .setVisible(R.id.slash, false).setVisible(R.id.size, false).addOnClickListener(R.id.thumb).addOnClickListener(R.id.content_layout);
                break;
            case 3:
                // Each full bind creates a new ItemAdapter for this row's resources and lays them
                // out in a 3-column grid, so the nested grid always reflects the current item's
                // list.
                final List<MultiContextItem.CsResourcesBean> data = (List<MultiContextItem.CsResourcesBean>) item.getCsResources();
                final ItemAdapter itemAdapter = new ItemAdapter(R.layout.item_down_single, data);
                RecyclerView recyclerView = holder.getView(R.id.grid);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                itemAdapter.bindToRecyclerView(recyclerView);
                itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        final MultiContextItem.CsResourcesBean bean = data.get(position);
                        // The record is looked up by the clicked resource's own id, not by the
                        // row's id, so each file in the grid has its own download state.
                        DownloadFileInfo fileInfo = FileDownloader.getDownloadFileById(((List<MultiContextItem.CsResourcesBean>) adapter.getData()).get(position).getResourceId());
                        if (fileInfo != null) {
                            if (fileInfo.getStatus() == 5) {
                                Intent intent = new Intent();
                                String name = bean.getName();
                                // Matching is case-sensitive and on the end of the name, so for
                                // example "clip.MP4" misses every video and image test and falls
                                // through to OpenFileActivity.
                                if (name.endsWith("mp4") || name.endsWith("avi")
                                        || name.endsWith("wma") || name.endsWith("3pg")) {
                                    intent.setClass(context, OpenVideoFileActivity.class);
                                    intent.putExtra("url", fileInfo.getFileName());
                                } else if (name.endsWith("png") || name.endsWith("jpg") || name.endsWith("jpeg")) {
                                    intent.setClass(context, ImageShower.class);
                                    // The image viewer is given the file path, while the video and
                                    // file viewers get the file name.
                                    intent.putExtra("url", fileInfo.getFilePath());
                                    intent.putExtra("type", "3");
                                } else {
                                    intent.setClass(context, OpenFileActivity.class);
                                    intent.putExtra("url", fileInfo.getFileName());
                                }
                                intent.putExtra("sourse_file", false);
                                // Launched from the activity so its onActivityResult receives
                                // request code 102.
                                context.startActivityForResult(intent, 102);
                            }else if (fileInfo.getStatus() == 8) {
                                // Status 8 first deletes the existing record and only re-downloads
                                // once the delete succeeds; any status other than 5 or 8 does
                                // nothing on click.
                                String unitedPoint = BaseUtil.getCloudTokenYunPanUrlByMetaId(bean.getMetaId());
                                onFileDismiss(fileInfo,unitedPoint,bean.getResourceId(),bean.getName());
                            }
                        } else {
                            // With no record, the download URL is derived from the resource's meta
                            // id and the file is downloaded under its resource id, the same id
                            // used for the lookup above.
                            String unitedPoint = BaseUtil.getCloudTokenYunPanUrlByMetaId(bean.getMetaId());
                            downLoadVideo(unitedPoint,bean.getResourceId(),bean.getName());
                        }
                    }
                });
                break;
            case 17://整体过程评价 单独一行
                // Looked up by id and null-checked, so a layout without the custom evaluation view
                // just skips this row's data.
                EvaluationView evaluationView = holder.itemView.findViewById(R.id.custom_evaluation_view);
                if (evaluationView != null) {
                    evaluationView.setCourseEvaluation(item.getCourseEvaluation());
                }
                break;
            case 2:
                // Documents get no data bound here; the row shows item_word as inflated.
                break;
            case 4://图文
                holder.setText(R.id.name, item.getTitle());
                holder.setImageResource(R.id.picLeft, R.drawable.pic_text).setText(R.id.begin, "查看详情")
                        .addOnClickListener(R.id.content_layout);
                break;

            case 5:
                holder.setImageResource(R.id.picLeft, R.drawable.link_icon);
                holder.setText(R.id.name, item.getTitle()).setText(R.id.begin, "查看详情").addOnClickListener(R.id.content_layout);
                break;
            case 6://测试
                holder.setImageResource(R.id.picLeft, R.drawable.test_icon);
                holder.setText(R.id.name, item.getTitle());
                // "Start now" only for work state 0 that has not ended (status 2); otherwise "view
                // details".
                if (item.getWorkState() == 0 && item.getWorkStatus() != 2) {
                    holder.setText(R.id.begin, "马上开始");
                } else {
                    holder.setText(R.id.begin, "查看详情");
                }
                holder.addOnClickListener(R.id.content_layout);
                // The launch string must hold a start and end separated by a comma; without a
                // comma, index 1 throws.
                String startData = item.getLaunch().split(",")[0];
                String endData = item.getLaunch().split(",")[1];
                holder.setText(R.id.left1, "测试开始时间：").
                        setText(R.id.left3, "限时：" + item.getDurtime() + "分钟");
                // This check runs after the button text above was chosen, so a start containing
                // this fixed date string forces "waiting to start" and "start now" whatever the
                // work state.
                if (startData.contains("2018-01-01")) {
                    holder.setText(R.id.left2, "等待开始");
                    holder.setText(R.id.begin, "马上开始");
                } else {
                    holder.setText(R.id.left2, startData + "-" + endData);
                }
                holder.setVisible(R.id.stauts, true);
                // Status codes 0 to 4 map to not started, in progress, ended, awaiting grading and
                // graded; any other value leaves the label's previous text and color.
                switch (item.getWorkStatus()) {
                    case 0:
                        holder.setText(R.id.stauts, "未开始").setTextColor(R.id.stauts, context.getResources().getColor(R.color.bg_l_green));
                        break;
                    case 1:
                        holder.setText(R.id.stauts, "进行中").setTextColor(R.id.stauts, context.getResources().getColor(R.color.bg_l_green));
                        break;
                    case 2:
                        holder.setText(R.id.stauts, "已结束").setTextColor(R.id.stauts, context.getResources().getColor(R.color.line_cccccc));
                        break;
                    case 3:
                        holder.setText(R.id.stauts, "等待批改").setTextColor(R.id.stauts, context.getResources().getColor(R.color.orange_background));
                        break;
                    case 4:
                        holder.setText(R.id.stauts, "已批改").setTextColor(R.id.stauts, context.getResources().getColor(R.color.orange_background));
                        break;
                }
                break;
            case 7://作业
                holder.setImageResource(R.id.picLeft, R.drawable.text_green_pic);
                holder.setText(R.id.name, item.getTitle());
                // Shows "start-end" from the comma-separated launch string; the same comma
                // requirement as for tests applies.
                holder.setText(R.id.left1, item.getLaunch().split(",")[0] + "-" + item.getLaunch().split(",")[1]);
                holder.setVisible(R.id.left2, false);
                holder.setVisible(R.id.left3, false);
                // Unlike tests, the button here depends only on work state, not on whether the
                // work has ended.
                if (item.getWorkState() != 0) {
                    holder.setText(R.id.begin, "查看详情");
                } else {
                    holder.setText(R.id.begin, "马上开始");
                }
                holder.addOnClickListener(R.id.content_layout);
                holder.setVisible(R.id.stauts, true);
                switch (item.getWorkStatus()) {
                    case 0:
                        holder.setText(R.id.stauts, "未开始").setTextColor(R.id.stauts, context.getResources().getColor(R.color.bg_l_green));
                        break;
                    case 1:
                        holder.setText(R.id.stauts, "进行中").setTextColor(R.id.stauts, context.getResources().getColor(R.color.bg_l_green));
                        break;
                    case 2:
                        holder.setText(R.id.stauts, "已结束").setTextColor(R.id.stauts, context.getResources().getColor(R.color.line_cccccc));
                        break;
                    case 3:
                        holder.setText(R.id.stauts, "等待批改").setTextColor(R.id.stauts, context.getResources().getColor(R.color.orange_background));
                        break;
                    case 4:
                        holder.setText(R.id.stauts, "已批改").setTextColor(R.id.stauts, context.getResources().getColor(R.color.orange_background));
                        break;
                }
                break;
            case 8:
                holder.setImageResource(R.id.picLeft, R.drawable.vote_pic);
                // The item status flag drives both labels: open shows "in progress", closed shows
                // "expired". "Start now" is shown only when open and the user has not voted yet.
                if (item.isStatus()) {
                    holder.setText(R.id.left1, "进行中");
                } else {
                    holder.setText(R.id.left1, "已过期");
                }
                if (item.isStatus() && !item.isVote()) {
                    holder.setText(R.id.begin, "马上开始");
                } else {
                    holder.setText(R.id.begin, "查看详情");
                }
                holder.setText(R.id.name, item.getTitle()).setVisible(R.id.left2, false).setVisible(R.id.left3, false)
                        .addOnClickListener(R.id.content_layout);
                break;
            case 9:
                holder.setImageResource(R.id.picLeft, R.drawable.speak_pic);
                double score = item.getScore();
                // A score of -1 means no result: the button is hidden and the rating bar is made
                // invisible.
                if (score == -1) {
                    holder.setText(R.id.begin, "马上开始");
                    holder.setGone(R.id.begin, true);
                    holder.setVisible(R.id.rat, false);
                } else {
                    holder.setGone(R.id.begin, false);
                    holder.setVisible(R.id.rat, true);
                    MyRatingBar ratingBar = holder.getView(R.id.rat);
                    ratingBar.setClickable(false);
                    // Scores map to stars in bands: below 60 gives 0, 60 up to 70 gives 1, 70 up
                    // to 85 gives 2, 85 or more gives 3. For example 72 gives 2 stars and 85 gives
                    // 3.
                    if (score < 60) {
                        ratingBar.setStar(0);
                    } else if (60 <= score && score < 70) {
                        ratingBar.setStar(1);
                    } else if (70 <= score && score < 85) {
                        ratingBar.setStar(2);
                    } else {
                        ratingBar.setStar(3);
                    }
                }
                holder.setText(R.id.name, item.getTitle()).addOnClickListener(R.id.content_layout);
                break;
            case 10:
                holder.setImageResource(R.id.picLeft, R.drawable.discuss_pic);
                holder.setText(R.id.name, item.getTitle());
                holder.setText(R.id.begin, "查看详情").addOnClickListener(R.id.content_layout);
                break;
            case 11:
                //课程资料
                String sizeString;
                // Same byte-to-K/M formatting as the video row, with the same need for a parseable
                // size on the first resource.
                float fileSize = Float.valueOf(item.getCsResources().get(0).getResourceSize());
                if (fileSize / 1024 > 1024) {
                    String fileSizeLong = String.format("%1.2f", fileSize / 1024 / 1024);
                    sizeString = fileSizeLong + "M";
                } else {
                    String fileSizeLong = String.format("%1.2f", fileSize / 1024);
                    sizeString = fileSizeLong + "K";
                }
                // The size goes to left1 in every case; only the button text changes, "view
                // details" for a completed record (state 5) and "download" otherwise.
                if (fileInfo != null) {
                    if (fileInfo.getStatus() == 5) {
                        holder.setText(R.id.begin, "查看详情");
                        holder.setText(R.id.left1, sizeString);
                    } else {
                        holder.setText(R.id.begin, "下载");
                        holder.setText(R.id.left1, sizeString);
                    }
                } else {
                    holder.setText(R.id.begin, "下载");
                    holder.setText(R.id.left1, sizeString);
                }
                // Uses contains, so suffixes such as "pptx" and "docx" also match; other suffixes
                // set no icon in this branch.
                if (item.getCsResources().get(0).getSuffix().contains("ppt")) {
                    holder.setImageResource(R.id.picLeft, R.drawable.ppt_icon);
                } else if (item.getCsResources().get(0).getSuffix().contains("doc")) {
                    holder.setImageResource(R.id.picLeft, R.drawable.word_pic);
                } else if (item.getCsResources().get(0).getSuffix().contains("pdf")) {
                    holder.setImageResource(R.id.picLeft, R.drawable.pdf_icon);
                }
                holder.setText(R.id.name, item.getTitle()).addOnClickListener(R.id.content_layout).setVisible(R.id.left1, true);
                break;
        }

    }

    /**
     * Partial bind: with no payloads it falls back to the full bind through convert; with any
     * payload it skips convert and only updates download progress, so other views keep what the
     * last full bind set.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {

            MultiContextItem bean = getData().get(position);
            DownloadFileInfo fileInfo = FileDownloader.getDownloadFileById(getData().get(position).getId());
            switch (bean.getItemType()) {
                case 11:
                    // Rows with no download record are left untouched.
                    if (fileInfo == null) return;
                    int status = fileInfo.getStatus();
                    // Sizes are formatted the same way as in convert; for example 1572864
                    // downloaded bytes show "1.50M".
                    float floatNowSize = fileInfo.getDownloadedSizeLong();
                    float floatTotalSize = fileInfo.getFileSizeLong();
                    String nowSize;
                    if (floatNowSize / 1024 > 1024) {
                        nowSize = String.format("%1.2f", floatNowSize / 1024 / 1024) + "M";
                    } else {
                        nowSize = String.format("%1.2f", floatNowSize / 1024) + "K";
                    }
                    String totalSize;
                    if (floatTotalSize / 1024 > 1024) {
                        totalSize = String.format("%1.2f", floatTotalSize / 1024 / 1024) + "M";
                    } else {
                        totalSize = String.format("%1.2f", floatTotalSize / 1024) + "K";
                    }
                    // 4: downloading, 5: completed
                    if (status == 4) {
                        // While downloading, left1 shows downloaded size and left3 shows total
                        // size, with left2 visible between them.
                        holder.setText(R.id.left1, nowSize).setVisible(R.id.left2, true).setVisible(R.id.left3, true).setText(R.id.left3, totalSize);
                    } else if (status == 5) {
                        // On completion the total size replaces the progress and the extra labels
                        // are hidden.
                        holder.setText(R.id.begin, "查看详情").setText(R.id.left1, totalSize).setVisible(R.id.left2, false).setVisible(R.id.left3, false);
                    }
                    break;
                case 1:
                    if (fileInfo == null) return;
                    int statusVideo = fileInfo.getStatus();
                    float floatNowSizeVideo = fileInfo.getDownloadedSizeLong();
                    float floatTotalSizeVideo = fileInfo.getFileSizeLong();
                    String nowSizeVideo;
                    if (floatNowSizeVideo / 1024 > 1024) {
                        nowSizeVideo = String.format("%1.2f", floatNowSizeVideo / 1024 / 1024) + "M";
                    } else {
                        nowSizeVideo = String.format("%1.2f", floatNowSizeVideo / 1024) + "K";
                    }
                    String totalSizeVideo;
                    if (floatTotalSizeVideo / 1024 > 1024) {
                        totalSizeVideo = String.format("%1.2f", floatTotalSizeVideo / 1024 / 1024) + "M";
                    } else {
                        totalSizeVideo = String.format("%1.2f", floatTotalSizeVideo / 1024) + "K";
                    }
                    if (statusVideo == 4) {
                        // While downloading, nowSize shows downloaded size, and the slash and size
                        // labels are made visible to show the total.
                        holder.setText(R.id.nowSize, nowSizeVideo).setVisible(R.id.slash, true).setVisible(R.id.size, true).setText(R.id.size, totalSizeVideo);
                    } else if (statusVideo == 5) {
                        // On completion only the total size remains, the button changes to "view"
                        // and the status view is shown.
                        holder.setText(R.id.nowSize, totalSizeVideo).setVisible(R.id.size, false).setVisible(R.id.slash, false)
                                .setText(R.id.begin, "查看").setVisible(R.id.status, true);
                    }
                    break;
            }

        }
    }

    /**
     * The id is the key that FileDownloader.getDownloadFileById is later called with, so the grid
     * rows and convert find this download by it.
     */
    public void downLoadVideo(final String urlStr, final String id, final String name) {
        // Every download is saved under a "download_file" folder of external storage; the save
        // directory reported by detection is not used.
        final String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/download_file";//下载的路径
        FileDownloader.detect(urlStr, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
                // Uses the original URL, the resource name as file name, the record id, the course
                // name and the current user's id.
                FileDownloader.createAndStart(urlStr,
                        SDCARD,
                        name,
                        id, courseName, MyApplication.getUser_2().getUniqueId());
                Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
                CourseDao dao = new CourseDao(context);
                // Writes the course row only when none exists for this course and user, so
                // repeated downloads do not duplicate it.
                if (dao.find(mCourseInfo.getUnique_id(), MyApplication.getUser_2().getUniqueId()) == null) {
                    ContentValues cv = new ContentValues();
                    cv.put("uniqueId", mCourseInfo.getUnique_id());
                    cv.put("courseName", mCourseInfo.getCourse_name());
                    cv.put("subjectName", mCourseInfo.getSubject_name());
                    cv.put("subjectId", mCourseInfo.getSubject_id());
                    cv.put("classId", mCourseInfo.getClassId());
                    cv.put("teacherName", mCourseInfo.getTeacher_name());
                    cv.put("integral", mCourseInfo.getIntegral());
                    cv.put("userId", MyApplication.getUser_2().getUniqueId());
                    dao.save(cv);
                }
            }

            @Override
            public void onDetectUrlFileExist(String url) {
                // The URL already has a record, so this starts it again instead of creating a new
                // one, and tells the user it was added to the cache list.
                FileDownloader.start(url);
                Toast.makeText(context, "文件已添加到缓存列表中", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason) {
                // Detection failure is only logged and shown as a toast; no record is created and
                // nothing is retried.
                Log.e("John", failReason.toString());
                Toast.makeText(context, "下载失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes the existing record for this file, then downloads again from the given URL with the
     * same id and name. Only a successful delete leads to the new download.
     */
    private void onFileDismiss(DownloadFileInfo info,String url,String id,String name) {
        FileDownloader.delete(info.getUrl(), false, new OnDeleteDownloadFileListener() {
            @Override
            public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {
                com.jalnorio.fzkc.filedownloader.base.Log.i("ClassContextAdapter","onDeleteDownloadFilePrepared");
            }

            @Override
            public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {
                com.jalnorio.fzkc.filedownloader.base.Log.i("ClassContextAdapter","onDeleteDownloadFileSuccess");
                downLoadVideo(url,id,name);
            }

            @Override
            public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {
                // A failed delete is only logged, so the file stays in its current state and is
                // not downloaded again.
                com.jalnorio.fzkc.filedownloader.base.Log.i("ClassContextAdapter","onDeleteDownloadFileFailed");
            }
        });
    }
}
