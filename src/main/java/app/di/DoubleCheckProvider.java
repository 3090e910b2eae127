/*
 * Wraps a provider so its value is created once and the same value is returned to every caller,
 * using double-checked locking on volatile fields.
 */
package app.di;

import javax.inject.Provider;

public final class DoubleCheckProvider<T> implements Provider<T> {
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider<T> delegate;
    private volatile Object instance;

    private DoubleCheckProvider(Provider<T> provider) {
        this.instance = UNINITIALIZED;
        this.delegate = provider;
    }

    /**
     * An existing wrapper is returned as is, so wrapping twice adds no second caching layer.
     */
    public static <P extends Provider<T>, T> Provider<T> doubleCheck(P provider) {
        Preconditions.checkNotNull(provider);
        return (Provider)(provider instanceof DoubleCheckProvider ? provider : new DoubleCheckProvider(provider));
    }

    @Override
    public T get() {
        // The fast path reads the volatile field once and takes no lock after the first creation.
        Object result = this.instance;
        Object uninitialized = UNINITIALIZED;
        if (result == uninitialized) {
            synchronized (this) {
                result = this.instance;
                if (result == uninitialized) {
                    // checkRecursion catches a delegate whose own work re-entered get and already
                    // stored a different value; the delegate is then released since it is never
                    // called again.
                    result = this.delegate.get();
                    this.instance = checkRecursion(this.instance, result);
                    this.delegate = null;
                }
            }
        }

        return (T)result;
    }

    private static Object checkRecursion(Object currentInstance, Object newInstance) {
        if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + newInstance + ". This is likely due to a circular dependency.");
        } else {
            return newInstance;
        }
    }
}
