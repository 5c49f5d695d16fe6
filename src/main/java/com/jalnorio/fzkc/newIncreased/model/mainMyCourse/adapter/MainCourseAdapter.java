/*
 * Binds a list of course resource items into list rows. Each row shows a type thumbnail, the name,
 * the sender, the size in MB, the date, the favourite state, a remark, a message, a star rating
 * and a download icon. The download icon comes from the file downloader's record for the item's
 * resource id. getView fills or reuses a ViewHolder, tags each clickable child with its row
 * position and routes those clicks to the adapter's own onClick. onClick reads the row's bean and
 * forwards ids and values to the MyClickListener given through setMyClick. Expansion state lives
 * in each bean, and ratings picked on a row are held per course id until the commit button sends
 * them.
 */
package com.jalnorio.fzkc.newIncreased.model.mainMyCourse.adapter;

import android.content.Context;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.filedownloader.FileDownloader;
import com.jalnorio.fzkc.filedownloader.listener.OnDeleteDownloadFileListener;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean.CourseBean;
import com.jalnorio.fzkc.utils.DataUtils;
import com.jalnorio.fzkc.view.RatingBarNet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click listener, so one handler serves every tagged button of every row.
 */
public class MainCourseAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Held by reference: replaceData swaps it, while removePosition and addData change the list
     * object that was passed in.
     */
    private List<CourseBean.ObjectBeanX.ObjectBean> datas;
    // 中间接口
    private MyClickListener listener;

    /**
     * courseId, curPosition, name, url, teacherResourceId and collect are all rewritten from the
     * clicked row at the start of each onClick, before the switch reads them.
     */
    String courseId = "";  //课程id
    int curPosition = 0;  //当前点击的position
    /**
     * Holds whichever rating was last changed or sent; commit_star reads the per-course map below,
     * not this value alone.
     */
    private int starNub = 0;  //评分数
    /**
     * Keyed by the course's unique id, so a rating survives row recycling; a later change for the
     * same course overwrites the earlier one.
     */
    private Map<String, Integer> starNubs = new HashMap<>();  //每门课程的评分数
    private int collect = 0;  //收藏
    String name = "";    //文件名称
    String url = "";    //文件url
    private String teacherResourceId = "";  //资源id
    private boolean isDowned = false;

    public MainCourseAdapter(Context context, List<CourseBean.ObjectBeanX.ObjectBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after removePosition or replaceData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Child views are looked up only for a newly inflated row; a recycled convertView carries
        // its ViewHolder in the tag set below.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_course, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img = convertView.findViewById(R.id.img);
            viewHolder.fileName = convertView.findViewById(R.id.fileName);
            viewHolder.describe = convertView.findViewById(R.id.descrice);
            viewHolder.collect = convertView.findViewById(R.id.collect);
            viewHolder.downIv = convertView.findViewById(R.id.down_img);
            viewHolder.downTv = convertView.findViewById(R.id.down_tv);
            viewHolder.moreTv = convertView.findViewById(R.id.more_tv);
            viewHolder.remarkTv = convertView.findViewById(R.id.remark_tv);
            viewHolder.leaveMsgTv = convertView.findViewById(R.id.leaveMsg_tv);
            viewHolder.remarkContent = convertView.findViewById(R.id.remarkContent);
            viewHolder.remarkDel = convertView.findViewById(R.id.remark_del);
            viewHolder.star = convertView.findViewById(R.id.star);
            viewHolder.commitStar = convertView.findViewById(R.id.commit_star);
            viewHolder.leaveMsgContent = convertView.findViewById(R.id.leaveMsg_content);
            viewHolder.leaveMsgDel = convertView.findViewById(R.id.leaveMsg_del);
            viewHolder.downView = convertView.findViewById(R.id.downView);
            viewHolder.line = convertView.findViewById(R.id.first_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CourseBean.ObjectBeanX.ObjectBean bean = datas.get(position);
        // 类型 0视频  1图片  2文档
        int type = bean.getType();
        // Any type other than 0, 1 or 2 sets no image and leaves the ImageView as it is.
        switch (type) {
            case 0:
                viewHolder.img.setImageResource(R.drawable.video_thumbnail);
                break;
            case 1:
                viewHolder.img.setImageResource(R.drawable.pic_thumbnail);
                break;
            case 2:
                viewHolder.img.setImageResource(R.drawable.file_thumbnail);
                break;
        }
        viewHolder.fileName.setText(bean.getName());
        // 收藏
        int collection = bean.getCollection();// 是否被收藏  0未收藏  1已收藏
        // Any non-zero collection value shows the green icon.
        if (collection == 0) {
            viewHolder.collect.setImageResource(R.drawable.favorite_gray);
        } else {
            viewHolder.collect.setImageResource(R.drawable.favorite_green);
        }

        // 转换日期格式
        String createTime = bean.getCreateTime();
        String format = "";
        // Formatting of the creation time is left entirely to DataUtils.getTemplateTime.
        String displayView = DataUtils.getTemplateTime(createTime, format);
        // 获取文件大小并转化成兆
        double fileSize = Double.valueOf(bean.getSize()) / 1E06;
        // Locale.US fixes '.' as the decimal separator, which Double.valueOf needs when it parses
        // the text back; 2.345678 formats as "2.35".
        DecimalFormat fnum = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        String dd = fnum.format(fileSize);
        // Parsing back drops the zero padding: 0.5 formats as ".50", parses to 0.5 and is shown as
        // "0.5 MB".
        double resultFileSize = Double.valueOf(dd);
        viewHolder.describe.setText("发送人 : " + bean.getTeacherName() + " | " + resultFileSize + " MB" + " | " + displayView);
        // 备注
        String remakr = bean.getMark();
        // Text is set only when a remark exists; when it is empty, showOrHideRemarkAndMsg hides
        // remarkContent, so text left from a recycled row stays out of sight.
        if (!TextUtils.isEmpty(remakr)) {
            viewHolder.remarkContent.setText("备注 :" + remakr);
        }
        // 留言
        String message = bean.getMessage();
        if (!TextUtils.isEmpty(message)) {
            viewHolder.leaveMsgContent.setText("留言 :" + message);
        }
        // 评分
        float remark = (float) bean.getRemark();
        // A course whose stored remark is above 0 gets a read-only bar here, and
        // showOrHideRemarkAndMsg also hides its commit button.
        viewHolder.star.setStar(remark);
        if (bean.getRemark() > 0) {
            viewHolder.star.setStarClickable(false);
        } else {
            viewHolder.star.setStarClickable(true);
        }
        // 判断文件下载状态的逻辑
        // 获取资源文件id
        String fileID = (String) bean.getTeacherResourceId();
        // Looks up the downloader's record for this resource; null means the downloader has none,
        // and the row keeps the not-downloaded icon.
        DownloadFileInfo downloadFileInfo = FileDownloader.getDownloadFileById(fileID);
        // A recycled row first drops the icon of the item it showed before.
        viewHolder.downIv.setImageResource(R.drawable.undownload);
        if (downloadFileInfo != null) {
            int status = downloadFileInfo.getStatus();
            //判断下载文件是否校验
            String lastModified = downloadFileInfo.getLastModified();
            // The downloader's lastModified field is compared with the resource id, and the row
            // only takes its download state from a record whose value matches that id; any other
            // record leaves the not-downloaded icon.
            if (lastModified.equals(fileID)) {
                // Statuses 1, 2, 3, 4, 6, 7, 8 and 9 show the downloading icon; 6 also restarts
                // the download by url, and 7 or 8 also hand the url to deleteDownloadFile.
                // Statuses outside these and 5 leave the not-downloaded icon.
                if (status == 4 || status == 3 || status == 2
                        || status == 1 || status == 7 || status == 9
                        || status == 6 || status == 8) {
                    //开始下载
                    if (status == 6) {
                        FileDownloader.reStart(downloadFileInfo.getUrl());
                    }
                    viewHolder.downIv.setImageResource(R.drawable.downloading);
                    isDowned = false;
                    if (status == 7 || status == 8) {
                        deleteDownloadFile(downloadFileInfo.getUrl());
                    }
                } else if (status == 5) {
                    //下载成功
                    viewHolder.downIv.setImageResource(R.drawable.downloaded);
                    // isDowned is a single field for the whole adapter; onClick recomputes it for
                    // the row that is clicked.
                    isDowned = true;
                }
            }
        }else{
            isDowned = false;
        }
        // 评分点击监听
        viewHolder.star.setOnRatingChangeListener(new RatingBarNet.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // This keeps the last rating changed for each course. commitStarClick sends the
                // value stored for the clicked row's course id.
                starNub = (int) ratingCount;
                starNubs.put(bean.getUniqueId(), starNub);
            }
        });
        // Tags are rewritten on every bind, so onClick always reads the position the row currently
        // displays.
        viewHolder.remarkTv.setTag(position);
        viewHolder.remarkTv.setOnClickListener(this);
        viewHolder.remarkDel.setTag(position);
        viewHolder.remarkDel.setOnClickListener(this);
        viewHolder.leaveMsgTv.setTag(position);
        viewHolder.leaveMsgTv.setOnClickListener(this);
        viewHolder.leaveMsgDel.setTag(position);
        viewHolder.leaveMsgDel.setOnClickListener(this);
        viewHolder.commitStar.setTag(position);
        viewHolder.commitStar.setOnClickListener(this);
        viewHolder.collect.setTag(position);
        viewHolder.collect.setOnClickListener(this);
        viewHolder.downIv.setTag(position);
        viewHolder.downIv.setOnClickListener(this);
        viewHolder.downTv.setTag(position);
        viewHolder.downTv.setOnClickListener(this);
        // Toggling writes the new state into the bean, so when the row is scrolled away and bound
        // again, the block below restores the same expansion.
        viewHolder.moreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewHolder.downView.getVisibility() == View.VISIBLE) {
                    bean.setShow(false);
                    viewHolder.downView.setVisibility(View.GONE);
                    viewHolder.line.setVisibility(View.GONE);
                } else {
                    bean.setShow(true);
                    viewHolder.downView.setVisibility(View.VISIBLE);
                    viewHolder.line.setVisibility(View.VISIBLE);
                }
                showOrHideRemarkAndMsg(bean, viewHolder);
            }
        });
        // Applies the bean's stored expansion, because a recycled view may still carry another
        // row's visibility.
        if (bean.isShow()){
            viewHolder.downView.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.downView.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.GONE);
        }
        showOrHideRemarkAndMsg(bean, viewHolder);
        return convertView;
    }

    /**
     * 显示或隐藏备注和留言视图
     *
     * @param bean       数据源
     * @param viewHolder 视图
     */
    private void showOrHideRemarkAndMsg(CourseBean.ObjectBeanX.ObjectBean bean, ViewHolder viewHolder) {
        // A collapsed row hides every remark, message and commit control regardless of content.
        if (!bean.isShow()) {
            viewHolder.remarkTv.setVisibility(View.GONE);
            viewHolder.remarkDel.setVisibility(View.GONE);
            viewHolder.remarkContent.setVisibility(View.GONE);
            viewHolder.leaveMsgTv.setVisibility(View.GONE);
            viewHolder.leaveMsgDel.setVisibility(View.GONE);
            viewHolder.leaveMsgContent.setVisibility(View.GONE);
            viewHolder.commitStar.setVisibility(View.GONE);
        } else {
            // With no remark the add button shows; with one, the button becomes INVISIBLE rather
            // than GONE, keeping its layout space, while the delete button and the text appear.
            // The message block below follows the same rule.
            if (TextUtils.isEmpty(bean.getMark())) {
                viewHolder.remarkTv.setVisibility(View.VISIBLE);
                viewHolder.remarkDel.setVisibility(View.GONE);
                viewHolder.remarkContent.setVisibility(View.GONE);
            } else {
                viewHolder.remarkTv.setVisibility(View.INVISIBLE);
                viewHolder.remarkDel.setVisibility(View.VISIBLE);
                viewHolder.remarkContent.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(bean.getMessage())) {
                viewHolder.leaveMsgTv.setVisibility(View.VISIBLE);
                viewHolder.leaveMsgDel.setVisibility(View.GONE);
                viewHolder.leaveMsgContent.setVisibility(View.GONE);
            } else {
                viewHolder.leaveMsgTv.setVisibility(View.INVISIBLE);
                viewHolder.leaveMsgDel.setVisibility(View.VISIBLE);
                viewHolder.leaveMsgContent.setVisibility(View.VISIBLE);
            }
            // The commit button appears only while the rating is 0 or less, matching the clickable
            // state set in getView.
            if (bean.getRemark() > 0) {
                viewHolder.commitStar.setVisibility(View.GONE);
            } else {
                viewHolder.commitStar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caches the child lookups; stored in the row's tag so findViewById runs once per inflated
     * row.
     */
    class ViewHolder {
        private ImageView img;
        private TextView fileName;
        private TextView describe;
        private ImageView collect;
        private ImageView downIv;
        private TextView downTv;
        private TextView moreTv;  // 更多标签
        private TextView remarkTv;  // 备注按钮
        private ImageView remarkDel;  // 备注删除按钮
        private TextView remarkContent;  // 备注内容
        private TextView leaveMsgTv;  // 留言按钮
        private ImageView leaveMsgDel;
        private TextView leaveMsgContent;
        private TextView commitStar;
        private RatingBarNet star;
        private Group downView; // 需要隐藏和展示的视图
        private View line;  // 分割线
    }

    @Override
    public void onClick(View view) {
        // Relies on every view routed here carrying an Integer position tag from getView; the
        // moreTv listener is separate and never reaches this method.
        int position = (Integer) view.getTag();
        CourseBean.ObjectBeanX.ObjectBean bean = datas.get(position);
        courseId = bean.getUniqueId();
        teacherResourceId = (String) bean.getTeacherResourceId();
        curPosition = position;
        name = bean.getName();
        // The cloud url is built from the bean's meta id through BaseUtil and is used only by
        // downClick.
        url = BaseUtil.getCloudTokenYunPanUrlByMetaId(bean.getMetaId());
        // 是否收藏,0是未收藏，1收藏
        if (bean.getCollection() == 0) {
            collect = 1;
        } else {
            collect = 0;
        }
        // The listener must be set through setMyClick before any of these clicks, or the call
        // throws a NullPointerException. Delete buttons pass isRemove as true, add buttons as
        // false.
        switch (view.getId()) {
            case R.id.remark_tv:
                listener.reamrkClick(courseId, position, false);
                break;
            case R.id.remark_del:
                listener.reamrkClick(courseId, position, true);
                break;
            case R.id.leaveMsg_tv:
                listener.leaveMsgClick(courseId, position, false);
                break;
            case R.id.leaveMsg_del:
                listener.leaveMsgClick(courseId, position, true);
                break;
            case R.id.commit_star:
                // A course whose bar was never changed sends 0.
                Integer rated = starNubs.get(courseId);
                starNub = rated == null ? 0 : rated;
                listener.commitStarClick(courseId, position, starNub);
                break;
            case R.id.collect:
                listener.collect(courseId, position, collect);
                break;
            case R.id.down_img:
            case R.id.down_tv:
                // Only a record whose lastModified equals the resource id and whose status is 5
                // blocks the request with a toast; any other state, including no record, goes to
                // downClick.
                DownloadFileInfo clickedInfo = FileDownloader.getDownloadFileById(teacherResourceId);
                isDowned = clickedInfo != null && clickedInfo.getLastModified().equals(teacherResourceId)
                        && clickedInfo.getStatus() == 5;
                if (isDowned){
                    Toast.makeText(context, "文件已下载", Toast.LENGTH_SHORT).show();
                } else {
                    listener.downClick(teacherResourceId, name, url);
                }
                break;
        }
    }

    /**
     * notifyDataSetChanged makes the list view rebind its visible rows from the new list.
     */
    public void replaceData(List<CourseBean.ObjectBeanX.ObjectBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, per the List contract; later
     * rows shift down by one.
     */
    public void removePosition(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * New items are appended after the existing rows.
     */
    public void addData(List<CourseBean.ObjectBeanX.ObjectBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    // 提供set方法
    public void setMyClick(MyClickListener listener) {
        this.listener = listener;
    }

    // 点击接口
    public interface MyClickListener {

        // 备注按钮
        void reamrkClick(String courseId, int position, boolean isRemove);

        // 留言按钮
        void leaveMsgClick(String courseId, int position, boolean isRemove);

        // 为我打分
        void commitStarClick(String courseId, int position, int starNub);

        // 收藏
        void collect(String courseId, int position, int collect);

        // 下载文件
        void downClick(String teacherResourceId, String name, String url);
    }

    /**
     * Passes the url and true to FileDownloader.delete; all three callbacks are empty, so the
     * outcome never reaches the row, which is redrawn only on a later bind.
     */
    private void deleteDownloadFile(final String url) {
        FileDownloader.delete(url, true, new OnDeleteDownloadFileListener() {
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
}
