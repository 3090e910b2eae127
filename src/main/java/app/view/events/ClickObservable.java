package app.view.events;

import app.kotlin.l_2;

import android.view.View;

import o9.t_2;

import q8.b_2;

import t8.f_2;
import t8.j_2;

/**
 * A view holds a single click listener, so a second subscription displaces the first one's
 * listener.
 */
final class ClickObservable extends f_2<t_2> {
    private final View view;

    private static final class ClickListener extends b_2 implements View.OnClickListener {
        private final j_2<? super t_2> observer;
        private final View view;

        public ClickListener(View view, j_2<? super t_2> observer) {
            l_2.f(view, "view");
            l_2.f(observer, "observer");
            this.view = view;
            this.observer = observer;
        }

        // Detaches the listener once disposed.
        @Override
        protected void a() {
            // Clears whatever click listener the view holds at that moment, including one set
            // later by other code.
            this.view.setOnClickListener(null);
        }

        @Override
        public void onClick(View v) {
            l_2.f(v, "v");
            if (!p()) {
                this.observer.r(t_2.a);
            }
        }
    }

    public ClickObservable(View view) {
        l_2.f(view, "view");
        this.view = view;
    }

    @Override
    protected void j0(j_2<? super t_2> observer) {
        l_2.f(observer, "observer");
        if (w5.b_2.a(observer)) {
            ClickListener listener = new ClickListener(this.view, observer);
            // The observer gets the listener before the view does, so it holds it before any click
            // can arrive.
            observer.k(listener);
            this.view.setOnClickListener(listener);
        }
    }
}
