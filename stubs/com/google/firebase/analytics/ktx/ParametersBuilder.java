// Stand-in for com.google.firebase.analytics.ktx.ParametersBuilder (Firebase Analytics KTX):
// collects the parameters of an analytics event into a Bundle.
package com.google.firebase.analytics.ktx;

import android.os.Bundle;

public final class ParametersBuilder {
    private final Bundle bundle = new Bundle();

    public Bundle getBundle() {
        return bundle;
    }

    public void param(String key, String value) {
        bundle.putString(key, value);
    }
}
