/*
 * Binds note rows with title, HTML content, author, formatted creation time and a recommend badge.
 */
package com.jalnorio.fzkc.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.beans.NoteInfo;

import java.util.ArrayList;
import java.util.Date;

public class NoteListAdapter extends ListBaseAdapter<NoteInfo> {

	public NoteListAdapter(Context context, ArrayList<NoteInfo> data) {
		super(context, data);
	}

	@Override
	public int setResource() {
		return R.layout.note_item;
	}

	@Override
	public void bindView(ListBaseAdapter<NoteInfo>.XHolder holder, NoteInfo data, int position, View view) {
		TextView note_title = (TextView) view.findViewById(R.id.note_title);
		TextView note_content = (TextView) view.findViewById(R.id.note_content);
		TextView user_name = (TextView) view.findViewById(R.id.user_name);
		TextView time_tv = (TextView) view.findViewById(R.id.time_tv);
		ImageView iv_recommend = (ImageView) view.findViewById(R.id.note_recommend);
		
		// createTime must be a numeric millisecond string; Long.valueOf throws
		// NumberFormatException otherwise.
		Date date = new Date(Long.valueOf(data.getCreateTime()));
		time_tv.setText(formatter.format(date));
		
		note_title.setText(data.getTitle());
		note_content.setText(Html.fromHtml(data.getContent()));
		// The author is shown as a "me" label when realName equals the current user's userName; a
		// null realName would throw here.
		if (data.getRealName().equals(MyApplication.getUser_2().getUserName())) 
			user_name.setText("我");
		else 
			user_name.setText(data.getRealName());
		
		// The badge shows only when ifRecommend is exactly 1; any other value hides it.
		if (data.getIfRecommend()==1) {
			iv_recommend.setVisibility(View.VISIBLE);
		} else {
			iv_recommend.setVisibility(View.GONE);
		}
		
		
	}

}
