/*
 * Lists homework error entries, one row per item. Each row shows the subject from ext2, then the
 * nested homework's title followed by the ext5 count with a question-count suffix.
 */
package com.jalnorio.fzkc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.beans.Homework;

import java.util.ArrayList;

public class ErrorQuestionsListAdapter extends ListBaseAdapter<Homework> {

	public ErrorQuestionsListAdapter(Context context, ArrayList<Homework> data) {
		super(context, data);
	}

	@Override
	public int setResource() {
		return R.layout.error_questions_item;
	}

	@Override
	public void bindView(ListBaseAdapter<Homework>.XHolder holder, Homework item,
			int position, View view) {
		TextView subject_name = (TextView) view.findViewById(R.id.subject_name);
		TextView error_num = (TextView) view.findViewById(R.id.error_num);
		// The title comes from the nested Homework returned by getHomework, not from the row item;
		// a null nested homework would throw here.
		Homework data = item.getHomework();
		subject_name.setText(item.getExt2());
		error_num.setText(data.getTitle() + "  " + item.getExt5() + "道题");
	}

}
