/*
 * Binds a list of routes to RecyclerView cards. A tap on a card opens TripRoadDetailActivity with
 * the route's id, trip id, title and type and the showTab flag as extras. The adapter only reads
 * the list it is given; the owner keeps that list and must call notifyDataSetChanged after
 * changing it.
 */
package com.zenvolio.app.module.ai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.ai.activity.TripRoadDetailActivity;
import com.zenvolio.app.module.ai.bean.TrackListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A card per route: its title and its start. A tap opens the route's detail, with its tabs when
 * showTab (the user's records) or the map alone.
 */
public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.ViewHolder> {

    private final Context context;
    private final boolean showTab;
    private List<TrackListItem> list = new ArrayList<TrackListItem>();

    public TrackListAdapter(Context context) {
        // Without the flag, the detail opens with the map alone.
        this(context, false);
    }

    public TrackListAdapter(Context context, boolean showTab) {
        this.context = context;
        this.showTab = showTab;
    }

    public void setList(List<TrackListItem> list) {
        // Keeps the caller's list object itself and does not refresh the view.
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_track_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TrackListItem item = list.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvStart.setText(item.getStart());
        // Each bind sets a new click handler over the item at this position, so a recycled card
        // never opens the route it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TripRoadDetailActivity.class);
                // The extras carry the ids and type read from the item at bind time.
                intent.putExtra("id", item.getId());
                intent.putExtra("tripId", item.getTripId());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("type", item.getType());
                intent.putExtra("showTab", showTab);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the two text views once per card, so binding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvStart;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvStart = (TextView) itemView.findViewById(R.id.tvStart);
        }
    }
}
