/*
 * Contract for views to show loading, an error text or a message.
 */
package com.jalnorio.fzkc.newIncreased.base;

public interface IRBaseView {

    void showViewLoading();
    void showViewError(String errorInfo);
    void showMsg(String infoMsg);
}
