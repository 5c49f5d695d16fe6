package com.jalnorio.fzkc.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil
{
	private static Toast toast;

	public static void showToast(Context context, String text, int duration)
	{
		if (toast == null)
		{
			// Only the first call creates the Toast and fixes its duration; later calls just swap
			// the text.
			if (duration == Toast.LENGTH_SHORT)
			{
				toast = Toast.makeText(context.getApplicationContext(), text,
						Toast.LENGTH_SHORT);
			} else
			{
				toast = Toast.makeText(context.getApplicationContext(), text,
						Toast.LENGTH_LONG);
			}
		} else
		{
			toast.setText(text);
		}
		toast.show();
	}
}
