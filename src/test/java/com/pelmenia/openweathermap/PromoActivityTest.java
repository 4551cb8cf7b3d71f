/*
 * Drives the promotion screen against the app feed served by WeatherStub. With the feed up, it
 * expects three apps with loaded icons and a store link behind each badge. With the feed down, it
 * expects the no-apps message and an empty list. Each test starts from TestSupport.freshOnline(),
 * which starts the stub and puts the device on WiFi.
 */
package com.pelmenia.openweathermap;

import static com.pelmenia.openweathermap.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pelmenia.openweathermap.promotion.PromoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.WeatherStub;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    @Before
    public void online() throws Exception {
        TestSupport.freshOnline();
    }

    @Test
    public void listsTheFeedsAppsWithIconsAndTheBadgeOpensTheLink() throws Exception {
        PromoActivity activity = Robolectric.buildActivity(PromoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerPromo);
        await(() -> list.getAdapter().getItemCount() == 3);
        // Measuring and laying out the list makes it bind rows, so
        // findViewHolderForAdapterPosition can return a holder for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ImageView icon = row.findViewById(R.id.imgPromo);
        // Icons load in the background; the wait ends once the image is no longer the loading
        // placeholder drawable.
        await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.loading);

        row.findViewById(R.id.imgPromoGoogleBadge).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notes", store.getDataString());

        list.getAdapter().notifyDataSetChanged();
        row.findViewById(R.id.imgPromoGoogleBadge).performClick();
        // After the adapter is told its data changed, a click on the previously bound row's badge
        // starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.noApp).getVisibility());
    }

    @Test
    public void unreachableFeedShowsNoApps() throws Exception {
        // Stopping the stub before the activity is built makes the feed fetch fail.
        WeatherStub.stop();
        PromoActivity activity = Robolectric.buildActivity(PromoActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.noApp).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerPromo)).getAdapter().getItemCount());
    }
}
