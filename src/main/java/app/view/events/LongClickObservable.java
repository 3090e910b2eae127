package app.view.events;

import app.kotlin.l_2;

import android.view.View;

import o9.t_2;

import q8.b_2;

import t8.f_2;
import t8.j_2;

import z9.a_2;

final class LongClickObservable extends f_2<t_2> {
    private final a_2<Boolean> handled;
    private final View view;

    /**
     * Consumes a long click only when handled returns true.
     */
    private static final class LongClickListener extends b_2 implements View.OnLongClickListener {
        private final a_2<Boolean> handled;
        private final j_2<? super t_2> observer;
        private final View view;

        public LongClickListener(View view, a_2<Boolean> handled, j_2<? super t_2> observer) {
            l_2.f(view, "view");
            l_2.f(handled, "handled");
            l_2.f(observer, "observer");
            this.view = view;
            this.handled = handled;
            this.observer = observer;
        }

        // Detaches the listener once disposed.
        @Override
        protected void a() {
            // Clears whatever long-click listener the view holds at that moment, not only this
            // one.
            this.view.setOnLongClickListener(null);
        }

        /**
         * Returning true consumes the long click; false lets the view continue its default
         * handling.
         */
        @Override
        public boolean onLongClick(View v) {
            l_2.f(v, "v");
            if (p()) {
                return false;
            }
            try {
                // handled is asked on every long click, not once per subscription.
                if (this.handled.b().booleanValue()) {
                    this.observer.r(t_2.a);
                    return true;
                }
            } catch (Exception e) {
                this.observer.i(e);
                m();
            }
            // Reached when handled returns false or throws.
            return false;
        }
    }

    public LongClickObservable(View view, a_2<Boolean> handled) {
        l_2.f(view, "view");
        l_2.f(handled, "handled");
        this.view = view;
        this.handled = handled;
    }

    @Override
    protected void j0(j_2<? super t_2> observer) {
        l_2.f(observer, "observer");
        if (w5.b_2.a(observer)) {
            LongClickListener longClickListener = new LongClickListener(this.view, this.handled, observer);
            observer.k(longClickListener);
            this.view.setOnLongClickListener(longClickListener);
        }
    }
}
