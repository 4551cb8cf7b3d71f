/*
 * Reports a tap on a list row with its view and position.
 */
package com.pelmenia.openweathermap.interfaces;

import android.view.View;

public interface RecyclerClickListener {
    void onItemClicked(View v, int position);
}
