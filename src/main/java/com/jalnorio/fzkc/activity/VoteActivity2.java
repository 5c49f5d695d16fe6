/*
 * Opens a single vote by placing either VoteFragment3 or VoteFragment2 into content_layout, chosen
 * from the Intent extras. There are two entry paths: a "multiItem" MultiContextItem supplies the
 * id, title, times and status itself, or else the list path uses "interactionId", "tag" and the
 * "voteInterActionVo" extra. VoteFragment3 receives the title, release time, deadline and running
 * flag as arguments, while VoteFragment2 receives only the title and the running flag.
 */
package com.jalnorio.fzkc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.VoteInterActionVo;
import com.jalnorio.fzkc.fragment.VoteFragment2;
import com.jalnorio.fzkc.fragment.VoteFragment3;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.MultiContextItem;

/**
 * 投票
 */
public class VoteActivity2 extends BaseActivity {
    private TextView leftTitle;
    /**
     * Read only when no "multiItem" extra is present; on that path it must be sent, since its
     * fields are read directly.
     */
    private VoteInterActionVo vo;
    private String mInteractionId;
    /**
     * Only whether this extra is present matters, not its value.
     */
    private String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_vote2);
        setOnClickListener(R.id.back_layout);
        leftTitle = (TextView) findView(R.id.left_title);
        String className = getIntent().getStringExtra("classname");
        String title = "";
        String releaseTime = "";
        String deadline = "";
        boolean isRuning = false;

        MultiContextItem item = (MultiContextItem) getIntent().getSerializableExtra("multiItem");
        vo = (VoteInterActionVo) getIntent().getSerializableExtra("voteInterActionVo");
        tag = getIntent().getStringExtra("tag");
        if (className != null) {
            leftTitle.setText(className);
        }
        Bundle bundle = new Bundle();
        // 0 显示 VoteFragment3，1 显示 VoteFragment2
        int index = 1;
        if (item != null) {
            mInteractionId = item.getVoteId();
            // For example, an item whose status is true and that is not yet voted keeps index 1
            // and opens VoteFragment2; an item with status false or already voted opens
            // VoteFragment3.
            if (!item.isStatus() || item.isVote()) {
                index = 0;
            }

            title = item.getTitle();
            releaseTime = item.getReleaseTime();
            deadline = item.getDeadlineTime();
            isRuning = item.isStatus();

        } else { //正常点击列表后进来
            mInteractionId = getIntent().getStringExtra("interactionId");
            // Any non-null tag selects VoteFragment3; VoteActivity sends one for history items and
            // for items already chosen.
            if (null != tag) {
                index = 0;
            }

            title = vo.getInteractionName();
            releaseTime = vo.getReleaseTime();
            deadline = vo.getDeadlineTime();
            // Running means the status text equals 进行中, the same test VoteActivity uses for its
            // icons.
            isRuning = vo.getVoteStatus().equals("进行中");

        }
        if (index == 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            VoteFragment3 fragment = new VoteFragment3(this, mInteractionId);
            bundle.putString("title", title);
            bundle.putString("releaseTime", releaseTime);
            bundle.putString("deadline", deadline);
            bundle.putBoolean("running", isRuning);
            fragment.setArguments(bundle);
            // Replace rather than add, so only one vote fragment sits in content_layout, tagged
            // "two".
            transaction.replace(R.id.content_layout, fragment, "two");
            transaction.commit();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            VoteFragment2 fragment = new VoteFragment2(this, mInteractionId);
            bundle.putSerializable("title", title);
            bundle.putBoolean("running", isRuning);
            fragment.setArguments(bundle);
            // The VoteFragment2 instance is tagged "one" in the fragment manager.
            transaction.replace(R.id.content_layout, fragment, "one");
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back_layout) {
            finish();
        }
    }
}
