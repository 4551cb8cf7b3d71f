/*
 * Builds one shared option-picker dialog for four settings, chosen by the type passed in. onCreate
 * wires five buttons so that each reports its own resource id to the OnDialogClickInterface and
 * then dismisses. The switch then labels the buttons for the chosen setting. It reads that
 * setting's current value from the "MY_PREF" shared preferences and highlights the matching button
 * with btn_normal_sel. The dialog only shows and highlights. Storing a new value is left to
 * whoever handles the click.
 */
package com.pelmenia.openweathermap.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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

public class SelectDialog extends Dialog {

    private Context mContext;
    private OnDialogClickInterface mOnDialogClickInterface;

    //variable to determinate which dialog should be created - 1=refresh rate, 2=temperature, 3=wind speed, 4=pressure units
    private int type = 0;

    /**
     * A type outside 1 to 4 matches no case below, so the buttons keep their layout text and none
     * is highlighted.
     */
    public SelectDialog(@NonNull Context context, OnDialogClickInterface onDialogClickInterface, int type) {
        super(context);
        this.mOnDialogClickInterface = onDialogClickInterface;
        this.type = type;
        this.mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select);
        // A failure while making the background transparent is printed and skipped, so the buttons
        // are still wired.
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setCancelable(true);

        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.font_name_interface));

        TextView txtTittle = findViewById(R.id.txtDialogUniversalTittle);
        txtTittle.setTypeface(typeface);

        final Button btnFirst = findViewById(R.id.btnDialogFirst);
        btnFirst.setTypeface(typeface);
        btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the button id, not the option value. For type 1 btnDialogFirst
                // means 15 minutes, and for type 2 it means Celsius. Whoever receives it must know
                // which type it opened to interpret the id.
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogFirst);
                SelectDialog.this.dismiss();
            }
        });
        final Button btnSecond = findViewById(R.id.btnDialogSecond);
        btnSecond.setTypeface(typeface);
        btnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogSecond);
                SelectDialog.this.dismiss();
            }
        });

        final Button btnThird = findViewById(R.id.btnDialogThird);
        btnThird.setTypeface(typeface);
        btnThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogThird);
                SelectDialog.this.dismiss();
            }
        });
        final Button btnFourth = findViewById(R.id.btnDialogFourth);
        btnFourth.setTypeface(typeface);
        btnFourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogFourth);
                SelectDialog.this.dismiss();
            }
        });
        final Button btnFifth = findViewById(R.id.btnDialogFifth);
        btnFifth.setTypeface(typeface);
        btnFifth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDialogClickInterface.onDialogItemClick(R.id.btnDialogFifth);
                SelectDialog.this.dismiss();
            }
        });

        //display the right dialog base on the given 'type'
        switch (type) {
            case 1: // refresh rate

                btnFirst.setText("15 minutes");
                btnSecond.setText("30 minutes");
                btnThird.setText("60 minutes");
                btnFourth.setText("90 minutes");
                btnFifth.setText("120 minutes");

                // Only the refresh-rate picker needs five choices. Types 2 to 4 use the first two
                // buttons and leave the other three as the layout declares them.
                btnThird.setVisibility(View.VISIBLE);
                btnFourth.setVisibility(View.VISIBLE);
                btnFifth.setVisibility(View.VISIBLE);

                //get current refresh rate
                SharedPreferences sharedPref = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
                // The value is in minutes and defaults to 15 when nothing is saved, so a
                // first-time user sees the first button highlighted.
                int refresh_rate = sharedPref.getInt("REFRESH_RATE", 15);

                //highlight current preference
                switch (refresh_rate) {
                    case 15:
                        btnFirst.setBackgroundResource(R.drawable.btn_normal_sel);
                        break;
                    case 30:
                        btnSecond.setBackgroundResource(R.drawable.btn_normal_sel);
                        break;
                    case 60:
                        btnThird.setBackgroundResource(R.drawable.btn_normal_sel);
                        break;
                    case 90:
                        btnFourth.setBackgroundResource(R.drawable.btn_normal_sel);
                        break;
                    case 120:
                        btnFifth.setBackgroundResource(R.drawable.btn_normal_sel);
                        break;
                }
                break;
            case 2: // temperature units
                btnFirst.setText("Celsius ");
                btnSecond.setText("Fahrenheit");

                //get saved temperature unit
                sharedPref = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
                int temperature = sharedPref.getInt("TEMPERATURE_VALUE", 0);

                // Zero, which is also the default when nothing is saved, highlights the first
                // option. Any other stored value, not only 1, highlights the second.
                if (temperature == 0) {
                    btnFirst.setBackgroundResource(R.drawable.btn_normal_sel);
                } else
                    btnSecond.setBackgroundResource(R.drawable.btn_normal_sel);

                break;
            case 3: // wind speed units
                btnFirst.setText("Meters per second");
                btnSecond.setText("Miles per hour");

                //get saved wind unit
                sharedPref = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
                // Same rule as the temperature case: 0 or missing highlights meters per second,
                // and anything else highlights miles per hour.
                int wind_speed = sharedPref.getInt("WIND_SPEED_VALUE", 0);

                if (wind_speed == 0)
                    btnFirst.setBackgroundResource(R.drawable.btn_normal_sel);
                else
                    btnSecond.setBackgroundResource(R.drawable.btn_normal_sel);

                break;
            case 4: // pressure units
                btnFirst.setText("Millibar");
                btnSecond.setText("Atmosphere");

                //get saved pressure unit
                sharedPref = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
                // Same rule again: 0 or missing highlights millibar, and any other value
                // highlights atmosphere.
                int pressure = sharedPref.getInt("PRESSURE_VALUE", 0);

                if (pressure == 0)
                    btnFirst.setBackgroundResource(R.drawable.btn_normal_sel);
                else
                    btnSecond.setBackgroundResource(R.drawable.btn_normal_sel);
                break;
        }


    }


}
