/*
 * Abstract source that subclasses implement to supply MultiFactorInfo entries.
 */
package app.auth3;

import com.google.firebase.auth.MultiFactorInfo;

import java.util.List;

public abstract class MultiFactorInfoSource {
    public abstract List<MultiFactorInfo> getMultiFactorInfo();
}
