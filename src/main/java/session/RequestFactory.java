/*
 * Injection factory for SessionHandler. get fetches a Store, Preferences, AppContext,
 * SessionRequester and SessionSettings from five providers and passes them to newInstance, which
 * builds a new handler each call.
 */
package session;

import core.AppContext;
import core.Store;

import inject.Factory;
import inject.Provider;

import prefs.Preferences;

public final class RequestFactory implements Factory<SessionHandler> {
    private final Provider<SessionSettings> handlerProvider;
    private final Provider<AppContext> loggerProvider;
    private final Provider<SessionRequester> sourceProvider;
    private final Provider<Store> storeProvider;
    private final Provider<Preferences> settingsProvider;

    /**
     * The constructor, create and newInstance all take store, settings, logger, source, handler in
     * that order, which differs from the field declaration order. Keep this order matching
     * SessionHandler's constructor when adding a dependency.
     */
    private RequestFactory(Provider<Store> storeProvider, Provider<Preferences> settingsProvider, Provider<AppContext> loggerProvider, Provider<SessionRequester> sourceProvider, Provider<SessionSettings> handlerProvider) {
        this.storeProvider = storeProvider;
        this.settingsProvider = settingsProvider;
        this.loggerProvider = loggerProvider;
        this.sourceProvider = sourceProvider;
        this.handlerProvider = handlerProvider;
    }

    public static RequestFactory create(Provider<Store> storeProvider, Provider<Preferences> settingsProvider, Provider<AppContext> loggerProvider, Provider<SessionRequester> sourceProvider, Provider<SessionSettings> handlerProvider) {
        return new RequestFactory(storeProvider, settingsProvider, loggerProvider, sourceProvider, handlerProvider);
    }

    @Override
    public SessionHandler get() {
        // Every provider is queried on each get, so nothing but the providers themselves is held
        // between calls.
        return newInstance(this.storeProvider.get(), this.settingsProvider.get(), this.loggerProvider.get(), this.sourceProvider.get(), this.handlerProvider.get());
    }

    public static SessionHandler newInstance(Store store, Preferences settings, AppContext logger, SessionRequester source, SessionSettings handler) {
        return new SessionHandler(store, settings, logger, source, handler);
    }
}
