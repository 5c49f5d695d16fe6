/*
 * Lists the device's videos from the media store, newest first, with name and duration, and
 * returns the file path of the row tapped. The cursor queried in onCreate feeds both the adapter
 * and the click handler, and it is closed in onDestroy.
 */
package com.jalnorio.fzkc.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;

/**
 * 从本机视频中选择一个，返回 RESULT_OK 和视频文件路径 "path"；返回键不带数据返回
 */
public class VideoSelectActivity extends BaseActivity {
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select);
        setOnClickListener(R.id.back);
        ListView lv = (ListView) findView(R.id.lv);
        lv.setEmptyView(findView(R.id.empty_view));
        // _ID is requested because a cursor adapter needs an _id column; DATA is not shown and is
        // read only on click.
        cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION},
                new int[]{android.R.id.text1, android.R.id.text2}, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor c, int columnIndex) {
                // Only the duration view is formatted here; returning false lets the adapter bind
                // the name as plain text.
                if (view.getId() != android.R.id.text2) {
                    return false;
                }
                // Converts milliseconds to mm:ss: 125000 ms gives 125 s and "02:05". Minutes are
                // not capped, so 3725000 ms shows as "62:05".
                long seconds = c.getLong(columnIndex) / 1000;
                ((TextView) view).setText(String.format("时长 %02d:%02d", seconds / 60, seconds % 60));
                return true;
            }
        });
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list shows rows in cursor order, so the row position is also the cursor
                // position.
                cursor.moveToPosition(position);
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                setResult(RESULT_OK, new Intent().putExtra("path", path));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }
}
