/*
 * A single flag gates both touch hooks, and page changes made from code don't depend on it.
 */
package com.norvenix.trony.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off; when disabled it ignores all touch events.
 */
public class PromoNewsViewPager extends ViewPager {
  
    /**
     * Starts true, so the pager swipes normally until it is switched off.
     */
    private boolean sliderMotionStatus = true;	

    public PromoNewsViewPager(Context context) {
		super(context);
	}

	public PromoNewsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    public void setSliderMotionStatus(boolean status) {
        this.sliderMotionStatus = status;
    }

    /**
     * Returning false keeps the pager from claiming gestures, so child views still receive taps
     * while swiping is off.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (sliderMotionStatus) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * Returning false consumes nothing, so the event goes back to the parent views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (sliderMotionStatus) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }
}
