/*
 * Delivers the parsed promoted-app list, or signals that fetching failed.
 */
package com.pelmenia.openweathermap.promotion;

import java.util.ArrayList;

public interface ReadingDataFinished {
    void onSuccess(ArrayList<MoreAppsItem> items);
    void onFailed();
}
