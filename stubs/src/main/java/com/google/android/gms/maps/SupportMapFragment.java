// Stand-in for Google Maps (renderer inside Google Play services): a fragment whose plain view draws the GoogleMap's lines and markers.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(); // the same map for every getMapAsync
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new MapSurface(inflater.getContext(), map);
        for (OnMapReadyCallback cb : pending) post(cb);
        pending.clear();
        return map.view;
    }

    @Override
    public void onDestroyView() {
        map.view = null;
        super.onDestroyView();
    }

    /** Calls back onMapReady on the main thread once this fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map.view == null) pending.add(callback);
        else post(callback);
    }

    private void post(OnMapReadyCallback cb) { new Handler(Looper.getMainLooper()).post(() -> cb.onMapReady(map)); }

    /** The map view: web-mercator around the camera; a touch-up taps a marker or clicks the map there. */
    static final class MapSurface extends FrameLayout {
        private static final int[] BACKGROUND = {0xffe0e0e0, 0xfff2efe9, 0xff3b4a2f, 0xffdde8c8, 0xff2f3b25}; // by map type
        private static final int DEFAULT = 32; // px size of the default (red dot) marker
        private final GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ImageButton myLocationButton;
        private Marker shown;
        private View info;

        MapSurface(Context c, GoogleMap map) {
            super(c);
            this.map = map;
            setWillNotDraw(false);
            setClickable(true);
            myLocationButton = new ImageButton(c);
            myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
            myLocationButton.setOnClickListener(v -> myLocationClicked());
            addView(myLocationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            refresh();
        }

        void refresh() {
            myLocationButton.setVisibility(map.myLocation ? VISIBLE : GONE);
            if (shown != map.info) {
                if (info != null) removeView(info);
                shown = map.info;
                // The adapter's view is added as a live child, so its buttons and changing state
                // keep working, whereas the real Maps SDK shows an info window as a static image
                // of that view.
                info = shown == null ? null : infoWindow(shown);
                if (info != null) addView(info, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            invalidate();
        }

        private View infoWindow(Marker m) {
            GoogleMap.InfoWindowAdapter a = map.infoWindowAdapter;
            View v = a == null ? null : a.getInfoWindow(m);
            if (v != null) return v;
            View inner = a == null ? null : a.getInfoContents(m);
            if (inner == null) {
                TextView t = new TextView(getContext());
                t.setTextColor(Color.BLACK);
                t.setText((m.getTitle() == null ? "" : m.getTitle()) + (m.getSnippet() == null ? "" : "\n" + m.getSnippet()));
                inner = t;
            }
            FrameLayout frame = new FrameLayout(getContext());
            frame.setBackgroundColor(Color.WHITE);
            frame.setPadding(16, 16, 16, 16);
            frame.addView(inner);
            return frame;
        }

        private static Bitmap bitmap(Marker m) { return m.getIcon() == null ? null : m.getIcon().getBitmap(); }

        /**
         * Only a flat colour chosen by map type is painted under the polylines and markers, with
         * no tiles, roads or labels, whereas the real map fragment renders a tiled base map.
         */
        @Override
        protected void onDraw(Canvas c) {
            c.drawColor(BACKGROUND[map.mapType >= 0 && map.mapType < BACKGROUND.length ? map.mapType : 1]);
            Projection p = map.getProjection();
            paint.setStyle(Paint.Style.STROKE);
            for (Polyline l : map.polylines) {
                Path path = new Path();
                boolean first = true;
                for (LatLng q : l.getPoints()) {
                    Point s = p.toScreenLocation(q);
                    if (first) path.moveTo(s.x, s.y);
                    else path.lineTo(s.x, s.y);
                    first = false;
                }
                paint.setColor(l.getColor());
                paint.setStrokeWidth(l.getWidth());
                c.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            for (Marker m : map.markers) {
                Point s = p.toScreenLocation(m.getPosition());
                Bitmap b = bitmap(m);
                c.save();
                c.rotate(m.getRotation(), s.x, s.y); // about the anchor (bottom centre)
                if (b != null) c.drawBitmap(b, s.x - b.getWidth() / 2f, s.y - b.getHeight(), null);
                else {
                    paint.setColor(Color.RED);
                    // The default marker here is a red dot 32 px across, while the real default
                    // marker is a red pin image.
                    c.drawCircle(s.x, s.y - DEFAULT / 2f, DEFAULT / 2f, paint);
                }
                c.restore();
            }
            if (info != null) { // keep the info window just above its marker
                Point s = p.toScreenLocation(shown.getPosition());
                Bitmap b = bitmap(shown);
                float tx = s.x - info.getWidth() / 2f, ty = s.y - (b == null ? DEFAULT : b.getHeight()) - info.getHeight();
                if (info.getTranslationX() != tx) info.setTranslationX(tx);
                if (info.getTranslationY() != ty) info.setTranslationY(ty);
            }
        }

        private void tap(float x, float y) {
            Projection p = map.getProjection();
            for (int i = map.markers.size() - 1; i >= 0; i--) { // topmost first
                Marker m = map.markers.get(i);
                Point s = p.toScreenLocation(m.getPosition());
                Bitmap b = bitmap(m);
                int w = b == null ? DEFAULT : b.getWidth(), h = b == null ? DEFAULT : b.getHeight();
                if (Math.abs(x - s.x) <= w / 2f && y <= s.y && y >= s.y - h) {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(m.getPosition(), Float.NaN));
                    if (m.getTitle() != null || map.infoWindowAdapter != null) m.showInfoWindow();
                    return;
                }
            }
            mapClick(p.at(x, y));
        }

        private void mapClick(LatLng point) {
            if (map.info != null) map.info.hideInfoWindow();
            if (map.clickListener != null) map.clickListener.onMapClick(point);
        }

        /**
         * Only a finger lift counts, and only as a tap; there is no pan, pinch-zoom or rotate
         * gesture here, unlike the real map view, which moves the camera on those gestures.
         */
        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_UP) tap(e.getX(), e.getY());
            return true;
        }

        /** A click on the map (never a marker) at the camera target. */
        @Override
        public boolean performClick() {
            super.performClick();
            mapClick(map.camera.target);
            return true;
        }

        /**
         * When the listener does not consume the click, this stub moves the camera to
         * LocationManager's last known GPS fix, or else its network fix, and does nothing when
         * neither exists; the real button centres the camera on the my-location layer's own fix.
         */
        private void myLocationClicked() {
            if (map.myLocationListener != null && map.myLocationListener.onMyLocationButtonClick()) return;
            try { // not consumed: centre on the last known fix, if any
                LocationManager lm = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (l == null) l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (l != null) map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(l.getLatitude(), l.getLongitude()), Float.NaN));
            } catch (RuntimeException ignored) { // no permission or no such provider
            }
        }
    }
}
