package app.work;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import n1.h_2;

import app.work.c_2;

import s1.e_2;
import s1.f_2;
import s1.g_2;

import v1.p_2;

/**
 * A work id counts as met only when none of the controllers reports it as constrained.
 */
public class WorkConstraintsTracker implements s1.c_2.a_2 {
    private static final String TAG;
    private final c_2 callback;
    private final s1.c_2[] trackers;
    private final Object lock;

    static {
        TAG = h_2.f("WorkConstraintsTracker");
    }

    /**
     * Every controller gets the application context, not the context passed in.
     */
    public WorkConstraintsTracker(final Context context, final x1.a_2 taskExecutor, final c_2 callback) {
        final Context applicationContext = context.getApplicationContext();
        this.callback = callback;
        // Order matters only for logging: the first controller that reports a constraint is the
        // one named.
        this.trackers = new s1.c_2[]{
                new s1.a_2(applicationContext, taskExecutor),
                new s1.b_2(applicationContext, taskExecutor),
                new s1.h_2(applicationContext, taskExecutor),
                new s1.d_2(applicationContext, taskExecutor),
                new g_2(applicationContext, taskExecutor),
                new f_2(applicationContext, taskExecutor),
                new e_2(applicationContext, taskExecutor)
        };
        this.lock = new Object();
    }

    /**
     * Reports only the ids no controller constrains. The list passed to callback.d can be empty.
     * With a null callback nothing is reported.
     */
    @Override
    public void a(final List<String> list) {
        synchronized (this.lock) {
            final ArrayList<String> list2 = new ArrayList<String>();
            for (final String s : list) {
                if (this.areConstraintsMet(s)) {
                    h_2.c().a(WorkConstraintsTracker.TAG, String.format("Constraints met for %s", s));
                    list2.add(s);
                }
            }
            final c_2 callback = this.callback;
            if (callback != null) {
                callback.d(list2);
            }
        }
    }

    /**
     * Passes the ids through to callback.c unfiltered, under the same lock.
     */
    @Override
    public void b(final List<String> list) {
        synchronized (this.lock) {
            final c_2 callback = this.callback;
            if (callback != null) {
                callback.c(list);
            }
        }
    }

    public boolean areConstraintsMet(final String str) {
        synchronized (this.lock) {
            for (final s1.c_2 controller : this.trackers) {
                if (controller.d(str)) {
                    h_2.c().a(WorkConstraintsTracker.TAG, String.format("Work %s constrained by %s", str, controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Listeners are cleared before any controller gets the new specs, and set again only after all
     * have them. So no controller calls this tracker while the set is half replaced.
     */
    public void replaceWorkSpecs(final Iterable<p_2> iterable) {
        synchronized (this.lock) {
            for (final s1.c_2 controller : this.trackers) {
                controller.g(null);
            }
            for (final s1.c_2 controller : this.trackers) {
                controller.e(iterable);
            }
            for (final s1.c_2 controller : this.trackers) {
                controller.g(this);
            }
        }
    }

    /**
     * Calls f on every controller under the lock. Listeners stay as they were.
     */
    public void stopTracking() {
        synchronized (this.lock) {
            for (final s1.c_2 controller : this.trackers) {
                controller.f();
            }
        }
    }
}
