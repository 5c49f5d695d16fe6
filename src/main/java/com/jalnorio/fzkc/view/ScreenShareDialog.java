package com.jalnorio.fzkc.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jalnorio.fzkc.R;

public class ScreenShareDialog extends Dialog {

	private Bitmap btp;

	private Button btn;

	private ImageView iv;
	
	public oKOnClickListener listener;
	
	public interface oKOnClickListener{
		void okClick();
	}
	
	public void setOkClickListener(oKOnClickListener listener) {
		this.listener = listener;
	}


	public ScreenShareDialog(Context context, Bitmap btp) {
		super(context,R.style.Theme_Transparent);

		this.btp = btp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_screen);
		// Back and outside taps don't close the dialog. The button only calls the listener, so the
		// listener must dismiss it.
		setCancelable(false);
		initView();
		initEvent();
	}

	private void initEvent() {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.okClick();
				}
			}
		});
	}

	private void initView() {
		iv = (ImageView) findViewById(R.id.iv);
		iv.setImageBitmap(btp);
		btn = (Button) findViewById(R.id.btn);
	}

	/**
	 * iv exists only after onCreate, so call this after show().
	 */
	public void setImg(Bitmap btp) {
		iv.setImageBitmap(btp);
		
	}

}
