/*
 * Shared factory with no state. Its a method builds a SpotSummaryProvider from the container
 * argument through SpotSummaryProvider.create.
 */
package app.components;

final class InstanceComponentFactory implements z3.h_2 {
    private static final InstanceComponentFactory INSTANCE = new InstanceComponentFactory();

    private InstanceComponentFactory() {
    }

    public static z3.h_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object a(z3.e_2 container) {
        return SpotSummaryProvider.create(container);
    }
}
