/*
 * Lists coupons from a JSON array in a dialog at 80% of the screen width, closed only by its OK
 * button. setAdContent parses the JSON into CouponsBean objects, hands them to the inner adapter
 * and then sizes either the list or the window by how many coupons there are. The adapter fills
 * each row with the coupon's name, a usage-scope label chosen by type, the spending threshold, the
 * amount formatted by discount type and the end date. Row views cache their child views in a
 * ViewHolder stored as the view's tag, so lookups happen once per row view.
 */
package com.zenvolio.core.view.dialog.advertisement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.bean.CouponsBean;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class AdCouponExpireDialog extends Dialog {

    private float widthScale = 0.8f;
    private View contentView;
    private Button okBtn;

    public AdCouponExpireDialog(Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp;
        lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setAttributes(lp);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ad_coupon_expiring, null);
        // This button is the only way out besides the back key, since outside taps are disabled
        // below.
        okBtn = contentView.findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Call after construction; if the parse yields null, the adapter reports zero rows and the
     * else branch still sizes the window.
     */
    public void setAdContent(String adContentStr) {
        ListView couponList = contentView.findViewById(R.id.couponList);
        // The anonymous TypeToken subclass keeps the List<CouponsBean> element type at runtime, so
        // Gson builds bean objects rather than generic maps.
        Type listType = new TypeToken<List<CouponsBean>>() {
        }.getType();
        List<CouponsBean> couponBeanList = MyGsonUtils.fromJson(adContentStr, listType);
        couponList.setAdapter(new ExpireCouponAdapter(couponBeanList));

        // More than three coupons caps the list at 330 dp so it scrolls. Otherwise the list keeps
        // its layout height and the window is laid out again at 0.8 of the screen width with
        // content height.
        if (couponBeanList != null && couponBeanList.size() > 3) {
            // The list's existing params are changed in place and set back so the new height takes
            // effect on the next layout.
            ViewGroup.LayoutParams params = couponList.getLayoutParams();
            params.height = DeviceUtils.dip2px(330);
            couponList.setLayoutParams(params);
        } else {
            getWindow().setLayout((int) (DeviceUtils.getScreenWidth() * widthScale), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Rows inflated by the adapter carry no tag at first, so the first call builds a holder and
     * stores it; later calls on the same recycled view reuse it.
     */
    private ViewHolder getViewHolder(View convertView) {
        ViewHolder vh = (ViewHolder) convertView.getTag();
        if (vh == null) {
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        return vh;
    }

    /**
     * Holds the five row fields looked up once per row view.
     */
    private class ViewHolder {
        TextView titleTv, priceTv, codeTv, fullPriceTv, validDateTv;

        public ViewHolder(View convertView) {
            titleTv = convertView.findViewById(R.id.titleTv);
            priceTv = convertView.findViewById(R.id.priceTv);
            codeTv = convertView.findViewById(R.id.codeTv);
            fullPriceTv = convertView.findViewById(R.id.fullPriceTv);
            validDateTv = convertView.findViewById(R.id.validDateTv);
        }
    }

    class ExpireCouponAdapter extends BaseAdapter {

        /**
         * May be null; getCount then returns 0.
         */
        private List<CouponsBean> couponList;

        public ExpireCouponAdapter(List<CouponsBean> couponList) {
            this.couponList = couponList;
        }

        @Override
        public int getCount() {
            return couponList != null ? couponList.size() : 0;
        }

        @Override
        public CouponsBean getItem(int position) {
            // No bounds or null check here; the ListView asks only for positions below getCount.
            return couponList.get(position);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses a recycled row when given one; otherwise inflates against the parent for
                // layout params without attaching, since the ListView adds the row itself.
                convertView = getLayoutInflater().inflate(R.layout.dialog_list_item_expiring_coupon, parent, false);
            }
            ViewHolder vh = getViewHolder(convertView);
            CouponsBean coupon = getItem(position);
            vh.titleTv.setText(coupon.getName());

            // Types other than 1, 2 and 3 leave only the bare label prefix.
            String couponRange = "使用限制：";
            if (coupon.getType() == 1) {
                couponRange = "使用限制：" + "全场可用";
            } else if (coupon.getType() == 2) {
                couponRange = "使用限制：" + "仅户外可用";
            } else if (coupon.getType() == 3) {
                couponRange = "使用限制：" + "仅电商可用";
            }
            vh.codeTv.setText(couponRange);
            // The threshold value is concatenated exactly as the bean returns it.
            vh.fullPriceTv.setText("满" + coupon.getFullPrice() + "元可用");

            // Type 1 is a fixed amount shown with two decimals and a trailing ".00" stripped: 10
            // becomes "10.00" then "10", while 9.5 stays "9.50". Type 2 shows the raw value with a
            // different unit; any other type leaves priceTv untouched.
            if (coupon.getDiscountType() == 1) {
                DecimalFormat df = new DecimalFormat("0.00");
                String priceStr = df.format(coupon.getMinusPrice());
                if (priceStr.endsWith(".00")) {
                    priceStr = priceStr.substring(0, priceStr.length() - 3);
                }
                // The doubly nested small tags shrink the unit character twice relative to the
                // number.
                vh.priceTv.setText(Html.fromHtml(priceStr + "<small><small>元</small></small>"));
            } else if (coupon.getDiscountType() == 2) {
                vh.priceTv.setText(Html.fromHtml(coupon.getMinusPrice() + "<small><small>折</small></small>"));
            }

            // The end time is taken as epoch milliseconds and formatted with the shared
            // year-month-day format.
            String endDate = CommonDateUtils.YMD_FORMAT.format(new Date(coupon.getEndTime()));
            vh.validDateTv.setText("到期时间：" + endDate);

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }
    }
}
