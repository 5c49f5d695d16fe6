/*
 * Gets one image from either the gallery or the camera and returns its file path. Both sources end
 * in the same timestamped file under the app's external Pictures directory: the camera writes to
 * it through a FileProvider URI, and a gallery pick is copied into it. The file is saved across
 * recreation so that a result arriving after the activity was rebuilt still finds it.
 * onActivityResult always finishes the activity, either with a path or with RESULT_CANCELED.
 */
package com.jalnorio.fzkc.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.jalnorio.fzkc.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 取一张图片：extra "type" 为 "1" 从图库选择，"2" 用相机拍照。
 * 成功时返回 RESULT_OK 和图片文件路径 "path"，取消时不带数据返回。
 */
public class HandleImageActivity extends BaseActivity {
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAPTURE = 2;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the picker has already been launched, so only the target file is
        // restored and no second request is started.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
            return;
        }
        // The millisecond timestamp gives every launch a new file, so an earlier result is never
        // overwritten.
        photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // Any type other than "2", including a missing extra, opens the gallery.
            if ("2".equals(getIntent().getStringExtra("type"))) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, "com.jalnorio.fzkc.fileprovider", photoFile));
                // The grant lets the camera app write to this content URI without any storage
                // permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAPTURE);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机或图库", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK) {
            // A zero-length file means the camera reported success without writing anything; it is
            // treated as a cancel.
            if (requestCode == REQUEST_CAPTURE && photoFile.length() > 0) {
                path = photoFile.getPath();
            } else if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
                path = copyToFile(data.getData());
            }
        }
        if (path != null) {
            setResult(RESULT_OK, new Intent().putExtra("path", path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * 把图库返回的图片复制到本应用的图片目录，返回文件路径
     */
    private String copyToFile(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(photoFile)) {
            // openInputStream may return null; throwing sends that case down the same failure path
            // as a read error.
            if (in == null) {
                throw new IOException("无法读取 " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1, so images of any size pass through a
            // fixed-size buffer.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return photoFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }
}
