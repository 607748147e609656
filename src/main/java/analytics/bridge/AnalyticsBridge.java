/*
 * Connects an AnalyticsConnector that becomes available later to the app's event handlers. Until
 * it arrives, messages go to the initial message handler, and listeners added through
 * getListenerHandler are queued. When Deferred supplies the connector, an AnalyticsListener is
 * registered under the "clx" origin, or "crash" if that fails. The queued listeners then move into
 * an EventDispatcher, and a TimedEventHandler wrapping a ConnectorEventLogger becomes the message
 * handler. The lambdas from the two getters read the volatile fields on every call, so they follow
 * that swap.
 */
package analytics.bridge;

import app.analytics.AnalyticsConnector;

import events.ConnectorEventLogger;
import events.EventDispatcher;
import events.MessageHandler;
import events.NoOpMessageHandler;
import events.TimedEventHandler;

import inject.Deferred;
import inject.Provider;

import listeners.EventHandler;
import listeners.HandlerRegistrar;
import listeners.NoOpHandlerRegistrar;

import logging.Logger;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AnalyticsBridge {
    private final Deferred<AnalyticsConnector> connectorProvider;
    private volatile HandlerRegistrar listenerRegistrar;
    /**
     * Guarded by this; filled only while the registrar is still the no-op one, and read once when
     * the connector arrives.
     */
    private final List<EventHandler> pendingListeners;
    private volatile MessageHandler messageHandler;

    public AnalyticsBridge(Deferred<AnalyticsConnector> connectorProvider) {
        this(connectorProvider, new NoOpHandlerRegistrar(), new NoOpMessageHandler());
    }

    private void registerListener() {
        this.connectorProvider.whenAvailable(provider -> this.onConnectorAvailable(provider));
    }

    private void forwardEvent(String name, Bundle params) {
        this.messageHandler.handle(name, params);
    }

    private void addListener(EventHandler listener) {
        synchronized (this) {
            // The listener is registered with the current registrar and, while that is a
            // NoOpHandlerRegistrar, also queued so it can be handed to the dispatcher later.
            // Because the swap in onConnectorAvailable holds the same lock, each listener is
            // either queued before the swap or registered directly with the dispatcher after it.
            if (this.listenerRegistrar instanceof NoOpHandlerRegistrar) {
                this.pendingListeners.add(listener);
            }
            this.listenerRegistrar.register(listener);
        }
    }

    private void onConnectorAvailable(Provider provider) {
        Logger.get().debug("AnalyticsConnector now available.");
        AnalyticsConnector connector = (AnalyticsConnector) provider.get();
        ConnectorEventLogger connectorPrimary = new ConnectorEventLogger(connector);
        AnalyticsListener analyticsListener = new AnalyticsListener();
        // A null token means neither origin accepted the listener. In that case the initial
        // handlers stay in place and only a warning is logged.
        boolean regSuccessful = registerWithConnector(connector, analyticsListener) != null;
        if (regSuccessful) {
            Logger.get().debug("Registered Firebase Analytics listener.");
            EventDispatcher listenerHandler = new EventDispatcher();
            TimedEventHandler dataCollectionBuffer = new TimedEventHandler(connectorPrimary, 500, TimeUnit.MILLISECONDS);
            // Queued listeners are copied into the dispatcher, and both fields are replaced under
            // one lock, so addListener never sees a half-finished swap.
            synchronized (this) {
                for (EventHandler listener : this.pendingListeners) {
                    listenerHandler.register(listener);
                }
                analyticsListener.setDefaultListener(listenerHandler);
                analyticsListener.setCrashlyticsListener(dataCollectionBuffer);
                this.listenerRegistrar = listenerHandler;
                this.messageHandler = dataCollectionBuffer;
            }
            return;
        }
        Logger.get().warn("Could not register Firebase Analytics listener; a listener is already registered.");
    }

    private static AnalyticsConnector.ListenerToken registerWithConnector(AnalyticsConnector connector, AnalyticsListener listener) {
        // A null token means the origin was refused, so "crash" is tried next. The token from
        // whichever succeeds is returned, or null if both fail.
        AnalyticsConnector.ListenerToken regWithCrashTag = connector.registerListener("clx", listener);
        if (regWithCrashTag == null) {
            Logger.get().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            AnalyticsConnector.ListenerToken regWithCrashTagOld = connector.registerListener("crash", listener);
            if (regWithCrashTagOld != null) {
                Logger.get().warn("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
                return regWithCrashTagOld;
            }
            return regWithCrashTagOld;
        }
        return regWithCrashTag;
    }

    public MessageHandler getMessageHandler() {
        // The handler is looked up when the lambda runs, not when it is created, so a caller that
        // kept the lambda reaches the buffered handler once it is installed.
        return (name, params) -> this.forwardEvent(name, params);
    }

    public HandlerRegistrar getListenerHandler() {
        return listener -> this.addListener(listener);
    }

    public AnalyticsBridge(Deferred<AnalyticsConnector> connectorProvider, HandlerRegistrar noOpAnalyticsListenerRegistrar, MessageHandler noOpAnalyticsMessageHandler) {
        this.connectorProvider = connectorProvider;
        this.listenerRegistrar = noOpAnalyticsListenerRegistrar;
        this.pendingListeners = new ArrayList<>();
        this.messageHandler = noOpAnalyticsMessageHandler;
        // Registration comes last because the callback reads pendingListeners and overwrites both
        // handler fields, which must be initialised first.
        registerListener();
    }
}
