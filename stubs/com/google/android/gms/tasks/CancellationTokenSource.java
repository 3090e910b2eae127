// Stand-in for com.google.android.gms.tasks.CancellationTokenSource (Play services Tasks API):
// makes a token; the stand-in location client answers at once, so a cancel has nothing to stop.
package com.google.android.gms.tasks;

public class CancellationTokenSource {
    private final CancellationToken token = new CancellationToken() {
    };

    public CancellationToken getToken() {
        return token;
    }

    public void cancel() {
    }
}
