/*
 * Factory whose getters both call provideResource on the module each time, with no caching between
 * calls.
 */
package ads.internal.core;

public final class ProviderSupplier implements Factory {
    public final ResourceModule source;

    public ProviderSupplier(ResourceModule source) {
        this.source = source;
    }

    public final AdResource getValue() {
        return this.source.provideResource();
    }

    @Override
    public final Object get() {
        return this.source.provideResource();
    }
}
