package com.jalnorio.fzkc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorio.fzkc.R;

public class ShareDialog extends Dialog {

	private LinearLayout share;
	private LinearLayout image_share;
	private onLeftOnclickListener leftOnclickListener;
	private TextView title;
	private TextView positiveButton;
	private TextView negativeButton;
	private onRightOnclickListener rightOnclickListener;
	
	public ShareDialog(Context context) {
		super(context, R.style.Theme_Transparent);
	}

	public void setLeftOnclickListener(
			onLeftOnclickListener leftOnclickListener) {
		this.leftOnclickListener = leftOnclickListener;
	}
	public void setRightOnclickListener(
			onRightOnclickListener rightOnclickListener) {
		this.rightOnclickListener = rightOnclickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_share);
		// Back and outside taps close this dialog.
		setCancelable(true);
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it may be set before or after show(). A
				// click does not dismiss the dialog.
				if (leftOnclickListener != null) {
					leftOnclickListener.onLeftClick();
				}
			}
		});
		image_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightOnclickListener != null) {
					rightOnclickListener.onRightClick();
				}
			}
		});
	}

	private void initData() {
		// The views are looked up here rather than in initView. This must run before initEvent, or
		// the listeners are set on null views.
		share = (LinearLayout) findViewById(R.id.share);
		image_share = (LinearLayout) findViewById(R.id.image_share);
	}

	private void initView() {
	}

	public interface onLeftOnclickListener {
		public void onLeftClick();
	}
	public interface onRightOnclickListener {
		public void onRightClick();
	}
}
