/*
 * Extends okhttpfinal's HttpCycleContext so implementers also supply an Android Context.
 */
package com.jalnorio.fzkc.base;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;

public interface MyHttpCycleContext extends HttpCycleContext {
    public Context getContext();
}
