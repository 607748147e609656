/*
 * Injection factory that builds a new SessionService on each get call, from an AppContext and a
 * coroutine context taken from their providers.
 */
package session;

import core.AppContext;

import app.coroutine.CoroutineContext;

import inject.Factory;
import inject.Provider;

public final class ServiceFactory implements Factory<SessionService> {
    private final Provider<CoroutineContext> dispatcherProvider;
    private final Provider<AppContext> managerProvider;

    /**
     * Parameters come manager first, then dispatcher, the reverse of the field order. create and
     * newInstance use the same order as SessionService's constructor.
     */
    private ServiceFactory(Provider<AppContext> managerProvider, Provider<CoroutineContext> dispatcherProvider) {
        this.managerProvider = managerProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    public static ServiceFactory create(Provider<AppContext> managerProvider, Provider<CoroutineContext> dispatcherProvider) {
        return new ServiceFactory(managerProvider, dispatcherProvider);
    }

    @Override
    public SessionService get() {
        return newInstance(this.managerProvider.get(), this.dispatcherProvider.get());
    }

    public static SessionService newInstance(AppContext manager, CoroutineContext dispatcher) {
        return new SessionService(manager, dispatcher);
    }
}
