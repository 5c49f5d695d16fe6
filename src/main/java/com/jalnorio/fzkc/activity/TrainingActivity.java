/*
 * Runs a practice-question session. It fetches the question set from the server and flattens six
 * answer categories into one list of entries. Each entry is paged in a ViewPager as a
 * TrainingItemFragment, and elapsed time is shown once a second. Submitting hands the two answer
 * maps and the entry list to TrainingSubmitActivity. When that screen returns result 110, the
 * `finished` flag switches requestData to the finished-list endpoint so answers can be reviewed;
 * "one more" switches back to a fresh attempt. The pager listener, the timer, requestData and
 * reLoadWebView all read the shared `textlist` and `finished` state.
 */
package com.jalnorio.fzkc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.ClickTestPaper;
import com.jalnorio.fzkc.beans.SerializableMap;
import com.jalnorio.fzkc.fragment.TrainingItemFragment;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.sp.CommonSP;
import com.jalnorio.fzkc.sp.CookiesSP;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.view.MyWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Each fragment receives this activity, so the answer maps are exposed through getters and
 * setters; goSubmit then forwards both maps to the submit screen.
 */
public class TrainingActivity extends BaseActivity {

	private TextView currentNum, totalCount;
	private ViewPager trainingPager;
	private FragmentAdapter fragmentAdapter;
	/**
	 * Index of the page currently shown. It is updated in onPageSelected only after the page being
	 * left has been rebuilt, and reset to 0 on every reload.
	 */
	public int mCurrentItem = 0;
	private TextView vertifyView, rightCount, wrongCount;
	/**
	 * Lets the last-page swipe open the submit screen only once. It is cleared when that fires and
	 * set true again in onActivityResult and by "one more".
	 */
	private boolean flag = true;
	private int scrollNum = 0;  //翻页到最后一页的次数
	/**
	 * Becomes true on the first scroll-state change, so onPageScrolled callbacks that come before
	 * the user touches the pager cannot trigger a submit.
	 */
	private boolean scroll = false;
	/**
	 * Entries are added in category order: radio, multiple, essay, fill, cloze, comprehension. A
	 * pager position is an index into this list.
	 */
	private ArrayList<ClickTestPaper> textlist = new ArrayList<ClickTestPaper>();//保存题干信息，选项的下标信息
	/**
	 * Both maps are TreeMaps, so their keys iterate in sorted order when sent to the submit screen
	 * as "map" and "map2".
	 */
	private Map<String, String> text1Map = new TreeMap<String, String>();
	private Map<String, String> text2Map = new TreeMap<String, String>();

	private String examinationArrangementId, assessmentId, topicId, uniqueId;
	private LinearLayout oneMoreLayout;
	private ImageView checkIv;

	public Map<String, String> getText2Map() {
		return text2Map;
	}

	public void setText2Map(Map<String, String> text2Map) {
		this.text2Map = text2Map;
	}

	public Map<String, String> getText1Map() {
		return text1Map;
	}

	public void setText1Map(Map<String, String> text1Map) {
		this.text1Map = text1Map;
	}

	/**
	 * False while answering and true after a submit returns 110. It selects the endpoint in
	 * requestData and is passed to each fragment when the fragment is created.
	 */
	private boolean finished = false;
	private Timer timer;
	private TimerTask task;
	/**
	 * Elapsed milliseconds, raised by 1000 per tick and set back to 0 in stopTimer.
	 */
	private long startToEndTime;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training);
		// initView already starts the first data request, so the hint dialog below appears over
		// the loading progress.
		initView();
		// The hint shows only while the stored flag is false. The cancel button reports to the
		// server, whose success sets the flag; the close button only dismisses, so the hint
		// returns on the next visit.
		if(!CommonSP.getInstance().isHint()){
			final Dialog dialog = new Dialog(this, R.style.activity_translucent);
			dialog.setCancelable(false);
			View view = View.inflate(this,R.layout.transparent_layout, null);
			view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cellTipDraw();
					dialog.dismiss();

				}
			});
			view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			dialog.show();
		}

		trainingPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Counts callbacks while the last page is the leftmost visible page;
				// onPageSelected resets the count.
				if(position==textlist.size()-1){
					scrollNum++;
				}
				// Submits only when resting exactly on the last page (offset 0), after a user
				// drag, and after more than one such callback. `flag` is cleared first so repeated
				// callbacks open the submit screen once; nothing is submitted in review mode.
				if(position == textlist.size() - 1 && positionOffset == 0 && positionOffsetPixels == 0 && flag && scroll && scrollNum >1){
					flag = false;
					if(!finished){
						goSubmit();
					}
				}
			}

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Called with the old `mCurrentItem`, so it rebuilds the web views of the page
				// being left, not the newly selected one.
				reLoadWebView(mCurrentItem);
				mCurrentItem = trainingPager.getCurrentItem();
				currentNum.setText("" + (position + 1));
				scrollNum = 0;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Any state change, idle included, counts as the user having interacted with the
				// pager.
				scroll = true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			// Restores the answering UI and clears `finished`, so requestData asks queryTopicList
			// again and the timer restarts after loading.
			case R.id.one_more_tv:  //再来一遍
				oneMoreLayout.setVisibility(View.GONE);
				checkIv.setVisibility(View.VISIBLE);
				vertifyView.setVisibility(View.VISIBLE);
				finished = false;
				flag = true;
				DialogUtil.showProgressDialog(this, "数据加载中...");
				requestData();
				break;
			case R.id.check_iv:  //提交答案
				// Requires at least one entry, so goSubmit never sends an empty list.
				if(textlist.size() > 0)
					goSubmit();
				break;
		}
	}

	private void initView() {
		currentNum = (TextView) findView(R.id.current_num);
		totalCount = (TextView) findView(R.id.total_count);
		trainingPager = (ViewPager) findView(R.id.training_pager);
		vertifyView = (TextView) findView(R.id.vertifyView);
		rightCount = (TextView) findView(R.id.right_count);
		wrongCount = (TextView) findView(R.id.wrong_count);
		oneMoreLayout = (LinearLayout) findView(R.id.one_more_layout);
		checkIv = (ImageView) findView(R.id.check_iv);
		setTitle("举一反三－巩固练习");
		setOnClickListener(R.id.titleLeftTv, R.id.one_more_tv, R.id.check_iv);
		// All four ids come from the launching Intent as strings and are sent unchanged in
		// requests or to the submit screen.
		examinationArrangementId = getIntent().getStringExtra("examinationArrangementId");
		assessmentId = getIntent().getStringExtra("assessmentId");
		topicId = getIntent().getStringExtra("topicId");
		uniqueId = getIntent().getStringExtra("uniqueId");
		DialogUtil.showProgressDialog(this, "数据加载中...");
		requestData();
	}

	/**
	 * 通知服务器提示已查看，成功后不再显示提示
	 */
	private void cellTipDraw() {
		// On success the hint flag is stored so onCreate skips the dialog next time; on failure
		// only a toast appears and the flag stays false.
		RequestParams params = new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("userId", CookiesSP.getCookies().getUniqueId());
		HttpRequest.post(BaseConfig.BASE_URL + "/examination/examinationPaperTopicMap/cellTipDraw", params, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try{
					CommonSP.getInstance().setHint(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void requestData() {
		RequestParams params = new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		String url = "";
		// Review mode reads the paper id from the first entry, so it relies on `textlist` still
		// holding the list that was submitted.
		if(finished) {
			params.addFormDataPart("examinationPaperId", textlist.get(0).getExaminationPaperId());
			params.addFormDataPart("examinationId", examinationArrangementId);
			url = BaseConfig.BASE_URL + "/examination/examinationPaperTopicMap/queryFinishDrawList";
		}else {
			params.addFormDataPart("assessmentId", assessmentId);
			params.addFormDataPart("topicId", topicId);
			params.addFormDataPart("examinationId", examinationArrangementId);
			url = BaseConfig.BASE_URL + "/examination/examinationPaperTopicMap/queryTopicList";
		}
		HttpRequest.post(url, params, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try{
					// The data sits under object.object. If a key or array is missing, an
					// exception is thrown and handled in the catch block, which shows the "no
					// questions" toast.
					JSONObject object = jsonObject.getJSONObject("object").getJSONObject("object");
					JSONArray rArr = object.getJSONArray("radioChoice");   //单选题库
					JSONArray mArr = object.getJSONArray("multipleChoice");   //多选题库
					JSONArray sArr = object.getJSONArray("essayQuestions");   //简答
					JSONArray fArr = object.getJSONArray("fillTheBlanks");   //填空题库
					JSONArray cArr = object.getJSONArray("clozeTests");    //完型题库
					JSONArray coArr = object.getJSONArray("comprehensions");   //理解题库
					// The old list is cleared only after all six arrays were read, so a malformed
					// response leaves the previous entries in place.
					textlist.clear();
					// Every category item carries a "choice" array; each element becomes one page,
					// converted with Gson from its JSON text.
					for (int i = 0; i < rArr.size(); i++) {
						JSONArray aArr = rArr.getJSONObject(i).getJSONArray("choice");
						for (int j = 0; j < aArr.size(); j++) {
							ClickTestPaper bean = HttpAgent.getGson().fromJson(aArr.getJSONObject(j).toString(), ClickTestPaper.class);
							textlist.add(bean);
						}
					}
					for (int i = 0; i < mArr.size(); i++) {
						JSONArray aArr = mArr.getJSONObject(i).getJSONArray("choice");
						for (int j = 0; j < aArr.size(); j++) {
							ClickTestPaper bean = HttpAgent.getGson().fromJson(aArr.getJSONObject(j).toString(), ClickTestPaper.class);
							textlist.add(bean);
						}
					}
					for (int i = 0; i < sArr.size(); i++) {
						JSONArray aArr = sArr.getJSONObject(i).getJSONArray("choice");
						for (int j = 0; j < aArr.size(); j++) {
							ClickTestPaper bean = HttpAgent.getGson().fromJson(aArr.getJSONObject(j).toString(), ClickTestPaper.class);
							textlist.add(bean);
						}
					}
					for (int i = 0; i < fArr.size(); i++) {
						JSONArray aArr = fArr.getJSONObject(i).getJSONArray("choice");
						for (int j = 0; j < aArr.size(); j++) {
							ClickTestPaper bean = HttpAgent.getGson().fromJson(aArr.getJSONObject(j).toString(), ClickTestPaper.class);
							textlist.add(bean);
						}
					}
					for (int i = 0; i < cArr.size(); i++) {
						JSONArray aArr = cArr.getJSONObject(i).getJSONArray("choice");
						for (int j = 0; j < aArr.size(); j++) {
							ClickTestPaper bean = HttpAgent.getGson().fromJson(aArr.getJSONObject(j).toString(), ClickTestPaper.class);
							textlist.add(bean);
						}
					}
					for (int i = 0; i < coArr.size(); i++) {
						JSONArray aArr = coArr.getJSONObject(i).getJSONArray("choice");
						for (int j = 0; j < aArr.size(); j++) {
							ClickTestPaper bean = HttpAgent.getGson().fromJson(aArr.getJSONObject(j).toString(), ClickTestPaper.class);
							textlist.add(bean);
						}
					}
					// For example, 3 radio entries and 2 fill entries give "/5".
					totalCount.setText("/" + textlist.size());

					// fastjson's getIntValue yields 0 when the key is absent, so both labels then
					// show 0.
					rightCount.setText("" + object.getIntValue("rcount"));
					wrongCount.setText("" + object.getIntValue("ecount"));

					// A new adapter is built on every load so the fragments are recreated with the
					// current `finished` value.
					fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
					trainingPager.setAdapter(fragmentAdapter);
					// Keeps up to two pages on each side attached, which is what findViewWithTag
					// in reLoadWebView and clearWebView can reach.
					trainingPager.setOffscreenPageLimit(2);
					mCurrentItem = 0;
					currentNum.setText("1");
					if(textlist.size() == 0){
						totalCount.setVisibility(View.GONE);
						currentNum.setVisibility(View.GONE);
					}

					DialogUtil.closeProgressDialog();
					// Time is counted only in answering mode and only when there is something to
					// answer.
					if(!finished && textlist.size() > 0){
						startTimer();
					}
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.closeProgressDialog();
					Toast.makeText(getBaseContext(), "暂无练习题目", Toast.LENGTH_SHORT).show();
					if(textlist.size() == 0) {
						totalCount.setVisibility(View.GONE);
						currentNum.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				DialogUtil.closeProgressDialog();
				Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 开始计时
	 */
	private void startTimer() {
		// Ticks start one second after scheduling and repeat every second on the Timer's thread.
		// Each tick posts message 111 so the label is updated on the main thread.
		if (timer == null) {
			timer = new Timer();
		}
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(111);
				}
			};
		}

		if (timer != null && task != null)
			timer.schedule(task, 1000, 1000);
	}

	/**
	 * 停止计时
	 */
	private void stopTimer() {
		// Both are cancelled and nulled because a cancelled Timer cannot schedule again; the next
		// startTimer builds new ones.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (task != null) {
			task.cancel();
			task = null;
		}

		startToEndTime = 0;
	}

	/**
	 * 接收result
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code. 110 stops the timer, switches to
		// review mode, reloads, and swaps the submit button and timer label for the "one more"
		// layout.
		switch (resultCode) {
			case 110://提交完成
				stopTimer();
				finished = true;
				DialogUtil.showProgressDialog(this, "数据加载中...");
				requestData();
				oneMoreLayout.setVisibility(View.VISIBLE);
				checkIv.setVisibility(View.INVISIBLE);
				vertifyView.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}
		// The last-page swipe can submit again whatever result came back.
		flag = true;
	}

	/**
	 * Created on the main thread, so handleMessage runs there. After 65 ticks `startToEndTime` is
	 * 65000.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 111) {
				startToEndTime += 1000;
				String timeMsg = dateFormat.format(startToEndTime);
				if (timeMsg != null && vertifyView != null) {
					vertifyView.setText(timeMsg);
				}
			}
		}
	};

	//提交答案
	private void goSubmit() {
		// Wraps each map in a SerializableMap for the Bundle and sends the uniqueId as
		// "equniqueId". The answer comes back in onActivityResult under request code 3.
		Intent intent = new Intent(TrainingActivity.this, TrainingSubmitActivity.class);
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(text1Map);
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", myMap);
		SerializableMap myMap2 = new SerializableMap();
		myMap2.setMap(text2Map);
		bundle.putSerializable("map2", myMap2);
		bundle.putSerializable("textlist", textlist);
		intent.putExtra("equniqueId", uniqueId);
		intent.putExtras(bundle);
		TrainingActivity.this.startActivityForResult(intent, 3);//请求码为3
	}

	/**
	 * Creates one fragment per `textlist` entry; `finished` is read when each fragment is made,
	 * not afterwards.
	 */
	class FragmentAdapter extends FragmentStatePagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			ClickTestPaper bean = textlist.get(position);
			return new TrainingItemFragment(TrainingActivity.this, bean, position, finished);
		}

		@Override
		public int getCount() {
			return textlist.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "" + (position + 1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}
	}


	/**
	 * 销毁各题页面中的WebView
	 */
	private void clearWebView() {
		// A page is found by the entry's topicId tag, so only pages still attached to the pager
		// are cleared. Children of both layouts are cast to WebView, then removed and destroyed.
		for(ClickTestPaper clickTestPaper : textlist){
			View itemView = null;
			if(trainingPager != null)
				itemView = trainingPager.findViewWithTag(clickTestPaper.getTopicId());
			if(itemView != null)
			{

				LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.layout_webview);
				int count1 = layout.getChildCount();
				for (int i = 0; i < count1; i++) {
					WebView v = (WebView) layout.getChildAt(i);
					if(null != v){
						if ( layout != null ) {
							layout.removeView( v ) ;
						}
						v.removeAllViews();
						v.destroy();
					}
				}

				LinearLayout layout2 = (LinearLayout) itemView.findViewById(R.id.layout_answer);
				int count2 = layout2.getChildCount();
				for (int i = 0; i < count2; i++) {
					WebView wv =  (WebView) layout2.getChildAt(count2 - 1);
					if(null != wv){
						if ( layout2 != null ) {
							layout2.removeView( wv ) ;
						}
						wv.removeAllViews();
						wv.destroy();
					}
				}
			}
		}
	}

	//加载webview
	private void reLoadWebView(final int position) {
		// Acts only when the stem or the analysis mentions "audio": it replaces those web views
		// with fresh MyWebView instances and reloads their HTML.
		final ClickTestPaper clickTestPaper = textlist.get(position);
		String tname = clickTestPaper.getTname();
		// Inserts the preface after the first '>' of the stem; for example, "<p>Name it" with
		// preface "3" becomes "<p>3.Name it".
		tname = " <div class=\"que_con\">" + tname.replaceFirst(">", ">" + clickTestPaper.getPreface() + ".") + "</div>";
		String correctItem = clickTestPaper.getCorrectItem();
		String analyzeContext = clickTestPaper.getAnalyzeContext();
		if((analyzeContext!= null && analyzeContext.contains("audio"))||(tname!= null && tname.contains("audio"))) {
			View itemView = trainingPager.findViewWithTag(textlist.get(position).getTopicId());
			// The answer block is filled only in review mode with an audio analysis; otherwise it
			// stays empty and the stem page shows without it.
			StringBuffer answer = new StringBuffer();
			if(analyzeContext != null && analyzeContext.contains("audio")){
				if(itemView != null){
					LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.layout_answer);
					int count = layout.getChildCount();
					if(count>0){
						WebView view1 = (WebView) layout.getChildAt(count - 1);
						if (null != view1) {
							layout.removeView(view1);
							view1.removeAllViews();
							view1.destroy();
							MyWebView myWebView = new MyWebView(TrainingActivity.this);
							layout.addView(myWebView);
							if (finished) {
								if (correctItem != null) {
									answer.append("<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />");
									// For type "STTX.5" the correct answer is omitted and "your
									// answer" shows only its label.
									if (!"STTX.5".equals(clickTestPaper.getType())) {
										answer.append("<font color=\"#68BF4A\">" + "正确答案：" + correctItem + "</font>");
									}
								}
								if (clickTestPaper.getSumbitAnswer() != null && !clickTestPaper.getSumbitAnswer().isEmpty()) {
									if ("STTX.5".equals(clickTestPaper.getType())) {
										answer.append("你的答案：");
									} else {
										answer.append("你的答案：" + clickTestPaper.getSumbitAnswer());
									}
								} else {
									answer.append("你的答案：无");
								}
								myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
								myWebView.getSettings().setJavaScriptEnabled(true);
								analyzeContext = "<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />答案解析：" + " <div class=\"que_con\">" + analyzeContext + "</div>";
								String data_temp = "<html><head><script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/examination/audplay_pad.js\"></script>" +
										"<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body>" +
										"<div class=\"auto_linefeed_style\">" + analyzeContext + "</body></html>";
								// Adds preload="none" to tags written as "audio class", so the
								// browser does not fetch audio until it is played.
								if (data_temp.contains("<audio"))
									data_temp = data_temp.replaceAll("audio class", "audio preload=\"none\" class");
								// Returning true keeps link taps from navigating inside the view.
								myWebView.setWebViewClient(new WebViewClient() {
									@Override
									public boolean shouldOverrideUrlLoading(WebView view, String url) {
										return true;
									}
								});
								myWebView.getSettings().setDefaultTextEncodingName("UTF-8");
								// With a null base URL the relative page needs nothing. The player
								// script is loaded by absolute URL and the stylesheet from the app
								// assets.
								myWebView.loadDataWithBaseURL(null, data_temp, "text/html", "UTF-8", null);
							}
						}
					}
				}
			}

			if(tname != null && tname.contains("audio")){
				// Rewrites image download paths onto the CDN prefix. For example,
				// "/flipclass/courseCenter/downloadImage?id=7" becomes "<prefix>&id=7".
				String start = BaseUtil.getYunpanTencentcdn();
				start += "&";
				if (tname != null && tname.contains("/flipclass/courseCenter/downloadImage?")) {
					tname = tname.replaceAll("/flipclass/courseCenter/downloadImage\\?", start);
				}

				LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.layout_webview);
				// Only the first child of the stem layout is replaced, and the answer block built
				// above is appended after the stem.
				if (layout.getChildCount() > 0) {
					WebView view0 = (WebView) layout.getChildAt(0);
					layout.removeView(view0);
					view0.removeAllViews();
					view0.destroy();
					MyWebView myWebView1 = new MyWebView(TrainingActivity.this);
					layout.addView(myWebView1);
					String data_temp0 = "<html><head><script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/examination/audplay_pad.js\"></script>" +
							"<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body>" +
							"<div class=\"auto_linefeed_style\">" + tname + answer.toString() + "</div></body></html>";
					// The preload attribute is skipped when any preload is already present.
					if (data_temp0.contains("<audio") && !data_temp0.contains("preload"))
						data_temp0 = data_temp0.replaceAll("audio class", "audio preload=\"none\" class");
					myWebView1.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							return true;
						}
					});
					myWebView1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					myWebView1.getSettings().setJavaScriptEnabled(true);
					myWebView1.getSettings().setDefaultTextEncodingName("UTF-8");
					myWebView1.loadDataWithBaseURL(null, data_temp0, "text/html", "UTF-8", null);
				}
			}
		}
	}

	/**
	 * 后退时销毁WebView
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back the page web views are destroyed before the default handling closes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearWebView();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so it no longer posts ticks to the handler after the activity is
		// gone.
		stopTimer();
	}

}
