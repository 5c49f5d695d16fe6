/*
 * Shows the notice that the race was not won; the confirm button is its only action and closes the
 * page.
 */
package com.jalnorio.fzkc.activity;

import android.os.Bundle;
import android.view.View;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;

/**
 * 抢答未抢到的提示界面
 */
public class NoQuickActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_quick);
        setOnClickListener(R.id.confirm);
    }

    @Override
    public void onClick(View v) {
        // super.onClick is not called, so only the confirm button is handled here.
        if (v.getId() == R.id.confirm) {
            finish();
        }
    }
}
