/*
 * Shows a title and a message in a dialog with no window title. The layout is built in the
 * constructor rather than in onCreate, so setTitle and setMessage can fill the text views before
 * the dialog is ever shown. Each setter also makes its view visible.
 */
package com.pelmenia.openweathermap.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelmenia.openweathermap.R;

public class ProgressDialog extends Dialog {


    private TextView txtTittle;
    private TextView txtMessage;

    public ProgressDialog(@NonNull Context context) {
        super(context);
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.progress_dialog);

        // These lookups work in the constructor only because setContentView has already run on the
        // line above.
        this.txtTittle = this.findViewById(R.id.txtTittle);
        this.txtMessage = this.findViewById(R.id.txtDialogPopupMessage);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * sets tittle for the dialog
     * @param tittle tittle of the dialog
     */
    public void setTitle(String tittle){

        //length limit
        if (tittle.length() > 73) {
            // A title longer than 73 characters is cut to 69 characters plus "...". For example,
            // an 80-character title becomes 72. A null title throws on length().
            tittle = tittle.substring(0, 69) + "...";
        }

        this.txtTittle.setText(tittle);
        this.txtTittle.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message){

        this.txtMessage.setText(message);
        this.txtMessage.setVisibility(View.VISIBLE);

    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }


}
