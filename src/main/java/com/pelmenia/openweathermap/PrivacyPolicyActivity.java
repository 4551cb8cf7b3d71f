/*
 * Shows the privacy policy screen: onCreate inflates the layout, gives the title and the policy
 * text one typeface loaded from an asset, and closes the screen from the back image.
 */
package com.pelmenia.openweathermap;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the privacy policy text from the string resources.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // The asset path comes from a string resource, and both views must be in the layout set
        // just above, since findViewById only finds views after setContentView.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_name_interface));
        ((TextView) findViewById(R.id.txtTittle)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txtPrivacyPolicyText)).setTypeface(typeface);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
