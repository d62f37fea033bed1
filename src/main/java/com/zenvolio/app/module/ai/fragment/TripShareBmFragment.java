/*
 * Builds the share card for either a route or one checked-in point, shows it, and turns the
 * laid-out view into a bitmap. Both factories pass title, address and time text through the
 * arguments; the route case also passes an encoded map image. onCreateView fills the layout from
 * these arguments. createShareBitmap can only work after layout, once the view has a size.
 */
package com.zenvolio.app.module.ai.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.ai.bean.TrackPoint;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.CommonDateUtils;

/**
 * The share preview of a route: its map image with its title, start and time, or one checked-in
 * point with the route's title; createShareBitmap draws it into the image that is shared.
 */
public class TripShareBmFragment extends SuperFragment {

    public static TripShareBmFragment getShareBmFragment(byte[] bitmap, String title, String address,
                                                         String time, String id, int type) {
        // The route card shows the map image with the given address and time text.
        return newInstance(bitmap, title, address, time);
    }

    public static TripShareBmFragment getPointShareBmFragment(TrackPoint point, String title, String id, int type) {
        // A point card has no image; it uses the point's name as the address and its check-in time
        // as the time, or an empty time when the time is 0.
        return newInstance(null, title, point.getName(), point.getTime() > 0
                ? CommonDateUtils.MD_2_HM_FORMAT.format(point.getTime()) : "");
    }

    private static TripShareBmFragment newInstance(byte[] bitmap, String title, String address, String time) {
        TripShareBmFragment fragment = new TripShareBmFragment();
        Bundle args = new Bundle();
        args.putByteArray("bitmap", bitmap);
        args.putString("title", title);
        args.putString("address", address);
        args.putString("time", time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trip_share_bm, container, false);
        Bundle args = getArguments();
        byte[] bitmap = args.getByteArray("bitmap");
        ImageView ivMap = (ImageView) rootView.findViewById(R.id.ivMap);
        if (bitmap != null) {
            // The bytes are decoded again each time the view is created; with no bytes, the image
            // view is hidden and takes no space.
            ivMap.setImageBitmap(BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length));
        } else {
            ivMap.setVisibility(View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.tvTitle)).setText(args.getString("title"));
        ((TextView) rootView.findViewById(R.id.tvAddress)).setText(args.getString("address"));
        ((TextView) rootView.findViewById(R.id.tvTime)).setText(args.getString("time"));
        return rootView;
    }

    /** The preview as it shows, on white; null while it has no size yet. */
    public Bitmap createShareBitmap() {
        if (rootView == null || rootView.getWidth() == 0 || rootView.getHeight() == 0) {
            return null;
        }
        // The bitmap takes the view's size in pixels at 4 bytes per pixel, so a 1080 x 1600 view
        // needs about 6.9 MB.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is drawn first so that transparent parts of the layout come out white rather than
        // clear.
        canvas.drawColor(Color.WHITE);
        rootView.draw(canvas);
        return bitmap;
    }
}
