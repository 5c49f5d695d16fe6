/*
 * Renders the replies under one question as reply_item rows, each with an avatar, author, time,
 * text, attached pictures and optionally one voice clip, and handles the row actions. Tapping the
 * voice bubble plays a cached audio file, or first downloads it on a worker thread through
 * MediaManager. The playing row is tracked in viewanim and mCurrent, and the fragment's own
 * viewanim is reset. Recommend and delete taps go to changeRepayState, which runs the HTTP request
 * on a new thread and posts the outcome to handle, which changes mData and refreshes the list on
 * the handler's thread.
 */
package com.jalnorio.fzkc.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.bumptech.glide.Glide;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.beans.QuestionInfo;
import com.jalnorio.fzkc.fragment.QuestionDetailFragment;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.MediaManager;
import com.jalnorio.fzkc.view.CircularImage;
import com.jalnorio.fzkc.view.CustomDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class ReplyListAdapter extends ListBaseAdapter<QuestionInfo> {
    /**
     * Fragment whose viewanim is reset when a row starts playing; it is also passed to the
     * RequestParams built in played.
     */
    private QuestionDetailFragment mFragment;
    /**
     * Viewer's user type: 2 shows the recommend and delete actions on every row, while other
     * values show only delete, and only on the viewer's own replies.
     */
    private int mUserType;
    /**
     * Animated icon of the row whose clip was started last. It is set back to the idle drawable
     * before another row takes over, and by the completion listener when playback ends.
     */
    public View viewanim;
    /**
     * Position of the row tapped last for playback, with -1 meaning none yet. Together with
     * MediaManager.isPlaying it decides whether bindView shows the playing animation and whether a
     * tap stops or starts a clip.
     */
    public int mCurrent = -1;

    /**
     * A Handler built without a Looper binds to the thread that creates the adapter, so the worker
     * threads in changeRepayState hand their results here instead of touching mData or views
     * themselves.
     */
    Handler handle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 0 means the delete succeeded: the item at the bound position is removed
                // from mData, the list is redrawn, a toast is shown and a broadcast with the
                // action com.jalnorio.question.broadCastFlag is sent.
                case 0:
                    int position = msg.getData().getInt("position");
                    mData.remove(position);
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "删除答疑成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setAction("com.jalnorio.question.broadCastFlag");
                    mContext.sendBroadcast(intent);
                    break;

                // what 1 only redraws, so the rows reflect the current fields of their items, such
                // as a recommend flag just changed, or leave an item in place after a failed
                // delete.
                case 1:
                    notifyDataSetChanged();
                    break;
            }
        };
    };

    public ReplyListAdapter(Context context, ArrayList<QuestionInfo> datas, int userType, QuestionDetailFragment fragment) {
        super(context, datas);
        this.mUserType = userType;
        this.mFragment = fragment;
    }

    @Override
    public int setResource() {
        return R.layout.reply_item;
    }

    /**
     * Every visibility, text and listener is set on each call, because convertView may be a
     * recycled row that still holds another reply's state.
     */
    @Override
    public void bindView(XHolder holder, final QuestionInfo info, final int position, final View convertView) {
		LinearLayout all_view = (LinearLayout)convertView.findViewById(R.id.all_view);
		// Items without a uniqueId keep their slot in the list, but their row is hidden and
		// nothing else is bound.
		if(info.getUniqueId()==null){
			all_view.setVisibility(View.INVISIBLE);
			return;
		}
		all_view.setVisibility(View.VISIBLE);
        CircularImage icon = (CircularImage) convertView.findViewById(R.id.head);
        TextView username = (TextView) convertView.findViewById(R.id.user_name);
        TextView reply_time = (TextView) convertView.findViewById(R.id.time);
        LinearLayout pic_layout = (LinearLayout) convertView.findViewById(R.id.pic_layout);
        TextView reply_detail = (TextView) convertView.findViewById(R.id.reply_detail);
        final TextView recommend_tv = (TextView) convertView.findViewById(R.id.recommend_tv);
        ImageView teacher_flag = (ImageView) convertView.findViewById(R.id.teacher_replied);
        TextView delete_tv = (TextView) convertView.findViewById(R.id.delete_tv);
        ImageView recommend_flag = (ImageView) convertView.findViewById(R.id.recommend);
        final TextView recorder_time = (TextView) convertView.findViewById(R.id.recorder_time);
        final ImageView redTagView = (ImageView) convertView.findViewById(R.id.red_tag);

        final FrameLayout recorder_length = (FrameLayout) convertView.findViewById(R.id.recorder_length);

        // totalTime is a count of seconds, possibly ending in two single quotes as this method
        // writes it; for example, "15''" becomes 15. A non-numeric value makes parseInt throw out
        // of bindView.
        String totalTime = info.getTotalTime();
        if (totalTime != null) {
            int time;
            if (totalTime.contains("''")) {
                totalTime = totalTime.replace("''", "");
            }
            time = Integer.parseInt(totalTime);
            // width of the voice bubble grows with the recording length
            int len;
            // The width in pixels grows by 10 per second up to 20 s, by 5 per second up to 40 s
            // and by 3 per second up to 60 s, then stays at 500. For example, 10 s gives 200, 30 s
            // gives 350, 50 s gives 430 and 90 s gives 500.
            if (time <= 20) {
                len = 100 + time * 10;
            } else {
                if (time <= 40) {
                    len = 300 + (time - 20) * 5;
                } else if (time <= 60) {
                    len = 400 + (time - 40) * 3;
                } else {
                    len = 500;
                }
            }
            // The width is a raw pixel count, not scaled by screen density, and the label is
            // rewritten as the seconds followed by two quotes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(len, LinearLayout.LayoutParams.WRAP_CONTENT);
            recorder_length.setLayoutParams(lp);
            recorder_time.setText(time + "''");
        }

        Long recommend = info.getRecommend();
        if (recommend != null && recommend == 1) {
            recommend_flag.setVisibility(View.VISIBLE);
        } else {
            recommend_flag.setVisibility(View.INVISIBLE);
        }
        if (info.getPhotoUrl() != null) {
            try {
                String localPath;
                // A 36-character value with no dot is resolved as a metadata id, and anything else
                // as a path, both URL-encoded in UTF-8. Any failure is only printed, and the
                // avatar is left as it was.
                if (info.getPhotoUrl().length() == 36 && !info.getPhotoUrl().contains(".")) {
                    localPath = BaseUtil.getCloudTokenYunPanUrlByMetaId(URLEncoder.encode(info.getPhotoUrl(), "utf-8"));
                } else {
                    localPath = BaseUtil.getCloudTokenYunPanUrlByPath(URLEncoder.encode(info.getPhotoUrl(), "utf-8"));
                }
                Glide.with(mContext).load(localPath).placeholder(R.drawable.photo).error(R.drawable.photo).into(icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String uniqueId = MyApplication.getUser_2().getUniqueId();
        if (info.getUserId().equals(uniqueId)) {
            username.setText("我");
        } else {
            username.setText(info.getUserName());
        }
        // Type 2 viewers may recommend or delete any reply; others see delete only on their own
        // replies and never see recommend.
        if (mUserType == 2) {
            recommend_tv.setVisibility(View.VISIBLE);
            delete_tv.setVisibility(View.VISIBLE);
        } else {
            if (info.getUserId().equals(uniqueId)) {
                delete_tv.setVisibility(View.VISIBLE);
            } else {
                delete_tv.setVisibility(View.GONE);
            }
            recommend_tv.setVisibility(View.GONE);
        }

        // A type of 1 shows the teacher badge; null or other values remove it with GONE.
        if (info.getType() != null && info.getType() == 1) {
            teacher_flag.setVisibility(View.VISIBLE);
        } else {
            teacher_flag.setVisibility(View.GONE);
        }
        Date date = new Date(Long.valueOf(info.getCreateTime()));
        reply_time.setText(formatter.format(date));
        String attachPath = info.getAttachPath();
        String[] attachPaths = null;
        String[] metaIdsPic = null;
        String metaId = info.getMetaId();
        LinearLayout yuyin_lly = (LinearLayout) convertView.findViewById(R.id.yuyin_lly);
        // The red tag marks a clip this viewer has not played yet. It shows while caspeechId is
        // null, and the first tap calls played, which fills caspeechId from the server's answer.
        if (info.getCaspeechId() != null) {
            redTagView.setVisibility(View.GONE);
        } else {
            redTagView.setVisibility(View.VISIBLE);
        }
        // ext5 selects the attachment layout: 1 is audio only, 3 is pictures plus audio, and any
        // other value is pictures only.
        if (info.getExt5() == 1 || info.getExt5() == 3) {
            if (attachPath != null) {
                String attachPath1 = info.getAttachPath();
                final String[] audioPaths;
                if (info.getExt5() == 3) {
                    // pictures and audio are stored together, separated by "@#-#@"
                    String[] attachMixed = attachPath1.split("@#-#@");
                    // For example, "a.jpg-&-&@b.jpg@#-#@c.amr@-@-@d.amr" gives the pictures a.jpg
                    // and b.jpg and the audio parts c.amr and d.amr. metaId is split the same way,
                    // with the picture ids before the mixed separator and the single audio id
                    // after it.
                    audioPaths = attachMixed[1].split("@-@-@");
                    attachPaths = attachMixed[0].split("-&-&@");
                    if (metaId != null) {
                        String[] metaIdsMixed = metaId.split("@#-#@");
                        metaIdsPic = metaIdsMixed[0].split("-&-&@");
                        metaId = metaIdsMixed[1];
                    }
                } else {
                    audioPaths = info.getAttachPath().split("@-@-@");
                }
                final String audioMetaId = metaId;
                // The first audio part names the cached file under nickming_recorder_audios on
                // external storage; the second part is the remote name, used only when that file
                // is missing.
                String url = audioPaths[0];
                String localPath = Environment.getExternalStorageDirectory() + "/nickming_recorder_audios/";
                final String finalLocalPath = localPath + url;
                final File file = new File(finalLocalPath);
                // The voice row is hidden when the canonical cache file would fall outside the
                // cache folder, for example for a name such as "../x.amr".
                if (!isInsideFolder(new File(localPath), file)) {
                    yuyin_lly.setVisibility(View.GONE);
                } else {
                yuyin_lly.setVisibility(View.VISIBLE);
                View view = convertView.findViewById(R.id.id_recorder_anim);
                // When a row is rebound while its own clip is still playing, the running animation
                // is restored, since mCurrent survives list refreshes.
                if (view != null && MediaManager.isPlaying() && mCurrent == position) {
                    view.setBackgroundResource(R.drawable.play);
                    AnimationDrawable anim = (AnimationDrawable) view.getBackground();
                    if (anim != null) {
                        anim.start();
                    }
                } else if (view != null) {
                    view.setBackgroundResource(R.drawable.adj);
                }

                recorder_length.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first play of an unplayed clip is reported to the server, and the
                        // tag is hidden at once without waiting for the response.
                        if (redTagView.getVisibility() == View.VISIBLE) {
                            played(info);
                            redTagView.setVisibility(View.GONE);
                        }
                        // Cancels MediaManager's shared timer and resets the fragment's animation
                        // view, so only this adapter's row can show as playing.
                        if (MediaManager.mTimer != null) {
                            MediaManager.mTimer.cancel();
                            MediaManager.mTimer = null;
                        }
                        if (mFragment.viewanim != null) {
                            mFragment.viewanim.setBackgroundResource(R.drawable.adj);
                        }
                        if (file.exists()) {
                            // The previous row's icon goes back to idle before the tapped row's
                            // icon becomes viewanim.
                            if (viewanim != null) {

                                viewanim.setBackgroundResource(R.drawable.adj);
                                viewanim = null;
                            }
                            viewanim = convertView.findViewById(R.id.id_recorder_anim);
                            // Tapping the row whose clip is playing stops it; tapping any other
                            // row starts that row's clip, and playSound replaces whatever
                            // MediaManager was playing.
                            if (MediaManager.isPlaying() && mCurrent == position) {
                                mCurrent = position;
                                MediaManager.release();
                                viewanim.setBackgroundResource(R.drawable.adj);

                            } else {
                                mCurrent = position;
                                viewanim.setBackgroundResource(R.drawable.play);
                                AnimationDrawable anim = (AnimationDrawable) viewanim.getBackground();
                                anim.start();

                                // The listener reads the viewanim field at completion time, so it
                                // resets this row's icon unless another row was tapped in the
                                // meantime.
                                MediaManager.playSound(finalLocalPath, new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        viewanim.setBackgroundResource(R.drawable.adj);
                                    }
                                });
                            }

                        } else {
                            if (viewanim != null) {
                                viewanim.setBackgroundResource(R.drawable.adj);
                                viewanim = null;
                            }
                            viewanim = convertView.findViewById(R.id.id_recorder_anim);
                            if (MediaManager.isPlaying() && mCurrent == position) {
                                mCurrent = position;
                                MediaManager.release();
                                viewanim.setBackgroundResource(R.drawable.adj);

                            } else {
                                mCurrent = position;
                                viewanim.setBackgroundResource(R.drawable.play);
                                AnimationDrawable anim = (AnimationDrawable) viewanim.getBackground();
                                anim.start();
                                // With no cached copy, the animation starts at once while the clip
                                // downloads. The URL comes from the audio metadata id when there
                                // is one, and otherwise from the encoded remote name.
                                try {
                                    final String name = URLEncoder.encode(audioPaths[1], "UTF-8");
                                    final String localPath;
                                    if (audioMetaId != null) {
                                        localPath = BaseUtil.getCloudTokenYunPanUrlByMetaId(audioMetaId);
                                    } else {
                                        localPath = BaseUtil.getCloudTokenYunPanUrlByPath(name);
                                    }
                                    // download the audio first, then play it from local storage
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                // getFileFromServer blocks on the network, so it
                                                // runs on this thread; playback starts here only if
                                                // the file exists afterwards.
                                                File file = getFileFromServer(localPath, finalLocalPath);
                                                if (file.exists()) {
                                                    MediaManager.playSound(finalLocalPath, new MediaPlayer.OnCompletionListener() {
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
                }
            } else {
                // No attachment path means no voice row, even though ext5 asks for audio.
                yuyin_lly.setVisibility(View.GONE);
            }
        } else {
            // Picture-only replies split both the paths and the metadata ids on the same
            // separator, so equal indexes refer to the same picture.
            yuyin_lly.setVisibility(View.GONE);
            if (attachPath != null && !attachPath.isEmpty()) {
                attachPaths = attachPath.split("-&-&@");
                if (metaId != null) {
                    metaIdsPic = metaId.split("-&-&@");
                }

            }
        }

        // Clears the thumbnails added when this convertView showed an earlier reply.
        pic_layout.removeAllViews();
        if (attachPaths != null) {

            pic_layout.setVisibility(View.VISIBLE);
            // Each picture inflates an img_item view and loads it through Glide with a
            // placeholder. The metadata id at the same index is used when present, and otherwise
            // the URL-encoded path.
            for (int i = 0; i < attachPaths.length; i++) {
                final String url = attachPaths[i];
                String localPath = null;
                try {
                    localPath = URLEncoder.encode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                final String finalUrl = localPath;
                View view = View.inflate(mContext, R.layout.img_item, null);
                ImageView hw_img = (ImageView) view.findViewById(R.id.hw_img);

                String imageUrl;
                // Final copies of the index and the id array, so the click listener can capture
                // them.
                final int picIndex = i;
                final String[] picMetaIds = metaIdsPic;
                if (picMetaIds != null && picMetaIds[i] != null) {
                    imageUrl = BaseUtil.getCloudTokenYunPanUrlByMetaId(picMetaIds[i]);
                } else {
                    imageUrl = BaseUtil.getCloudTokenYunPanUrlByPath(finalUrl);
                }
                Glide.with(mContext).load(imageUrl).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(hw_img);

                // ImageShower gets the URL plus type "1" when it came from a metadata id, or "2"
                // when it came from a path.
                hw_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageShower.class);
                        if (picMetaIds != null && picMetaIds[picIndex] != null) {
                            intent.putExtra("url", BaseUtil.getCloudTokenYunPanUrlByMetaId(picMetaIds[picIndex]));
                            intent.putExtra("type", "1");
                        } else {
                            intent.putExtra("url", BaseUtil.getCloudTokenYunPanUrlByPath(url));
                            intent.putExtra("type", "2");
                        }
                        mContext.startActivity(intent);
                    }
                });
                pic_layout.addView(view);
            }
        }
        String detail;
        try {
            // The content is stripped of HTML, trimmed and URL-decoded; a reply whose text equals
            // the fixed voice placeholder shows an empty body.
            detail = URLDecoder.decode(Html.fromHtml(info.getContent()).toString().trim(), "UTF-8");
            if ("语音发送".equals(detail)) {
                reply_detail.setText("");
                reply_detail.setVisibility(View.VISIBLE);
            } else {
                reply_detail.setText(detail);
                reply_detail.setVisibility(View.VISIBLE);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // null or 0 offers to recommend the reply, and any other value offers to cancel the
        // recommendation.
        if (recommend == null || recommend == 0) {
            recommend_tv.setText("  推荐");
        } else {
            recommend_tv.setText("  取消推荐");
        }
        // Key 1 toggles the recommend flag on the server for this reply.
        recommend_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRepayState(info, 1, position);

            }
        });

        // Delete always asks for confirmation first.
        delete_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAlertDialog(info,position);
            }
        });
    }

    /**
     * Runs one server action on a new thread: key 0 deletes the reply and key 1 flips its
     * recommend flag. The request URL is built by HttpAgent.getUrl from the endpoint and the
     * parameter map, including the login token, and success means object.code equals 1 in the JSON
     * answer. Results are passed to handle, not applied on this thread.
     */
    private void changeRepayState(final QuestionInfo info, final int key, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (key) {
                    case 0:
                        try {
                            String url = BaseConfig.BASE_URL + "/question/delCourseQuestionByUniqueId";
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("loginToken", MyApplication.getUser_2().getLoginToken());
                            map.put("uniqueId", info.getUniqueId());
                            // A teacher reply (type 1) is deleted with delType 2 and answerType 1;
                            // any other reply uses delType 1 and answerType 0.
                            if (info.getType() != null && info.getType() == 1) {
                                map.put("delType", 2);
                                map.put("answerType", 1);
                            } else {
                                map.put("delType", 1);
                                map.put("answerType", 0);
                            }
                            String jsonString = HttpAgent.queryData(HttpAgent.getUrl(url, map));
                            JSONObject json = new JSONObject(jsonString);
                            JSONObject jsonObject = json.getJSONObject("object");
                            if (jsonObject.getInt("code") == 1) {
                                Message msg = new Message();
                                msg.what = 0;
                                Bundle data = new Bundle();
                                data.putInt("position", position);
                                msg.setData(data);
                                handle.sendMessage(msg);
                            } else {
                                // A rejected delete, like an exception, only sends what 1, so the
                                // row stays in the list.
                                handle.sendEmptyMessage(1);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            handle.sendEmptyMessage(1);
                        }
                        break;
                    case 1:
                        try {
                            String url = BaseConfig.BASE_URL + "/question/changeCourseQuestionRecommend";
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("loginToken", MyApplication.getUser_2().getLoginToken());
                            // Sends the opposite of the current flag: null or 0 becomes 1, and
                            // anything else becomes 0.
                            if (info.getRecommend() == null || info.getRecommend() == 0) {
                                map.put("recommend", 1);
                            } else {
                                map.put("recommend", 0);
                            }
                            map.put("courseQuestionId", info.getUniqueId());
                            String jsonString = HttpAgent.queryData(HttpAgent.getUrl(url, map));
                            JSONObject json = new JSONObject(jsonString);
                            JSONObject jsonObject = json.getJSONObject("object");
                            if (jsonObject.getInt("code") == 1) {
                                // The local flag is flipped only after the server answers with
                                // code 1, then the rows are redrawn. On any other outcome nothing
                                // is sent to the handler.
                                if (info.getRecommend() == null || info.getRecommend() == 0) {
                                    info.setRecommend(1l);
                                } else {
                                    info.setRecommend(0L);
                                }
                                handle.sendEmptyMessage(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }).start();
    }

    /**
     * Builds a yes/no dialog; "no" only dismisses it.
     */
    public void showAlertDialog(final QuestionInfo info, final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("确定要删除回复?");
        builder.setPositiveButton("是",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                       // A recommended reply first gets a recommend toggle, which clears it, and
                       // then the delete. Each request runs on its own thread.
                       if(info.getRecommend()!=null&&info.getRecommend()==1){
                            changeRepayState(info,1,position);
                        }

                        changeRepayState(info,0,position);
                    }
                });

        builder.setNegativeButton("否",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Posts targetId to ifHaveClick, with the login token as both a header and a form field. When
     * object.success is true, the uniqueId from courseAttachSpeech is stored as caspeechId, so
     * later binds keep the red tag hidden. Parse errors are only printed.
     */
    private void played(final QuestionInfo info) {
        RequestParams params = new RequestParams(mFragment);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("targetId", info.getUniqueId());
        HttpRequest.post(BaseConfig.BASE_URL + "/question/ifHaveClick", params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(com.alibaba.fastjson.JSONObject response) {
                super.onSuccess(response);
                try {
                    com.alibaba.fastjson.JSONObject object = response.getJSONObject("object");
                    if (object.getBoolean("success")) {
                        com.alibaba.fastjson.JSONObject data = response.getJSONObject("courseAttachSpeech");
                        info.setCaspeechId(data.getString("uniqueId"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private static boolean isInsideFolder(File base, File file) {
        try {
            // The separator is appended so that a sibling folder sharing the name prefix, such as
            // nickming_recorder_audios2, does not count as inside. An IOException counts as
            // outside.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private File getFileFromServer(String path, String fileName) throws Exception {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Downloads only when external storage is mounted, and returns null otherwise. Any
            // existing file is deleted and an empty one created, with its parent folders, before
            // the copy starts.
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file, true);
            boolean done = false;
            try {
                conn.setRequestProperty("User-Agent", "NetFox");
                // Since the file was just recreated empty, its length is 0, and the header always
                // asks for "bytes=0-".
                conn.setRequestProperty("RANGE", "bytes=" + file.length() + "-");
                InputStream os = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(os);
                int len = 0;
                // An unknown content length returns null, and the finally block then closes and
                // deletes the empty file.
                if (conn.getContentLength() == -1) {
                    return null;
                }
                // Copies in 4 KiB chunks in append mode until the stream ends.
                byte[] buf = new byte[1024 * 4];
                while ((len = bis.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                bis.close();
                fos.close();
                os.close();
                done = true;
                return file;
            } finally {
                // After any exception or early return the partial file is removed, so the
                // existence check on a later tap downloads it again instead of playing a truncated
                // clip.
                if (!done) {
                    fos.close();
                    file.delete();
                }
            }
        } else {
            return null;
        }
    }

}
