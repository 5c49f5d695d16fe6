// Stand-in for SYDialog (com.fastgo.sydialoglib): the dialog as seen by the builder's listener.
package com.fastgo.sydialoglib;

import android.view.View;

public interface IDialog {

    interface OnBuildListener {
        /** Called once the dialog's view is inflated, with the layout it came from. */
        void onBuildChildView(IDialog dialog, View view, int layoutRes);
    }
}
