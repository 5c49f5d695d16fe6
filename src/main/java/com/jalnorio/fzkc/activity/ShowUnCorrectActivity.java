/*
 * Lists an exam's students in a grid and opens the correction screen for the one tapped. The
 * intent carries a StudentBean plus titles, examinationId and type. The grid shows the bean's
 * inner list. A tap forwards all of these, with the tapped position, to CorrectResultActivity.
 * When that screen returns, this one finishes too.
 */
package com.jalnorio.fzkc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.StudentBean;

import java.util.ArrayList;
import java.util.List;

public class ShowUnCorrectActivity extends BaseActivity {

    private TextView statistics_detail;
    private LinearLayout back_iv;
    private GridView gridview;
    private MyAdapter adapter;

    private StudentBean bean;
    private ArrayList<String> titles;
    private String examinationId;
    private String type;
    private TextView complete;
    private ImageView empty_view;
    private LinearLayout fl_empty_view;

    /**
     * Student entries taken from bean; the adapter reads count, items and names from it.
     */
    private List<StudentBean.ObjectBeanX.ObjectBean> list;

    /**
     * Request code that onActivityResult checks.
     */
    private int SEND_CODE=123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correct_subject);
        // Set before the adapter exists, because getView inflates rows with mContext.
        mContext = this;
        initView();
        // initView must run first, since initData uses gridview.
        initData();
    }

    private void initData() {
        // The lines below throw if the "bean" extra or the extras bundle is missing.
        bean = (StudentBean) getIntent().getSerializableExtra("bean");
        Bundle extras = getIntent().getExtras();
        titles = extras.getStringArrayList("titles");
        examinationId = extras.getString("examinationId");
        type = extras.getString("type");
        list = bean.getObject().getObject();
        adapter = new MyAdapter();
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	//学生批改界面
                Intent intent = new Intent(ShowUnCorrectActivity.this, CorrectResultActivity.class);
                Bundle extras = new Bundle();
                extras.putStringArrayList("titles",titles);
                extras.putString("examinationId",examinationId);
                extras.putSerializable("bean",bean);
                // The position indexes the same list inside bean, so the next screen gets the
                // whole bean, not a single student.
                extras.putInt("position",position);
                extras.putString("type",type);
                intent.putExtras(extras);
                startActivityForResult(intent,SEND_CODE);
            }
        });
    }

    private void initView() {
        back_iv = (LinearLayout) findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
        gridview = (GridView) findViewById(R.id.gridview);
        empty_view = (ImageView) findViewById(R.id.empty_view);
        complete = (TextView) findViewById(R.id.complete);
        statistics_detail = (TextView) findViewById(R.id.statistics_detail);
        fl_empty_view = (LinearLayout) findViewById(R.id.fl_empty_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes on any result code, including a cancel, as long as the request code matches.
        if (requestCode == SEND_CODE) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            // Rows are recycled. A new row is inflated and its views cached in a ViewHolder tag
            // only when convertView is null; reused rows get their holder back from the tag.
            if (convertView==null){
                convertView= View.inflate(mContext,R.layout.uncorrect_student_item,null);
                holder=new ViewHolder();
                holder.head = (ImageView) convertView.findViewById(R.id.user_head);
                holder.username = (TextView) convertView.findViewById(R.id.userName);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            // Set on every bind, because a recycled row keeps whatever visibility it had.
            holder.head.setVisibility(View.VISIBLE);
            StudentBean.ObjectBeanX.ObjectBean bean = list.get(position);
            holder.username.setText(bean.getUserName());
            return convertView;
        }

        class ViewHolder{
            ImageView head;
            TextView username;
        }
    }
}
