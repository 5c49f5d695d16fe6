/*
 * Adapts a list of course items for an AdapterView, each row showing a type thumbnail, a favourite
 * icon, the name, and a line with sender, size in MB and creation time. Rows reuse inflated views
 * through a holder stored in the view tag. The list can be swapped, shortened by one position or
 * appended to, and each change is followed by a data-changed notification.
 */
package com.jalnorio.fzkc.newIncreased.model.wrongTopicSet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean.CourseBean;
import com.jalnorio.fzkc.utils.DataUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class CourseCollectAdapter extends BaseAdapter {
    private List<CourseBean.ObjectBeanX.ObjectBean> datas;
    private Context context;
    public CourseCollectAdapter(Context context, List<CourseBean.ObjectBeanX.ObjectBean> datas){
        this.datas = datas;
        this.context = context;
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
        // Row ids are the positions themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only for a new row; a recycled row takes its holder
        // from the tag.
        if(convertView ==null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_collect, null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.collect = (ImageView) convertView.findViewById(R.id.collect);
            holder.describe = (TextView) convertView.findViewById(R.id.descrice);
            holder.name = (TextView) convertView.findViewById(R.id.fileName);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        CourseBean.ObjectBeanX.ObjectBean objectBean = datas.get(position);
        // Type values 0, 1 and 2 choose the video, picture and file thumbnails.
        switch (objectBean.getType()){
            case 2:
                //file
                holder.img.setImageResource(R.drawable.file_thumbnail);
                break;
            case 1:
                //picture
                holder.img.setImageResource(R.drawable.pic_thumbnail);
                break;
            case 0:
                //video
                holder.img.setImageResource(R.drawable.video_thumbnail);
                break;
        }
        holder.name.setText(objectBean.getName());
        // A collection value of 0 shows the grey icon; any other value shows the green one.
        if(objectBean.getCollection() == 0){
            holder.collect.setImageResource(R.drawable.favorite_gray);
        }else {
            holder.collect.setImageResource(R.drawable.favorite_green);

        }
        String createTime = DataUtils.getTemplateTime(objectBean.getCreateTime(),"");
        // Size arrives in bytes, is divided by one million, then rounded to two decimals with US
        // symbols so the separator is a dot and parses back; for example 1234567 bytes become
        // 1.234567, then "1.23", shown as 1.23 MB, while 2500000 becomes "2.50" and is shown as
        // 2.5.
        double size = Double.valueOf(objectBean.getSize()); // 单位为byte
        size = size/1000000;
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        size  = Double.valueOf(df.format(size));
        holder.describe.setText("发送人 : "+objectBean.getTeacherName()+" | "+size+" MB | "+createTime);
        return convertView;
    }

    /**
     * Keeps the given list by reference, so later removePosition and addData change that
     * caller-owned list.
     */
    public void replaceData(List<CourseBean.ObjectBeanX.ObjectBean> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }
    public void removePosition(int position){
        datas.remove(position);
        notifyDataSetChanged();
    }
    public void addData(List<CourseBean.ObjectBeanX.ObjectBean> datas){
        // Appends to whichever list was last passed in through the constructor or replaceData.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Caches the four child views of one row so getView skips repeated lookups on recycled rows.
     */
    class ViewHolder{
        private ImageView img;
        private ImageView collect;
        private TextView name;
        private TextView describe;
    }
}
