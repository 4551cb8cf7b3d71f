/*
 * Shows a cancelable two-button choice in the interface font. Both title and button texts come
 * from the dialog_city layout. A button click passes that button's resource id to the
 * OnDialogClickInterface given in the constructor and then dismisses the dialog. All setup happens
 * in onCreate, on the first show.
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

public class CityDialog extends Dialog {

    private OnDialogClickInterface mOnDialogClickInterface;
    private Context mContext;

    /**
     * @param context context passed from the called fragment/activity
     */
    public CityDialog(@NonNull Context context, OnDialogClickInterface onDialogClickInterface) {
        super(context);
        this.mOnDialogClickInterface = onDialogClickInterface;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_city);
        // Any exception while making the window background transparent is printed and ignored, so
        // the font and click wiring below still run.
        try {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }catch (Exception e){e.printStackTrace();}
        // Because the dialog is cancelable, the back key closes it without calling the listener,
        // so a caller cannot count on receiving a choice.
        this.setCancelable(true);

        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_name_interface));

        // Only the font is applied here; the title keeps whatever text the layout gives it.
        TextView txtTittle = findViewById(R.id.txtDialogUniversalTittle);
        txtTittle.setTypeface(typeface);

        Button btnFirst = findViewById(R.id.btnDialogFirst);
        btnFirst.setTypeface(typeface);
        btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogFirst);
                CityDialog.this.dismiss();
            }
        });
        Button btnSecond = findViewById(R.id.btnDialogSecond);
        btnSecond.setTypeface(typeface);
        btnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogSecond);
                CityDialog.this.dismiss();
            }
        });

    }
}
