/*
 * Builds descriptors that each yield a VersionEntry. One kind has a fixed name and version. The
 * other computes its version string by applying a ContextNameProvider to the Context fetched from
 * the container when the entry is created.
 */
package app.components;

import android.content.Context;

import z3.q_2;

public class VersionComponents {

    public interface ContextNameProvider<T> {
        String provideName(T obj);
    }

    public static z3.d_2<?> createVersionComponent(String name, String version) {
        return z3.d_2.g(VersionEntry.create(name, version), VersionEntry.class);
    }

    public static z3.d_2<?> createContextComponent(String name, ContextNameProvider<Context> transform) {
        return z3.d_2.h(VersionEntry.class)
                .b(q_2.i(Context.class))
                .f(ConfiguredComponentFactory.create(name, transform))
                .d();
    }

    static VersionEntry createEntry(String name, ContextNameProvider transform, z3.e_2 container) {
        // The container's Context lookup is cast and handed to the provider. The provider's string
        // becomes the entry's version, the second argument of VersionEntry.create.
        return VersionEntry.create(name, transform.provideName((Context) container.a(Context.class)));
    }

}
