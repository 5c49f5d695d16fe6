/*
 * Shows a grid of image paths or URLs by loading each into the hw_img view of a recycled
 * hw_img_item row with Glide. update replaces the list and refreshes the grid.
 */
package com.jalnorio.fzkc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalnorio.fzkc.R;

import java.util.List;

/**
 * 类描述：作业中的图片适配器
 *
 */
public class MyGridViewAdapter extends BaseAdapter{

	public Context mContxt;
	public List<String> infos;


	public MyGridViewAdapter(Context mContxt,  List<String> infos) {
		super();
		this.mContxt = mContxt;
		this.infos = infos;
	}


	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's three image views so recycled rows skip findViewById.
	 */
	public class ViewHolder{
		public ImageView hw ;
		public ImageView loading;
		public ImageView del;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(mContxt, R.layout.hw_img_item, null);
			holder = new ViewHolder();
			holder.hw = (ImageView) convertView.findViewById(R.id.hw_img);
			holder.loading = (ImageView)convertView.findViewById(R.id.loading);
			holder.del = (ImageView)convertView.findViewById(R.id.del);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		String path =  infos.get(position);
		// A load is started on every bind, so a recycled view gets the image for its new position.
		Glide.with(mContxt).load(path).into(holder.hw);

		return  convertView;
	}

	/**
	 * Stores the given list reference as it is and calls notifyDataSetChanged, so the grid redraws
	 * from the new list.
	 */
	public void update(List<String> infos){
		this.infos = infos;
		notifyDataSetChanged();
	}

}
