/*
 * Reports a tapped list item with its position, watchlist flag and channel id.
 */
package com.welrelia.vdropcorporateexecutive.ui.viewcallbacks;

import android.view.View;

public interface OnItemClickListener {
    void OnItemClick(View v, int adapterPosition, boolean iswatchlist, String channelId);
}
