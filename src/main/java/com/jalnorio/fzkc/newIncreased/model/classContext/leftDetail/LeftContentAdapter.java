/*
 * Binds each MultiContextItem to a list row by item type, filling the title, the icon, the begin
 * label and, depending on type, vote state, a star rating, a work status, a time window, or file
 * size and download state. convert does the full bind: it resets begin, the rating bar and the
 * status label, then fills the row from the item and from the FileDownloader record found by the
 * item's id. onBindViewHolder adds a partial path, used when a payload is present, that only
 * refreshes size and completion labels on document and video rows. Clicks on item_parent, begin
 * and the video thumb go through BaseQuickAdapter's child-click listener.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.leftDetail;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.filedownloader.FileDownloader;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.MultiContextItem;
import com.jalnorio.fzkc.view.MyRatingBar;

import java.util.List;

/**
 * One layout serves every item type, and rows differ only in which views each case fills, so a
 * view that a type doesn't touch keeps what the holder last showed.
 */
public class LeftContentAdapter extends BaseQuickAdapter<MultiContextItem, BaseViewHolder> {
    /**
     * Used only to resolve colours for the status label; the Glide call below uses the base
     * class's mContext instead.
     */
    private Context context;

    public LeftContentAdapter(int layoutResId, List<MultiContextItem> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiContextItem item) {

        String size1 = "";
        String currentTime;
        float test;
        String thumb;
        String time;
        String workEndTime;

        // Looked up for every row, though only types 11 and 1 read it; null means FileDownloader
        // has no record for this id.
        DownloadFileInfo info = FileDownloader.getDownloadFileById(item.getId());
        helper.addOnClickListener(R.id.item_parent);
        // setGone(id, true) makes begin visible, while setVisible(id, false) only makes a view
        // invisible; these resets undo what another type did to a recycled holder, such as a
        // speech row hiding begin.
        helper.setGone(R.id.begin, true).setVisible(R.id.rat, false).setVisible(R.id.stauts, false);

        // Item types without a case below get only the resets above and the row click listener.
        switch (item.getItemType()) {
            // Types 4, 5 and 10 differ only in their icon: each shows the title plus a fixed
            // details label on begin.
            case 4:
                helper.setText(R.id.name, item.getTitle());
                helper.setImageResource(R.id.picLeft, R.drawable.pic_text).setText(R.id.begin, "查看详情").addOnClickListener(R.id.begin);
                break;
            case 5:
                helper.setImageResource(R.id.picLeft, R.drawable.link_icon);
                helper.setText(R.id.name, item.getTitle()).setText(R.id.begin, "查看详情").addOnClickListener(R.id.begin);
                break;
            case 8:
                helper.setImageResource(R.id.picLeft, R.drawable.vote_pic);
                if (item.isStatus()) {
                    helper.setText(R.id.left1, "进行中");
                } else {
                    helper.setText(R.id.left1, "已过期");
                }
                // left1 reads "in progress" when isStatus() is true and "expired" otherwise; begin
                // offers start only when isStatus() is true and isVote() is false, so status true
                // with vote true gives the details label.
                if (item.isStatus() && !item.isVote()) {
                    helper.setText(R.id.begin, "马上开始");
                } else {
                    helper.setText(R.id.begin, "查看详情");
                }
                helper.setText(R.id.name, item.getTitle()).setVisible(R.id.left2, false)
                        .setVisible(R.id.left3, false).addOnClickListener(R.id.begin);
                break;
            case 10://讨论
                helper.setImageResource(R.id.picLeft, R.drawable.discuss_pic);
                helper.setText(R.id.name, item.getTitle());
                helper.setText(R.id.begin, "查看详情").addOnClickListener(R.id.begin);
                break;
            case 9://演讲
                helper.setImageResource(R.id.picLeft, R.drawable.speak_pic);
                // A score of exactly -1 keeps begin as a start button; any other value removes
                // begin and shows a star bar that ignores touches.
                if (item.getScore() == -1) {
                    helper.setText(R.id.begin, "马上开始");
                } else {
                    helper.setGone(R.id.begin, false);
                    helper.setVisible(R.id.rat, true);
                    MyRatingBar myRatingBar = helper.getView(R.id.rat);
                    myRatingBar.setClickable(false);
                    double score = item.getScore();
                    // Bands: under 60 gives 0 stars, 60 up to 70 gives 1, 70 up to 85 gives 2, and
                    // 85 and above gives 3; so 84.9 gives 2, 85 gives 3, and -5 gives 0.
                    if (score < 60) {
                        myRatingBar.setStar(0);
                    } else if (60 <= score && score < 70) {
                        myRatingBar.setStar(1);
                    } else if (70 <= score && score < 85) {
                        myRatingBar.setStar(2);
                    } else {
                        myRatingBar.setStar(3);
                    }
                }
                helper.setText(R.id.name, item.getTitle()).addOnClickListener(R.id.begin);
                break;
            case 7:
                helper.setImageResource(R.id.picLeft, R.drawable.text_green_pic);
                helper.setText(R.id.name, item.getTitle());
                // launch must hold at least two comma-separated parts, so "a,b,c" shows a-b; with
                // no comma, the [1] index throws ArrayIndexOutOfBoundsException, and a null launch
                // throws NullPointerException.
                currentTime = item.getLaunch().split(",")[0];
                workEndTime = item.getLaunch().split(",")[1];
                helper.setText(R.id.left1, currentTime + "-" + workEndTime);
                helper.setVisible(R.id.left2, false);
                helper.setVisible(R.id.left3, false);
                // workState 0 offers start; any other value offers details.
                if (item.getWorkState() == 0) {
                    helper.setText(R.id.begin, "马上开始");
                } else {
                    helper.setText(R.id.begin, "查看详情");
                }
                helper.addOnClickListener(R.id.begin);
                helper.setVisible(R.id.stauts, true);
                // workStatus values 0 to 4 each pick a label and colour; any other value leaves
                // stauts visible with whatever text and colour the holder last had.
                switch (item.getWorkStatus()) {
                    case 0:
                        helper.setText(R.id.stauts, "未开始")
                                .setTextColor(R.id.stauts, context.getResources().getColor(R.color.bg_l_green));
                        break;
                    case 1:
                        helper.setText(R.id.stauts, "进行中")
                                .setTextColor(R.id.stauts, context.getResources().getColor(R.color.bg_l_green));
                        break;
                    case 2:
                        helper.setText(R.id.stauts, "已结束")
                                .setTextColor(R.id.stauts, context.getResources().getColor(R.color.line_cccccc));
                        break;
                    case 3:
                        helper.setText(R.id.stauts, "等待批改")
                                .setTextColor(R.id.stauts, context.getResources().getColor(R.color.orange_background));
                        break;
                    case 4:
                        helper.setText(R.id.stauts, "已批改")
                                .setTextColor(R.id.stauts, context.getResources().getColor(R.color.orange_background));
                        break;
                }
                break;
            case 6:
                helper.setImageResource(R.id.picLeft, R.drawable.test_icon);
                helper.setText(R.id.name, item.getTitle());
                // Start is offered only when workState is 0 and workStatus is not 2; for example,
                // state 0 with status 2 shows details.
                if (item.getWorkState() == 0 && item.getWorkStatus() != 2) {
                    helper.setText(R.id.begin, "马上开始");
                } else {
                    helper.setText(R.id.begin, "查看详情");
                }
                helper.addOnClickListener(R.id.begin);
                // Same two-part split of launch as type 7, with the same failure when the comma is
                // missing.
                currentTime = item.getLaunch().split(",")[0];
                workEndTime = item.getLaunch().split(",")[1];
                helper.setText(R.id.left1, "测试开始时间：").setText(R.id.left3, "限时：" + item.getDurtime() + "分钟")
                        .setVisible(R.id.left2, true).setVisible(R.id.left3, true);
                // When the start part contains this fixed date string, left2 shows a waiting label
                // and begin is forced to start, overriding the earlier choice.
                if (currentTime.contains("2018-01-01")) {
                    helper.setText(R.id.left2, "等待开始");
                    helper.setText(R.id.begin, "马上开始");
                } else {
                    helper.setText(R.id.left2, currentTime + "-" + workEndTime);
                }
                helper.setVisible(R.id.stauts, true);
                switch (item.getWorkStatus()) {
                    case 0:
                        helper.setText(R.id.stauts, "未开始")
                                .setTextColor(R.id.stauts, context.getResources().getColor(R.color.bg_l_green));
                        break;
                    case 1:
                        helper.setText(R.id.stauts, "进行中")
                                .setTextColor(R.id.stauts, context.getResources().getColor(R.color.bg_l_green));
                        break;
                    case 2:
                        helper.setText(R.id.stauts, "已结束")
                                .setTextColor(R.id.stauts, context.getResources().getColor(R.color.line_cccccc));
                        break;
                    case 3:
                        helper.setText(R.id.stauts, "等待批改")
                                .setTextColor(R.id.stauts, context.getResources().getColor(R.color.orange_background));
                        break;
                    case 4:
                        helper.setText(R.id.stauts, "已批改")
                                .setTextColor(R.id.stauts, context.getResources().getColor(R.color.orange_background));
                        break;
                }
                break;
            case 11://文档
                // The first resource's size string is parsed and divided by 1024; a result above
                // 1024 is divided again and shown with M, otherwise with K, both to two decimals,
                // so "3145728" gives 3.00M and "2048" gives 2.00K. String.format uses the default
                // locale, so the decimal mark may be a comma.
                test = Float.valueOf(item.getCsResources().get(0).getResourceSize()) / 1024;
                if (test > 1024) {
                    size1 = String.format("%1.2f", test / 1024) + "M";
                } else {
                    size1 = String.format("%1.2f", test) + "K";
                }

                // Download status 5 counts as finished and offers details; any other status, or no
                // record, offers download.
                if (info != null) {
                    if (info.getStatus() == 5) {
                        helper.setText(R.id.begin, "查看详情").setText(R.id.left1, size1);
                    } else {
                        helper.setText(R.id.begin, "下载").setText(R.id.left1, size1);
                    }
                } else {
                    helper.setText(R.id.begin, "下载").setText(R.id.left1, size1);
                }
                // Suffix checks run in the order ppt, doc, pdf using contains, so "pptx" gets the
                // ppt icon; any other suffix sets no image, leaving whatever picLeft last showed.
                if (item.getCsResources().get(0).getSuffix().contains("ppt")) {
                    helper.setImageResource(R.id.picLeft, R.drawable.ppt_icon);
                } else if (item.getCsResources().get(0).getSuffix().contains("doc")) {
                    helper.setImageResource(R.id.picLeft, R.drawable.word_pic);
                } else if (item.getCsResources().get(0).getSuffix().contains("pdf")) {
                    helper.setImageResource(R.id.picLeft, R.drawable.pdf_icon);
                }
                helper.setText(R.id.name, item.getTitle()).addOnClickListener(R.id.begin).setVisible(R.id.left1, true)
                        .setVisible(R.id.left2, false).setVisible(R.id.left3, false);
                break;
            case 1://视频
                test = Float.valueOf(item.getCsResources().get(0).getResourceSize()) / 1024;
                if (test > 1024) {
                    size1 = String.format("%1.2f", test / 1024) + "M";
                } else {
                    size1 = String.format("%1.2f", test) + "K";
                }
                if (info != null) {
                    if (info.getStatus() == 5) {
                        helper.setText(R.id.begin, "查看");
                    } else {
                        helper.setText(R.id.begin, "下载");
                    }
                } else {
                    helper.setText(R.id.begin, "下载");
                }
                thumb = item.getCsResources().get(0).getVideoJpg();
                time = item.getCsResources().get(0).getVideoTime();
                // Loads the first resource's getVideoJpg value into the thumb view through the
                // base class's mContext.
                Glide.with(mContext).load(thumb).into((ImageView) helper.getView(R.id.thumb));
                // The status view appears only for a finished download (status 5); slash and size
                // are hidden, so nowSize shows just the resource's own size.
                helper.setText(R.id.time, time).setVisible(R.id.status, info != null && info.getStatus() == 5)
                        .setText(R.id.name, item.getTitle()).setText(R.id.nowSize, size1).setVisible(R.id.slash, false)
                        .setVisible(R.id.size, false).addOnClickListener(R.id.thumb).addOnClickListener(R.id.begin);
                break;
        }


    }

    /**
     * Any non-empty payload, whatever it holds, skips convert and patches only download text, so
     * every other view keeps what the last full bind set.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }

        MultiContextItem item = getData().get(position);
        DownloadFileInfo info = FileDownloader.getDownloadFileById(getData().get(position).getId());
        if (info == null) {
            return;
        }
        int status = info.getStatus();
        String sizeNow;
        String sizeTatal;
        // Sizes pass through float and the same 1024 steps as convert: 524288 downloaded gives
        // 512.00K, and 10485760 total gives 10.00M.
        float now = info.getDownloadedSizeLong();
        float total = info.getFileSizeLong();
        float temp = now / 1024;
        if (temp > 1024) {
            sizeNow = String.format("%1.2f", temp / 1024) + "M";
        } else {
            sizeNow = String.format("%1.2f", temp) + "K";
        }

        float temp2 = total / 1024;
        if (temp2 > 1024) {
            sizeTatal = String.format("%1.2f", temp2 / 1024) + "M";
        } else {
            sizeTatal = String.format("%1.2f", temp2) + "K";
        }

        // Status 4 is shown as progress and 5 as done; any other status, and any item type other
        // than 11 and 1, changes nothing.
        switch (item.getItemType()) {
            case 11://文档
                if (status == 4) {
                    holder.setText(R.id.left1, sizeNow).setVisible(R.id.left2, true).setVisible(R.id.left3, true)
                            .setText(R.id.left3, sizeTatal);
                } else if (status == 5) {
                    holder.setText(R.id.begin, "查看详情").setText(R.id.left1, sizeTatal)
                            .setVisible(R.id.left2, false).setVisible(R.id.left3, false);
                }
                break;
            case 1://视频
                if (status == 4) {
                    holder.setText(R.id.nowSize, sizeNow).setVisible(R.id.slash, true).setVisible(R.id.size, true)
                            .setText(R.id.size, sizeTatal);
                } else if (status == 5) {
                    // For a finished video, nowSize switches to the total, slash and size hide,
                    // begin gets a finished label and the status view appears.
                    holder.setText(R.id.nowSize, sizeTatal).setVisible(R.id.size, false).setVisible(R.id.slash, false)
                            .setText(R.id.begin, "已完成").setVisible(R.id.status, true);

                }
                break;
        }
    }
}
