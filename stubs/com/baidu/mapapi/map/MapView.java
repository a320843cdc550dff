// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain view that draws the recorded markers around the centre and reports marker clicks.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here and onDestroy only clears overlays, while Baidu's
     * MapView uses them to pause, resume and release its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.overlays.clear();
    }

    private List<Marker> markersByZIndex() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : map.overlays) if (overlay instanceof Marker) markers.add((Marker) overlay);
        Collections.sort(markers, (a, b) -> a.zIndex - b.zIndex);
        return markers;
    }

    /** Screen x,y of the marker's anchor (bottom centre): Mercator-like scale, 256 px world at zoom 0. */
    private float[] anchorOf(Marker marker) {
        double scale = 256 * Math.pow(2, map.zoom) / 360.0;
        double cLat = map.center == null ? marker.position.latitude : map.center.latitude;
        double cLon = map.center == null ? marker.position.longitude : map.center.longitude;
        return new float[]{(float) (getWidth() / 2.0 + (marker.position.longitude - cLon) * scale),
                (float) (getHeight() / 2.0 - (marker.position.latitude - cLat) * scale)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xffe8eedf);
        for (Marker marker : markersByZIndex()) {
            float[] p = anchorOf(marker);
            Bitmap bitmap = marker.icon == null ? null : marker.icon.getBitmap(getResources());
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, p[0] - bitmap.getWidth() / 2f, p[1] - bitmap.getHeight(), paint);
            } else {
                paint.setColor(0xffe53935);
                canvas.drawCircle(p[0], p[1], 12, paint);
            }
        }
    }

    /**
     * Drags and pinches never move or zoom the map, unlike Baidu's MapView; every event is
     * consumed, and only a lift over a marker does anything.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && map.onMarkerClickListener != null) {
            List<Marker> markers = markersByZIndex();
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                float[] p = anchorOf(marker);
                Bitmap bitmap = marker.icon == null ? null : marker.icon.getBitmap(getResources());
                float w = bitmap == null ? 24 : bitmap.getWidth(), h = bitmap == null ? 24 : bitmap.getHeight();
                if (Math.abs(event.getX() - p[0]) <= w / 2 && event.getY() <= p[1] + (bitmap == null ? 12 : 0) && event.getY() >= p[1] - h) {
                    if (map.onMarkerClickListener.onMarkerClick(marker)) return true;
                }
            }
        }
        return true;
    }
}
