/*
 * Shows one discussion topic with its paged replies, and lets the user compose a comment on the
 * topic or a reply to a reply, with text plus up to three images, one voice clip or one video.
 * requestData loads the topic into the list header and then calls requestDetailsData, which
 * refills the shared list that DicussionReplyListAdapter displays; pull gestures move currentPage
 * and reload. Attachments collect in imgList and imgMetaIdList, upFile, and videoPaths and
 * vidSuccess; their uploads run on worker threads and report back through the Handler handle by
 * message codes 0 to 4, and a finished video upload arrives as a broadcast. publish picks the
 * branch from whichever attachment is present, and reply encodes the attachments into one form map
 * with separator strings. On success it clears the composing state and reloads; onDestroy
 * unregisters both receivers and clears the subscriptions.
 */
package com.jalnorio.fzkc.newIncreased.model.discuss;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.CameraActivity;
import com.jalnorio.fzkc.activity.HandleImageActivity;
import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.activity.VideoPlayerActivity;
import com.jalnorio.fzkc.activity.VideoSelectActivity;
import com.jalnorio.fzkc.adapter.DicussionReplyListAdapter;
import com.jalnorio.fzkc.adapter.MyGridViewAdapter;
import com.jalnorio.fzkc.beans.CourseDiscuss;
import com.jalnorio.fzkc.beans.ReplyBackBean;
import com.jalnorio.fzkc.beans.UserInfo;
import com.jalnorio.fzkc.fragment.BaseFragment;
import com.jalnorio.fzkc.fragment.DiscussionFragment;
import com.jalnorio.fzkc.http.CloudReceive;
import com.jalnorio.fzkc.http.DBCacheUtil;
import com.jalnorio.fzkc.http.entity.CompleteUploadData;
import com.jalnorio.fzkc.http.entity.UpDownloadFileEntity;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.utils.DensityUtil;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.FileUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.MediaManager;
import com.jalnorio.fzkc.utils.PhotoUtil;
import com.jalnorio.fzkc.utils.UploadUtil;
import com.jalnorio.fzkc.utils.XPermissionUtils;
import com.jalnorio.fzkc.view.AudioRecordButton;
import com.jalnorio.fzkc.view.CustomDialog;
import com.jalnorio.fzkc.view.MyGridView;
import com.jalnorio.fzkc.view.RoundProgressBar;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 讨论区详情
 */
public class DiscussionDetailFragment extends BaseFragment implements DicussionReplyListAdapter.OnItemDeleteListener, View.OnClickListener {
    /**
     * Display name of the reply target. onReply sets it, using "我" when the target is the user's
     * own reply, and the success branch of reply shows it in the hint again.
     */
    String name = "";
    BaseActivity activity;
    private DiscussionFragment discussionFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private MyGridViewAdapter videoAdapter;
    private EditText replyEditText;
    private PullToRefreshListView replyListView;
    private RoundProgressBar bar;
    private ImageView play;
    private TextView playTime;
    private ImageView picture, photo, speak;
    private ArrayList<CourseDiscuss> list = new ArrayList<>();
    /**
     * Compose mode: 0 comments on the topic (set by the comment button) and 1 replies to a reply
     * (set by onReply). It picks the progress text, the "title" form field and the success branch
     * in reply.
     */
    private int tag = 0;
    private Button fugai;
    private DicussionReplyListAdapter adapter;
    /**
     * Unique id sent as "toWho". The first successful page load seeds it with the topic's id, and
     * later the comment button or onReply replaces it.
     */
    private String toWho;
    private AudioRecordButton recordButton;
    private TextView recordState;
    private ImageView del, rightImg, leftImg;
    private TextView begin, hint, pic_num;
    /**
     * discussId comes from the fragment arguments. For a voice clip, source is the recorded file's
     * name and url and domain come from the voice upload response, and all three go into
     * attachPath.
     */
    private String discussId, url, source, domain;
    private String content;
    private FrameLayout audioView;
    private View audioRecorderAnim;
    private RelativeLayout videoView;
    private ImageView video_img, isReadedTag;
    private TextView discussionTitle, userName, createTime, discussConten, thumbUp, comment, pictureNum, photoNum;
    private DiscussApi mApiFactory;
    private PopupWindow mPop;
    private IntentFilter intentFilter;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Topic as last parsed by requestData or thumbUp. The click handlers for the video, comment,
     * thumb-up and audio views read it, so they depend on a successful topic load.
     */
    private CourseDiscuss info;
    /**
     * imgList and imgMetaIdList are parallel: index i of each describes the same uploaded image.
     * upLoad appends to both, showAlertDialog removes the same index from both, and reply joins
     * both in order, so their lengths must stay equal.
     */
    private List<String> imgList = new ArrayList<>();
    private List<String> imgMetaIdList = new ArrayList<>();
    //个人图片
    private List<String> photoList;
    private String mFilePath;
    private File upFile;
    /**
     * Length of the last recording in seconds. It is rounded for the playTime label and for the
     * "totalTime" form field.
     */
    private float mSeconds;
    private ImageView add_pic;
    private GridView picGridview;
    private ImageAdapter imageAdapter;
    /**
     * True until the first successful page load, which uses it to set toWho to the topic once and
     * then clears it.
     */
    private boolean isRequest = true;
    //图片列表
    private LinearLayout picLayout, pic_layout, picture_lly, say_lly, speak_layout;

    /**
     * Broadcast action for recorder state. Its intents carry an int "state" of 1 (too short), 3
     * (started) or 4 (ended).
     */
    private static final String ACTION = "audio.record.receiver.action";
    private BroadcastReceiver receiver;
    /**
     * Value 16 is used both as the permission request code and as a requestDetailsData type that
     * scrolls the list after a new comment.
     */
    private static final int ADD_COMMENT_FLAG = 16;
    /**
     * flag1 and flag2 record whether the last click opened the voice panel or the picture panel,
     * so that a second click on the same button closes it again.
     */
    int flag1 = 0;
    int flag2 = 0;
    private UpDownloadBroadCast upDownloadBroadCast;
    private View rootView;
    /**
     * Paging state. currentPage is the page to request and is overwritten by the server's value
     * after each load; totalPage bounds the pull-up step.
     */
    private int totalPage;
    private int currentPage = 1;
    private LinearLayout video_lly;
    private RelativeLayout videl_ll1, videl_ll2, videl_ll3;
    private ImageView add_video, video1, video2, video3, videl_select, videl_play, loading1, video_play;
    /**
     * Request code for the system camera video capture started by reconverIntent.
     */
    public static final int RECORD_SYSTEM_VIDEO = 0x07;
    private Thread videoUpdate;
    private boolean recording = false;
    private int recordSeconds = 0;
    /**
     * Request code for VideoSelectActivity. onActivityResult matches it by its literal value 6.
     */
    private int TO_VIDEO_SELECT = 6;
    /**
     * videoPaths holds the locally chosen video paths, and only the first one is uploaded.
     * vidSuccess receives the encoded thumbnail-and-video entry once the thumbnail upload
     * succeeds, and a non-empty vidSuccess is what makes publish take the video branch.
     */
    private List<String> videoPaths = new ArrayList<>();
    private List<String> vidSuccess = new ArrayList<>();
    /**
     * Video metaId and thumbnail metaId joined by "-#-#@", sent as "metaId" in the video branch of
     * reply.
     */
    private String vidMetaIds = "";
    private String videoSource = "", videoUrl = "", videoDomain = "", YunPath = "";
    /**
     * Whether the video panel is open; videl_select toggles it and the picture, photo and speak
     * branches reset it.
     */
    private boolean VideoIsShow = false;
    /**
     * Last bitmap decoded by upLoad for image upload, recycled in onDestroy.
     */
    private Bitmap bitmap = null;

    /**
     * Handler created with the fragment, so it is bound to that thread's looper; worker threads
     * send messages here to change views. Codes: 0 image uploaded (obj is the Boolean isPhoto), 1
     * recording tick, 2 recording ended, 3 toast or failure text, 4 video ready.
     */
    Handler handle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Messages that arrive after the fragment has left its activity are dropped, so a
            // detached fragment's views are not touched.
            if (getActivity() == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (msg.obj == null) {
                        return;
                    }
                    // Three images at most. For example, with two images the label reports 2
                    // chosen and 3 - 2 = 1 remaining.
                    pic_num.setText("你已选择" + imgList.size() + "张,还可以选择" + (3 - imgList.size()) + "张");
                    imageAdapter.notifyDataSetChanged();
                    picGridview.setVisibility(View.VISIBLE);
                    // The badge to update depends on the upload source. For picked pictures the
                    // count excludes camera photos: 3 images of which 1 is in photoList shows 2 on
                    // pictureNum.
                    boolean isPhoto = (boolean) msg.obj;
                    if (isPhoto) {
                        if (photoList != null && photoList.size() > 0) {
                            photoNum.setVisibility(View.VISIBLE);
                            photoNum.setText("" + photoList.size());
                        }
                    } else {
                        if (imgList.size() > 0) {
                            int picNum = imgList.size();
                            if (photoList != null && photoList.size() > 0) {
                                picNum = imgList.size() - photoList.size();
                            }
                            pictureNum.setVisibility(View.VISIBLE);
                            pictureNum.setText("" + picNum);
                        } else {
                            pictureNum.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1:
                    // Ticks that arrive after recording stopped leave the popup text unchanged.
                    if (recording) {
                        recordState.setText(recordSeconds + "''");
                    }
                    break;
                case 2:
                    // The popup stays up for 1.5 s after recording ends.
                    DialogUtil.dismissLater(this, mPop, 1500);
                    break;
                // Code 3 carries any toast text, including the start-of-upload notice. Only the
                // two video failure texts also discard the pending video and re-enable the reply
                // button.
                case 3:
                    Log.e("ken", "6");
                    String msg1 = (String) msg.obj;
                    if (!TextUtils.isEmpty(msg1)) {
                        Toast.makeText(getActivity(), msg1, Toast.LENGTH_SHORT).show();
                    }
                    if (msg1.equals("视频上传不成功") || msg1.equals("视频上传失败,暂不支持上传超过30M的视频")) {
                        // Removing the first path lets the add_video and videl_play checks accept
                        // a new video.
                        if (videoPaths.size() > 0) {
                            videoPaths.remove(0);
                            videl_ll1.setVisibility(View.GONE);
                        }
                        loading1.clearAnimation();
                        loading1.setVisibility(View.GONE);
                        findView(R.id.reply_tv).setClickable(true);
                    }
                    break;
                // Code 4 follows a successful thumbnail upload. It ends the loading spinner,
                // re-enables replying and shows the local video's frame in video1, with the play
                // overlay not clickable.
                case 4:
                    Log.e("ken", "7");
                    if (videoPaths.size() > 0) {
                        String s = (String) msg.obj;
                        if (!TextUtils.isEmpty(s)) {
                            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                        }
                        loading1.clearAnimation();
                        loading1.setVisibility(View.GONE);
                        findView(R.id.reply_tv).setClickable(true);
                        Glide.with(getActivity()).load(videoPaths.get(0)).into(video1);
                        video_play.setVisibility(View.VISIBLE);
                        video_play.setClickable(false);
                    }
                    break;
            }
        }
    };

    /**
     * Puts the topic audio icon back to its idle drawable.
     */
    public void resetAudioRecorderAnim() {
        audioRecorderAnim.setBackgroundResource(R.drawable.adj);
    }

    /**
     * Registers a receiver on ACTION that drives the recording popup and the horn images from the
     * broadcast "state": 1 shows the red too-short popup, 3 starts the seconds ticker and green
     * popup, and 4 ends recording and schedules the popup's dismissal.
     */
    private void registerScreenListener() {
        //监听录音状态广播
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    int flag = intent.getIntExtra("state", 0);
                    // Too short: recording stops, the progress ring resets and a fresh red popup
                    // replaces any open one through initPopuWindow(1).
                    if (flag == 1) {
                        recording = false;
                        rightImg.setVisibility(View.GONE);
                        leftImg.setVisibility(View.GONE);
                        bar.setProgress(0);
                        if (mPop != null && mPop.isShowing()) {
                            mPop.dismiss();
                        }
                        // Any shown popup is dismissed before initPopuWindow replaces mPop, so the
                        // reference never drops a popup that is still on screen.
                        initPopuWindow(flag);
                    } else if (flag == 3) { //开始录音
                        recordSeconds = 0;
                        recording = true;
                        if (mPop != null && mPop.isShowing()) {
                            mPop.dismiss();
                        }
                        initPopuWindow(2);
                        rightImg.setVisibility(View.VISIBLE);
                        leftImg.setVisibility(View.VISIBLE);
                        bar.setMax(100);
                        bar.setProgress(100);
                        recordState.setText("0''");
                        // Ticker thread: every second it increments recordSeconds and sends code
                        // 1. It exits after its current sleep once recording turns false, which
                        // state 1, state 4 or onFinished does.
                        new Thread(new Runnable() {
                            public void run() {
                                while (recording) {
                                    try {
                                        Thread.sleep(1000);
                                        recordSeconds++;
                                        handle.sendEmptyMessage(1);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                    } else if (flag == 4) {    //结束录音
                        recording = false;
                        rightImg.setVisibility(View.GONE);
                        leftImg.setVisibility(View.GONE);
                        bar.setProgress(0);
                        // Code 2 hands mPop to DialogUtil.dismissLater in the handler.
                        handle.sendEmptyMessage(2);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // Registered on the host activity; onDestroy unregisters it when receiver is non-null.
        activity.registerReceiver(receiver, filter);
    }

    /**
     * Inflates the detail layout without a parent, binds the video controls and toolbar in
     * initView, and registers the upload broadcast receiver; the rest of the wiring happens in
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_dicussion_detail, null);
        initView(rootView);
        initBroadCast();
        return rootView;
    }

    /**
     * Listens for the cloud upload broadcast; onDestroy unregisters it from getActivity().
     */
    private void initBroadCast() {
        intentFilter = new IntentFilter("com.jalnorio.cloud.updownload.op.action");
        upDownloadBroadCast = new UpDownloadBroadCast();
        getActivity().registerReceiver(upDownloadBroadCast, intentFilter);
    }

    /**
     * Turns the cloud upload result for a video into either the failure message or a thumbnail
     * upload. It relies on PATH naming the local video and YunPath naming its cloud path, both set
     * in onActivityResult when the upload starts.
     */
    class UpDownloadBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.jalnorio.cloud.updownload.op.action".equals(intent.getAction())) {
                // The cached upload list is copied only to log the first entry's progress.
                List<UpDownloadFileEntity> list = new ArrayList<>();
                list.addAll(DBCacheUtil.getUpDownloadList());
                if (list.size() > 0) {
                    Log.e("Ken", "进度" + list.get(0).getProcess());
                }
                try {
                    // Broadcasts without a "cloud_result" extra are ignored, so progress-only
                    // broadcasts change nothing.
                    Serializable cloudResult = intent.getSerializableExtra("cloud_result");
                    if (cloudResult == null) {
                        return;
                    }
                    Message msg = Message.obtain();
                    // A result whose string form starts with "error" before the first "=-="
                    // separator is a failure; code 3 with this text removes the pending video in
                    // the handler.
                    if ("error".equals(cloudResult.toString().split("=-=")[0])) {
                        msg.what = 3;
                        msg.obj = "视频上传不成功";
                        handle.sendMessage(msg);
                    } else if (cloudResult instanceof CompleteUploadData) {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(PATH);
                        Bitmap bitmap = media.getFrameAtTime();//获得视频的一帧Bitmap对象
                        String metaId = ((CompleteUploadData) cloudResult).getMetaId();
                        if (metaId != null) {
                            upLoadThum(bitmap, YunPath, metaId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = "视频上传不成功";
                    handle.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Uploads the video's thumbnail on a worker thread to the uploadYun endpoint and records the
     * pair for reply. A null bitmap only shows a toast, so vidSuccess stays empty and the video is
     * not attached.
     */
    private void upLoadThum(final Bitmap bitmap, final String path, final String metaId) {
        if (bitmap == null) {
            Toast.makeText(getActivity(), "缩略图上传不成功", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // An empty parameter map, so HttpAgent.getUrl adds no extra query fields.
        final String urlStr = HttpAgent.getUrl(BaseConfig.BASE_URL + "/homework/uploadYun", map);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String check = PhotoUtil.saveScalePhoto(bitmap, urlStr);
                    // The response is parsed before the null check, so a null or malformed
                    // response ends in the catch and sends the same failure text through code 3.
                    JSONObject object = new JSONObject(check);
                    String thumPath = object.getString("rtPath");
                    String thumMetaId = object.optString("metaId");
                    if (check == null || TextUtils.isEmpty(thumPath)) {
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = "缩略图上传失败";
                        handle.sendMessage(msg);
                        return;
                    }
                    // One URL-encoded entry "thumbPath-#-#@cloudPath"; reply sends
                    // vidSuccess.get(0) as attachPath.
                    vidSuccess.add(URLEncoder.encode(thumPath + "-#-#@" + path));
                    if (!TextUtils.isEmpty(thumMetaId))
                        vidMetaIds = metaId + "-#-#@" + thumMetaId;
                    Message msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = "视频上传成功";
                    handle.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = "缩略图上传失败";
                    handle.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Binds the composer and list views, wires every listener, adds the topic header to the list
     * and starts the first load with requestData(0). The host must be a BaseActivity and the
     * arguments must hold "discussId".
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        registerScreenListener();
        // The dialog is closed by the requestData and requestDetailsData callbacks, on success or
        // error.
        DialogUtil.showProgressDialog(activity, "正在努力加载中...");
        discussId = (String) getArguments().get("discussId");
        recordButton = (AudioRecordButton) findView(R.id.recordButton);
        begin = (TextView) findView(R.id.begin);
        videl_select = (ImageView) findView(R.id.videl_select);
        videl_select.setOnClickListener(this);
        playTime = (TextView) findView(R.id.play_time);
        rightImg = (ImageView) findView(R.id.right_horn);
        leftImg = (ImageView) findView(R.id.left_horn);
        play = (ImageView) findView(R.id.play);
        bar = (RoundProgressBar) findView(R.id.roundProgressBar);
        speak_layout = (LinearLayout) findView(R.id.speak_layout);
        pic_layout = (LinearLayout) findView(R.id.pic_layout);
        // say_lly and speak_layout are bound to the same view id, so hiding one hides the other.
        say_lly = (LinearLayout) findView(R.id.speak_layout);
        pic_num = (TextView) findView(R.id.pic_num);
        say_lly.setVisibility(View.GONE);
        replyListView = (PullToRefreshListView) findView(R.id.reply_lv);
        pictureNum = (TextView) findView(R.id.num_tv);
        photoNum = (TextView) findView(R.id.num_tv2);
        // The adapter shares list by reference; requestDetailsData refills it in place and then
        // calls notifyDataSetChanged.
        adapter = new DicussionReplyListAdapter(this, activity, list, this);
        adapter.setmOnItemDeleteListener(this);
        replyListView.setAdapter(adapter);
        // BOTH enables pull-down for the previous page and pull-up for the next; the two label
        // sets below configure the header and footer loading views separately.
        replyListView.setMode(PullToRefreshBase.Mode.BOTH);
        replyListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉加载上一页");
        replyListView.getLoadingLayoutProxy(true, false).setPullLabel("");
        replyListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载");
        replyListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开后加载");
        replyListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载下一页");
        replyListView.getLoadingLayoutProxy(false, true).setPullLabel("");
        replyListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        replyListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开后加载");

        ListView listView = replyListView.getRefreshableView();
        replyEditText = (EditText) findView(R.id.reply_content);
        hint = (TextView) findView(R.id.hint);
        // Clears the hint while the field has focus and restores "评论" when focus leaves with only
        // whitespace typed.
        replyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {   //获得焦点
                    replyEditText.setHint("");
                } else {
                    replyEditText.setCursorVisible(false);
                    replyEditText.clearFocus();
                    if (replyEditText.getText().toString().trim().equals("")) {
                        replyEditText.setHint("评论");
                    }
                }
            }
        });
        // begin doubles as the re-record button only when its text is "重录". Tapping it toggles the
        // reset popup from initPopuWindow(5), and that popup discards the clip.
        begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("重录".equals(begin.getText().toString().trim())) {
                    if (mPop != null && mPop.isShowing()) {
                        mPop.dismiss();
                    } else {
                        initPopuWindow(5);
                    }
                }
            }
        });
        // With a recording present, plays it with progress on bar and switches the icon to stop
        // until completion. Without one, it resets the recorder area to its initial look.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilePath != null) {
                    if (mPop != null && mPop.isShowing()) {
                        mPop.dismiss();
                    }
                    begin.setText("   重录   ");
                    begin.setBackgroundResource(R.drawable.corner_white_bg);
                    // On API level 22 the backgrounds go to the fugai button instead of
                    // recordButton; the same split recurs wherever the recorder is reset.
                    if (android.os.Build.VERSION.SDK_INT != 22) {
                        recordButton.setBackgroundResource(R.drawable.btn_empty);
                    } else {
                        fugai.setBackgroundResource(R.drawable.btn_empty);
                    }
                    play.setBackgroundResource(R.drawable.stop_green);
                    play.setVisibility(View.VISIBLE);
                    playTime.setVisibility(View.VISIBLE);
                    // Resets a reply row's playing animation so that only one item looks active.
                    View viewanim = adapter.viewanim;
                    if (viewanim != null) {
                        viewanim.setBackgroundResource(R.drawable.adj);
                    }
                    // The shared MediaManager timer is cancelled before new playback, so an
                    // earlier timer cannot keep driving bar.
                    if (MediaManager.mTimer != null) {
                        MediaManager.mTimer.cancel();
                        MediaManager.mTimer = null;
                    }
                    // Pauses the calling thread for 200 ms before playSound starts.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    MediaManager.playSound(bar, mFilePath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (android.os.Build.VERSION.SDK_INT != 22) {
                                recordButton.setBackgroundResource(R.drawable.btn_empty);
                            } else {
                                fugai.setBackgroundResource(R.drawable.btn_empty);
                            }
                            play.setBackgroundResource(R.drawable.play_green);
                            play.setVisibility(View.VISIBLE);
                            playTime.setVisibility(View.VISIBLE);
                            bar.setProgress(0);
                        }
                    });
                } else {
                    begin.setText("长按开始录音");
                    begin.setBackgroundColor(Color.TRANSPARENT);
                    bar.setMax(100);
                    bar.setProgress(0);
                    if (android.os.Build.VERSION.SDK_INT != 22) {
                        recordButton.setBackgroundResource(R.drawable.initial);
                    } else {
                        fugai.setBackgroundResource(R.drawable.initial);
                    }
                    play.setVisibility(View.GONE);
                    playTime.setVisibility(View.GONE);
                }
            }
        });
        // flag 0 shows the idle recorder. flag 2 restores the "recorded" look when mFilePath is
        // set, and the initial look otherwise.
        recordButton.setAudioIsRecordingListener(new AudioRecordButton.AudioIsRecordingListener() {
            @Override
            public void onRecording(int flag) {
                if (flag == 0) {
                    begin.setText("长按开始录音");
                    begin.setBackgroundColor(Color.TRANSPARENT);
                    bar.setMax(100);
                    bar.setProgress(0);
                } else if (flag == 2) {
                    if (mFilePath != null) {
                        begin.setText("   重录   ");
                        begin.setBackgroundResource(R.drawable.corner_white_bg);
                        bar.setMax(100);
                        bar.setProgress(100);
                        recordButton.setBackgroundResource(R.drawable.btn_empty);
                        play.setBackgroundResource(R.drawable.play_green);
                        play.setVisibility(View.VISIBLE);
                        playTime.setVisibility(View.VISIBLE);
                    } else {
                        recordButton.setBackgroundResource(R.drawable.initial);
                        play.setVisibility(View.GONE);
                        playTime.setVisibility(View.GONE);
                        begin.setText("长按开始录音");
                        begin.setBackgroundColor(Color.TRANSPARENT);
                        bar.setMax(100);
                        bar.setProgress(0);
                    }
                }
            }
        });
        // Stores the finished clip. A null path is ignored; otherwise recordButton is disabled
        // until the reset popup, a successful comment or onReply enables it again.
        recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                if (filePath != null) {
                    recording = false;
                    mFilePath = filePath;
                    mSeconds = seconds;
                    if (android.os.Build.VERSION.SDK_INT != 22) {
                        recordButton.setBackgroundResource(R.drawable.btn_empty);
                    } else {
                        fugai.setBackgroundResource(R.drawable.btn_empty);
                    }
                    play.setBackgroundResource(R.drawable.play_green);
                    play.setVisibility(View.VISIBLE);
                    // Rounded to whole seconds, so a 2.6 s clip shows "3''".
                    playTime.setText(Math.round(mSeconds) + "''");
                    playTime.setVisibility(View.VISIBLE);
                    begin.setText("   重录   ");
                    begin.setBackgroundResource(R.drawable.corner_white_bg);
                    bar.setMax(100);
                    bar.setProgress(0);

                    // source is the text after the last slash, so "/a/b/x.amr" gives "x.amr"; a
                    // path without a slash gives the whole string because lastIndexOf returns -1.
                    int index = filePath.lastIndexOf("/");
                    source = filePath.substring(index + 1, filePath.length());
                    // A non-null upFile marks a voice clip as attached; publish and the reply_tv
                    // check both test it.
                    upFile = new File(filePath);
                    recordButton.setEnabled(false);
                    if (mPop != null && mPop.isShowing()) {
                        mPop.dismiss();
                    }
                    rightImg.setVisibility(View.GONE);
                    leftImg.setVisibility(View.GONE);
                    speak.setImageResource(R.drawable.im_voice);
                }
            }
        });
        speak = (ImageView) findView(R.id.speak);
        picture = (ImageView) findView(R.id.picture);
        photo = (ImageView) findView(R.id.photo);
        picture_lly = (LinearLayout) findView(R.id.picture_lly);

        add_pic = (ImageView) findView(R.id.add_pic);
        picGridview = (GridView) findView(R.id.pic_gridview);
        add_pic.setVisibility(View.VISIBLE);
        picGridview.setVisibility(View.VISIBLE);
        imageAdapter = new ImageAdapter();
        picGridview.setAdapter(imageAdapter);

        // The header holds the topic; it is added before any data arrives, and requestData fills
        // its views later.
        View headVeiw = View.inflate(activity, R.layout.dicussion_list_head, null);
        videoView = (RelativeLayout) headVeiw.findViewById(R.id.video_view);
        video_img = (ImageView) headVeiw.findViewById(R.id.video_img);
        audioView = (FrameLayout) headVeiw.findViewById(R.id.audio_view);
        audioRecorderAnim = headVeiw.findViewById(R.id.audio_recorder_anim);
        isReadedTag = (ImageView) headVeiw.findViewById(R.id.isReaded_tag);
        picLayout = (LinearLayout) headVeiw.findViewById(R.id.pic_layout);
        discussionTitle = (TextView) headVeiw.findViewById(R.id.discussion_title);
        userName = (TextView) headVeiw.findViewById(R.id.user_name);
        createTime = (TextView) headVeiw.findViewById(R.id.create_time);
        discussConten = (TextView) headVeiw.findViewById(R.id.discuss_content);
        thumbUp = (TextView) headVeiw.findViewById(R.id.thumb_up);
        comment = (TextView) headVeiw.findViewById(R.id.comment);
        comment.setOnClickListener(this);
        thumbUp.setOnClickListener(this);
        audioView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        setOnClickListener(R.id.reply_tv, R.id.speak, R.id.photo, R.id.add_pic, R.id.picture);
        listView.addHeaderView(headVeiw);
        mCompositeDisposable = new CompositeDisposable();
        mApiFactory = new DiscussApi();
        requestData(0);
        // Pull-down steps currentPage back one page and reloads; when that would go below 1, the
        // page is put back so page 1 reloads. Pull-up advances the page only while it stays within
        // totalPage.
        replyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (pullToRefreshBase.isHeaderShown()) {
                    currentPage--;
                    requestDetailsData(0);
                    if (currentPage >= 1) {
                        requestDetailsData(0);
                    } else {
                        currentPage++;
                        requestDetailsData(0);
                    }
                } else {    //上拉加载下一页
                    // For example, with totalPage 3 and currentPage 3 the step to 4 fails the
                    // check, so the page reverts to 3, a toast appears and the refresh indicator
                    // is closed 500 ms later.
                    currentPage++;
                    if (totalPage >= currentPage) {
                        requestDetailsData(1);
                    } else {
                        currentPage--;
                        Toast.makeText(activity, "已经到底部了哦", Toast.LENGTH_SHORT).show();
                        replyListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                replyListView.onRefreshComplete();
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    /**
     * flag 5 shows a focus-less, touchable popup near picture whose tap discards the recorded clip
     * and resets the recorder. Any other flag shows a non-touchable status popup, red with a
     * too-short text for 1 and green for 2, whose TextView becomes recordState.
     */
    private void initPopuWindow(int flag) {
        if (flag == 5) {
            View popView = View.inflate(activity, R.layout.popu_reset, null);
            mPop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPop.setTouchable(true);
            mPop.setFocusable(false);
            mPop.setOutsideTouchable(true);
            // Shifts the reset popup left by half of 75 dp and up by 45 px from picture's
            // bottom-left corner.
            int width = DensityUtil.dip2px(activity, 75);
            mPop.showAsDropDown(picture, -width / 2, -45);
            mPop.update();
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    begin.setText("长按开始录音");
                    begin.setBackgroundColor(Color.TRANSPARENT);
                    bar.setProgress(0);
                    recordButton.setEnabled(true);
                    // Clearing mFilePath and upFile detaches the voice clip, so publish no longer
                    // takes the voice branch.
                    mFilePath = null;
                    upFile = null;
                    speak.setImageResource(R.drawable.im_voice2);
                    if (android.os.Build.VERSION.SDK_INT != 22) {
                        recordButton.setBackgroundResource(R.drawable.initial);
                    } else {
                        fugai.setBackgroundResource(R.drawable.initial);
                    }
                    play.setVisibility(View.GONE);
                    playTime.setVisibility(View.GONE);
                    mPop.dismiss();
                }
            });
        } else {
            View popView = View.inflate(activity, R.layout.popu_textview, null);
            // recordState is rebound to the new popup's TextView, so tick messages update the
            // popup that is on screen.
            recordState = (TextView) popView.findViewById(R.id.tv);
            // Sets a 60-second limit on recordButton each time a status popup is built.
            recordButton.setMaxTime(60);
            if (flag == 1) {
                recordState.setBackgroundResource(R.drawable.prompt_red);
                recordState.setText("录音时间过短");
            } else if (flag == 2) {
                recordState.setBackgroundResource(R.drawable.prompt_green);
            }
            mPop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPop.setTouchable(false);
            mPop.setFocusable(false);
            mPop.setOutsideTouchable(false);
            mPop.showAsDropDown(picture, 0, 0);
            mPop.update();
        }
    }

    /**
     * 弹出软键盘
     */
    public void showSoftInput() {
        // Toggles the soft keyboard from a Timer thread 800 ms after the call.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 800);
    }

    /**
     * Asks the server for a playable URL of the topic video, read from object.object.videoURL, and
     * opens VideoPlayerActivity with it. A response without that field is only logged; a network
     * error closes the dialog and shows a toast.
     */
    private void getVideoPath(String videoUrl, String metaId) {
        mCompositeDisposable.add(mApiFactory.queryVideoPath(videoUrl, metaId)
                .subscribe(jsonObject -> {
                    try {
                        String videoPath = jsonObject.getJSONObject("object").getJSONObject("object").getString("videoURL");
                        Intent intent = new Intent();
                        intent.setClass(activity, VideoPlayerActivity.class);
                        intent.putExtra("videoURL", videoPath);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    // 对错误进行处理
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Dispatches every click registered with this fragment by view id. After any branch except
     * those that return early, the soft keyboard is hidden.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.video_view) {
            // The topic video is played by the first "-#-#@" segment of its path and, when
            // present, the first segment of its metaId; an empty metaId is passed otherwise.
            String videoPath = info.getAttachPathVideo();
            String metaIdVideo = info.getMetaIdVideo();
            String[] hwMetaIds = new String[0];
            if (metaIdVideo != null)
                hwMetaIds = metaIdVideo.split("-#-#@");
            if (videoPath != null) {
                String[] hwUrls = videoPath.split("-#-#@");
                if (hwUrls != null) {
                    if (hwMetaIds.length > 0) {
                        getVideoPath(hwUrls[0], hwMetaIds[0]);
                    } else {
                        getVideoPath(hwUrls[0], "");
                    }
                }
            }
        } else if (view.getId() == R.id.videl_select) {
            pic_num.setVisibility(View.GONE);
            initStates();
            if (videoPaths.size() == 0) {
                add_video.setVisibility(View.VISIBLE);
            }
            if (!VideoIsShow) {
                videl_select.setImageResource(R.drawable.im_video_green);
                video_lly.setVisibility(View.VISIBLE);
                VideoIsShow = true;
            } else {
                videl_select.setImageResource(R.drawable.im_video);
                video_lly.setVisibility(View.GONE);
                VideoIsShow = false;
            }
            if (picture_lly.getVisibility() == View.VISIBLE) {
                picture_lly.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.add_video) {
            if (videoPaths.size() > 0) {
                Toast.makeText(getActivity(), "已选1个 不能再选了", Toast.LENGTH_SHORT).show();
                return;
            }
            if (imgList.size() > 0) {
                Toast.makeText(getActivity(), "已上传图片 不能再上传视频", Toast.LENGTH_SHORT).show();
                return;
            }
            XPermissionUtils.requestPermissions(getActivity(), ADD_COMMENT_FLAG, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE}, new XPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    Intent intent = new Intent(getActivity(), VideoSelectActivity.class);
                    startActivityForResult(intent, TO_VIDEO_SELECT);
                }

                @Override
                public void onPermissionDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                    Toast.makeText(getActivity(), "未获取权限，请到设置打开权限", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (view.getId() == R.id.videl_play) {
            pic_num.setVisibility(View.GONE);
            if (imgList.size() > 0) {
                Toast.makeText(getActivity(), "已上传图片 不能再上传视频", Toast.LENGTH_SHORT).show();
                return;
            }
            initStates();
            videl_play.setImageResource(R.drawable.im_luxiang_green);
            if (videoPaths.size() > 0) {
                Toast.makeText(getActivity(), "已选1个 不能再选了", Toast.LENGTH_SHORT).show();
                return;
            }
            video_lly.setVisibility(View.VISIBLE);
            if (picture_lly.getVisibility() == View.VISIBLE) {
                picture_lly.setVisibility(View.GONE);
            }
            XPermissionUtils.requestPermissions(getActivity(), ADD_COMMENT_FLAG, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE}, new XPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    reconverIntent();
                }

                @Override
                public void onPermissionDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                    Toast.makeText(getActivity(), "未获取权限，请到设置打开权限", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (view.getId() == R.id.video1) {
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.putExtra("url", videoPaths.get(0));
            startActivity(intent);
        } else if (view.getId() == R.id.video2) {
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.putExtra("url", videoPaths.get(1));
            startActivity(intent);
        } else if (view.getId() == R.id.video3) {
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.putExtra("url", videoPaths.get(2));
            startActivity(intent);
        } else if (view.getId() == R.id.comment) {
            replyEditText.setText("");
            replyEditText.setHint("评论");
            replyEditText.setFocusable(true);
            replyEditText.setFocusableInTouchMode(true);
            replyEditText.requestFocus();
            showSoftInput();
            toWho = info.getUniqueId();
            pic_layout.setVisibility(View.VISIBLE);
            hint.setVisibility(View.GONE);
            tag = 0;
        } else if (view.getId() == R.id.reply_tv) {
            if (TextUtils.isEmpty(replyEditText.getText().toString().trim()) && imgList.size() == 0 && upFile == null && vidSuccess.size() == 0) {
                return;
            }
            publish();
        } else if (view.getId() == R.id.thumb_up) {
            thumbUp();
        } else if (view.getId() == R.id.picture) {
            if (videoPaths.size() > 0) {
                Toast.makeText(getActivity(), "已选择上传视频，不可上传图片", Toast.LENGTH_SHORT).show();
                return;
            }
            if (video_lly.getVisibility() == View.VISIBLE) {
                video_lly.setVisibility(View.GONE);
                VideoIsShow = false;
            }
            initStates();
            if (picture_lly.getVisibility() == View.VISIBLE) {
                if (flag2 == 1) {
                    picture_lly.setVisibility(View.GONE);
                    picture.setImageResource(R.drawable.im_pic);
                    flag2 = 0;
                    flag1 = 0;
                    pic_num.setVisibility(View.GONE);
                } else {
                    picture_lly.setVisibility(View.VISIBLE);
                    picture.setImageResource(R.drawable.im_pic2);
                    add_pic.setVisibility(View.VISIBLE);
                    speak_layout.setVisibility(View.GONE);
                    flag2 = 1;
                    flag1 = 0;
                    pic_num.setVisibility(View.VISIBLE);
                }
            } else {
                picture.setImageResource(R.drawable.im_pic2);
                picture_lly.setVisibility(View.VISIBLE);
                add_pic.setVisibility(View.VISIBLE);
                speak_layout.setVisibility(View.GONE);
                flag2 = 1;
                flag1 = 0;
                pic_num.setVisibility(View.VISIBLE);
            }
            pic_num.setText("你已选择" + imgList.size() + ",还可以选择" + (3 - imgList.size()) + "张");
            picGridview.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.photo) {
            if (videoPaths.size() > 0) {
                Toast.makeText(getActivity(), "已选择上传视频，不可上传图片", Toast.LENGTH_SHORT).show();
                return;
            }
            if (video_lly.getVisibility() == View.VISIBLE) {
                video_lly.setVisibility(View.GONE);
                VideoIsShow = false;
            }
            initStates();
            flag2 = 0;
            flag1 = 0;
            photo.setImageResource(R.drawable.im_photo2);
            if (imgList.size() < 3) {
                Intent intent = new Intent(getActivity(), HandleImageActivity.class);
                intent.putExtra("type", "2");
                startActivityForResult(intent, 0x0e);
            } else {
                Toast.makeText(activity, "最多只能上传三张图片", Toast.LENGTH_SHORT).show();
            }
            pic_num.setVisibility(View.VISIBLE);
            pic_num.setText("你已选择" + imgList.size() + ",还可以选择" + (3 - imgList.size()) + "张");
            picture_lly.setVisibility(View.VISIBLE);
            add_pic.setVisibility(View.VISIBLE);
            speak_layout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.add_pic) {
            if (imgList.size() < 3) {
                Intent intent = new Intent(getActivity(), HandleImageActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 0x0f);
            } else {
                Toast.makeText(activity, "最多只能上传三张图片", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.speak) {
            XPermissionUtils.requestPermissions(getActivity(), ADD_COMMENT_FLAG, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE}, new XPermissionUtils.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    if (videoPaths.size() > 0) {
                        Toast.makeText(getActivity(), "已选择上传视频，不可上传语音", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (video_lly.getVisibility() == View.VISIBLE) {
                        video_lly.setVisibility(View.GONE);
                        VideoIsShow = false;
                    }
                    initStates();
                    if (picture_lly.getVisibility() == View.VISIBLE) {
                        if (flag1 == 1) {
                            picture_lly.setVisibility(View.GONE);
                            if (upFile != null) {
                                speak.setImageResource(R.drawable.im_voice3);
                            } else {
                                speak.setImageResource(R.drawable.im_voice1);
                            }
                            speak_layout.setVisibility(View.VISIBLE);
                            flag2 = 0;
                            flag1 = 0;
                        } else {
                            picture_lly.setVisibility(View.VISIBLE);
                            if (upFile != null) {
                                speak.setImageResource(R.drawable.im_voice);
                            } else {
                                speak.setImageResource(R.drawable.im_voice2);
                            }
                            picture_lly.setVisibility(View.VISIBLE);
                            speak_layout.setVisibility(View.VISIBLE);
                            flag2 = 0;
                            flag1 = 1;
                        }
                    } else {
                        picture_lly.setVisibility(View.VISIBLE);
                        if (upFile != null) {
                            speak.setImageResource(R.drawable.im_voice);
                        } else {
                            speak.setImageResource(R.drawable.im_voice2);
                        }
                        picture_lly.setVisibility(View.VISIBLE);
                        speak_layout.setVisibility(View.VISIBLE);
                        flag2 = 0;
                        flag1 = 1;
                    }
                    // The image count, add button and grid are hidden while the voice panel is
                    // open.
                    pic_num.setVisibility(View.GONE);
                    add_pic.setVisibility(View.GONE);
                    picGridview.setVisibility(View.GONE);
                }

                @Override
                public void onPermissionDenied(final String[] deniedPermissions, boolean alwaysDenied) {
                    Toast.makeText(getActivity(), "未获取权限，请到设置打开权限", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (view.getId() == R.id.audio_view) {        //点击音频播放
            // Setting mCurrent to -1 stops the reply adapter from treating any of its rows as the
            // one playing.
            adapter.mCurrent = -1;
            // The visible unread tag means this user has not played the clip yet, so the play is
            // reported and the tag hidden.
            if (isReadedTag.getVisibility() == View.VISIBLE) {
                played(info);
                isReadedTag.setVisibility(View.GONE);
            }
            if (MediaManager.mTimer != null) {
                MediaManager.mTimer.cancel();
                MediaManager.mTimer = null;
            }
            String attachPath = info.getAttachPathAudio();
            String audioMetaId = info.getMetaIdAudio();
            if (attachPath == null)
                return;
            // Both "-$-$@" and "-#-#@" separators are accepted by normalising to the latter before
            // splitting.
            attachPath = attachPath.replace("-$-$@", "-#-#@");
            if (audioMetaId != null)
                audioMetaId = audioMetaId.replace("-$-$@", "-#-#@");
            final String[] urls = attachPath.split("-#-#@");
            String[] metaids = new String[0];
            if (audioMetaId != null)
                metaids = audioMetaId.split("-#-#@");
            // The cache file is named by the first path segment under this folder on external
            // storage.
            String rootPath = Environment.getExternalStorageDirectory() + "/nickming_recorder_audios/";
            final String path = rootPath + urls[0];
            // A segment that resolves outside the cache folder, for example one containing "../",
            // is refused and nothing plays.
            if (!isInsideFolder(rootPath, path)) {
                return;
            }
            final File files = new File(path);
            if (adapter.viewanim != null) {
                adapter.viewanim.setBackgroundResource(R.drawable.adj);
            }
            // A cached file toggles playback: a running clip is released, otherwise the animated
            // icon starts and playback begins.
            if (files.exists()) {
                if (MediaManager.isPlaying()) {
                    MediaManager.release();
                    audioRecorderAnim.setBackgroundResource(R.drawable.adj);
                } else {
                    audioRecorderAnim.setBackgroundResource(R.drawable.play);
                    AnimationDrawable background = (AnimationDrawable) audioRecorderAnim.getBackground();
                    background.start();
                    MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            audioRecorderAnim.setBackgroundResource(R.drawable.adj);
                        }
                    });
                }
            } else {
                if (MediaManager.isPlaying()) {
                    MediaManager.release();
                    audioRecorderAnim.setBackgroundResource(R.drawable.adj);
                } else {
                    audioRecorderAnim.setBackgroundResource(R.drawable.play);
                    AnimationDrawable background = (AnimationDrawable) audioRecorderAnim.getBackground();
                    background.start();
                    try {
                        String recordUrl = URLEncoder.encode(urls[0], "UTF-8");
                        String finalUrl;
                        // A metaId-based URL is preferred; without metaIds the URL-encoded first
                        // path is used.
                        if (metaids.length > 0)
                            finalUrl = BaseUtil.getCloudTokenYunPanUrlByMetaId(metaids[0]);
                        else
                            finalUrl = BaseUtil.getCloudTokenYunPanUrlByPath(recordUrl);
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Downloads to the cache path with "&isByte=false" appended,
                                    // and plays the file if it exists afterwards.
                                    File file = FileUtil.getFileFromServer(finalUrl + "&isByte=false", path);
                                    if (file.exists()) {
                                        MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                audioRecorderAnim.setBackgroundResource(R.drawable.adj);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A partial file is deleted so the next tap downloads again,
                                    // and the icon and toast updates run on the UI thread.
                                    if (files.exists()) {
                                        files.delete();
                                    }
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(()->{
                                            audioRecorderAnim.setBackgroundResource(R.drawable.adj);
                                            Toast.makeText(getContext(), "文件格式不支持或已损坏", Toast.LENGTH_SHORT).show();
                                        });
                                    }
                                }
                            }
                        }.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Runs after every branch that did not return early.
        InputMethodManager inputMethodManager = (InputMethodManager) (activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
    }

    /**
     * Compares canonical paths with a trailing separator, so for folder "/s/a" the path "/s/a/x"
     * passes while "/s/ab/x" and "/s/a/../b" fail. An IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reports the topic audio as played. On success the returned courseAttachSpeech uniqueId is
     * stored as caspeechId, which requestData uses to keep the unread tag hidden.
     */
    private void played(CourseDiscuss courseDiscuss) {
        mCompositeDisposable.add(mApiFactory.isAudioPlayed(courseDiscuss.getUniqueId()).subscribe(jsonObject -> {
            try {
                boolean success = jsonObject.getJSONObject("object").getBoolean("success");
                if (success) {
                    String id = jsonObject.getJSONObject("courseAttachSpeech").getString("uniqueId");
                    courseDiscuss.setCaspeechId(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> error.printStackTrace()));
    }

    /**
     * Routes picker and camera results: 0x0e and 0x0f upload images, RECORD_SYSTEM_VIDEO and 6
     * start a video upload, and other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A camera photo is uploaded with isPhoto true, so it counts toward photoList.
            case 0x0e:
                if (data != null) {
                    String picPath = data.getStringExtra("path");
                    if (picPath != null) {
                        upLoad(picPath, true);
                    }
                }
                break;
            case 0x0f:
                if (data != null) {
                    String picPath = data.getStringExtra("path");
                    upLoad(picPath, false);
                }
                break;
            // The capture writes to the file that getOutputMediaFile named, so PATH, not the
            // returned Uri, is what gets added.
            case RECORD_SYSTEM_VIDEO:
                if (data == null || data.getData() == null) {
                    return;
                }
                videoPaths.add(PATH);
                // Only the first video starts an upload. Its completion arrives through the cloud
                // broadcast handled by UpDownloadBroadCast.
                if (videoPaths.size() == 1) {
                    add_video.setVisibility(View.GONE);
                    videl_ll1.setVisibility(View.VISIBLE);
                    videl_ll2.setVisibility(View.GONE);
                    videl_ll3.setVisibility(View.GONE);
                    loading1.setVisibility(View.VISIBLE);
                    Animation animation = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.load_animation);
                    loading1.startAnimation(animation);
                    Glide.with(getActivity()).load(R.drawable.base_map).into(video1);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The reply button stays disabled until code 3 with a failure text or
                            // code 4 re-enables it.
                            findView(R.id.reply_tv).setClickable(false);
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.obj = "开始上传视频";
                            handle.sendMessage(msg);
                            // Uploads the file into the date folder from getYunPath; the outcome
                            // arrives later through UpDownloadBroadCast.
                            CloudReceive.getCloudEngine().getUploadAgent().upload(PATH, getYunPath(), 999, new File(PATH).length());
                            // YunPath is the cloud folder plus the file name, and
                            // UpDownloadBroadCast passes it with the thumbnail.
                            YunPath = getYunPath() + "/" + new File(PATH).getName();
                        }
                    }).start();
                }
                break;
            case 6:
                if (data == null) {
                    return;
                }
                // videoSource is the text after the last slash of the chosen path.
                String mPath = data.getStringExtra("path");
                int i = mPath.lastIndexOf("/");
                videoSource = mPath.substring(i + 1, mPath.length());
                if (TextUtils.isEmpty(mPath)) {
                    return;
                }
                videoPaths.add(mPath);
                if (videoPaths.size() == 1) {
                    add_video.setVisibility(View.GONE);
                    videl_ll1.setVisibility(View.VISIBLE);
                    videl_ll2.setVisibility(View.GONE);
                    videl_ll3.setVisibility(View.GONE);
                    loading1.setVisibility(View.VISIBLE);
                    Animation animation = android.view.animation.AnimationUtils.loadAnimation(getActivity(), R.anim.load_animation);
                    loading1.startAnimation(animation);
                    Glide.with(getActivity()).load(R.drawable.base_map).into(video1);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            findView(R.id.reply_tv).setClickable(false);
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.obj = "开始上传视频";
                            handle.sendMessage(msg);
                            YunPath = getYunPath() + "/" + new File(mPath).getName();
                            // PATH is pointed at the chosen file so that UpDownloadBroadCast takes
                            // the thumbnail frame from it.
                            PATH = mPath;
                            CloudReceive.getCloudEngine().getUploadAgent().upload(mPath, getYunPath(), 999, new File(mPath).length());
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * Builds the cloud folder as user name, year, month and day joined by slashes, by splitting
     * the "yyyy-MM-dd" form of the current time on "-". The logged-in user must be present.
     */
    private String getYunPath() {
        UserInfo userInfo = MyApplication.getUser_2();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = "" + format.format(new Date(System.currentTimeMillis()));
        String[] times = startTime.split("-");
        return userInfo.getUserName() + "/" + times[0] + "/" + times[1] + "/" + times[2];
    }

    /**
     * Decodes the image at path and uploads a scaled copy on a worker thread. The returned rtPath
     * and metaId are appended to the parallel lists, and code 0 refreshes the grid and badges.
     */
    private void upLoad(final String path, final boolean isPhoto) {
        try {
            // An OutOfMemoryError only shows a toast; the null check below then decides whether
            // the upload runs.
            bitmap = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            Toast.makeText(activity, "图片添加失败", Toast.LENGTH_SHORT).show();
        }
        if (bitmap != null) {
            HashMap<String, Object> map = new HashMap<>();
            final String urlStr = HttpAgent.getUrl(BaseConfig.BASE_URL + "/homework/uploadYun", map);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String check = PhotoUtil.saveScalePhoto(bitmap, urlStr);
                        // An empty response adds nothing and sends no message, so the grid stays
                        // as it was.
                        if (check == null || TextUtils.isEmpty(check))
                            return;
                        JSONObject object = new JSONObject(check);
                        String url = object.getString("rtPath");
                        String metaId = object.optString("metaId");
                        imgList.add(url);
                        imgMetaIdList.add(metaId);
                        // photoList is created lazily on the first camera photo.
                        if (isPhoto) {
                            if (photoList == null) {
                                photoList = new ArrayList<>();
                            }
                            photoList.add(url);
                        }
                        // what is left at 0, so the handler takes the image branch; arg1 is not
                        // read there.
                        Message msg = new Message();
                        msg.obj = isPhoto;
                        msg.arg1 = 0;
                        handle.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Binds the video panel views and the toolbar from the inflated root. Most view binding
     * happens later in onActivityCreated, so these are the only views available before then.
     */
    private void initView(View rootView) {
        fugai = (Button) rootView.findViewById(R.id.fugai);
        video_lly = (LinearLayout) rootView.findViewById(R.id.video_lly);
        add_video = (ImageView) rootView.findViewById(R.id.add_video);
        add_video.setOnClickListener(this);
        video1 = (ImageView) rootView.findViewById(R.id.video1);
        video1.setOnClickListener(this);
        video2 = (ImageView) rootView.findViewById(R.id.video2);
        video2.setOnClickListener(this);
        videl_ll1 = (RelativeLayout) rootView.findViewById(R.id.videl_ll1);
        videl_ll2 = (RelativeLayout) rootView.findViewById(R.id.videl_ll2);
        video3 = (ImageView) rootView.findViewById(R.id.video3);
        video3.setOnClickListener(this);
        videl_ll3 = (RelativeLayout) rootView.findViewById(R.id.videl_ll3);
        videl_play = (ImageView) rootView.findViewById(R.id.videl_play);
        videl_play.setOnClickListener(this);
        loading1 = (ImageView) rootView.findViewById(R.id.loading1);
        loading1.setOnClickListener(this);
        video_play = (ImageView) rootView.findViewById(R.id.video_play);
        video_play.setOnClickListener(this);
        del = (ImageView) rootView.findViewById(R.id.del);
        // Clearing all three video fields keeps publish from taking the video branch and lets a
        // new video be chosen.
        del.setOnClickListener(view -> {
            videl_ll1.setVisibility(View.GONE);
            add_video.setVisibility(View.VISIBLE);
            videoPaths.clear();
            vidSuccess.clear();
            vidMetaIds = "";
        });
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());
    }

    /**
     * Grid of the selected images. Each position indexes imgList and imgMetaIdList together.
     */
    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call; convertView is not reused.
            View view = View.inflate(activity, R.layout.hw_img_item, null);
            // While MyGridView is measuring, an unbound view is returned so measurement does not
            // load images.
            if (MyGridView.isOnMeasure) {
                return view;
            }
            final ImageView img = (ImageView) view.findViewById(R.id.hw_img);
            final ImageView del = (ImageView) view.findViewById(R.id.del);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAlertDialog(position);
                }
            });
            final String url = imgList.get(position);
            final String pathMetaId = imgMetaIdList.get(position);
            String finalUrl;
            try {
                String rightPath = URLEncoder.encode(url, "utf-8");
                // A non-empty metaId selects the metaId URL; otherwise the URL-encoded path is
                // used.
                if (pathMetaId != null && !TextUtils.isEmpty(pathMetaId))
                    finalUrl = BaseUtil.getCloudTokenYunPanUrlByMetaId(pathMetaId);
                else
                    finalUrl = BaseUtil.getCloudTokenYunPanUrlByPath(rightPath);
                Glide.with(activity).load(finalUrl).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(img);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ImageShower.class);
                    String lastUrl;
                    // The viewer gets type "1" for a metaId URL and type "2" for a path URL built
                    // from the unencoded path.
                    if (pathMetaId != null && !TextUtils.isEmpty(pathMetaId)) {
                        lastUrl = BaseUtil.getCloudTokenYunPanUrlByMetaId(pathMetaId);
                        intent.putExtra("type", "1");
                    } else {
                        lastUrl = BaseUtil.getCloudTokenYunPanUrlByPath(url);
                        intent.putExtra("type", "2");
                    }
                    intent.putExtra("url", lastUrl);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Asks for confirmation, then removes one image from both parallel lists, and from photoList
     * when it is a camera photo, and recounts the badges. For example, deleting the only photo
     * from three images hides photoNum and shows 2 on pictureNum.
     */
    public void showAlertDialog(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("你确定要删除图片!");
        builder.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The entry is removed from photoList by value before
                        // imgList.remove(position) shifts the indexes.
                        if (photoList != null && photoList.contains(imgList.get(position))) {
                            photoList.remove(imgList.get(position));
                        }
                        imgList.remove(position);
                        imgMetaIdList.remove(position);
                        imageAdapter.notifyDataSetChanged();
                        pic_num.setText("你已选择" + imgList.size() + ",还可以选择" + (3 - imgList.size()) + "张");
                        if (photoList != null && photoList.size() > 0) {
                            photoNum.setText("" + photoList.size());
                        } else {
                            photoNum.setVisibility(View.GONE);
                        }
                        int picNum = imgList.size();
                        if (photoList != null && photoList.size() > 0) {
                            picNum = imgList.size() - photoList.size();
                        }
                        pictureNum.setText("" + picNum);
                        if (picNum == 0) {
                            pictureNum.setVisibility(View.GONE);
                        }
                    }
                });

        builder.setNegativeButton("否",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Resets every attachment icon to its unselected form; the speak icon still shows whether a
     * voice clip is recorded.
     */
    public void initStates() {
        if (upFile != null) {
            speak.setImageResource(R.drawable.im_voice3);
        } else {
            speak.setImageResource(R.drawable.im_voice1);
        }
        picture.setImageResource(R.drawable.im_pic);
        photo.setImageResource(R.drawable.im_photo);
        videl_select.setImageResource(R.drawable.im_video);
        videl_play.setImageResource(R.drawable.im_luxiang);
    }

    /**
     * Hides the keyboard for the focused view; any exception, such as no view having focus, is
     * ignored.
     */
    public void hideInputManager(Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the draft with one attachment kind, checked in order: an uploaded video, then a
     * recorded voice clip, then text with optional images. Each branch shows a progress dialog
     * worded by tag.
     */
    private void publish() {
        final String replyStr = replyEditText.getText().toString().trim();
        if (vidSuccess.size() > 0) {
            if (tag == 0) {
                DialogUtil.showProgressDialog(activity, "正在提交评论...");
            } else {
                DialogUtil.showProgressDialog(activity, "正在提交回复...");
            }
            // videoUrl starts as an empty string, not null, so reply takes its attachment branch
            // and finds vidSuccess non-empty.
            reply(replyStr, videoUrl, videoSource, videoDomain, null);
        } else {
            if (upFile != null) {
                if (tag == 0) {
                    DialogUtil.showProgressDialog(activity, "正在提交评论...");
                } else {
                    DialogUtil.showProgressDialog(activity, "正在提交回复...");
                }
                // The voice file is uploaded on a worker thread, and the returned path, domain and
                // metaId are handed to reply. If the upload fails or the response cannot be
                // parsed, nothing is sent and the progress dialog is closed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> map = new HashMap<>();
                        // The voice upload is posted to uploadYuYin with type 0.
                        map.put("type", 0);
                        String urlStr = HttpAgent.getUrl(BaseConfig.BASE_URL + "/homework/uploadYuYin", map);
                        String str = UploadUtil.uploadFile(upFile, urlStr);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            url = jsonObject.getString("path");
                            domain = jsonObject.getString("domain");
                            String metaId = jsonObject.optString("metaId");
                            if (url != null) {
                                // The page is set to 0 before sending; both success branches of
                                // reply turn 0 back into page 1.
                                currentPage = 0;
                                reply(replyStr, url, source, domain, metaId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handle.post(() -> {
                                DialogUtil.closeProgressDialog();
                                Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                            });
                        }
                    }
                }).start();
            } else {
                if (tag == 0) {
                    DialogUtil.showProgressDialog(activity, "正在提交评论...");
                } else {
                    DialogUtil.showProgressDialog(activity, "正在提交回复...");
                }
                currentPage = 0;
                // A null url sends reply down the branch that attaches images only, or nothing.
                reply(replyStr, null, null, null, null);
            }
        }
    }

    private void reply(String content, String url, String source, String domain, String metaId) {
        Map<String, String> map = new HashMap<>();
        map.put("toWho", toWho);
        if (tag == 1) {
            map.put("title", MyApplication.getUser_2().getRealName() + " 回复:");
        } else {
            map.put("title", "");
        }
        // The sent text is also kept in the content field.
        map.put("content", this.content = content);
        if (url != null) {
            if (vidSuccess.size() > 0) {
                map.put("ext5", "9");
                map.put("attachPath", vidSuccess.get(0));
                map.put("metaId", vidMetaIds);
            } else {
                if (imgList.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (String item : imgList) {
                        buffer.append(item);
                        buffer.append("-&-&@");
                    }
                    StringBuffer buffer1 = new StringBuffer();
                    for (String item : imgMetaIdList) {
                        buffer1.append(item);
                        buffer1.append("-&-&@");
                    }
                    String tempImgUrl = buffer.toString();
                    // Removes the trailing five-character "-&-&@" left by the loop; this relies on
                    // imgList being non-empty.
                    tempImgUrl = tempImgUrl.substring(0, tempImgUrl.length() - 5);
                    String tempMetaId = buffer1.toString();
                    tempMetaId = tempMetaId.substring(0, tempMetaId.length() - 5);
                    map.put("ext5", "7");
                    map.put("attachPath", tempImgUrl + "@#-#@" + source + "@-@-@" + url + "@-@-@" + domain);
                    map.put("metaId", tempMetaId + "@#-#@" + metaId);
                } else {
                    map.put("ext5", "6");
                    map.put("attachPath", source + "@-@-@" + url + "@-@-@" + domain);
                    map.put("metaId", metaId);
                }
            }
            // totalTime is sent with any attachment URL, including the video branch, and holds the
            // rounded last recording length.
            map.put("totalTime", "" + Math.round(mSeconds));
        } else {
            if (imgList.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                for (String item : imgList) {
                    buffer.append(item);
                    buffer.append("-&-&@");
                }
                StringBuffer buffer1 = new StringBuffer();
                for (String item : imgMetaIdList) {
                    buffer1.append(item);
                    buffer1.append("-&-&@");
                }
                String tempImgUrl = buffer.toString();
                tempImgUrl = tempImgUrl.substring(0, tempImgUrl.length() - 5);
                String tempMetaId = buffer1.toString();
                tempMetaId = tempMetaId.substring(0, tempMetaId.length() - 5);
                map.put("ext5", "4");
                map.put("attachPath", tempImgUrl);
                map.put("metaId", tempMetaId);
            }
        }
        mCompositeDisposable.add(mApiFactory.replyDiscuss(map)
                .subscribe(jsonObject -> {
                    try {
                        String message;
                        Gson gson = new Gson();
                        // The response is parsed with Gson into ReplyBackBean. An unsuccessful
                        // result shows the server's tips and keeps the draft's text and voice
                        // clip.
                        ReplyBackBean backBean = gson.fromJson(jsonObject.toString(), ReplyBackBean.class);
                        if (tag == 0) {
                            if (!backBean.getObject().isSuccess()) {
                                message = backBean.getObject().getTips();
                            } else {
                                //发布成功
                                message = "评论成功";
                                replyEditText.setText("");
                                replyEditText.setHint("评论");
                                // A successful comment returns to page 1 and reloads the topic
                                // with ADD_COMMENT_FLAG, so the counts refresh and the list
                                // scrolls as requestDetailsData does for that flag.
                                currentPage = 1;
                                requestData(ADD_COMMENT_FLAG);
                                mFilePath = null;
                                if (imgList != null) {
                                    imgList.clear();
                                    imgMetaIdList.clear();
                                }
                                if (photoList != null) {
                                    photoList.clear();
                                }
                                if (videoPaths != null) {
                                    videoPaths.clear();
                                }
                                if (vidSuccess != null) {
                                    vidSuccess.clear();
                                    vidMetaIds = "";
                                }
                                video_lly.setVisibility(View.GONE);
                                videl_ll1.setVisibility(View.GONE);
                                upFile = null;
                                pictureNum.setVisibility(View.GONE);
                                photoNum.setVisibility(View.GONE);
                                initStates();
                                begin.setText("长按开始录音");
                                bar.setMax(100);
                                bar.setProgress(0);
                                recordButton.setEnabled(true);
                                // The API level 22 branch again targets fugai.
                                if (android.os.Build.VERSION.SDK_INT != 22) {
                                    recordButton.setBackgroundResource(R.drawable.initial);
                                } else {
                                    fugai.setBackgroundResource(R.drawable.btn_empty);
                                }
                                play.setVisibility(View.GONE);
                                playTime.setVisibility(View.GONE);
                                begin.setBackgroundColor(Color.TRANSPARENT);
                                picture_lly.setVisibility(View.GONE);
                                pic_num.setVisibility(View.GONE);
                            }
                        } else {
                            if (!backBean.getObject().isSuccess()) {
                                message = backBean.getObject().getTips();
                            } else {
                                //回复成功
                                message = "回复成功";
                                upFile = null;
                                mFilePath = null;
                                videoPaths.clear();
                                vidSuccess.clear();
                                vidMetaIds = "";
                                video_lly.setVisibility(View.GONE);
                                videl_ll1.setVisibility(View.GONE);
                                recordButton.setEnabled(true);
                                begin.setText("长按开始录音");
                                begin.setBackgroundColor(Color.TRANSPARENT);
                                play.setVisibility(View.GONE);
                                playTime.setVisibility(View.GONE);
                                hint.setText("回复 " + name + ":");
                                replyEditText.setText("");
                                replyEditText.setHint(null);
                                // A successful reply reloads the current page with type 2, which
                                // keeps the scroll position.
                                if (currentPage == 0) {
                                    currentPage = 1;
                                }
                                requestDetailsData(2);
                            }
                        }
                        // Whatever the outcome, the keyboard is hidden, the toast shown, the image
                        // lists and picture panel reset and the dialog closed.
                        hideInputManager(activity);
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        imgList.clear();
                        imgMetaIdList.clear();
                        picture_lly.setVisibility(View.GONE);
                        pic_num.setVisibility(View.GONE);
                        initStates();
                        DialogUtil.closeProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    // 对错误进行处理
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Likes the topic by its id. The response's object.object replaces info, and the shown count
     * is refreshed from it.
     */
    private void thumbUp() {
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("targetId", info.getUniqueId());
        mCompositeDisposable.add(mApiFactory.thumbUp(info.getUniqueId())
                .subscribe(jsonObject -> {
                    try {
                        com.alibaba.fastjson.JSONObject obj = jsonObject.getJSONObject("object").getJSONObject("object");
                        info = HttpAgent.getGson().fromJson(obj.toString(), CourseDiscuss.class);
                        thumbUp.setText("" + info.getFavourCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtil.closeProgressDialog();
                        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
                    // 对错误进行处理
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Loads the topic, replaces info and immediately requests the reply page with the same type,
     * then fills the header's audio, video, picture and text views. type is passed through to
     * requestDetailsData only.
     */
    private void requestData(final int type) {
        mCompositeDisposable.add(mApiFactory.queryDiscuss(discussId)
                .subscribe(jsonObject -> {
                    // Closed on arrival; requestDetailsData closes it again when the page arrives.
                    DialogUtil.closeProgressDialog();
                    try {
                        com.alibaba.fastjson.JSONObject obj = jsonObject.getJSONObject("object").getJSONObject("object");
                        info = HttpAgent.getGson().fromJson(obj.toString(), CourseDiscuss.class);

                        requestDetailsData(type);
                        //音频
                        String path = info.getAttachPathAudio();
                        String audioMetaId = info.getMetaIdAudio();
                        // The literal string "null" counts as no attachment, like a null path.
                        if (path != null && !"null".equals(path)) {
                            audioView.setVisibility(View.VISIBLE);
                            path = path.replace("-$-$@", "-#-#@");
                            if (audioMetaId != null)
                                audioMetaId = audioMetaId.replace("-$-$@", "-#-#@");
                            String[] audioUrls = path.split("-#-#@");
                            String[] audioMetaIds = new String[0];
                            if (audioMetaId != null)
                                audioMetaIds = audioMetaId.split("-#-#@");
                            // A non-null caspeechId means this user already played the clip, so
                            // the unread tag is hidden.
                            if (info.getCaspeechId() != null) {
                                isReadedTag.setVisibility(View.GONE);
                            } else {
                                isReadedTag.setVisibility(View.VISIBLE);
                            }
                        }
                        //视频
                        String video = info.getAttachPathVideo();
                        String metaIdVideo = info.getMetaIdVideo();
                        if (video != null && !"null".equals(video)) {
                            videoView.setVisibility(View.VISIBLE);
                            String[] hwUrls = video.split("-#-#@");
                            String[] hwVideoMetaIds = new String[0];
                            if (metaIdVideo != null)
                                hwVideoMetaIds = metaIdVideo.split("-#-#@");
                            // The second segment is used as the thumbnail, taken from the metaId
                            // list when it has a second entry.
                            if (hwUrls.length > 1) {
                                // With a second video metaId the thumbnail loads through the
                                // metaId URL, otherwise the second path segment is loaded
                                // directly.
                                if (hwVideoMetaIds.length > 1) {
                                    Glide.with(activity).load(BaseUtil.getCloudTokenYunPanUrlByMetaId(hwVideoMetaIds[1])).placeholder(R.drawable.img_viedo_default).error(R.drawable.img_viedo_default).into(video_img);
                                } else {
                                    Glide.with(activity).load(hwUrls[1]).placeholder(R.drawable.img_viedo_default).error(R.drawable.img_viedo_default).into(video_img);
                                }
                            }
                        }
                        //图片
                        String attachPath = info.getAttachPath();
                        String metaIdPic = info.getMetaIdPic();
                        // Picture views are rebuilt from scratch on every topic load.
                        picLayout.removeAllViews();
                        if (attachPath == null || attachPath.isEmpty()) {
                        } else {
                            String[] arrayHw = attachPath.split("-&-&@");
                            String[] hwMetaIds = new String[0];
                            if (metaIdPic != null)
                                hwMetaIds = metaIdPic.split("-&-&@");
                            picLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < arrayHw.length; i++) {
                                final String str = arrayHw[i];
                                final String metaId;
                                // When metaIds exist they are read at the same index as the paths;
                                // otherwise each image uses an empty metaId and the path URL.
                                if (hwMetaIds.length > 0)
                                    metaId = hwMetaIds[i];
                                else
                                    metaId = "";
                                String url = null;
                                try {
                                    url = URLEncoder.encode(str, "utf-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                View view = View.inflate(activity, R.layout.img_item, null);
                                ImageView img = (ImageView) view.findViewById(R.id.hw_img);
                                String finalUrl;
                                if (metaId != null && !TextUtils.isEmpty(metaId))
                                    finalUrl = BaseUtil.getCloudTokenYunPanUrlByMetaId(metaId);
                                else
                                    finalUrl = BaseUtil.getCloudTokenYunPanUrlByPath(url);
                                Glide.with(activity).load(finalUrl).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(img);
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(activity, ImageShower.class);
                                        String lastUrl;
                                        if (metaId != null && !TextUtils.isEmpty(metaId)) {
                                            lastUrl = BaseUtil.getCloudTokenYunPanUrlByMetaId(metaId);
                                            intent.putExtra("type", "1");
                                        } else {
                                            lastUrl = BaseUtil.getCloudTokenYunPanUrlByPath(str);
                                            intent.putExtra("type", "2");
                                        }
                                        intent.putExtra("url", lastUrl);
                                        startActivity(intent);
                                    }
                                });
                                picLayout.addView(view);
                            }
                        }
                        //text
                        discussionTitle.setText(info.getTitle());
                        // The author is shown as "我" when the topic's userId matches the logged-in
                        // user's uniqueId.
                        String name = info.getUser().getRealName();
                        if (name != null) {
                            if (info.getUserId().equals(MyApplication.getUser_2().getUniqueId())) {
                                userName.setText("我");
                            } else {
                                userName.setText(name);
                            }
                        }
                        // createTime is a millisecond timestamp string, formatted with formatter.
                        Date date = new Date(Long.valueOf(info.getCreateTime()));
                        createTime.setText(formatter.format(date));
                        // The HTML content is shown as trimmed plain text.
                        discussConten.setText(Html.fromHtml(info.getContent()).toString().trim());
                        thumbUp.setText("" + info.getFavourCount());
                        comment.setText("" + info.getCommentCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtil.closeProgressDialog();
                        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
                    // 对错误进行处理
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Loads one page of 15 replies for currentPage and refills list in place. type 0 scrolls to
     * the top, ADD_COMMENT_FLAG scrolls by the computed offset, and other types keep the position;
     * any failure still ends the refresh indicator.
     */
    private void requestDetailsData(final int type) {
        mCompositeDisposable.add(mApiFactory.queryDetailData(discussId, 15, currentPage)
                .subscribe(jsonObject -> {
                    try {
                        totalPage = jsonObject.getJSONObject("page").getInteger("totalPage");
                        // The server's currentPage replaces the local value, so a requested 0
                        // becomes whatever page the server reports.
                        currentPage = jsonObject.getJSONObject("page").getInteger("currentPage");
                        com.alibaba.fastjson.JSONObject obj = jsonObject.getJSONObject("object");
                        System.out.println(obj);
                        JSONArray array = obj.getJSONArray("object");
                        list.clear();
                        for (int i = 0; i < array.size(); i++) {
                            com.alibaba.fastjson.JSONObject object = array.getJSONObject(i);
                            System.out.println("已经到底部了哦" + object);
                            CourseDiscuss records = HttpAgent.getGson().fromJson(object.toString(), CourseDiscuss.class);
                            list.add(records);
                        }
                        // An empty page still yields one blank CourseDiscuss, so the adapter
                        // always has a row after a load.
                        if (list.size() == 0) {
                            list.add(new CourseDiscuss());
                        }
                        // Only the first successful load seeds toWho with the topic's id, so a
                        // later page load does not undo onReply.
                        if (isRequest) {
                            toWho = info.getUniqueId();
                            isRequest = false;
                        }
                        adapter.notifyDataSetChanged();
                        if (type == 0) {
                            replyListView.getRefreshableView().setSelection(0);
                        } else if (type == ADD_COMMENT_FLAG) {
                            // Rows beyond the replies and one header: an adapter count of 17 with
                            // 15 replies selects position 1, and a negative result leaves the
                            // position unchanged.
                            int totalItem = replyListView.getRefreshableView().getAdapter().getCount() - list.size() - 1;
                            if (totalItem >= 0) {
                                replyListView.getRefreshableView().setSelection(totalItem);
                            }
                        }
                        replyListView.onRefreshComplete();
                        DialogUtil.closeProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtil.closeProgressDialog();
                        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
                        replyListView.onRefreshComplete();
                    }
                }, error -> {
                    // 对错误进行处理
                    replyListView.onRefreshComplete();
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                }));
    }

    /**
     * Deleting at position 0 reloads the topic and its replies with type 1; other positions reload
     * the current page, with 0 restored to 1.
     */
    @Override
    public void onDelete(int position) {
        if (position == 0) {
            requestData(1);
        } else {
            if (currentPage == 0) {
                currentPage = 1;
            }
            requestDetailsData(2);
        }
    }

    /**
     * Targets a reply: it sets toWho and the hint name, then drops any draft images and voice clip
     * and switches to tag 1. retalUid must be non-null because equals is called on it.
     */
    @Override
    public void onReply(String uniqueId, String title, String name, String retalUid) {
        toWho = uniqueId;
        this.name = name;
        if (retalUid.equals(MyApplication.getUser_2().getUniqueId())) {
            this.name = "我";
        }
        hint.setText("回复 " + this.name + ":");
        hint.setVisibility(View.VISIBLE);
        replyEditText.setText("");
        replyEditText.setHint(null);
        replyEditText.setFocusable(true);
        replyEditText.setFocusableInTouchMode(true);
        replyEditText.requestFocus();
        imgList.clear();
        imgMetaIdList.clear();
        upFile = null;
        mFilePath = null;
        pictureNum.setVisibility(View.GONE);
        photoNum.setVisibility(View.GONE);
        initStates();
        begin.setText("长按开始录音");
        begin.setBackgroundColor(Color.TRANSPARENT);
        bar.setMax(100);
        bar.setProgress(0);
        play.setVisibility(View.GONE);
        playTime.setVisibility(View.GONE);
        recordButton.setEnabled(true);
        if (android.os.Build.VERSION.SDK_INT != 22) {
            recordButton.setBackgroundResource(R.drawable.initial);
        } else {
            fugai.setBackgroundResource(R.drawable.btn_empty);
        }
        imageAdapter.notifyDataSetChanged();
        pic_layout.setVisibility(View.GONE);
        picture_lly.setVisibility(View.GONE);
        pic_num.setVisibility(View.GONE);
        tag = 1;
    }

    /**
     * Disposes pending requests, unregisters both receivers, releases the player, recycles the
     * last bitmap, drops queued handler messages and interrupts videoUpdate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.clear();
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        MediaManager.release();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        picGridview = null;
        imageAdapter = null;
        // A null token removes every pending message and callback, including a scheduled popup
        // dismissal.
        handle.removeCallbacksAndMessages(null);
        if (videoUpdate != null) {
            videoUpdate.interrupt();
        }
        // Needs getActivity() to be non-null at this point to unregister the upload receiver.
        getActivity().unregisterReceiver(upDownloadBroadCast);
    }

    /**
     * Local path of the video being uploaded. getOutputMediaFile sets it for camera capture, case
     * 6 sets it for a picked file, and UpDownloadBroadCast reads it to grab the thumbnail frame.
     */
    String PATH = "";

    /**
     * Names a new file under DCIM/MyCameraApp and stores the same path in PATH. It returns null,
     * after a toast, when external storage is not mounted.
     */
    private File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(getActivity(), "请检查SDCard！", Toast.LENGTH_SHORT).show();
            return null;
        }
        File mediaStorageDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "MyCameraApp");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        PATH = mediaStorageDir.getPath() + File.separator + "VID_"
                + timeStamp + ".mp4";
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "VID_" + timeStamp + ".mp4");
        return mediaFile;
    }

    /**
     * Starts the system video capture writing to a new file. Above API level 23 the file is shared
     * through the FileProvider authority as a content Uri, otherwise as a file Uri; the result
     * returns under RECORD_SYSTEM_VIDEO.
     */
    public void reconverIntent() {// 开启摄像机
        Uri imageUri = null;
        if (Build.VERSION.SDK_INT > 23) {
            imageUri = FileProvider.getUriForFile(getContext(), "com.jalnorio.fzkc.fileprovider", getOutputMediaFile());
        } else {
            imageUri = Uri.fromFile(getOutputMediaFile());
        }
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, RECORD_SYSTEM_VIDEO);
    }
}
