/*
 * Shows one paragraph enlarged under its title, both read from the arguments "str" and "title" in
 * onActivityCreated. Clicking the close view removes this fragment from its manager, which reveals
 * the image-text screen beneath it.
 */
package com.jalnorio.fzkc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnorio.fzkc.R;

/**
 * 图文中点开的一段文字，放大显示在图文页上（参数 str 为该段文字，title 为标题），关闭后回到图文
 */
public class ImageTextReadFragment extends BaseFragment {

    public ImageTextReadFragment() {
    }

    public ImageTextReadFragment(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_text_read, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) findView(R.id.read_title)).setText(getArguments().getString("title"));
        ((TextView) findView(R.id.read_text)).setText(getArguments().getString("str"));
        setOnClickListener(R.id.read_close);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.read_close) {
            // Plain commit, so a click after the activity has saved its state throws
            // IllegalStateException instead of dropping the removal.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
