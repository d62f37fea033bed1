/*
 * Stand-in for AMap's map SDK (a map renderer; the served one needs Android's native GL
 * libraries): a plain view that draws what its AMap is given on a blank ground.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class MapView extends View {

    private final AMap map = new AMap(this);

    public MapView(Context context) {
        super(context);
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas, getWidth(), getHeight());
    }
}
