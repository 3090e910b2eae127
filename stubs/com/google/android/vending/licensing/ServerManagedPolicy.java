// Stand-in for com.google.android.vending.licensing.ServerManagedPolicy of the Play Licensing
// Verification Library (LVL), which is not served by any registry. It keeps the last server answer
// in memory only and allows access only after a LICENSED answer, which the stand-in licence server
// never gives.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    private int lastResponse = RETRY;

    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }

    @Override
    public void processServerResponse(int response) {
        lastResponse = response;
    }

    @Override
    public boolean allowAccess() {
        return lastResponse == LICENSED;
    }
}
