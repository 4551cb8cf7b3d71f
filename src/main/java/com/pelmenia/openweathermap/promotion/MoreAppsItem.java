/*
 * Holds one promoted app's icon image link and its store link; the no-argument constructor starts
 * both as empty strings. The getters are package-private, so only classes in the promotion package
 * can read them.
 */
package com.pelmenia.openweathermap.promotion;

public class MoreAppsItem {

    private String gameIconLink, googlePlayLink;

    public MoreAppsItem() {
        gameIconLink = "";
        googlePlayLink = "";
    }

    public MoreAppsItem(String gameIconLink, String googlePlayLink) {
        this.gameIconLink = gameIconLink;
        this.googlePlayLink = googlePlayLink;
    }


    public void setGameIconLink(String gameIconLink) {
        this.gameIconLink = gameIconLink;
    }

    public void setGooglePlayLink(String googlePlayLink) {
        this.googlePlayLink = googlePlayLink;
    }

    String getGameIconLink() {
        return gameIconLink;
    }

    String getGooglePlayLink() {
        return googlePlayLink;
    }
}
