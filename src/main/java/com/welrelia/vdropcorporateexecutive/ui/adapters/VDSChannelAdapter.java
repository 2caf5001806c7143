/*
 * RecyclerView adapter that inflates one channel row per item and hands each bind to the view
 * holder, along with the click listener and context it needs.
 */
package com.welrelia.vdropcorporateexecutive.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrelia.vdropcorporateexecutive.R;
import com.welrelia.vdropcorporateexecutive.data.models.Channel;
import com.welrelia.vdropcorporateexecutive.ui.viewcallbacks.OnItemClickListener;
import com.welrelia.vdropcorporateexecutive.ui.viewholders.VDSChannelViewHolder;

import java.util.List;

public class VDSChannelAdapter extends RecyclerView.Adapter<VDSChannelViewHolder> {

    private List<Channel> channelList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * The context must implement OnItemClickListener; any other context fails the cast here with a
     * ClassCastException.
     */
    public VDSChannelAdapter(Context c) {
        this.context = c;
        this.onItemClickListener = (OnItemClickListener) context;
    }

    @Override
    public VDSChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_channel_item_row, parent, false);
        VDSChannelViewHolder channelViewHolder = new VDSChannelViewHolder(parentView);
        return channelViewHolder;
    }
    @Override
    public void onBindViewHolder(VDSChannelViewHolder holder, int position) {
        holder.setOnItemClickListener(onItemClickListener);
        holder.setContext(context);
        // The whole list goes to the holder together with the position, so the holder picks out
        // its own item.
        holder.onBind(channelList, position);
    }

    /**
     * channelList stays null until setData is called, so setData must run before the list is laid
     * out or this size call throws.
     */
    @Override
    public int getItemCount() {
        return channelList.size();
    }

    public void setData(List<Channel> list) {
        this.channelList = list;
    }
}
