/*
 * Dagger-style factory that builds a new AdSession on each get() from the current context and
 * session config providers.
 */
package ads.internal.core;

import android.content.Context;

public final class AdSessionProvider implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<SessionConfig> configProvider;

    public AdSessionProvider(Provider<Context> contextProvider, Provider<SessionConfig> configProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        // The cast requires configProvider to be a SessionConfigFactory; any other Provider throws
        // ClassCastException.
        return new AdSession(this.contextProvider.get(), ((SessionConfigFactory) this.configProvider).get());
    }
}
