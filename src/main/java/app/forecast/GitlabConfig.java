/*
 * A GitlabService whose constructor only rejects a null URL or key and keeps neither value.
 */
package app.forecast;

import kotlin.jvm.internal.Intrinsics;

public final class GitlabConfig implements GitlabService {
    public GitlabConfig(String gitlabUrl, String authKey) {
        Intrinsics.checkNotNullParameter(gitlabUrl, "gitlabUrl");
        Intrinsics.checkNotNullParameter(authKey, "authKey");
    }
}
