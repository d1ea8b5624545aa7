package com.norvenix.trony.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

/**
 * Map of the store list. PuntiVenditaActivity puts it inside a ScrollView, so every touch asks the
 * parents not to intercept and the map can pan.
 */
public class PdvListMapView extends MapView {

    public PdvListMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
