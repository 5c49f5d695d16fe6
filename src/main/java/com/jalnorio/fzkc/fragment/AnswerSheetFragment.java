/*
 * Shows one objective question of a homework paper. The question stem is rendered as HTML in a
 * WebView. When mType is 1 or the host activity is overdue, a review panel follows, with the
 * submitted answer coloured against the correct one and an HTML analysis. Otherwise the options
 * appear as custom rows acting as radio buttons, and each selection is stored in the host
 * activity's text1Map under the key "autoId,type". The question data comes in through the
 * constructor, and onActivityCreated calls initView only when that data is present.
 */
package com.jalnorio.fzkc.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.beans.ClickTestPaper;
import com.jalnorio.fzkc.beans.Options;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.homeworkDetail.StudentHomeworkDetailActivity;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.view.MyWebView;

import java.util.ArrayList;
import java.util.Map;

public class AnswerSheetFragment extends BaseFragment {
	private View rootView;
	private RadioGroup radiogroup;
	private ClickTestPaper.PaperTopicCrosshead mPaperTopicCrosshead;
	private Context context;
	private int mType;
	private ClickTestPaper clickTestPaper;
	private StudentHomeworkDetailActivity activity;
	/**
	 * Answer map shared with the host activity, mapping "autoId,type" to the chosen option code;
	 * it is handed back through setText1Map after every selection change.
	 */
	private Map<String, String> text1Map;
	private TextView submitedTv;
	/**
	 * Copied from clickTestPaper.getType() at construction and used as the second half of every
	 * text1Map key.
	 */
	private String type;


	public AnswerSheetFragment() {
		super();
	}

	/**
	 * clickTestPaper must be non-null because getType is called on it here; these values live only
	 * in fields, so a fragment recreated through the no-argument constructor loses them.
	 */
	public AnswerSheetFragment(Context context,
			ClickTestPaper.PaperTopicCrosshead mPaperTopicCrosshead, int mType, ClickTestPaper clickTestPaper) {
		super();
		this.context = context;
		this.mPaperTopicCrosshead = mPaperTopicCrosshead;
		this.mType = mType;
		this.clickTestPaper = clickTestPaper;
		this.type=clickTestPaper.getType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_* attributes are not resolved against
		// the container.
		rootView = inflater.inflate(R.layout.answer_sheet, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Falls back to the host activity when the no-argument constructor was used.
		if(context==null){
			context=getActivity();
		}
		// A fragment rebuilt by the system through the no-argument constructor has no question to show.
		if(mPaperTopicCrosshead==null || clickTestPaper==null){
			return;
		}
		initView();
	}

	private void initView() {
		// Throws ClassCastException unless the host is StudentHomeworkDetailActivity.
		activity = (StudentHomeworkDetailActivity)getActivity();
		text1Map = activity.getText1Map();
		submitedTv = (TextView) rootView.findViewById(R.id.submited_tv);
		radiogroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
		final MyWebView webView = new MyWebView(activity.getApplicationContext());	//题干加载
		LinearLayout layoutWebview = (LinearLayout) rootView.findViewById(R.id.layout_webview);
		LinearLayout radiogrouplayout = (LinearLayout) rootView.findViewById(R.id.radiogroup_layout);
		LinearLayout submited_answer = (LinearLayout) rootView.findViewById(R.id.submited_answer);
		layoutWebview.addView(webView);
		LinearLayout layoutAnswer = (LinearLayout) rootView.findViewById(R.id.layout_answer);			//提交答案的正确答案和解析

		WebSettings setting = webView.getSettings();
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setJavaScriptEnabled(true);
		
		String autoLinefeedStyle = "<div class=\"que_con\">"+mPaperTopicCrosshead.tname+"</div>";
		// The trailing "&" keeps the original query intact, e.g.
		// "/flipclass/courseCenter/downloadImage?id=5" becomes the CDN prefix followed by "&id=5".
		String theme_yuanfudaoCDN = BaseUtil.getYunpanTencentcdn() + "&";
		if (autoLinefeedStyle != null && autoLinefeedStyle.contains("/flipclass/courseCenter/downloadImage?")) {
			// The "?" is escaped because replaceAll treats its first argument as a regex.
			autoLinefeedStyle = autoLinefeedStyle.replaceAll("/flipclass/courseCenter/downloadImage\\?", theme_yuanfudaoCDN);
		}
		// The page pulls audplay_pad.js from the server at BaseConfig.URL and the stylesheet from
		// the app's assets.
		String htmlColor = "<html><head>"
				+ "<script type=\"text/javascript\" src=\"" + BaseConfig.URL
				+ "/flipclass/statics/js/examination/audplay_pad.js\"></script>"
				+"<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" />"
				+ "</head><body>"
				+ "<div class=\"auto_linefeed_style\">"
				+ autoLinefeedStyle
				+ "</div>" + "</body></html>";

		// 给音频标签加上 preload="none"
		if (htmlColor.contains("<audio")) {
			// Runs only when no "preload" appears anywhere, and matches only audio tags whose
			// first attribute is class.
			if (!htmlColor.contains("preload")) {
				htmlColor = htmlColor.replaceAll("audio class",
						"audio preload=\"none\" class");
			}
		}
        // Returning true makes link taps inside the stem do nothing instead of navigating away.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		String fontSizeStr = "<style>* {font-size:20px;line-height:40px}p {color:#494949;}</style>";
		// The style block is placed ahead of the html tag, and the base URL is null.
		webView.loadDataWithBaseURL(null, fontSizeStr+htmlColor, "text/html", "UTF-8",null);
		// Review mode: choices are hidden and the answer is shown read-only.
		if (mType == 1 || activity.overdue) {
			submited_answer.setVisibility(View.VISIBLE);
			radiogroup.setVisibility(View.GONE);
			String item = mPaperTopicCrosshead.correctItem;	//正确答案
			String submited = mPaperTopicCrosshead.sumbitAnswer;	//提交的答案
			// An empty submission shows "无" in the default text colour.
			if(StringUtil.isEmpty(submited)){
				submitedTv.setText("无");
			}else{
				submitedTv.setText(submited);
				// Exact string comparison, e.g. submitted "B" against correct "B" gives green, and
				// anything else gives red.
				if(submited.equals(item))
					submitedTv.setTextColor(getResources().getColor(R.color.textcolor_green_dark));
				else
					submitedTv.setTextColor(getResources().getColor(R.color.textcolor_red));
			}

			StringBuffer sb = new StringBuffer();
			final MyWebView webView1 = new MyWebView(context);	//解析

			sb.append("<style>* {font-size:20px;line-height:40px}p {color:#494949;}</style>");
			webView1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView1.getSettings().setJavaScriptEnabled(true);
			// The correct-answer line is written only when the correct item is non-null.
			if(item != null){
				sb.append("<a style=\"font-size:18px;\">"+"正确答案："+item);
			}
			sb.append("</a><br/>");
			sb.append("<html><head>"
					+ "<script type=\"text/javascript\" src=\"" + BaseConfig.URL
					+ "/flipclass/statics/js/examination/audplay_pad.js\"></script>"
					+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" />"
					+ "</head><body>"
					+ "<div class=\"auto_linefeed_style\">");
			// The analysis comes from the paper-level object, and "暂无解释" is shown when it is null
			// or empty.
			String jiexi = clickTestPaper.getAnalyzeContext();
			sb.append("<br/><br/>解析：");
			if(jiexi != null && !jiexi.isEmpty()){
				sb.append(jiexi);
			}else{
				sb.append("暂无解释");
			}
			sb.append("</body></html>");
			String jiexiHtml = sb.toString();
			// 给音频标签加上 preload="none"
			if (jiexiHtml.contains("<audio")) {
					jiexiHtml = jiexiHtml.replaceAll("audio class",
							"audio preload=\"none\" class");
			}
			webView1.getSettings().setDefaultTextEncodingName("UTF-8");
			webView1.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return true;
				}
			});
			webView1.loadDataWithBaseURL(null, jiexiHtml, "text/html", "UTF-8",null);

			layoutAnswer.addView(webView1);
		}else{
			radiogrouplayout.setVisibility(View.VISIBLE);
			submited_answer.setVisibility(View.GONE);
			final ArrayList<Options> list = mPaperTopicCrosshead.optionslist;
			// Clearing first keeps rows from piling up if initView runs again.
			radiogroup.removeAllViews();
			for (final Options options : list) {
				View view = View.inflate(activity, R.layout.layout_radiobutton, null);
				final RadioButton button = (RadioButton)view.findViewById(R.id.radioButton);
				final TextView radioButtonTv = (TextView)view.findViewById(R.id.radioButton_tv);
				radioButtonTv.setText(options.getCode());
				// Restores an earlier choice; with no map entry, each button keeps its layout
				// default.
				String value = text1Map.get(mPaperTopicCrosshead.autoId+","+type);
				if(value != null){
					if(value.equals(options.getCode())){
						button.setChecked(true);
					}else{
						button.setChecked(false);
					}
				}
				// Each option is a separately inflated row rather than a direct RadioButton child,
				// so RadioGroup's own mutual exclusion does not reach them and the listener below
				// handles it.
				radiogroup.addView(view);
				button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Child index i lines up with list index i because rows were added in list
						// order into an emptied group.
						for (int i = 0; i < list.size(); i++) {
							View childView = radiogroup.getChildAt(i);
							RadioButton button1 = (RadioButton) childView.findViewById(R.id.radioButton);
							TextView textView = (TextView) childView.findViewById(R.id.radioButton_tv);
							textView.setTextColor(getResources().getColor(R.color.textcolor_green_dark));
							button1.setChecked(false);
						}
						if(isChecked){
							radioButtonTv.setTextColor(Color.WHITE);
							buttonView.setChecked(true);
							String text=radioButtonTv.getText().toString();
							// The stored value is the option code shown on the row.
							text1Map.put(mPaperTopicCrosshead.autoId+","+type, text);
						}
						// The map is written back on every change, whether checked or unchecked.
						activity.setText1Map(text1Map);
					}
				});
			}
		}
	}
}
