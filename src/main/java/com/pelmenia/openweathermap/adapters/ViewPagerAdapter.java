/*
 * Supplies the image pages of one tutorial tab to a ViewPager: the constructor picks that tab's
 * row of drawables, and each page is a new ImageView that is added to the container when the pager
 * asks for it and removed again when the pager drops it.
 */
package com.pelmenia.openweathermap.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmenia.openweathermap.R;

/**
 * The pages of one tutorial tab, one image each: tabs 0 to 3 have 3, 3, 4 and 2 pages, as the pins
 * of TutorialActivity expect.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private static final int[][] PAGES = {
            {R.drawable.tutorial_0_0, R.drawable.tutorial_0_1, R.drawable.tutorial_0_2},
            {R.drawable.tutorial_1_0, R.drawable.tutorial_1_1, R.drawable.tutorial_1_2},
            {R.drawable.tutorial_2_0, R.drawable.tutorial_2_1, R.drawable.tutorial_2_2, R.drawable.tutorial_2_3},
            {R.drawable.tutorial_3_0, R.drawable.tutorial_3_1}
    };

    private Context mContext;
    private int[] mPages;

    public ViewPagerAdapter(Context context, int tab) {
        mContext = context;
        // A tab outside 0 to 3 throws ArrayIndexOutOfBoundsException here, before the pager asks
        // for any page.
        mPages = PAGES[tab];
    }

    @Override
    public int getCount() {
        return mPages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(mPages[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
