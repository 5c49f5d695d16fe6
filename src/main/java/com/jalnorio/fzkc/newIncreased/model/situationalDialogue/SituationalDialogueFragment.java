/*
 * Fragment for the situational dialogue screen, implementing its view contract; its getPresenter
 * override returns null instead of a presenter instance.
 */
package com.jalnorio.fzkc.newIncreased.model.situationalDialogue;

import com.jalnorio.fzkc.newIncreased.base.NewBaseFragment;

/**
 * Description: 情景对话界面
 */

public class SituationalDialogueFragment extends NewBaseFragment<SituationalDialoguePresenter>
        implements SituationalDialogueContract.ISituationalDialogueView {

    @Override
    protected SituationalDialoguePresenter getPresenter() {
        return null;
    }
}
