package com.pelmenia.openweathermap.interfaces;

/**
 * Reports which list position was chosen in a dialog.
 */
public interface OnDialogClickInterface {
    void onDialogItemClick(int position);
}
