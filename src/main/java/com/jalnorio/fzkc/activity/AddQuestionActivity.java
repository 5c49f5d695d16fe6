/*
 * Builds a screen for posting a course question with a title, text, an optional voice recording
 * and up to three pictures from the gallery or camera. Recording progress comes in as broadcasts
 * from the record button. A worker thread ticks the elapsed seconds, and a Handler turns those
 * ticks and the picture upload results into UI updates. Each picture is uploaded as soon as it is
 * picked. Its returned path and metaId are kept in two parallel lists. On save, the voice file is
 * uploaded first if there is one, then a single form post sends everything and the activity
 * finishes with result 200.
 */
package com.jalnorio.fzkc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.okhttpfinal.StringHttpRequestCallback;

import com.bumptech.glide.Glide;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.utils.DensityUtil;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.ImageUtil;
import com.jalnorio.fzkc.utils.MediaManager;
import com.jalnorio.fzkc.utils.PhotoUtil;
import com.jalnorio.fzkc.utils.SketchLengthFilter;
import com.jalnorio.fzkc.utils.SketchTextWatcher;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.utils.UploadUtil;
import com.jalnorio.fzkc.view.AudioRecordButton;
import com.jalnorio.fzkc.view.CustomDialog;
import com.jalnorio.fzkc.view.MyGridView;
import com.jalnorio.fzkc.view.RoundProgressBar;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 新增问题界面
 */
public class AddQuestionActivity extends BaseActivity {
	/**
	 * Fields the record and picture UI share: spaek toggles the voice panel, picture and photo
	 * toggle the picture panel, add_pic opens the gallery, and rightImg/leftImg are the horn
	 * images shown while recording.
	 */
	private ImageView play, rightImg, add_pic, spaek, photo, leftImg, picture;
	private AudioRecordButton recordButton;
	private TextView recordState, playTime, pictureNum, photoNum, pic_num,begin;
	private PopupWindow mPop;
	/**
	 * Length of the finished recording in seconds; it is rounded both for the play-time label and
	 * for the totalTime form field.
	 */
	private float mSeconds;
	/**
	 * mFilePath and source are set when a recording finishes and cleared by the reset popup; url
	 * and domain come from the voice upload reply and are only read by addQuestion.
	 */
	private String mFilePath, source, classId, courseId, url, domain;// 录音，音频路径时长，课程id对应id，classId对应ID,文件路径

	private LinearLayout picture_lly,speak_layout;
	private GridView picGridview;
	private ImageAdapter adapter;
	/**
	 * Server paths of uploaded pictures, in the order they were added; index i here always pairs
	 * with index i of picListMetaId.
	 */
	private List<String> picList =new ArrayList<String>();// 图片集合
	/**
	 * Subset of picList that came from the camera, created lazily on the first camera upload, so
	 * it may be null.
	 */
	private List<String> photoList; // 用于处理拍照的图片信息...
	private List<String> picListMetaId = new ArrayList<String>();// 图片集合
	private EditText title ,content;
	/**
	 * Shared between the broadcast receiver, the timer thread and the handler; clearing it ends
	 * the timer thread's loop after its current one-second sleep.
	 */
	private boolean recording = false;
	/**
	 * Seconds elapsed in the current recording, incremented by the timer thread and shown by
	 * handler message 1.
	 */
	private int t = 0;
	
	private RoundProgressBar bar;
	private Button fugai;

	
	private void registerScreenListener() {  
		  // Reacts to the record button's broadcasts by their "state" extra: 1 means too short
		  // (red popup), 3 means recording started (green popup plus timer), and 4 means cancelled
		  // (popup dismissed 1.5 s later). Other values do nothing.
		  receiver = new BroadcastReceiver() {
			  @Override
			  public void onReceive(Context context, Intent intent) {
			   if (intent != null) {
			    int state = intent.getIntExtra("state", 0);
			    if (state==1) { // 录音时间过短
			    	recording = false;
			    	rightImg.setVisibility(View.GONE);
			    	leftImg.setVisibility(View.GONE);
			    	bar.setProgress(0);
			    	// Any popup still showing is dismissed first, because initPopuWindow replaces
			    	// mPop and the old window could not be reached afterwards.
			    	if (mPop!=null && mPop.isShowing()) {
						mPop.dismiss();
					}
			    	initPopuWindow(state);
				}else if (state==3) { //计时开始
					t = 0;recording = true;
					if (mPop!=null && mPop.isShowing()) {
						mPop.dismiss();
					}
					// Type 2 creates the green popup and points recordState at its TextView, which
					// the timer ticks then write into.
					initPopuWindow(2);
					rightImg.setVisibility(View.VISIBLE);
					leftImg.setVisibility(View.VISIBLE);
					bar.setMax(100);
					bar.setProgress(100);
					recordState.setText("0''");
					// Ticks once a second while recording is true, posting message 1 so that the
					// label is changed on the UI thread; for example, after three sleeps t is 3
					// and the label reads 3''.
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
				}else if (state==4) { //录音被取消
					recording = false;
					rightImg.setVisibility(View.GONE);leftImg.setVisibility(View.GONE);
					bar.setProgress(0);
					handle.sendEmptyMessage(2);
			    }
			   }
			  }
			 };
			 IntentFilter filter = new IntentFilter();
			 filter.addAction(ACTION);
			 registerReceiver(receiver, filter);
		 }
	/**
	 * Dispatches on msg.what: 1 shows the elapsed seconds, 2 dismisses the popup after 1500 ms,
	 * and 0 refreshes the picture counters after an upload. Upload messages never set what, so
	 * they arrive with its default of 0.
	 */
	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int flags = msg.what;
			if (flags ==1) {
				if (recording) {
					recordState.setText(t+"''");
				}
			}else if (flags==2) {
				DialogUtil.dismissLater(this, mPop, 1500);
				
			}else if (flags==0) {
				pic_num.setVisibility(View.VISIBLE);
				// Remaining slots are 3 minus the count, so with one picture the text reports 1
				// chosen and 2 left.
				pic_num.setText("你已选择" + picList.size() + ",还可以选择" + (3-picList.size())
				+ "张");
				adapter.notifyDataSetChanged();
				// obj is true when the picture came from the camera, and only then is the camera
				// counter updated.
				boolean is = (Boolean) msg.obj;
				if (is) {
					if (photoList !=null && photoList.size() >0) {
						photoNum.setVisibility(View.VISIBLE);
						photoNum.setText(photoList.size()+"");
					}
				}else {
					if (picList.size()>0) {
						int count = picList.size();
						if (photoList !=null && photoList.size() >0) {
							// Gallery count excludes camera shots: with 3 pictures of which 1 is
							// from the camera, the label shows 2.
							count = picList.size()-photoList.size();
						}
						pictureNum.setVisibility(View.VISIBLE);
						pictureNum.setText(count+"");
					}else {
						pictureNum.setVisibility(View.GONE);
					}
				}
			}
		}

	};

	/**
	 * Broadcast action the receiver is registered for; the record button's broadcasts must use the
	 * same string.
	 */
	private static final String ACTION = "audio.record.receiver.action";
	private BroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the user records or plays audio.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.add_question);
		
		// initView runs after setContentView because it looks up views in the inflated layout.
		initView();
		
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		setFinishOnTouchOutside(false);
		
		// The receiver is registered here and unregistered in onDestroy.
		registerScreenListener();
		
		play = (ImageView) findView(R.id.play);
		playTime = (TextView) findView(R.id.play_time);
		rightImg = (ImageView) findView(R.id.right_horn);
		leftImg = (ImageView) findView(R.id.left_horn);
		bar = (RoundProgressBar) findView(R.id.roundProgressBar);
		
		speak_layout =(LinearLayout) findView(R.id.speak_layout);
		
		pic_num = (TextView) findView(R.id.pic_num);
		
		spaek = (ImageView) findView(R.id.speak);
		
		begin = (TextView) findView(R.id.begin);
		fugai = (Button) findView(R.id.fugai);
		
		picture = (ImageView) findView(R.id.picture);
		photo = (ImageView) findView(R.id.photo);
		
		spaek.setVisibility(View.VISIBLE);
		
		spaek.setOnClickListener(this);
		picture.setOnClickListener(this);
		photo.setOnClickListener(this);
		
		
		picture_lly = (LinearLayout) findView(R.id.picture_lly);
		add_pic = (ImageView) findView(R.id.add_pic);
		add_pic.setOnClickListener(this);
		
		picGridview = (GridView) findView(R.id.pic_gridview);
		pictureNum = (TextView) findView(R.id.num_tv);
		photoNum = (TextView) findView(R.id.num_tv2);
		adapter = new ImageAdapter();
		picGridview.setAdapter(adapter);
		
		recordButton = (AudioRecordButton) findView(R.id.recordButton);
		title = (EditText) findView(R.id.new_title);
		content = (EditText) findView(R.id.content);
		
		setOnClickListener(R.id.save,R.id.cancel);
		// Both ids come from the launching intent and are sent unchanged with the question.
		classId = getIntent().getStringExtra("classId");
		courseId = getIntent().getStringExtra("courseId");
		
		// Hides the hint while the field has focus, and restores it on blur only when the field is
		// left blank.
		title.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					title.setHint(null);
				}else {
					if (title.getText().toString().trim().equals("")) {
						title.setHint("请输入您的标题");
					}
				}
			}
		});
		content.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					content.setHint(null);
				}else {
					// The content hint is not restored once a recording exists, since the voice
					// already counts as content.
					if (content.getText().toString().trim().equals("") && mFilePath == null) {
						content.setHint("请输入您的详细问题，最多150个字");
					}
				}
			}
		});
		
		begin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the reset label reacts. A second tap while any popup is showing just
				// dismisses it.
				if ("重录".equals(begin.getText().toString().trim())) {
					if (mPop!=null && mPop.isShowing()) {
						mPop.dismiss();
					}else {
						initPopuWindow(5);
					}
				}
			}
		});
		// Status 0 resets the button to its idle label. Status 2 shows the reset label and play
		// controls if a recording exists, and otherwise returns to idle. On SDK 22 the background
		// is set on the fugai button rather than on recordButton, and the same split recurs below.
		recordButton.setAudioIsRecordingListener(new AudioRecordButton.AudioIsRecordingListener() {

			@Override
			public void onRecording(int recordStatus) {
				if (recordStatus==0) {
					begin.setText("长按开始录音");
					begin.setBackgroundColor(Color.TRANSPARENT);
					bar.setMax(100);
					bar.setProgress(0);
				}else if (recordStatus==2) {
					if (mFilePath!=null) {
						
						begin.setText("   重录   ");
						begin.setBackgroundResource(R.drawable.corner_white_bg);
						bar.setMax(100);
						bar.setProgress(100);
						
						if (VERSION.SDK_INT!=22) {
							recordButton.setBackgroundResource(R.drawable.btn_empty);
						}else {
							fugai.setBackgroundResource(R.drawable.btn_empty);
						}
						play.setBackgroundResource(R.drawable.play_green);
						play.setVisibility(View.VISIBLE);
						playTime.setVisibility(View.VISIBLE);
					}else {
						if (VERSION.SDK_INT!=22) {
							recordButton.setBackgroundResource(R.drawable.initial);
						}else {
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
		// With a recording, stops any running MediaManager timer, waits 200 ms, then plays the
		// file while driving bar. The completion listener restores the play icon and empties the
		// bar. Without a recording it resets the controls to idle.
		play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFilePath != null){
					if (mPop!=null && mPop.isShowing()) {
						mPop.dismiss();
					}
					
					begin.setText("   重录   ");
					begin.setBackgroundResource(R.drawable.corner_white_bg);
					
					if (VERSION.SDK_INT!=22) {
						recordButton.setBackgroundResource(R.drawable.btn_empty);
					}else {
						fugai.setBackgroundResource(R.drawable.btn_empty);
					}
					play.setBackgroundResource(R.drawable.stop_green);
					play.setVisibility(View.VISIBLE);
					playTime.setVisibility(View.VISIBLE);
					
					if (MediaManager.mTimer!=null) {
						MediaManager.mTimer.cancel();
						MediaManager.mTimer = null;
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					MediaManager.playSound( bar,mFilePath, new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							if (VERSION.SDK_INT!=22) {
								recordButton.setBackgroundResource(R.drawable.btn_empty);
							}else {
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
					
					if (VERSION.SDK_INT!=22) {
						recordButton.setBackgroundResource(R.drawable.initial);
					}else {
						fugai.setBackgroundResource(R.drawable.initial);
					}
					play.setVisibility(View.GONE);
					playTime.setVisibility(View.GONE);
				}
			}
		});
		// A null path is ignored. Otherwise the recording is stored, play controls appear, and
		// recordButton is disabled until the reset popup clears the recording.
		recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {

			@Override
			public void onFinished(float seconds, String FilePath) {
				if (FilePath != null) { // 录音完成
					recording=false;
					mFilePath = FilePath;
					mSeconds = seconds;
					
					if (VERSION.SDK_INT!=22) {
						recordButton.setBackgroundResource(R.drawable.btn_empty);
					}else {
						fugai.setBackgroundResource(R.drawable.btn_empty);
					}
					play.setBackgroundResource(R.drawable.play_green);
					play.setVisibility(View.VISIBLE);
					playTime.setText(Math.round(mSeconds)+"''");
					playTime.setVisibility(View.VISIBLE);
					
					begin.setText("   重录   ");
					begin.setBackgroundResource(R.drawable.corner_white_bg);
					bar.setMax(100);
					bar.setProgress(0);
					
					int index = FilePath.lastIndexOf("/");
					// Keeps the file name after the last slash: a path ending in /rec/a1.amr gives
					// a1.amr.
					source = FilePath.substring(index + 1, FilePath.length());
					
					upFile = new File(FilePath);
					recordButton.setEnabled(false);
					if (mPop!=null && mPop.isShowing()) {
						mPop.dismiss();
					}
					rightImg.setVisibility(View.GONE);leftImg.setVisibility(View.GONE);
					spaek.setImageResource(R.drawable.im_voice);
				}
			}
		});
		
		// Content is limited to 300 and the title to 60, by both a text watcher and an input
		// filter on each field.
		content.addTextChangedListener(new SketchTextWatcher(content,300));
		InputFilter[] filters = { new  SketchLengthFilter(300) };
		content.setFilters(filters);
		
		title.addTextChangedListener(new SketchTextWatcher(title,60));
		InputFilter[]  filters1 = {new SketchLengthFilter(60)};
		title.setFilters(filters1);
	}
	@SuppressWarnings("deprecation")
	private void initPopuWindow(int type) {
		if (type == 5) {
			View contentView = View.inflate(AddQuestionActivity.this, R.layout.popu_reset, null);
			mPop = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPop.setBackgroundDrawable(new ColorDrawable());
			mPop.setTouchable(true);
			mPop.setFocusable(false);
			mPop.setOutsideTouchable(true);
			
			// Shifts the popup left by half of 75 dp converted to pixels, and up by 45 px,
			// relative to the picture icon.
			int px = DensityUtil.dip2px(AddQuestionActivity.this, 75);
			mPop.showAsDropDown(picture,-px/2,-45);
			mPop.update();
			contentView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					begin.setText("长按开始录音");
					begin.setBackgroundColor(Color.TRANSPARENT);
					bar.setProgress(0);
					
					recordButton.setEnabled(true);
					mFilePath = null;
					upFile = null;
					source = null;
					spaek.setImageResource(R.drawable.im_voice2);
					if (VERSION.SDK_INT!=22) {
						recordButton.setBackgroundResource(R.drawable.initial);
					}else {
						fugai.setBackgroundResource(R.drawable.initial);
					}
					play.setVisibility(View.GONE);
					playTime.setVisibility(View.GONE);
					rightImg.setVisibility(View.GONE);leftImg.setVisibility(View.GONE);
					recording=false;
					mPop.dismiss();
				}
			});
		}else {
			View contentView = View.inflate(AddQuestionActivity.this, R.layout.popu_textview, null);
			// recordState is rebound to the new popup's label on every call, so later timer ticks
			// update only the latest popup.
			recordState = (TextView) contentView.findViewById(R.id.tv);
			if (type == 1) {
				recordState.setBackgroundResource(R.drawable.prompt_red);
				recordState.setText("录音时间过短");
			}else if (type == 2) {
				recordState.setBackgroundResource(R.drawable.prompt_green);
				
			}
			mPop = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPop.setBackgroundDrawable(new ColorDrawable());
			mPop.setTouchable(false);
			mPop.setFocusable(false);
			mPop.setOutsideTouchable(false);
			mPop.showAsDropDown(picture,0,0);
			
			mPop.update();
		}
	}
	/**
	 * Handles save, cancel (result 100), and the three panel toggles. flag1 marks the voice panel
	 * as open and flag2 the picture panel, so tapping the same icon again collapses it.
	 */
	public void onClick(View v) {
		if (v.getId()==R.id.save) {
			saveQuestion();
		}else if (v.getId()==R.id.cancel) {
			setResult(100);
			finish();
		}else if (v.getId()==R.id.speak) {
			// initStates resets all three icons first, so only the tapped one is highlighted
			// afterwards.
			initStates();
			if (picture_lly.getVisibility() == View.VISIBLE) {
				if (flag1 == 1) { 
					
					picture_lly.setVisibility(View.GONE);
					if (upFile!=null) {
						spaek.setImageResource(R.drawable.im_voice3);
					}else {
						spaek.setImageResource(R.drawable.im_voice1);
					}

					speak_layout.setVisibility(View.VISIBLE);
					flag1 = 0;
					flag2 =0;
				}else { 
					
					picture_lly.setVisibility(View.VISIBLE); // 此时默认是 已选择语音录入
					
					if (upFile!=null) {
						spaek.setImageResource(R.drawable.im_voice);
					}else {
						spaek.setImageResource(R.drawable.im_voice2);
					}
					
					
					picture_lly.setVisibility(View.VISIBLE);

					speak_layout.setVisibility(View.VISIBLE);
					flag1 = 1;
					flag2 = 0;
				}
			} else { // 此时picture_lly默认为 隐藏
				
				picture_lly.setVisibility(View.VISIBLE); // 此时默认是 已选择语音录入
				
				if (upFile!=null) {
					spaek.setImageResource(R.drawable.im_voice);
				}else {
					spaek.setImageResource(R.drawable.im_voice2);
				}
				
				picture_lly.setVisibility(View.VISIBLE);
				
				speak_layout.setVisibility(View.VISIBLE);
				flag1 = 1;
				flag2 = 0;
			}
			pic_num.setVisibility(View.GONE);
			add_pic.setVisibility(View.GONE);
			picGridview.setVisibility(View.GONE);
		}else if (v.getId()==R.id.picture) {
			initStates();
			if (picture_lly.getVisibility() == View.VISIBLE) {
				if (flag2 == 1) { // 已选择图片录入
					picture_lly.setVisibility(View.GONE);
					picture.setImageResource(R.drawable.im_pic);
					pic_num.setVisibility(View.GONE);
					flag2 = 0;
					flag1=0;
				} else {
					picture_lly.setVisibility(View.VISIBLE);
					picture.setImageResource(R.drawable.im_pic2);
					add_pic.setVisibility(View.VISIBLE);
					
					speak_layout.setVisibility(View.GONE);
					flag2 = 1;
					flag1=0;
					pic_num.setVisibility(View.VISIBLE);
				}
			} else {
				picture.setImageResource(R.drawable.im_pic2);
				picture_lly.setVisibility(View.VISIBLE);
				add_pic.setVisibility(View.VISIBLE);
				speak_layout.setVisibility(View.GONE);
				flag2 = 1;flag1=0;
				pic_num.setVisibility(View.VISIBLE);
			}
			pic_num.setText("你已选择" + picList.size() + ",还可以选择" + (3-picList.size())
					+ "张");
			picGridview.setVisibility(View.VISIBLE);
		}else if (v.getId()==R.id.photo) {
			initStates();
			flag1 = 0;
			flag2 = 0;
			int len = picList.size();
			photo.setImageResource(R.drawable.im_photo2);
			// At most three pictures: the camera opens with request code 17 only while picList
			// holds fewer than three, and the counter panel is shown either way.
			if (len < 3) {
				PhotoUtil.getImageFromCamera(AddQuestionActivity.this, 17);
			} else {
				Toast.makeText(AddQuestionActivity.this, "最多只能上传三张图片", Toast.LENGTH_SHORT)
						.show();
			}
			pic_num.setVisibility(View.VISIBLE);
			pic_num.setText("你已选择" + picList.size() + ",还可以选择" + (3-picList.size())
					+ "张");
			picture_lly.setVisibility(View.VISIBLE);
			add_pic.setVisibility(View.VISIBLE);
			picGridview.setVisibility(View.VISIBLE);
			speak_layout.setVisibility(View.GONE);
		}else if (v.getId()==R.id.add_pic) {
			int len = picList.size();
			if (len < 3) {
				// Gallery picks use request code 16, which onActivityResult maps to a non-camera
				// upload.
				PhotoUtil.choosePhotoIntent(AddQuestionActivity.this, 16);
			} else {
				Toast.makeText(this, "最多只能上传三张图片", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void saveQuestion() {
		final String content1 = content.getText().toString().trim();
		final String title1 = title.getText().toString().trim();
		
		// Net effect: if text, voice and pictures are all missing, only a toast appears, and focus
		// moves to the content when a title exists. If content exists but the title is empty, the
		// question is posted with a fixed default title. If both exist, the typed title is used.
		if ((!StringUtil.isNotEmpty(content1) && source == null && picList.size()<=0) || !StringUtil.isNotEmpty(title1)) {
			if ((!StringUtil.isNotEmpty(content1) && source == null && picList.size()<=0) || StringUtil.isNotEmpty(title1)) {
				if (!StringUtil.isNotEmpty(content1) && source == null && picList.size()<=0 && StringUtil.isNotEmpty(title1)) {
					Toast.makeText(getBaseContext(), "内容不能为空", Toast.LENGTH_SHORT).show();					
					content.requestFocus();
				}else {
					Toast.makeText(getBaseContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}else {
				if (upFile !=null) {
					DialogUtil.showProgressDialog(this, "正在保存答疑...");
					// The voice file is uploaded first. Its path, domain and metaId are needed by
					// addQuestion, which therefore runs from this worker thread. A failed upload
					// or unparsable reply posts no question and closes the progress dialog.
					new Thread(new Runnable() {
						public void run() {
							HashMap map = new HashMap();
							// The upload URL is built from this query map with type 0.
							map.put("type", 0);
							String urlStr = HttpAgent.getUrl(BaseConfig.BASE_URL
									+ "/homework/uploadYuYin", map);
							String filePath = UploadUtil.uploadFile(upFile, urlStr);
							try {
								// The reply must be JSON with path and domain, and getString
								// throws if either is missing, which lands in the catch.
								JSONObject js = new JSONObject(filePath);
								url = js.getString("path");
								domain = js.getString("domain");
								String metaId = js.optString("metaId");
								if (url != null) {
									addQuestion("新的疑问", content1,metaId);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handle.post(() -> {
									DialogUtil.closeProgressDialog();
									Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
								});
							}
						}
					}).start();
				}else {
					// Without a voice file there is nothing to upload first, so the post starts
					// right away on the calling thread.
					DialogUtil.showProgressDialog(this, "正在保存答疑...");
					addQuestion("新的疑问", content1,"");
				}
			}
        }else {
        	if (upFile !=null) {
        		DialogUtil.showProgressDialog(this, "正在保存答疑...");
				new Thread(new Runnable() {
					public void run() {
						HashMap map = new HashMap();
						map.put("type", 0);
						String urlStr = HttpAgent.getUrl(BaseConfig.BASE_URL
								+ "/homework/uploadYuYin", map);
						String filePath = UploadUtil.uploadFile(upFile, urlStr);
						try {
							// Same voice-upload sequence as the default-title branch, but posting
							// the typed title.
							JSONObject js = new JSONObject(filePath);
							url = js.getString("path");
							domain = js.getString("domain");
							String metaId = js.optString("metaId");
							if (url !=null) {
								addQuestion(title1, content1,metaId);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handle.post(() -> {
								DialogUtil.closeProgressDialog();
								Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
							});
						}
					}
				}).start();
			}else {
				DialogUtil.showProgressDialog(this, "正在保存答疑...");
				addQuestion(title1, content1,"");
			}
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 16) { // 从相册选择图片
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getData() != null) {
				// The selected image's file path is read from the MediaStore DATA column. When no
				// cursor comes back, ImageUtil resolves the path from the returned data instead.
				Cursor cursor = managedQuery(data.getData(),
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String filePath = cursor.getString(column_index);
					
					upLoad(filePath,false);
					
				} else {
					String filePath = ImageUtil.getFilePathByFileUri(this, ImageUtil.getUri(this, data));
					upLoad(filePath,false);
				}
			}
		} else if (requestCode == 17) { // 开启系统的拍照程序后的返回
			if (resultCode == Activity.RESULT_OK) {
				String filePath = PhotoUtil.getPhotopath();
				// Camera results are read from the path PhotoUtil saved the shot to, and are
				// flagged true so they also enter photoList.
				upLoad(filePath,true);
			}
		}
	}

	private Bitmap bitmap = null;
	/**
	 * Panel toggle markers for the voice and picture buttons; onClick sets at most one of them to
	 * 1.
	 */
	int flag1 = 0, flag2 = 0;

	/**
	 * Decodes the file with 720 and 1280 as the scaling bounds, then uploads the bitmap on a
	 * worker thread. On success it appends rtPath and metaId together, keeping both lists aligned,
	 * and posts a message so the counters refresh. A parse or network error only prints a stack
	 * trace.
	 */
	private void upLoad(final String filePath,final boolean is) {
		try {
			bitmap = PhotoUtil.getBitmapFromUrl(filePath, 720.0, 1280.0);
		} catch (OutOfMemoryError e) {
			// Running out of memory while decoding is caught, so the app shows a toast instead of
			// crashing.
			Toast.makeText(AddQuestionActivity.this, "图片添加失败", Toast.LENGTH_SHORT).show();
		}
		if (bitmap != null) {
			HashMap map = new HashMap();
			final String urlStr = HttpAgent.getUrl(
					BaseConfig.BASE_URL + "/homework/uploadYun", map);
			new Thread(new Runnable() {
				public void run() {
					try {
						String file = PhotoUtil.saveScalePhoto(bitmap, urlStr);
						JSONObject js = new JSONObject(file);
						String filePath = js.getString("rtPath");
						String metaId = js.optString("metaId");
						picList.add(filePath);
						picListMetaId.add(metaId);
						if (is) {
							if (photoList == null) {
								photoList = new ArrayList<String>();
							}
							photoList.add(filePath);
						}
						Message msg = new Message();
						// arg1 is set, but the handler dispatches on what, which stays 0.
						msg.obj = is;// 用于区分是从拍照过来的请求，还是普通添加...
						msg.arg1 = 0;
						handle.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	private ImageView videl_play, videl_select;

	/**
	 * Hides the video play and select icons of the shared layout.
	 */
	private void initView() {
		videl_play = (ImageView) findViewById(R.id.videl_play);
		videl_select = (ImageView) findViewById(R.id.videl_select);
		videl_play.setVisibility(View.GONE);
		videl_select.setVisibility(View.GONE);
	}
	/**
	 * Shows the voice icon in one of two variants depending on whether a recording exists, and the
	 * picture and camera icons unselected.
	 */
	public void initStates() {
		if (upFile!=null) {
			spaek.setImageResource(R.drawable.im_voice3);
		}else {
			spaek.setImageResource(R.drawable.im_voice1);
		}
		picture.setImageResource(R.drawable.im_pic);
		photo.setImageResource(R.drawable.im_photo);
	}
	
	/**
	 * One grid cell per uploaded picture, each with a thumbnail and a delete button; item and id
	 * are simply the position.
	 */
	class ImageAdapter extends BaseAdapter {
		public int getCount() {
			return picList.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call rather than reusing convertView. While
			// MyGridView.isOnMeasure is set, the bare cell is returned with no image loaded.
			View view = View.inflate(getBaseContext(), R.layout.hw_img_item, null);
			if (MyGridView.isOnMeasure) {
				return view;
			}
			ImageView img = (ImageView) view.findViewById(R.id.hw_img);
			ImageView del = (ImageView) view.findViewById(R.id.del);
			
			del.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					showAlertDialog(position);
				}
			});
			final String path = picList.get(position);
			final String pathMetaId = picListMetaId.get(position);
			try {
				String urlPath;
				// The metaId URL is preferred, and the URL-encoded path is used when no metaId is
				// present; errors only skip the thumbnail.
				if (pathMetaId != null) {
					urlPath = BaseUtil.getCloudTokenYunPanUrlByMetaId(pathMetaId);
				} else {
					urlPath = BaseUtil.getCloudTokenYunPanUrlByPath(URLEncoder.encode(path, "utf-8"));
				}
				Glide.with(getApplicationContext())
						.load(urlPath)
						.placeholder(R.drawable.base_map)
						.error(R.drawable.base_map).into(img);
			} catch (Exception e) {
				e.printStackTrace();
			}
			img.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					Intent big_img = new Intent(getBaseContext(), ImageShower.class);
					String urlPath;
					// ImageShower receives type 1 for a metaId URL and type 2 for a path URL.
					if (pathMetaId != null) {
						urlPath = BaseUtil.getCloudTokenYunPanUrlByMetaId(pathMetaId);
						big_img.putExtra("type", "1");
					} else {
						urlPath = BaseUtil.getCloudTokenYunPanUrlByPath(path);
						big_img.putExtra("type", "2");
					}
					big_img.putExtra("url", urlPath);
					startActivity(big_img);
				}
			});
			return view;
		}
	}
	
	/**
	 * Confirms removal of one picture. On yes it removes the entry from photoList by value and
	 * from both parallel lists by index, then recomputes all three counters.
	 */
	public void showAlertDialog(final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("你确定要删除图片!");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// picList.get(position) must be read before picList.remove(position), or the wrong
				// or missing path would be looked up.
				if (photoList != null && photoList.contains(picList.get(position))) {
					photoList.remove(picList.get(position));
				}
				picList.remove(position);
				picListMetaId.remove(position);
				adapter.notifyDataSetChanged();
				pic_num.setText("你已选择" + picList.size() + ",还可以选择"
						+ (3 - picList.size()) + "张");

				
				if (photoList !=null && photoList.size() >0) {
					photoNum.setText(photoList.size()+"");
				}else {
					photoNum.setVisibility(View.GONE);
				}
				int count = picList.size();
				if (photoList !=null && photoList.size() >0) {
					count = picList.size()-photoList.size();
				}
				pictureNum.setText(count+"");
				// When no gallery pictures remain, for example 2 pictures that are both camera
				// shots, the gallery count is hidden.
				if (count == 0) {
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
	 * The recording file to upload; set when recording finishes and cleared by the reset popup.
	 * Non-null makes saveQuestion upload voice first.
	 */
	private File upFile;

	private void addQuestion(String title,String content, String metaId) {
		RequestParams params = new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("classId", classId);
		params.addFormDataPart("courseId", courseId);
		
		// source is non-null only while a recording exists, so it selects the voice format here.
		if (source!=null) {
			if (picList.size()>0) {
				StringBuffer buffer = new StringBuffer();
				for (String path : picList) {
					buffer.append(path);
					buffer.append("-&-&@");
				}
				StringBuffer buffer1 = new StringBuffer();
				for (String metaId1 : picListMetaId) {
					buffer1.append(metaId1);
					buffer1.append("-&-&@");
				}
				String string = buffer.toString();
				String zu_path = string.substring(0, string.length()-5);
				String zuMetaId = buffer1.toString().substring(0, buffer1.toString().length()-5);
				params.addFormDataPart("ext5", "3");
				params.addFormDataPart("attachPath", zu_path+"@#-#@"+source+"@-@-@"+url+"@-@-@"+domain);
				params.addFormDataPart("metaId", zuMetaId+"@#-#@"+metaId);
			}else {
				params.addFormDataPart("ext5", "1");
				params.addFormDataPart("attachPath", source+"@-@-@"+url+"@-@-@"+domain);
				params.addFormDataPart("metaId", metaId);
			}
			params.addFormDataPart("totalTime", Math.round(mSeconds)+"");
		}else {
			if (picList.size()>0) {
				StringBuffer buffer = new StringBuffer();
				for (String path : picList) {
					buffer.append(path);
					buffer.append("-&-&@");
				}
				
				StringBuffer buffer1 = new StringBuffer();
				for (String metaId1 : picListMetaId) {
					buffer1.append(metaId1);
					buffer1.append("-&-&@");
				}
				String string = buffer.toString();
				String path = string.substring(0, string.length()-5);
				
				String zuMetaId = buffer1.toString().substring(0, buffer1.toString().length()-5);
				
				params.addFormDataPart("attachPath", path);
				params.addFormDataPart("metaId", zuMetaId);
			}
		}
		params.addFormDataPart("type", "0");
		params.addFormDataPart("content", content);
		params.addFormDataPart("title", title);
		HttpRequest.post(BaseConfig.BASE_URL + "/question/addCourseQuestion", params, new StringHttpRequestCallback() {

			@Override
			protected void onSuccess(String t) {
				super.onSuccess(t);
				try {
					DialogUtil.closeProgressDialog();
					setResult(200);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				DialogUtil.closeProgressDialog();
				Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@SuppressWarnings({ "deprecation"})
	@Override
	 public void onDestroy() {
		  super.onDestroy();
		 if (receiver != null) {  
			 unregisterReceiver(receiver);  
		 }  
		 MediaManager.release();
		//回收图片占用的资源
		if (bitmap!=null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap=null;
		}
		System.gc();
		handle.removeCallbacksAndMessages(null);
	 }
	
}
