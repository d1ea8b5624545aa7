// Stand-in for Google Maps' MapView: a plain FrameLayout whose map answers at once and keeps what it is given.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    // Answers at once: PuntiVenditaActivity puts every store on the map before onResume narrows its list.
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    // Test hook: the map handed to onMapReady.
    public GoogleMap getMap() {
        return map;
    }
}
