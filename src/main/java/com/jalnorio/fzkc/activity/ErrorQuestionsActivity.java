/*
 * Shows one homework's wrong-answer questions as swipeable pages. They are fetched 20 per page
 * from the server, with a numbered tab indicator, and more pages load when the user overscrolls
 * the last one. initView reads the Homework extra and calls requestData, which parses results into
 * list. FragmentAdapter then builds one MyFragment per list position, and each MyFragment reads
 * the activity's list, postionMap, currentItem and mType directly. The collect and delete buttons
 * in a fragment call changeState or showAlertDialog→delete. On success these mutate list or a
 * compound question's sub-items, rebuild the pages and send a broadcast.
 */
package com.jalnorio.fzkc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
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
import com.viewpagerindicator.TabPageIndicatorWithMargin;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.ErrorQuestions;
import com.jalnorio.fzkc.beans.Homework;
import com.jalnorio.fzkc.beans.TopicVO;
import com.jalnorio.fzkc.fragment.TopicItemFragment;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.view.CustomDialog;
import com.jalnorio.fzkc.view.MyWebView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ErrorQuestionsActivity extends BaseActivity {
	private ApiFactory mApiFactory;
	private FragmentAdapter fragmentAdapter;

	/**
	 * Read from the "type" extra (default 0). When 1 it hides the delete button, sends type=1 with
	 * queries and removals, and makes un-collecting remove the item from the screen.
	 */
	public int mType;
	private ViewPager pager;
	/**
	 * Public because MyFragment reads it through getActivity() and indexes it by page position, so
	 * any change to it must be followed by fragmentAdapter.setFragments() to rebuild the pages.
	 */
	public ArrayList<ErrorQuestions> list = new ArrayList<ErrorQuestions>();
	String questionId;
	private TextView error_quetions_num;
	private TabPageIndicatorWithMargin guideIndicator;
	private String examinationArrangementId;
	/**
	 * Page count from the last server response; compared against currentPage before a load-more.
	 */
	int totalPage;
	/**
	 * 1-based page number; incremented before a load-more request and decremented again when that
	 * page turns out empty or missing, or the request fails.
	 */
	int currentPage = 1;
	private CompositeDisposable mCompositeDisposable;
	/**
	 * Index in list of the page on screen. It is updated by onPageSelected and used by the
	 * fragment click handlers, delete and dealChangeData to find the question being acted on.
	 */
	public int currentItem = 0;
	private int pagesize = 20;
	/**
	 * Maps a page position to the index of the sub-item selected inside that compound question
	 * (STTX.6/STTX.7). It is reset to 0 when the page view is built, updated on sub-page swipes,
	 * and moved back after a sub-item is removed.
	 */
	public Map<Integer, Integer> postionMap = new TreeMap<Integer, Integer>();
	/**
	 * From the "topicType" extra (default 1); sent as ext3 and decides which endpoint changeState
	 * posts to.
	 */
	private int topicType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.layout_error_questions_detail);
		setFinishOnTouchOutside(false);

		// Created before initView because requestData adds its subscription here; onDestroy clears
		// it.
		this.mCompositeDisposable = new CompositeDisposable();
		mApiFactory = new ApiFactory();

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCompositeDisposable.clear();
	}

	private void initView() {
		// The "homework" extra is required: its inner homework supplies both the arrangement id
		// and the course id used as request parameters.
		Homework homework = (Homework) getIntent().getSerializableExtra("homework");
		examinationArrangementId = homework.getHomework().getExaminationArrangementId();
		error_quetions_num = (TextView) findView(R.id.error_quetions_num);
		pager = (ViewPager) findView(R.id.error_questions_pager);
		//返回键监听
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Toolbar back destroys the page WebViews before finishing, the same as the hardware back
		// key in onKeyDown.
		toolbar.setNavigationOnClickListener(v -> {
			clearWebView();
			finish();
		});
		guideIndicator = (TabPageIndicatorWithMargin) findView(R.id.guideIndicator);
		mType = getIntent().getIntExtra("type", 0);
		topicType = getIntent().getIntExtra("topicType", 1);
		// Kept in questionId because load-more calls requestData with the same course id.
		questionId = homework.getHomework().getCourseId();
		((TextView) findView(R.id.titleTv)).setText(homework.getExt2());
		// Closed by either the success or the error callback of requestData.
		DialogUtil.showProgressDialog(this, "数据加载中...");
		requestData(questionId, false);
		// The total comes from the homework's ext5 and is set only here, so removals on this
		// screen do not change it.
		error_quetions_num.setText("共" + homework.getExt5() + "题");
	}

	/**
	 * Confirmation before removal; only the positive button calls delete, passing every argument
	 * through unchanged.
	 */
	public void showAlertDialog(String id, String type, MyPagerAdapter adapter, int currentItem, TextView total_count, TextView numTv, TextView positionTv) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("是否移出错题集?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				delete(id, type, adapter, currentItem, total_count, numTv, positionTv);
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
	 * Loads page currentPage. With pull false the results replace list (first load); with pull
	 * true they are appended (load-more from the last page).
	 */
	final  void requestData(String courseId, boolean pull) {

		HashMap<String, String> mCourseParam = new HashMap<String, String>();
		mCourseParam.put("pagesize", String.valueOf(pagesize));
		mCourseParam.put("currentPage", String.valueOf(currentPage));
		mCourseParam.put("courseId", courseId);
		mCourseParam.put("ext2", examinationArrangementId);
		// The type parameter is sent only when mType is 1.
		if (mType == 1) {
			mCourseParam.put("type", "1");
		}
		mCourseParam.put("ext3", String.valueOf(topicType));
		mCompositeDisposable.add(mApiFactory.queryErrorQuestion(mCourseParam)
				.subscribe(result ->{
					DialogUtil.closeProgressDialog();
					try {
						// totalPage is refreshed on every response so the next load-more check
						// uses the latest count.
						totalPage = result.getJSONObject("page").getIntValue("totalPage");
						JSONArray jsonArray = result.getJSONObject("object").getJSONArray("object");
						if (jsonArray.size() > 0) {
							if (pull == false) {
								// A first load clears list so a refetch replaces rather than
								// duplicates questions.
								list.clear();
							} else {
								if (jsonArray.size() == 0) {
									Toast.makeText(this, "没有更多题目了哦", Toast.LENGTH_SHORT).show();
								}
							}
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject jsonCourse = jsonArray.getJSONObject(i);
								ErrorQuestions errorQuestions = HttpAgent.getGson().fromJson(jsonCourse.toString(), ErrorQuestions.class);
								list.add(errorQuestions);
							}
							// The first non-empty response creates the adapter and binds the
							// indicator. Later responses rebuild all fragments so pages re-read
							// the grown or changed list.
							if (fragmentAdapter == null) {
								fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
								pager.setAdapter(fragmentAdapter);
								pager.setOffscreenPageLimit(3);
								guideIndicator.setVisibility(View.VISIBLE);
								guideIndicator.setViewPager(pager);
							} else {
								fragmentAdapter.setFragments();
								guideIndicator.notifyDataSetChanged();
							}
							// Keeps currentItem in range: e.g. list of 5 with currentItem 5
							// becomes 4.
							if (list.size() == currentItem) {
								currentItem--;
							}
							pager.setCurrentItem(currentItem);
							// A new listener is set on every successful response; its callbacks
							// drive the load-more gate built from scrollNum, scroll and tag.
							guideIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

								@Override
								public void onPageSelected(int position) {
									super.onPageSelected(position);
									// Leaving a page resets the overscroll count so load-more
									// needs fresh drags on the last page.
									scrollNum = 0;
									currentItem = position;
								}

								@Override
								public void onPageScrolled(int position, float arg1, int arg2) {
									// Counts scroll callbacks while the last page is shown; the
									// load-more below needs more than one, so merely arriving at
									// the last page does not trigger it.
									if (position == list.size() - 1) {
										scrollNum++;
									}
									// Load-more fires only on the last page at rest (zero offset
									// and pixels), with no load in flight (tag), after a drag
									// since the last collect click (scroll), and after at least
									// two callbacks there.
									if (position == list.size() - 1 && arg1 == 0 && arg2 == 0 && tag == true && scroll == true && scrollNum > 1) {
										currentItem = list.size() - 1;
										currentPage++;
										// tag stays false until the response arrives, blocking
										// duplicate requests from further scroll callbacks.
										tag = false;
										// E.g. totalPage 3 and currentPage just raised to 4: the
										// increment is undone, a toast shows, and tag is
										// re-enabled after one second so repeated callbacks do not
										// repeat the toast at once.
										if (totalPage >= currentPage) {
											requestData(questionId, true);
										} else {
											currentPage--;
											Toast.makeText(ErrorQuestionsActivity.this, "没有更多题目了哦", Toast.LENGTH_SHORT).show();
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													tag = true;
												}
											}, 1000);
										}
									}
								}

								@Override
								public void onPageScrollStateChanged(int arg0) {
									// Any drag or settle re-arms load-more after a collect click
									// cleared scroll.
									scroll = true;
								}
							});
							// Re-enables load-more once a page has been added.
							tag = true;
						} else {
							// An empty page undoes the currentPage increment so the same page
							// number is asked for next time.
							currentPage--;
						}

					} catch (Exception e) {
						e.printStackTrace();
						// Missing "page" or "object" keys or a parse error land here; the progress
						// dialog was already closed above.
						Toast.makeText(getBaseContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
					}
				}, error -> {
					Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
					DialogUtil.closeProgressDialog();
					// A failed pull undoes its currentPage++ and re-enables load-more.
					if (pull) {
						currentPage--;
						tag = true;
					}
				}));
	}


	/**
	 * Callbacks seen on the last page since the last page change; part of the load-more gate.
	 */
	int scrollNum = 0;
	/**
	 * Cleared by a collect click and set by any scroll state change.
	 */
	public boolean scroll = false;
	/**
	 * True when no load-more request is in flight.
	 */
	boolean tag = true;
	/*
		收藏状态发生改变并发请求
	 */
	public void changeState(String id, long type, String itemType, MyPagerAdapter adapter, int currentItem, TextView total_count, TextView numTv, TextView positionTv) {
		// Called with the item's current flag (before the toggle). For topicType other than 1 it
		// posts the opposite flag to the redo endpoint, in both path and form. Otherwise it posts
		// the uniqueId to deleteTopic whatever the flag. Both paths call dealChangeData on
		// success.
		if (topicType != 1) {
			RequestParams params = new RequestParams(ErrorQuestionsActivity.this);
			// The login token is sent both as a header and as a form field.
			params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
			params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
			params.addFormDataPart("id", id);
			String urlNew;
			// Flag 0 means not collected, so the request asks for 1; any other value asks for 0.
			if (type == 0) {
				params.addFormDataPart("type", 1);
				urlNew = BaseConfig.BASE_URL + "/homework/error-questions/redo/" + id + "/1";
			} else {
				params.addFormDataPart("type", 0);
				urlNew = BaseConfig.BASE_URL + "/homework/error-questions/redo/" + id + "/0";
			}
			HttpRequest.post(urlNew, params, new JsonHttpRequestCallback() {
				@Override
				protected void onSuccess(JSONObject result) {
					super.onSuccess(result);
					dealChangeData(type, itemType, currentItem, numTv, positionTv, adapter, total_count);
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					super.onFailure(errorCode, msg);
					Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			String url = BaseConfig.BASE_URL + "/homework/error-questions/deleteTopic";
			RequestParams params = new RequestParams(ErrorQuestionsActivity.this);
			params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
			params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
			params.addFormDataPart("uniqueId", id);
			HttpRequest.post(url, params, new JsonHttpRequestCallback() {
				@Override
				protected void onSuccess(JSONObject result) {
					super.onSuccess(result);
					dealChangeData(type, itemType, currentItem, numTv, positionTv, adapter, total_count);
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					super.onFailure(errorCode, msg);
					Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * type is the flag before the click: 0 now means collected, anything else means un-collected.
	 * topicType here is the question type string, the currentItem parameter is the sub-item index,
	 * and this.currentItem is the page index.
	 */
	private void dealChangeData(long type, String topicType, int currentItem, TextView numTv, TextView positionTv, MyPagerAdapter adapter, TextView total_count) {
		try {
			String fc = "";
			if (type == 0) {
				fc = "收藏成功";
				// Compound types keep the flag on each sub-item in sjflptc rather than on the
				// question.
				if ("STTX.6".equals(topicType) || "STTX.7".equals(topicType)) {
					//复合题型
					ArrayList<TopicVO.TopicItem> items = list.get(this.currentItem).getTopic().sjflptc;
					items.get(currentItem).type = (long) 1;
				} else {
					list.get(this.currentItem).setType((long) 1);
					//简单类型题
				}
			} else {
				fc = "取消收藏成功";
				if ("STTX.6".equals(topicType) || "STTX.7".equals(topicType)) {
					//复合题型
					ArrayList<TopicVO.TopicItem> items = list.get(this.currentItem).getTopic().sjflptc;
					items.get(currentItem).type = (long) 0;
					// With mType 1, an un-collected sub-item is removed from view. E.g. 3
					// sub-items with index 2 selected: it is removed, postionMap becomes 1, numTv
					// shows "2" and positionTv shows item 1's orderNum. Index 0 stays on the first
					// sub-item.
					if (mType == 1 && items.size() > 1) {
						items.remove(currentItem);
						if (currentItem != 0) {
							postionMap.put(this.currentItem, currentItem - 1);
							numTv.setText(currentItem + "");
							positionTv.setText("第" + items.get(currentItem - 1).orderNum + "空");
						} else {
							numTv.setText(1 + "");
							positionTv.setText("第" + items.get(0).orderNum + "空");
						}
						// MyPagerAdapter answers POSITION_NONE for every page, so all sub-pages
						// are rebuilt from the shortened list.
						adapter.notifyDataSetChanged();
						total_count.setText("/" + items.size());
					} else if (mType == 1 && items.size() == 1) {
						// Last sub-item of the only question: tell listeners and close the screen.
						if (list.size() == 1) {//当试卷复合题只有一题，而且只有一道题时
							Intent intent = new Intent();
							// Broadcast on this action after each removal so screens listening for
							// it can refresh.
							intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
							sendBroadcast(intent);
							finish();
						} else {
							// The whole question goes; the page index steps back one unless
							// already at 0, then every page is rebuilt.
							list.remove(this.currentItem);
							postionMap.remove(this.currentItem);
							if (this.currentItem != 0) {
								this.currentItem = this.currentItem - 1;
							}
							fragmentAdapter.setFragments();
							guideIndicator.notifyDataSetChanged();
							pager.setCurrentItem(this.currentItem);
							Intent intent = new Intent();
							intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
							sendBroadcast(intent);
						}
					}
				} else {
					list.get(this.currentItem).setType((long) 0);
					// Simple types with mType 1: the un-collected question leaves the list,
					// stepping the page back unless it was first.
					if (mType == 1 && list.size() > 1) {
						list.remove(this.currentItem);
						if(this.currentItem != 0){
							this.currentItem = this.currentItem - 1;
						}
						Intent intent = new Intent();
						intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
						sendBroadcast(intent);
					} else if (list.size() == 1 && mType == 1) {
						Intent intent = new Intent();
						intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
						sendBroadcast(intent);
						finish();
					}
					// Rebuild pages after a mType 1 change so fragment positions match the
					// shortened list.
					if (mType == 1 && list.size() > 0) {
						fragmentAdapter.setFragments();
						guideIndicator.notifyDataSetChanged();
						pager.setCurrentItem(this.currentItem);
					}
				}
			}
			// Shows the success message, including when the screen is finishing.
			Toast.makeText(getBaseContext(), fc, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), "改变收藏状态失败", Toast.LENGTH_SHORT).show();
		}
	}

	/*
		该fragment对应的topicItem的ui布局
	 */

	public static class MyFragment extends Fragment {

		/**
		 * Index into the activity's list; the no-argument constructor leaves it 0.
		 */
		private int position;

		/**
		 * A public no-argument constructor is what Android uses when it re-creates a fragment
		 * itself.
		 */
		public MyFragment() {

		}

		public MyFragment(int position) {
			this.position = position;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			// Reads the host's state directly, so this fragment only works attached to
			// ErrorQuestionsActivity.
			final ArrayList<ErrorQuestions> list = ((ErrorQuestionsActivity) getActivity()).list;
			final Map<Integer, Integer> postionMap = ((ErrorQuestionsActivity) getActivity()).postionMap;
			int mType = ((ErrorQuestionsActivity) getActivity()).mType;
			final ErrorQuestions errorQuestions = list.get(position);
			final TopicVO topicVO = errorQuestions.getTopic();
			final Long type = errorQuestions.getType();
			final String id = errorQuestions.getUniqueId();
			final String topicType = topicVO.getType();
			final List<TopicVO.TopicItem> sjtcs = topicVO.sjflptc;
			// Built for every question but only attached for compound types; it is also passed to
			// the collect and delete handlers so they can refresh the sub-pages.
			MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), sjtcs, topicType, topicVO);
			View view = View.inflate(getActivity(), R.layout.layout_error_questions_item1, null);
			// Tagging the root with uniqueId lets clearWebView find this page with
			// findViewWithTag.
			view.setTag(list.get(position).getUniqueId());
			TextView hw_title, total_count, numTv, positionTv, topic_name, score;
			ViewPager viewPager;
			LinearLayout numLayout;
			View line_v;
			hw_title = (TextView) view.findViewById(R.id.hw_title);
			topic_name = (TextView) view.findViewById(R.id.type);
			score = (TextView) view.findViewById(R.id.score);
			numLayout = (LinearLayout) view.findViewById(R.id.num_layout);
			line_v = view.findViewById(R.id.line_v);
			total_count = (TextView) view.findViewById(R.id.total_count);
			numTv = (TextView) view.findViewById(R.id.numTv);
			positionTv = (TextView) view.findViewById(R.id.positionTv);
			final LinearLayout tname = (LinearLayout) view.findViewById(R.id.tname);
			final LinearLayout answer_webview_ly = (LinearLayout) view.findViewById(R.id.answer_webview);
			final LinearLayout trainingLayout = (LinearLayout) view.findViewById(R.id.training_layout);
			viewPager = (ViewPager) view.findViewById(R.id.view_pager);
			// The question WebView is created in code and added to tname so clearWebView can find
			// and destroy it.
			final MyWebView question = new MyWebView(getActivity());
			question.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			question.setWebChromeClient(new WebChromeClient());
			question.setWebViewClient(new WebViewClient());
			question.getSettings().setJavaScriptEnabled(true);
			question.getSettings().setDefaultTextEncodingName("UTF-8");

			// Returning true keeps link taps from navigating inside the WebView; this client
			// replaces the plain one set above.
			question.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					return true;
				}

			});
			trainingLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//用currentItem取出当前显示题目的数据
					int currentItem = ((ErrorQuestionsActivity) getActivity()).currentItem;
					Intent i = new Intent(getActivity(), TrainingActivity.class);
					i.putExtra("examinationArrangementId", list.get(currentItem).getHomework().getExaminationArrangementId());
					i.putExtra("assessmentId", list.get(currentItem).getTopic().getAssessmentId());
					i.putExtra("topicId", list.get(currentItem).getTopic().getTopicId());
					i.putExtra("uniqueId",list.get(currentItem).getUniqueId());
					startActivity(i);
				}
			});
			tname.addView(question);
			final ImageView delete = (ImageView) view.findViewById(R.id.delete);
			// Delete is hidden for mType 1.
			if (mType == 1) {
				delete.setVisibility(View.GONE);
			} else {
				delete.setVisibility(View.VISIBLE);
			}
			final ImageView collect = (ImageView) view.findViewById(R.id.collect);
			// Initial star from the question's flag; it is set again at the end from the selected
			// sub-item for compound types.
			if(type == 0){
				collect.setImageResource(R.drawable.collect_normal_star);
			}else{
				collect.setImageResource(R.drawable.collected_star);
			}
			final ImageView show_answer = (ImageView) view.findViewById(R.id.show_answer);
			show_answer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// Compound types toggle the sub-item pager; simple types toggle the answer
					// WebView. The arrow icon follows the state.
					if ("STTX.6".equals(topicType) || "STTX.7".equals(topicType)) {
						if (viewPager.getVisibility() == View.GONE) {
							show_answer.setImageResource(R.drawable.up);
							viewPager.setVisibility(View.VISIBLE);
						} else {
							show_answer.setImageResource(R.drawable.down);
							viewPager.setVisibility(View.GONE);
						}
					} else {
						if (answer_webview_ly.getVisibility() == View.GONE) {
							show_answer.setImageResource(R.drawable.up);
							answer_webview_ly.setVisibility(View.VISIBLE);
						} else {
							show_answer.setImageResource(R.drawable.down);
							answer_webview_ly.setVisibility(View.GONE);
						}
					}

				}
			});
			errorQuestions.getHomework();

			hw_title.setText("知识点：" + topicVO.getAssessmentName());
			score.setText("分值：" + list.get(position).getExt2());
			String tnameStr = topicVO.getTname();
			topic_name.setText("[" + topicVO.getTypeName() + "]");
			// Image links through the course-center download path are rewritten to the CDN prefix
			// plus "&"; the "?" is escaped because replaceAll takes a regex.
			String str = BaseUtil.getYunpanTencentcdn() + "&";
			if (tnameStr.contains("/flipclass/courseCenter/downloadImage?")) {
				tnameStr = tnameStr.replaceAll("/flipclass/courseCenter/downloadImage\\?", str);
			}
			// Wraps the question HTML with a remote audio script and the local global.css from the
			// app's assets.
			String goal = "<html><head><script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/examination/audplay_pad.js\"></script>"
					+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body><div class=\"auto_linefeed_style\">" + tnameStr + "</div></body></html>";
			// Tags written as "audio class" get preload="none" unless the page already mentions
			// preload anywhere.
			if (goal.contains("<audio") && !goal.contains("preload")) {//音频不预加载
				goal = goal.replaceAll("audio class", "audio preload=\"none\" class");
			}
			question.loadDataWithBaseURL(null, goal, "text/html", "UTF-8", null);
			if ("STTX.6".equals(topicType) || "STTX.7".equals(topicType)) {//复合试卷类型展示
				viewPager.setVisibility(View.VISIBLE);
				numLayout.setVisibility(View.VISIBLE);
				line_v.setVisibility(View.VISIBLE);
				answer_webview_ly.setVisibility(View.GONE);
				viewPager.setAdapter(adapter);
				viewPager.setOffscreenPageLimit(3);
				total_count.setText("/" + sjtcs.size());
				if(sjtcs != null && sjtcs.size() > 0) {
					positionTv.setText("第" + sjtcs.get(0).orderNum + "空");
				}
				if(sjtcs != null && sjtcs.size() > 0 && sjtcs.get(0).type == 1)
				{
					collect.setImageResource(R.drawable.collected_star);
				}else{
					collect.setImageResource(R.drawable.collect_normal_star);
				}
				// Building the view resets the selected sub-item to 0, matching the sub-pager,
				// which also starts at its first page.
				postionMap.put(position, 0);
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// Records the selected sub-item so collect and delete act on it, then
						// updates the counter, the blank label and the star.
						postionMap.put(position, arg0);
						numTv.setText((arg0 + 1) + "");
						positionTv.setText("第" + sjtcs.get(arg0).orderNum + "空");
						if (sjtcs.get(arg0).type == 1) {
							collect.setImageResource(R.drawable.collected_star);
						} else {
							collect.setImageResource(R.drawable.collect_normal_star);
						}

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			} else {//简单试卷类型展示
				viewPager.setVisibility(View.GONE);
				numLayout.setVisibility(View.GONE);
				line_v.setVisibility(View.GONE);
				// Simple types show the correct answer, the user's answer and the analysis in a
				// second WebView.
				final MyWebView answer_webview = new MyWebView(getActivity());
				answer_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				answer_webview.setWebChromeClient(new WebChromeClient());
				answer_webview.setWebViewClient(new WebViewClient());
				answer_webview.getSettings().setJavaScriptEnabled(true);
				answer_webview.getSettings().setDefaultTextEncodingName("UTF-8");
				answer_webview.setBackgroundColor(0);
				answer_webview.loadDataWithBaseURL(null, "加载中。。", "text/html", "utf-8", null);
				answer_webview.setVisibility(View.VISIBLE);
				answer_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				answer_webview.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
															String url) {
						return true;
					}
				});
				answer_webview_ly.addView(answer_webview);
				StringBuffer b = new StringBuffer();
				// STTX.3 shows the blank answer; other simple types show the correct choice.
				if ("STTX.3".equals(topicType)) {
					b.append("正确答案：" + topicVO.getBlankAnswer());
				} else {
					b.append("正确答案：" + topicVO.getCorrectItem());
				}
				if (list.get(position).getAnswer() != null && !list.get(position).getAnswer().isEmpty()) {
					// Only the user's answer is HTML-encoded; the correct answer and analysis are
					// inserted as HTML.
					b.append("&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp你的答案：" + TextUtils.htmlEncode(list.get(position).getAnswer()));
					b.append("<br/><br/>");
				} else {
					b.append("&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp你的答案：" + "无");
					b.append("<br/><br/>");
				}
				String ctStr = topicVO.getAnalyzeContext();
				if (ctStr != null && ctStr.contains("/flipclass/courseCenter/downloadImage?")) {
					ctStr = ctStr.replaceAll("/flipclass/courseCenter/downloadImage\\?", str);
				}
				if (ctStr != null && !ctStr.isEmpty()) {
					b.append("答案解析:" + ctStr);
					b.append("<br/><br/>");
				} else {
					b.append("答案解析：" + "暂无解析");
					b.append("<br/><br/>");
				}
				String webviewStr = "[" + topicVO.getTypeName() + "] " + b.toString();
				//答题区wenview
				StringBuffer bu = new StringBuffer();
				bu.append("<html><head><script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/examination/audplay_pad.js\"></script>"
						+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body><div class=\"auto_linefeed_style\">");
				bu.append(webviewStr);
				bu.append("</div></body></html>");
				webviewStr = bu.toString();
				if (webviewStr.contains("<audio") && !goal.contains("preload")) {//音频不预加载
					webviewStr = webviewStr.replaceAll("audio class", "audio preload=\"none\" class");
				}
				answer_webview.loadDataWithBaseURL(null, webviewStr, "text/html", "UTF-8", null);
			}
			collect.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {
					((ErrorQuestionsActivity) getActivity()).scroll = false;
					if ("STTX.6".equals(topicType) || "STTX.7".equals(topicType)) {
						int currentItem = ((ErrorQuestionsActivity) getActivity()).currentItem;
						// Reads the sub-item selected on the visible page; the entry is set when
						// that page's view is built.
						int postion = postionMap.get(currentItem);
						Long type = topicVO.sjflptc.get(postion).type;
						((ErrorQuestionsActivity) getActivity()).changeState(topicVO.sjflptc.get(postion).uniqueId, type, topicType, adapter, postion, total_count, numTv, positionTv);
						// With mType 0 the star flips at once, before the server answers; with
						// mType 1 it is left alone because the item is removed on success.
						if(mType == 0) {
							if (type == 0) {
								collect.setImageResource(R.drawable.collected_star);
							} else {
								collect.setImageResource(R.drawable.collect_normal_star);
							}
						}

					} else {
						if(mType == 0) {
							if (errorQuestions.getType() == 0) {
								collect.setImageResource(R.drawable.collected_star);
							} else {
								collect.setImageResource(R.drawable.collect_normal_star);
							}
						}
						((ErrorQuestionsActivity) getActivity()).changeState(id, errorQuestions.getType(), topicType, adapter, 0, total_count, numTv, positionTv);
					}
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {
					int currentItem = ((ErrorQuestionsActivity) getActivity()).currentItem;
					if ("STTX.6".equals(topicType) || "STTX.7".equals(topicType)) {
						// Compound questions are removed per sub-item, using the selected
						// sub-item's uniqueId.
						int postion = postionMap.get(currentItem);
						((ErrorQuestionsActivity) getActivity()).showAlertDialog(topicVO.sjflptc.get(postion).uniqueId, topicType, adapter, postion, total_count, numTv, positionTv);
					} else {
						((ErrorQuestionsActivity) getActivity()).showAlertDialog(id, topicType, adapter, 0, total_count, numTv, positionTv);
					}
				}
			});
			// postionMap was just set to 0 for this position, so the star shows the first
			// sub-item's flag.
			if ("STTX.6".equals(topicType) || "STTX.7".equals(topicType)) {
				int postion = postionMap.get(position);
				if (list.get(position).getTopic().sjflptc.get(postion).type == 0) {
					collect.setImageResource(R.drawable.collect_normal_star);
				} else {
					collect.setImageResource(R.drawable.collected_star);
				}
			} else {
				if (type == 0) {
					collect.setImageResource(R.drawable.collect_normal_star);
				} else {
					collect.setImageResource(R.drawable.collected_star);
				}
			}
			return view;
		}
	}

	/*
	 * 清除加载过的webview
	 */
	private void clearWebView() {
		// Only page views still attached to the pager are found by tag; pages the pager has
		// dropped are skipped.
		for (ErrorQuestions errorQuestions : list) {
			View view = pager.findViewWithTag(errorQuestions.getUniqueId());
			if (view != null) {
				LinearLayout question_layout = (LinearLayout) view.findViewById(R.id.tname);
				int childCount1 = question_layout.getChildCount();
				for (int i = 0; i < childCount1; i++) {
					// Assumes both containers hold only WebViews.
					WebView view1 = (WebView) question_layout.getChildAt(i);
					if (view1 != null) {
						view1.removeAllViews();//销毁WebView
						view1.destroy();
						// Clearing the container on the first pass leaves getChildAt returning
						// null for later indexes, so the null check ends the loop.
						question_layout.removeAllViews();
					}
				}
				LinearLayout question_layout1 = (LinearLayout) view.findViewById(R.id.answer_webview);
				int childCount2 = question_layout1.getChildCount();
				for (int i = 0; i < childCount2; i++) {
					WebView view1 = (WebView) question_layout1.getChildAt(i);
					if (view1 != null) {
						view1.removeAllViews();//销毁WebView
						view1.destroy();
						question_layout1.removeAllViews();
					}
				}
			}
		}
	}

	/**
	 * 返回键按下时先清除webview
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// WebViews are destroyed first; the default back handling then finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			clearWebView();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows one TopicItemFragment per sub-item of a compound question.
	 */
	public static class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Holds the list it is given, so removals from the question's sjflptc show here after
		 * notifyDataSetChanged.
		 */
		List<TopicVO.TopicItem> sjflptcs;
		TopicVO topicVO;
		String type;

		public MyPagerAdapter(FragmentManager fm, List<TopicVO.TopicItem> sjflptcs, String type, TopicVO topicVO) {
			super(fm);
			this.sjflptcs = sjflptcs;
			this.type = type;
			this.topicVO = topicVO;
		}

		@Override
		public int getCount() {
			return sjflptcs.size();
		}

		@Override
		public Fragment getItem(int position) {
			return new TopicItemFragment(sjflptcs.get(position), type, topicVO);
		}

		// Pages are keyed by their sub-item, so removing one rebuilds the pages after it instead
		// of keeping the cached fragment that showed it.
		@Override
		public long getItemId(int position) {
			return sjflptcs.get(position).hashCode();
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page is reported as gone, so each notify rebuilds all sub-pages.
			return POSITION_NONE;
		}
	}

	/**
	 * Inner class so getCount can read the activity's list; one MyFragment per question.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {
		/**
		 * POSITION_NONE answers left after a notify; e.g. with 5 questions the next 5
		 * getItemPosition calls force their pages to be rebuilt.
		 */
		private int mChildCount = 0;
		/**
		 * Every fragment this adapter created, so setFragments can remove them all before the
		 * pages are rebuilt.
		 */
		private ArrayList<Fragment> fragments = new ArrayList<>();
		private FragmentManager mFm;

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
			this.mFm = fm;
		}

		/**
		 * FragmentPagerAdapter reuses a fragment still held in the FragmentManager under the same
		 * item id instead of calling getItem. The old fragments are therefore removed, and the
		 * removal executed at once, before notifying.
		 */
		public void setFragments() {
			if (this.fragments != null) {
				FragmentTransaction ft = mFm.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				mFm.executePendingTransactions();
			}
			notifyDataSetChanged();
		}

		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			// The position is fixed at creation, which is why changes to list need the pages
			// rebuilt.
			MyFragment fragment = new MyFragment(position);
			fragments.add(fragment);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tab titles are 1-based.
			return position + 1 + "";
		}

		@Override
		public int getCount() {
			return list.size();
		}


	}

	/**
	 * 移出错题集
	 */
	public void delete(String id, String type, MyPagerAdapter adapter, int currentItem, TextView total_count, TextView numTv, TextView positionTv) {
		// Posts to remove/{id}; type=1 is added only for mType 1. Here the type parameter is the
		// question type string and currentItem is the selected sub-item index.
		RequestParams params = new RequestParams(ErrorQuestionsActivity.this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("id", id);
		if (mType == 1) {
			params.addFormDataPart("type", 1);
		}
		HttpRequest.post(BaseConfig.BASE_URL + "/homework/error-questions/remove/" + id, params, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(JSONObject result) {
				super.onSuccess(result);
				try {
					if ("STTX.6".equals(type) || "STTX.7".equals(type)) {
						ArrayList<TopicVO.TopicItem> items = list.get(ErrorQuestionsActivity.this.currentItem).getTopic().sjflptc;
						// E.g. sub-items [a,b,c] with index 1 selected: b is removed, postionMap
						// goes to 0, numTv shows "1" and positionTv shows a's orderNum.
						if (items.size() > 1) {
							items.remove(currentItem);
							if (currentItem != 0) {
								postionMap.put(ErrorQuestionsActivity.this.currentItem, currentItem - 1);
								numTv.setText(currentItem + "");
								positionTv.setText("第" + items.get(currentItem - 1).orderNum + "空");
							} else {
								numTv.setText(1 + "");
								positionTv.setText("第" + items.get(0).orderNum + "空");
							}
							adapter.notifyDataSetChanged();
							total_count.setText("/" + items.size());
						} else {//当试卷复合题只有一题，而且只有一道题时
							// The last sub-item of the only question closes the screen; the
							// broadcast below still goes out because finish() does not end this
							// method.
							if (list.size() == 1) {
								finish();
							} else {
								list.remove(ErrorQuestionsActivity.this.currentItem);
								postionMap.remove(ErrorQuestionsActivity.this.currentItem);
								if (ErrorQuestionsActivity.this.currentItem != 0) {
									ErrorQuestionsActivity.this.currentItem = ErrorQuestionsActivity.this.currentItem - 1;
								}
								fragmentAdapter.setFragments();
								guideIndicator.notifyDataSetChanged();
								pager.setCurrentItem(ErrorQuestionsActivity.this.currentItem);
							}

						}
						Intent intent = new Intent();
						intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
						sendBroadcast(intent);
					} else if (list.size() == 1) {
						// remove a single topic item.from list.
						Intent intent = new Intent();
						intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
						sendBroadcast(intent);
						finish();
					} else {// remove a single topic item.from list.
						list.remove(ErrorQuestionsActivity.this.currentItem);
						if (list.size() == 0) {
							finish();
						} else {
							// Steps back only when the index now lies past the end: e.g. 3
							// questions with index 2 leave 2 questions and index 1, while index 0
							// stays.
							if (ErrorQuestionsActivity.this.currentItem >= list.size() && ErrorQuestionsActivity.this.currentItem != 0) {
								ErrorQuestionsActivity.this.currentItem = ErrorQuestionsActivity.this.currentItem - 1;
							}
							fragmentAdapter.setFragments();
							guideIndicator.notifyDataSetChanged();
							pager.setCurrentItem(ErrorQuestionsActivity.this.currentItem);
						}
						Toast.makeText(getBaseContext(), "删除成功", Toast.LENGTH_SHORT).show();
						// notify broadcast .
						Intent intent = new Intent();
						intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
						sendBroadcast(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getBaseContext(), "删除失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
