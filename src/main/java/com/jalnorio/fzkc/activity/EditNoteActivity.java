/*
 * Lets the user edit an existing note passed in the launching intent as "noteInfo": it fills the
 * title and content fields, the public/local toggle and a grid of attached images from that note.
 * Images picked from the gallery or camera are scaled and uploaded on a worker thread, and the
 * returned path and metaId are appended to two parallel lists that the grid adapter reads by
 * position. A Handler then refreshes the grid on the main thread. Saving checks that title and
 * content are not blank, posts every field plus the joined image lists, broadcasts the change and
 * returns a result saying whether visibility changed. Text watchers on both fields undo any
 * insertion that contains emoji.
 */
package com.jalnorio.fzkc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalnorio.fzkc.beans.NoteInfo;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.utils.ClickLimit;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.ImageUtil;
import com.jalnorio.fzkc.utils.PhotoUtil;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.utils.ToastUtil;
import com.jalnorio.fzkc.view.CustomDialog;
import com.jalnorio.fzkc.view.MyGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 编辑笔记
 */
public class EditNoteActivity extends BaseActivity {

	/**
	 * Their trimmed text is copied into titleStr and contentStr when save is pressed.
	 */
	private EditText content, title;

	//设置封面
	private ImageView addPic;
	private GridView picGridview;
	/**
	 * An ImageAdapter, notified after each finished upload and each confirmed delete.
	 */
	private BaseAdapter adapter;

	/**
	 * Sent as the "ifOpen" form field; after onCreate it only changes through the confirmation
	 * dialog.
	 */
	private int ifOpen = 0;// 公开状态 0.本地可见、1.公开

	private TextView checkBox;
	/**
	 * True while the note is local (ifOpen 0), so the next tap asks to make it public; kept
	 * opposite to ifOpen in every branch that sets them.
	 */
	private boolean flag = true;

	private NoteInfo info;

	private String contentStr, titleStr;

	private List<String> imgList = new ArrayList<>();
	/**
	 * Parallel to imgList: index i in both lists belongs to the same image, and the adapter reads
	 * both at the same position, so appends and removals always happen to both.
	 */
	private List<String> imgMetaIdList = new ArrayList<>();
	/**
	 * Visibility the note had when opened; compared with ifOpen after a successful save to report
	 * whether it changed.
	 */
	private int mType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.layout_update_note);
		setFinishOnTouchOutside(false);
		title = (EditText) findView(R.id.title);
		title.setTextColor(getResources().getColor(R.color.textcolor_big));
		//添加封面
		addPic = (ImageView) findView(R.id.add_pic);

		content = (EditText) findView(R.id.content);
		checkBox = (TextView) findView(R.id.cbx);

		setOnClickListener(R.id.save, R.id.titleLeftTv,R.id.add_pic,R.id.cancel);

		// The note must be supplied by the caller, since its fields are read straight away.
		info = (NoteInfo) getIntent().getSerializableExtra("noteInfo");

		content.setText(StringUtil.fomatHTML(info.getContent()));
		title.setText(info.getTitle());
		// A public note starts with mType and ifOpen at 1 and flag false, so the first tap offers
		// to withdraw it.
		if (info.getIfOpen() == 1) {
			mType = 1;
			ifOpen = 1;
			checkBox.setBackgroundResource(R.drawable.note_cbx_bg1);
			flag = false;

		} else {
			mType = 0;
			ifOpen = 0;
			checkBox.setBackgroundResource(R.drawable.note_cbx_bg2);
			flag = true;
		}

		//添加封面
		imgList = info.getAttachPaths();
		// The grid starts with the note's existing attachments, and these two lists must have
		// equal length.
		imgMetaIdList = info.getMetaIds();
		picGridview = (GridView) findView(R.id.note_pic);

		adapter = new ImageAdapter();
		picGridview.setAdapter(adapter);

		// The hint is cleared on focus and restored on blur only when the field holds nothing but
		// whitespace.
		title.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					title.setHint(null);
				} else {
					if (title.getText().toString().trim().equals("")) {
						title.setHint("请输入标题");
					}
				}

			}
		});
		
		content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					content.setHint(null);
				} else {
					if (content.getText().toString().trim().equals("")) {
						content.setHint("请输入笔记内容");
					}
				}
				
			}
		});
		
		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps rejected by ClickLimit.canClick(500) are ignored, so a fast double tap
				// cannot open two dialogs.
				if (!ClickLimit.canClick(500)) {
					return;
				}

				if (flag) {

					showAlertDialog("确定要公开笔记?", 0); //false,0

				} else {
					showAlertDialog("确定要取消公开?", 1); //true,1
				}

			}
		});

		// beforeTextChanged saves the caret and the old text; onTextChanged then checks a pure
		// insertion of two or more characters. Example: text "ab", caret 2, a two-char emoji typed
		// gives before 0, count 2, so subSequence(2, 4) is tested and the field is reset to "ab"
		// with the caret at the end.
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!resetText) {
					if (before == 0 && count >= 2) {//表情符号的字符长度最小为2
						//判断输入的表情
						if (StringUtil.containsEmoji(s.subSequence(cursorPos, cursorPos + count).toString())) {
							// setText fires this watcher again, so the flag makes that nested call
							// skip the check and clear itself.
							resetText = true;
							//是表情符号就将文本还原为输入表情符号之前的内容
							content.setText(inputAfterText);
							CharSequence text = content.getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								Selection.setSelection(spanText, text.length());
							}
						}
					}
				} else {
					resetText = false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The caret before the edit is used as the start of the inserted span in
				// onTextChanged.
				cursorPos = content.getSelectionEnd();
				// 这里用s.toString()而不直接用s是因为如果用s，
				// 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
				// inputAfterText也就改变了，那么表情过滤就失败了
				inputAfterText = s.toString();
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Same emoji filter for the title, with its own state fields so the two editors never
		// share caret or reset state.
		title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!resetText1) {
					if (before == 0 && count >= 2) {//表情符号的字符长度最小为2
						//判断输入的表情
						if (StringUtil.containsEmoji(s.subSequence(cursorPos1, cursorPos1 + count).toString())) {
							resetText1 = true;
							//是表情符号就将文本还原为输入表情符号之前的内容
							title.setText(inputAfterText1);
							CharSequence text = title.getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								Selection.setSelection(spanText, text.length());
							}
						}
					}
				} else {
					resetText1 = false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				cursorPos1 = title.getSelectionEnd();
				// 这里用s.toString()而不直接用s是因为如果用s，
				// 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
				// inputAfterText也就改变了，那么表情过滤就失败了
				inputAfterText1 = s.toString();
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private int cursorPos;
	private String inputAfterText;
	/**
	 * Watcher state; the fields ending in 1 belong to the title watcher.
	 */
	private boolean resetText;private int cursorPos1;
	private String inputAfterText1;
	private boolean resetText1;

	/**
	 * Only the "是" button applies a change: tag 0 makes the note public (ifOpen 1, flag false),
	 * tag 1 makes it local again.
	 */
	public void showAlertDialog(String str, final int tag) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// 设置Dialog的提示信息
		builder.setMessage(str);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (tag == 0) {//false
					checkBox.setBackgroundResource(R.drawable.note_cbx_bg1);
					flag = false;
					ifOpen = 1;
				} else {//true
					checkBox.setBackgroundResource(R.drawable.note_cbx_bg2);
					ifOpen = 0;
					flag = true;
				}
			}
		});
		// 取消Dialog
		builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.save:
				contentStr = content.getText().toString().trim();
				titleStr = title.getText().toString().trim();
				//判断标题和内容不能为空
				if (!StringUtil.isNotEmpty(titleStr) && !StringUtil.isNotEmpty(contentStr)) {
					Toast.makeText(getBaseContext(), "标题和内容不能为空", Toast.LENGTH_SHORT).show();
					title.requestFocus();
					return;
				} else if (!StringUtil.isNotEmpty(titleStr) && StringUtil.isNotEmpty(contentStr)) {
					Toast.makeText(getBaseContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
					title.requestFocus();
					return;
				} else if (StringUtil.isNotEmpty(titleStr) && !StringUtil.isNotEmpty(contentStr)) {
					Toast.makeText(getBaseContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
					content.requestFocus();
					return;
				} else {

					// A second save tap within the click limit shows a "submitting" toast instead
					// of sending the request twice.
					if (!ClickLimit.canClick(500)) {
						ToastUtil.showToast(this, "正在提交中...", Toast.LENGTH_SHORT);
						return;
					}
					editNote();

				}
				break;
			case R.id.titleLeftTv:
				finish();
				break;
			case R.id.add_pic:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden first so it does not cover the image-source popup.
				imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
				// The four-image limit is checked only here, before the chooser opens.
				if (imgList.size() < 4) {
					showPopuWindow(addPic);
				} else {
					Toast.makeText(this, "最多只能上传4张图片", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.cancel:
				finish();
				break;
			default:
				break;
		}
	}

	private Bitmap bitmap = null;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 11 and 10 match those passed to the camera and gallery helpers in
		// showPopuWindow.
		switch (requestCode) {
			case 11:// 下面部分是相机的回调
				if (resultCode == RESULT_OK) {

					// The camera helper writes to the path kept by PhotoUtil.getPhotopath, so that
					// path is uploaded.
					upLoad(PhotoUtil.getPhotopath());
				}
				break;
			case 10:// 下面部分是相册的回调
				// -1 is Activity.RESULT_OK; a cancelled pick or missing data just returns.
				if (resultCode != -1 || data == null || data.getData() == null) {
					return;
				} else {
					try {
						Uri uri2 = data.getData();
						// The content Uri is resolved to a file path through the MediaStore DATA
						// column; when the query returns null the ImageUtil helpers resolve it
						// instead. Any exception is printed and the image is skipped.
						Cursor cursor1 = managedQuery(uri2, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						if (cursor1 != null) {
							int column_index = cursor1
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor1.moveToFirst();
							upLoad(cursor1.getString(column_index));
						} else {
							Uri uri = ImageUtil.getUri(this, data);
							String file_url = ImageUtil.getFilePathByFileUri(this, uri);
							upLoad(file_url);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	private void upLoad(String url) {
		try {
			// The file is decoded through PhotoUtil.getBitmapFromUrl with 720 and 1280 as bounds;
			// running out of memory only shows a toast.
			bitmap = PhotoUtil.getBitmapFromUrl(url, 720, 1280);
		} catch (OutOfMemoryError e) {
			Toast.makeText(this, "图片添加失败", Toast.LENGTH_SHORT).show();
		}
		if (null != bitmap) {
			 HashMap params = new HashMap();
			// The upload URL is built by HttpAgent.getUrl from an empty parameter map.
			final String urlStr= HttpAgent.getUrl(BaseConfig.BASE_URL + "/homework/uploadYun", params);
			// Network work runs off the main thread; the response must carry "rtPath", while
			// "metaId" is read with optString, which yields an empty string when absent.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String result = PhotoUtil.saveScalePhoto(bitmap,urlStr);
						JSONObject dataObj = new JSONObject(result);
						String rtPath = dataObj.getString("rtPath");
						String metaId = dataObj.optString("metaId");
						imgList.add(rtPath);
						imgMetaIdList.add(metaId);
						// Message 0 moves the grid refresh back to the main thread, where the
						// adapter may be notified.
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
		// The shared bitmap is recycled once here, when the activity ends.
		if(bitmap!=null)
		{
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		}
		System.gc();
		// Dropping pending messages keeps a late upload from refreshing the grid of a destroyed
		// activity.
		handle.removeCallbacksAndMessages(null);
	}


	/**
	 * Created with the activity on the main thread, so it handles messages on the main looper;
	 * only what == 0 is acted on.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				adapter.notifyDataSetChanged();
			}
		};
	};
	
	public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private void showPopuWindow(View anchor) {
		View view = View.inflate(getBaseContext(), R.layout.popuwindow_note_view, null);

		final PopupWindow popupWindow = new PopupWindow(view);
		popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);

		// Measuring with 0, 0 (unspecified) gives the popup's size before it is shown, which the
		// position below needs.
		view.measure(0, 0);
		//显示PopupWindow
		int[] location=new int[2];
		anchor.getLocationOnScreen(location); 
		// Centers the popup over the anchor with its bottom at the anchor's top. Example: anchor
		// at x 100, width 80, popup width 200 gives x = 100 + 40 - 100 = 40.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - view.getMeasuredWidth() / 2, location[1] - view.getMeasuredHeight());

		view.findViewById(R.id.note_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				PhotoUtil.choosePhotoIntent(EditNoteActivity.this, 10);
			}
		});
		view.findViewById(R.id.note_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				PhotoUtil.getImageFromCamera(EditNoteActivity.this, 11);
			}
		});
	}

	/**
	 * 编辑笔记接口
	 */
	private void editNote() {

		RequestParams params = new RequestParams(this);
		// The login token goes both as a header and as a form field.
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("noteId", info.getNoteId());
		params.addFormDataPart("title", titleStr);
		params.addFormDataPart("content", contentStr);
		params.addFormDataPart("ifOpen", ifOpen);

		//封面上传
		if (imgList.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (String img : imgList) {
				sb.append(img);
				sb.append("-&-&@");
			}
			String imgString = sb.toString();
			StringBuffer metaIdsb = new StringBuffer();
			for (String metaId : imgMetaIdList) {
				metaIdsb.append(metaId);
				metaIdsb.append("-&-&@");
			}
			String metaIdString = metaIdsb.toString();

			try {
				imgString = URLEncoder.encode(imgString.substring(0, imgString.length() - 5), "utf-8");
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
			metaIdString = metaIdString.substring(0, metaIdString.length() - 5);
			params.addFormDataPart("attachPath", imgString);
			params.addFormDataPart("metaId", metaIdString);
		}

		HttpRequest.post(BaseConfig.BASE_URL + "/note/updateNote", params, new JsonHttpRequestCallback() {

			@Override
			protected void onSuccess(com.alibaba.fastjson.JSONObject response) {
				super.onSuccess(response);
				try {
					ToastUtil.showToast(EditNoteActivity.this, "修改笔记成功", Toast.LENGTH_SHORT);
					//修改笔记成功的广播
					Intent addnoteBroadCast = new Intent();
					addnoteBroadCast.setAction("editnote.receiver.action");
					getBaseContext().sendBroadcast(addnoteBroadCast);

					Intent intent = new Intent();
					// The "ifOpen" extra is 2 when a local note became public, 3 when a public
					// note became local, and 10 when visibility is unchanged.
					if(mType == 0 && mType != ifOpen){
						intent.putExtra("ifOpen", 2);//修改笔记时，添加一次mType判断，来判断可见性是否修改
					}else if(mType == 1 && mType != ifOpen){
						intent.putExtra("ifOpen", 3);
					}else{
						intent.putExtra("ifOpen", 10);
					}

					EditNoteActivity.this.setResult(119, intent);
					finish();
					DialogUtil.closeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				// On failure the activity stays open, so the user can retry saving.
				Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 删除提示
	 */
	public void showAlertDialog(final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// 设置Dialog的提示信息
		builder.setMessage("你确定要删除图片！");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The same index is removed from both lists so paths and metaIds stay aligned.
				imgList.remove(position);
				imgMetaIdList.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		// 取消Dialog
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Shows one cell per entry in imgList; getItem and getItemId both return the position itself.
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
		public View getView(final int position, View view, ViewGroup viewGroup) {
			// A new view is inflated on every call, so the recycled view argument is never used.
			View viewItem = View.inflate(getBaseContext(), R.layout.note_small_img_item, null);
			// While MyGridView.isOnMeasure is set, the cell is returned unbound, so no listeners
			// are added and no image is loaded for that pass.
			if (MyGridView.isOnMeasure) {
				return viewItem;
			}
			ImageView pic = (ImageView) viewItem.findViewById(R.id.hw_img);
			ImageView del = (ImageView) viewItem.findViewById(R.id.del);
			del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAlertDialog(position);
				}
			});
			final String path = imgList.get(position);
			final String pathMetaId = imgMetaIdList.get(position);
			try {
				// A non-null metaId selects the metaId URL; otherwise the path is URL-encoded and
				// used. Glide shows base_map while loading and on error.
				String url = pathMetaId != null ? BaseUtil.
						getCloudTokenYunPanUrlByMetaId(pathMetaId) : BaseUtil.getCloudTokenYunPanUrlByPath(URLEncoder.encode(path, "utf-8"));
				Glide.with(getApplicationContext()).load(url).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(pic);
			} catch (Exception e) {
				e.printStackTrace();
			}
			pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping opens ImageShower with the URL and a "type" of "1" for a metaId URL
					// or "2" for a path URL; here the path is passed unencoded.
					Intent intent = new Intent(EditNoteActivity.this, ImageShower.class);
					String url = "";
					if (pathMetaId != null) {
						url = BaseUtil.getCloudTokenYunPanUrlByMetaId(pathMetaId);
						intent.putExtra("type", "1");
					} else {
						url = BaseUtil.getCloudTokenYunPanUrlByPath(path);
						intent.putExtra("type", "2");
					}
					intent.putExtra("url", url);
					startActivity(intent);

				}
			});

			return viewItem;
		}

	}

}
