package com.pelmenia.openweathermap.interfaces;

/**
 * Reports which button of a dialog was pressed, by its view id.
 */
public interface OnDialogClickInterface {
    void onDialogItemClick(int id);
}
