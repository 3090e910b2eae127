/*
 * Builds a SharedPreferenceStore over the context's default shared preferences, a new one per
 * call.
 */
package app.preferences;

import android.content.Context;

import androidx.preference.PreferenceManager;

public class PreferenceStoreFactory {

    public PreferenceStore createStore(Context context) {
		return new SharedPreferenceStore(PreferenceManager.getDefaultSharedPreferences(context));
	}
}
