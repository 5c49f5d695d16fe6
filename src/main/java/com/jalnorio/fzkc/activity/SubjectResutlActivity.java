/*
 * Lists the courses for one subject in a grid, loaded once from the course-query endpoint when the
 * screen opens. onCreate shows a progress dialog and sends the request either by the "courseName"
 * extra or, when that is absent, by the "subjectId" extra with "subjectName" as the title. The
 * response callback fills the shared course list, swaps it for locally stored courses when the
 * "downloaded" extra is true, and attaches the grid adapter, which reads the same list. Tapping a
 * cell opens ClassContextActivity for that course.
 */
package com.jalnorio.fzkc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.dao.CourseDao;
import com.jalnorio.fzkc.newIncreased.model.classContext.ClassContextActivity;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 科目对应的课程列表
 */
public class SubjectResutlActivity extends BaseActivity {

    private PullToRefreshGridView gridView;
    /**
     * Shared by the response callback, the adapter and the click listener; grid positions are
     * indexes into this list.
     */
    private ArrayList<MyCourseVO> courseVOlist = new ArrayList<MyCourseVO>();
    private MyGridViewAdapter adpter;
    private TextView title;
    private String subjectId;
    /**
     * When true, server results are discarded and replaced by courses from the local store.
     */
    private boolean downloaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_subject_result);
        gridView = (PullToRefreshGridView) findView(R.id.result_gv);
        // Pull-to-refresh is off, so the request made below is the only load.
        gridView.setMode(PullToRefreshBase.Mode.DISABLED);
        setOnClickListener(R.id.titleLeftTv);
        title = (TextView) findView(R.id.title);

        Intent intent = getIntent();
        // A course name selects the name-filter request and leaves the title unset; without it,
        // the subject id is stored in the field before the request so requestActivityList adds it
        // as a filter.
        String subject_name = intent.getStringExtra("courseName");
        downloaded = intent.getBooleanExtra("downloaded",false);

        // The dialog is closed in every callback path, including when parsing throws.
        DialogUtil.showProgressDialog(this,"数据加载中...");
        if(subject_name != null){
            requestActivityList(subject_name);
        }else{
            String subjectName = intent.getStringExtra("subjectName");
            subjectId = intent.getStringExtra("subjectId");
            title.setText(subjectName);
            requestActivityList(null);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped course, the caller's "classInfo" extra unchanged and a
                // userType of 1.
                Intent intent = new Intent(getBaseContext(), ClassContextActivity.class);
                intent.putExtra("courseVO", (Serializable) courseVOlist.get(position));
                intent.putExtra("classInfo",getIntent().getSerializableExtra("classInfo"));
                intent.putExtra("courseVO", (Serializable) courseVOlist.get(position));
                intent.putExtra("userType",1);
                startActivity(intent);
            }
        });
    }




    /**
     * Requests the first page of at most 100 courses, adding courseName only when subjectName is
     * non-null and subjectId only when that field is set; in the course-name path subjectId is
     * still null, so only one filter is sent.
     */
    private void requestActivityList(String subjectName) {
        RequestParams requestParams = new RequestParams(SubjectResutlActivity.this);
        requestParams.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        requestParams.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        requestParams.addFormDataPart("pagesize", 100);
        requestParams.addFormDataPart("currentPage", 1);
        if(subjectName != null){
            requestParams.addFormDataPart("courseName", subjectName);
        }
        if(subjectId != null){
            requestParams.addFormDataPart("subjectId", subjectId);
        }
        HttpRequest.post(BaseConfig.BASE_URL+"/learn/course/query-mycourse", requestParams, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    jsonObject.getJSONObject("object");
                    // The course array sits two levels down, under object.object.list; a missing
                    // level throws into the catch below, which leaves the grid without an adapter.
                    JSONObject responeObj = jsonObject.getJSONObject("object").getJSONObject("object");
                    JSONArray jsonArray = responeObj.getJSONArray("list");

                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject courseObject = jsonArray.getJSONObject(i);
                            // Each item is converted through Gson, and its classId comes from the
                            // enclosing object rather than the item, so all courses in one
                            // response share it.
                            MyCourseVO myCourseVO = HttpAgent.getGson().fromJson(courseObject.toString(), MyCourseVO.class);
                            myCourseVO.setClassId(responeObj.getString("classId"));
                            courseVOlist.add(myCourseVO);
                        }
                    }
                    // The local copy is filtered to rows whose user id matches the logged-in user
                    // and whose course name contains the name this request was made with, e.g. a
                    // stored course named "Grade 7 Chinese" matches "Chinese".
                    if(downloaded) {
                        CourseDao courseDao = new CourseDao(SubjectResutlActivity.this);
                        List<MyCourseVO> list = courseDao.find();
                        String userId = MyApplication.getUser_2().getUniqueId();
                        courseVOlist.clear();
                        if(list != null){
                            for(int i=0;i< list.size();i++) {
                                if(userId.equals(list.get(i).getUserId())){
                                    if(list.get(i).getCourse_name().contains(subjectName)){
                                        courseVOlist.add(list.get(i));
                                    }
                                }
                            }
                        }
                    }

                    // The no-data view is attached only when the final list is empty.
                    if (courseVOlist.size() == 0) {
                        View emptyView = View.inflate(getBaseContext(), R.layout.no_data_view, null);
                        gridView.setEmptyView(emptyView);
                    }

                    // The adapter is created on the first successful load; later calls would only
                    // refresh it.
                    if(adpter == null){
                        adpter = new MyGridViewAdapter();
                        gridView.setAdapter(adpter);
                    }else{
                        adpter.notifyDataSetChanged();
                    }
                    DialogUtil.closeProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // On network failure the list stays empty and no empty view is set.
                Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * Adapter over courseVOlist; each item's id is just its position.
     */
    class MyGridViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return courseVOlist.size();
        }

        @Override
        public Object getItem(int position) {
            return courseVOlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a new cell on every call rather than reusing the view passed in.
            view = View.inflate(getBaseContext(),R.layout.course_item,null);
            TextView teacherName = (TextView) view.findViewById(R.id.teacher_name);
            ImageView courseIcon = (ImageView) view.findViewById(R.id.course_img);
            TextView courseName = (TextView) view.findViewById(R.id.course_name);
            MyCourseVO course = courseVOlist.get(position);
            String subjectName = course.getSubject_name();
            // Subject names are tested against the keywords in this order and the first contained
            // keyword picks the icon and label prefix, e.g. a subject "高中数学" gets the maths icon
            // and "(数学)"; a null or unmatched name falls to the default icon and prefix.
            if (subjectName !=null && subjectName.contains("语文")) {
                courseIcon.setBackgroundResource(R.drawable.chinese);
                courseName.setText("(语文)" + course.getCourse_name());
            } else if (subjectName !=null && subjectName.contains("数学")) {
                courseIcon.setBackgroundResource(R.drawable.maths);
                courseName.setText("(数学)" + course.getCourse_name());
            } else if (subjectName !=null && subjectName.contains("英语")) {
                courseIcon.setBackgroundResource(R.drawable.english);
                courseName.setText("(英语)" + course.getCourse_name());
            } else if (subjectName !=null && subjectName.contains("物理")) {
                courseIcon.setBackgroundResource(R.drawable.physics);
                courseName.setText("(物理)" + course.getCourse_name());
            } else if (subjectName !=null && subjectName.contains("化学")) {
                courseIcon.setBackgroundResource(R.drawable.chemistry);
                courseName.setText("(化学)" + course.getCourse_name());
            } else if (subjectName !=null && subjectName.contains("生物")) {
                courseIcon.setBackgroundResource(R.drawable.biology);
                courseName.setText("(生物)" + course.getCourse_name());
            } else if (subjectName !=null && subjectName.contains("政治")) {
                courseIcon.setBackgroundResource(R.drawable.political);
                courseName.setText("(政治)" + course.getCourse_name());
            } else if (subjectName !=null && subjectName.contains("历史")) {
                courseIcon.setBackgroundResource(R.drawable.history);
                courseName.setText("(历史)" + course.getCourse_name());
            } else if (subjectName !=null && subjectName.contains("地理")) {
                courseIcon.setBackgroundResource(R.drawable.geography);
                courseName.setText("(地理)" + course.getCourse_name());
            } else {
                courseIcon.setBackgroundResource(R.drawable.others);
                courseName.setText("(默认课程)" + course.getCourse_name());
            }
            teacherName.setText("授课老师:" + course.getTeacher_name());
            return view;
        }


    }

}
