/*
 * Hosts one fragment picked by the intent extra "type" (image_read, discuss, question or note) and
 * passes the intent's "all" bundle to it as arguments. For question and note it also keeps the
 * serialized "CourseInfo" extra, which getCourseVo exposes.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.fragment.ImageTextFragment;
import com.jalnorio.fzkc.fragment.QuestionFragment;
import com.jalnorio.fzkc.fragment.StudentNoteFragment;
import com.jalnorio.fzkc.newIncreased.model.discuss.DiscussionDetailFragment;

public class TransitActivity  extends BaseActivity {
    private FrameLayout out;
    private Fragment fragment;
    private MyCourseVO courseInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transit);
        initView();
        initData();
    }

    private void initData() {
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        Intent intent=getIntent();
       // This value also serves as the fragment's tag in the replace call below.
       String id= intent.getStringExtra("type");
        if("image_read".equals(id)){
             fragment=new ImageTextFragment();
        }else if("discuss".equals(id)){
            fragment=new DiscussionDetailFragment();

        }else if("question".equals(id)){
            fragment=new QuestionFragment();
                // courseInfo is set only for question and note; for the other types getCourseVo
                // returns null.
                courseInfo= (MyCourseVO) getIntent().getSerializableExtra("CourseInfo");

        }else if("note".equals(id)){
            fragment=new StudentNoteFragment();
            courseInfo= (MyCourseVO) getIntent().getSerializableExtra("CourseInfo");
        }


        Bundle bundle = this.getIntent().getBundleExtra("all");
        /**
         * 注入到fragment中
         */
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.out,fragment,id);
        fragmentTransaction.commit();
    }

    private void initView() {
        out=(FrameLayout) findViewById(R.id.out);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public MyCourseVO getCourseVo(){
        return courseInfo;
    }
}
