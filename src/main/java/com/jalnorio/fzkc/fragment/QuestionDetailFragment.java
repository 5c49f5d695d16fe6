/*
 * Displays one course question with its voice and image attachments as the header of a
 * pull-to-refresh reply list, pages through its replies fifteen at a time, and lets the user
 * compose a reply from text, one recorded voice clip and up to three uploaded images.
 * onActivityCreated binds the views and listeners and calls requestData, which loads the question
 * and then calls getReplyData for the current page. publish first uploads the voice file when one
 * is attached and then calls upReply, whose success reloads everything through requestData(1) and
 * resets the composer. Recording state arrives as broadcasts on ACTION, a second receiver on flag
 * refetches replies, and handle carries results from worker threads (image uploads, the seconds
 * counter) back to the thread that created it. imgList and imgMetaIdList are parallel lists kept
 * index-aligned, photoList holds the subset of imgList added through request 14, and both
 * receivers registered in onActivityCreated are unregistered in onDestroy.
 */
package com.jalnorio.fzkc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.activity.HandleImageActivity;
import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.adapter.ReplyListAdapter;
import com.jalnorio.fzkc.beans.AnswerBean;
import com.jalnorio.fzkc.beans.CourseVONum;
import com.jalnorio.fzkc.beans.QuestionInfo;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.utils.DensityUtil;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.FileUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.MediaManager;
import com.jalnorio.fzkc.utils.PhotoUtil;
import com.jalnorio.fzkc.utils.UploadUtil;
import com.jalnorio.fzkc.view.AudioRecordButton;
import com.jalnorio.fzkc.view.CustomDialog;
import com.jalnorio.fzkc.view.MyGridView;
import com.jalnorio.fzkc.view.RoundProgressBar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * This shows one course question as the list header, its replies one page at a time below it, and
 * a composer for replying with text, one voice clip and up to three images. The hosting activity
 * must be a BaseActivity (TransitActivity or CourseActivity).
 */
public class QuestionDetailFragment extends BaseFragment {
    /**
     * Pull-to-refresh list whose ListView gets the question header view and, after the first reply
     * page loads, a ReplyListAdapter over list.
     */
    private PullToRefreshListView replyListView;
    /**
     * Paths of images added through request 14; stays null until the first such upload and is used
     * to split the image count between the photoNum and pictureNum badges.
     */
    private List<String> photoList;
    /**
     * Created on the first successful getReplyData and reused afterwards; onClick also reads its
     * viewanim and writes its mCurrent when the header voice clip is played.
     */
    private ReplyListAdapter adapter;
    private TextView begin, answerCount, userName, createTime;
    private Button fugai;
    private LinearLayout speak_layout, picture_lly;
    private AudioRecordButton recordButton;
    private ImageView isMark, speak, photo, picture, add_pic, play,
            videl_select, videl_play;
    private EditText replyEdt;
    private GridView picGridView;
    /**
     * Replies of the page currently shown; getReplyData clears and refills it in place so the
     * adapter keeps the same list instance.
     */
    private ArrayList<QuestionInfo> list = new ArrayList<QuestionInfo>();
    /**
     * url and domain hold the last voice upload response; pathStr is the question's own voice
     * attachment string, whose first "@-@-@" part is a local file name and second a server path,
     * and pathStrMetaId is its meta id when the question has one.
     */
    private String url, domain, pathStr, pathStrMetaId = null, uniqueId;
    /**
     * Server paths of images uploaded for the pending reply, at most three; every add or remove is
     * mirrored in imgMetaIdList so index i in both lists refers to the same image.
     */
    private List<String> imgList = new ArrayList<>();
    private List<String> imgMetaIdList = new ArrayList<>();
    /**
     * List type read from the arguments and passed back to QuestionFragment when leaving this
     * screen.
     */
    private int mType;
    private QuestionFragment questionFragment;
    /**
     * Recorded voice file waiting to be uploaded; non-null means a clip is attached, which picks
     * the upload branch in publish and the speak icon variants.
     */
    private File upFile;
    /**
     * Round progress bar set to 0 or 100 as the recording state changes; MediaManager.playSound
     * also receives it when the own recording is played back.
     */
    private RoundProgressBar bar;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private BaseActivity activity;
    /**
     * flag1 is 1 after the speak button opened the voice panel and flag2 is 1 after the picture
     * button opened the image panel; a second tap on the same button closes the panel and resets
     * both to 0.
     */
    private int flag1 = 0, flag2 = 0;
    private ImageAdapter imageAdapter;
    private TextView pictureNum, pic_num, photoNum, playTime;
    private ImageView redTag, leftImg, rightImg;
    /**
     * Animated voice indicator in the header; it gets the play animation while the question's clip
     * plays and the adj drawable once playback stops.
     */
    public View viewanim;
    private FrameLayout recorder_length;
    private TextView recorder_time, title, content, delQuestion;
    private LinearLayout recorder, picLayout;
    /**
     * Length of the last recording in seconds; rounded both for the play time label and for the
     * totalTime form field, e.g. 4.6 becomes 5.
     */
    private float mSeconds;
    /**
     * Question loaded by requestData; null until that request succeeds, and delete, collect, reply
     * and the answer-count receiver all read it.
     */
    private QuestionInfo info;
    /**
     * File name part of the recorded path, sent as the first "@-@-@" part of attachPath.
     */
    private String source;
    private View rootView;
    /**
     * The single popup currently owned by this fragment; each initPopuWindow call replaces it, so
     * callers dismiss the showing one first.
     */
    private PopupWindow mPop;
    /**
     * Set by the recording receiver and onFinished on the main thread and polled by the counter
     * thread, which stops looping once it turns false.
     */
    private boolean recording = false;
    /**
     * t counts recorded seconds for the status popup; currentPage is the 1-based reply page that
     * is requested next and is overwritten by the server's value; totalPage comes from the last
     * reply response.
     */
    private int t = 0, currentPage = 1, totalPage;
    /**
     * 录音状态广播的Action
     */
    private static final String ACTION = "audio.record.receiver.action";
    /**
     * Receiver for the flag action; created and registered in initBrocast, unregistered in
     * onDestroy.
     */
    private BroadcastReceiver receiveBroadCast;

    /**
     * 录音状态返回广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int intExtra = intent.getIntExtra("state", 0);
                // State 1 hides the horn images, empties the bar and replaces any popup with the
                // red type 1 popup.
                if (intExtra == 1) {//录音时长不够
                    recording = false;
                    rightImg.setVisibility(View.GONE);
                    leftImg.setVisibility(View.GONE);
                    bar.setProgress(0);
                    if (mPop != null && mPop.isShowing()) {
                        mPop.dismiss();
                    }
                    initPopuWindow(intExtra);
                } else if (intExtra == 3) {
                    // State 3 resets the counter and opens the green type 2 popup before
                    // recordState is written, because initPopuWindow is what points recordState at
                    // the new popup's text view.
                    t = 0;
                    recording = true;
                    if (mPop != null && mPop.isShowing()) {
                        mPop.dismiss();
                    }
                    initPopuWindow(2);//开始录音
                    rightImg.setVisibility(View.VISIBLE);
                    leftImg.setVisibility(View.VISIBLE);
                    bar.setMax(100);
                    bar.setProgress(100);
                    recordState.setText("0''");
                    // Ticks once per second while recording is true and posts message 1 so the
                    // label is written on the handler's thread; the last tick can land after
                    // recording turned false, which is why case 1 checks recording again.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (recording) {
                                try {
                                    Thread.sleep(1000);
                                    t++;
                                    handle.sendEmptyMessage(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                } else if (intExtra == 4) {
                    // State 4 stops the counter thread via recording and asks the handler (message
                    // 2) to dismiss the popup after a delay so the last text stays readable.
                    recording = false;
                    rightImg.setVisibility(View.GONE);
                    leftImg.setVisibility(View.GONE);
                    bar.setProgress(0);
                    handle.sendEmptyMessage(2);
                }
            }
        }
    };

    /**
     * Text view inside the most recent status popup; reassigned on every non-5 initPopuWindow
     * call.
     */
    private TextView recordState;

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so every
     * case below runs there even when the message comes from a worker thread.
     */
    Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Case 0 comes from upLoad, which never sets what, and a new Message's what
                // defaults to 0; obj carries the Boolean fromPhoto.
                case 0:
                    pic_num.setVisibility(View.VISIBLE);
                    // With 2 images in imgList this reads "你已选择2,还可以选择1张", the remaining count
                    // being 3 minus the list size.
                    pic_num.setText("你已选择" + imgList.size() + ",还可以选择"
                            + (3 - imgList.size()) + "张");
                    imageAdapter.notifyDataSetChanged();
                    boolean fromPhoto = (Boolean) msg.obj;
                    if (fromPhoto) {
                        if (photoList != null && photoList.size() > 0) {
                            photoNum.setVisibility(View.VISIBLE);
                            photoNum.setText(photoList.size() + "");
                        }
                    } else {
                        if (imgList.size() > 0) {
                            int pictureCount = imgList.size();
                            if (photoList != null && photoList.size() > 0) {
                                // pictureNum counts only images not added through request 14, e.g.
                                // 3 images of which 1 is in photoList shows 2.
                                pictureCount = imgList.size() - photoList.size();
                            }
                            pictureNum.setVisibility(View.VISIBLE);
                            pictureNum.setText(pictureCount + "");
                        } else {
                            pictureNum.setVisibility(View.GONE);
                        }
                    }

                    break;
                case 1:
                    if (recording) {
                        recordState.setText(t + "''");
                    }
                    break;
                case 2:
                    // Case 2 dismisses mPop 1500 ms later through DialogUtil, using this handler
                    // for the delay.
                    DialogUtil.dismissLater(this, mPop, 1500);
                    break;
            }
        }
    };
    /**
     * Path of the finished recording; non-null means the play button plays the clip, null means
     * the composer is reset to the long-press prompt.
     */
    private String mFilePath;
    /**
     * Last decoded image; kept in a field because the upload thread reads it after upLoad returns,
     * and recycled in onDestroy.
     */
    private Bitmap bitmap = null;
    /**
     * Broadcast action listened to by MyReceiveBroadCast.
     */
    private String flag = "com.jalnorio.question.broadCastFlag";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent; initView only binds the views that do not need the activity.
        rootView = inflater.inflate(R.layout.layout_question_detail, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is cast to BaseActivity here, so any other host fails on this line.
        activity = (BaseActivity) getActivity();
        setOnClickListener(R.id.back);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        // Registered on the activity so broadcasts keep arriving while the fragment is attached;
        // onDestroy unregisters it.
        activity.registerReceiver(receiver, intentFilter);
        playTime = (TextView) findView(R.id.play_time);
        rightImg = (ImageView) findView(R.id.right_horn);
        leftImg = (ImageView) findView(R.id.left_horn);
        pic_num = (TextView) findView(R.id.pic_num);
        picGridView = (GridView) findView(R.id.pic_gridview);
        imageAdapter = new ImageAdapter();
        picGridView.setAdapter(imageAdapter);
        picture_lly = (LinearLayout) findView(R.id.picture_lly);
        add_pic = (ImageView) findView(R.id.add_pic);
        speak = (ImageView) findView(R.id.speak);
        begin = (TextView) findView(R.id.begin);
        play = (ImageView) findView(R.id.play);
        speak.setVisibility(View.VISIBLE);
        speak_layout = (LinearLayout) findView(R.id.speak_layout);
        picture = (ImageView) findView(R.id.picture);
        photo = (ImageView) findView(R.id.photo);
        bar = (RoundProgressBar) findView(R.id.roundProgressBar);
        // The arguments must carry "type" and "uniqueId"; a fragment created without arguments
        // fails here.
        mType = getArguments().getInt("type");
        uniqueId = getArguments().getString("uniqueId");
        replyListView = (PullToRefreshListView) rootView.findViewById(R.id.reply_lv);
        pictureNum = (TextView) findView(R.id.num_tv);
        photoNum = (TextView) findView(R.id.num_tv2);
        // The question header is a separate layout whose views are found on headView, not in
        // rootView.
        View headView = View.inflate(activity, R.layout.question_detail_head, null);
        redTag = (ImageView) headView.findViewById(R.id.red_tag);
        recorder_length = (FrameLayout) headView.findViewById(R.id.recorder_length);
        recorder_time = (TextView) headView.findViewById(R.id.recorder_time);
        answerCount = (TextView) headView.findViewById(R.id.answerCount);
        recorder = (LinearLayout) headView.findViewById(R.id.recorder);
        picLayout = (LinearLayout) headView.findViewById(R.id.pic_layout);
        viewanim = headView.findViewById(R.id.recorder_anim);
        delQuestion = (TextView) headView.findViewById(R.id.delete_tv);
        title = (TextView) headView.findViewById(R.id.question_title);
        content = (TextView) headView.findViewById(R.id.question_content);
        userName = (TextView) headView.findViewById(R.id.user_name);
        createTime = (TextView) headView.findViewById(R.id.create_time);
        isMark = (ImageView) headView.findViewById(R.id.collect);
        replyEdt = (EditText) findView(R.id.reply_detail);
        recordButton = (AudioRecordButton) findView(R.id.recordButton);
        // The header is added before any adapter is set, which older ListView versions require for
        // addHeaderView.
        replyListView.getRefreshableView().addHeaderView(headView);
        // BOTH lets a pull down load the previous page and a pull up the next one; the labels
        // below are set per direction.
        replyListView.setMode(PullToRefreshBase.Mode.BOTH);
        replyListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉加载上一页");
        replyListView.getLoadingLayoutProxy(true, false).setPullLabel("");//设置下拉时显示的字
        replyListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载");//设置正在加载时显示的字
        replyListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开后加载");//设置当松开时显示的字
        replyListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载下一页");//上拉加载更多的
        replyListView.getLoadingLayoutProxy(false, true).setPullLabel("");//设置上拉时显示的字
        replyListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");//设置正在加载时显示的字
        replyListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开后加载");//设置当松开时显示的字
        setOnClickListener(R.id.back, R.id.speak, R.id.picture, R.id.photo, R.id.collect,
                R.id.publish, R.id.delete_tv, R.id.recorder_length, R.id.add_pic);
        // Loads the question and then page currentPage (1) with flag 0, which scrolls to the top
        // once an adapter exists.
        requestData(0);
        initBrocast();
        replyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down steps back a page; at page 1 the step gives 0, so it is undone and
                // page 1 is simply reloaded.
                if (refreshView.isHeaderShown()) {
                    currentPage--;
                    if (currentPage >= 1) {
                        getReplyData(0);
                    } else {
                        currentPage++;
                        getReplyData(0);
                    }
                } else {
                    // Pulling up steps forward only while the new page exists, e.g. page 3 of 3
                    // becomes 4, is put back to 3 and a toast is shown.
                    currentPage++;
                    if (totalPage >= currentPage) {
                        getReplyData(1);
                    } else {
                        currentPage--;
                        Toast.makeText(activity, "已经到底部了哦", Toast.LENGTH_SHORT).show();
                        // No request runs on this path, so the refresh indicator is closed here
                        // after 500 ms instead of in getReplyData.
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
        begin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is set with surrounding spaces ("   重录   "), so it is trimmed before
                // comparing; taps on any other label are ignored.
                if ("重录".equals(begin.getText().toString().trim())) {
                    if (mPop != null && mPop.isShowing()) {
                        mPop.dismiss();
                    } else {
                        // A tap shows the re-record popup, or closes whatever popup is showing.
                        initPopuWindow(5);
                    }
                }
            }
        });
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a recording present this plays it back; without one it resets the composer
                // to the long-press prompt.
                if (mFilePath != null) {
                    if (mPop != null && mPop.isShowing()) {
                        mPop.dismiss();
                    }
                    begin.setText("   重录   ");
                    begin.setBackgroundResource(R.drawable.corner_white_bg);
                    // On API level 22 the background is set on fugai instead of recordButton; the
                    // same split appears wherever these drawables change.
                    if (Build.VERSION.SDK_INT != 22) {
                        recordButton.setBackgroundResource(R.drawable.btn_empty);
                    } else {
                        fugai.setBackgroundResource(R.drawable.btn_empty);
                    }
                    play.setBackgroundResource(R.drawable.stop_green);
                    play.setVisibility(View.VISIBLE);
                    playTime.setVisibility(View.VISIBLE);
                    // Any reply item animation is set back to the idle drawable before this clip
                    // starts.
                    View v2 = adapter.viewanim;
                    if (v2 != null) {
                        v2.setBackgroundResource(R.drawable.adj);
                    }
                    // MediaManager's shared timer is cancelled before starting new playback, then
                    // the thread pauses 200 ms before playSound.
                    if (MediaManager.mTimer != null) {
                        MediaManager.mTimer.cancel();
                        MediaManager.mTimer = null;
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The completion listener puts the play icon back and empties the bar once the
                    // clip ends.
                    MediaManager.playSound(bar, mFilePath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (Build.VERSION.SDK_INT != 22) {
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
                    if (Build.VERSION.SDK_INT != 22) {
                        recordButton.setBackgroundResource(R.drawable.initial);
                    } else {
                        fugai.setBackgroundResource(R.drawable.initial);
                    }
                    play.setVisibility(View.GONE);
                    playTime.setVisibility(View.GONE);
                }
            }
        });
        recordButton
                .setAudioIsRecordingListener(new AudioRecordButton.AudioIsRecordingListener() {

                    @Override
                    public void onRecording(int type) {
                        // Type 0 shows the long-press prompt; type 2 restores either the recorded
                        // state or the empty state depending on mFilePath; other types are
                        // ignored.
                        if (type == 0) {
                            begin.setText("长按开始录音");
                            begin.setBackgroundColor(Color.TRANSPARENT);
                            bar.setMax(100);
                            bar.setProgress(0);
                        } else if (type == 2) {
                            if (mFilePath != null) {
                                begin.setText("   重录   ");
                                begin.setBackgroundResource(R.drawable.corner_white_bg);
                                bar.setMax(100);
                                bar.setProgress(100);
                                if (Build.VERSION.SDK_INT != 22) {
                                    recordButton
                                            .setBackgroundResource(R.drawable.btn_empty);
                                } else {
                                    fugai.setBackgroundResource(R.drawable.btn_empty);
                                }
                                play.setBackgroundResource(R.drawable.play_green);
                                play.setVisibility(View.VISIBLE);
                                playTime.setVisibility(View.VISIBLE);
                            } else {
                                if (Build.VERSION.SDK_INT != 22) {
                                    recordButton.setBackgroundResource(R.drawable.initial);
                                } else {
                                    fugai.setBackgroundResource(R.drawable.initial);
                                }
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
        recordButton
                .setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {

                    @Override
                    public void onFinished(float seconds, String filePath) {
                        // A null path means nothing was recorded and leaves every field unchanged.
                        if (filePath != null) {
                            recording = false;
                            mFilePath = filePath;
                            mSeconds = seconds;
                            if (Build.VERSION.SDK_INT != 22) {
                                recordButton.setBackgroundResource(R.drawable.btn_empty);
                            } else {
                                fugai.setBackgroundResource(R.drawable.btn_empty);
                            }
                            play.setBackgroundResource(R.drawable.play_green);
                            play.setVisibility(View.VISIBLE);
                            // The label shows whole seconds, e.g. 7.4 s recorded shows 7''.
                            playTime.setText(Math.round(mSeconds) + "''");
                            playTime.setVisibility(View.VISIBLE);
                            begin.setText("   重录   ");
                            begin.setBackgroundResource(R.drawable.corner_white_bg);
                            bar.setMax(100);
                            bar.setProgress(0);
                            // Keeps only the file name, e.g. "/a/b/c.amr" gives source "c.amr".
                            int lastIndexOf = filePath.lastIndexOf("/");
                            source = filePath.substring(lastIndexOf + 1, filePath.length());
                            upFile = new File(filePath);
                            // Only one clip per reply: the button stays disabled until the
                            // re-record popup or a successful upReply enables it again.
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
        // The hint is cleared while the field has focus and restored on focus loss only if the
        // text is still blank.
        replyEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    replyEdt.setHint("");
                } else {
                    replyEdt.setCursorVisible(false);
                    replyEdt.clearFocus();
                    if (replyEdt.getText().toString().trim().equals("")) {
                        replyEdt.setHint("回复");
                    }
                }
            }
        });
    }

    /**
     * Type 5 shows the tappable re-record popup; any other type shows the status popup, red with a
     * fixed message for 1, green for 2 (its text then driven by the seconds counter). Both popups
     * anchor below picture.
     */
    private void initPopuWindow(int type) {
        if (type == 5) {
            View view = View.inflate(activity, R.layout.popu_reset, null);
            mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPop.setTouchable(true);
            mPop.setFocusable(false);
            mPop.setOutsideTouchable(true);
            // The x offset is half of 75 dp converted to pixels, e.g. 150 px at density 2 gives
            // -75; the y offset is a raw -45 px.
            int dip2px = DensityUtil.dip2px(activity, 75F);
            mPop.showAsDropDown(picture, -dip2px / 2, -45);
            mPop.update();
            // Tapping the popup discards the recording: mFilePath and upFile are cleared, the
            // record button is enabled again and the voice icon returns to its no-clip variant.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    begin.setText("长按开始录音");
                    begin.setBackgroundColor(Color.TRANSPARENT);
                    bar.setProgress(0);
                    recordButton.setEnabled(true);
                    mFilePath = null;
                    upFile = null;
                    speak.setImageResource(R.drawable.im_voice2);
                    if (Build.VERSION.SDK_INT != 22) {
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
            View view = View.inflate(activity, R.layout.popu_textview, null);
            recordState = (TextView) view.findViewById(R.id.tv);
            if (type == 1) {
                recordState.setBackgroundResource(R.drawable.prompt_red);
                recordState.setText("录音时间过短");
            } else if (type == 2) {
                recordState.setBackgroundResource(R.drawable.prompt_green);
            }
            mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The status popup takes no touch or focus, so it only displays text.
            mPop.setTouchable(false);
            mPop.setFocusable(false);
            mPop.setOutsideTouchable(false);
            mPop.showAsDropDown(picture, 0, 0);
            mPop.update();
        }
    }

    /**
     * Asks for confirmation and only calls delQuestion on the positive button.
     */
    public void showAlertDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("确定要删除答疑?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delQuestion();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Dispatches on the clicked view's id; whichever branch ran, the soft keyboard is hidden at
     * the end using content's window token.
     */
    @Override
    public void onClick(View v) {
        // The back button replaces its own container with QuestionFragment tagged "three",
        // reusing one instance and passing the list type back.
        if (v.getId() == R.id.back) {
            hideInputManager(activity);
            fragmentManager = activity.getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            if (questionFragment == null) {
                questionFragment = new QuestionFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", mType);
            questionFragment.setArguments(bundle);
            fragmentTransaction.replace(getId(), questionFragment, "three");
            fragmentTransaction.commit();
        } else if (v.getId() == R.id.publish) {
            publish();
        } else if (v.getId() == R.id.collect) {
            changeCollect();
        } else if (v.getId() == R.id.delete_tv) {
            showAlertDialog();
        } else if (v.getId() == R.id.recorder_length) {
            // Header playback sets the reply adapter's mCurrent to -1 and, further down, sets its
            // viewanim back to the idle drawable.
            adapter.mCurrent = -1;
            // The red tag marks the question's clip as not yet played; the first play reports it
            // through played and hides the tag.
            if (redTag.getVisibility() == View.VISIBLE) {//回复为未读
                played(info);
                redTag.setVisibility(View.GONE);
            }
            View listAnim = adapter.viewanim;
            if (pathStr != null && !"".equals(pathStr)) {
                if (MediaManager.mTimer != null) {
                    MediaManager.mTimer.cancel();
                    MediaManager.mTimer = null;
                }
                // pathStr is "name@-@-@path@-@-@domain", e.g. "c.amr@-@-@/p/c.amr@-@-@host" gives
                // local name "c.amr" and server path "/p/c.amr".
                String[] split = pathStr.split("@-@-@");
                String uniqueName = split[0];
                // Clips are cached under nickming_recorder_audios in external storage with their
                // original file name.
                String filePath = Environment.getExternalStorageDirectory()
                        + "/nickming_recorder_audios/";
                final String urlStr = filePath + uniqueName;
                File file = new File(urlStr);
                if (listAnim != null) {
                    listAnim.setBackgroundResource(R.drawable.adj);
                }
                // When the cached file exists a tap toggles: it stops playback if MediaManager is
                // playing, otherwise it starts the animation and plays the file.
                if (file.exists()) {
                    if (MediaManager.isPlaying()) {
                        MediaManager.release();
                        viewanim.setBackgroundResource(R.drawable.adj);
                    } else {
                        viewanim.setBackgroundResource(R.drawable.play);
                        // 播放动画
                        ((AnimationDrawable) viewanim.getBackground()).start();
                        MediaManager.playSound(filePath + uniqueName,
                                new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        viewanim.setBackgroundResource(R.drawable.adj);
                                    }
                                });
                    }
                } else {
                    // Without a cached copy the same toggle applies, but starting means
                    // downloading to the cache path first.
                    if (MediaManager.isPlaying()) {
                        MediaManager.release();
                        viewanim.setBackgroundResource(R.drawable.adj);
                    } else {
                        viewanim.setBackgroundResource(R.drawable.play);
                        // 播放动画
                        ((AnimationDrawable) viewanim.getBackground()).start();
                        try {
                            // The server path is URL-encoded for the path-based URL; with a meta
                            // id the meta id URL is used instead.
                            String originalName = URLEncoder.encode(split[1], "UTF-8");
                            final String finalStr;
                            if (pathStrMetaId != null) {
                                finalStr = BaseUtil.getCloudTokenYunPanUrlByMetaId(pathStrMetaId);
                            } else {
                                finalStr = BaseUtil.getCloudTokenYunPanUrlByPath(originalName);
                            }
                            // The download runs off the main thread and playback starts only if
                            // the file exists afterwards; errors are printed and the animation
                            // keeps running.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        File file = FileUtil.getFileFromServer(finalStr, urlStr);
                                        if (file.exists()) {
                                            MediaManager.playSound(urlStr, new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    viewanim.setBackgroundResource(R.drawable.adj);
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.speak) {
            // The speak button toggles the voice panel: if picture_lly is visible and flag1 is 1
            // it closes it, otherwise it opens it with flag1 set; the image grid and counters are
            // hidden either way.
            initStates();
            if (picture_lly.getVisibility() == View.VISIBLE) {
                if (flag1 == 1) {
                    picture_lly.setVisibility(View.GONE);
                    // The closed panel shows im_voice3 when a clip is attached and im_voice1
                    // otherwise; the open panel uses im_voice and im_voice2.
                    if (upFile != null) {
                        speak.setImageResource(R.drawable.im_voice3);
                    } else {
                        speak.setImageResource(R.drawable.im_voice1);
                    }
                    speak_layout.setVisibility(View.VISIBLE);
                    flag2 = 0;
                    flag1 = 0;
                } else {
                    if (upFile != null) {
                        speak.setImageResource(R.drawable.im_voice);
                    } else {
                        speak.setImageResource(R.drawable.im_voice2);
                    }
                    picture_lly.setVisibility(View.VISIBLE);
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
            pic_num.setVisibility(View.GONE);
            add_pic.setVisibility(View.GONE);
            picGridView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.picture) {
            // The picture button toggles the image panel by the same rule using flag2, and always
            // refreshes the remaining-count text.
            initStates();
            if (picture_lly.getVisibility() == View.VISIBLE) {
                if (flag2 == 1) {
                    picture_lly.setVisibility(View.GONE);
                    picture.setImageResource(R.drawable.im_pic);
                    pic_num.setVisibility(View.GONE);
                    flag2 = 0;
                    flag1 = 0;
                } else {
                    picture_lly.setVisibility(View.VISIBLE);
                    picture.setImageResource(R.drawable.im_pic2);
                    add_pic.setVisibility(View.VISIBLE);
                    speak_layout.setVisibility(View.GONE);
                    pic_num.setVisibility(View.VISIBLE);
                    flag2 = 1;
                    flag1 = 0;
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
            pic_num.setText("你已选择" + imgList.size() + ",还可以选择"
                    + (3 - imgList.size()) + "张");
            picGridView.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.photo) {
            // The photo button opens HandleImageActivity with type "2" for request 14 while fewer
            // than 3 images are attached, then shows the image panel.
            initStates();
            flag2 = 0;
            flag1 = 0;
            int size = imgList.size();
            photo.setImageResource(R.drawable.im_photo2);
            if (size < 3) {
                Intent intent = new Intent(getActivity(), HandleImageActivity.class);
                intent.putExtra("type", "2");
                startActivityForResult(intent, 14);
            } else {
                Toast.makeText(activity, "最多只能上传三张图片", Toast.LENGTH_SHORT).show();
            }
            pic_num.setVisibility(View.VISIBLE);
            pic_num.setText("你已选择" + imgList.size() + ",还可以选择"
                    + (3 - imgList.size()) + "张");
            picture_lly.setVisibility(View.VISIBLE);
            add_pic.setVisibility(View.VISIBLE);
            picGridView.setVisibility(View.VISIBLE);
            speak_layout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.add_pic) {
            // add_pic opens HandleImageActivity with type "1" for request 15, subject to the same
            // three-image limit.
            if (imgList.size() < 3) {
                Intent intent1 = new Intent(getActivity(), HandleImageActivity.class);
                intent1.putExtra("type", "1");
                startActivityForResult(intent1, 15);
            } else {
                Toast.makeText(activity, "最多只能上传三张图片", Toast.LENGTH_SHORT).show();
            }

        }
        // The keyboard is hidden after every click handled above.
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(content.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * 录音被点击，这时需要请求被点击的服务，状态改为已读
     */
    private void played(final QuestionInfo info) {

        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken",
                MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken",
                MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("targetId", info.getUniqueId());
        HttpRequest.post(BaseConfig.BASE_URL + "/question/ifHaveClick", params,
                new JsonHttpRequestCallback() {
                    @Override
                    protected void onSuccess(com.alibaba.fastjson.JSONObject response) {
                        super.onSuccess(response);
                        try {
                            boolean success = response.getJSONObject("object").getBoolean("success");
                            if (success) {
                                String uniqueId = response.getJSONObject("courseAttachSpeech").getString("uniqueId");
                                info.setCaspeechId(uniqueId);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                    }

                }
        );
    }

    /**
     * Sends a reply only when at least one of images, text or a recording is present; otherwise
     * the tap does nothing and shows no message.
     */
    private void publish() {
        final String content = replyEdt.getText().toString().trim();
        if (imgList.size() > 0 || !TextUtils.isEmpty(content) || (mFilePath != null)) {
            // With a clip attached the voice file is uploaded on a worker thread first, and the
            // response's path, domain and metaId go into attachPath and metaId.
            if (upFile != null) {
                DialogUtil.showProgressDialog(activity, "正在提交回复...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("type", 0);
                        // The upload URL carries type=0 as a query parameter built by
                        // HttpAgent.getUrl.
                        String urlStr = HttpAgent.getUrl(BaseConfig.BASE_URL + "/homework/uploadYuYin", params);
                        String uploadFile = UploadUtil.uploadFile(upFile, urlStr);
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(uploadFile);
                            url = jsonObject.getString("path");
                            domain = jsonObject.getString("domain");
                            String metaId = jsonObject.optString("metaId");
                            // currentPage is set to 0 before sending; the reload after success
                            // sends it and then adopts the page number returned by the server.
                            if (url != null) {
                                currentPage = 0;
                                upReply(content, url, source, domain, metaId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Errors on the worker thread are posted to handle so the dialog and
                            // toast are touched on the handler's thread.
                            handle.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.closeProgressDialog();
                                    Toast.makeText(activity, "回复请求失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }).start();
            } else {
                // Without a clip the reply is sent at once with all attachment fields null.
                DialogUtil.showProgressDialog(activity, "正在提交回复...");
                currentPage = 0;
                upReply(content, null, null, null, null);
            }
        }
    }

    /**
     * 重置语音、图片、拍照按钮的图标
     */
    public void initStates() {
        if (upFile != null) {
            speak.setImageResource(R.drawable.im_voice3);
        } else {
            speak.setImageResource(R.drawable.im_voice1);
        }
        picture.setImageResource(R.drawable.im_pic);
        photo.setImageResource(R.drawable.im_photo);
    }

    /**
     * Request 14 comes from the photo button and 15 from add_pic; resultCode is not read, and a
     * missing Intent (e.g. on cancel) skips the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 14:
                if (data != null) {
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        upLoad(path, true);
                    }
                }
                break;
            case 15:
                if (data != null) {
                    String paths = data.getStringExtra("path");
                    upLoad(paths, false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Decodes the chosen image scaled to 720 by 1280, then uploads it on a worker thread; an
     * OutOfMemoryError during decoding only shows a toast.
     */
    private void upLoad(final String path, final boolean fromPhoto) {
        try {
            bitmap = PhotoUtil.getBitmapFromUrl(path, 720.0, 1280.0);
        } catch (OutOfMemoryError e) {
            Toast.makeText(activity, "图片添加失败", Toast.LENGTH_SHORT).show();
        }
        if (bitmap != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            final String urlStr = HttpAgent.getUrl(BaseConfig.BASE_URL + "/homework/uploadYun", params);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The upload response must be JSON with rtPath; metaId falls back to the
                        // empty string through optString.
                        String saveScalePhoto = PhotoUtil.saveScalePhoto(bitmap, urlStr);
                        org.json.JSONObject json = new org.json.JSONObject(saveScalePhoto);
                        String rtPath = json.getString("rtPath");
                        String metaId = json.optString("metaId");
                        // Both lists grow together so imgList and imgMetaIdList stay
                        // index-aligned; photoList also gets the path when the image came from
                        // request 14.
                        imgList.add(rtPath);
                        imgMetaIdList.add(metaId);
                        if (fromPhoto) {
                            if (photoList == null) {
                                photoList = new ArrayList<>();
                            }
                            photoList.add(rtPath);
                        }
                        // what stays at its default 0, so the handler runs case 0 and refreshes
                        // the grid and badges with obj as fromPhoto.
                        Message message = new Message();
                        message.obj = fromPhoto;
                        message.arg1 = 0;
                        handle.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 初始化视图
     */
    private void initView(View view) {
        fugai = (Button) view.findViewById(R.id.fugai);
        videl_play = (ImageView) view.findViewById(R.id.videl_play);
        videl_select = (ImageView) view.findViewById(R.id.videl_select);
        videl_play.setVisibility(View.GONE);
        videl_select.setVisibility(View.GONE);
    }

    /**
     * 图片删除框
     */
    public void showAlertDialog(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("你确定要删除图片！");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // photoList is matched by value and must be updated before imgList.remove, since
                // it looks the path up through imgList.get(position).
                if (photoList != null && photoList.contains(imgList.get(position))) {
                    photoList.remove(imgList.get(position));
                }
                imgList.remove(position);
                imgMetaIdList.remove(position);
                imageAdapter.notifyDataSetChanged();
                pic_num.setText("你已选择" + imgList.size() + ",还可以选择"
                        + (3 - imgList.size()) + "张");
                if (photoList != null && photoList.size() > 0) {
                    photoNum.setText(photoList.size() + "");
                } else {
                    photoNum.setVisibility(View.GONE);
                }
                // Same count split as handler case 0; pictureNum is hidden once no non-photo image
                // remains.
                int pictureCount = imgList.size();
                if (photoList != null && photoList.size() > 0) {
                    pictureCount = imgList.size() - photoList.size();
                }
                pictureNum.setText(pictureCount + "");
                if (pictureCount == 0) {
                    pictureNum.setVisibility(View.GONE);
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 隐藏键盘
     */
    public void hideInputManager(Context context) {
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * 删除答疑
     */
    private void delQuestion() {
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken",
                MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken",
                MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("uniqueId", info.getUniqueId());
        params.addFormDataPart("delType", 1);
        HttpRequest.post(BaseConfig.BASE_URL + "/question/delCourseQuestionByUniqueId", params,
                new JsonHttpRequestCallback() {
                    @Override
                    protected void onSuccess(com.alibaba.fastjson.JSONObject response) {
                        super.onSuccess(response);
                        try {
                            Integer isMark = info.getIsMark();
                            // Requires a CourseActivity host; with any other host the cast throws
                            // inside the try, the counters are skipped and the navigation below
                            // still runs.
                            CourseActivity activity = (CourseActivity) getActivity();
                            CourseVONum courseVONum = activity.getmInfo();
                            // A collected question (isMark 1) also lowers the collection count,
                            // e.g. 5 collected and 12 questions become 4 and 11.
                            if (isMark == 1) {
                                courseVONum.setCollectionNum(courseVONum.getCollectionNum() - 1);
                            }
                            courseVONum.setQuestionNum(courseVONum.getQuestionNum() - 1);
                            activity.setmInfo(courseVONum);
                            activity.getAdapter().notifyDataSetChanged();
                        } catch (Exception e) {
                            DialogUtil.closeProgressDialog();
                            e.printStackTrace();
                        }

                        // Same navigation as the back button: QuestionFragment replaces this
                        // fragment's container with tag "three" and receives mType.
                        fragmentManager = activity.getSupportFragmentManager();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        if (QuestionDetailFragment.this.questionFragment == null) {
                            QuestionDetailFragment.this.questionFragment = new QuestionFragment();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", QuestionDetailFragment.this.mType);
                        QuestionDetailFragment.this.questionFragment.setArguments(bundle);
                        fragmentTransaction.replace(QuestionDetailFragment.this.getId(), QuestionDetailFragment.this.questionFragment, "three");
                        fragmentTransaction.commit();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        DialogUtil.closeProgressDialog();
                        Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }

                }
        );
    }

    /**
     * Grid adapter over the images attached to the pending reply; each cell offers a preview tap
     * and a delete tap.
     */
    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position only; the data is read from imgList and
            // imgMetaIdList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, and while MyGridView.isOnMeasure is true the
            // bare cell is returned without loading or listeners.
            final View view = View.inflate(activity, R.layout.hw_img_item, null);
            if (MyGridView.isOnMeasure) {
                return view;
            }
            ImageView iv = (ImageView) view.findViewById(R.id.hw_img);
            ImageView deliv = (ImageView) view.findViewById(R.id.del);
            deliv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertDialog(position);
                }
            });
            final String path = imgList.get(position);
            final String pathMetaId = imgMetaIdList.get(position);
            try {
                String urlStr = null;
                // A non-null meta id gives the meta id URL; otherwise the URL-encoded path is
                // used.
                if (pathMetaId != null) {
                    urlStr = BaseUtil.getCloudTokenYunPanUrlByMetaId(pathMetaId);
                } else {
                    String originalName = URLEncoder.encode(path, "utf-8");
                    urlStr = BaseUtil.getCloudTokenYunPanUrlByPath(originalName);
                }
                Glide.with(activity)
                        .load(urlStr)
                        .placeholder(R.drawable.base_map)
                        .error(R.drawable.base_map)
                        .into(iv);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // Tapping opens ImageShower with the URL and type "1" for a meta id URL or "2" for a
            // path URL.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ImageShower.class);
                    String urlStr = "";
                    if (pathMetaId != null) {
                        urlStr = BaseUtil.getCloudTokenYunPanUrlByMetaId(pathMetaId);
                        intent.putExtra("type", "1");
                    } else {
                        urlStr = BaseUtil.getCloudTokenYunPanUrlByPath(path);
                        intent.putExtra("type", "2");
                    }
                    intent.putExtra("url", urlStr);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * 提交回复
     */
    private void upReply(String content, String url, String source,
                         String domain, String metaId) {
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken",
                MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken",
                MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("classId", info.getClassId());
        params.addFormDataPart("courseId", info.getCourseId());
        if (url != null) {
            if (imgList.size() > 0) {//图片和语音
                StringBuffer pathBuf = new StringBuffer();
                for (String str : imgList) {
                    // Paths are joined with "-&-&@", e.g. "a" and "b" build "a-&-&@b-&-&@".
                    pathBuf.append(str).append("-&-&@");
                }
                StringBuffer metaIdBuf = new StringBuffer();
                for (String str : imgMetaIdList) {
                    metaIdBuf.append(str).append("-&-&@");
                }
                String pathStr = pathBuf.toString();
                // The trailing five-character separator is cut, turning "a-&-&@b-&-&@" into
                // "a-&-&@b"; the list is non-empty here, so the string is at least five characters
                // long.
                String paths = pathStr.substring(0, pathStr.length() - 5);
                String metaIdStr = metaIdBuf.toString();
                String metaIds = metaIdStr.substring(0, metaIdStr.length() - 5);
                params.addFormDataPart("ext5", "3");
                // Images and voice are separated by "@#-#@", giving
                // "a-&-&@b@#-#@source@-@-@url@-@-@domain"; requestData splits this same layout.
                params.addFormDataPart("attachPath", paths + "@#-#@" + source + "@-@-@" + url + "@-@-@" + domain);
                params.addFormDataPart("metaId", metaIds + "@#-#@" + metaId);
            } else {
                params.addFormDataPart("ext5", "1");
                params.addFormDataPart("attachPath", source + "@-@-@" + url + "@-@-@" + domain);
                params.addFormDataPart("metaId", metaId);
            }
            // Recording length in whole seconds, sent only when a clip is attached.
            params.addFormDataPart("totalTime", Math.round(mSeconds) + "");
        } else {
            if (imgList.size() > 0) {
                StringBuffer pathBuf = new StringBuffer();
                for (String str : imgList) {
                    pathBuf.append(str).append("-&-&@");
                }
                StringBuffer metaIdBuf = new StringBuffer();
                for (String str : imgMetaIdList) {
                    metaIdBuf.append(str).append("-&-&@");
                }
                String pathStr = pathBuf.toString();
                String paths = pathStr.substring(0, pathStr.length() - 5);
                String metaIdStr = metaIdBuf.toString();
                String metaIds = metaIdStr.substring(0, metaIdStr.length() - 5);
                // Without a clip only the joined image paths and meta ids are sent; with neither,
                // the reply is text only.
                params.addFormDataPart("attachPath", paths);
                params.addFormDataPart("metaId", metaIds);
            }
        }
        params.addFormDataPart("type", "0");
        params.addFormDataPart("parentId", info.getUniqueId()); //回复的父id，即当前答疑的Id
        params.addFormDataPart("content", content);
        HttpRequest.post(BaseConfig.BASE_URL + "/question/addCourseQuestion", params, new JsonHttpRequestCallback() {
                    @Override
                    protected void onSuccess(com.alibaba.fastjson.JSONObject response) {
                        super.onSuccess(response);
                        try {
                            AnswerBean bean = new Gson().fromJson(response.toString(), AnswerBean.class);
                            // On success the question and replies are reloaded with flag 1 (scroll
                            // to the last row), and text, images, clip and icons are reset;
                            // getReplyData closes the progress dialog.
                            if (bean.getObject().isSuccess()) {
                                //回复页面列表重新加载
                                requestData(1);
                                replyEdt.setText("");
                                hideInputManager(activity);
                                if (imgList != null) {
                                    imgList.clear();
                                    imgMetaIdList.clear();
                                }
                                if (photoList != null) {
                                    photoList.clear();
                                }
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
                                if (Build.VERSION.SDK_INT != 22) {
                                    recordButton.setBackgroundResource(R.drawable.initial);
                                } else {
                                    fugai.setBackgroundResource(R.drawable.initial);
                                }
                                imageAdapter.notifyDataSetChanged();
                                picture_lly.setVisibility(View.GONE);
                                pic_num.setVisibility(View.GONE);
                            } else {
                                DialogUtil.closeProgressDialog();
                                String tips = bean.getObject().getTips();
                                Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            DialogUtil.closeProgressDialog();
                            Toast.makeText(activity, "回复请求失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        DialogUtil.closeProgressDialog();
                        Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 改变收藏状态
     */
    private void changeCollect() {
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken",
                MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken",
                MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("courseQuestionId", info.getUniqueId());
        if (info.getIsMark() == 0) {
            params.addFormDataPart("markType", 1);
        } else {
            params.addFormDataPart("markType", 0);
        }
        HttpRequest.post(BaseConfig.BASE_URL + "/question/changeCourseQuestionMark", params, new JsonHttpRequestCallback() {
                    @Override
                    protected void onSuccess(com.alibaba.fastjson.JSONObject response) {
                        super.onSuccess(response);
                        try {
                            // The local state and icon flip only after the server accepts, then
                            // the main broadcast action is sent so other screens can refresh.
                            if (info.getIsMark() == 0) {
                                isMark.setImageResource(R.drawable.heart_solid);
                                info.setIsMark(1);
                            } else {
                                isMark.setImageResource(R.drawable.green_hear);
                                info.setIsMark(0);
                            }
                            Intent intent = new Intent();
                            intent.setAction("com.jalnorio.main.broadCastFlag");
                            activity.sendBroadcast(intent);
                        } catch (Exception e) {
                            DialogUtil.closeProgressDialog();
                            Toast.makeText(activity, "改变收藏状态失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        DialogUtil.closeProgressDialog();
                        Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 请求数据
     */
    private void requestData(final int flag) {
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("uniqueId", uniqueId);
        HttpRequest.post(BaseConfig.BASE_URL + "/question/queryCourseQuestionDetail", params,
                new JsonHttpRequestCallback() {
                    @Override
                    protected void onSuccess(com.alibaba.fastjson.JSONObject response) {
                        super.onSuccess(response);
                        try {
                            // The question sits at object.object in the response and is parsed
                            // into info with HttpAgent's Gson.
                            com.alibaba.fastjson.JSONObject jsonObjectObject = response.getJSONObject("object");
                            com.alibaba.fastjson.JSONObject object = jsonObjectObject.getJSONObject("object");
                            info = HttpAgent.getGson().fromJson(object.toString(), QuestionInfo.class);
                            String userId = MyApplication.getUser_2().getUniqueId();
                            // The delete action is shown only when the current user asked the
                            // question.
                            if (info.getUserId().equals(userId)) {//提问者为自己则可以删除答疑
                                delQuestion.setVisibility(View.VISIBLE);
                            } else {
                                delQuestion.setVisibility(View.GONE);
                            }
                            getReplyData(flag);
                            title.setText(info.getTitle());
                            String metaIds[] = null;
                            String paths[] = null;
                            int ext5 = info.getExt5();
                            // ext5 1 holds only a voice string, 3 holds "images@#-#@voice" with
                            // the meta ids split the same way, and any other value holds only
                            // images.
                            if (ext5 == 1) {//语音
                                pathStr = info.getAttachPath();
                                pathStrMetaId = info.getMetaId();
                            } else if (ext5 == 3) {//图片和语音
                                String[] split = (info.getAttachPath()).split("@#-#@");
                                pathStr = split[1];
                                paths = split[0].split("-&-&@");
                                String[] metaIdsSplit = info.getMetaId().split("@#-#@");
                                pathStrMetaId = metaIdsSplit[1];
                                metaIds = metaIdsSplit[0].split("-&-&@");
                            } else {//多张图片
                                // This branch reads into a local pathStr, so the field is not
                                // assigned here.
                                String pathStr = info.getAttachPath();
                                String metaIdsStr = info.getMetaId();
                                if (pathStr != null && !"".equals(pathStr)) {
                                    paths = pathStr.split("-&-&@");
                                    metaIds = metaIdsStr.split("-&-&@");
                                }
                            }
                            // Header images are rebuilt on every load.
                            picLayout.removeAllViews();
                            if (paths != null) {
                                picLayout.setVisibility(View.VISIBLE);
                                for (int i = 0; i < paths.length; i++) {
                                    final String path = paths[i];
                                    // metaIds is read at the same index as paths, so the meta id
                                    // string must hold at least as many entries as the path
                                    // string.
                                    final String itemMetaId = metaIds[i];
                                    String encode = null;
                                    try {
                                        encode = URLEncoder.encode(path, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    View view_item = View.inflate(activity, R.layout.img_item, null);
                                    ImageView hw_item = (ImageView) view_item.findViewById(R.id.hw_img);
                                    String imageURL = null;
                                    if (itemMetaId != null) {
                                        imageURL = BaseUtil.getCloudTokenYunPanUrlByMetaId(itemMetaId);
                                    } else {
                                        imageURL = BaseUtil.getCloudTokenYunPanUrlByPath(encode);
                                    }
                                    Glide.with(activity)
                                            .load(imageURL)
                                            .placeholder(R.drawable.base_map)
                                            .error(R.drawable.base_map)
                                            .into(hw_item);
                                    // Tapping a header image opens ImageShower the same way as the
                                    // pending-image grid does.
                                    hw_item.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(activity, ImageShower.class);
                                            if (itemMetaId != null) {
                                                String urlStr = BaseUtil.getCloudTokenYunPanUrlByMetaId(itemMetaId);
                                                intent.putExtra("url", urlStr);
                                                intent.putExtra("type", "1");
                                            } else {
                                                String urlStr = BaseUtil.getCloudTokenYunPanUrlByPath(path);
                                                intent.putExtra("url", urlStr);
                                                intent.putExtra("type", "2");
                                            }
                                            activity.startActivity(intent);
                                        }
                                    });
                                    picLayout.addView(view_item);
                                }
                            }

                            answerCount.setText(" " + info.getAnswerCount());
                            // The voice bar width grows with duration: 10 s gives 200 px, 30 s
                            // gives 350, 50 s gives 430, and anything over 60 s gets 500.
                            if (pathStr != null && !"".equals(pathStr)) {
                                recorder.setVisibility(View.VISIBLE);
                                String totalTime = info.getTotalTime();
                                if (totalTime != null) {
                                    int time = Integer.parseInt(totalTime);
                                    int length = 500;
                                    if (time <= 20) {
                                        length = time * 10 + 100;
                                    } else if (time > 20 && time <= 40) {
                                        length = (time - 20) * 5 + 300;
                                    } else if (time > 40 && time <= 60) {
                                        length = (time - 40) * 3 + 400;
                                    }
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(length, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    recorder_length.setLayoutParams(params);
                                    recorder_time.setText(time + "''");
                                }
                                String caspeechId = info.getCaspeechId();
                                // A non-empty caspeechId means the clip was already played, so the
                                // red tag is hidden.
                                if (caspeechId != null && !"".equals(caspeechId)) {//音频播放过
                                    redTag.setVisibility(View.GONE);
                                } else {
                                    redTag.setVisibility(View.VISIBLE);
                                }
                            }
                            // Content is URL-decoded and stripped of HTML; the "语音发送" placeholder
                            // shows as empty text.
                            String contentName = URLDecoder.decode(info.getContent(), "UTF-8");
                            if (!"语音发送".equals(contentName)) {
                                String contents = Html.fromHtml(contentName).toString().trim();
                                content.setText(contents);
                            } else {
                                content.setText("");
                            }
                            String uniqueId = info.getUserId();
                            // The author shows as "我" when it is the current user.
                            if (uniqueId.equals(MyApplication.getUser_2().getUniqueId())) {
                                userName.setText("我");
                            } else {
                                userName.setText(info.getUserName());
                            }
                            // createTime is a millisecond timestamp string.
                            Date date = new Date(Long.valueOf(info.getCreateTime()));
                            createTime.setText(formatter.format(date));
                            if (info.getIsMark() == 0) {
                                isMark.setImageResource(R.drawable.green_hear);
                            } else {
                                isMark.setImageResource(R.drawable.heart_solid);
                            }
                        } catch (Exception e) {
                            DialogUtil.closeProgressDialog();
                            Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        DialogUtil.closeProgressDialog();
                        Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    //获取回复列表数据
    private void getReplyData(final int flag) {
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken",
                MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken",
                MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("uniqueId", uniqueId);
        params.addFormDataPart("pagesize", 15);
        params.addFormDataPart("currentPage", currentPage);
        HttpRequest.post(BaseConfig.BASE_URL + "/question/queryCourseQuestionAnswer", params,
                new JsonHttpRequestCallback() {
                    @Override
                    protected void onSuccess(com.alibaba.fastjson.JSONObject response) {
                        super.onSuccess(response);
                        try {
                            totalPage = response.getJSONObject("page").getInteger("totalPage");
                            currentPage = response.getJSONObject("page").getInteger("currentPage");
                            com.alibaba.fastjson.JSONArray jsonArray = response.getJSONObject("object").getJSONArray("object");
                            QuestionInfo info;
                            list.clear();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(i);
                                info = HttpAgent.getGson().fromJson(jsonObject.toString(), QuestionInfo.class);
                                list.add(info);
                            }
                            // An empty page gets one blank QuestionInfo, so list always has at
                            // least one row after a successful load.
                            if (list.size() == 0) {
                                list.add(new QuestionInfo());
                            }
                            // The first load creates the adapter; later loads notify it, then flag
                            // 0 scrolls to the top, 1 to the last row, and 2 keeps the position.
                            if (adapter == null) {
                                adapter = new ReplyListAdapter(activity, list, 1, QuestionDetailFragment.this);
                                replyListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                                if (flag == 0) {//刷新定位到顶部位置
                                    replyListView.getRefreshableView().setSelection(0);
                                } else if (flag == 1) {//加载定位到底部位置
                                    replyListView.getRefreshableView().setSelection(list.size() - 1);
                                }
                            }
                            DialogUtil.closeProgressDialog();
                        } catch (Exception e) {
                            DialogUtil.closeProgressDialog();
                            Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                        // The refresh indicator is closed whether parsing succeeded or failed.
                        replyListView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        replyListView.onRefreshComplete();
                        DialogUtil.closeProgressDialog();
                        Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 初始化广播
     */
    private void initBrocast() {
        receiveBroadCast = new MyReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(flag);
        activity.registerReceiver(receiveBroadCast, intentFilter);
    }

    /**
     * 广播接收器
     */
    class MyReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int nums = info.getAnswerCount() - 1;
                info.setAnswerCount(nums);
                if (list.size() == 0 && (currentPage > 1 && currentPage == totalPage)) {//如果list大小为0，而且刚删完当前页最后一个
                    currentPage--;
                }
                getReplyData(2);//刷新定位到刚才的位置
            }
        }
    }

    /**
     * Unregisters both receivers, releases shared playback, recycles the last bitmap and drops
     * pending handler messages so queued work no longer reaches the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiveBroadCast != null) {
            activity.unregisterReceiver(receiveBroadCast);
        }
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        MediaManager.release();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        picGridView = null;
        imageAdapter = null;
        handle.removeCallbacksAndMessages(null);
    }
}
