/*
 * Shows one homework question inside StudentHomeworkDetailActivity: the question HTML in a
 * WebView, plus either answer controls or a read-only review with the student's answer, the
 * teacher's marks and the analysis. Answers are kept per topic id in maps taken from the activity
 * in initView and handed back through its setters after edits. For STTX.5, pictures upload on a
 * two-thread executor, while videos go through the CloudReceive agent, whose completion broadcast
 * reaches UpDownloadBroadCast and then upLoadThum. Both paths end in the handler's case 0, which
 * swaps the temporary last grid entry for the result and appends a SubmitBean to two parallel JSON
 * lists. mVideoAtomicInteger tags each video upload so results of superseded uploads are dropped,
 * and the four-argument constructor must be used because onCreateView and initView read
 * clickTestPaper.
 */
package com.jalnorio.fzkc.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.hzw.graffiti.GraffitiActivity;
import cn.hzw.graffiti.GraffitiParams;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.CameraActivity;
import com.jalnorio.fzkc.activity.HandleImageActivity;
import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.activity.VideoPlayerActivity;
import com.jalnorio.fzkc.activity.VideoSelectActivity;
import com.jalnorio.fzkc.beans.ClickTestPaper;
import com.jalnorio.fzkc.beans.Options;
import com.jalnorio.fzkc.beans.SubmitBean;
import com.jalnorio.fzkc.beans.UserInfo;
import com.jalnorio.fzkc.http.CloudReceive;
import com.jalnorio.fzkc.http.entity.CompleteUploadData;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.homeworkDetail.StudentHomeworkDetailActivity;
import com.jalnorio.fzkc.utils.CommonPopupWindow;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.FileUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.ImageUtils;
import com.jalnorio.fzkc.utils.MediaManager;
import com.jalnorio.fzkc.utils.PhotoUtil;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.utils.XPermissionUtils;
import com.jalnorio.fzkc.view.CustomDialog;
import com.jalnorio.fzkc.view.MyGridView;
import com.jalnorio.fzkc.view.MyWebView;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class StudentFragment extends BaseFragment{

	/**
	 * Per topic id, text1Map holds the answer. For STTX.5 it is a JSON list of SubmitBean with
	 * remote paths and texts; for STTX.1, STTX.2 and STTX.3 it is a plain string. text1MapMetaId
	 * holds, for STTX.5 only, a second JSON list with the same beans in the same order but metaIds
	 * as values. The grid restore and the delete logic depend on that order matching.
	 */
	private Map<String,String> text1Map, text1MapMetaId; 
	/**
	 * Written only by the STTX.2 checkbox listener, which keeps it equal to text1Map for that
	 * topic and hands it back with setText2Map.
	 */
	private Map<String,String> text2Map;
	private View rootView;
	private RadioGroup radiogroup;
	private TextView subjectSubmit;
	private GridView submitGridview;
	private ImageView addPic;
	private TextView numTv;
	private TextView scoreTv;
	private TextView submitedTv;
    private TextView submitTv;
    private TextView teacherTv;
    private TextView teacherTop;

	/**
	 * Assigned an ImageAdapter only in answer mode for STTX.5. Handler cases 0, 1 and 3, upLoad,
	 * the video result cases and showAlertDialog all call notifyDataSetChanged on it and expect it
	 * to be set.
	 */
	private BaseAdapter adapter;

	// 队列的添加要放到主线城
	Handler handle = new Handler(){

		// Runs on the looper of the thread that constructed the fragment. Message codes: 0 is a
		// finished upload whose bundle carries path, path_loacl, image, pathMetaId and
		// videoMetaId; 1 is a picture upload that got an empty response; 3 is a failure whose obj
		// is the toast text; 2 stores a path as the answer only when the topic has none yet. The
		// activity check drops messages that arrive after the fragment is detached, since every
		// case touches views or the activity.
		public void handleMessage(android.os.Message msg) {
			// 防止异步中出现空指针
			if (getActivity() == null) return;

			super.handleMessage(msg);	
			switch (msg.what) {

				// Removes the last grid entry, which is the temporary one added when the upload
				// started, and re-enables addPic so the student can try again. Both lists are
				// trimmed together so their lengths stay equal, which ImageAdapter needs in order
				// to read metaIds.
				case 3:{
				    String error_msg = (String) msg.obj;
                    Toast.makeText(mContext,error_msg,Toast.LENGTH_SHORT).show();


                    if(imgList.size()>0){
                        imgList.remove(imgList.size() - 1);
                        imgMetaIdList.remove(imgMetaIdList.size() - 1);
                        adapter.notifyDataSetChanged();
                    }
					addPic.setEnabled(true);
				}
				break;
				case 0:
					// The key "path_loacl" is spelled the same way in upLoadThum, the only sender
					// of that key here. Changing one side without the other loses the local video
					// path.
					String path = msg.getData().getString("path");
					String path_local = msg.getData().getString("path_loacl");
					String image = "";
					image = msg.getData().getString("image");
					String pathMetaId = msg.getData().getString("pathMetaId");
					String videoMetaId = msg.getData().getString("videoMetaId");

					// Replaces the temporary last entry with the real result. If the lists are
					// empty because the student deleted entries meanwhile, nothing new is shown,
					// but the SubmitBean below is still appended to the JSON.
					if (imgList.size() > 0) {
						imgList.remove(imgList.size() - 1);
						imgMetaIdList.remove(imgMetaIdList.size() - 1);
						// 视频：显示本地路径
						if (path_local != null && !TextUtils.isEmpty(path_local)) {
							imgList.add(path_local);
							imgMetaIdList.add(videoMetaId);
							// 对视频的云盘地址进行解码
							path = URLDecoder.decode(path);
						} else {
							// For a picture with an empty metaId, null is added to imgMetaIdList
							// so both lists keep the same length, and that cell falls back to its
							// path.
							if(pathMetaId!=null && !TextUtils.isEmpty(pathMetaId)){
								// 服务器返回的metaId转换成可访问的url
								String metaIdUrl = BaseUtil.getCloudTokenYunPanUrlByMetaId(pathMetaId);
								imgMetaIdList.add(metaIdUrl);
							} else {
								imgMetaIdList.add(null);
							}
							imgList.add(path);
						}

					}
					adapter.notifyDataSetChanged();
					// Builds a SubmitBean for this upload and appends it to both JSON lists for
					// the topic, creating them when neither exists. Example for a picture with
					// rtPath P and metaId M on an empty topic: text1Map gets a one-element list
					// with type picture and value P, and text1MapMetaId gets a one-element list
					// with type picture and value M.
					List <SubmitBean> beanlist = null;
					String text_old = text1Map.get(clickTestPaper.getTopicId());
                    String text_old_metaId = text1MapMetaId.get(clickTestPaper.getTopicId());

                    if (text_old == null && text_old_metaId == null) {
						beanlist = new ArrayList<>();
						List <SubmitBean> metaIdlist = new ArrayList<>();

						if (image!=null && !TextUtils.isEmpty(image)) {
							// 视频
							beanlist.clear();
							SubmitBean bean = new SubmitBean();
							bean.setContentType("video");
							bean.setContentValue(path);
							bean.setShortPic(image);
							beanlist.add(bean);

							// Serialised now, before the same bean object is overwritten below
							// with metaIds for the second list. Moving the setters above this
							// toJson would put metaIds into the content JSON.
							text1Map.put(clickTestPaper.getTopicId(),gsonPublic.toJson(beanlist));
							// In the metaId list, a video bean's value is the video metaId and its
							// shortPic is the thumbnail's metaId returned by upLoadThum.
							bean.setContentValue(videoMetaId);
							bean.setShortPic(pathMetaId);
							metaIdlist.add(bean);
							text1MapMetaId.put(clickTestPaper.getTopicId(),gsonPublic.toJson(metaIdlist));
						} else {
							beanlist.clear();
							SubmitBean bean = new SubmitBean();
							bean.setContentType("picture");
							bean.setContentValue(path);
							beanlist.add(bean);

							text1Map.put(clickTestPaper.getTopicId(),gsonPublic.toJson(beanlist));
							bean.setContentValue(pathMetaId);
							metaIdlist.add(bean);
							text1MapMetaId.put(clickTestPaper.getTopicId(),gsonPublic.toJson(metaIdlist));
						}
					} else {
						// Gson returns null for a null JSON string, so a topic that has only one
						// of the two entries reaches this branch; the content-list null checks
						// below handle that list.
						beanlist = gsonPublic.fromJson(text_old, new TypeToken<List<SubmitBean>>() {
						}.getType());
						List<SubmitBean> listMetaId = gsonPublic.fromJson(text_old_metaId, new TypeToken<List<SubmitBean>>() {
						}.getType());

						if (image != null && !TextUtils.isEmpty(image)) {
							// 视频
							SubmitBean bean = new SubmitBean();
							bean.setContentType("video");
							bean.setContentValue(path);
							bean.setShortPic(image);
							if (beanlist != null) {
								beanlist.add(bean);
							} else {
								beanlist = new ArrayList<>();
								beanlist.add(bean);
							}
							text1Map.put(clickTestPaper.getTopicId(),gsonPublic.toJson(beanlist));
							bean.setContentValue(videoMetaId);
							bean.setShortPic(pathMetaId);
							listMetaId.add(bean);
							text1MapMetaId.put(clickTestPaper.getTopicId(),gsonPublic.toJson(listMetaId));
						} else {
							SubmitBean bean = new SubmitBean();
							bean.setContentType("picture");
							bean.setContentValue(path);
							if (beanlist != null) {
								beanlist.add(bean);
							} else {
								beanlist = new ArrayList<>();
								beanlist.add(bean);
							}
							text1Map.put(clickTestPaper.getTopicId(),gsonPublic.toJson(beanlist));
							bean.setContentValue(pathMetaId);
							listMetaId.add(bean);
							text1MapMetaId.put(clickTestPaper.getTopicId(),gsonPublic.toJson(listMetaId));
						}
					}
					// Hands the updated content map back to the activity. It then re-enables
					// addPic, which upLoad and the video result cases disabled while the upload
					// ran.
					activity.setText1Map(text1Map);
					addPic.setEnabled(true);
					break;

				// Sent by upLoad when the upload returns an empty response. The two size checks
				// are separate, so an empty metaId list does not throw while imgList still has an
				// entry.
				case 1:

				    // 防止意外情况返回空消信息
                    if(imgList.size()>0){
                        imgList.remove(imgList.size() - 1);
                        if(imgMetaIdList.size()>0){
                        	imgMetaIdList.remove(imgMetaIdList.size() - 1);
						}
                        adapter.notifyDataSetChanged();
                    }
					Toast.makeText(mContext,"网络繁忙图片上传不成功，请稍候再试",Toast.LENGTH_SHORT).show();
					addPic.setEnabled(true);
					break;

				// Writes only when the topic has no answer yet, so an existing answer is never
				// overwritten by this message.
				case 2:
					String imgPath2 = (String) msg.getData().get("path");
					if (text1Map.get(clickTestPaper.getTopicId()) == null) {
						text1Map.put(clickTestPaper.getTopicId(), imgPath2);
					}
					activity.setText1Map(text1Map);
					break;
				default:
					break;
			}
		};
	};

	/**
	 * True when the question shown, or for STTX.6 and STTX.7 the sub-question on the current page,
	 * is collected. It selects the delete or collect endpoint in the favorite handler and flips
	 * only after the server reports success.
	 */
	private boolean isShow = false;

	/**
	 * Creates a fresh two-thread executor and resets the video counter on every view creation,
	 * because onDestroyView shuts the executor down and nulls it. This needs clickTestPaper, which
	 * only the four-argument constructor sets. initReamrk runs here so that the text-answer popup
	 * exists before any popup button can be tapped.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
	    mExecutorService = Executors.newFixedThreadPool(2);
	    mVideoAtomicInteger = new AtomicInteger(0);
        rootView = inflater.inflate(R.layout.layout_student_homework, null);
		rootView.setTag(clickTestPaper.getTopicId());
		bottom_scro = (ScrollView) rootView.findViewById(R.id.btoom_scro);
		initReamrk();
		return rootView;
	}
	
	/**
	 * Cloud path of the last video sent to the upload agent: the day folder from getYunPath plus
	 * the file name. UpDownloadBroadCast passes it to upLoadThum, and it ends up as the content
	 * value of the video bean.
	 */
	private String YunPath = "";
	private int mCurrentItem;
	/**
	 * When 1, or when the activity reports overdue, initView builds the read-only review instead
	 * of answer controls; the value is also passed to each AnswerSheetFragment.
	 */
	private int mType;
	/**
	 * Left null by the no-argument constructor; initView then falls back to the hosting activity.
	 */
	private Context mContext;
	private com.jalnorio.fzkc.beans.ClickTestPaper clickTestPaper;

	/**
	 * Assigns nothing. onCreateView and initView need clickTestPaper, which only the four-argument
	 * constructor assigns.
	 */
	public StudentFragment() {
	}

	/**
	 * currentItem identifies this page in upload broadcasts. UpDownloadBroadCast compares the
	 * broadcast's "current_pos" with it.
	 */
	public StudentFragment(Context context, ClickTestPaper clickTestPaper, int type, int currentItem){
		// mContext is used for toasts, Glide, dialogs and receiver registration; when it is null
		// here, initView replaces it with the activity.
		mContext = context;
		this.clickTestPaper = clickTestPaper;
		this.mType = type;
		this.mCurrentItem = currentItem;
	}
	/**
	 * Hosting activity, set in initView by a cast. It owns the answer maps and the overdue and
	 * isShowFavorite values read here.
	 */
	private StudentHomeworkDetailActivity activity;

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Closes the progress dialog 456 ms after the view exists. The task runs on the Timer's own
	 * thread rather than the main thread, and onDestroyView cancels the timer so that a close
	 * still pending does not run after the view is gone.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 延时关闭进度条
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				DialogUtil.closeProgressDialog();
			}
		};
		timer = new Timer();
		timer.schedule(task,456);
	}

	/**
	 * initView casts getActivity() to StudentHomeworkDetailActivity and reads its maps, so any
	 * other host throws ClassCastException there. The upload receiver registered next is removed
	 * in onDestroy.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initBroadCast();
	}

	/**
	 * Registered on the activity with the same action string that UpDownloadBroadCast checks. Each
	 * StudentFragment instance registers its own receiver, which is why the receiver filters
	 * results by current_pos.
	 */
	private void initBroadCast() {
		intentFilter = new IntentFilter("com.jalnorio.cloud.updownload.op.action");
		upDownloadBroadCast = new UpDownloadBroadCast();
		getActivity().registerReceiver(upDownloadBroadCast, intentFilter);
	}

	/**
	 * Video thumbnail captured in onActivityResult when a video is recorded or picked, and read
	 * later when the upload broadcast arrives; a newer video replaces it.
	 */
	private Bitmap thumbPic;
	/**
	 * <p>上传缩略图用（视频缩略图和地址）</p>
	 * @param thumbPic
	 * @param Netpath
	 * @param path_loacl
	 * @param metaId
	 * @param tag
	 */
	private void upLoadThum(final Bitmap thumbPic, final String Netpath, final String path_loacl, final String metaId, int tag){

		// Each new video and each deletion increments mVideoAtomicInteger, and the tag is the
		// counter value when this video's upload started. Example: tag 2 with the counter now at 3
		// means that a newer video or a deletion superseded this one, so the thumbnail is not
		// uploaded.
		if (tag < mVideoAtomicInteger.get()) {
			Log.e(TAG, "任务已被抛弃：" + tag);
			return;
		}

		// A null result stops here with a toast posted through the handler. No message is sent, so
		// the grid is left as it is.
		final Bitmap bitmap = ImageUtils.getBitmapFromUrl(thumbPic, 480, 600);
		if (bitmap == null) { // 可能出现的空指针异常
			handle.post(() -> Toast.makeText(getActivity(), "缩略图上传不成功", Toast.LENGTH_SHORT).show());
			return;
		}

		final Map<String, String> params = new HashMap<>();
		// Same endpoint as the picture uploads in upLoad; the params map stays empty.
		final String urlStr = HttpAgent.getUrl(BaseConfig.BASE_URL + "/homework/uploadYun", params);
		// The upload runs on a plain thread, not on mExecutorService, so cancelling mFuture does
		// not stop it; the tag checks do the filtering instead.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String response = PhotoUtil.saveScalePhoto(bitmap, urlStr);
					JSONObject mJsonObject = new JSONObject(response);
					// getString throws when rtPath is missing, which lands in the catch and
					// reports failure through case 3. metaId is read with optString, so its
					// absence gives an empty string instead.
					String image = mJsonObject.getString("rtPath");
					String pathMetaId = mJsonObject.optString("metaId");
					// 上传资源时，快速选择
					if (tag < mVideoAtomicInteger.get()) {
						Log.e(TAG, "任务已被抛弃：" + tag);
						return;
					}

					if (response != null && !TextUtils.isEmpty(image)) {
						// path is the cloud path, path_loacl the local file, image the uploaded
						// thumbnail path, pathMetaId the thumbnail's metaId and videoMetaId the
						// video's metaId from the upload result.
						Message message = Message.obtain();
						Bundle bundle = new Bundle();
						bundle.putString("path", Netpath);
						bundle.putString("path_loacl", path_loacl);
						bundle.putString("image", image);
						bundle.putString("pathMetaId", pathMetaId);
						bundle.putString("videoMetaId", metaId);
						message.what = 0;
						message.setData(bundle);

						handle.sendMessage(message);
					} else {
						Message handlerMsg = Message.obtain();
                        handlerMsg.what = 3;
                        handlerMsg.obj = "缩略图上传失败";
						handle.sendMessage(handlerMsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A stale task's failure is not reported, because case 3 removes the last grid
					// entry, which would now belong to the newer upload.
					if (tag >= mVideoAtomicInteger.get()) {
						Message handlerMsg = Message.obtain();
						handlerMsg.what = 3;
						handlerMsg.obj = "缩略图上传失败";
						handle.sendMessage(handlerMsg);
					}
				}
			}
		}).start();



	}

	/**
	 * Its current value is passed to the upload agent as a tag and comes back in the broadcast's
	 * cloud_tag extra.
	 */
	private AtomicInteger mVideoAtomicInteger; // 记录视频上传任务的序号，用于抛弃旧任务
    private TextView totalCount;
    private ExecutorService mExecutorService;
    /**
     * Latest picture upload submitted by upLoad. It is cancelled with interruption on delete and
     * in onDestroyView.
     */
    private Future mFuture;

    /**
     * Builds the whole page in one pass. It finds the views, takes the answer maps from the
     * activity, wires the audio and favorite handlers and prepares the question HTML. It then
     * branches on review mode and on the question type to build the answer area, and finally loads
     * the HTML and syncs the favorite icon for STTX.6 and STTX.7. It must run after the view is
     * inflated and the activity is attached.
     */
    private void initView() {
        final View line_v = rootView.findViewById(R.id.line_v);
        scoreLayout = (LinearLayout) rootView.findViewById(R.id.score_layout);
        scoreTv = (TextView) rootView.findViewById(R.id.score_tv);
        submitedTv = (TextView) rootView.findViewById(R.id.submited_tv);
        TextView answerTv = (TextView) rootView.findViewById(R.id.answer_tv);
        subjectSubmit = (TextView) rootView.findViewById(R.id.subject_submit);
        submitGridview = (GridView) rootView.findViewById(R.id.submit_gridview);
        numTv = (TextView) rootView.findViewById(R.id.numTv);
        totalCount = (TextView) rootView.findViewById(R.id.total_count);
        upAndDown = (ImageView) rootView.findViewById(R.id.up_down);
        // Toggles the sub-question pager between shown and hidden, swapping the arrow image to
        // match.
        upAndDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getVisibility() == View.GONE) {
                    viewPager.setVisibility(View.VISIBLE);
                    upAndDown.setImageResource(R.drawable.show_down);
                } else {
                    viewPager.setVisibility(View.GONE);
                    upAndDown.setImageResource(R.drawable.show_up);
                }
            }
        });
        fillTheBlanks_answers = (LinearLayout) rootView.findViewById(R.id.fillTheBlanks_answers);
        viewPager_layout = (LinearLayout) rootView.findViewById(R.id.viewPager_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        activity = (StudentHomeworkDetailActivity)getActivity();
        if (mContext == null) {
            mContext = activity;
        }
        teacherTop = (TextView) rootView.findViewById(R.id.teacherTop);
        // The maps are shared through the activity: the listeners below put answers into them and
        // pass them back through setText1Map and setText2Map.
        text1Map = activity.getText1Map();
        text1MapMetaId = activity.getText1MapMetaId();
        text2Map = activity.getText2Map();
        radiogroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);

        addPic = (ImageView) rootView.findViewById(R.id.add_pic);
        answers_layout = (RelativeLayout) rootView.findViewById(R.id.answers_layout);

        // Built with the application context and added to layout_webview in code; its settings are
        // applied further down, after the favorite handler.
        MyWebView mWebView = new MyWebView(getActivity().getApplicationContext());
        LinearLayout layout1 = (LinearLayout) rootView.findViewById(R.id.layout_webview);
        layout1.addView(mWebView);

        iv = (ImageView) findView(R.id.favorite);
        submitTv = (TextView) findView(R.id.submitTv);
        teacherTv = (TextView) findView(R.id.teacherTv);
        audio_view = (FrameLayout) findView(R.id.audio_view);
        audio_recorder_anim = findView(R.id.audio_recorder_anim);
        // Plays the teacher's audio comment. teacherAduio is a metaId set only while building the
        // STTX.5 review, and it also serves as the cache file name under nickming_recorder_audios
        // on external storage. A tap while playing stops and releases the player. Otherwise the
        // cached file plays at once, or it is first fetched from the cloud URL for that metaId on
        // a background thread and played once the file exists.
        audio_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String dirPath = Environment.getExternalStorageDirectory() + "/nickming_recorder_audios/";



                final String urlStr = dirPath + teacherAduio;
                if (new File(urlStr).exists()) {
                    if (MediaManager.isPlaying()) {
                        MediaManager.release();
                        audio_recorder_anim.setBackgroundResource(R.drawable.adj);
                    } else {
                        audio_recorder_anim.setBackgroundResource(R.drawable.play);
                        AnimationDrawable animation = (AnimationDrawable) audio_recorder_anim.getBackground();
                        animation.start();
                        MediaManager.playSound(urlStr, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                audio_recorder_anim.setBackgroundResource(R.drawable.adj);
                            }
                        });
                    }
                } else {
                    if (MediaManager.isPlaying()) {
                        MediaManager.release();
                        audio_recorder_anim.setBackgroundResource(R.drawable.adj);
                    } else {
                        audio_recorder_anim.setBackgroundResource(R.drawable.play);
                        AnimationDrawable animation = (AnimationDrawable) audio_recorder_anim.getBackground();
                        animation.start();
                        try {
                            final String finalUrl = BaseUtil.getCloudTokenYunPanUrlByMetaId(teacherAduio);
                            // The fetch runs off the main thread. When playback ends, the
                            // completion callback resets the animation view's background.
                            new Thread(){
                                public void run() {
                                    try {
                                        File file = FileUtil.getFileFromServer(finalUrl, urlStr);
                                        if (file.exists()) {
                                            MediaManager.playSound(urlStr, new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mediaPlayer) {
                                                    //播放结束
                                                    audio_recorder_anim.setBackgroundResource(R.drawable.adj);
                                                }
                                            });
                                        }

                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();

                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
        // The favorite toggle exists only when the activity enables it; otherwise iv keeps its
        // layout visibility and gets no click handler.
        if (((StudentHomeworkDetailActivity) getActivity()).isShowFavorite) {
            iv.setVisibility(View.VISIBLE);
            if (clickTestPaper.isFlag()) {
                iv.setImageResource(R.drawable.favorite_green);
                isShow = true;
            }else{
                iv.setImageResource(R.drawable.favorite_gray);
                isShow = false;
            }
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks stay disabled until the request succeeds or fails, so repeated taps
                    // cannot send overlapping collect and delete requests.
                    iv.setClickable(false);

                    String url;
                    if(isShow){
                        url = "/homework/error-questions/deleteTopic";
                    }else{
                        url = "/homework/error-questions/collectionTopic";
                    }
                    RequestParams params = new RequestParams(StudentFragment.this);
                    params.addHeader("loginToken",MyApplication.getUser_2().getLoginToken());
                    params.addFormDataPart("examinationId",clickTestPaper.getExaminationId());
                    params.addFormDataPart("questionId",clickTestPaper.getTopicId());
                    params.addFormDataPart("studentId",MyApplication.getUser_2().getStudent().getUniqueId());

                    // For STTX.6 and STTX.7, the request names the sub-question on the current
                    // pager page by its autoId; for other types ext5 is 0. Example: on a page
                    // whose crosshead autoId is "15", ext5 is 15. This needs myAdapter, which
                    // initView sets for those two types in both modes.
                    params.addFormDataPart("ext5",clickTestPaper.getType().equals("STTX.6") ? Long.valueOf(myAdapter.paperTopicCrossheads.get(viewPager.getCurrentItem()).autoId).longValue() : clickTestPaper.getType().equals("STTX.7") ? Long.valueOf(myAdapter.paperTopicCrossheads.get(viewPager.getCurrentItem()).autoId).longValue() : 0L);

                    HttpRequest.post(BaseConfig.BASE_URL+url, params, new JsonHttpRequestCallback(){

                        @Override
                        protected void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                            super.onSuccess(jsonObject);
                            iv.setClickable(true);
                            try {
                                com.alibaba.fastjson.JSONObject obj = jsonObject.getJSONObject("object");
                                boolean success = obj.getBoolean("success");

                                // The icon and isShow flip only when object.success is true, and
                                // the new state is copied into clickTestPaper. The current
                                // crosshead's flag is not changed here, so swiping away and back
                                // shows the crosshead's own flag.
                                if(success){
                                    if(isShow){
                                        //删除
                                        iv.setImageResource(R.drawable.favorite_gray);
                                        isShow = false;
                                    }else{
                                        //收藏
                                        iv.setImageResource(R.drawable.favorite_green);
                                        isShow = true;
                                    }
                                    clickTestPaper.setFlag(isShow);
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            super.onFailure(errorCode, msg);
                            iv.setClickable(true);
                        }
                    });
                }
            });
        }

		LinearLayout answerLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_answer);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setJavaScriptEnabled(true);

		addPic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    // imgList also counts the temporary entry of an upload in progress, so a third
			    // upload that is still running blocks a fourth.
			    if (imgList.size() < 3){
					showPopuWindow(addPic);
				} else{
                    Toast.makeText(mContext,"最多只能上传三张图片",Toast.LENGTH_SHORT).show();
                }
			}
		});

		// Inserts the question number after the first ">". Example: tname "<p>Solve x</p>" with
		// preface 3 becomes "<p>3.Solve x</p>". If tname has no ">", nothing is inserted.
		String tname = clickTestPaper.getTname();
		String preface = clickTestPaper.getPreface() + "";
		String tesString = tname.replaceFirst(">", ">" + preface + ".");

		String content = " <div class=\"que_con\">" + tesString + "</div>";

		// Relative image links in the question are rewritten to the cloud prefix from BaseUtil.
		// Example: "/flipclass/courseCenter/downloadImage?id=7" becomes the prefix followed by
		// "&id=7". The "?" is escaped because replaceAll takes a regular expression.
		String head_tilot = BaseUtil.getYunpanTencentcdn()+"&";
		if (content != null && content.contains("/flipclass/courseCenter/downloadImage?")) {
			content = content.replaceAll("/flipclass/courseCenter/downloadImage\\?", head_tilot);
		}

        // Receives only a "<br/>" in the non-pager review branch, and is appended after the
        // question HTML at the end.
        StringBuffer sb = new StringBuffer();
		final String type = clickTestPaper.getType();
		// Review mode: the answer controls are hidden, and the student's answer, the teacher's
		// marks and the analysis are shown read-only.
		if (mType == 1 || activity.overdue) {
			answers_layout.setVisibility(View.GONE);
			String answer = clickTestPaper.getCorrectItem();
			String sumbitAnswer = clickTestPaper.getSumbitAnswer();
			// Registers PositionReceiveBroadCast for this type's action, so a broadcast can move
			// the pager; onDestroy unregisters it under the same type test.
			if ("STTX.6".equals(type) || "STTX.7".equals(type)) {
				line_v.setVisibility(View.GONE);
				answerTv.setVisibility(View.GONE);

				broadCast = new PositionReceiveBroadCast();
				IntentFilter intentFilter = new IntentFilter();
				if ("STTX.6".equals(type)) {
					intentFilter.addAction(ACTION6);
				} else {
					intentFilter.addAction(ACTION7);
				}
				mContext.registerReceiver(broadCast, intentFilter);

				paperTopicCrossheads = clickTestPaper.getPaperTopicCrossheads();
				answers_layout.setVisibility(View.GONE);

				viewPager_layout.setVisibility(View.VISIBLE);

				// Uses the child fragment manager, so the AnswerSheetFragment pages belong to this
				// fragment. Review keeps 3 offscreen pages, while answer mode keeps 100.
				myAdapter = new MyPagerAdapter(getChildFragmentManager(), paperTopicCrossheads);
				viewPager.setAdapter(myAdapter);
				viewPager.setOffscreenPageLimit(3);
				totalCount.setText("共" + paperTopicCrossheads.size() + "小题");

				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) { }
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) { }
					@Override
					public void onPageSelected(int index) {
						// Review shows the one-based page index, whereas answer mode shows each
						// crosshead's orderNum.
						numTv.setText((index + 1) + "");
						// Keeps isShow and the icon in step with the crosshead on the new page, so
						// the favorite request acts on that sub-question.
						if (myAdapter.paperTopicCrossheads.get(index).flag) {
							iv.setImageResource(R.drawable.favorite_green);
							isShow = true;
						} else {
							iv.setImageResource(R.drawable.favorite_gray);
							isShow = false;
						}
					}
				});
			} else {
				if ("STTX.5".equals(type)) { // 主观大题
					scoreLayout.setVisibility(View.VISIBLE);
					scoreTv.setText(clickTestPaper.getTscore() + "");

					subjectSubmit.setVisibility(View.VISIBLE);

					// dataList holds submitted paths in the older storage format. meta and
					// metaTecher hold the student's and the teacher's answers, either as
					// SubmitBean JSON lists or as strings joined with "-&-&@".
					final List<String> dataList = clickTestPaper.getSumbitQuestions();
					String meta = clickTestPaper.getMetaId();
					String metaTecher = clickTestPaper.getMetaIdTeacher();

					List<SubmitBean> volumes = null;
					List<SubmitBean> metaTeacher;
					boolean isNew;
					// Format test: if both strings parse as SubmitBean lists, the newer format is
					// used; any parse exception switches to the older split format. Gson returns
					// null for a null string, so missing data still counts as the newer format
					// with nothing in it.
					try {
						volumes = gsonPublic.fromJson(meta, new TypeToken<List<SubmitBean>>(){}.getType());
						metaTeacher = gsonPublic.fromJson(metaTecher, new TypeToken<List<SubmitBean>>(){}.getType());
						isNew = true;
					} catch (Exception e) {
						e.printStackTrace();
						isNew = false;
						metaTeacher = null;
					}

					String[] metaIdStr = new String[0];
					String[] metaIdTecher = new String[0];
					List<SubmitBean> newShowGridMetaId;
					List<SubmitBean> list;
					if (isNew) { // 判断用哪一种解析方式
						newShowGridMetaId = new ArrayList<>();
						List<String> newShowGridMetaIdVideo = new ArrayList<>();
						//学生答案
						if (volumes!=null) {
							for (SubmitBean bean : volumes) {
								if (bean.getContentType().equals("video") || bean.getContentType().equals("picture")) {
									newShowGridMetaIdVideo.add(bean.getContentValue());
									newShowGridMetaId.add(bean);
								} else if (bean.getContentType().equals("word")) {
									submitTv.setText(bean.getContentValue());
								}
							}
						}
						//老师批阅
						list = new ArrayList<>();
						// Teacher media fill the marked list. A word bean shows the teacher's text
						// with its heading, and an audio bean stores its value in teacherAduio and
						// reveals the audio button.
						if (metaTeacher!=null) {
							for (SubmitBean bean : metaTeacher) {
								if (bean.getContentType().equals("video") || bean.getContentType().equals("picture")) {
									list.add(bean);
								} else if (bean.getContentType().equals("word")) {
									teacherTop.setVisibility(View.VISIBLE);
									teacherTv.setText(bean.getContentValue());
								} else if (bean.getContentType().equals("audio")) {
									teacherAduio = bean.getContentValue();
									audio_view.setVisibility(View.VISIBLE);
								}
							}
						}
					} else {
						if (meta!=null) {
							// Example: "a-&-&@b" splits into ["a", "b"], indexed by grid position
							// below.
							metaIdStr = meta.split("-&-&@");
						}
						if(metaTecher!=null){
							metaIdTecher = metaTecher.split("-&-&@");
						}
						newShowGridMetaId = null;
						list = null;
					}

					String ext1 = clickTestPaper.getExt1();
					if (StringUtil.isNotEmpty(ext1)) {
						// picArr entries line up with grid positions in the older format; an entry
						// equal to "isNotUrl" skips the replacement branch for that position.
						picArr = ext1.split("-&-&@");
					}


					if ((dataList != null && dataList.size() > 0) || (list != null && list.size() > 0)) {
						submitGridview.setVisibility(View.VISIBLE);
						final boolean finalIsNew = isNew;
						final List<SubmitBean> finalNewShowGridMetaId = newShowGridMetaId;
						final List<SubmitBean> finalList = list;
						final String[] finalMetaIds = metaIdStr;
						final String[] finalMetaIdsTeacher = metaIdTecher;
						submitGridview.setAdapter(new BaseAdapter() {
                            @Override
                            public int getCount() {
                                if (finalNewShowGridMetaId != null && finalNewShowGridMetaId.size() > 0) {
                                    if (finalList.size() > 0) {
                                        return finalList.size();
                                    }
                                    return finalNewShowGridMetaId.size();
                                }else if (finalList != null && finalList.size() > 0) {
                                    return finalList.size();
                                }
                                return (finalNewShowGridMetaId != null ? finalNewShowGridMetaId : dataList).size();
                            }
                            @Override
                            public Object getItem(int i) {
                                if (finalNewShowGridMetaId != null) {
                                    if (finalList.size() > 0) {
                                        return finalList.get(i);
                                    }
                                    return finalNewShowGridMetaId.get(i);
                                }
                                if (finalList.size() > 0) {
                                	return finalList.get(i);
								}
                                return dataList.get(i);
                            }
                            @Override
                            public long getItemId(int i) {
                                return i;
                            }
                            @Override
                            public View getView(final int i, View view, ViewGroup viewGroup) {

                                View view1;
                                // Newer format: the student bean at i sets the defaults, which for
                                // a video are its metaId and thumbnail and for a picture its path.
                                // A teacher bean at i overrides them unless its value is
                                // "isNotMetaId", in which case the student's item stays and no
                                // mark is shown. Example: student picture S and teacher picture T
                                // at i load T with correct_state visible.
                                if (finalIsNew) {

                                    String pic_url = "";    // 视频的metaId
                                    String encode_url = ""; // 缩略图或图片地址

                                    view1 = View.inflate(activity, R.layout.image_item, null);
                                    final ImageView hw_img = (ImageView) view1.findViewById(R.id.hw_img);
                                    ImageView correct_state = (ImageView) view1.findViewById(R.id.correct_state);
                                    final ImageView play = (ImageView) view1.findViewById(R.id.play);
                                    if (i < finalNewShowGridMetaId.size()) {
                                        SubmitBean bean = finalNewShowGridMetaId.get(i);
                                        String contentType = bean.getContentType();
                                        if (contentType.equals("video")) {
                                            pic_url = bean.getContentValue();
                                            encode_url = bean.getShortPic();
                                            play.setVisibility(View.VISIBLE);
                                        } else if (contentType.equals("picture")) {
                                            encode_url = bean.getContentValue();
                                        }
                                    }
                                    if (finalList.size() > 0) {
                                        SubmitBean bean1 = finalList.get(i);
                                        //视频
                                        if (bean1.getContentType().equals("video")) {
                                            // A video whose teacher entry is "isNotMetaId" keeps
                                            // the student's metaId and thumbnail. An empty
                                            // thumbnail hides the image view entirely.
                                            if (!bean1.getContentValue().equals("isNotMetaId")) {
                                                pic_url = bean1.getContentValue();
                                                encode_url = bean1.getShortPic();
                                                correct_state.setVisibility(View.VISIBLE);
                                            }

                                            if (TextUtils.isEmpty(encode_url)) {
                                                hw_img.setVisibility(View.GONE);
                                            } else {
                                                Glide.with(mContext)
                                                        .load(encode_url)
                                                        .placeholder(R.drawable.base_map)
                                                        .error(R.drawable.base_map)
                                                        .into(hw_img);
                                                play.setVisibility(View.VISIBLE);
                                            }

                                        } else {
                                            // Pictures use contains rather than equals, so any
                                            // value that holds "isNotMetaId" is treated as
                                            // unmarked.
                                            if (!bean1.getContentValue().contains("isNotMetaId")) {
                                                encode_url = bean1.getContentValue();
                                                correct_state.setVisibility(View.VISIBLE);
                                            }
                                            //图片
                                            Glide.with(mContext)
                                                    .load(encode_url)
                                                    .placeholder(R.drawable.base_map)
                                                    .error(R.drawable.base_map)
                                                    .into(hw_img);


                                        }
                                    } else {
                                    	// With no teacher list, ext4 "ypy" only decides whether
                                    	// the mark is shown; the loaded URL is the same either
                                    	// way.
                                    	if("ypy".equals(clickTestPaper.getExt4())){
											Glide.with(mContext)
													.load(encode_url)
													.placeholder(R.drawable.base_map)
													.error(R.drawable.base_map)
													.into(hw_img);
											correct_state.setVisibility(View.VISIBLE);
										}else{
                                            Glide.with(mContext)
                                                    .load(encode_url)
													.placeholder(R.drawable.base_map)
													.error(R.drawable.base_map)
                                                    .into(hw_img);
                                            correct_state.setVisibility(View.GONE);
                                        }
                                     }
                                    final String pic_url_vedio = pic_url;
                                    final String encode_url_vedio = encode_url;
                                    // A non-empty video metaId asks the server for a playable URL
                                    // through getVideoPath; any other cell opens ImageShower with
                                    // type "1".
                                    hw_img.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (!TextUtils.isEmpty(pic_url_vedio)) {
                                                //视频
                                                getVideoPath("", pic_url_vedio);
                                            } else {//不是视频
                                                Intent intent = new Intent(mContext, ImageShower.class);
                                                intent.putExtra("url", encode_url_vedio);
                                                intent.putExtra("type", "1");
                                                mContext.startActivity(intent);
                                            }
                                        }
                                    });


                                } else {
									// Older format: when the metaId arrays are present they are
									// indexed by grid position, so they must be at least as long
									// as dataList.
									String student_metaId = null;
									if (finalMetaIds.length > 0) {
										student_metaId = finalMetaIds[i];
									}
									String teacher_metaId = null;
									if (finalMetaIdsTeacher.length > 0) {
										teacher_metaId = finalMetaIdsTeacher[i];
									}
                                    view1 = View.inflate(activity, R.layout.image_item, null);
                                    final ImageView hw_img = (ImageView) view1.findViewById(R.id.hw_img);
									ImageView correct_state = (ImageView) view1.findViewById(R.id.correct_state);
									ImageView play = (ImageView) view1.findViewById(R.id.play);
									String encode_url = dataList.get(i);
                                    String img_path;
                                    String video_metaId = "";

                                    // Entries containing .mp4 or .3gp, in any case, are videos
                                    // stored as two parts joined with "@-@-@". Example: "A@-@-@B"
                                    // gives img_path "A". With a student metaId "C@-@-@D",
                                    // video_metaId becomes "C" and student_metaId becomes "D";
                                    // without one, the image comes from the cloud URL for path B.
                                    if (!encode_url.toLowerCase().contains(".mp4".toLowerCase()) && !encode_url.toLowerCase().contains(".3gp".toLowerCase())){
                                        img_path = "";
                                    } else {
                                        img_path = encode_url.split("@-@-@")[0];
                                        if (student_metaId != null) {
                                            video_metaId = student_metaId.split("@-@-@")[0];
                                            student_metaId = student_metaId.split("@-@-@")[1];
                                        } else {
                                            encode_url = BaseUtil.getCloudTokenYunPanUrlByPath(encode_url.split("@-@-@")[1]);
                                        }
                                        play.setVisibility(View.VISIBLE);
                                    }

                                    // Locates the path parameter, and the picArr branch replaces
                                    // everything after "path=" with picArr[i]. Example:
                                    // "h?path=old.jpg" with picArr[i] "new.jpg" becomes
                                    // "h?path=new.jpg".
                                    int index = encode_url.indexOf("path=");

									if(picArr!=null && picArr.length>i && !"isNotUrl".equals(picArr[i])) {
										index = index + 5;
										String encode_urlStr = encode_url.replace(encode_url.substring(index, encode_url.length()), picArr[i]);

										// 视频使用原地址
										if (dataList.get(i).toLowerCase().contains(".mp4".toLowerCase()) || encode_url.toLowerCase().contains(".3gp".toLowerCase())) {
											// Video cells keep their own URL rather than the one
											// with picArr substituted.
											encode_urlStr = encode_url;
										}


										// 老师批阅的元数据id优先级高
										if (teacher_metaId != null) {
											String cloudUrl =  BaseUtil.getCloudTokenYunPanUrlByMetaId(teacher_metaId);
											Glide.with(mContext)
													.load(cloudUrl)
													.placeholder(R.drawable.base_map)
													.error(R.drawable.base_map)
													.into(hw_img);
											// The tag records the URL actually loaded, and the
											// click handler below passes it to ImageShower.
											hw_img.setTag(cloudUrl);
										} else {
											Glide.with(mContext)
													.load(encode_urlStr)
													.placeholder(R.drawable.base_map)
													.error(R.drawable.base_map)
													.into(hw_img);
											hw_img.setTag(encode_urlStr);
										}
										correct_state.setVisibility(View.VISIBLE);
									}else if("ypy".equals(clickTestPaper.getExt4())){
										if (teacher_metaId != null) {
											String cloudUrl =  BaseUtil.getCloudTokenYunPanUrlByMetaId(teacher_metaId);
											Glide.with(mContext)
													.load(cloudUrl)
													.placeholder(R.drawable.base_map)
													.error(R.drawable.base_map)
													.into(hw_img);
											hw_img.setTag(cloudUrl);
										}else{
											Glide.with(mContext)
													.load(encode_url)
													.placeholder(R.drawable.base_map)
													.error(R.drawable.base_map)
													.into(hw_img);
											hw_img.setTag(encode_url);
										}
										correct_state.setVisibility(View.VISIBLE);

									} else {
                                        //图片
										if (TextUtils.isEmpty(student_metaId)) {
											Glide.with(mContext)
													.load(encode_url)
													.placeholder(R.drawable.base_map)
													.error(R.drawable.base_map)
													.into(hw_img);
										}else{
											Glide.with(mContext)
													.load(student_metaId)
													.placeholder(R.drawable.base_map)
													.error(R.drawable.base_map)
													.into(hw_img);
										}
										correct_state.setVisibility(View.GONE);
                                    }
                                    final String teacherMetaId = teacher_metaId;
                                    final String encode_url_vedio = img_path;
                                    final String video_metaId_vedio = video_metaId;
                                    final String student_metaId_url = student_metaId;
                                    final String encode_urlStr_vedio = encode_url;
                                    hw_img.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Older format click: a video with a metaId passes the
                                            // text after "metaId=" to getVideoPath, so
                                            // ".../v?metaId=77" gives "77"; without one, only the
                                            // path is sent. Other cells open ImageShower with type
                                            // "1" when a teacher or student metaId supplied the
                                            // URL, and "2" otherwise.
                                            if (!TextUtils.isEmpty(encode_url_vedio)) {//是视频
                                                if (video_metaId_vedio != null && !TextUtils.isEmpty(video_metaId_vedio)) {
													int idx = video_metaId_vedio.indexOf("metaId=");
													String s = video_metaId_vedio.substring(idx + 7, video_metaId_vedio.length());
													getVideoPath(encode_url_vedio, s);
												}else{
													getVideoPath(encode_url_vedio, null);
												}
                                                return;
                                            }
                                            //不是视频
                                            Intent intent = new Intent(mContext, ImageShower.class);
											if(picArr!=null && picArr.length>i && !"isNotUrl".equals(picArr[i])) {
												if (teacherMetaId!=null) {
													intent.putExtra("url", hw_img.getTag().toString());
													intent.putExtra("type", "1");
												} else {
													intent.putExtra("type", "2");
													intent.putExtra("url", hw_img.getTag().toString());
												}
											} else {
												if (student_metaId_url != null && !TextUtils.isEmpty(student_metaId_url)) {
													intent.putExtra("url", student_metaId_url);
													intent.putExtra("type", "1");
												} else {
													intent.putExtra("url", encode_urlStr_vedio);
													intent.putExtra("type", "2");
												}
                                            }
                                            mContext.startActivity(intent);
                                        }
                                    });

                                }
                                return view1;
                            }

						});
					} else {

						submitGridview.setVisibility(View.GONE);
					}
					answerLayout.removeAllViews();
				} else { //区分老师批阅
					submitGridview.setVisibility(View.GONE);
					// Other review types show the submitted answer text, green when it equals the
					// correct answer exactly and red otherwise, or the text for none when nothing
					// was submitted.
					if (StringUtil.isEmpty(sumbitAnswer)) {
						submitedTv.setText("无");
					} else {
						submitedTv.setText(sumbitAnswer);
						if (sumbitAnswer.equals(answer)) {
							submitedTv.setTextColor(getResources().getColor(R.color.textcolor_green_dark));
						} else {
							submitedTv.setTextColor(getResources().getColor(R.color.textcolor_red));
						}
					}
				}
				sb.append("<br/>");
				// 显示正确答案和解析
				StringBuffer stringBuffer = new StringBuffer();
				// The analysis gets its own WebView, built from the correct answer and the
				// analysis text with the same scripts and stylesheet as the question.
				stringBuffer.append("<html><head>" +
						"<script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/examination/audplay_pad.js\"></script>" +
						"<script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/jquery-1.8.3.min.js\"></script>" +
						"<script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/lightbox-2.6.min.js\"></script>" +
						"<link rel=\"stylesheet\" type=\"text/css\" href=\"" + BaseConfig.DYGZ_URL + "/flipclass/statics/css/global.css\" />" +
						"</head><body><div class=\"auto_linefeed_style\">");

				// 填空题需要特殊处理
				if ("STTX.3".equals(type)){
					// For STTX.3, the shown answer is the blank answer rather than the correct
					// item.
					answer = clickTestPaper.getBlankAnswer();
				}
				// STTX.5 shows no correct-answer line, only the analysis; a missing analysis shows
				// the fallback text.
				if (answer != null && !"STTX.5".equals(type)) {
					stringBuffer.append("<a style=\"font-size:19px;\">正确答案：" + answer);
				}
				stringBuffer.append("</a><br/>");
				MyWebView mwebview = new MyWebView(getActivity().getApplicationContext());
				mwebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				mwebview.getSettings().setJavaScriptEnabled(true);
				String analyzeContext = clickTestPaper.getAnalyzeContext();
				if ("STTX.5".equals(type)) {
					stringBuffer.append("解析：");
				} else {
					stringBuffer.append("<br/>" + "解析：");
				}
				if (analyzeContext != null && !"".equals(analyzeContext)) {
					stringBuffer.append(analyzeContext);
				} else {
					stringBuffer.append("暂无解释");
				}
				stringBuffer.append("</body></html>");
				String webViewContent = stringBuffer.toString();
				// Adds preload="none" to audio tags by text replacement. Example: <audio
				// class="a"> becomes <audio preload="none" class="a">. Only tags written exactly
				// as "audio class" are affected.
				webViewContent = webViewContent.contains("<audio")?webViewContent.replaceAll("audio class", "audio preload=\"none\" class"):webViewContent;
				// Returning true stops taps on links from loading another page in this view.
				mwebview.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return true;
					}
				});
				mwebview.getSettings().setDefaultTextEncodingName("UTF-8");
				// No base URL is given, so the scripts and stylesheet load from their absolute
				// BaseConfig addresses. The inline style sets the font size and line height for
				// every element.
				mwebview.loadDataWithBaseURL(null, "<style>* "+"{font-size:20px;line-height:40px}"+"p "+"{color:#494949;}</style>" + webViewContent, "text/html", "UTF-8",null);
				answerLayout.addView(mwebview);

			}
		} else { // 做题
			// Answer mode: each type builds its own input and writes the answer into text1Map
			// under the topic id.
			line_v.setVisibility(View.GONE);
			answers_layout.setVisibility(View.VISIBLE);
			if ("STTX.5".equals(type)) {
				answerTv.setVisibility(View.VISIBLE);
			} else {
				answerTv.setVisibility(View.GONE);
			}
			// STTX.5 answer mode shows the upload grid with addPic and restores earlier media from
			// the two JSON lists.
			if ("STTX.5".equals(type)) {
				// 主观大题

				adapter = new ImageAdapter();
				submitGridview.setVisibility(View.VISIBLE);
				submitGridview.setAdapter(adapter);
				addPic.setVisibility(View.VISIBLE);
				String imgStr = text1Map.get(clickTestPaper.getTopicId());
				String imgStrMetaId = text1MapMetaId.get(clickTestPaper.getTopicId());

				// Restores earlier picture and video answers from the stored JSON lists. The
				// metaId list is read at the same index as the content list.
				if (imgStr != null) {
					imgList.clear();
					imgMetaIdList.clear();
					List<SubmitBean> split = gsonPublic.fromJson(imgStr, new TypeToken<List<SubmitBean>>(){}.getType());
					List<SubmitBean> split1 = imgStrMetaId != null ? gsonPublic.fromJson(imgStrMetaId, new TypeToken<List<SubmitBean>>(){}.getType()) : null;
					for (int i = 0; split != null && i < split.size(); i ++) {
						String beanType = split.get(i).getContentType();
						// Word beans are skipped, but i still advances over them, so index i stays
						// aligned in both lists, because every writer appends to the content list
						// and the metaId list in the same order. Example: content [word, picture
						// P] and metaIds [word, picture M] give imgList [P] and imgMetaIdList
						// [cloud URL for M].
						if (!"picture".equals(beanType) && !"video".equals(beanType)) continue;
						imgList.add(split.get(i).getContentValue());
						String nameLong = (split1 != null && i < split1.size()) ? split1.get(i).getContentValue() : null;
						if (TextUtils.isEmpty(nameLong)) {
							imgMetaIdList.add(null);
						} else if ("picture".equals(beanType)) {
							// Pictures get a cloud URL that Glide can load, while a video keeps
							// its raw metaId because ImageAdapter sends it to getVideoPath.
							imgMetaIdList.add(BaseUtil.getCloudTokenYunPanUrlByMetaId(nameLong));
						} else {
							imgMetaIdList.add(nameLong);
						}
					}
					adapter.notifyDataSetChanged();
				}
				radiogroup.setVisibility(View.GONE);
			} else {
				// STTX.1: one row per option, each with its own RadioButton inside an inflated
				// layout. RadioGroup keeps exclusivity only among direct RadioButton children, so
				// the listener unchecks every row itself.
				if ("STTX.1".equals(type)) {
					// 单选题
					List<Options> list = clickTestPaper.getOptions();
					radiogroup.removeAllViews();
					for (int j = 0; j < list.size(); j++) {
						final Options options = list.get(j);
						final View view = View.inflate(activity, R.layout.layout_radiobutton, null);
						final RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton);
						final TextView radioButtonTv = (TextView) view.findViewById(R.id.radioButton_tv);
						radioButtonTv.setText(options.getCode());
						String text = text1Map.get(clickTestPaper.getTopicId());
						if (text != null) {
							final String finalText = text;
							// Restoring is posted to run later, after the row has been added and
							// its listener attached, so setChecked(true) also recolours the row
							// and stores the code through that listener.
							radioButton.post(new Runnable() {
								@Override
								public void run() {
									if (finalText.equals(options.getCode())) {
										radioButton.setChecked(true);
									} else {
										radioButton.setChecked(false);
									}
								}
							});
						}
						radiogroup.addView(view);
						radioButton
								.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked
                                    ) {
										// Resets every row to unchecked and green before marking
										// the chosen one white. Example: choosing "B" stores "B"
										// for the topic, replacing any earlier letter.
										for (int i = 0; i < radiogroup.getChildCount(); i++) {
											View childView = radiogroup.getChildAt(i);
											RadioButton childRadioButton = (RadioButton) childView.findViewById(R.id.radioButton);
											TextView childRadioButtonTv = (TextView) childView.findViewById(R.id.radioButton_tv);
											childRadioButtonTv.setTextColor(getResources().getColor(R.color.textcolor_green_dark));
											childRadioButton.setChecked(false);
										}
										if (isChecked) {
											radioButtonTv.setTextColor(Color.WHITE);
											buttonView.setChecked(true);
											String text1 = radioButtonTv.getText().toString();
											text1Map.put(clickTestPaper.getTopicId(),text1);
										}
										activity.setText1Map(text1Map);
									}
								});
					}
				} else if ("STTX.3".equals(type)) {// 填空题

                    answers_layout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);

					final String optionNum = clickTestPaper.getOptionNum();
					if (!StringUtil.isEmpty(optionNum)) {
						fillTheBlanksCount = Integer.parseInt(optionNum);
					}
					fillTheBlanks_answers.setVisibility(View.VISIBLE);
					bottom_scro.setVisibility(View.VISIBLE);
					// The TreeMap keeps blanks ordered by index, so the joined answer follows
					// blank order regardless of typing order.
					editMap = new TreeMap<>();
					MyGridView fillTheBlanks_gridview = (MyGridView) rootView.findViewById(R.id.fillTheBlanks_gridview);
					fillTheBlanks_gridview.setAdapter(new BaseAdapter() {
						@Override
						public int getCount() {
							return fillTheBlanksCount;
						}
						@Override
						public Object getItem(int arg0) {
							return arg0;
						}
						@Override
						public long getItemId(int arg0) {
							return arg0;
						}
						@Override
						public View getView(int arg0, View arg1, ViewGroup arg2) {
							final View view1 = View.inflate(activity, R.layout.my_edittext, null);
							final EditText answer_et = (EditText) view1.findViewById(R.id.answer_et);
							answer_et.setHint("答案" + (arg0 + 1));
							answer_et.setTag(arg0);
							// Seeds an empty value, so each blank keeps its place in the joined
							// string even before anything is typed in it.
							if (editMap.get(arg0) == null) {
								editMap.put(arg0, "");
							}
							answer_et.addTextChangedListener(new TextWatcher() {
								@Override
								public void onTextChanged(CharSequence s, int start,
														  int before, int count) {
								}
								@Override
								public void beforeTextChanged(CharSequence s, int start,
															  int count, int after) {
								}
								@Override
								public void afterTextChanged(Editable s) {
									String itemValue = answer_et.getText().toString();
									int index = (Integer) answer_et.getTag();
									editMap.put(index, itemValue);
									// Joins every blank with commas and drops the final comma.
									// Example: blanks "a", "", "c" give "a,,c" as the answer. If
									// every blank is empty, the topic's answer is removed instead.
									StringBuffer sb = new StringBuffer();
									Collection<String> values = editMap.values();
									for (String value : values) {
										sb.append(value);
										sb.append(",");
									}
									String inputValue = sb.toString();
									inputValue = inputValue.replaceAll(",","");
									if (inputValue.length() > 0) {
										text1Map.put(clickTestPaper.getTopicId(),sb.substring(0,sb.length() - 1));
									} else {
										text1Map.remove(clickTestPaper.getTopicId());
									}
									activity.setText1Map(text1Map);
								}
							});
							return view1;
						}
					});

				} else if ("STTX.6".equals(type) || "STTX.7".equals(type)) {//视频

				    line_v.setVisibility(View.GONE);

					broadCast = new PositionReceiveBroadCast();
					IntentFilter intentFilter = new IntentFilter();
					if ("STTX.6".equals(type)) {
						intentFilter.addAction(ACTION6);
					} else {
						intentFilter.addAction(ACTION7);
					}
                    mContext.registerReceiver(broadCast, intentFilter);

					paperTopicCrossheads = clickTestPaper.getPaperTopicCrossheads();
					answers_layout.setVisibility(View.GONE);

					viewPager_layout.setVisibility(View.VISIBLE);

					myAdapter = new MyPagerAdapter(getChildFragmentManager(), paperTopicCrossheads);
					viewPager.setAdapter(myAdapter);
					viewPager.setOffscreenPageLimit(100);
                    totalCount.setText("共" + paperTopicCrossheads.size() + "小题");

                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrollStateChanged(int arg0) { }
						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) { }
						@Override
						public void onPageSelected(int index) {
                            numTv.setText(paperTopicCrossheads.get(index).orderNum+"");
						}
					});

				} else if ("STTX.2".equals(type)) {

					List<Options> list = clickTestPaper.getOptions();

					for (int j = 0; j < list.size(); j++) {
						final Options options = list.get(j);
						final View view = View.inflate(activity, R.layout.layout_checkbox, null);
						CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
						final TextView checkboxTv = (TextView) view.findViewById(R.id.checkbox_tv);
						checkboxTv.setText(options.getCode());
						String text="";
						text = text1Map.get(clickTestPaper.getTopicId());
						if (text != null) {
							final String finalText = text;
							checkBox.post(new Runnable() {
								@Override
								public void run() {
									// A stored answer checks every option whose code it contains;
									// for example, "AC" checks A and C. The post runs after the
									// listener is attached, so restoring also writes the answer
									// back, unchanged because the contains test prevents
									// duplicates.
									if (finalText.contains(options.getCode())) {
										checkBox.setChecked(true);
									} else {
										checkBox.setChecked(false);
									}
								}
							});
						}
						radiogroup.addView(view);
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
														 boolean isChecked) {
								String childId = clickTestPaper.getTopicId();
								String text = text1Map.get(childId);
								if (isChecked) {
									checkboxTv.setTextColor(Color.WHITE);
									String text1 = checkboxTv.getText().toString();
									// 为每一次点击选定进行解析答案
									if (text == null) {
										text1Map.put(childId, text1);
										text2Map.put(childId, text1);
									} else if (!text.contains(text1)) {
										text1 = text + text1;
										text1Map.put(childId, text1);
										text2Map.put(childId, text1);
									}
								} else {
									checkboxTv.setTextColor(getResources().getColor(R.color.textcolor_green_dark));
									String text1 = checkboxTv.getText().toString();
									text = text.replace(text1, "");
									if (text.equals("")) {
										if (childId != null) {
											text1Map.remove(childId);
											text2Map.remove(childId);
										}
									} else {
										text1Map.put(childId, text);
										text2Map.put(childId, text);
									}
								}
								activity.setText1Map(text1Map);
								activity.setText2Map(text2Map);
							}
						});
					}
				}
				// addPic is hidden for every type except STTX.5.
				addPic.setVisibility(View.GONE);
			}
		}

		String sb1 = content + sb.toString();
		// Wraps the question in a page with the shared scripts and stylesheet. The inline script
		// strips href from every link once jQuery is ready, and the text data-lightbox is removed
		// wherever it appears.
		String content1 = ("<html><head>" +
				"<meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\">"+
				"<script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/examination/audplay_pad.js\"></script>" +
				"<script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/jquery-1.8.3.min.js\"></script>" +
				"<script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/lightbox-2.6.min.js\"></script>" +
				"<link rel=\"stylesheet\" type=\"text/css\" href=\"" + BaseConfig.DYGZ_URL + "/flipclass/statics/css/global.css\" />" +
				"</head><body>" +
				"<script>\n" +
				"    $(function () {\n" +
				"       $('a').removeAttr('href');//取消A标签中的href\n" +
				"    });\n" +
				"</script>" +
				"<div class=\"auto_linefeed_style\">" + sb1 + "</div>" +
				"</body></html>").replace("data-lightbox","");

		// Unlike the analysis page, the audio rewrite here is skipped when the text already
		// contains "preload" anywhere.
		if(content1.contains("<audio")&&!content1.contains("preload")){
			content1 = content1.replaceAll("audio class", "audio preload=\"none\" class");
		}

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});

		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.loadDataWithBaseURL(null, "<style>* "+"{font-size:20px;line-height:40px}"+"p "+"{color:#494949;}</style>" + content1, "text/html", "UTF-8",null);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
		// Sets the favorite icon from the crosshead on the pager's current page. Both branches
		// above set myAdapter for these two types.
		if (clickTestPaper.getType().equals("STTX.6") || clickTestPaper.getType().equals("STTX.7")) {
			boolean flag = false;
			flag = myAdapter.paperTopicCrossheads.get(viewPager.getCurrentItem()).flag;
			if (flag) {
				iv.setImageResource(R.drawable.favorite_green);
				isShow = true;
			} else {
				iv.setImageResource(R.drawable.favorite_gray);
				isShow = false;
			}
		}
	}

	/**
	 * Per-position replacement image paths split from ext1 for the older review format; null when
	 * ext1 is empty.
	 */
	private String[] picArr = null;
	/**
	 * Asks the course-video endpoint for a playable URL from a video path and/or a metaId, sending
	 * the login token both as a header and as a form field. On success it reads
	 * object.object.videoURL and opens VideoPlayerActivity; a missing field is caught, and nothing
	 * opens. On failure it closes any progress dialog and shows a network toast. Callers pass ""
	 * or null for the part they lack.
	 */
	private void getVideoPath(String videoPath,String metaId){
		RequestParams params = new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("videoPath",videoPath);
		params.addFormDataPart("metaId",metaId);
		HttpRequest.post(BaseConfig.BASE_URL + "/learn/course/courseware-info-video", params, new JsonHttpRequestCallback(){
			@Override
			protected void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {

					jsonObject = jsonObject.getJSONObject("object").getJSONObject("object");
					String videoURL = jsonObject.getString("videoURL");
					Intent intent = new Intent();
					intent.setClass(activity, VideoPlayerActivity.class);
					//传入视频网络URL
					intent.putExtra("videoURL",videoURL);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				DialogUtil.closeProgressDialog();
				Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});

	}
	private ImageView iv;
	private View audio_recorder_anim;

	/**
	 * Confirms, then deletes the grid entry at position from both display lists and the matching
	 * bean from both JSON lists of the topic.
	 */
	public void showAlertDialog(final int position){
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setMessage("你确定要删除?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stops a picture upload that is still running, so its result is not appended
				// after the delete. Bumping the counter makes any video thumbnail task in flight
				// drop its result.
				if (mFuture != null && !mFuture.isDone()) {
					mFuture.cancel(true);
				}
				addPic.setEnabled(true);
				mVideoAtomicInteger.incrementAndGet(); // 抛弃正在上传的任务
				String delePath = imgList.get(position); //其他素材都是用当前地址
				String metaId = imgMetaIdList.get(position);
				// A picture without a metaId matches the bean whose contentValue is empty.
				if (metaId == null) metaId = "";
				imgList.remove(position);
				imgMetaIdList.remove(position);
				String metaIdStr = text1Map.get(clickTestPaper.getTopicId());							// contentJson
				String metaIdStrMetaId = text1MapMetaId.get(clickTestPaper.getTopicId());				// metaJson


				List<SubmitBean> contentBeanList = gsonPublic.fromJson(metaIdStr, new TypeToken<List<SubmitBean>>(){}.getType());
				List<SubmitBean> metaIdBeanList = gsonPublic.fromJson(metaIdStrMetaId, new TypeToken<List<SubmitBean>>(){}.getType());

				Integer index = null;

				// Finds the bean by looking for a metaId JSON value contained in the entry's
				// metaId, because a picture entry holds the URL that
				// getCloudTokenYunPanUrlByMetaId built, while the JSON holds the bare metaId. The
				// match works when that URL contains the metaId, and the same index is then
				// removed from the content JSON.
				for (int i = 0; (metaIdBeanList!=null && i < metaIdBeanList.size()); i++) {
					SubmitBean submitBean = metaIdBeanList.get(i);
					String bean_metaIdStr = submitBean.getContentValue();
                    int i1 = metaId.indexOf(bean_metaIdStr);
					if (i1 != -1) {
						index = i;
                        break;
					}
				}

				// When nothing matches, for example when the temporary entry of an upload in
				// progress is deleted, only the display lists shrink and both JSON lists stay as
				// they were.
				if (index != null) {
					if(contentBeanList != null) {
                        contentBeanList.remove((int) index);
                    }
                    metaIdBeanList.remove((int) index);
				}

				if (contentBeanList != null) {
					text1Map.put(clickTestPaper.getTopicId(),gsonPublic.toJson(contentBeanList));
				}


				if(metaIdBeanList != null) {
                    text1MapMetaId.put(clickTestPaper.getTopicId(), gsonPublic.toJson(metaIdBeanList));
                }
				adapter.notifyDataSetChanged();
				dialog.dismiss();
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
	 * Opens HandleImageActivity in mode "1"; the chosen picture's path comes back in the "path"
	 * extra under request code 22.
	 */
	private void gotoPhoto(){
		Log.d("evan", "*****************打开图库********************");
		Intent intent = new Intent(getActivity(), HandleImageActivity.class);
		intent.putExtra("type", "1");
		startActivityForResult(intent, 22);
	}

	/**
	 * Same screen in mode "2", with the result returned under request code 33.
	 */
	private void gotoCamera(){
		Intent intent = new Intent(getActivity(), HandleImageActivity.class);
		intent.putExtra("type", "2");
		startActivityForResult(intent, 33);
	}

	/**
	 * Full-screen popup listing the answer sources. Video buttons refuse when the grid has any
	 * entry, so a video can be added only to an empty grid. Picture and drawing buttons refuse
	 * when the first entry does not end in ".jpg", which is how an existing video is detected; for
	 * example, a first entry ending in ".mp4" blocks more pictures. Every source asks for the same
	 * permission set under request code 16.
	 */
	private void showPopuWindow(View parent){
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_popuwindow, null);
		Button btnCamera = (Button) view.findViewById(R.id.btn_camera);
		Button btnPhoto = (Button) view.findViewById(R.id.btn_photo);

		Button btnVideoSelect = (Button) view.findViewById(R.id.btn_video_select);
		Button btnVideoPlay = (Button) view.findViewById(R.id.btn_video_play);


		Button drawing = (Button) view.findViewById(R.id.drawing);
		Button textAnswer = (Button) view.findViewById(R.id.textAnswer);

		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		LinearLayout touch_outside = (LinearLayout) view.findViewById(R.id.touch_outside);
		// -1 for both sizes is MATCH_PARENT, so the popup covers the screen and touch_outside acts
		// as the dismiss area.
		final PopupWindow popupWindow = new PopupWindow(view, -1, -1);

		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM,0, 0);


		btnVideoSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (imgList.size() > 0) {
					Toast.makeText(getActivity(),"只能上传一个视频，请删除后重试",Toast.LENGTH_SHORT).show();
				} else {

					XPermissionUtils.requestPermissions(getActivity(), 16, new String[]{android.Manifest.permission.CAMERA,
							android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
							android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE}, new XPermissionUtils.OnPermissionListener() {
						@Override
						public void onPermissionGranted() {
							Intent intent = new Intent(getActivity(),VideoSelectActivity.class);
							startActivityForResult(intent, VIDEO_SELECT);
							popupWindow.dismiss();
						}
						@Override
						public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
							Toast.makeText(getActivity(), "未获取权限，请到设置打开权限", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});

		btnVideoPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (imgList.size() > 0) {
					Toast.makeText(getActivity(),"只能上传一个视频，请删除后重试",Toast.LENGTH_SHORT).show();
				} else {
					XPermissionUtils.requestPermissions(getActivity(), 16, new String[]{android.Manifest.permission.CAMERA,
							android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
							android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE}, new XPermissionUtils.OnPermissionListener() {
						@Override
						public void onPermissionGranted() {
							popupWindow.dismiss();
							//录制视频
							reconverIntent();
						}
						@Override
						public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
							Toast.makeText(getActivity(), "未获取权限，请到设置打开权限", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});


		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(imgList.size() > 0 && !imgList.get(0).endsWith(".jpg".toLowerCase())){
					Toast.makeText(getActivity(),"已选择上传视频，请删除后重试",Toast.LENGTH_SHORT).show();
				} else{
					XPermissionUtils.requestPermissions(getActivity(), 16, new String[]{android.Manifest.permission.CAMERA,
							android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
							android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE}, new XPermissionUtils.OnPermissionListener() {
						@Override
						public void onPermissionGranted() {
							gotoPhoto();
						}
						@Override
						public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
							Toast.makeText(getActivity(), "未获取权限，请到设置打开权限", Toast.LENGTH_SHORT).show();
						}
					});
				}
				popupWindow.dismiss();
			}
		});


		btnPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(imgList.size() > 0 && !imgList.get(0).endsWith(".jpg".toLowerCase())){
					Toast.makeText(getActivity(),"已选择上传视频，请删除后重试",Toast.LENGTH_SHORT).show();
				} else {
					XPermissionUtils.requestPermissions(getActivity(), 16, new String[]{android.Manifest.permission.CAMERA,
							android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
							android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE}, new XPermissionUtils.OnPermissionListener() {
						@Override
						public void onPermissionGranted() {
							gotoCamera();
						}
						@Override
						public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
							Toast.makeText(getActivity(), "未获取权限，请到设置打开权限", Toast.LENGTH_SHORT).show();
						}
					});
				}

				popupWindow.dismiss();
			}
		});

		touch_outside.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		drawing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(imgList.size() > 0 && !imgList.get(0).endsWith(".jpg".toLowerCase())){
					Toast.makeText(getActivity(),"已选择上传视频，请删除后重试",Toast.LENGTH_SHORT).show();
				} else {
					XPermissionUtils.requestPermissions(getActivity(), 16, new String[]{android.Manifest.permission.CAMERA,
							android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
							android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE}, new XPermissionUtils.OnPermissionListener() {

						@Override
						public void onPermissionGranted() {
							getGraffitiImage();
						}

						@Override
						public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
							Toast.makeText(getActivity(), "未获取权限，请到设置打开权限", Toast.LENGTH_SHORT).show();
						}
					});
				}
				popupWindow.dismiss();
			}
		});

		textAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (reamrk != null) {
					TextView headName = (TextView) reamrk.getContentView().findViewById(R.id.headName);
					EditText msg = (EditText) reamrk.getContentView().findViewById(R.id.msg);
					// Prefills the text with the last word bean in the metaId JSON; the confirm
					// handler in initReamrk then updates that bean rather than adding a second
					// one.
					final String metaIdStr = text1MapMetaId.get(clickTestPaper.getTopicId());
					SubmitBean bean1 = null;
					if (metaIdStr != null) {
						List<SubmitBean> beans = gsonPublic.fromJson(metaIdStr, new TypeToken<List<SubmitBean>>(){}.getType());
						for (SubmitBean submitBean : beans) {
							if (submitBean.getContentType().equals("word")) {
								bean1 = submitBean;
							}
						}
					}

					if (bean1 != null) {
						msg.setText(bean1.getContentValue());
					} else {
						msg.setText("");
						msg.setHint("请输入您的答案");
					}

					headName.setText("文字作答");
					reamrk.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				}
				popupWindow.dismiss();
			}
		});


		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Request codes for recording and for picking a video. onActivityResult also handles 22, 33
	 * and the REQUEST_ constants below.
	 */
	private static final int VIDEO_PLAY = 7;
	private static final int VIDEO_SELECT = 6;
	/**
	 * Local path of the latest video, set by getOutputMediaFile before recording or by the upload
	 * thread after a pick. onActivityResult reads it, and so does UpDownloadBroadCast, which
	 * passes it as the local path shown in the grid.
	 */
	private String PATH = "";
    private String videoTime = "";

	public void reconverIntent(){ // 录制视频
		Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		File outputFile = getOutputMediaFile();
		Uri authorityUri = null;
		if(Build.VERSION.SDK_INT >= 24){
			authorityUri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
					"com.jalnorio.fzkc.fileprovider",
					outputFile);
		} else {
			authorityUri = Uri.fromFile(outputFile);
		}
        videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, authorityUri);

		startActivityForResult(videoIntent, VIDEO_PLAY);
	}

	/**
	 * Returns DCIM/MyCameraApp/VID_<yyyyMMdd_HHmmss>.mp4 under public storage and stores the same
	 * path in PATH. It returns null with a toast when external storage is not mounted. Two
	 * recordings within the same second get the same name.
	 */
	private File getOutputMediaFile(){
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM), "MyCameraApp");
			if (! mediaStorageDir.exists()){
				mediaStorageDir.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			File mediaFile;
			PATH = mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp +".mp4";
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"+ timeStamp +".mp4");
			return mediaFile;
		} else {
			Toast.makeText(getActivity(), "请检查SDCard！", Toast.LENGTH_SHORT).show();
		}
		return null;
	}

	/**
	 * Grid data, parallel by index: imgList holds a remote picture path or a local video path.
	 * imgMetaIdList holds the picture's cloud URL, the video's raw metaId, or null. Every add and
	 * remove in this class touches both lists, so their lengths stay equal.
	 */
	private List<String> imgList = new ArrayList<>();
	private List<String> imgMetaIdList = new ArrayList<>();

	/**
	 * 涂鸦图片
	 */
	private void getGraffitiImage(){
		// Graffiti settings: no eraser image, no magnifier, brush size 7, full screen. The drawing
		// returns under REQUEST_DRAW with its file path in key_image_path.
		GraffitiParams params = new GraffitiParams();
		// 橡皮擦路径
		params.mEraserPath = "";
		// 橡皮擦图片是否缩放
		params.mEraserImageIsResizeable = false;
		// 放大镜
		params.mAmplifierScale = 0;
		//画笔大小
		params.mPaintSize = 7;
		//是否是全屏模式
		params.mIsFullScreen = true;
		// 开始涂鸦activity
		Intent intent = new Intent(mContext, GraffitiActivity.class);
		intent.putExtra("key_graffiti_params", params); // 自定义参数
		startActivityForResult(intent, REQUEST_DRAW);
	}

	/**
	 * 处理返回的图片
	 */
	private void upLoad(Bitmap bitmap){
		// 先加入占位图，上传完成后替换
		imgList.add("http://192.168.23.235" +".jpg");
		// Adds a temporary last entry to both lists so the grid shows a loading cell at once;
		// handler cases 0, 1 and 3 remove that last entry. addPic stays disabled meanwhile, so the
		// source popup cannot be reopened until the handler re-enables it.
		imgMetaIdList.add("http://192.168.23.235" +".jpg");
		adapter.notifyDataSetChanged();
		addPic.setEnabled(false);

		final Map<String, String> params = new HashMap<>();
		final String url = HttpAgent.getUrl(BaseConfig.BASE_URL + "/homework/uploadYun", params);

		// Runs on the executor, so that onDestroyView and showAlertDialog can cancel it through
		// mFuture.
		mFuture = mExecutorService.submit(() -> {
			if (bitmap != null) {
				try {
					String response = PhotoUtil.saveScalePhoto(bitmap, url);
					if(StringUtil.isNotEmpty(response)){
						JSONObject mJsonObject = new JSONObject(response);
						String remotePicPath = mJsonObject.getString("rtPath");
						String pathMetaId = mJsonObject.optString("metaId");
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putString("path", remotePicPath);
						bundle.putString("pathMetaId", pathMetaId);
						msg.what = 0;
						msg.setData(bundle);
						// 任务被取消后不再回传结果
						if (!Thread.currentThread().isInterrupted()) {
							handle.sendMessage(msg);
						}
					} else {
						// An empty response becomes case 1, which removes the temporary entry and
						// shows a retry toast.
						handle.sendEmptyMessage(1);
					}
				} catch (Exception e){
					e.printStackTrace();
					// An exception only re-enables addPic, posted to the main thread.
					handle.post(() -> addPic.setEnabled(true));
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

			case 101:
				if (resultCode == Activity.RESULT_OK) {
					try {
						upLoad(FileUtil.initSrcPic(data.getData(), mContext));
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
				break;

			case 100:
				if (resultCode == Activity.RESULT_OK) {
					try {
						upLoad(FileUtil.initSrcPic(Uri.fromFile(tempFile), mContext));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 102:
				if(null == data){
					return;
				}
				if (resultCode == Activity.RESULT_OK) {
					try {
						String imagePath = data.getStringExtra("key_image_path");
						if(TextUtils.isEmpty(imagePath)){
							return;
						}
						upLoad(PhotoUtil.getimage(imagePath));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 22:
				if(data!=null){
					upLoad(cn.forward.androids.utils.ImageUtils.createBitmapFromPath(data.getStringExtra("path"), mContext));
				}

				break;
			case 33:
				if(data!=null){
					upLoad(cn.forward.androids.utils.ImageUtils.createBitmapFromPath(data.getStringExtra("path"), mContext));
				}

				break;
			// Recorded video: the recorder wrote to PATH, so the thumbnail and the duration are
			// read from that file, and the returned Uri is only checked for presence. The counter
			// is bumped first so that results of any earlier video are dropped.
			case VIDEO_PLAY:
				if (data==null || data.getData()==null) return;
				mVideoAtomicInteger.incrementAndGet(); // 使之前的上传任务失效
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				//传入本地视频
				retriever.setDataSource(PATH);
				thumbPic = retriever.getFrameAtTime(); // 操作需要一点时间
				try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
				videoTime = getVideoDur(PATH);

				imgList.add("http://192.168.23.235" +".jpg");
				imgMetaIdList.add("http://192.168.23.235" +".jpg");
				adapter.notifyDataSetChanged();
				addPic.setEnabled(false);

				// The upload tag is the counter value at this point; UpDownloadBroadCast gets it
				// back as cloud_tag, and upLoadThum compares it with the counter. YunPath is
				// written after upload() returns and is read when the completion broadcast
				// arrives.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 上传过程异步 ，参数mCurrentItem标记是哪个Fragment
						CloudReceive.getCloudEngine().getUploadAgent().upload(PATH, getYunPath(), mCurrentItem,new File(PATH).length(), mVideoAtomicInteger.get());
						YunPath = getYunPath() + "/" + new File(PATH).getName();
					}
				}).start();

				break;



			case VIDEO_SELECT:
				if (data == null) { return;}
				mVideoAtomicInteger.incrementAndGet(); // 使之前的上传任务失效
				// Picked video: its path comes in the "path" extra. PATH is assigned inside the
				// thread just before the upload starts, so UpDownloadBroadCast later reads the
				// picked path.
				final String path = data.getStringExtra("path");

				thumbPic = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);

				imgList.add("http://192.168.23.235" + ".jpg");
				imgMetaIdList.add("http://192.168.23.235" + ".jpg");
				adapter.notifyDataSetChanged();
				addPic.setEnabled(false);

				new Thread(new Runnable() {
					@Override
					public void run() {
						PATH = path;
						CloudReceive.getCloudEngine().getUploadAgent().upload(path, getYunPath(), mCurrentItem, new File(path).length(), mVideoAtomicInteger.get());
						YunPath = getYunPath() + "/" + new File(path).getName();
					}
				}).start();
				break;
			default:
				break;
		}
	}

	/**
	 * 拍照的上传结果
	 */
	class ImageAdapter extends BaseAdapter{
		/**
		 * Counts every grid entry, including the temporary one of an upload in progress.
		 */
		@Override
		public int getCount() {
			return imgList.size();
		}
		@Override
		public Object getItem(int arg0) {
			return arg0;
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Builds each cell fresh, without reusing the old view. Videos show the play icon, the
		 * shared videoTime and the delete button at once. Pictures show a loading animation until
		 * Glide delivers the image, and only then the delete button, so a cell whose load fails
		 * keeps the spinner and has no delete button.
		 */
		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {

			final View view = View.inflate(mContext, R.layout.hw_img_item, null);
			if (MyGridView.isOnMeasure) {
				return view; //if this is called by onMeasure(), just return the fake view
			}

			final ImageView hw_img = (ImageView) view.findViewById(R.id.hw_img);
			final ImageView loading = (ImageView) view.findViewById(R.id.loading);
			final ImageView play = (ImageView) view.findViewById(R.id.video_play);
			final ImageView del = (ImageView) view.findViewById(R.id.del);
			final String path = imgList.get(position); //其他素材都是用当前地址
			final TextView videoTimeTv = (TextView) view.findViewById(R.id.videoTime);
			final String pathMetaId;
			// The metaId is used only while both lists have the same length; otherwise the cell
			// falls back to its path.
			if (imgMetaIdList.size() == imgList.size()) {
				pathMetaId = imgMetaIdList.get(position);
			} else {
				pathMetaId = null;
			}
			String allPath = "";
			if (path.contains(".mp4") || path.contains(".MP4") || path.contains(".3gp") || path.contains(".wmv") ) { // 视频
				allPath = path;
				play.setVisibility(View.VISIBLE);
				videoTimeTv.setVisibility(View.VISIBLE);
				videoTimeTv.setText(videoTime);

			} else {
				// Encodes only the value after "path=" with UTF-8. Example: "h?path=a b/c.jpg"
				// becomes "h?path=a+b%2Fc.jpg".
				int pathIndex = path.indexOf("path=");
				int length = path.length();
				// 对path参数进行编码
				String need = path.substring(pathIndex + 5, length);
				try {
					need = URLEncoder.encode(need, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				allPath = path.substring(0, pathIndex + 5) + need;
			}

			loading.setVisibility(View.VISIBLE);
			Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.load_animation);
			loading.startAnimation(loadAnimation);
			if (path.contains(".mp4")|| path.contains(".MP4") || path.contains(".3gp") || path.contains(".wmv")) {

				loading.clearAnimation();
				loading.setVisibility(View.GONE);
				del.setVisibility(View.VISIBLE);
				if (allPath != null) {
					Glide.with(mContext).load(allPath)
							.into(hw_img);
				} else {
					Glide.with(mContext).load(pathMetaId)
							.into(hw_img);
				}

			} else {

				// A picture's cloud URL from its metaId is preferred over the encoded path.
				if(pathMetaId != null){
					Glide.with(mContext).load(pathMetaId).centerCrop().error(R.drawable.base_map).crossFade()
							.into(new GlideDrawableImageViewTarget(hw_img) {
								@Override
								public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
									super.onResourceReady(resource, animation);
									loading.clearAnimation();
									loading.setVisibility(View.GONE);
									del.setVisibility(View.VISIBLE);
								}
							});
				}else{
					Glide.with(mContext).load(allPath).centerCrop().error(R.drawable.base_map).crossFade()
							.into(new GlideDrawableImageViewTarget(hw_img) {
								@Override
								public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
									super.onResourceReady(resource, animation);
									loading.clearAnimation();
									loading.setVisibility(View.GONE);
									del.setVisibility(View.VISIBLE);
								}
							});
				}
			}
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showAlertDialog(position);
				}
			});
			// On a tap, a video with a metaId plays through getVideoPath, and a local video
			// without one opens CameraActivity with the path and type "2". Pictures open
			// ImageShower with the metaId URL and type "1", or with the path and type "2".
			hw_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = null;
					if (path.contains(".mp4")|| path.contains(".MP4") || path.contains(".3gp") || path.contains(".wmv")) {
						if (pathMetaId != null) {
							getVideoPath("", pathMetaId);
							return;
						} else {
							//调用本地视频播放
							intent = new Intent(getActivity(), CameraActivity.class);
						}
					} else {
						intent = new Intent(mContext, ImageShower.class);
					}
					if (pathMetaId != null) {
						intent.putExtra("url", pathMetaId);
						intent.putExtra("type", "1");
					} else {
						intent.putExtra("url", path);
						intent.putExtra("type", "2");
					}
					startActivity(intent);
				}
			});
			return view;
		}
	}


	/**
	 * Text-answer popup, built once in initReamrk and shown by the textAnswer button.
	 */
	private CommonPopupWindow reamrk;

	/**
	 * Maps each blank index to its typed value for STTX.3; recreated each time initView runs.
	 */
	private Map<Integer, String> editMap;
	private int fillTheBlanksCount;
	private LinearLayout fillTheBlanks_answers;
	private LinearLayout viewPager_layout;
	public ViewPager viewPager;
	private RelativeLayout answers_layout;
	public Gson gsonPublic = new Gson();
    private ScrollView bottom_scro;
	private MyPagerAdapter  myAdapter;
	/**
	 * One AnswerSheetFragment per sub-question. FragmentPagerAdapter keeps the fragments it has
	 * created in the FragmentManager and calls getItem only for positions it lacks, so each page
	 * receives this fragment's mContext, mType and clickTestPaper when it is first created.
	 */
	public  class MyPagerAdapter extends FragmentPagerAdapter {
		List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads;
		public MyPagerAdapter(FragmentManager fm, List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads) {
			super(fm);
			this.paperTopicCrossheads = paperTopicCrossheads;
		}
		@Override
		public int getCount() {
			return paperTopicCrossheads.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return new AnswerSheetFragment(mContext, paperTopicCrossheads.get(arg0), mType, clickTestPaper);
		}
	}

    /**
     * Builds the full-screen text-answer popup. Confirm shows the text in submitTv and stores it
     * as a word bean in both JSON lists. It updates the existing word bean when the metaId list
     * has one; otherwise it appends one new bean to both lists, which keeps the indexes aligned
     * for the restore loop in initView. Example: [picture P] and [picture M] with text "hi" become
     * [picture P, word hi] and [picture M, word hi].
     */
    private void initReamrk(){

        reamrk = new CommonPopupWindow.Builder(getActivity()). setView(R.layout.popu_leave_msg). setWidthAndHeight(-1, -1) .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
			@Override
			public void getChildView(View view, int layoutResId) {
				final EditText msg = (EditText) view.findViewById(R.id.msg);
				TextView sure = (TextView) view.findViewById(R.id.comfirm);
				TextView cancel = (TextView) view.findViewById(R.id.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Toast.makeText(getActivity(), "取消", Toast.LENGTH_SHORT).show();
						reamrk.dismiss();
					}
				});
				sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						submitTv.setText(msg.getText().toString());
						// 文字作答存到metaId和content两份数据中
                        String text_old = text1Map.get(clickTestPaper.getTopicId());
                        String text_old_metaId = text1MapMetaId.get(clickTestPaper.getTopicId());
						if (text_old_metaId!=null) {
							List<SubmitBean> beanlist1;
							List<SubmitBean> newlist;
							beanlist1 = gsonPublic.fromJson(text_old_metaId, new TypeToken<List<SubmitBean>>() {}.getType());
							newlist = gsonPublic.fromJson(text_old, new TypeToken<List<SubmitBean>>() {}.getType());
							SubmitBean bean1 = null;
							for (SubmitBean bean : beanlist1) {
								if (bean.getContentType().equals("word")) {
									bean1 = bean;
								}
							}
							if (bean1!=null) {
								bean1.setContentValue(msg.getText().toString());
								for (SubmitBean bean : newlist) {
									if (bean.getContentType().equals("word")) {
										bean.setContentValue(msg.getText().toString());
									}
								}
								text1Map.put(clickTestPaper.getTopicId(), gsonPublic.toJson(newlist));
								text1MapMetaId.put(clickTestPaper.getTopicId(), gsonPublic.toJson(beanlist1));
							}else{
								SubmitBean bean = new SubmitBean();
								bean.setContentType("word");
								bean.setContentValue(msg.getText().toString());
								beanlist1.add(bean);
								newlist.add(bean);
								text1Map.put(clickTestPaper.getTopicId(), gsonPublic.toJson(newlist));
								text1MapMetaId.put(clickTestPaper.getTopicId(), gsonPublic.toJson(beanlist1));
							}
						}else{
                            List<SubmitBean> beanlist1;
                            beanlist1 = new ArrayList<>();
                            SubmitBean bean = new SubmitBean();
                            bean.setContentType("word");
                            bean.setContentValue(msg.getText().toString());

                            beanlist1.add(bean);

							text1Map.put(clickTestPaper.getTopicId(), gsonPublic.toJson(beanlist1));
							text1MapMetaId.put(clickTestPaper.getTopicId(), gsonPublic.toJson(beanlist1));
                        }

						reamrk.dismiss();
					}
				});
			}
		}).setOutsideTouchable(true).create();
    }
	/**
	 * These values match the literal case labels 100, 101 and 102 in onActivityResult.
	 */
	private static final int REQUEST_CAPTURE = 100;
	private static final int REQUEST_PICK = 101;
	private static final int REQUEST_DRAW = 102;

    /**
     * Unregisters the position receiver only for the types that registered it, and always
     * unregisters the upload receiver registered in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        String type = clickTestPaper.getType();
		if (broadCast != null && ("STTX.6".equals(type) || "STTX.7".equals(type))) {
            mContext.unregisterReceiver(broadCast);
        }

        getActivity().unregisterReceiver(upDownloadBroadCast);
        super.onDestroy();
    }

    /**
     * Returns the duration as minutes and zero-padded seconds, or null when the file cannot be
     * prepared. Example: 125000 ms gives 125 s and "2:05". Minutes are not padded, so 65 minutes
     * reads "65:00".
     */
    public String getVideoDur( String path ){
		try {
			MediaPlayer m=new MediaPlayer();
			m.setDataSource( path );
			m.prepare( );//解码
			int time = m.getDuration() / 1000;
			String ss = "";
			String mm = "";
			if (time % 60 < 10) {
				ss = "0" + time % 60;
			}else{
			    ss = time % 60 + "";
            }
			mm = time / 60 + "";
			String str = mm + ":" + ss;
			return str;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Sub-questions of STTX.6 and STTX.7, also handed to MyPagerAdapter.
	 */
	private ArrayList<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads;
    private IntentFilter intentFilter;
    /**
     * Actions the position receiver listens for, one per pager type.
     */
    private String ACTION6 = "com.jalnorio.sttx6_position";
    private String ACTION7 = "com.jalnorio.sttx7_position";

    //视频广播接受位置获取
	class PositionReceiveBroadCast extends BroadcastReceiver{

		/**
		 * Moves the pager to the "position" extra, which defaults to the first page when it is
		 * absent.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null){
				int position = intent.getIntExtra("position", 0);
				if(viewPager != null) {
					viewPager.setCurrentItem(position);
				}
			}

		}
	}

	/**
	 * 上传广播获取上传进度和数据
	 */
	class UpDownloadBroadCast extends BroadcastReceiver{
		/**
		 * Handles results from the upload agent. When cloud_result's text before "=-=" is not
		 * "error", a CompleteUploadData with a metaId starts the thumbnail upload. When it is
		 * "error", the failure is reported through case 3, which removes the last grid entry.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.jalnorio.cloud.updownload.op.action".equals(intent.getAction())) {
				try {
					Serializable cloudResult = intent.getSerializableExtra("cloud_result");
					Serializable cloud_tag = intent.getSerializableExtra("cloud_tag");
					// current_pos is compared with mCurrentItem so that only the page that started
					// the upload reacts, since every page registers its own receiver. Example: the
					// fragment for page 1 ignores a result with current_pos 2.
					Integer currentPos = intent.getIntExtra("current_pos", -1);

					// A missing or non-Integer cloud_tag becomes -1. The counter is never below 0,
					// so upLoadThum drops such a result.
					int tag = -1;
					if (cloud_tag instanceof Integer ) {
						tag = (Integer) cloud_tag;
					}
					if(cloudResult==null){return;}
					// 只处理本题的上传结果
					if (currentPos != mCurrentItem) return;
					Message msg = Message.obtain();
					if (!"error".equals(cloudResult.toString().split("=-=")[0])) {


						// Uses the thumbnail, cloud path and local path saved when the video was
						// chosen.
						if (cloudResult instanceof CompleteUploadData) {
							String metaId = ((CompleteUploadData) cloudResult).getMetaId();
							if (metaId!=null) {
								upLoadThum(thumbPic, YunPath, PATH, metaId, tag);
							}
						}
					} else {
						if (!"999".equals(cloudResult.toString().split("=-=")[0])) {
							msg.what = 3;
                            msg.obj = "视频上传不成功";
							Log.e("ken","3");
							handle.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Builds the user's day folder for video uploads as userName/yyyy/MM/dd from the current date,
     * for example "u1/<year>/<month>/<day>".
     */
    private String getYunPath(){
        UserInfo user = MyApplication.getUser_2();
        String dateStr = ""+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String[] split = dateStr.split("-");
        String cloudPath = user.getUserName()+"/"+split[0]+"/"+split[1]+"/"+split[2];
        return cloudPath;
    }

	private UpDownloadBroadCast upDownloadBroadCast;
	/**
	 * Created in onViewCreated and cancelled in onDestroyView.
	 */
	private Timer timer;
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		DialogUtil.closeProgressDialog();
		timer.cancel();

        if (mFuture != null && !mFuture.isDone() && !mFuture.isCancelled()) {
            mFuture.cancel(true);
        }
        mExecutorService.shutdownNow();
        mFuture = null;
        mExecutorService = null;
	}

	private LinearLayout scoreLayout;
	private FrameLayout audio_view;
	/**
	 * Source file read by request code 100.
	 */
	private File tempFile;

	/**
	 * metaId of the teacher's audio comment, also used as the file name of its local cache.
	 */
	private String teacherAduio;
    private final static String TAG = "StudentFragment";

    private ImageView upAndDown;

    /**
     * Pager position receiver, created only for STTX.6 and STTX.7; onDestroy checks it for null
     * before unregistering.
     */
    private PositionReceiveBroadCast broadCast;

}
