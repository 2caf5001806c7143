/*
 * Reports a tapped video with its adapter position and the playlist list it belongs to.
 */
package com.welrelia.vdropcorporateexecutive.ui.viewcallbacks;

import android.view.View;

import com.welrelia.vdropcorporateexecutive.data.models.Playlist;

import java.util.List;

public interface OnItemVideoClickListener {
    void onClick(View v, int getAdapterPostion,  List<Playlist> videoDetails);
}
