/*
 * Binds each discussion reply row of a list: the author name and time, the decoded text, an
 * optional voice bubble, attached pictures or a video thumbnail, a like count and the nested
 * replies under it. bindView splits each CourseDiscuss's attach path and meta id strings on fixed
 * separators to decide which of these parts to show. Click handlers on the row start network
 * calls: deleting after a confirmation, toggling a like, marking a voice reply as played, and
 * fetching a video URL. The mCurrent and viewanim fields are shared by all rows and are the only
 * record of which row's voice animation is active, so bindView can restore it when a view is
 * recycled. Deletions and reply taps are reported through OnItemDeleteListener, which the owner
 * must set with setmOnItemDeleteListener.
 */
package com.jalnorio.fzkc.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.activity.VideoPlayerActivity;
import com.jalnorio.fzkc.beans.CourseDiscuss;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.discuss.DiscussionDetailFragment;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.FileUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.MediaManager;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.view.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Rows are inflated from reply_detail_item through the base adapter, which calls bindView for each
 * item; okFinal scopes the video request and mFragment scopes the other form requests.
 */
public class DicussionReplyListAdapter extends ListBaseAdapter<CourseDiscuss> {
    private HttpCycleContext okFinal;
    private DiscussionDetailFragment mFragment;
	/**
	 * Position of the row whose voice clip was last started or stopped; -1 until the first bubble
	 * tap, so no row shows the playing animation on first bind.
	 */
	public int mCurrent = -1;
	/**
	 * Animation view of the row that is currently playing; it is reset to the idle drawable before
	 * another row takes over, so only one bubble animates at a time.
	 */
	public View viewanim;

	@Override
	public int setResource() {
		return R.layout.reply_detail_item;
	}
	private OnItemDeleteListener mOnItemDeleteListener;
	
	public DicussionReplyListAdapter(HttpCycleContext okFinal,Context context,
									 ArrayList<CourseDiscuss> list, DiscussionDetailFragment fragment) {
		super(context, list);
		this.okFinal = okFinal;
		this.mFragment = fragment;
	}

	public void setmOnItemDeleteListener(OnItemDeleteListener l) {
		this.mOnItemDeleteListener = l;
	}

	/**
	 * Callbacks from row actions: onReply carries the reply target's id, title, author name and
	 * user id; onDelete receives 0 for a top-level reply and 1 for a nested reply, as passed by
	 * the delete buttons.
	 */
	public interface OnItemDeleteListener {
		void onReply(String uniqueId, String title, String name, String toWho);

		public void onDelete(int tab);
	}

	/**
	 * Shows a yes/no dialog; only the positive button calls delete, passing the tag on so the
	 * listener can tell which level was removed.
	 */
	public void showAlertDialog(final String uniqueId, final int tag) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);
		customBuilder
				.setMessage("确定要删除回复?")
				.setPositiveButton("是",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								delete(uniqueId, tag);
							}
						});

		customBuilder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		customBuilder.create().show();
	}

	/**
	 * Binding runs top to bottom: visibility and header, voice bubble, picture strip, like count,
	 * then nested replies. Containers are cleared with removeAllViews before refilling because
	 * convertView may be recycled from another item.
	 */
	@Override
	public void bindView(ListBaseAdapter<CourseDiscuss>.XHolder holder,
						 final CourseDiscuss courseDiscuss, final int position, final View convertView) {
		LinearLayout all_view = (LinearLayout) convertView.findViewById(R.id.all_view);
		// Items without a unique id keep their layout space but show nothing, and the rest of the
		// binding is skipped.
		if (null == courseDiscuss.getUniqueId()) {
			all_view.setVisibility(View.INVISIBLE);
			return;
		} else {
			all_view.setVisibility(View.VISIBLE);
		}
		TextView reply_user_name = (TextView) convertView.findViewById(R.id.reply_user_name);
		TextView reply_time = (TextView) convertView.findViewById(R.id.reply_time);
		final TextView reply_thumb_up = (TextView) convertView.findViewById(R.id.reply_thumb_up);
		final ImageView open_img = (ImageView) convertView.findViewById(R.id.open_img);
		LinearLayout pic_layout = (LinearLayout) convertView.findViewById(R.id.pic_layout);
		TextView delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
		final TextView recorder_time = (TextView) convertView.findViewById(R.id.recorder_time);
		final ImageView redTag = (ImageView) convertView.findViewById(R.id.red_tag);
		final FrameLayout recorder_length = (FrameLayout) convertView.findViewById(R.id.recorder_length);

		String time = courseDiscuss.getTotalTime();
		if (time != null) {
			int timeInt;
			// The total time may come with a trailing two-apostrophe suffix, e.g. "25''"; the
			// suffix is stripped before parsing, and a value that is not numeric throws here.
			if(time.contains("''")){
				timeInt = Integer.parseInt(time.replace("''", ""));
			}else{
				timeInt = Integer.parseInt(time);
			}
			// Width of the audio bubble grows with the recording length
			int len = 0;
			// Piecewise width that grows more slowly for longer clips: 10 s gives 100+100=200, 25
			// s gives 300+5*5=325, 50 s gives 400+3*10=430, and anything over 60 s is fixed at
			// 500.
			if(timeInt <= 20){
				len = 100+10*timeInt;
			}else if(timeInt > 20 && timeInt <= 40){
				len = 300+5*(timeInt-20);
			}else if(timeInt > 40 && timeInt <= 60){
				len = 400+3*(timeInt-40);
			}else {
				len = 500;
			}
			LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(len, LinearLayout.LayoutParams.WRAP_CONTENT);
			recorder_length.setLayoutParams(lp);
			recorder_time.setText(timeInt+"''");
		}
		
		final TextView replycomment = (TextView) convertView.findViewById(R.id.reply_comment);
		replycomment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnItemDeleteListener != null) {
					mOnItemDeleteListener.onReply(courseDiscuss.getUniqueId(),
							courseDiscuss.getTitle(), courseDiscuss
									.getUser().getRealName(), courseDiscuss.getUserId());
				}
				// The tap first hands the reply target to the listener, then focuses the view and
				// opens the keyboard with a delay.
				replycomment.setFocusable(true);
				replycomment.requestFocus();
				showSoftInput(mContext);

			}
		});
		delete_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlertDialog(courseDiscuss.getUniqueId(), 0);
			}
		});
		reply_thumb_up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				replythumbUp(0, courseDiscuss.getUniqueId(), "");
			}
		});
		final TextView reply_conten = (TextView) convertView.findViewById(R.id.reply_conten);
		final LinearLayout reply_layout = (LinearLayout) convertView.findViewById(R.id.reply_layout);
		// The current user's own replies show a fixed label instead of the real name and are the
		// only ones given a visible delete button.
		if (courseDiscuss.getUserId().equals(MyApplication.getUser_2().getUniqueId())) {
			reply_user_name.setText("我");
			delete_tv.setVisibility(View.VISIBLE);
		} else {
			delete_tv.setVisibility(View.GONE);
			reply_user_name.setText(courseDiscuss.getUser().getRealName());
		}

		// Create time is read as epoch milliseconds in a string; formatter comes from the base
		// adapter.
		Date date = new Date(Long.valueOf(courseDiscuss.getCreateTime()));
		reply_time.setText(formatter.format(date));
		// Content is URL-decoded as UTF-8 and then stripped of tags; if decoding fails the text
		// view keeps whatever a recycled view last held.
		try {
			reply_conten.setText(StringUtil.stripTags(URLDecoder.decode(
					courseDiscuss.getContent(), "utf-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String picstr = courseDiscuss.getAttachPath() ;
		final String meatidstr = courseDiscuss.getMetaId() ;
		final String [] picpaths;
		final String [] picMetaIds;
		LinearLayout yuyin_lly = (LinearLayout) convertView.findViewById(R.id.yuyin_lly);
		// The red dot marks a voice reply the user has not played yet; it is hidden once a speech
		// id is known, which played() sets after the server confirms.
		if (courseDiscuss.getCaspeechId() != null) {
            redTag.setVisibility(View.GONE);
        }else{
            redTag.setVisibility(View.VISIBLE);
        }
		// Only ext5 values 6 and 7 with a non-null attach path get a voice bubble; every other
		// case falls to the picture-only branch below.
		if((courseDiscuss.getExt5() == 6 || courseDiscuss.getExt5() == 7)&&picstr != null){
			final String[] subpicstr;
			final String audioMetaId;
			if(courseDiscuss.getExt5() == 7){
				// For ext5 7 the attach path holds pictures and audio split by "@#-#@": index 0 is
				// the picture list split by "-&-&@", index 1 is the audio part split by "@-@-@".
				// The meta id string is split the same way, giving picture meta ids and a single
				// audio meta id.
				String[] temp = picstr.split("@#-#@");
				subpicstr = temp[1].split("@-@-@");
				picpaths = temp[0].split("-&-&@");
				if(meatidstr != null){
					String[] temp1 = meatidstr.split("@#-#@");
					audioMetaId = temp1[1];
					picMetaIds = temp1[0].split("-&-&@");
				}else{
					audioMetaId = null;
					picMetaIds = null;
				}
			}else{
				// For ext5 6 the whole attach path is the audio part and the whole meta id is the
				// audio meta id, so there are no pictures.
				subpicstr = picstr.split("@-@-@");
				audioMetaId = meatidstr;
				picpaths = null;
				picMetaIds = null;
			}
            // The first audio segment names the local cache file in the recorder folder; the
            // second segment is the remote path used when that file is missing.
            final String urlStr= Environment.getExternalStorageDirectory()+ "/nickming_recorder_audios/"+ subpicstr[0];
	        final File file = new File(urlStr);
            yuyin_lly.setVisibility(View.VISIBLE);
	        final View recorderAnim = convertView.findViewById(R.id.id_recorder_anim);
	        // When a recycled view is bound for the row that is still playing, the running
	        // animation is restarted; otherwise the idle drawable is set.
	        if (recorderAnim != null&& MediaManager.isPlaying()&&mCurrent==position) {
                recorderAnim.setBackgroundResource(R.drawable.play);
                AnimationDrawable animationDrawable = (AnimationDrawable) recorderAnim.getBackground();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }else{
                if (recorderAnim != null) {
                    recorderAnim.setBackgroundResource(R.drawable.adj);
                }
             }
	        recorder_length.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {

					// The fragment resets its own recorder animation first, so its player and this
					// list do not both show as playing.
					if(mFragment !=null){
						mFragment.resetAudioRecorderAnim();
					}

					// The first play of an unplayed reply reports it to the server and hides the
					// red dot right away, without waiting for the response.
					if(redTag.getVisibility() == View.VISIBLE){
	            		played(courseDiscuss);
	            		redTag.setVisibility(View.GONE);
	            	}
	            	// A pending MediaManager timer is cancelled before this playback starts.
	            	if (MediaManager.mTimer!=null) {
	    				MediaManager.mTimer.cancel();
	    				MediaManager.mTimer = null;
	    			}
	                if (file.exists()) {
	                	if(viewanim != null)
	                	{
	                		viewanim.setBackgroundResource(R.drawable.adj);
	                		viewanim = null;
	                	}
	                	viewanim = convertView.findViewById(R.id.id_recorder_anim);
						// Tapping the row that is already playing stops it by releasing the
						// player; any other tap switches the animation to this row and starts
						// playback.
						if(MediaManager.isPlaying()&&mCurrent==position)
						{
							mCurrent = position;
							MediaManager.release();
							viewanim.setBackgroundResource(R.drawable.adj);
						}else{
							mCurrent = position;
							//得到动画并开始
							viewanim.setBackgroundResource(R.drawable.play);
							AnimationDrawable animationDrawable = (AnimationDrawable) viewanim.getBackground();
							animationDrawable.start();
			                    // When playback finishes, whichever view viewanim holds at that
			                    // moment is set back to the idle drawable.
			                    MediaManager.playSound(urlStr,
			        					new MediaPlayer.OnCompletionListener() {
			        						@Override
			        						public void onCompletion(MediaPlayer mp) {
			        							viewanim.setBackgroundResource(R.drawable.adj);
			        						}
			        					});
						}

	                } else {
	                	if(viewanim != null)
	                	{
	                		viewanim.setBackgroundResource(R.drawable.adj);
	                		viewanim = null;
	                	}
	                	viewanim = convertView.findViewById(R.id.id_recorder_anim);
						if(MediaManager.isPlaying()&&mCurrent==position)
						{
							mCurrent = position;
							MediaManager.release();
							viewanim.setBackgroundResource(R.drawable.adj);
						}else{
							mCurrent = position;
							//得到动画并开始
							viewanim.setBackgroundResource(R.drawable.play);
							AnimationDrawable animationDrawable = (AnimationDrawable) viewanim.getBackground();
							animationDrawable.start();
		                    try {
		                    	// The remote URL is built from the audio meta id when one exists,
		                    	// otherwise from the URL-encoded second audio segment.
		                    	String newurl = URLEncoder.encode(subpicstr[1], "UTF-8");
		                    	final String urlAll;
	                            if(audioMetaId != null){
	                                urlAll = BaseUtil.getCloudTokenYunPanUrlByMetaId(audioMetaId);
	                            }else{
	                                urlAll = BaseUtil.getCloudTokenYunPanUrlByPath(newurl);
	                            }
								// Downloading runs on a new thread; playback starts only if the
								// file exists after FileUtil writes it to the cache path, so a
								// failed download leaves the bubble animating with no sound.
								new Thread() {
									@Override
									public void run() {
										try {
											// The download is skipped when the cache file's
											// canonical path is not inside the audio folder, for
											// example when the segment contains "../".
											if (!isInAudioFolder(file)) {
												return;
											}
											File f = FileUtil.getFileFromServer(urlAll, urlStr);
											if (f.exists()) {
												MediaManager.playSound(urlStr,
														new MediaPlayer.OnCompletionListener() {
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
	        });
		}else{
			yuyin_lly.setVisibility(View.GONE);
			// Without a voice bubble, a non-empty attach path is a picture list split by "-&-&@",
			// with meta ids split the same way when present.
			if (picstr != null && !picstr.isEmpty()) {
				picpaths = picstr.split("-&-&@");
				if (meatidstr != null) {
					picMetaIds = meatidstr.split("-&-&@");
				} else {
					picMetaIds = null;
				}
			} else {
				picMetaIds = null;
				picpaths = null;
			}
		}
		// One img_item view is added per picture path; ext5 9 entries are video thumbnails and
		// show the play overlay.
		pic_layout.removeAllViews();
		if (picpaths != null) {
			pic_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < picpaths.length; i++) {
				final int finalI = i;
				final String picPath = picpaths[i];
				View view = View.inflate(mContext, R.layout.img_item, null);
				ImageView img = (ImageView) view.findViewById(R.id.hw_img);
				ImageView imgPlay = (ImageView) view.findViewById(R.id.play);
				String urlAll = "";
				try {
					// For ext5 9, the thumbnail URL comes from the part after "-#-#@" in the meta
					// id, or from the part before "-#-#@" in the first "@-@-@" segment of the path
					// when there is no meta id.
					if(courseDiscuss.getExt5() == 9){
                        if(meatidstr != null){
                            urlAll = BaseUtil.getCloudTokenYunPanUrlByMetaId(meatidstr.split("-#-#@")[1]);
                        }else{
                            String[] str = picPath.split("@-@-@");
                            String[] str1 = str[0].split("-#-#@");
                            urlAll = BaseUtil.getCloudTokenYunPanUrlByPath(str1[0]);
                        }
                        imgPlay.setVisibility(View.VISIBLE);
                    }else{
                        // Pictures are loaded by meta id when one exists at the same index, else
                        // by the URL-encoded path; if building the URL throws, Glide gets an empty
                        // string and shows the error drawable.
                        if(picMetaIds != null && picMetaIds[i] != null){
                            urlAll = BaseUtil.getCloudTokenYunPanUrlByMetaId(picMetaIds[finalI]);
                        }else{
                            String newurl = URLEncoder.encode(picPath, "utf-8");
                            urlAll = BaseUtil.getCloudTokenYunPanUrlByPath(newurl);
                        }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Glide.with(mContext).load(urlAll).placeholder(R.drawable.base_map)
		  		 .error(R.drawable.base_map).into(img);
				img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Video thumbnails do not open the image viewer; they request a playable
						// URL using the part after "-#-#@" as video path and the first meta id
						// piece, or an empty meta id.
						if(courseDiscuss.getExt5() == 9){
                            String[] str = picPath.split("@-@-@");
                            if(meatidstr != null){
                                String[] str1 = meatidstr.split("-#-#@");
                                getVideoPath(str[0].split("-#-#@")[1], str1[0]);
                            }else{
                                getVideoPath(str[0].split("-#-#@")[1], "");
                            }
                            return;
						}
						Intent i = new Intent(mContext, ImageShower.class);
                        // The viewer gets type "1" for a meta id URL and "2" for a path URL.
                        if(picMetaIds != null && picMetaIds[finalI] != null){
                            i.putExtra("url", BaseUtil.getCloudTokenYunPanUrlByMetaId(picMetaIds[finalI]));
                            i.putExtra("type", "1");
                        }else{
                            i.putExtra("url", BaseUtil.getCloudTokenYunPanUrlByPath(picPath));
                            i.putExtra("type", "2");
                        }
						mContext.startActivity(i);
					}
				});
				
				pic_layout.addView(view);
			}
		}
		// A null like count leaves the label empty; otherwise it appears in parentheses, e.g. "
		// (3)".
		if (courseDiscuss.getFavourCount() == null) {
			reply_thumb_up.setText("");
		} else {
			reply_thumb_up.setText(" ("+ courseDiscuss.getFavourCount() + ')');
		}

		final ArrayList<CourseDiscuss> replies = courseDiscuss.getReplies();
		
		reply_layout.removeAllViews();
		if (replies != null && replies.size() > 0) {
			open_img.setVisibility(View.VISIBLE);
			for (int i = 0; i < replies.size(); i++) {
				final CourseDiscuss discuss = replies.get(i);
				View view = View.inflate(mContext,
						R.layout.other_reply_detail_item, null);
				// Corner backgrounds make the nested replies look like one block: a single reply
				// is fully rounded, two get top and bottom, and with three or more the middle ones
				// use the plain cornered background.
				if (replies.size() == 1) {
					view.setBackgroundResource(R.drawable.item_corner_bg);
				} else if (replies.size() == 2) {
					if (i == 0) {
						view.setBackgroundResource(R.drawable.item_corner_top_bg);
					} else {
						view.setBackgroundResource(R.drawable.item_corner_bottom_bg);
					}
				} else {
					if (i == 0) {
						view.setBackgroundResource(R.drawable.item_corner_top_bg);
					} else if (i == replies.size() - 1) {
						view.setBackgroundResource(R.drawable.item_corner_bottom_bg);
					} else {
						view.setBackgroundResource(R.drawable.item_cornered_bg);
					}
				}
				TextView reply_name = (TextView) view.findViewById(R.id.reply_name);
				TextView item_reply_time = (TextView) view.findViewById(R.id.reply_time);
				TextView item_reply_conten = (TextView) view.findViewById(R.id.reply_conten);
				TextView delete = (TextView) view.findViewById(R.id.delete);
				RelativeLayout rlyt_graffiti = (RelativeLayout) view.findViewById(R.id.rlyt_graffiti);
				ImageView imgv_graffiti = (ImageView) view.findViewById(R.id.imgv_graffiti);
				// A nested reply with a meta id shows an image loaded by that id, and tapping it
				// opens the image viewer with type "1".
				if(!TextUtils.isEmpty(discuss.getMetaId())) {
					rlyt_graffiti.setVisibility(View.VISIBLE);
					String imgPath = BaseUtil.getCloudTokenYunPanUrlByMetaId(discuss.getMetaId());
					Glide.with(mContext).load(imgPath).placeholder(R.drawable.base_map)
							.error(R.drawable.base_map).into(imgv_graffiti);
					imgv_graffiti.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mContext, ImageShower.class);
							String imgPath = BaseUtil.getCloudTokenYunPanUrlByMetaId(discuss.getMetaId());
							i.putExtra("url", imgPath);
							i.putExtra("type", "1");
							mContext.startActivity(i);
						}
					});
				} else {
					rlyt_graffiti.setVisibility(View.GONE);
				}

				if (discuss.getUserId().equals(MyApplication.getUser_2().getUniqueId())) {
					reply_name.setText("我");
					delete.setVisibility(View.VISIBLE);
				} else {
					delete.setVisibility(View.GONE);
					reply_name.setText(discuss.getUser().getRealName());
				}
				delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showAlertDialog(discuss.getUniqueId(), 1);
					}
				});
				Date date1 = new Date(Long.valueOf(discuss.getCreateTime()));
				item_reply_time.setText(formatter.format(date1));
				// Nested text is the title followed by the content, decoded and stripped together.
				try {
					item_reply_conten.setText(StringUtil.stripTags(URLDecoder.decode(
									discuss.getTitle() + discuss.getContent(),
									"utf-8")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				reply_layout.addView(view);

				// The fold button toggles the nested reply block and its icon; it is set again on
				// each loop pass, so the last listener set is the one used.
				open_img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (reply_layout.getVisibility() == View.GONE) {
							reply_layout.setVisibility(View.VISIBLE);
							open_img.setImageResource(R.drawable.fold_icon);
						} else {
							open_img.setImageResource(R.drawable.open_icon);
							reply_layout.setVisibility(View.GONE);
						}
					}
				});
			}
		} else {
			open_img.setVisibility(View.GONE);
		}
	}
	/**
	 * Compares canonical paths so "." and ".." segments are resolved first; the trailing separator
	 * stops a sibling folder whose name begins with the same text from matching, and an
	 * IOException counts as outside.
	 */
	private static boolean isInAudioFolder(File file) {
		try {
			String base = new File(Environment.getExternalStorageDirectory(),
					"nickming_recorder_audios").getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Toggles the soft keyboard after 800 ms on a Timer thread, giving the focus request time to
	 * take effect first.
	 */
	public  void showSoftInput(final Context context) {

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}, 800);

	}
	/**
	 * Sends the login token as both header and form field, and on success stores the speech id
	 * from courseAttachSpeech on the item, so rebinding keeps the red dot hidden; parse errors are
	 * only printed.
	 */
	private void played(final CourseDiscuss courseDiscuss){
		RequestParams params = new RequestParams(mFragment);
		params.addHeader("loginToken",MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("targetId", courseDiscuss.getUniqueId());
		HttpRequest.post(BaseConfig.BASE_URL+ "/question/ifHaveClick", params, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);

				try {
					JSONObject object = jsonObject.getJSONObject("object");
					boolean success = object.getBoolean("success");
					if(success){
						JSONObject object1 = jsonObject.getJSONObject("courseAttachSpeech");
						String uniqueId = object1.getString("uniqueId");
						courseDiscuss.setCaspeechId(uniqueId);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}
	/**
	 * Deletes by discuss id and, on success, only notifies the listener with the tag; removing the
	 * item and refreshing the list are left to the listener. On failure a network toast is shown.
	 */
	private void delete(final String discussId, final int tag) {
		RequestParams params = new RequestParams(mFragment);
		params.addHeader("loginToken",MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("discussId", discussId);
		HttpRequest.post(BaseConfig.BASE_URL+ "/teachercoursediscuss/deletecoursediscussById", params, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);

				try {
					if (null != mOnItemDeleteListener) {
						mOnItemDeleteListener.onDelete(tag);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Refreshes the whole list when it receives message 1.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				DicussionReplyListAdapter.this.notifyDataSetChanged();
				break;
			}
		}

	};
	/**
	 * Blocking HttpAgent calls run on a new thread. Key 0 toggles the like on the target, key 1
	 * creates an empty reply with the given title, and any other key does nothing. Responses are
	 * parsed only to check for an "object" field, and failures are only printed.
	 */
	private void replythumbUp(final int key, final String uniqueid, final String title) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				switch (key) {
				case 0:
					try {
						Map<String, String> map = new HashMap<String, String>();
						map.put("loginToken", MyApplication.getUser_2()
								.getLoginToken());
						map.put("targetId", uniqueid);
						String replyUrl = HttpAgent.getUrl(BaseConfig.BASE_URL
								+ "/teachercoursediscuss/togglefavourbytargetid", map);

						String replyResult = HttpAgent.queryData(replyUrl);
						org.json.JSONObject replyJsonResult = new org.json.JSONObject(replyResult);
						replyJsonResult.getJSONObject("object");

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						Map<String, String> map1 = new HashMap<String, String>();
						map1.put("loginToken", MyApplication.getUser_2()
								.getLoginToken());
						map1.put("title", title);
						map1.put("toWho", uniqueid);
						map1.put("content", "");
						String replyUrl1 = HttpAgent.getUrl(BaseConfig.BASE_URL
								+ "/teachercoursediscuss/createcoursediscussreply", map1);

						String replyResult1 = HttpAgent.queryData(replyUrl1);
						org.json.JSONObject replyJsonResult1 = new org.json.JSONObject(
								replyResult1);
						replyJsonResult1.getJSONObject("object");
						handle.sendEmptyMessage(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}

			}
		}).start();
	}
    /**
     * Asks the server for a playable URL for a video attachment, then starts VideoPlayerActivity
     * with it as the videoURL extra.
     */
    private void getVideoPath(String videoPath, String metaId) {
        RequestParams requestParams = new RequestParams(okFinal);
        requestParams.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        requestParams.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        requestParams.addFormDataPart("videoPath", videoPath);
        requestParams.addFormDataPart("metaId", metaId);
        HttpRequest.post(BaseConfig.BASE_URL + "/learn/course/courseware-info-video", requestParams, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // The URL sits two levels down, under object then object; a missing key
                    // throws, is printed, and no player opens.
                    JSONObject resultObj = jsonObject.getJSONObject("object").getJSONObject("object");
                    String videoURL = resultObj.getString("videoURL");

                    Intent intent = new Intent();
                    intent.setClass(mContext, VideoPlayerActivity.class);
                    intent.putExtra("videoURL", videoURL);
					mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // A failed request closes any shown progress dialog and then shows the network
                // toast.
                DialogUtil.closeProgressDialog();
                Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
