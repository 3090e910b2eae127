// Stand-in for com.google.android.gms.tasks.CancellationToken (Play services Tasks API): tells an
// operation that its caller no longer wants the result.
package com.google.android.gms.tasks;

public abstract class CancellationToken {
}
