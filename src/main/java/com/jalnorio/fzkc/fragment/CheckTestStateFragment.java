/*
 * Shows the screen a student sees before starting a test or a spoken evaluation inside a
 * CourseActivity. It lists, in a grid of photos and names, the users who have already submitted.
 * The fragment arguments choose the mode. A workType of "spoke" takes the spoken path: it lists
 * users by the SpokeBean id and, on start, asks for permissions before opening
 * SpokenEvaluationActivity. Any other type takes the test path: it lists users by the arrangement
 * id and, on start, fetches the server time to decide whether StudentHomeworkDetailActivity opens
 * the work as overdue. Both the back button and a result delivered to this fragment replace it
 * with a HomeworkFragment in content_layout.
 */
package com.jalnorio.fzkc.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.forward.androids.base.BaseApplication;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.activity.SpokenEvaluationActivity;
import com.jalnorio.fzkc.beans.Homework;
import com.jalnorio.fzkc.beans.SpokeBean;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.HomeworkFragment;
import com.jalnorio.fzkc.newIncreased.model.homeworkDetail.StudentHomeworkDetailActivity;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.utils.XPermissionUtils;
import com.jalnorio.fzkc.view.CircularImage;
import com.jalnorio.fzkc.view.MyGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Headers;

/**
 * 测试界面
 *
 */

public class CheckTestStateFragment extends BaseFragment {
    private Date beginDate;
    /**
     * End of the work's time window, set only on the non-spoken path and compared with the server
     * time in getCurrentTime to flag a test as overdue.
     */
    private Date endDate;
    /**
     * Taken from the arrangementId argument and sent as the examinationId form field when listing
     * submitted users.
     */
    private String examinationId;
    /**
     * Set in both modes and handed back to HomeworkFragment; onActivityResult maps "spoke" to
     * "homework", while the back button passes it unchanged.
     */
    private String workType;
    private GridView gridView;
    private TextView reminder;
    private CourseActivity mActivity;
    /**
     * Photo paths of submitted users, kept in step with list1 (their real names) so that the same
     * index gives one user. Both lists are appended to on each successful response and are never
     * cleared.
     */
    private List<String> list = new ArrayList<>();
    private List<String> list1 = new ArrayList<>();
    private String courseId = "";
    // 口语考试实体类
    private SpokeBean speakBean;
    // 判断是否是口语考试
    private boolean isSpoke = false;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private FragmentTransaction mFragmentTransaction;
    private Homework homework;
    private String courseName;
    private View rootView;
    /**
     * Supplied by the second constructor, otherwise filled from the host activity in initView; it
     * is used for dialogs, toasts, inflation and Glide.
     */
    private Context context;

    public CheckTestStateFragment() {
    }

    public CheckTestStateFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        rootView = inflater.inflate(R.layout.layout_check_state, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it needs both the host activity and the
        // inflated rootView.
        initView();
    }

    private void initView() {
        // The host must be a CourseActivity; any other host throws ClassCastException, since its
        // fragment manager is used later for navigation.
        mActivity = (CourseActivity) getActivity();
        if (context == null){
            context = getActivity();
        }
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        reminder = (TextView) rootView.findViewById(R.id.reminder);
        TextView titleTv = (TextView) rootView.findViewById(R.id.titleTv);
        // 判断当前设备是否是平板
        if (!StringUtil.isTablet(mActivity)) {
            reminder.setTextSize(20);
            gridView.setNumColumns(6);
        }
        Bundle arguments = getArguments();
        // The arguments Bundle and its workType string must both be present, or this line throws
        // NullPointerException.
        if (arguments.getString("workType").equals("spoke")) {
            // 设置标题
            titleTv.setText(arguments.getString("title"));
            // 给课ID重新赋值
            courseId = arguments.getString("course");
            // 给workType重新复制，方便返回使用
            workType = arguments.getString("workType");
            // The same homeworkInfo key carries a SpokeBean in this mode and a Homework in the
            // other, so the caller must store the matching type.
            speakBean = (SpokeBean) arguments.getSerializable("homeworkInfo");
            // This flag picks both the start-button behaviour and which submitted-users request
            // runs at the end of initView.
            isSpoke = true;
        } else {
            beginDate = (Date) arguments.getSerializable("beginDate");
            endDate = (Date) arguments.getSerializable("endDate");
            // Read with the untyped get and cast, so a non-String value stored under arrangementId
            // throws ClassCastException.
            examinationId = (String) arguments.get("arrangementId");
            workType = arguments.getString("workType");
            courseName = arguments.getString("courseName");
            // 设置标题
            titleTv.setText(arguments.getString("title"));
            homework = (Homework) arguments.getSerializable("homeworkInfo");
        }
        // 选择答题方式
        rootView.findViewById(R.id.begin_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before either branch; each of the permission callbacks and the
                // time-request callbacks closes it.
                DialogUtil.showProgressDialog(context, "数据加载中...");
                // 判断是否是口语测试
                if (isSpoke) {
                    // 给的权限 这个方法和动态填写权限有关
                    XPermissionUtils.requestPermissions(getActivity(), 16,
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_PHONE_STATE},
                            new XPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    DialogUtil.closeProgressDialog();
                                    Intent intent1 = new Intent(context, SpokenEvaluationActivity.class);
                                    intent1.putExtra("bean", speakBean);
                                    // Started from the fragment, so the result comes back to this
                                    // fragment's onActivityResult, which returns to the homework
                                    // list.
                                    startActivityForResult(intent1, 101);
                                }

                                @Override
                                public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
                                    DialogUtil.closeProgressDialog();
                                    Toast.makeText(getActivity(), "未获取权限，请到设置打开权限", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    getCurrentTime();
                }
            }
        });
        // 返回按钮的监听
        rootView.findViewById(R.id.titleLeftTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment with a HomeworkFragment tagged "one", carrying the
                // current workType so the list reopens on the same kind of work.
                fragmentManager = mActivity.getSupportFragmentManager();
                // 开启一个fragment事务
                fragmentTransaction = fragmentManager.beginTransaction();
                // 实例化要跳转的Fragment
                HomeworkFragment fragment = new HomeworkFragment();
                Bundle bundle = new Bundle();
                bundle.putString("workType", workType);
                fragment.setArguments(bundle);
                // 安装一个fragment事务
                fragmentTransaction.replace(R.id.content_layout, fragment, "one");
                // 提交事务
                fragmentTransaction.commit();
            }
        });
        if (isSpoke) {
            // 请求数据
            requsetSpokeData();
        } else {
            // 请求数据
            requestData();
        }
    }

    // 请求口语测试的数据
    private void requsetSpokeData() {
        final RequestParams bean = new RequestParams();
        // The login token is sent both as a header and as a form field.
        bean.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        bean.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        bean.addFormDataPart("evaluationId", speakBean.getId());
        HttpRequest.post(BaseConfig.BASE_URL + "/evaluation/querySubmitedUsers", bean, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(Headers headers, JSONObject response) {
                super.onSuccess(headers, response);
                // The object array holds one entry per submitted user, and each entry supplies
                // photoUrl and realName.
                JSONArray object1 = response.getJSONArray("object");
                // With no submitted users, the reminder and the grid keep their layout defaults;
                // the dialog below is closed either way.
                if (object1.size() > 0) {
                    reminder.setText("已经有 " + object1.size() + " 位小伙伴完成了，还不赶紧开始！！！");
                    for (int i = 0; i < object1.size(); i++) {
                        list.add(object1.getJSONObject(i).getString("photoUrl"));
                        list1.add(object1.getJSONObject(i).getString("realName"));
                    }
                    gridView.setAdapter(new BaseAdapter() {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // A fresh item view is inflated on every call, and convertView is not
                            // reused.
                            View v = View.inflate(context, R.layout.head_item, null);
                            // While the static MyGridView.isOnMeasure flag is set, the bare item
                            // is returned without a name or image, which skips Glide loads during
                            // measuring.
                            if (MyGridView.isOnMeasure) {
                                return v;
                            }
                            CircularImage cImg = (CircularImage) v.findViewById(R.id.user_head);
                            TextView tvName = (TextView) v.findViewById(R.id.userName);
                            tvName.setText(list1.get(position));
                            // The photo path is URL-encoded only if it contains CJK ideographs,
                            // and BaseUtil then builds the final image URL from it.
                            String imageUrl = BaseUtil.getCloudTokenYunPanUrlByPath(encodeStr(list.get(position)));
                            // The same drawable serves as the placeholder while loading and as the
                            // fallback if the load fails.
                            Glide.with(context).load(imageUrl).placeholder(R.drawable.photo).error(R.drawable.photo)
                                    .into(cImg);
                            return v;
                        }

                        @Override
                        public Object getItem(int position) {
                            return list.get(position);
                        }

                        @Override
                        public int getCount() {
                            return list.size();
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }
                    });
                }
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                super.onFailure(statusCode, responseString);
            }
        });

    }

    // 请求获取当前的系统时间
    private void getCurrentTime() {
        RequestParams bean = new RequestParams(this);
        HttpRequest.post(BaseConfig.BASE_URL + "/sys/getCurrentTime", bean, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    DialogUtil.closeProgressDialog();
                    JSONObject object = response.getJSONObject("object");
                    // The response nests a second envelope: object.success gates the flow, and
                    // object.object holds the server time in milliseconds as a string.
                    boolean success = object.getBoolean("success");
                    if (success) {
                        String object1 = object.getString("object");
                        // A non-numeric time string throws NumberFormatException here; the catch
                        // below shows the server-busy toast instead of opening the work.
                        Date date = new Date(Long.valueOf(object1));

                        // 给对象设置当前时间
                        homework.setCurrentTime(object1);
                        Intent intent = new Intent(context, StudentHomeworkDetailActivity.class);
                        intent.putExtra("currentTime", object1);
                        intent.putExtra("homeworkInfo", homework);
                        intent.putExtra("courseName", courseName);
                        // 测试未做，且已过期或已批改时，设置为过期了,直接查看并且全部不可做
                        if ((endDate.getTime() - date.getTime() <= 0 || homework.getScore().getCorrectState() != 0
                                || homework.getScore().getWorkState() != 0)
                                && "test".equals(homework.getWorkType()) && homework.getScore().getWorkState() == 0) {
                            intent.putExtra("overdue", true);
                        }
                        // Started through the activity, not the fragment, so this result goes to
                        // CourseActivity's own onActivityResult.
                        mActivity.startActivityForResult(intent, 101);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing failure inside the try lands here, after the dialog has already
                    // been closed at the start of the try.
                    BaseApplication.showToast("服务器繁忙，请稍候再试");
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                super.onFailure(statusCode, responseString);
                BaseApplication.showToast("服务器繁忙，请稍候再试");
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * 复写返回值回调方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 保证课程类型的正确
        super.onActivityResult(requestCode, resultCode, data);
        // 实例化要跳转的Fragment
        HomeworkFragment fragment = new HomeworkFragment();
        Bundle bundle = new Bundle();
        // Spoken evaluations return to the homework list; other work types reopen the list for
        // their own type.
        if (this.workType.equals("spoke")) {
            bundle.putString("workType", "homework");
        } else {
            bundle.putString("workType", workType);
        }
        fragment.setArguments(bundle);
        // A new transaction is begun for each result, and commit schedules the replacement rather
        // than running it at once.
        mFragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.content_layout, fragment, "one");
        mFragmentTransaction.commit();
    }

    // 请求数据
    private void requestData() {
        final RequestParams bean = new RequestParams();
        bean.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        bean.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        bean.addFormDataPart("examinationId", examinationId);
        HttpRequest.post(BaseConfig.BASE_URL + "/homework/giveSubmitedUsers", bean, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Same envelope as the spoken-user request; here a missing array or bad
                    // element is caught below and reported with a request-failed toast.
                    JSONArray object1 = response.getJSONArray("object");
                    if (object1.size() > 0) {
                        reminder.setText("已经有 " + object1.size() + " 位小伙伴完成了，还不赶紧开始！！！");
                        for (int i = 0; i < object1.size(); i++) {
                            list.add(object1.getJSONObject(i).getString("photoUrl"));
                            list1.add(object1.getJSONObject(i).getString("realName"));
                        }
                        // The adapter reads list and list1 by the same position, exactly as the
                        // spoken-mode adapter does.
                        gridView.setAdapter(new BaseAdapter() {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View v = View.inflate(context, R.layout.head_item, null);
                                if (MyGridView.isOnMeasure) {
                                    return v;
                                }
                                CircularImage cImg = (CircularImage) v.findViewById(R.id.user_head);
                                TextView tvName = (TextView) v.findViewById(R.id.userName);
                                tvName.setText(list1.get(position));
                                String imageUrl = BaseUtil.getCloudTokenYunPanUrlByPath(encodeStr(list.get(position)));
                                Glide.with(context).load(imageUrl).placeholder(R.drawable.photo)
                                        .error(R.drawable.photo).into(cImg);
                                return v;
                            }

                            @Override
                            public Object getItem(int position) {
                                return list.get(position);
                            }

                            @Override
                            public int getCount() {
                                return list.size();
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }
                        });
                    }
                    DialogUtil.closeProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                super.onFailure(statusCode, responseString);
                // A transport or HTTP failure only shows a check-network toast; the grid and
                // reminder are left unchanged.
                Toast.makeText(context, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 对请求网络的地址中文字段编码 返回编码后的字段
     */
    private String encodeStr(String str) {
        try {
            boolean hasIllegalChar = false;
            char[] charArr = str.toCharArray();
            for (int i = 0; i < charArr.length; i++) {
                // One ideograph is enough, so the scan stops at the first match.
                if (charArr[i] >= 0x4e00 && charArr[i] <= 0x9fbb) {
                    hasIllegalChar = true;
                    break;
                } else {
                    continue;
                }
            }
            if (hasIllegalChar) {
                // URLEncoder encodes the whole string in form style, including separators such as
                // "/" and spaces (as "+"), not only the ideographs.
                str = URLEncoder.encode(str, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; if it did, the original string would be returned.
            e.printStackTrace();
        }
        return str;
    }
}
