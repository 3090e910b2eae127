package app.auth3;

import androidx.annotation.RecentlyNullable;

import java.util.List;

public interface ProviderIdSource {
    /**
     * May return null, so callers must check before iterating.
     */
    @RecentlyNullable
    List<String> getIds();
}
