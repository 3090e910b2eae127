/*
 * Builds a version summary string. Entries taken from the container are formatted once, in the
 * constructor, as space-separated name/version pairs. Each getSummary call then appends whatever
 * entries VersionRegistry holds at that moment. InstanceComponentFactory calls create, and
 * describeComponent names that factory.
 */
package app.components;

import java.util.Iterator;
import java.util.Set;

import z3.q_2;

public class SpotSummaryProvider implements SummaryProvider {

    private final String summary;
    private final VersionRegistry provider;

    SpotSummaryProvider(Set<VersionEntry> versionSet, VersionRegistry provider) {
        // The container's entries are formatted only here, so the summary keeps the set as it was
        // at construction.
        this.summary = formatItems(versionSet);
        this.provider = provider;
    }

    public static z3.d_2<SummaryProvider> describeComponent() {
        return z3.d_2.a(SummaryProvider.class)
                .b(q_2.j(VersionEntry.class))
                .f(InstanceComponentFactory.getInstance())
                .d();
    }

    static SummaryProvider create(z3.e_2 container) {
        return new SpotSummaryProvider(container.b(VersionEntry.class),
                VersionRegistry.getInstance());
    }

    // Joins the entries as "name/version", separated by spaces
    private static String formatItems(Set<VersionEntry> items) {
        StringBuilder builder = new StringBuilder();
        Iterator<VersionEntry> iterator = items.iterator();
        while (iterator.hasNext()) {
            VersionEntry item = iterator.next();
            builder.append(item.getName());
            builder.append('/');
            builder.append(item.getVersion());
            // The separator goes only between entries. For example, {a/1, b/2} gives "a/1 b/2"
            // with no trailing space, and an empty set gives an empty string. The order follows
            // the set's iterator.
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getSummary() {
        // The registry is read on every call. For example, with summary "a/1" and registry {c/3},
        // the result is "a/1 c/3"; with an empty registry it is just "a/1".
        if (provider.getVersions().isEmpty()) {
            return summary;
        }
        return summary + ' ' + formatItems(provider.getVersions());
    }
}
