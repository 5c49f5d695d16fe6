/*
 * Declares empty presenter and view contracts for the situational dialogue screen; the view
 * contract extends IRBaseView.
 */
package com.jalnorio.fzkc.newIncreased.model.situationalDialogue;

import com.jalnorio.fzkc.newIncreased.base.IRBaseView;

/**
 * Description: 情景对话契约类
 */

public class SituationalDialogueContract {

    interface ISituationalDialoguePresenter {

    }

    public interface ISituationalDialogueView extends IRBaseView {

    }

}
