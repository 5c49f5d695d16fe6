/*
 * Binds each downloadable courseware resource to a list row showing its name, size, a file-type
 * icon chosen from its suffix, and a download-state icon. convert does a full bind: it formats the
 * size, maps the suffix through decideType to an icon, then looks up the resource in
 * FileDownloader by resourceId to pick the download icon and, for in-progress states, a
 * downloaded/total text. The payload overload of onBindViewHolder lets callers refresh only the
 * size text and download icon of a row, leaving the name and type icon untouched.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.leftDetail;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.filedownloader.FileDownloader;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.MultiContextItem;
import com.jalnorio.fzkc.utils.MyTextUtils;

import java.util.List;

public class LeftContextDownSourceAdapter extends BaseQuickAdapter<MultiContextItem.CsResourcesBean, BaseViewHolder> {

    public LeftContextDownSourceAdapter(int layoutResId, List<MultiContextItem.CsResourcesBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiContextItem.CsResourcesBean item) {
        helper.setText(R.id.name, item.getName());
        String sizeStr = "", sizeAllCompare = "";
        // Size is parsed from a string with Float.valueOf, which throws on a non-numeric value.
        // The value is treated as bytes and shown with two decimals: 2097152 gives 2048 KB, which
        // is above 1024, so "2.00M"; 512000 gives 500 KB, so "500.00K".
        if (Float.valueOf(item.getResourceSize()) / 1024 > 1024) {//超过1M
            sizeStr = String.format("%1.2f", Float.valueOf(item.getResourceSize()) / 1024 / 1024) + "M";
        } else {
            sizeStr = String.format("%1.2f", Float.valueOf(item.getResourceSize()) / 1024) + "K";
        }
        helper.setText(R.id.size, sizeStr);
        int type = decideType(item.getSuffix());
        switch (type) {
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
            case 1:
                helper.setImageResource(R.id.img, R.drawable.vid_pic);
                break;
            default:
                helper.setImageResource(R.id.img, R.drawable.other_pic);
                break;
        }
        // With no downloader record the plain download icon is shown. Otherwise the record's
        // status picks the icon: statuses 1 to 4 show downloaded/total sizes, and status 5 puts
        // back the resource size computed above.
        DownloadFileInfo infoMe = FileDownloader.getDownloadFileById(item.getResourceId());
        if (infoMe != null) {
            sizeAllCompare = MyTextUtils.getFileSizeFormat(infoMe.getFileSizeLong());
            String progress = MyTextUtils.getFileSizeFormat(infoMe.getDownloadedSizeLong());
            if (infoMe.getStatus() == 5) {
                helper.setImageResource(R.id.down, R.drawable.finish_pic);
                helper.setText(R.id.size, sizeStr);
            } else if (infoMe.getStatus() == 4 || infoMe.getStatus() == 3 || infoMe.getStatus() == 2 || infoMe.getStatus() == 1) {
                helper.setImageResource(R.id.down, R.drawable.downing_pic);
                helper.setText(R.id.size, progress + "/" + sizeAllCompare);
            } else {
                helper.setImageResource(R.id.down, R.drawable.down_single);
            }
        } else {
            helper.setImageResource(R.id.down, R.drawable.down_single);
        }

    }

    /**
     * Returns a code read only by convert's switch: 13 pdf, 12 ppt, 14 txt/xls, 15 image, 11
     * document, 1 video, 16 audio, and 99 for anything else, which falls to the default icon.
     * Matching is exact and case-sensitive, so "PDF" yields 99, and a null suffix throws. The
     * lists are checked in this order, so "asf", which is in both video and audio, returns 1.
     */
    private int decideType(String suffix) {
        String[] imgSuffix = {"bmp", "jpg", "jpeg", "png", "tiff", "gif", "pcx", "tga", "exif", "fpx", "svg", "psd", "cdr", "pcd", "dxf", "ufo", "eps", "ai", "raw", "wmf"},
                textSuffix = {"doc", "docx", "htm", "html", "jsp", "rtf", "wpd"},
                video = {"mp4", "avi", "mov", "wmv", "asf", "navi", "3gp", "mkv", "f4v", "rmvb", "webm"},
                audio = {"mp3", "wma", "wav", "mod", "ra", "cd", "md", "asf", "aac", "vqf", "ape", "mid", "ogg", "m4a", "vqf"},
                ppt = {"ppt", "pptx"},
                other = {"txt", "xlsx", "xls"};
        if (suffix.equals("pdf")) {
            return 13;
        }
        for (String ppt2 : ppt) {
            if (suffix.equals(ppt2))
                return 12;
        }
        for (String other2 : other) {
            if (suffix.equals(other2))
                return 14;
        }
        for (String img : imgSuffix) {
            if (suffix.equals(img))
                return 15;
        }
        for (String text : textSuffix) {
            if (suffix.equals(text))
                return 11;
        }
        for (String video2 : video) {
            if (suffix.equals(video2))
                return 1;
        }
        for (String audio2 : audio) {
            if (suffix.equals(audio2))
                return 16;
        }
        return 99;
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // An empty payload means an ordinary bind through convert. A non-empty payload, as sent by
        // notifyItemChanged(position, payload), updates only the size text and download icon, and
        // only for statuses 5 and 4; any other status or a missing record leaves the row as last
        // bound. Status 5 here shows the downloader's total size, whereas convert shows the
        // resource size.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            MultiContextItem.CsResourcesBean item = getData().get(position);
            DownloadFileInfo infoMe = FileDownloader.getDownloadFileById(item.getResourceId());
            if (infoMe != null) {
                int status = infoMe.getStatus();
                String sizeAllCompare = MyTextUtils.getFileSizeFormat(infoMe.getFileSizeLong());
                String progress = MyTextUtils.getFileSizeFormat(infoMe.getDownloadedSizeLong());
                if (status == 5) {
                    holder.setText(R.id.size, sizeAllCompare);
                    holder.setImageResource(R.id.down, R.drawable.finish_pic);
                } else if (status == 4) {
                    holder.setText(R.id.size, progress + "/" + sizeAllCompare);
                    holder.setImageResource(R.id.down, R.drawable.downing_pic);
                }
            }
        }
    }
}
