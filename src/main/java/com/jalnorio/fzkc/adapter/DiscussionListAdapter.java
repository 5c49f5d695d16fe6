/*
 * Shows each discussion as a discussion_item row and binds only its title; ListBaseAdapter handles
 * counting and row reuse.
 */
package com.jalnorio.fzkc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.beans.CourseDiscuss;

import java.util.ArrayList;

public class DiscussionListAdapter extends ListBaseAdapter<CourseDiscuss> {

	public DiscussionListAdapter(Context context, ArrayList<CourseDiscuss> data) {
		super(context, data);
	}

	@Override
	public int setResource() {
		return R.layout.discussion_item;
	}

	@Override
	public void bindView(ListBaseAdapter<CourseDiscuss>.XHolder holder, CourseDiscuss data, int position, View view) {
		TextView title = (TextView) view.findViewById(R.id.discussion_title);
		title.setText(data.getTitle());
	}

}
