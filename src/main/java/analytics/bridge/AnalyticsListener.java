/*
 * Takes analytics events from the connector, pulls the event name and params out of the extras
 * bundle, and routes them. Params whose "_o" entry is "clx" go to the Crashlytics receiver, and
 * all others go to the default receiver. Events without extras or without a name are dropped, and
 * a receiver that is not yet set turns dispatch into a no-op.
 */
package analytics.bridge;

import app.analytics.AnalyticsConnector;

import events.EventReceiver;

import logging.Logger;

import android.os.Bundle;

import java.util.Locale;

class AnalyticsListener implements AnalyticsConnector.AnalyticsListener {
    private EventReceiver crashlyticsListener;
    private EventReceiver defaultListener;

    private static void dispatch(EventReceiver listener, String key, Bundle payload) {
        if (listener == null) {
            return;
        }
        listener.receive(key, payload);
    }

    private void dispatchEvent(String key, Bundle payload) {
        boolean isCrashlyticsMessage = "clx".equals(payload.getString("_o"));
        EventReceiver bridgeListener = isCrashlyticsMessage ? this.crashlyticsListener : this.defaultListener;
        dispatch(bridgeListener, key, payload);
    }

    @Override
    public void onEvent(int origin, Bundle extras) {
        Logger.get().verbose(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", Integer.valueOf(origin), extras));
        if (extras == null) {
            return;
        }
        String eventName = extras.getString("name");
        if (eventName == null) {
            return;
        }
        Bundle eventParams = extras.getBundle("params");
        if (eventParams == null) {
            // Missing params become an empty Bundle so dispatchEvent can read "_o" without a null
            // check. Such events go to the default receiver.
            eventParams = new Bundle();
        }
        dispatchEvent(eventName, eventParams);
    }

    public void setDefaultListener(EventReceiver listenerHandler) {
        this.defaultListener = listenerHandler;
    }

    public void setCrashlyticsListener(EventReceiver listenerHandler) {
        this.crashlyticsListener = listenerHandler;
    }
}
