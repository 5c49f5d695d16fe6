/*
 * Shows a downloaded file according to its extension. Video names are forwarded with the same
 * extras to OpenVideoFileActivity. Text is read whole as UTF-8, images go to Glide, PDFs are
 * rendered page by page into a list, and anything else offers opening in another app. A stick
 * toggle, shown only when a caller waits for a result, is compared in finish() with its starting
 * value, so a result is set only if it changed. The PDF descriptor and renderer opened in showPdf
 * stay open for the list and are closed in onDestroy.
 */
package com.jalnorio.fzkc.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 打开下载到本地的文件（文档的 OpenVideoFileActivity）：txt、图片、pdf 在应用内显示，视频转给
 * OpenVideoFileActivity，其他格式用其他应用打开。extras 与 OpenVideoFileActivity 相同："url" 文件名，
 * "sourse_file" 为 true 时在 sourse_download 目录，否则在 download_file 目录。
 * 课程页以请求码打开时可"固定"该文档（"nowStick" 当前是否有固定的文档，"isSame" 是否就是本文档）；
 * 固定状态改变时返回 RESULT_OK 和 "selfStick"、"url"、"isSource"。
 */
public class OpenFileActivity extends BaseActivity {
    private String url;
    private File file;
    private boolean isSource;
    private boolean stuckAtStart;
    private boolean stuck;
    private TextView stick;
    private ParcelFileDescriptor pdfFile;
    private PdfRenderer pdfRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        isSource = getIntent().getBooleanExtra("sourse_file", false);
        // Lower-casing once makes every extension test ignore case, so "A.MP4" counts as a video.
        String name = url.toLowerCase();
        if (name.endsWith("mp4") || name.endsWith("3gp") || name.endsWith("avi") || name.endsWith("wmv") || name.endsWith("mkv")) {
            // Copying the intent forwards every extra, including the stick ones, to the video
            // page.
            Intent intent = new Intent(getIntent());
            intent.setClass(this, OpenVideoFileActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_open_file);
        file = new File(Environment.getExternalStorageDirectory().getPath()
                + (isSource ? "/sourse_download/" : "/download_file/") + url);
        // Starts true only when both extras are true, meaning a document is pinned and it is this
        // one; stuckAtStart keeps that value for finish().
        stuck = stuckAtStart = getIntent().getBooleanExtra("nowStick", false) && getIntent().getBooleanExtra("isSame", false);
        ((TextView) findView(R.id.titleTv)).setText(url);
        stick = (TextView) findView(R.id.stick);
        // 只有等待结果的调用方（课程页）能固定文档
        stick.setVisibility(getCallingActivity() != null ? View.VISIBLE : View.GONE);
        stick.setText(stuck ? "取消固定" : "固定");
        setOnClickListener(R.id.back, R.id.stick, R.id.open_other);
        showFile(name);
    }

    private void showFile(String name) {
        TextView text = (TextView) findView(R.id.text);
        // A missing file shows the message without trying any viewer; the open-other button checks
        // again when tapped.
        if (!file.exists()) {
            text.setText("文件已被删除,请重新下载");
        } else if (name.endsWith(".txt")) {
            text.setText(readText());
        } else if (name.endsWith("jpg") || name.endsWith("jpeg") || name.endsWith("png") || name.endsWith("gif") || name.endsWith("bmp")) {
            ImageView image = (ImageView) findView(R.id.image);
            image.setVisibility(View.VISIBLE);
            Glide.with(this).load(file).into(image);
            text.setVisibility(View.GONE);
        } else if (name.endsWith(".pdf") && showPdf()) {
            text.setVisibility(View.GONE);
        } else {
            text.setText("该文件请点击“其他应用打开”查看");
        }
    }

    private String readText() {
        // The buffer is sized to the file length. The loop repeats because a single read may
        // return fewer bytes, and off counts what was actually read, so a shorter read decodes
        // only those bytes.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) != -1) {
                off += n;
            }
            return new String(bytes, 0, off, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "文件读取失败";
        }
    }

    /**
     * 用 PdfRenderer 按页显示 pdf，打不开时返回 false
     */
    private boolean showPdf() {
        try {
            pdfFile = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(pdfFile);
        } catch (IOException | RuntimeException | LinkageError e) {
            e.printStackTrace();
            return false;
        }
        ListView pages = (ListView) findView(R.id.pages);
        pages.setVisibility(View.VISIBLE);
        pages.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Page count and rendering both need the renderer that showPdf opened, which is
                // why it is kept open until onDestroy.
                return pdfRenderer.getPageCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView page = convertView != null ? (ImageView) convertView : new ImageView(OpenFileActivity.this);
                page.setAdjustViewBounds(true);
                PdfRenderer.Page pdfPage = pdfRenderer.openPage(position);
                // Before layout the list width is 0, so the screen width is used instead. The
                // height keeps the page's proportions with integer division: a 612x792 page at
                // width 1080 gives 1080*792/612 = 1397.
                int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
                Bitmap bitmap = Bitmap.createBitmap(width, width * pdfPage.getHeight() / pdfPage.getWidth(), Bitmap.Config.ARGB_8888);
                // Filling with white first gives pages a white background; otherwise unpainted
                // areas would stay transparent.
                bitmap.eraseColor(Color.WHITE);
                pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page is closed right
                // after rendering, before the list asks for the next.
                pdfPage.close();
                page.setImageBitmap(bitmap);
                return page;
            }
        });
        return true;
    }

    private void openWithOtherApp() {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                url.substring(url.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.jalnorio.fzkc.fileprovider", file),
                type != null ? type : "*/*");
        // The read grant lets the receiving app open the FileProvider URI without storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.stick) {
            stuck = !stuck;
            stick.setText(stuck ? "取消固定" : "固定");
        } else if (v.getId() == R.id.open_other) {
            if (file.exists()) {
                openWithOtherApp();
            } else {
                Toast.makeText(this, "文件已被删除,请重新下载", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void finish() {
        // The result is set only when the stick state changed overall. Toggling twice sets
        // nothing, and the caller then gets the default canceled result.
        if (stuck != stuckAtStart) {
            setResult(RESULT_OK, new Intent().putExtra("selfStick", stuck).putExtra("url", url).putExtra("isSource", isSource));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // The renderer is closed before its descriptor, and each one is checked for null
            // because it exists only after showPdf succeeded.
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (pdfFile != null) {
                pdfFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
