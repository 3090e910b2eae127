/*
 * Callback bound to one FragmentSpot. Its a method casts the value to Throwable and passes it to
 * FragmentSpot.forwardShowError.
 */
package app.args;

import com.galtevia.forecast.FragmentSpot;

public final class SpotFailureHandler implements w8.e_2 {

    public final FragmentSpot fragment;

    public SpotFailureHandler(FragmentSpot fragmentSpot) {
        this.fragment = fragmentSpot;
    }

    @Override
    public final void a(Object obj) {
        FragmentSpot.forwardShowError(fragment, (Throwable) obj);
    }
}
