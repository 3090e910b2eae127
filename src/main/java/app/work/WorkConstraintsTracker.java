/*
 * Combines seven WorkManager constraint controllers for battery, storage and network conditions,
 * and reports which work IDs may run. Callers hand it work specs through replaceWorkSpecs. The
 * controllers then call onConstraintMet or onConstraintNotMet, and an ID passes only when no
 * controller still constrains it. Results go to the WorkConstraintsCallback, and stopTracking
 * resets every controller. All public methods synchronize on a single lock object.
 */
package app.work;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import androidx.work.Logger;

import androidx.work.impl.constraints.WorkConstraintsCallback;

import androidx.work.impl.constraints.controllers.BatteryChargingController;
import androidx.work.impl.constraints.controllers.BatteryNotLowController;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.controllers.NetworkConnectedController;
import androidx.work.impl.constraints.controllers.NetworkMeteredController;
import androidx.work.impl.constraints.controllers.NetworkNotRoamingController;
import androidx.work.impl.constraints.controllers.NetworkUnmeteredController;
import androidx.work.impl.constraints.controllers.StorageNotLowController;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class WorkConstraintsTracker implements ConstraintController.OnConstraintUpdatedCallback {
    private static final String TAG;
    private final WorkConstraintsCallback callback;
    /**
     * Array order decides which controller is checked, and logged, first when several constrain
     * the same work.
     */
    private final ConstraintController<?>[] trackers;
    /**
     * Private monitor held by every public method, so result delivery, checks and spec replacement
     * never interleave.
     */
    private final Object lock;

    static {
        TAG = Logger.tagWithPrefix("WorkConstraintsTracker");
    }

    public WorkConstraintsTracker(final Context context, final TaskExecutor taskExecutor, final WorkConstraintsCallback callback) {
        final Context applicationContext = context.getApplicationContext();
        this.callback = callback;
        this.trackers = new ConstraintController<?>[]{
                new BatteryChargingController(applicationContext, taskExecutor),
                new BatteryNotLowController(applicationContext, taskExecutor),
                new StorageNotLowController(applicationContext, taskExecutor),
                new NetworkConnectedController(applicationContext, taskExecutor),
                new NetworkUnmeteredController(applicationContext, taskExecutor),
                new NetworkNotRoamingController(applicationContext, taskExecutor),
                new NetworkMeteredController(applicationContext, taskExecutor)
        };
        this.lock = new Object();
    }

    @Override
    public void onConstraintMet(final List<String> list) {
        // One controller reporting met does not mean the others agree, so each ID is checked again
        // against every controller. For example, IDs a and b, where b still waits on an unmetered
        // network, yield only [a]. The filtered list is delivered even when it is empty.
        synchronized (this.lock) {
            final ArrayList<String> list2 = new ArrayList<String>();
            for (final String s : list) {
                // areConstraintsMet takes the same lock again, which works because Java monitors
                // are reentrant.
                if (this.areConstraintsMet(s)) {
                    Logger.get().debug(WorkConstraintsTracker.TAG, String.format("Constraints met for %s", s));
                    list2.add(s);
                }
            }
            final WorkConstraintsCallback callback = this.callback;
            // With a null callback, the results are dropped.
            if (callback != null) {
                callback.onAllConstraintsMet(list2);
            }
        }
    }

    @Override
    public void onConstraintNotMet(final List<String> list) {
        synchronized (this.lock) {
            final WorkConstraintsCallback callback = this.callback;
            if (callback != null) {
                // Not-met lists are passed on unfiltered, since one blocking controller is enough
                // to hold the work back.
                callback.onAllConstraintsNotMet(list);
            }
        }
    }

    public boolean areConstraintsMet(final String str) {
        synchronized (this.lock) {
            for (final ConstraintController<?> controller : this.trackers) {
                // Stops at the first controller that constrains the ID and logs that controller's
                // simple class name.
                if (controller.isWorkSpecConstrained(str)) {
                    Logger.get().debug(WorkConstraintsTracker.TAG, String.format("Work %s constrained by %s", str, controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    public void replaceWorkSpecs(final Iterable<WorkSpec> iterable) {
        synchronized (this.lock) {
            // Callbacks are detached first so that no controller reports while the specs are only
            // partly replaced, then reattached once every controller holds the new specs.
            for (final ConstraintController<?> controller : this.trackers) {
                controller.setCallback(null);
            }
            for (final ConstraintController<?> controller : this.trackers) {
                controller.replace(iterable);
            }
            for (final ConstraintController<?> controller : this.trackers) {
                controller.setCallback(this);
            }
        }
    }

    /**
     * Holds the lock so a reset cannot interleave with delivery of results or a spec replacement.
     */
    public void stopTracking() {
        synchronized (this.lock) {
            for (final ConstraintController<?> controller : this.trackers) {
                controller.reset();
            }
        }
    }
}
