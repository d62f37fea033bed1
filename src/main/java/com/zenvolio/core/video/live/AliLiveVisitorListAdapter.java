/*
 * Feeds a ListView the UserRole list it is given, one row per viewer. Each row shows a 40×40
 * avatar loaded by Glide and the nickname. setList swaps the whole list and redraws; nothing is
 * appended.
 */
package com.zenvolio.core.video.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

/** A live room's viewers: avatar and nickname rows. */
public class AliLiveVisitorListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied, so changes the caller makes show up at the next redraw.
     */
    private List<UserRole> list;

    public AliLiveVisitorListAdapter(Context context, List<UserRole> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<UserRole> list) {
        this.list = list;
        // Without this notify, the list view would keep drawing the old rows and count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before the data arrives.
        return list != null ? list.size() : 0;
    }

    @Override
    public UserRole getItem(int position) {
        // Is only called for positions below getCount, which is zero for a null list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids are not stable across setList.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row keeps its layout params.
            // Recycled rows skip this step.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_live_visitor, parent, false);
        }
        // Every field is set again on each call, so a recycled row shows nothing left over from
        // its earlier viewer.
        UserRole role = getItem(position);
        // The image URL is asked for at 40×40. The placeholder shows while loading, and
        // dontAnimate sets the picture without a fade.
        Glide.with(context)
                .load(BaseUtils.transformImageUrl(role.getImgPath(), 40f, 40f))
                .placeholder(R.drawable.placeholder_avatar108)
                .dontAnimate()
                .into((ImageView) convertView.findViewById(R.id.visitor_avatar));
        ((TextView) convertView.findViewById(R.id.visitor_nickname)).setText(role.getNickname());
        return convertView;
    }
}
