package com.galtevia.widget;

import app.kotlin.l_2;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.d_2;
import androidx.work.f_2;
import androidx.work.rxjava3.RxWorker;

import app.widget.WidgetHelper;
import app.widget.WidgetUpdateMapper;

import java.util.concurrent.TimeUnit;

import n1.p_2;

import t8.k_2;

public final class WidgetUpdateService extends RxWorker {
    /**
     * Shared scheduler; the widget provider calls it on every update and every size change.
     */
    public static final UpdateScheduler updateScheduler = new UpdateScheduler(null);
    private final Context context;

    public WidgetUpdateService(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        l_2.e(context, "appContext");
        l_2.e(workerParameters, "workerParams");
        this.context = context;
    }

    // Static entry point for the result mapper.
    public static ListenableWorker.a_2 successResult(Boolean value) {
        return resultOf(value);
    }

    /**
     * The value is never read, so every input yields the same result.
     */
    private static final ListenableWorker.a_2 resultOf(Boolean value) {
        return ListenableWorker.a_2.c();
    }

    @Override
    public t8.l_2<ListenableWorker.a_2> p() {
        t8.l_2 single;
        // Only exceptions thrown while the chain is being built are caught here; anything the
        // chain emits after subscription happens outside this try.
        try {
            WidgetHelper widgetHelper = WidgetHelper.INSTANCE;
            Context appContext = this.context;
            k_2 scheduler = q();
            l_2.d(scheduler, "backgroundScheduler");

            single = widgetHelper.updateWidgets(appContext, scheduler).R(Boolean.FALSE).m(WidgetUpdateMapper.INSTANCE);

            l_2.d(single, "{\n            updateWidg\u2026ult.success() }\n        }");
        } catch (Exception e) {
            // Logs and hands back a single built from a fixed result instead of letting the worker
            // throw.
            db.a_2.a.b(e);
            single = t8.l_2.l(ListenableWorker.a_2.a());
            l_2.d(single, "{\n            Timber.e(e\u2026sult.failure())\n        }");
        }
        return single;
    }

    public static final class UpdateScheduler {
        private UpdateScheduler() {
        }

        /**
         * The argument is ignored; the static field passes null.
         */
        public UpdateScheduler(aa.g_2 marker) {
            this();
        }

        // Runs every 30 minutes while connected; an already scheduled work is kept.
        public final void schedulePeriodicUpdate(Context context) {
            l_2.e(context, "applicationContext");
            try {
                // The work runs only while a network connection is available.
                n1.a_2 constraints = new n1.a_2.a_3().b(f_2.CONNECTED).a();
                l_2.d(constraints, "Builder()\n              \u2026                 .build()");
                // "UPDATE_NOTIFIER" is the unique work name; cancelPeriodicUpdate must use the
                // same string to remove this work.
                p_2.e(context).d("UPDATE_NOTIFIER", d_2.KEEP, (n1.k_2) ((n1.k_2.a_2) new n1.k_2.a_2(WidgetUpdateService.class, 30L, TimeUnit.MINUTES).e(constraints)).b());
            } catch (Exception e) {
                // Failures are logged and swallowed, so widget callbacks that call this never
                // throw.
                db.a_2.a.b(e);
            }
        }

        public final void cancelPeriodicUpdate(Context context) {
            l_2.e(context, "applicationContext");
            try {
                p_2.e(context).a("UPDATE_NOTIFIER");
            } catch (Exception e) {
                db.a_2.a.b(e);
            }
        }
    }
}
