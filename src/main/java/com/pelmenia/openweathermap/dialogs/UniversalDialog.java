/*
 * Shows a yes/no confirmation that cannot be cancelled, with a title passed to the constructor and
 * texts in the interface font. Each button sends its resource id to the supplied
 * OnDialogClickInterface and then dismisses. ShowOneButtonDialog reuses the same layout as a
 * single-button notice. It must show the dialog first, because the buttons only exist once
 * onCreate has run.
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

public class UniversalDialog extends Dialog {

    private OnDialogClickInterface mOnDialogClickInterface;

    private String tittle;
    private Context mContext;

    /**
     * These are fields rather than locals so ShowOneButtonDialog can change them after onCreate.
     * They are null until the dialog has been shown once.
     */
    Button btnYes;
    Button btnNo;

    public UniversalDialog(@NonNull Context context, OnDialogClickInterface onDialogClickInterface, String tittle) {
        super(context);
        this.mOnDialogClickInterface = onDialogClickInterface;
        this.tittle = tittle;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_universal);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Since back cannot close it, every close through the UI passes through one of the
        // listener calls below.
        this.setCancelable(false);

        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_name_interface));

        TextView txtTittle = findViewById(R.id.txtDialogUniversalTittle);
        txtTittle.setTypeface(typeface);
        txtTittle.setText(tittle);

        btnYes = findViewById(R.id.btnDialogUniversalYes);
        btnYes.setTypeface(typeface);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogUniversalYes);
                UniversalDialog.this.dismiss();
            }
        });
        btnNo = findViewById(R.id.btnDialogUniversalNo);
        btnNo.setTypeface(typeface);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogUniversalNo);
                UniversalDialog.this.dismiss();
            }
        });


    }

    /**
     * show() must come first: onCreate runs on the first show and assigns btnYes and btnNo, so
     * touching them earlier would throw. The OK button still reports btnDialogUniversalYes to the
     * listener.
     */
    public void ShowOneButtonDialog() {
        this.show();
        //show just one button
        btnYes.setText("OK");
        btnNo.setVisibility(View.GONE);
    }
}
