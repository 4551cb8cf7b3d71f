/*
 * Shows an information dialog that cannot be cancelled, with a "don't show again" checkbox and a
 * close button. The checkbox choice goes to the "MY_PREF" shared preferences under
 * "DIALOG_NOTIFICATION", and other code can read it there. No callback is involved: the only
 * outcome besides that stored flag is closing the dialog.
 */
package com.pelmenia.openweathermap.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmenia.openweathermap.R;

public class NotificationDialog extends Dialog {

    private Context mContext;

    public NotificationDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key cannot close it, so btnClose is the only way out.
        this.setCancelable(false);

        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_name_interface));

        TextView txtTittle = findViewById(R.id.txtDialogNotificationTittle);
        txtTittle.setTypeface(typeface);

        TextView txtDontShowAgain = findViewById(R.id.txtDontShowAgain);
        txtDontShowAgain.setTypeface(typeface);

        final CheckBox checkBox = findViewById(R.id.cbxDontShowAgain);
        // Every click writes the checkbox's current state, so unticking it again stores false.
        // apply() saves in the background. The box is not preset from the stored value, so it
        // starts as the layout defines it.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("DIALOG_NOTIFICATION", checkBox.isChecked())
                        .apply();
            }
        });

        Button btnClose = findViewById(R.id.btnClose);
        btnClose.setTypeface(typeface);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationDialog.this.dismiss();
            }
        });

    }
}
