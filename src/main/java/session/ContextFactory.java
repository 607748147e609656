/*
 * Injection factory that wraps the Context from its provider in a ContextHolder. Each get call
 * builds a new holder, and newInstance does the same from a Context passed in directly.
 */
package session;

import android.content.Context;

import inject.Factory;
import inject.Provider;

public final class ContextFactory implements Factory<ContextHolder> {
    private final Provider<Context> contextProvider;

    private ContextFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextFactory create(Provider<Context> contextProvider) {
        return new ContextFactory(contextProvider);
    }

    @Override
    public ContextHolder get() {
        return newInstance(this.contextProvider.get());
    }

    public static ContextHolder newInstance(Context context) {
        return new ContextHolder(context);
    }
}
