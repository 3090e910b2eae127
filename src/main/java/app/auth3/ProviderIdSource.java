/*
 * Interface supplying a list of id strings, which may be null.
 */
package app.auth3;

import androidx.annotation.Nullable;

import java.util.List;

public interface ProviderIdSource {
    @Nullable
    List<String> getIds();
}
