/*
 * Runs work-or-test, finish and participant queries through ApiFactory and forwards the JSON
 * results to the view. Work-or-test and finish results can also be cached: an IO-thread step
 * re-serializes each JSON object through HomeWorkDetailBean and saves or updates a row for the
 * homework id and current user id before delivery on the Android main thread. setUniqueId must be
 * called before such a query, since the homework id is read from mUniqueId when the database step
 * runs.
 */
package com.jalnorio.fzkc.newIncreased.model.homeworkDetail;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.beans.HomeWorkDetailBean;
import com.jalnorio.fzkc.dao.HomeworShowDao;
import com.jalnorio.fzkc.newIncreased.base.RBasePresenter;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class StudentDetailPresenter extends RBasePresenter<StudentDetailContract.IStudentDetailView> implements StudentDetailContract.IStudentDetailPresenter {

    ApiFactory manage = new ApiFactory();
    private Context mContext;
    /**
     * Homework id used as the database key; stays empty unless setUniqueId is called.
     */
    private String mUniqueId = "";

    public StudentDetailPresenter(StudentDetailContract.IStudentDetailView view, Context context) {
        super(view);
        mContext = context;
    }

    @Override
    public void queryWorkOrTest(HashMap<String, String> map, final boolean outOfTime) {
        // The first observeOn moves the doOnNext database write off the main thread; the second
        // brings delivery back to the main thread so the view callbacks run there.
        addSubscription(manage.queryWorkOrTest(map)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jobj) throws Exception {
                        // Out-of-time results are not written to the database, and the view then
                        // gets only pastTestQuerySuccess without the data.
                        if (!outOfTime) {
                            updateDatabase(jobj);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        if (outOfTime) {
                            mView.pastTestQuerySuccess();
                        } else {
                            mView.querySuccess(jsonObject);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An exception thrown by updateDatabase inside doOnNext also ends up here,
                        // so a database failure is reported as a failed request.
                        mView.queryFailed("请求失败");
                    }
                }));
    }

    @Override
    public void queryFinish(HashMap<String, String> map, final boolean saveDatabase) {
        // Stores the result when saveDatabase is set, before notifying the view, in the same order as queryWorkOrTest.
        addSubscription(manage.queryFinish(map)
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jobj) throws Exception {
                        if (saveDatabase) {
                            updateDatabase(jobj);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        mView.querySuccess(jsonObject);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.queryFailed("请求失败");
                    }
                }));
    }

    @Override
    public void queryFinishPeople(HashMap<String, String> map) {
        // No scheduler switch here, so the callback runs on whatever thread the ApiFactory
        // observable emits on, and nothing is stored.
        addSubscription(manage.queryFinishPeople(map).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                mView.queryFinishPeopleSuccess(jsonObject);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    public void setUniqueId(String uniqueId) {
        mUniqueId = uniqueId;
    }

    /**
     * Example: if findContent returns null or an empty string for this homework id and user id, a
     * new row is saved; any other result updates that row with the same three values.
     */
    private void updateDatabase(JSONObject jsonObject) {
        HomeworShowDao dao = new HomeworShowDao(mContext);
        // Round-tripping through Gson keeps only the fields HomeWorkDetailBean maps, so
        // content_json holds the bean's form rather than the raw response.
        HomeWorkDetailBean detailBean = new Gson().fromJson(jsonObject.toString(), HomeWorkDetailBean.class);
        String result = dao.findContent(mUniqueId, MyApplication.getUser_2().getUniqueId());
        ContentValues values = new ContentValues();
        values.put("homework_id", mUniqueId);
        values.put("user_id", MyApplication.getUser_2().getUniqueId());
        values.put("content_json", new Gson().toJson(detailBean));
        if (result == null || TextUtils.isEmpty(result)) {
            dao.save(values);
        } else {
            dao.updateData(values, mUniqueId, MyApplication.getUser_2().getUniqueId());
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Clearing mContext after the base teardown stops the presenter referencing the Context
        // passed to the constructor.
        mContext = null;
    }
}
