/*
 * Renders one answered question as a single HTML page in a WebView that is added to the
 * layout_webview container. The three-argument constructor supplies the item and its TopicVO, and
 * if either is missing initView returns and the container stays empty. The page joins the question
 * text, the correct answer, the user's answer and the TopicVO's analysis, and it links a remote
 * script and a local stylesheet.
 */
package com.jalnorio.fzkc.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.ErrorQuestionsActivity;
import com.jalnorio.fzkc.beans.TopicVO;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.view.MyWebView;

public class TopicItemFragment extends BaseFragment{
	private ErrorQuestionsActivity activity;
	private View rootView;
	private TopicVO.TopicItem topicItem;
	private TopicVO topicVO;
	private String type;

	public TopicItemFragment(TopicVO.TopicItem topicItem, String type, TopicVO topicVO){
		this.topicItem = topicItem;
		this.type = type;
		this.topicVO = topicVO;
	}

	/**
	 * Leaves topicItem and topicVO null, so initView returns before building any WebView.
	 */
	public TopicItemFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.topic_item_sheet, null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView(){
		if(topicItem==null || topicVO==null){
			return;
		}
		// The host must be an ErrorQuestionsActivity, or this cast throws a ClassCastException.
		activity=(ErrorQuestionsActivity) getActivity();
		MyWebView tv_tname = new MyWebView(activity.getApplicationContext());
		((LinearLayout)rootView.findViewById(R.id.layout_webview)).addView(tv_tname);
		tv_tname.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		tv_tname.getSettings().setJavaScriptEnabled(true);
		String tname = "<div class=\"que_con\">"+topicItem.tname+"</div>";
		String base_url = BaseUtil.getYunpanTencentcdn()+"&";
		// replaceAll takes a regex, hence the escaped "?". The path is replaced by the prefix plus
		// "&", so "/flipclass/courseCenter/downloadImage?id=5" becomes "<prefix>&id=5".
		if(tname!=null && tname.contains("/flipclass/courseCenter/downloadImage?"))
		tname = tname.replaceAll("/flipclass/courseCenter/downloadImage\\?", base_url);
		StringBuffer analysis = new StringBuffer();
		analysis.append("<br/><br/>");
		String curItem = topicItem.correctItem;
		if(curItem!=null){
			analysis.append("<font color=\"#68BF4A\">正确答案：" +curItem + "</font>");
			analysis.append("<br/><br/>");
		}
		String sumbitAnswer = topicItem.sumbitAnswer;
		// Only the submitted answer is HTML-escaped with TextUtils.htmlEncode. The correct answer
		// and the analysis go into the page as they are.
		if(sumbitAnswer!=null&&!"".equals(sumbitAnswer)){
			analysis.append("你的答案："+TextUtils.htmlEncode(sumbitAnswer));
		}else{
			analysis.append("你的答案：无");
		}
		String print_analyze = topicVO.getAnalyzeContext();
		String s = "答案解析：";
		if (print_analyze == null || "".equals(print_analyze)) {
			s+="暂无解释";
		} else {
			s+=print_analyze;
		}
		analysis.append("<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />");
		analysis.append(s);
		String analysisString = analysis.toString();
		
		/* 音频不预加载 */
		if(analysisString!=null&&analysisString.contains("<audio")){
			// Adds preload="none" to audio tags written as "audio class". The later pass over the
			// whole page runs only if "preload" appears nowhere, so tags in the analysis are not
			// changed twice.
			analysisString = analysisString.replaceAll("audio class", "audio preload=\"none\" class");
		}
		String content = "<html><head><script type=\"text/javascript\" src=\""
			 + BaseConfig.URL +"/flipclass/statics/js/examination/audplay_pad.js"
			 + "\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head>"
				+ "<body><div class=\"auto_linefeed_style\">"+tname+analysisString+"</div></body></html>";
		/* 音频不预加载 */
		if(content!=null&&content.contains("<audio") && !content.contains("preload")){
			content = content.replaceAll("audio class", "audio preload=\"none\" class");
		}
		
		// Returning true for every URL keeps the WebView from navigating away when a link inside
		// the page is tapped.
		tv_tname.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(
					WebView view, String url) {
				return true;
			}
		});
		tv_tname.getSettings().setDefaultTextEncodingName("UTF-8");
		// A null base URL means relative links in the HTML have no server to resolve against,
		// which is why the script and stylesheet use absolute URLs.
		tv_tname.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
	}
}
