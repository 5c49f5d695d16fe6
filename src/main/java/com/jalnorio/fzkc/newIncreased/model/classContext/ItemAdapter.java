/*
 * Binds courseware resource rows in a grid, showing the name, a formatted size, a type icon and
 * the download state. While attached to a RecyclerView it listens to FileDownloader status events.
 * On an event it finds the matching rows that are on screen and updates only their size text and
 * download icon, instead of rebinding the whole list. Rows whose status has no case in the partial
 * update keep their look until convert runs again.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.filedownloader.FileDownloader;
import com.jalnorio.fzkc.filedownloader.listener.OnFileDownloadStatusListener;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.MultiContextItem;
import com.jalnorio.fzkc.utils.MyTextUtils;

import java.util.List;

public class ItemAdapter extends BaseQuickAdapter<MultiContextItem.CsResourcesBean, BaseViewHolder> {


    /**
     * Same list passed to the base adapter; updateView(View, int) indexes it by adapter position.
     */
    private List<MultiContextItem.CsResourcesBean> all;
    /**
     * One listener per adapter, so registration and unregistration use the same instance.
     */
    private DownloadListener mDownloadListener;

    public ItemAdapter(int layoutResId, List<MultiContextItem.CsResourcesBean> all) {
        super(layoutResId, all);
        this.all = all;
        mDownloadListener = new DownloadListener();

    }

    /**
     * Registers on attach and unregisters on detach, so download callbacks stop once the grid is
     * gone.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        FileDownloader.registerDownloadStatusListener(mDownloadListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        FileDownloader.unregisterDownloadStatusListener(mDownloadListener);
    }


    @Override
    protected void convert(BaseViewHolder helper, MultiContextItem.CsResourcesBean item) {
        helper.setText(R.id.name, item.getName());
        //由于已经获取了文件大小 对文件大小进行格式化
        String mSize = "";
        if (Float.valueOf(item.getResourceSize()) / 1024 > 1024) {
            Float size = Float.valueOf(Float.valueOf(item.getResourceSize()) / 1024 / 1024);
            String format = String.format("%1.2f", size);//格式化size
            mSize = format + "M";
        } else {
            Float size = Float.valueOf(Float.valueOf(item.getResourceSize()) / 1024);
            String format = String.format("%1.2f", size);//格式化size
            mSize = format + "K";
        }
        helper.setText(R.id.size, mSize);


        int type = decideType(item.getSuffix());


        switch (type) {
            case 1:
                helper.setImageResource(R.id.img, R.drawable.vid_pic);
                break;
            case 11:
                helper.setImageResource(R.id.img, R.drawable.word_pic);
                break;
            case 12:
                helper.setImageResource(R.id.img, R.drawable.ppt_pic);
                break;
            case 13:
                helper.setImageResource(R.id.img, R.drawable.pdf_pic);
                break;
            case 14:
                helper.setImageResource(R.id.img, R.drawable.other_pic);
                break;
            case 15:
                helper.setImageResource(R.id.img, R.drawable.png_pic);
                break;
            case 16:
                helper.setImageResource(R.id.img, R.drawable.music_pic);
                break;
            default:
                helper.setImageResource(R.id.img, R.drawable.other_pic);


        }


        DownloadFileInfo f = FileDownloader.getDownloadFileById(item.getResourceId());
        if (f != null) {
            //若存在
            //下载进度以及状态等信息
            String downloadedSize = MyTextUtils.getFileSizeFormat(f.getFileSizeLong());
            String fileResourceSize = MyTextUtils.getFileSizeFormat(f.getDownloadedSizeLong());//文件已下载大小
            int downloadStatus = f.getStatus();//下载状态
            //下载完成，显示文件大小，
            if (downloadStatus == 5) {
                helper.setImageResource(R.id.down, R.drawable.finish_pic);
                helper.setText(R.id.size, mSize);
                return;
            }
            //待下载，下载中
            if (downloadStatus == 4 || downloadStatus == 3 || downloadStatus == 2 || downloadStatus == 1) {
                String progress = fileResourceSize + "/" + downloadedSize;


                helper.setImageResource(R.id.down, R.drawable.downing_pic);
                helper.setText(R.id.size, progress);
            } else {
                helper.setImageResource(R.id.down, R.drawable.down_single);
            }
        } else {
            //此时还没有进行下载
            helper.setImageResource(R.id.down, R.drawable.down_single);
        }
    }


    //判断文件类型
    private int decideType(String type) {
        String[] docs = {"bmp", "jpg", "jpeg", "png", "tiff", "gif", "pcx", "tga", "exif", "fpx", "svg", "psd", "cdr", "pcd", "dxf", "ufo", "eps", "ai", "raw", "wmf"};
        String[] imgs = {"doc", "docx", "htm", "html", "jsp", "rtf", "wpd"};
        String[] vids = {"mp4", "avi", "mov", "wmv", "asf", "navi", "3gp", "mkv", "f4v", "rmvb", "webm"};
        String[] auds = {"mp3", "wma", "wav", "mod", "ra", "cd", "md", "asf", "aac", "vqf", "ape", "mid", "ogg", "m4a", "vqf"};
        String[] ppts = {"ppt", "pptx"};
        String[] others = {"txt", "xlsx", "xls"};
        if (type.equals("pdf")) return 13;
        for (String i : ppts) {
            if (type.equals(i)) return 12;
        }
        for (String i : others) {
            if (type.equals(i)) return 14;
        }
        for (String i : docs) {
            if (type.equals(i)) return 15;
        }
        for (String i : imgs) {
            if (type.equals(i)) return 11;
        }
        for (String i : vids) {
            if (type.equals(i)) return 1;
        }
        for (String i : auds) {
            if (type.equals(i)) return 16;
        }

        return 99;

    }

    /**
     * Partial refresh of one row view: status 5 shows the total size and the finished icon, status
     * 4 shows progress text and the downloading icon, and any other status leaves the row
     * unchanged. Position must be a valid index into all.
     */
    public void updateView(View view, int position) {
        if (view == null) return;
        //pos 下载过程中更新位置

        TextView size = (TextView) view.findViewById(R.id.size);

        ImageView down = (ImageView) view.findViewById(R.id.down);
        DownloadFileInfo f = FileDownloader.getDownloadFileById(all.get(position).getResourceId());
        if (f != null) {
            int downloadStatus = f.getStatus();//下载状态


            String downloadedSize = MyTextUtils.getFileSizeFormat(f.getFileSizeLong());
            String fileResourceSize = MyTextUtils.getFileSizeFormat(f.getDownloadedSizeLong());//文件已下载大小
            if (downloadStatus == 5) {
                size.setText(downloadedSize);
                down.setImageResource(R.drawable.finish_pic);

            } else if (downloadStatus == 4) {
                String progress = fileResourceSize + "/" + downloadedSize;

                size.setText(progress);
                down.setImageResource(R.drawable.downing_pic);
            }


        }

    }


    /**
     * Only the waiting, prepared, downloading and completed events refresh rows; preparing, paused
     * and failed do nothing.
     */
    class DownloadListener implements OnFileDownloadStatusListener {
        //实现文件下载监听回调接口OnFileDownloadStatusListener
        DownloadListener() {

        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
            if (getRecyclerView() == null) {
                return;
            }
            updateView(downloadFileInfo);

        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
            if (getRecyclerView() == null) {
                return;
            }
            updateView(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo
                                                            downloadFileInfo, float downloadSpeed, long remainingTime) {
            if (getRecyclerView() == null) {
                return;
            }
            updateView(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {/*暂停下载*/
        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {/*下载完成*/
            if (getRecyclerView() == null) {
                return;
            }

            updateView(downloadFileInfo);
        }

        @Override
        public void onFileDownloadStatusFailed(String
                                                       url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {/*下载失败，失败原因可以通过failReason来取*/

        }
    }

    private void updateView(DownloadFileInfo downloadFileInfo) {

        //1:首先获取更新View的位置
        if (getRecyclerView() == null) {
            return;
        }
        // Assumes the grid uses a GridLayoutManager; any other layout manager throws
        // ClassCastException here.
        GridLayoutManager layoutManager = (GridLayoutManager) getRecyclerView().getLayoutManager();
        int firstPos = layoutManager.findFirstVisibleItemPosition();

        for (int i = 0; i < getData().size(); i++) {


            if (getData().get(i).getResourceId().equals(downloadFileInfo.getLastModified())) {
                // Converts an adapter position to a child index of the visible views. Example:
                // firstPos 6 and a match at 8 give child 2. Matches above the window are skipped.
                // Matches below it give an index past the child count, getChildAt returns null,
                // and updateView(View, int) returns on the null view.
                int ps = i - firstPos;
                if (ps < 0) {
                    continue;
                } else {


                    View view = getRecyclerView().getChildAt(i - firstPos);

                    updateView(view, i);
                }
            }
        }
    }
}
