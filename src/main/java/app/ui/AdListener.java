/*
 * Callback told when an advertisement has been closed; Platform.displayInterstitialAd registers it
 * just before showing one.
 */
package app.ui;

public interface AdListener {
    void onAdClosed();
}
