/*
 * Backs a view pager with one SpokenEvaluationFragment per string in contents. The page count is
 * the list size, and each page gets its index, its string, the language flag and the total.
 */
package com.jalnorio.fzkc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalnorio.fzkc.fragment.SpokenEvaluationFragment;

import java.util.List;

public class VpAdapter extends FragmentStatePagerAdapter{
	List<String> contents;
	private boolean isChinese;
	public VpAdapter(FragmentManager fm,List<String> contents,boolean isChinese) {
		super(fm);
		this.contents=contents;
		this.isChinese=isChinese;
	}
	@Override
	public Fragment getItem(int position) {
		// A fresh fragment is built on each call, since the state adapter may discard a page and
		// request it again.
		SpokenEvaluationFragment qf = new SpokenEvaluationFragment(position,contents.get(position), isChinese,contents.size());
		return qf;
	}
	@Override
	public int getCount() {
		return contents.size();
	}
	
}
