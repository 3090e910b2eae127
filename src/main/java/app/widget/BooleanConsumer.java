/*
 * Forwards each value it receives, cast to Boolean, to ModelChooserFragment.onAuthorizationChanged
 * along with the fragment given at construction.
 */
package app.widget;

import io.reactivex.rxjava3.functions.Consumer;

public final class BooleanConsumer implements Consumer {
    public final ModelChooserFragment owner;

    public BooleanConsumer(ModelChooserFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object object) {
        ModelChooserFragment.onAuthorizationChanged(this.owner, (Boolean) object);
    }
}
