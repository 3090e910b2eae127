/*
 * Factory that holds a fixed name and a ContextNameProvider. Its a method passes both, together
 * with its container argument, to VersionComponents.createEntry, so the provider runs only when a
 * is called, not when the factory is created.
 */
package app.components;

final class ConfiguredComponentFactory implements z3.h_2 {

    private final String name;
    private final VersionComponents.ContextNameProvider transform;

    private ConfiguredComponentFactory(String name, VersionComponents.ContextNameProvider transform) {
        this.name = name;
        this.transform = transform;
    }

    public static z3.h_2 create(String name, VersionComponents.ContextNameProvider transform) {
        return new ConfiguredComponentFactory(name, transform);
    }

    @Override
    public Object a(z3.e_2 container) {
        return VersionComponents.createEntry(name, transform, container);
    }
}
