/*
 * Shows a spinner with a white loading label on a transparent dialog theme, with the content built
 * in code instead of from a layout file.
 */
package com.jalnorio.fzkc.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnorio.fzkc.R;

/**
 * 查看大图时的加载提示框
 */
public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context, R.style.Theme_Transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		// Centres the spinner and the label, stacked vertically, inside the dialog's content.
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(getContext()));
		TextView text = new TextView(getContext());
		text.setTextColor(Color.WHITE);
		text.setText("图片加载中...");
		layout.addView(text);
		setContentView(layout);
	}
}
