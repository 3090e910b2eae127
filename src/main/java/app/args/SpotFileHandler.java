/*
 * Callback that captures a FragmentSpot and a Context. Its a method casts the value to File and
 * passes the fragment, the context and the file to FragmentSpot.forwardScreenshotSaved.
 */
package app.args;

import android.content.Context;

import com.galtevia.forecast.FragmentSpot;

import java.io.File;

public final class SpotFileHandler implements w8.e_2 {

    public final FragmentSpot fragment;
    public final Context context;

    public SpotFileHandler(FragmentSpot fragmentSpot, Context context) {
        this.fragment = fragmentSpot;
        this.context = context;
    }

    @Override
    public final void a(Object obj) {
        FragmentSpot.forwardScreenshotSaved(fragment, context, (File) obj);
    }
}
