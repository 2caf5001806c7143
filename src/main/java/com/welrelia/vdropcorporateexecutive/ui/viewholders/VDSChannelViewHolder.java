/*
 * Binds one channel card in a RecyclerView and reports taps on it. onBind copies the adapter's
 * list and fills the title, subtitle and banner for the given position. onClick looks up the
 * tapped item's channel id in that copy and passes it to the listener set through
 * setOnItemClickListener, together with the position and a watchlist flag of false. setContext
 * supplies the context used by Picasso and by the player id lookup in the click log.
 */
package com.welrelia.vdropcorporateexecutive.ui.viewholders;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrelia.vdropcorporateexecutive.R;
import com.welrelia.vdropcorporateexecutive.data.localdb.UserPrefManager;
import com.welrelia.vdropcorporateexecutive.data.models.Channel;
import com.welrelia.vdropcorporateexecutive.ui.viewcallbacks.OnItemClickListener;
import com.welrelia.vdropcorporateexecutive.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class VDSChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private CardView vdsCVChannel;
    private TextView vdsTVTitle, vdsTVPlayerName;
    private ImageView vdsBannerImage;
    /**
     * Set through setOnItemClickListener; onClick calls it without a null check.
     */
    OnItemClickListener onItemClickListener;
    /**
     * Each onBind replaces this with the adapter's current list, so lookups by adapter position
     * hit the list that is shown.
     */
    private List<Channel> channels = new ArrayList<>();
    /**
     * Set through setContext; used for the Picasso calls in onBind and the player id log in
     * onClick.
     */
    private Context context;

    public VDSChannelViewHolder(View itemView) {
        super(itemView);
        vdsCVChannel = itemView.findViewById(R.id.card_channel);
        vdsTVTitle = itemView.findViewById(R.id.vds_title);
        vdsTVPlayerName = itemView.findViewById(R.id.vds_player_name);
        vdsBannerImage = itemView.findViewById(R.id.vds_iv_channels);

        // The whole card is the click target, not the single views inside it.
        vdsCVChannel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition() is -1 when the item is no longer bound, and such a tap is ignored;
        // the listener must be set before any click.
        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
        // This holder always reports the watchlist flag as false, along with the id of the channel
        // at the tapped position.
        onItemClickListener.OnItemClick(v, getAdapterPosition(), false,channels.get(getAdapterPosition()).getId());
        Logger.d("channelId", "--channelId--"+channels.get(getAdapterPosition()).getId());
        Logger.d("playerId", "--playerId--"+ UserPrefManager.getPlayerId(context));
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public void onBind(List<Channel> channelList, int itemPosition) {
        // Clearing first leaves the holder with exactly the adapter's items. Because it is a copy,
        // later changes to the adapter's list are seen only after the next bind.
        channels.clear();
        for(int i=0;i<channelList.size();i++)
            channels.add(channelList.get(i));
        // Empty or null fields clear the old text and image, so a recycled view shows nothing of
        // another channel.
        if (channelList.get(itemPosition).getName() != null && !channelList.get(itemPosition).getName().isEmpty())
            vdsTVTitle.setText(channelList.get(itemPosition).getName());
        else
            vdsTVTitle.setText("");
        if (channelList.get(itemPosition).getSubTitle() != null && !channelList.get(itemPosition).getSubTitle().isEmpty())
            vdsTVPlayerName.setText(channelList.get(itemPosition).getSubTitle());
        else
            vdsTVPlayerName.setText("");
        // Loads the banner through Picasso when a URL is present.
        if (channelList.get(itemPosition).getBannerImage() != null && !channelList.get(itemPosition).getBannerImage().isEmpty())
            Picasso.with(context)
                    .load(channelList.get(itemPosition).getBannerImage())
                    .into(vdsBannerImage);
        else {
            // Cancels any pending load for this view so an earlier channel's image cannot replace
            // the placeholder afterwards.
            Picasso.with(context).cancelRequest(vdsBannerImage);
            vdsBannerImage.setImageResource(R.drawable.ic_video_placeholder);
        }
    }
    public void setContext(Context context){
        this.context=context;
    }
}
