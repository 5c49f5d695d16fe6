/*
 * Contract with two lifecycle callbacks, onStop and onDestory, for presenters.
 */
package com.jalnorio.fzkc.newIncreased.base;

public interface IRBasePresenter {

    void onStop();
    void onDestory();
}
