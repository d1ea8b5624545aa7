/*
 * A RelativeLayout that inflates R.layout.home_icon_button into itself and shows a title, an icon
 * and a counter badge. The two-argument constructor reads hbTitle and hbIcon from the XML
 * attributes and fills in the title and icon. The three-argument constructor only inflates the
 * layout and finds the child views. setCount stores the number and calls updateCountVisibility,
 * which shows the badge only for a positive count.
 */
package com.norvenix.trony.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvenix.trony.R;

public class HomeButtonView extends RelativeLayout {

    private TextView countTextView;
    private TextView titleTextView;
    private ImageView iconImageView;
    private int count = 0;
    /**
     * Kept from the constructor; updateCountVisibility does nothing while this is null.
     */
    private AttributeSet attributeSet = null;


    public HomeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attributeSet = attrs;
        init(attrs);
    }

    public HomeButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attributeSet = attrs;
        // This path uses the no-argument init, so the title and icon are not read from attrs.
        init();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        updateCountVisibility();
    }

    private void init() {
        inflate(getContext(), R.layout.home_icon_button, this);

        this.iconImageView = (ImageView) findViewById(R.id.home_button_icon_imageview);
        this.titleTextView = (TextView) findViewById(R.id.home_button_title_textview);
        this.countTextView = (TextView) findViewById(R.id.home_button_counter_textview);
    }

    private void init(AttributeSet attrs) {
        Drawable icon = null;
        String title = "";
        // The TypedArray is read here and recycled at the end of this method.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HomeButtonView);
        title = a.getString(R.styleable.HomeButtonView_hbTitle);
        icon = a.getDrawable(R.styleable.HomeButtonView_hbIcon);

        inflate(getContext(), R.layout.home_icon_button, this);

        this.iconImageView = (ImageView) findViewById(R.id.home_button_icon_imageview);
        this.titleTextView = (TextView) findViewById(R.id.home_button_title_textview);
        this.countTextView = (TextView) findViewById(R.id.home_button_counter_textview);

        this.titleTextView.setText(title);

        this.iconImageView.setImageDrawable(icon);

        // count is still 0 at this point, so the badge starts hidden.
        updateCountVisibility();
        a.recycle();

    }

    public void updateCountVisibility() {
        // The counter view is looked up again on each call instead of relying on the stored field.
        this.countTextView = (TextView) findViewById(R.id.home_button_counter_textview);
        if(this.attributeSet != null) {
            // For example, setCount(3) shows "3", while setCount(0) or a negative count sets the
            // badge to GONE.
            if (this.count > 0) {
                this.countTextView.setText("" + this.count);
                this.countTextView.setVisibility(View.VISIBLE);
            } else {
                this.countTextView.setVisibility(View.GONE);
            }
        }
    }
}
