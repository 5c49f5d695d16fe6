/*
 * Lets the user pick one school from a three-column grid loaded from the server, narrowed by typed
 * text, and returns the pick to the caller. onCreate reads a preselected name and id from the
 * intent, builds the views, wires the listeners, then starts the load, which marks entries whose
 * name matches the preselection as active. mWholeModels holds every loaded entry and mFilterModels
 * the visible subset; both share the same Model objects, so an active flag set through one list
 * shows in the other. Confirm returns name and id with result code 153, and toolbar navigation
 * returns -99 with no data.
 */
package com.jalnorio.fzkc.newIncreased.model.schoolSelector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.School;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;
import com.jalnorio.fzkc.utils.DialogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SchoolSelectorActivity extends BaseActivity implements View.OnClickListener {

    private Adapter mAdapter;

    private EditText mEditInput;

    /**
     * mWholeModels stays null until the first successful load; mFilterModels is always the list
     * last handed to the adapter, so adapter positions index into it.
     */
    private List<Model> mWholeModels;
    private List<Model> mFilterModels;

    /**
     * Last text passed to the filter, compared with the next text to decide whether the search can
     * start from the previous result.
     */
    private String mLastFilterName = "";

    /**
     * Current choice, set from the intent extras or an item click; null until one of them sets it.
     */
    private Model mSelectedSchool;

    /**
     * Holds the load subscription so onDestroy can cancel it.
     */
    private CompositeDisposable mCompositeDisposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_selector);


        // Must exist before bindUIModel adds the load subscription to it.
        mCompositeDisposable = new CompositeDisposable();

        Intent intent = getIntent();
        if (intent != null) {
            String schoolName = intent.getStringExtra("school_name");
            String schoolId = intent.getStringExtra("school_id");
            // Both extras must be non-empty to preselect; otherwise confirm shows a warning until
            // the user taps an item.
            if (!TextUtils.isEmpty(schoolName) && !TextUtils.isEmpty(schoolId)) {
                mSelectedSchool = new Model(schoolName, schoolId);
            }
        }

        // Order matters: initEvent uses the adapter and input view created in initView, and the
        // load reads mSelectedSchool when it marks the active entry.
        initView();

        initEvent();

        bindUIModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposes the pending load so its callbacks no longer run once the screen is destroyed.
        unbindUIModel();
    }

    private void onSearchFilterChange(String filterName) {
        // Text typed before the first load finishes is ignored.
        if (mWholeModels == null) {
            return;
        }
        List<Model> filterModels = new ArrayList<>();

        // Narrowing the previous filter only needs to search the previous result
        List<Model> targetOldModels = (TextUtils.isEmpty(mLastFilterName) || !filterName.contains(mLastFilterName))
                ? mWholeModels : mFilterModels;

        // Example of the source choice above: after "Ha", typing "Han" contains "Ha", so only the
        // previous matches are scanned; deleting back to "H" does not contain "Ha", so the whole
        // list is scanned again. An empty filter skips matching and shows the whole list.
        if (TextUtils.isEmpty(filterName)) {
            filterModels = mWholeModels;
        } else {
            for (Model model : targetOldModels) {
                // Case-sensitive substring test on the school name.
                if (model.getName().contains(filterName)) {
                    filterModels.add(model);
                }
            }
        }

        mFilterModels = filterModels;

        mAdapter.setNewData(mFilterModels);

        // Recorded after the adapter update so the next change is compared with this text.
        mLastFilterName = filterName;
    }

    /**
     * Requests page 1 with a page size of 100; no further pages are requested, and each School
     * becomes a Model built from its name and unique id.
     */
    private Observable<List<Model>> getUIModel() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pagesize", "100");
        params.put("currentPage", "1");
        return new ApiFactory()
                .queryAllSchool(params)
                .map(allSchoolBeanHttpResult -> {
                    List<School> schools = allSchoolBeanHttpResult.getObject().getObject();

                    List<Model> models = new ArrayList<>();

                    for (School school : schools
                            ) {
                        Model model = new Model(school.getSchoolName(), school.getUniqueId());
                        // The preselection is matched by name, not id, so every entry with that
                        // name is marked active.
                        if (mSelectedSchool != null && mSelectedSchool.getName().equals(school.getSchoolName())) {
                            model.setActive(true);
                        }
                        models.add(model);
                    }
                    return models;
                });
    }

    private void bindUIModel() {
        // The dialog is closed in both the success and the error callback.
        DialogUtil.showProgressDialog(this, "数据加载中..");

        // The request runs on the IO scheduler and results arrive on the main thread; retry(2)
        // resubscribes up to two more times after an error before the error callback runs, so one
        // load can mean up to three requests.
        mCompositeDisposable.add(getUIModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(2)
                .subscribe(
                        models -> {
                            DialogUtil.closeProgressDialog();

                            mWholeModels = models;
                            // Both fields start as the same list, so item positions match the
                            // adapter before any filtering.
                            mFilterModels = mWholeModels;

                            mAdapter.setNewData(mWholeModels);
                        },
                        throwable -> {
                            DialogUtil.closeProgressDialog();
                            throwable.printStackTrace();

                            Toast.makeText(this, "网络繁忙，请稍候再试", Toast.LENGTH_SHORT).show();
                        }
                )
        );
    }

    private void unbindUIModel() {
        mCompositeDisposable.clear();
    }

    private void initEvent() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            // Leaves with result code -99 and no data intent, unlike the confirm path.
            setResult(-99);
            finish();
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Clears every loaded entry, including ones hidden by the current filter, so only the
            // tapped entry stays active; the tapped entry is read from mFilterModels because
            // adapter positions index into it.
            for (Model model : mWholeModels
                    ) {
                model.setActive(false);
            }
            mSelectedSchool = mFilterModels.get(position);
            mSelectedSchool.setActive(true);
            mAdapter.notifyDataSetChanged();
        });

        mEditInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchFilterChange(s.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button id is handled here.
        if (v.getId() == R.id.action_confirm) {
            if (mSelectedSchool == null) {
                Toast.makeText(this, R.string.school_selector_action_confirm_warning, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("school_name", mSelectedSchool.getName());
                intent.putExtra("school_id", mSelectedSchool.getId());
                // Result code 153 carries the chosen name and id under the same keys this screen
                // reads in onCreate.
                setResult(100 + 53, intent);
                finish();
            }
        }
    }

    private void initView() {
        findViewById(R.id.action_confirm).setOnClickListener(this);
        findViewById(R.id.action_search).setOnClickListener(this);

        mEditInput = (EditText) findViewById(R.id.edit_school_input);

        RecyclerView rvSchoolList = findView(R.id.rv_school_list);
        // Starts empty; bindUIModel supplies the data once the load succeeds.
        mAdapter = new Adapter(R.layout.item_school_selector, new ArrayList<>());

        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvSchoolList.setLayoutManager(layoutManager);
        rvSchoolList.setAdapter(mAdapter);
    }

}
