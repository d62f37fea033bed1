/*
 * Lists the viewers who submitted their details for a live lottery. The records arrive as a JSON
 * string in the "customerRecords" extra and are turned back into a list of LiveVisitorInfo with a
 * Gson TypeToken. That list is handed to LotteryWinnerInfoAdapter for the ListView. Each row shows
 * remark, avatar, nickname, name, mobile and wechat values, and tapping a row opens that viewer's
 * personal page by rid.
 */
package com.zenvolio.core.video.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.video.bean.Video;
import com.zenvolio.core.view.CircleImageView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 直播 - 中奖观众信息列表
 */
public class AliLiveLotteryWinnerActivity extends AppBarActivity {

    private ListView listView;// 中奖观众信息列表

    List<Video.LiveVisitorInfo> customerRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_winners_activity_list);
        setAppBarTitle("中奖观众提交信息");

        String json = getIntent().getStringExtra("customerRecords");
        // The TypeToken keeps the element type so each entry becomes a LiveVisitorInfo. If the
        // result is null, getCount reports zero rows.
        customerRecords = MyGsonUtils.fromJson(json, new TypeToken<List<Video.LiveVisitorInfo>>() {
        }.getType());

        listView = (ListView) findViewById(R.id.winner_listView);
        LotteryWinnerInfoAdapter listViewAdapter = new LotteryWinnerInfoAdapter(customerRecords);
        listView.setAdapter(listViewAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's getItem, so the row's record is read
                // back from the list.
                Video.LiveVisitorInfo info = (Video.LiveVisitorInfo) parent.getItemAtPosition(position);
                if (info != null) {
                    Intent intent = PersonalPageManager.newIntent(AliLiveLotteryWinnerActivity.this,info.getRid());
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * 中奖观众信息适配器
     */
    class LotteryWinnerInfoAdapter extends BaseAdapter {
        /**
         * Holds the list the activity parsed; it may be null, which getCount covers.
         */
        private List<Video.LiveVisitorInfo> winners;

        public LotteryWinnerInfoAdapter(List<Video.LiveVisitorInfo> winners) {
            this.winners = winners;
        }

        @Override
        public int getCount() {
            return winners != null ? winners.size() : 0;
        }

        @Override
        public Video.LiveVisitorInfo getItem(int position) {
            return winners.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are resolved by position, so the id is not used.
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows skip inflation; new ones are inflated without a parent and get their
            // holder stored in the view tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_lottery_winner, null);
            }
            ViewHolder viewHolder = getViewHolder(convertView);

            final Video.LiveVisitorInfo info = getItem(position);

            viewHolder.lotteryTitleTv.setText(info.getRemark());

            Glide
                .with(AliLiveLotteryWinnerActivity.this)
                .load(BaseUtils.transformImageUrl(info.getImgPath(), DeviceUtils.dip2px(32), DeviceUtils.dip2px(32)))
                .placeholder(R.drawable.placeholder_avatar144)
                .bitmapTransform(new CircleCropTransformation(AliLiveLotteryWinnerActivity.this))
                .into(viewHolder.avatarIv);

            viewHolder.nicknameTv.setText(info.getNickName());
            viewHolder.nameTv.setText(info.getName());
            viewHolder.phoneTv.setText(info.getMobile());
            viewHolder.wechatTv.setText(info.getWechat());

            return convertView;
        }

    }



    /**
     * Creates the holder once per row view and stores it as the tag, so later binds of a recycled
     * view reuse the found child views instead of searching again.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class ViewHolder {
        TextView lotteryTitleTv, nicknameTv, nameTv, phoneTv, wechatTv;
        CircleImageView avatarIv;
        public ViewHolder(View convertView) {
            lotteryTitleTv = (TextView) convertView.findViewById(R.id.lotteryTitleTv);
            nicknameTv = (TextView) convertView.findViewById(R.id.nicknameTv);
            phoneTv = (TextView) convertView.findViewById(R.id.phoneTv);
            nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            wechatTv = (TextView) convertView.findViewById(R.id.wechatTv);
            avatarIv = (CircleImageView) convertView.findViewById(R.id.avatarIv);
        }
    }

}
