/*
 * Injection factory for SessionManager. get reads a coroutine context, a Store and a SessionConfig
 * DataStore from their providers and passes them, in that order, to newInstance, which builds a
 * new manager.
 */
package session;

import core.Store;

import app.coroutine.CoroutineContext;

import datastore.DataStore;

import inject.Factory;
import inject.Provider;

public final class ManagerFactory implements Factory<SessionManager> {
    private final Provider<CoroutineContext> dispatcherProvider;
    private final Provider<Store> storeProvider;
    private final Provider<DataStore<SessionConfig>> serializerProvider;

    private ManagerFactory(Provider<CoroutineContext> dispatcherProvider, Provider<Store> storeProvider, Provider<DataStore<SessionConfig>> serializerProvider) {
        this.dispatcherProvider = dispatcherProvider;
        this.storeProvider = storeProvider;
        this.serializerProvider = serializerProvider;
    }

    public static ManagerFactory create(Provider<CoroutineContext> dispatcherProvider, Provider<Store> storeProvider, Provider<DataStore<SessionConfig>> serializerProvider) {
        return new ManagerFactory(dispatcherProvider, storeProvider, serializerProvider);
    }

    @Override
    public SessionManager get() {
        // Nothing is cached here: each get call asks all three providers again and yields a
        // separate SessionManager.
        return newInstance(this.dispatcherProvider.get(), this.storeProvider.get(), this.serializerProvider.get());
    }

    /**
     * Usable without providers, e.g. to build a manager from objects already at hand.
     */
    public static SessionManager newInstance(CoroutineContext dispatcher, Store store, DataStore<SessionConfig> serializer) {
        return new SessionManager(dispatcher, store, serializer);
    }
}
