/*
 * Shows the statistics screen for one live room. The room number from the "room_number" extra and
 * the bound role's interest id and role id are sent to the census endpoint. A successful reply is
 * stored in videoData, and updateUI fills in the duration, visitor count, red packet figures,
 * cover and anchor name. updateUI then parses the rewarders JSON and hands it to
 * showVisitorListView, which lays rewarders first and the remaining visitors after them into a
 * fixed three-by-five grid. The lottery link and the overflow cell read videoData and roomNo to
 * open the winner list and the full visitor list.
 */
package com.zenvolio.core.video.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.video.bean.Video;
import com.zenvolio.core.video.live.request.VideoCensusResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliLiveCensusActivity extends SuperActivity {

    /**
     * Room number from the launching intent; it is sent with the census request and passed on to
     * the full visitor list.
     */
    private String roomNo;

    private TextView tvliveDur;//直播时长

    private TextView tvVisitNum,//访客数
            tvRedpackNum,//红包链接数
            tvRedpackFee;//红包领取金额
    private ImageView ivCover,ivclose;//直播封面
    private LinearLayout llVisitorList;
    private TextView tvAnchor;
    private Button shareBtn;
    /**
     * Census result from the last successful response; null until then, which the lottery link
     * checks before use.
     */
    private Video videoData;
    private TextView tvVisitorDesc;
    private LinearLayout llVisitor;
    private LinearLayout lotteryWinnerLl;// 中奖线索提交列表布局
    private TextView lotteryWinnerTv;// 查看

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_live_census);
        // Read before loadData runs at the end of onCreate, since the request carries it.
        roomNo = getIntent().getStringExtra("room_number");

        ivclose=(ImageView) findViewById(R.id.iv_closeBtn);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvliveDur=(TextView) findViewById(R.id.tv_liveDur);
        tvVisitNum=(TextView) findViewById(R.id.tv_visitNum);
        tvRedpackNum=(TextView) findViewById(R.id.tv_redpackNum);
        tvRedpackFee=(TextView) findViewById(R.id.tv_redpackFee);
        ivCover=(ImageView) findViewById(R.id.iv_cover);
        llVisitorList=(LinearLayout) findViewById(R.id.llVisitorList);
        tvAnchor=(TextView) findViewById(R.id.tv_anchor);
        shareBtn=(Button) findViewById(R.id.btn_share);

        tvVisitorDesc=(TextView) findViewById(R.id.tv_visitorDesc);
        llVisitor=(LinearLayout) findViewById(R.id.ll_visitor);

        lotteryWinnerLl= (LinearLayout) findViewById(R.id.lotteryWinnerLl);
        lotteryWinnerTv= (TextView) findViewById(R.id.lotteryWinnerTv);
        // Opens the winner list only when videoData has at least one customer record. The records
        // travel as a Gson JSON string in the "customerRecords" extra, which
        // AliLiveLotteryWinnerActivity turns back into a list.
        lotteryWinnerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoData!=null&& videoData.getCustomerRecords()!=null&& videoData.getCustomerRecords().size()>0) {
                    Intent intent = new Intent(AliLiveCensusActivity.this, AliLiveLotteryWinnerActivity.class);
                    intent.putExtra("customerRecords", MyGsonUtils.toJson(videoData.getCustomerRecords()));
                    startActivity(intent);
                }else{
                    BaseUtils.showToast(AliLiveCensusActivity.this,"没有观众提交信息");
                }
            }
        });

        // Called last so every view field is bound before updateUI can run from the response.
        loadData();

    }

    /**
     * Builds an authenticated request for the census endpoint with the bound role's interest id as
     * "iid", its role id as "rid" and the room number, and expects a VideoCensusResponse back.
     */
    private void loadData(){
        ApiParam apiParam = new ApiParam(BaseApplication.getAccessToken());
        apiParam.setUrl(Url.ALI_LIVE_CENSUS);
        apiParam.setResponseClazz(VideoCensusResponse.class);
        UserRole ur = BaseApplication.getCurrentUserRole(getBindIid());
        apiParam.putParam("iid",ur.getInterestId());
        apiParam.putParam("rid",ur.getId());
        apiParam.putParam("roomNo",roomNo);
        ApiRequest apiRequest = new ApiRequest(apiParam,new MyResponseListener<VideoCensusResponse>(this){
            @Override
            public void onResponse(VideoCensusResponse response) {
                super.onResponse(response);
                // Only a successful reply stores videoData and redraws; otherwise the views keep
                // their layout defaults.
                if(response.isSuccess()){
                    videoData = response.getVideo();
                    updateUI();
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(apiRequest);
    }



    /**
     * Expects videoData to be set; it is called only from the success branch of loadData.
     */
    private void updateUI(){
        tvAnchor.setText(videoData.getNickname());
        long dur = videoData.getDur();
        // dur is in seconds, so 90000 is above 86400 and shows as 24:00:00.
        if(dur>24*3600){// 超过一天，按照一天计算
            dur = 24*3600;
        }
        // Formats as HH:MM:SS. For example, 3725 gives hour 1, minute (3725 - 3600) / 60 = 2 and
        // second 3725 - 3600 - 120 = 5, so 01:02:05. Zero or a negative value leaves the duration
        // text untouched.
        if (dur > 0) {
            int hour = (int) (dur / 3600);
            int hourSeconds = hour * 3600;
            int minute = (int) (dur - hourSeconds) / 60;
            String durStr = String.format("%02d:%02d:%02d", hour, minute,
                    (int)dur - hourSeconds - minute * 60);
            tvliveDur.setText(durStr);
        }
        tvVisitNum.setText(String.valueOf(videoData.getLiveNum()));
        tvRedpackNum.setText(String.valueOf(videoData.getRedPackNum()));
        tvRedpackFee.setText(String.format("%.2f" , videoData.getRedPackFee()));
        Glide.with(this).load(videoData.getCover())
                .placeholder(R.color.default_img)
                .centerCrop().into(ivCover);

        //判断客户信息是否有数据，改变抽奖信息元素显示问题
        if (videoData.getCustomerRecords() != null && videoData.getCustomerRecords().size() > 0) {
            lotteryWinnerLl.setVisibility(View.VISIBLE);
        } else {
            lotteryWinnerLl.setVisibility(View.GONE);
        }

        // Reset to the plain title here; showVisitorListView adds the rewarder count when there is
        // at least one.
        tvVisitorDesc.setText("观看直播观众");
        try {
            List<Video.VideoRewardUser> rewardUsers = new ArrayList<>();
            // getRewardsUsers holds a JSON array string. Each element is re-serialized and mapped
            // by Gson to a VideoRewardUser, and an empty or null string yields an empty list.
            if(!TextUtils.isEmpty(videoData.getRewardsUsers())){
                JSONArray jsonArray = new JSONArray(videoData.getRewardsUsers());
                for(int i=0 ;i<jsonArray.length();++i){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Video.VideoRewardUser rewardUser = MyGsonUtils.gson.fromJson(jsonObject.toString(), Video.VideoRewardUser.class);
                    rewardUsers.add(rewardUser);
                }
            }
            showVisitorListView(rewardUsers,llVisitorList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds the grid list: rewarders come first in their given order, then each visit role whose
     * id matches no rewarder's rid, converted to a VideoRewardUser carrying only rid, name and
     * image. goodLayout must hold three row LinearLayouts of five item LinearLayouts each, and
     * every item needs an image at child 0 and fee, name and red packet texts at children 1 to 3.
     */
    private void showVisitorListView(List<Video.VideoRewardUser> rewardUsers,LinearLayout goodLayout) {
        List<Video.VideoRewardUser> rewardUserList = new ArrayList<>();
        if (rewardUsers != null && rewardUsers.size() > 0) {
            rewardUserList.addAll(rewardUsers);
            tvVisitorDesc.setText(String.format("观看直播观众（%d位观众赞赏了喔）",rewardUsers.size()));
        }
        // getVisitRoles must be non-null here. The inner scan checks each visit role against every
        // rewarder, so a visitor who also rewarded appears once, in the rewarder section.
        for(int i=0;i<videoData.getVisitRoles().size();++i){
            UserRole userRole = videoData.getVisitRoles().get(i);
            Boolean isRepeat = false;
            for(int j=0;j<rewardUsers.size() ;++j){
                if(rewardUsers.get(j).getRid()==userRole.getId()){// 重复
                    isRepeat = true;
                    break;
                }
            }
            if(!isRepeat) {// 没有出现过
                Video.VideoRewardUser rewardUser = new Video.VideoRewardUser();
                rewardUser.setRid(userRole.getId());
                rewardUser.setName(userRole.getNickname());
                rewardUser.setImg(userRole.getImgPath());
                rewardUserList.add(rewardUser);
            }
        }

        if (rewardUserList.size() > 0) {
            llVisitorList.setVisibility(View.VISIBLE);
            llVisitor.setVisibility(View.VISIBLE);
            // 最多显示三行，每行五个
            for (int i = 0; i < 15; i ++) {
                LinearLayout row = (LinearLayout) goodLayout.getChildAt(i / 5);
                LinearLayout item = (LinearLayout) row.getChildAt(i % 5);
                if (i < rewardUserList.size()) {
                    final Video.VideoRewardUser visitor = rewardUserList.get(i);

                    item.setVisibility(View.VISIBLE);
                    // Each listener captures its own visitor, so a tap opens that person's page by
                    // rid.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                               Intent intent = PersonalPageManager.newIntent(AliLiveCensusActivity.this,visitor.getRid());
                               startActivity(intent);
                        }
                    });
                    ImageView iv = (ImageView) item.getChildAt(0);
                    TextView moneyTv = (TextView) item.getChildAt(1);
                    TextView nameTv = (TextView) item.getChildAt(2);
                    TextView redBagNumTv = (TextView) item.getChildAt(3);
                    Glide.with(this)
                            .load(BaseUtils.transformImageUrl(visitor.getImg(), 30.34f, 30.34f))
                            .placeholder(R.drawable.placeholder_avatar108)
                            .bitmapTransform(new CircleCropTransformation(this))
                            .into(iv);
                    nameTv.setText(visitor.getName());

                    // INVISIBLE keeps the cell's height the same whether or not a fee is shown.
                    if (visitor.getFee() > 0) {

                        moneyTv.setVisibility(View.VISIBLE);
                        moneyTv.setText( String.format("¥%.2f", visitor.getFee()));
                    } else {
                        moneyTv.setVisibility(View.INVISIBLE);
                    }

                    if (visitor.getRedpackNum() > 0) {

                        redBagNumTv.setVisibility(View.VISIBLE);
                        redBagNumTv.setText(String.format("%d个红包", visitor.getRedpackNum()));
                    } else {
                        redBagNumTv.setVisibility(View.INVISIBLE);
                    }
                } else {
                    item.setVisibility(View.INVISIBLE);
                }
            }
            // With 16 or more entries, the last cell (index 14, row 2, column 4) is overwritten.
            // The person already drawn there is replaced by a tile that opens
            // AliLiveVisitorActivity for the same room, where the full paginated list loads.
            if (rewardUserList.size() > 15) {
                // 最后一格改为“更多”入口
                LinearLayout row = (LinearLayout) goodLayout.getChildAt(2);
                LinearLayout item = (LinearLayout) row.getChildAt(4);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(AliLiveCensusActivity.this,AliLiveVisitorActivity.class);
                        intent.putExtra("room_number",roomNo);
                        startActivity(intent);
                    }
                });
                ImageView iv = (ImageView) item.getChildAt(0);
                TextView moneyTv = (TextView) item.getChildAt(1);
                TextView nameTv = (TextView) item.getChildAt(2);
                TextView redBagNumTv = (TextView) item.getChildAt(3);
                Glide.with(this)
                        .load(R.drawable.appbar_icon_back_normal)
                        .placeholder(R.drawable.placeholder_avatar108)
                        .bitmapTransform(new CircleCropTransformation(this))
                        .into(iv);
                nameTv.setText( "更多");

                // Hides the fee and red packet texts left from the visitor previously drawn in
                // this cell.
                moneyTv.setVisibility(View.INVISIBLE);
                redBagNumTv.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no rewarders and no visitors, both the grid and its heading block are hidden.
            llVisitorList.setVisibility(View.GONE);
            llVisitor.setVisibility(View.GONE);
        }
    }
}
