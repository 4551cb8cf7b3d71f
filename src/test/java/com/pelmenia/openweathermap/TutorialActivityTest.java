/*
 * Clicks each of the four tutorial tabs and checks the pager's page count for that tab. Only as
 * many pins as pages may be visible. Moving through the pages must fill exactly the pin of the
 * current page.
 */
package com.pelmenia.openweathermap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    private static final int[] PINS = {R.id.imgPinFirst, R.id.imgPinSecond, R.id.imgPinThird, R.id.imgPinFourth};

    @Test
    public void eachTabShowsItsPagesAndThePinsFollowThePage() {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        int[] tabs = {R.id.btnTutorialFirst, R.id.btnTutorialSecond, R.id.btnTutorialThird, R.id.btnTutorialFourth};
        // Expected page counts per tab, in tab order; only the third tab's four pages make the
        // fourth pin visible.
        int[] pages = {3, 3, 4, 2};

        for (int tab = 0; tab < tabs.length; tab++) {
            activity.findViewById(tabs[tab]).performClick();
            assertEquals(pages[tab], pager.getAdapter().getCount());
            for (int pin = 0; pin < PINS.length; pin++) {
                // Pins at or beyond the tab's page count must be GONE, for example pins 2 and 3
                // for the fourth tab's two pages.
                assertEquals(pin < pages[tab] ? View.VISIBLE : View.GONE, activity.findViewById(PINS[pin]).getVisibility());
            }
            for (int page = 0; page < pages[tab]; page++) {
                pager.setCurrentItem(page);
                for (int pin = 0; pin < pages[tab]; pin++) {
                    ImageView image = activity.findViewById(PINS[pin]);
                    assertEquals(pin == page ? R.drawable.pin_full : R.drawable.pin_empty,
                            shadowOf(image.getDrawable()).getCreatedFromResId());
                }
            }
        }
    }
}
