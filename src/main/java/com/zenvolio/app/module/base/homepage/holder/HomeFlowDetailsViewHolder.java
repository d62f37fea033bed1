/*
 * Binds one home-feed card from a HomeFlowContent: getWh reads the image size from the cover URL
 * and count scales it to half the list width, then that size drives the resized URL, the cover
 * height and the Glide override. The avatar, nickname, status or live-state label and price are
 * then shown or hidden for the item's type. Tapping the card passes the item's action to
 * ProtocolHandleManager. The Context passed in must be an Activity, and a SuperActivity for the
 * click, because both are cast.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeFlowContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class HomeFlowDetailsViewHolder extends RecyclerView.ViewHolder{

    /**
     * Set on every bind, so it always refers to the item most recently shown by this recycled
     * holder.
     */
    private HomeFlowContent flowContent;

    public View rootView;
    public ImageView cover;
    public ImageView avatar;
    public TextView title;
    public TextView nickName;
    public TextView status;
    public TextView price;
    //直播用到的状态
    public TextView state;

    /**
     * Views are looked up once per holder. Each id must exist in the item layout, or the later
     * setTypeface and bind calls hit a null view. Title and price are made bold here once, since
     * no bind changes their typeface.
     */
    public HomeFlowDetailsViewHolder(View convertView) {
        super(convertView);
        rootView = convertView.findViewById(R.id.layout);
        cover = (ImageView) convertView.findViewById(R.id.cover);
        avatar = (ImageView) convertView.findViewById(R.id.avatar);
        title = (TextView) convertView.findViewById(R.id.title);

        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        nickName = (TextView) convertView.findViewById(R.id.nickName);
        status  = (TextView) convertView.findViewById(R.id.status);
        price = (TextView) convertView.findViewById(R.id.price);
        price.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        state = (TextView) convertView.findViewById(R.id.state);
    }

    /**
     * The context is cast to Activity for Glide and to SuperActivity in the click handler, so any
     * other Context throws ClassCastException.
     */
    public void onBindViewHolder(final HomeFlowContent content, final Context context,RoundedCornersTransformation cornersTransformation) {
        this.flowContent = content;

        // wh[0] is the width and wh[1] the height in pixels. The same pair sizes the server image,
        // the cover view and the Glide request, so the bitmap fills the view without extra
        // scaling.
        int[] wh = getWh(content.getImg(),context);
        String url = BaseUtils.transformImageUrl(content.getImg(),wh[0],wh[1]);

        // Cards have different heights, so the cover height is set on every bind. The cast
        // requires the cover's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        coverParams.height = wh[1];
        cover.setLayoutParams(coverParams);
        // Only the top corners are rounded, by 6dp, to match the top-rounded placeholder.
        Glide.with((Activity)context).load(url)
                .placeholder(R.drawable.placeholder_rounded_corners_top_16px)
                .override(wh[0],wh[1])
                .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DeviceUtils.dip2px(6.0F), TransformationUtils.CornerType.TOP))
                .into(cover);

        // Each branch sets visibility explicitly. Without that, a recycled holder could keep the
        // previous item's avatar and nickname, or keep them hidden.
        if (TextUtils.isEmpty(content.getUserImg())) {
            avatar.setVisibility(View.GONE);
            nickName.setVisibility(View.GONE);
        } else {
            avatar.setVisibility(View.VISIBLE);
            nickName.setVisibility(View.VISIBLE);
            Glide.with((Activity)context).load(BaseUtils.transformImageUrl(content.getUserImg(),33.0F,33.0F))
                    .placeholder(R.drawable.placeholder_avatar126)
                    .bitmapTransform(new CircleCropTransformation(context))
                    .into(avatar);
            nickName.setText(content.getUserName());
        }

        title.setText(content.getTitle());

        // Type 3 items show the coloured state label with a dot icon, chosen from the status codes
        // "0" to "3". Other types print the status text as is.
        if (content.getType() != 3) {
            status.setText(content.getStatus());
            title.setTextColor(context.getResources().getColor(R.color.black));
            status.setVisibility(View.VISIBLE);
            state.setVisibility(View.GONE);
        } else {
            if ("0".equals(content.getStatus())) {
                state.setTextColor(context.getResources().getColor(R.color.green));
                Drawable drawable = context.getResources().getDrawable(R.drawable.ball_ic);
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                state.setCompoundDrawables(drawable, null, null, null);
                state.setText("直播创建中");
            } else if ("1".equals(content.getStatus())) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.ball_ic);
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                state.setTextColor(context.getResources().getColor(R.color.green));
                state.setCompoundDrawables(drawable, null, null, null);
                state.setText("正在直播中");
            } else if ("2".equals(content.getStatus())) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.ball_ic_gray);
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                state.setTextColor(context.getResources().getColor(R.color.gray_deep));
                state.setCompoundDrawables(drawable, null, null, null);
                state.setText("查看回放");
            } else if ("3".equals(content.getStatus())) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.ball_ic_gray);
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                state.setTextColor(context.getResources().getColor(R.color.gray_deep));
                state.setCompoundDrawables(drawable, null, null, null);
                state.setText("直播已删除");
            }
            // Status and state swap visibility in both branches, so a recycled holder never shows
            // both.
            status.setVisibility(View.GONE);
            state.setVisibility(View.VISIBLE);

            title.setTextColor(context.getResources().getColor(R.color.gray_deep));
        }

        // Price is shown only when it is non-empty and the item is not type 3.
        if (content.getPrice() != null && content.getPrice().length() > 0) {
            if (content.getType() == 3) {
                price.setVisibility(View.GONE);
            } else {
                price.setVisibility(View.VISIBLE);
                price.setText(content.getPrice());
            }
        } else {
            price.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind and captures this bind's content, so a tap
        // dispatches the action of the item currently shown.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent((SuperActivity) context, content.getAction());
            }
        });
    }

    //计算高度和宽度等参数
    private int[] count(int width, int height, Context context){

        // Example: with 1080 px reported and a 12 px spacing, padding is 24, giving a width of
        // (1080 - 24) / 2 = 528.
        int screenWidth = DeviceUtils.getDeviceInfo((Activity) context)[0];        //屏幕宽度的像素值
        int leftAndRightPadding = context.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing)*2;
        screenWidth -= leftAndRightPadding;                                        //去除边框位置后的屏幕宽度(间隙尺寸)
        screenWidth /= 2;                                                          //截取宽度后的一半

        int[] whCount = new int[2];                                                //0:图宽度   1:图高度

        // A width of 0 means no size was found. The fallback is a 5:6 box, e.g. 528 wide gives 528
        // * 6 / 5 = 633 tall after integer truncation.
        if (width==0){
            whCount[0] = screenWidth;
            whCount[1] = screenWidth*6/5;
            return whCount;
        }

        // Keeps the source aspect ratio. An 800x1000 image gives scale 0.8, so a width of 528
        // gives a height of (int) (528 / 0.8) = 660.
        float scale = (float) width / height;
        whCount[0] = screenWidth;                                                  //尺寸宽度与屏幕尺寸相同
        whCount[1] = (int) (whCount[0] / scale);                                   //高度的像素值需等比缩放
        return whCount;
    }

    //获取宽度和高度
    private int[] getWh(String path,Context context){
        if (path.startsWith("http")){
            String[] splitPoint = path.split("\\.");
            // A segment such as "ax2" makes parseInt throw NumberFormatException. The exception is
            // swallowed, so such paths also fall through to the default size.
            try {
                if (splitPoint.length > 1){
                    String[] splitX = splitPoint[splitPoint.length - 1].split("x");
                    if (splitX.length > 1){
                        int width = Integer.parseInt(splitX[0]);
                        int height = Integer.parseInt(splitX[1]);
                        return count(width,height,context);
                    }
                }
            }catch (Exception e){
                //do noting
            }
        }
        // Paths that do not start with "http", and any that fail to parse, get the default 5:6
        // size.
        return count(0,0,context);
    }

}
