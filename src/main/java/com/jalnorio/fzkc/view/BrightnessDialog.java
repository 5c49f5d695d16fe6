/*
 * Shows a dialog with a 0–255 SeekBar that sets the brightness of the hosting Activity's window
 * only, not the system setting. The bar starts at the window's own brightness, or at the system
 * value when the window has none, and each change is applied at once.
 */
package com.jalnorio.fzkc.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

/**
 * 屏幕亮度调节：拖动SeekBar设置当前窗口的亮度
 */
public class BrightnessDialog extends DialogFragment {

	private static final int MAX_BRIGHTNESS = 255;

	public static BrightnessDialog newInstance() {
		return new BrightnessDialog();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Window window = getActivity().getWindow();
		SeekBar seekBar = new SeekBar(getActivity());
		seekBar.setMax(MAX_BRIGHTNESS);
		// Window brightness is a 0–1 fraction, negative when the window does not override it.
		float brightness = window.getAttributes().screenBrightness;
		if (brightness < 0) {
			// 窗口未单独设置亮度时，取系统亮度
			seekBar.setProgress(Settings.System.getInt(getActivity().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, MAX_BRIGHTNESS / 2));
		} else {
			// e.g. 0.5 gives progress 127.
			seekBar.setProgress((int) (brightness * MAX_BRIGHTNESS));
		}
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				WindowManager.LayoutParams lp = window.getAttributes();
				// 亮度为0时屏幕会全黑，最低取1
				lp.screenBrightness = Math.max(progress, 1) / (float) MAX_BRIGHTNESS;
				window.setAttributes(lp);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// The OK button has no listener, so it only closes the dialog; the brightness already
		// applied stays.
		return new AlertDialog.Builder(getActivity())
				.setTitle("屏幕亮度")
				.setView(seekBar)
				.setPositiveButton("确定", null)
				.create();
	}
}
