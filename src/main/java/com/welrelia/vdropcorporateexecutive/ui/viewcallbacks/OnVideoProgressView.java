/*
 * Lets a view show a given progress spinner and hide it again.
 */
package com.welrelia.vdropcorporateexecutive.ui.viewcallbacks;

import android.widget.ProgressBar;

public interface OnVideoProgressView {
    void showProgressBar(ProgressBar mSpinner);
    void hideProgressbar();
}
