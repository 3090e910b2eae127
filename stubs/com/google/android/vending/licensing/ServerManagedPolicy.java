// Stand-in for com.google.android.vending.licensing.ServerManagedPolicy of the Play Licensing
// Verification Library (LVL), which is not served by any registry. The stand-in licence server
// never allows access, so there is no answer to keep.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
