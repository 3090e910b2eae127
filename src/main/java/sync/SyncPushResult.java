/*
 * Holds the outcome of a push: the checksum the server reported and whether local data must be
 * refreshed. Equality and hashing cover both fields and allow a null checksum.
 */
package sync;

import kotlin.jvm.internal.Intrinsics;

public final class SyncPushResult {
    private final String checksum;
    private final boolean needsRefresh;

    public SyncPushResult(String checksum, boolean needsRefresh) {
        this.checksum = checksum;
        this.needsRefresh = needsRefresh;
    }

    public final String getChecksum() {
        return this.checksum;
    }

    public final boolean getNeedsRefresh() {
        return this.needsRefresh;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SyncPushResult)) {
            return false;
        } else {
            SyncPushResult that = (SyncPushResult)other;
            if (!Intrinsics.areEqual(this.checksum, that.checksum)) {
                return false;
            } else {
                // Two results are equal only when both the checksums and the refresh flags match.
                return this.needsRefresh == that.needsRefresh;
            }
        }
    }

    @Override
    public String toString() {
        return "SyncPushResult(checksum=" + this.checksum + ", needsRefresh=" + this.needsRefresh + ')';
    }

    @Override
    public int hashCode() {
        // A null checksum hashes as 0, so SyncPushResult(null, true) hashes to 0 * 31 + 1 = 1.
        return ((this.checksum == null ? 0 : this.checksum.hashCode()) * 31) + (this.needsRefresh ? 1 : 0);
    }
}
