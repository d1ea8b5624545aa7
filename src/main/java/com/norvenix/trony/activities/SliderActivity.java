/*
 * Shows a three-page onboarding pager whose pages are SliderFragment instances built from their
 * position. Three dot images mark the page in view. A skip label opens the main screen and closes
 * this activity. The toolbar shows no title and no home button.
 */
package com.norvenix.trony.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvenix.trony.R;
import com.norvenix.trony.activities.base.BaseActivity;
import com.norvenix.trony.fragments.SliderFragment;
import com.norvenix.trony.gui.RobotoCondensedRegularTextView;

public class SliderActivity extends BaseActivity{
    /**
     * Page count reported by the adapter; positions run 0 to 2, matching the three dot images set
     * up below.
     */
    private static final int NUM_PAGES = 3;
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    private ImageView imageViewPage1;
    private ImageView imageViewPage2;
    private ImageView imageViewPage3;
    private ImageView imageViewPage4;
    private Toolbar toolbar;
    private RobotoCondensedRegularTextView skipTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slider);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar ran just before it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        skipTextView = (RobotoCondensedRegularTextView) findViewById(R.id.skip_textview);
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMainActivity();
                // Finishing after starting the main screen keeps the slider out of the back stack,
                // so back from main does not show it again.
                SliderActivity.this.finish();
            }
        });

        pager = (ViewPager) findViewById(R.id.pager);
        // FragmentStatePagerAdapter keeps only pages near the current one and saves the state of
        // the rest, so getItem may run again for a position already shown.
        pagerAdapter = new SliderPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        //setup pager points
        imageViewPage1 =  (ImageView) findViewById(R.id.img1Point);
        imageViewPage2 =  (ImageView) findViewById(R.id.img2Point);
        imageViewPage3 =  (ImageView) findViewById(R.id.img3Point);

        // onPageSelected runs only when the page changes, not for the page shown at start, so the
        // dots' look at launch comes from the layout.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {

                // Each case marks one dot selected and clears the other two; swiping to position
                // 1, for example, selects the second dot.
                switch (arg0){
                    case 0:
                        imageViewPage1.setImageResource(R.drawable.pager_selected);
                        imageViewPage2.setImageResource(R.drawable.pager_unselected);
                        imageViewPage3.setImageResource(R.drawable.pager_unselected);
                        break;
                    case 1:
                        imageViewPage1.setImageResource(R.drawable.pager_unselected);
                        imageViewPage2.setImageResource(R.drawable.pager_selected);
                        imageViewPage3.setImageResource(R.drawable.pager_unselected);
                        break;

                    case 2:
                        imageViewPage1.setImageResource(R.drawable.pager_unselected);
                        imageViewPage2.setImageResource(R.drawable.pager_unselected);
                        imageViewPage3.setImageResource(R.drawable.pager_selected);
                        break;

                    case 3:
                        imageViewPage1.setImageResource(R.drawable.pager_unselected);
                        imageViewPage2.setImageResource(R.drawable.pager_unselected);
                        imageViewPage3.setImageResource(R.drawable.pager_unselected);
                        break;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Starts login without finishing, so back returns to the slider.
     */
    public void gotoLoginActivity() {
        Intent intent = new Intent(SliderActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    public void gotoMainActivity() {
        Intent intent = new Intent(SliderActivity.this, MainActivity.class);
        // The "caller" extra carries the simple class name, "SliderActivity".
        intent.putExtra("caller", getClass().getSimpleName());
        startActivity(intent);
    }

    private class SliderPagerAdapter extends FragmentStatePagerAdapter {


        public SliderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created on each call, with the position 0, 1 or 2 as its only
            // input.
            return SliderFragment.newInstance(position);

        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}
