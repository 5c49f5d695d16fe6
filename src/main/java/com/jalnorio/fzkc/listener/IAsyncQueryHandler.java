/*
 * Callback interface that receives a finished database query's token, cookie and result Cursor.
 */
package com.jalnorio.fzkc.listener;

import android.database.Cursor;

public interface IAsyncQueryHandler {

    /**
     * 查询完成 结果处理
     */
    void onQueryComplete(int token, Object cookie, Cursor cursor);
}
