/*
 * Injection factory that builds a new ConfigPair from two ConfigSource providers on each get call.
 */
package session;

import inject.Factory;
import inject.Provider;

public final class PairFactory implements Factory<ConfigPair> {
    private final Provider<ConfigSource> firstProvider;
    private final Provider<ConfigSource> secondProvider;

    private PairFactory(Provider<ConfigSource> firstProvider, Provider<ConfigSource> secondProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static PairFactory create(Provider<ConfigSource> firstProvider, Provider<ConfigSource> secondProvider) {
        return new PairFactory(firstProvider, secondProvider);
    }

    @Override
    public ConfigPair get() {
        // Both providers share one type, so the compiler cannot catch swapped arguments to create.
        // The first provider always fills the pair's first slot.
        return newInstance(this.firstProvider.get(), this.secondProvider.get());
    }

    public static ConfigPair newInstance(ConfigSource first, ConfigSource second) {
        return new ConfigPair(first, second);
    }
}
