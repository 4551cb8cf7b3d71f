/*
 * Shows a yes/no prompt that cannot be cancelled, with its title text passed to the constructor
 * and every text view set in a font loaded from assets. The caller supplies an
 * OnDialogClickInterface. Each button reports its own resource id to it and then closes the
 * dialog, so the caller tells the two answers apart by id. Views are looked up and wired in
 * onCreate, which the dialog runs when it is first shown.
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
import android.widget.TextView;

import com.pelmenia.openweathermap.R;
import com.pelmenia.openweathermap.interfaces.OnDialogClickInterface;

public class AutoStartPermissionDialog extends Dialog {

    private OnDialogClickInterface mOnDialogClickInterface;
    private Context mContext;

    private String tittle;

    /**
     * The context is kept so onCreate can load the font asset and its name from resources. The
     * title is only stored here and is put into the view in onCreate.
     */
    public AutoStartPermissionDialog(@NonNull Context context, OnDialogClickInterface onDialogClickInterface, String tittle) {
        super(context);
        this.mOnDialogClickInterface = onDialogClickInterface;
        this.tittle = tittle;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_auto_start_permission);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With cancelling turned off, the back key does nothing, so the user can only leave
        // through the two buttons, and each of them calls the listener.
        this.setCancelable(false);

        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_name_interface));

        TextView txtTittle = findViewById(R.id.txtDialogAutoStartTittle);
        txtTittle.setTypeface(typeface);
        txtTittle.setText(tittle);

        Button btnYes = findViewById(R.id.btnDialogAutoStartYes);
        btnYes.setTypeface(typeface);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogAutoStartYes);
                AutoStartPermissionDialog.this.dismiss();
            }
        });
        Button btnNo = findViewById(R.id.btnDialogAutoStartNo);
        btnNo.setTypeface(typeface);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogAutoStartNo);
                AutoStartPermissionDialog.this.dismiss();
            }
        });


    }
}
