package app.analytics;

import android.os.Bundle;

/** Logs analytics events and registers listeners for analytics SDKs. */
public interface AnalyticsConnector {

  /**
   * An opaque handle returned by a successful registration.
   */
  public static interface ListenerToken {
  }

  /**
   * Receives events for the origin it was registered under.
   */
  interface AnalyticsListener {
    void onEvent(int type, Bundle payload);
  }

  void logEvent(String origin, String name, Bundle params);

  AnalyticsConnector.ListenerToken registerListener(String sdk, AnalyticsConnector.AnalyticsListener listener);
}
