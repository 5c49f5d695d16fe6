/*
 * Loads one note from the /note/detail endpoint and shows its title, content, author, creation
 * time, visibility icon and image thumbnails, then offers cancel, delete and edit actions.
 * initView runs from onActivityCreated. It binds the views, reads the launch arguments, registers
 * a broadcast receiver and sends the first request, and each later broadcast sends that request
 * again. The parsed NoteInfo is kept in info and shared by the edit and delete paths, which both
 * refuse to act until a detail request has succeeded. Cancel and a successful delete both swap
 * this fragment for a StudentNoteFragment carrying the same note type, and onDestroy unregisters
 * the receiver.
 */
package com.jalnorio.fzkc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.activity.EditNoteActivity;
import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.beans.CourseVONum;
import com.jalnorio.fzkc.beans.NoteInfo;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.view.CustomDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows one note's detail and lets the user delete it or open it for editing. It is hosted by a
 * TransitActivity or a CourseActivity, and reloads whenever a broadcast with ACTION arrives.
 */
public class EditNoteFragment extends BaseFragment {
    private View rootView;

    private LinearLayout editNoteContent;
    private ScrollView editNoteContentSV;

    /**
     * Reassigned on each swap to a StudentNoteFragment, both on cancel and after a successful
     * delete.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Created on the first cancel and reused on later cancels; the delete path always builds a new
     * one.
     */
    private StudentNoteFragment noteFragment;

    /**
     * Read from the "type" argument, defaulting to 2, and passed on to the StudentNoteFragment
     * that replaces this one.
     */
    private int noteType;

    private TextView noteTag;
    private TextView noteTitle;
    private EditText noteContent;
    private TextView checkBox;
    private TextView userName;
    private TextView time;

    private TextView delete;
    private TextView edit;

    private LinearLayout pics;

    /**
     * Attachment paths, with their meta ids at matching indexes in imgMetaIdList; each successful
     * load replaces both with the lists from the new NoteInfo.
     */
    private List<String> imgList = new ArrayList<>();
    private List<String> imgMetaIdList = new ArrayList<>();

    /**
     * Set by the two-argument constructor, or from the host activity in initView when the fragment
     * was created without it.
     */
    private Context context;
    private String mNoteId;

    private BaseActivity activity;

    /**
     * Last successfully parsed note; null until a /note/detail response has been parsed.
     */
    private NoteInfo info;


    /**
     * Registered on the host activity in initView and unregistered in onDestroy through the same
     * activity reference.
     */
    private BroadcastReceiver receiver;
    public EditNoteFragment() {
    }

    /**
     * Context and note id are held only in fields. They are lost when the system recreates the
     * fragment through the no-argument constructor, so onActivityCreated and initView recover them
     * from the saved state and the host.
     */
    public EditNoteFragment(Context context, String noteId) {
        this.context = context;
        this.mNoteId = noteId;
    }

    private void registerBroadcastListener() {
        // Each broadcast shows the progress dialog and requests the detail again; every callback
        // path of requestData closes that dialog.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DialogUtil.showProgressDialog(context, "正在努力加载中...");
                requestData();
            }
        };
        IntentFilter filter = new IntentFilter();
        // Same value as ACTION, so senders can broadcast with that constant.
        filter.addAction("editnote.receiver.action");
        activity.registerReceiver(receiver, filter);
    }

    public static final String ACTION = "editnote.receiver.action";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_edit_note, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills mNoteId only when no constructor value exists, as after recreation, using the
        // value written in onSaveInstanceState.
        if (mNoteId == null && savedInstanceState != null) {
            mNoteId = savedInstanceState.getString("noteId");
        }
        initView();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("noteId", mNoteId);
    }

    private void initView() {
        // The host is a TransitActivity or a CourseActivity.
        activity = (BaseActivity) getActivity();
        // Falls back to the host when the fragment was built with the no-argument constructor.
        if (context == null) {
            context = activity;
        }

        // Registration happens here, so it runs once for each onActivityCreated call.
        registerBroadcastListener();
        pics = findView(R.id.pics);

        noteTag = findView(R.id.note_tag);

        time = findView(R.id.time);

        editNoteContentSV = findView(R.id.edit_note_content_sv);
        editNoteContent = findView(R.id.edit_note_content);

        checkBox = findView(R.id.cbx);
        Bundle data = getArguments();
        if (data != null) {
            // A missing "type" becomes 2, and "new" only changes the tag text.
            noteType = data.getInt("type", 2);
            if (data.getBoolean("new")) {
                noteTag.setText("新建笔记");
            }
            checkBox.setEnabled(true);
        }

        // This runs after the block above, so isEdit true overrides the enable and leaves the
        // visibility toggle disabled.
        if (data != null) {
            boolean isEdit = data.getBoolean("isEdit");
            if (isEdit) {
                checkBox.setEnabled(false);
            }
        }
        delete = findView(R.id.delete);
        edit = findView(R.id.edit);

        delete.setVisibility(View.VISIBLE);

        edit.setVisibility(View.VISIBLE);

        noteContent = findView(R.id.note_content);

        noteTitle = findView(R.id.note_title);

        userName = findView(R.id.user_name);

        editNoteContent.setVisibility(View.VISIBLE);
        editNoteContentSV.setVisibility(View.VISIBLE);

        // Cancel, delete and edit all route to onClick below.
        setOnClickListener(R.id.cancel, R.id.delete, R.id.edit);

        // First load; requestData closes this dialog on success, on parse failure and on network
        // failure.
        DialogUtil.showProgressDialog(context, "正在努力加载中...");
        requestData();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                fragmentManager = activity
                        .getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                if (noteFragment == null) {
                    noteFragment = new StudentNoteFragment();
                }
                // Arguments are rebuilt on each cancel so the list opens with the current noteType
                // even when noteFragment is reused.
                Bundle data = new Bundle();
                data.putInt("type", noteType);
                noteFragment.setArguments(data);
                // Replaces whatever occupies its own container under the tag "four". The delete path uses
                // the same container and tag.
                fragmentTransaction.replace(getId(), noteFragment, "four");
                fragmentTransaction.commit();
                break;
            case R.id.delete:
                showAlertDialog();
                break;
            case R.id.edit:
                // info is set only after /note/detail succeeds, as the delete checks too.
                if (info == null) {
                    Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(activity, EditNoteActivity.class);
                intent.putExtra("noteInfo", info);
                // Hands the whole parsed NoteInfo to the editor under request code 119.
                startActivityForResult(intent, 119);
                break;

            default:
                break;
        }
    }

    /**
     * Asks for confirmation; only the positive button goes on to editNote, which sends the
     * deletion.
     */
    public void showAlertDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("确定删除笔记?");
        builder.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        editNote();
                    }
                });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void requestData() {
        // The login token goes both in a header and as a form field, next to the note id.
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2()
                .getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2()
                .getLoginToken());
        params.addFormDataPart("noteId", mNoteId);
        HttpRequest.post(BaseConfig.BASE_URL + "/note/detail", params,
                new JsonHttpRequestCallback() {

                    @Override
                    protected void onSuccess(JSONObject json) {
                        super.onSuccess(json);
                        try {
                            // The note sits two levels deep, under object.object; if either level
                            // is missing, the chain ends in an exception and the catch shows the
                            // failure toast.
                            JSONObject object = json.getJSONObject("object")
                                    .getJSONObject("object");
                            // The fastjson object is turned back into JSON text so Gson can map it
                            // onto NoteInfo.
                            info = HttpAgent.getGson().fromJson(object.toString(), NoteInfo.class);
                            noteContent.setText(StringUtil
                                    .fomatHTML(info.getContent()));
                            noteTitle.setText(info.getTitle());
                            // Shows the first-person label when the author's real name equals the
                            // logged-in user's name, and the real name otherwise.
                            if (info.getRealName().equals(
                                    MyApplication.getUser_2().getUserName())) {
                                userName.setText("我");
                            } else {
                                userName.setText(info.getRealName());
                            }

                            // createTime must be a numeric string of epoch milliseconds; anything
                            // else throws NumberFormatException and lands in the catch.
                            Date date = new Date(Long.valueOf(info.getCreateTime()));
                            time.setText(formatter.format(date));

                            imgList = info.getAttachPaths();
                            imgMetaIdList = info.getMetaIds();

                            // Clears thumbnails from an earlier load so that a broadcast reload
                            // does not add duplicates.
                            pics.removeAllViews();
                            if (imgList != null && imgList.size() > 0) {
                                for (int i = 0; i < imgList.size(); i++) {
                                    String imgPath = imgList.get(i);
                                    String itemImgMetaId = "";
                                    // Meta ids are used only when both lists have the same length.
                                    // With 3 paths and 2 ids, every image falls back to its path.
                                    if (imgMetaIdList.size() == imgList.size()) {
                                        itemImgMetaId = imgMetaIdList.get(i);
                                    }
                                    // The encoded path feeds the thumbnail URL; URLEncoder.encode
                                    // with "utf-8" declares UnsupportedEncodingException, which
                                    // the catch below also handles.
                                    String iPath = URLEncoder.encode(imgPath, "utf-8");

                                    View v = View.inflate(context, R.layout.note_img_item, null);
                                    ImageView imageView = v.findViewById(R.id.hw_img);

                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                    // A non-empty meta id gives the meta-id URL, otherwise the
                                    // path URL is used; Glide shows base_map while loading and on
                                    // error.
                                    String loadUrl = !TextUtils.isEmpty(itemImgMetaId) ? BaseUtil.getCloudTokenYunPanUrlByMetaId(itemImgMetaId) : BaseUtil.getCloudTokenYunPanUrlByPath(iPath);
                                    Glide.with(context).load(loadUrl).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(imageView);
                                    // Copied into a variable that is assigned once so the click
                                    // listener can capture it, because itemImgMetaId is reassigned
                                    // above.
                                    String finalItemImgMetaId = itemImgMetaId;
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context, ImageShower.class);
                                            // The viewer gets type "2" with a URL built from the
                                            // raw path, or type "1" with a meta-id URL.
                                            if (TextUtils.isEmpty(finalItemImgMetaId)) {
                                                intent.putExtra("url", BaseUtil.getCloudTokenYunPanUrlByPath(imgPath));
                                                intent.putExtra("type", "2");
                                            } else {
                                                intent.putExtra("url", BaseUtil.getCloudTokenYunPanUrlByMetaId(finalItemImgMetaId));
                                                intent.putExtra("type", "1");
                                            }
                                            startActivity(intent);

                                        }
                                    });
                                    pics.addView(v);

                                }
                            }

                            // An ifOpen of 1 picks the public icon; any other value picks the
                            // private one.
                            if (info.getIfOpen() == 1) {
                                checkBox.setBackgroundResource(R.drawable.public_disable);
                            } else {
                                checkBox.setBackgroundResource(R.drawable.privacy_disable);
                            }

                            DialogUtil.closeProgressDialog();

                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogUtil.closeProgressDialog();
                            Toast.makeText(context, "请求数据失败",
                                    Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // Network or HTTP failure: closes the dialog and asks the user to check
                        // the connection.
                        super.onFailure(errorCode, msg);
                        DialogUtil.closeProgressDialog();
                        Toast.makeText(context, "请检查网络是否连接",
                                Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Sends the /note/deleteNote request for the loaded note, identified by info's note id rather
     * than by mNoteId.
     */
    private void editNote() {
        // Stops a deletion attempted before any detail has loaded.
        if (info == null) {
            Toast.makeText(context, "请求数据失败",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2()
                .getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2()
                .getLoginToken());
        params.addFormDataPart("noteId", info.getNoteId());
        HttpRequest.post(BaseConfig.BASE_URL + "/note/deleteNote", params,
                new JsonHttpRequestCallback() {

                    @Override
                    protected void onSuccess(JSONObject json) {
                        super.onSuccess(json);

                        try {
                            // Deletion bookkeeping runs when the host is a CourseActivity. noteNum
                            // always drops by one, while totalNoteNum drops only for public notes.
                            // For example, 5/3 becomes 4/2 for a public note and 4/3 for a private
                            // one.
                            if (getActivity() instanceof CourseActivity) {
                            CourseActivity activity = (CourseActivity) getActivity();
                            CourseVONum num = activity.getmInfo();
                            num.setNoteNum(num.getNoteNum() - 1);
                            if (info.getIfOpen() == 1) {
                                num.setTotalNoteNum(num.getTotalNoteNum() - 1);
                            }

                            activity.setmInfo(num);
                            activity.getAdapter().notifyDataSetChanged();
                            }

                            // Outside the CourseActivity block, activity means the field, which
                            // holds the host cast to BaseActivity.
                            Toast.makeText(activity, "删除笔记成功", Toast.LENGTH_SHORT)
                                    .show();

                            fragmentManager = activity
                                    .getSupportFragmentManager();
                            fragmentTransaction = fragmentManager
                                    .beginTransaction();

                            // Unlike cancel, this path always builds a new StudentNoteFragment.
                            noteFragment = new StudentNoteFragment();
                            Bundle data = new Bundle();
                            data.putInt("type", noteType);
                            noteFragment.setArguments(data);
                            // The qualified this names the fragment, so its own container is
                            // replaced under tag "four", just as cancel does.
                            fragmentTransaction.replace(EditNoteFragment.this.getId(), noteFragment,
                                    "four");
                            fragmentTransaction.commit();
                            DialogUtil.closeProgressDialog();

                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogUtil.closeProgressDialog();
                            Toast.makeText(context, "请求数据失败",
                                    Toast.LENGTH_SHORT).show();

                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        DialogUtil.closeProgressDialog();
                        Toast.makeText(context, "请检查网络是否连接",
                                Toast.LENGTH_SHORT).show();
                    }

                });

    }

    @Override
    public void onDestroy() {
        // Null only when initView never ran, in which case nothing was registered.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
