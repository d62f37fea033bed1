/*
 * Stand-in for AMap's map SDK (a map renderer; the served one needs Android's native GL
 * libraries): keeps the markers and lines it is given and draws them (north up, the same scale
 * both ways) in the view that the app asks for, else fitted into its whole MapView; a screenshot
 * draws the view into a bitmap.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        /** status 1: the map was drawn; 0: the map has no size yet (bitmap null). */
        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView view;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private final List<PolylineOptions> lines = new ArrayList<PolylineOptions>();
    private CameraUpdate camera;

    AMap(MapView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    public void addPolyline(PolylineOptions options) {
        lines.add(options);
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
        view.invalidate();
    }

    public void clear() {
        markers.clear();
        lines.clear();
        view.invalidate();
    }

    /** The screenshot comes to the listener on the main thread. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        view.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                }
                listener.onMapScreenShot(bitmap, bitmap == null ? 0 : 1);
            }
        });
    }

    void draw(Canvas canvas, int width, int height) {
        // Only a flat ground colour is painted here, with no map tiles, unlike AMap, which renders
        // the base map under the overlays.
        canvas.drawColor(0xFFEAF2E3);
        if (markers.isEmpty() && lines.isEmpty()) {
            return;
        }
        CameraUpdate shown = camera;
        if (shown == null) {
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            for (PolylineOptions line : lines) {
                for (LatLng p : line.getPoints()) {
                    bounds.include(p);
                }
            }
            for (MarkerOptions marker : markers) {
                bounds.include(marker.getPosition());
            }
            // With no camera set, this stub fits the view to all markers and lines, whereas AMap
            // keeps its default camera and does not zoom to the overlays by itself.
            shown = new CameraUpdate(bounds.build(), width, height, 0);
        }
        LatLng sw = shown.bounds.southwest, ne = shown.bounds.northeast;
        double scale = Math.min((shown.width - 2 * shown.padding) / Math.max(ne.longitude - sw.longitude, 1e-6),
                (shown.height - 2 * shown.padding) / Math.max(ne.latitude - sw.latitude, 1e-6));
        float x0 = (float) (width / 2f - (sw.longitude + ne.longitude) / 2 * scale);
        float y0 = (float) (height / 2f + (sw.latitude + ne.latitude) / 2 * scale);
        float dp = view.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * dp);
        for (PolylineOptions line : lines) {
            Path path = new Path();
            for (int i = 0; i < line.getPoints().size(); i++) {
                LatLng p = line.getPoints().get(i);
                float x = (float) (x0 + p.longitude * scale), y = (float) (y0 - p.latitude * scale);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(line.getColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * dp);
        for (MarkerOptions marker : markers) {
            float x = (float) (x0 + marker.getPosition().longitude * scale);
            float y = (float) (y0 - marker.getPosition().latitude * scale);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(x, y, 4 * dp, paint);
            if (marker.getTitle() != null) {
                paint.setColor(0xFF333333);
                canvas.drawText(marker.getTitle(), x + 6 * dp, y + 4 * dp, paint);
            }
        }
    }
}
