package com.zenvolio.app.module.ai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.ai.bean.TrackListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A card per route: its title and its start.
 */
public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.ViewHolder> {

    private final Context context;
    private List<TrackListItem> list = new ArrayList<TrackListItem>();

    public TrackListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<TrackListItem> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_track_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TrackListItem item = list.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvStart.setText(item.getStart());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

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
