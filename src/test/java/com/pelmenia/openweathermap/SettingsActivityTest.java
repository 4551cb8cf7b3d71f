/*
 * Opens the settings screen and checks that each choice button raises a SelectDialog. The picked
 * option must be written as an int into the MY_PREF preferences and shown as the button's label.
 * The WiFi-only and roaming check boxes must survive closing and reopening the screen.
 */
package com.pelmenia.openweathermap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;

import com.pelmenia.openweathermap.dialogs.SelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void eachChoiceIsPickedInTheDialogStoredAndShown() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("MY_PREF", 0);
        // Before any pick, the refresh-rate button shows its default, 15 minutes.
        assertEquals("15 minutes", ((Button) activity.findViewById(R.id.btnRefreshRate)).getText().toString());

        // Each row holds the button to press, the dialog option to pick, the preference key, the
        // int expected to be stored and the label expected on the button afterwards.
        Object[][] choices = {
                {R.id.btnRefreshRate, R.id.btnDialogThird, "REFRESH_RATE", 60, "60 minutes"},
                {R.id.btnTemperature, R.id.btnDialogSecond, "TEMPERATURE_VALUE", 1, "℉"},
                {R.id.btnWindSpeed, R.id.btnDialogSecond, "WIND_SPEED_VALUE", 1, "mph"},
                {R.id.btnPressure, R.id.btnDialogSecond, "PRESSURE_VALUE", 1, "atm"}};
        for (Object[] choice : choices) {
            Button button = activity.findViewById((Integer) choice[0]);
            button.performClick();
            // getLatestDialog() returns the dialog this click opened, so the option lookup on the
            // next line targets it.
            assertTrue(ShadowDialog.getLatestDialog() instanceof SelectDialog);
            ShadowDialog.getLatestDialog().findViewById((Integer) choice[1]).performClick();
            assertEquals(choice[3], prefs.getInt((String) choice[2], -1));
            assertEquals(choice[4], button.getText().toString());
        }
    }

    @Test
    public void checkBoxesAreStoredAndReadBackOnReopening() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.cbxOnlyWiFi).performClick();
        activity.findViewById(R.id.cbxAllowInRoaming).performClick();
        // Back must finish the activity; a freshly built instance then reads both boxes back as
        // checked from the stored preferences.
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());

        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((CheckBox) reopened.findViewById(R.id.cbxOnlyWiFi)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.cbxAllowInRoaming)).isChecked());
        assertTrue(reopened.getSharedPreferences("MY_PREF", 0).getBoolean("ONLY_WIFI", false));
    }
}
