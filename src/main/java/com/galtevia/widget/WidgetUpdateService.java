/*
 * Runs the widget refresh as a WorkManager job and schedules it. createWork passes the worker's
 * background scheduler to WidgetHelper.startWidgetUpdate, takes the last value that stream emits
 * and maps it to a work result through WidgetUpdateMapper. A failure while building that chain is
 * logged and reported as a failed result. The nested UpdateScheduler is reached through the single
 * static updateScheduler instance. It enqueues and cancels this worker as unique periodic work
 * under one shared name, so the widget provider can call it on every update without stacking
 * duplicate jobs.
 */
package com.galtevia.widget;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.rxjava3.RxWorker;

import app.widget.WidgetHelper;
import app.widget.WidgetUpdateMapper;

import java.util.concurrent.TimeUnit;

import androidx.work.WorkManager;

import io.reactivex.rxjava3.core.Scheduler;

public final class WidgetUpdateService extends RxWorker {
    public static final UpdateScheduler updateScheduler = new UpdateScheduler(null);
    /**
     * Kept so createWork can hand this context to WidgetHelper. WorkManager supplies it when it
     * instantiates the worker by reflection through this two-argument constructor.
     */
    private final Context context;

    public WidgetUpdateService(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        Intrinsics.checkNotNullParameter(context, "appContext");
        Intrinsics.checkNotNullParameter(workerParameters, "workerParams");
        this.context = context;
    }

    // Static entry point for the result mapper.
    public static ListenableWorker.Result successResult(Boolean value) {
        return resultOf(value);
    }

    /**
     * The Boolean is not read: true, false and null all become Result.success().
     */
    private static final ListenableWorker.Result resultOf(Boolean value) {
        return ListenableWorker.Result.success();
    }

    @Override
    public io.reactivex.rxjava3.core.Single<ListenableWorker.Result> createWork() {
        io.reactivex.rxjava3.core.Single single;
        try {
            WidgetHelper widgetHelper = WidgetHelper.INSTANCE;
            Context appContext = this.context;
            Scheduler scheduler = getBackgroundScheduler();
            Intrinsics.checkNotNullExpressionValue(scheduler, "backgroundScheduler");

            // last(FALSE) waits for the update stream to complete and emits its final item. If the
            // stream completes without emitting, it emits FALSE instead, so the mapper still
            // receives one value.
            single = widgetHelper.startWidgetUpdate(appContext, scheduler).last(Boolean.FALSE).map(WidgetUpdateMapper.INSTANCE);

            Intrinsics.checkNotNullExpressionValue(single, "{\n            updateWidg\u2026ult.success() }\n        }");
        } catch (Exception e) {
            timber.log.Timber.e(e);
            single = io.reactivex.rxjava3.core.Single.just(ListenableWorker.Result.failure());
            Intrinsics.checkNotNullExpressionValue(single, "{\n            Timber.e(e\u2026sult.failure())\n        }");
        }
        return single;
    }

    public static final class UpdateScheduler {
        private UpdateScheduler() {
        }

        /**
         * The marker is ignored; this public constructor lets the outer class create
         * updateScheduler by passing null.
         */
        public UpdateScheduler(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        // Runs every 30 minutes while connected; an already scheduled work is kept.
        public final void schedulePeriodicUpdate(Context context) {
            Intrinsics.checkNotNullParameter(context, "applicationContext");
            try {
                androidx.work.Constraints constraints = new androidx.work.Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
                Intrinsics.checkNotNullExpressionValue(constraints, "Builder()\n              \u2026                 .build()");
                // KEEP leaves an existing job with this unique name untouched, so repeated calls
                // do not push back the next run. The name must match the one cancelPeriodicUpdate
                // uses.
                WorkManager.getInstance(context).enqueueUniquePeriodicWork("UPDATE_NOTIFIER", ExistingPeriodicWorkPolicy.KEEP, (androidx.work.PeriodicWorkRequest) ((androidx.work.PeriodicWorkRequest.Builder) new androidx.work.PeriodicWorkRequest.Builder(WidgetUpdateService.class, 30L, TimeUnit.MINUTES).setConstraints(constraints)).build());
            } catch (Exception e) {
                // WorkManager.getInstance throws IllegalStateException when WorkManager is not
                // initialised. That error and any builder error are logged, and the method returns
                // without scheduling.
                timber.log.Timber.e(e);
            }
        }

        public final void cancelPeriodicUpdate(Context context) {
            Intrinsics.checkNotNullParameter(context, "applicationContext");
            try {
                // Cancels by the shared unique name, so it removes the periodic job no matter
                // which caller enqueued it.
                WorkManager.getInstance(context).cancelUniqueWork("UPDATE_NOTIFIER");
            } catch (Exception e) {
                timber.log.Timber.e(e);
            }
        }
    }
}
