/*
 * Shows one image full screen, rebuilding its address from the "url" and "type" extras and loading
 * it with Glide. Type "2" re-encodes the value after "path=", type "3" uses the address unchanged,
 * and any other type keeps the value after "metaId=". A loading dialog is shown for a fixed 700
 * ms. Tapping the image closes the screen.
 */
package com.jalnorio.fzkc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.view.ImageLoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImageShower extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.imageshower);
        String imageurl = getIntent().getStringExtra("url");
        String root = getIntent().getStringExtra("type");
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        try {
            // index is where the marker starts and lengthOfPrefix is the marker's length; together
            // they give the cut point for the later rebuild.
            String imageid = "";
            int lengthOfPrefix = 0;
            int index = 0;
            if (root.equals("2")) {
                index = imageurl.indexOf("path=");
                imageid = imageurl.substring(index + 5, imageurl.length());
                lengthOfPrefix = 5;
            } else if (root.equals("3")) {
                imageid = "";
                index = 0;
                lengthOfPrefix = 0;
            } else {
                index = imageurl.indexOf("metaId=");
                // Other types keep the text after "metaId=" as it is, without encoding.
                imageid = imageurl.substring(index + 7, imageurl.length());
                lengthOfPrefix = 7;
            }

            if (root.equals("2")) {
                try {
                    imageid = URLEncoder.encode(imageid, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }//路径中含中文时需编码
            }
            String linkurl;
            if (root.equals("3")) {
                linkurl = imageurl;
            } else {
                linkurl = imageurl.substring(0, index + lengthOfPrefix) + imageid;
            }
            final ImageLoadingDialog ltDialog = new ImageLoadingDialog(ImageShower.this);
            ltDialog.setCanceledOnTouchOutside(false);
            ltDialog.show();
            Glide.with(this.getApplicationContext()).load(linkurl)
                    .placeholder(R.drawable.base_map)//默认图片
                    .error(R.drawable.base_map)//加载错误的图片
                    .into(imageView);
            // The dialog closes after 700 ms whether or not Glide has finished; the base_map
            // drawable covers both the wait and a failed load.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ltDialog.dismiss();
                }
            }, 700);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ImageShower.this, "图片暂时无法查看", Toast.LENGTH_SHORT).show();
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImageShower.this.finish();
            }
        });
    }
}
