/*
 * Presenter for the situational dialogue screen that only passes its view to RBasePresenter and
 * adds no operations, matching the empty presenter contract.
 */
package com.jalnorio.fzkc.newIncreased.model.situationalDialogue;

import com.jalnorio.fzkc.newIncreased.base.RBasePresenter;

/**
 * Description:情景对话中介者
 */

public class SituationalDialoguePresenter extends RBasePresenter<SituationalDialogueContract.ISituationalDialogueView>
        implements SituationalDialogueContract.ISituationalDialoguePresenter {
    public SituationalDialoguePresenter(SituationalDialogueContract.ISituationalDialogueView iView) {
        super(iView);
    }

}
