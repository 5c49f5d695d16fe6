/*
 * Collects a note's title, body text, public or private choice and up to four pictures, then posts
 * them to the server's /note/addNote endpoint. Pictures come from the camera (request code 1) or
 * the gallery (request code 2) through onActivityResult. upLoad scales and uploads each one on a
 * worker thread and appends the returned path, rtPath and metaId to three parallel lists that
 * share one index per picture. The worker thread then signals the handler, which refreshes
 * ImageAdapter on the main thread, and deleting a picture removes that index from all three lists.
 * Saving checks the fields, and editNote joins the lists into delimited strings and sends the note
 * type and visibility back to the caller with result code 119.
 */
package com.jalnorio.fzkc.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.bumptech.glide.Glide;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.utils.AbstractHandler;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.ImageUtil;
import com.jalnorio.fzkc.utils.PhotoUtil;
import com.jalnorio.fzkc.utils.SketchLengthFilter;
import com.jalnorio.fzkc.utils.SketchTextWatcher;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.view.CustomDialog;
import com.jalnorio.fzkc.view.MyGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddNoteActivity extends BaseActivity implements View.OnClickListener {
    private EditText title, content;
    private ImageView addPic;
    private GridView picGridview;
    private TextView checkBox;
    /**
     * Read from the "type" extra, defaulting to 0, and only echoed back in the result intent after
     * a successful save.
     */
    private int noteType;
    /**
     * Visibility sent to the server and returned to the caller: 0 is private and 1 is public.
     */
    private int ifOpen = 0;
    /**
     * Mirrors ifOpen the other way round: true while the note is private, which makes a tap on
     * checkBox offer to publish rather than to unpublish.
     */
    private boolean flag = true;
    private String classId;
    private String courseId;
    private BaseAdapter adapter;
    private final int CODE_TAKE_PHOTO = 1;
    /**
     * One display path per uploaded picture, holding the "path" field of the upload response. Its
     * size is what the four-picture limit counts and what the grid shows.
     */
    private List<String> imgList = new ArrayList<String>();
    private List<String> picList = new ArrayList<String>();  //这里放的是网络图片路径
    /**
     * Filled with optString, so a response without metaId stores an empty string. The index
     * matches imgList and picList.
     */
    private List<String> picMetaIdList = new ArrayList<String>(); //图片的metaId
    /**
     * Captured trimmed when save is tapped and read later by editNote.
     */
    private String contentStr;
    private String titleStr;
    private String inputAfterText1;
    private String inputAfterText;
    private boolean resetText1;
    private boolean resetText;
    private int cursorPos1;
    private int cursorPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this screen is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_add_note);
        // A touch outside the window does not finish the activity when it is shown as a floating
        // window.
        setFinishOnTouchOutside(false);
        title = (EditText) findView(R.id.title);
        title.setTextColor(getResources().getColor(R.color.textcolor_big));
        addPic = (ImageView) findView(R.id.add_pic);
        content = (EditText) findView(R.id.content);
        checkBox = (TextView) findView(R.id.cbx);
        Intent intent = getIntent();
        noteType = intent.getIntExtra("type", 0);
        classId = intent.getStringExtra("classId");
        courseId = intent.getStringExtra("courseId");
        setOnClickListener(R.id.save, R.id.add_pic, R.id.cancel);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        picGridview = (GridView) findView(R.id.note_pic);
        adapter = new ImageAdapter();
        picGridview.setAdapter(adapter);
        // The hint is hidden while the field has focus and is restored on blur only if the text is
        // blank or only whitespace. The same rule is applied to content below.
        title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    title.setHint(null);
                } else if (title.getText().toString().trim().equals("")) {
                    title.setHint("请输入标题");
                }
            }
        });
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    content.setHint(null);
                } else if (content.getText().toString().trim().equals("")) {
                    content.setHint("请输入笔记内容");
                }
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog tag decides the outcome: 0 makes the note public and 1 makes it
                // private again.
                if (flag) {
                    showAlertDialog("确定要公开笔记?", 0);
                } else {
                    showAlertDialog("确定要取消公开?", 1);
                }
            }
        });
        // Content is capped at 10000 and title at 60, and each limit is handed to both a
        // SketchTextWatcher and a SketchLengthFilter.
        content.addTextChangedListener(new SketchTextWatcher(content, 10000));
        InputFilter[] filters = {new SketchLengthFilter(10000)};
        content.setFilters(filters);
        title.addTextChangedListener(new SketchTextWatcher(title, 60));
        InputFilter[] filters1 = {new SketchLengthFilter(60)};
        title.setFilters(filters1);
    }

    /**
     * Only the "是" button changes anything. Cancelling leaves flag, ifOpen and the checkbox
     * background as they were.
     */
    public void showAlertDialog(String msg, int tag) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (tag == 0) {
                    checkBox.setBackgroundResource(R.drawable.note_cbx_bg1);
                    flag = false;
                    ifOpen = 1;
                } else {
                    checkBox.setBackgroundResource(R.drawable.note_cbx_bg2);
                    ifOpen = 0;
                    flag = true;
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                this.finish();
                break;
            case R.id.add_pic:
                // Hides the keyboard opened for the content field before the picture popup is
                // anchored to addPic.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
                if (imgList.size() < 4) {
                    showPopuWindow(addPic);
                } else {
                    Toast.makeText(this, "最多只能上传4张图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.save:
                contentStr = content.getText().toString().trim();
                titleStr = title.getText().toString().trim();

                // Pictures count as content here. For example, title "Week 1" with empty text and
                // one picture saves, but a title alone gives the content toast. Text or pictures
                // without a title give the title toast, and nothing at all gives the combined
                // toast.
                if (StringUtil.isNotEmpty(titleStr) && (StringUtil.isNotEmpty(contentStr) || picList.size() > 0)) {
                    editNote();
                } else if (!StringUtil.isNotEmpty(contentStr) && !(picList.size() > 0) && StringUtil.isNotEmpty(titleStr)) {
                    Toast.makeText(getBaseContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
                    content.requestFocus();
                } else if (StringUtil.isNotEmpty(contentStr) || picList.size() > 0 || StringUtil.isNotEmpty(titleStr)) {
                    Toast.makeText(getBaseContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
                    title.requestFocus();
                } else {
                    Toast.makeText(getBaseContext(), "标题和内容不能为空", Toast.LENGTH_SHORT).show();
                    title.requestFocus();
                }
                break;
        }

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These request codes match the ones the popup passes: 1 for the camera and 2 for the
        // gallery.
        switch (requestCode) {
            case CODE_TAKE_PHOTO:// 照相
                if (resultCode == RESULT_OK) {
                    // The returned intent is not used for the camera. The photo is read from the
                    // file path that PhotoUtil.getPhotopath supplies.
                    upLoad(PhotoUtil.getPhotopath());
                    break;
                }
                break;
            case 2:// 本地相册
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    try {
                        String picPath = null;
                        // Queries the DATA column of the picked URI and takes the file path from
                        // the first row.
                        Cursor cursor = this.managedQuery(data.getData(), new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                        if (cursor != null) {
                            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            picPath = cursor.getString(actual_image_column_index);
                            upLoad(picPath);
                            break;
                        }
                        // Reached only when the query returned no cursor. The file path is then
                        // resolved through ImageUtil instead.
                        Uri uri = ImageUtil.getUri(this, data);
                        picPath = ImageUtil.getFilePathByFileUri(this, uri);
                        upLoad(picPath);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    private Bitmap bitmap = null;

    private void upLoad(String picPath) {
        try {
            // Passes 720 and 1280 to PhotoUtil.getBitmapFromUrl. An OutOfMemoryError is turned
            // into a failure toast.
            bitmap = PhotoUtil.getBitmapFromUrl(picPath, 720, 1280);
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, "图片添加失败", Toast.LENGTH_SHORT).show();
        }
        if (bitmap != null) {
            Map<String, String> param = new HashMap<String, String>();
            // An empty parameter map, so HttpAgent builds the upload URL from the base path alone.
            String urlStr = HttpAgent.getUrl(BaseConfig.BASE_URL + "/homework/uploadYun", param);
            // The upload runs off the main thread. All three lists are appended before message 0
            // is sent, so the adapter sees matching sizes when the handler refreshes it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String srcRes;
                    try {
                        srcRes = PhotoUtil.saveScalePhoto(bitmap, urlStr);
                        // The response must contain "path" and "rtPath". Otherwise getString
                        // throws, nothing is appended and the failure is only printed.
                        JSONObject jsonObject = new JSONObject(srcRes);
                        String path = jsonObject.getString("path");
                        String rtPath = jsonObject.getString("rtPath");
                        String metaId = jsonObject.optString("metaId");
                        imgList.add(path);
                        picList.add(rtPath);
                        picMetaIdList.add(metaId);
                        handle.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the last decoded bitmap. Clearing the handler's queue drops any pending message 0,
        // so the adapter is not refreshed after destruction.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        handle.removeCallbacksAndMessages(null);
    }

    /**
     * Builds one grid cell per imgList entry and reads picMetaIdList at the same position.
     */
    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new item view is inflated on every call, and the recycled view argument is
            // ignored.
            View holderView = View.inflate(getBaseContext(), R.layout.note_small_img_item, null);
            // While MyGridView.isOnMeasure is true, the inflated item is returned without loading
            // the image or attaching listeners.
            if (MyGridView.isOnMeasure) {
                return holderView;
            }
            ImageView img = (ImageView) holderView.findViewById(R.id.hw_img);
            ImageView del = (ImageView) holderView.findViewById(R.id.del);
            String path = imgList.get(i);
            final String pathMetaId = picMetaIdList.get(i);
            String url = path;
            // With a metaId, the URL comes from BaseUtil.getCloudTokenYunPanUrlByMetaId. Otherwise
            // everything after "path=" is URL-encoded, so "…?path=a/b.jpg" becomes
            // "…?path=a%2Fb.jpg". If "path=" is absent, indexOf gives -1 and index becomes 4, so
            // everything after the first four characters is encoded.
            if (pathMetaId != null) {
                url = BaseUtil.getCloudTokenYunPanUrlByMetaId(pathMetaId);
            } else {
                int index = url.indexOf("path=") + 5;
                String str = url.substring(index, url.length());
                try {
                    str = URLEncoder.encode(str, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                url = url.substring(0, index) + str;
            }
            final String finalUrl = url;
            Glide.with(getApplicationContext()).load(url).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(img);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured when this cell was built. Every deletion
                    // refreshes the adapter, which rebuilds cells with current positions.
                    showAlertDialog(i);//弹出确定删除图片的对话框
                }
            });
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ImageShower receives the built URL with type "1", or the raw path with type
                    // "2".
                    Intent intent = new Intent(getBaseContext(), ImageShower.class);
                    if (pathMetaId != null) {
                        intent.putExtra("url", finalUrl);
                        intent.putExtra("type", "1");
                    } else {
                        intent.putExtra("url", path);
                        intent.putExtra("type", "2");
                    }
                    startActivity(intent);
                }
            });
            return holderView;
        }
    }

    /**
     * Shows the gallery and camera choices in a focusable popup that closes on an outside touch.
     * The transparent background drawable is what lets outside touches dismiss it.
     */
    private void showPopuWindow(View view) {
        View conentView = View.inflate(this, R.layout.popuwindow_note_view, null);
        final PopupWindow popupWindow = new PopupWindow(conentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true); // 获取焦点
        //实现点击popuWindow外部使之消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color
                .TRANSPARENT));// 实例化一个透明的ColorDrawable
        popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        // 设置好参数之后再show
        conentView.measure(0, 0);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Centres the popup horizontally over the anchor and places it directly above. For
        // example, an anchor at x=100 that is 60 wide with a 200-wide popup gives x = 100 + 30 -
        // 100 = 30.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
                        + view.getWidth() / 2 - conentView.getMeasuredWidth() / 2,
                location[1] - conentView.getMeasuredHeight());

        conentView.findViewById(R.id.note_photo).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imgList.size() >= 4) {
                            Toast.makeText(AddNoteActivity.this, "最多只能上传4张图片", Toast.LENGTH_SHORT).show();
                        } else {

                            PhotoUtil.choosePhotoIntent(AddNoteActivity.this, 2);
                        }
                        // The gallery choice dismisses the popup in both branches. The camera
                        // choice below dismisses it only when the camera is actually launched.
                        popupWindow.dismiss();
                    }
                });
        conentView.findViewById(R.id.note_camera).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imgList.size() >= 4) {
                            Toast.makeText(AddNoteActivity.this, "最多只能上传4张图片", Toast.LENGTH_SHORT).show();
                        } else {

                            PhotoUtil.getImageFromCamera(AddNoteActivity.this, 1);
                            popupWindow.dismiss();
                        }
                    }
                });
    }

    public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private void editNote() {
        // The login token is sent both as a header and as a form field.
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("classId", classId);
        params.addFormDataPart("courseId", courseId);
        params.addFormDataPart("ifOpen", ifOpen);
        params.addFormDataPart("title", titleStr);

        // Each list is joined with the five-character separator "-&-&@", and the last five
        // characters are then cut off. For example, ["a","b"] gives "a-&-&@b-&-&@" and then
        // "a-&-&@b".
        if (picList.size() > 0) {
            StringBuffer picRes = new StringBuffer();
            for (String pic : picList) {
                picRes.append(pic);
                picRes.append("-&-&@");
            }
            StringBuffer pmRes = new StringBuffer();
            for (String pm : picMetaIdList) {
                pmRes.append(pm);
                pmRes.append("-&-&@");
            }
            String img = picRes.toString();
            String pMeta = pmRes.toString();
            try {
                // The joined attachPath string is URL-encoded, while the metaId string below is
                // sent as joined.
                img = URLEncoder.encode(img.substring(0, img.length() - 5), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            pMeta = pMeta.substring(0, pMeta.length() - 5);
            params.addFormDataPart("attachPath", img);
            params.addFormDataPart("metaId", pMeta);
        }
        // Content may be empty here when pictures are attached, because the save check accepts
        // pictures in place of text.
        params.addFormDataPart("content", contentStr);
        HttpRequest.post(BaseConfig.BASE_URL + "/note/addNote", params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(com.alibaba.fastjson.JSONObject data) {
                super.onSuccess(data);
                try {
                    Toast.makeText(getBaseContext(), "添加笔记成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("type", noteType);
                    intent.putExtra("ifOpen", ifOpen);
                    // Returns the note type received at launch and the chosen visibility to the
                    // caller under result code 119, then closes.
                    setResult(119, intent);
                    finish();
                } catch (Exception e) {
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(getBaseContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Every failure shows the same network toast, whatever the error code.
                DialogUtil.closeProgressDialog();
                Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the keyboard when the request finishes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
            }
        });
    }

    /**
     * This int overload deletes a picture. It removes position i from all three parallel lists
     * together so they stay aligned, then refreshes the grid.
     */
    public void showAlertDialog(int i) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("你确定要删除图片!");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                picList.remove(i);
                picMetaIdList.remove(i);
                imgList.remove(i);
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Runs on the thread that created the activity. Message 0 is the upload thread's signal to
     * redraw the thumbnails.
     */
    private Handler handle = new AbstractHandler(this) {
        @Override
        protected void disposeMessage(Message msg) {
            // 0-更新缩略图
            if (msg.what == 0) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
