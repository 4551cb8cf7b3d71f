package com.pelmenia.openweathermap.helper;

import com.pelmenia.openweathermap.promotion.PromoActivity;

/**
 * Sends the weather queries; the body comes back as text, or "Error".
 */
public class QueryHelper {

    public static String SendQuery(String query) {
        // Every query goes through PromoActivity.SendQuery, and this class adds nothing to it.
        return PromoActivity.SendQuery(query);
    }
}
