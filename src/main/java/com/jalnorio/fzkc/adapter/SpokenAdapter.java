/*
 * Fills one list row per SpokeBean: setResource names the item_spoke layout, and bindView looks up
 * the row's views and sets them from the bean. A bean whose flagactive is "0" gets a start prompt
 * and an arrow. Any other bean gets a rating of zero to three stars, computed from its scores.
 */
package com.jalnorio.fzkc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.beans.SpokeBean;
import com.jalnorio.fzkc.view.MyRatingBar;

import java.util.ArrayList;

public class SpokenAdapter extends ListBaseAdapter<SpokeBean> {

	public SpokenAdapter(Context mContext, ArrayList<SpokeBean> mModels) {
		super(mContext, mModels);
	}

	@Override
	public int setResource() {
		return R.layout.item_spoke;
	}

	@Override
	public void bindView(ListBaseAdapter<SpokeBean>.XHolder holder,
			SpokeBean article, int pos, View convertView) {

		TextView title = (TextView) convertView
				.findViewById(R.id.homework_title);
		TextView check_tv = (TextView) convertView.findViewById(R.id.check_tv);
		MyRatingBar ratingBar=(MyRatingBar) convertView.findViewById(R.id.rat);
		LinearLayout out=(LinearLayout)convertView.findViewById(R.id.out);
		ImageView right=(ImageView)convertView.findViewById(R.id.right);
		title.setText(article.getTitle());
		// Calling equals on the literal means a null flagactive does not throw; it falls to the
		// rating branch.
		if("0".equals(article.getFlagactive())){
			ratingBar.setVisibility(View.GONE);
			right.setVisibility(View.VISIBLE);
			check_tv.setText("马上开始");
			check_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_green_dark));
			check_tv.setCompoundDrawables(
					null,
					null,
					mContext.getResources().getDrawable(R.drawable.begin),
					null);
		}else{
			check_tv.setText("");
				ratingBar.setVisibility(View.VISIBLE);
			// average score per item decides the number of stars
			int score=(article.getTotalScore()/article.getItems().size());
			// Integer division truncates, so a total of 179 over 3 items gives 59 and no stars,
			// while 230 over 3 gives 76, which falls in 70 to 84 and gives two stars.
			if(score<60){
				ratingBar.setStar(0);
			}else if(60<=score&&score < 70){
				ratingBar.setStar(1);
			}else if(70<=score&&score < 85){
				ratingBar.setStar(2);
			}else{
				ratingBar.setStar(3);
			}
			right.setVisibility(View.GONE);
		}
	}
}
