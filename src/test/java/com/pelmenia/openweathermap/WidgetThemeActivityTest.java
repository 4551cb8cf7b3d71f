/*
 * Picks a widget background and opacity on the theme screen. OK must store both choices in
 * MY_PREF, while back must leave both keys unset.
 */
package com.pelmenia.openweathermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetThemeActivityTest {

    /**
     * Shared setup: taps the theme at position 2, checks that the preview shows bg_thumb_2, and
     * sets the seek bar to 40 so the preview alpha becomes 40 / 100 = 0.4.
     */
    private WidgetThemeActivity pickSecondThemeAtFortyPercent() {
        WidgetThemeActivity activity = Robolectric.buildActivity(WidgetThemeActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerWidgetTheme);
        // The grid must hold four themes.
        assertEquals(4, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgBG).performClick();
        ImageView preview = activity.findViewById(R.id.imgWidgetBG);
        assertEquals(R.drawable.bg_thumb_2, shadowOf(preview.getDrawable()).getCreatedFromResId());

        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(40);
        assertEquals(0.4f, preview.getAlpha(), 0.001f);
        return activity;
    }

    @Test
    public void okStoresTheChosenThemeAndOpacity() {
        WidgetThemeActivity activity = pickSecondThemeAtFortyPercent();
        activity.findViewById(R.id.imgOk).performClick();

        SharedPreferences prefs = activity.getSharedPreferences("MY_PREF", 0);
        // The stored index equals the tapped adapter position, 2, and the opacity is the seek
        // bar's 40 scaled to 0.4.
        assertEquals(2, prefs.getInt("SELECTED_BG", -1));
        assertEquals(0.4f, prefs.getFloat("BG_OPACITY", -1), 0.001f);
    }

    @Test
    public void backDiscardsTheChoice() {
        WidgetThemeActivity activity = pickSecondThemeAtFortyPercent();
        activity.findViewById(R.id.imgBack).performClick();

        SharedPreferences prefs = activity.getSharedPreferences("MY_PREF", 0);
        // Back must not write either key, so contains() must be false, rather than a default value
        // being read back.
        assertFalse(prefs.contains("SELECTED_BG"));
        assertFalse(prefs.contains("BG_OPACITY"));
    }
}
