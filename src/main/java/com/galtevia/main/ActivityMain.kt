/*
 * Builds the main screen from the navigation host in primary_fragment and ties the bottom
 * navigation to its controller. It counts the app open and, in pro builds only, starts a licence
 * check that onDestroy releases. Each onResume subscribes to the announcement and beta campaign
 * streams, delivered on the main thread and kept in onPauseTasks. requestReview asks Play for a
 * review request, and onReviewRequested launches the review flow from that request's result. The
 * companion's static functions take the activity, controller or manager as parameters and keep no
 * reference of their own.
 */
package com.galtevia.main

import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import app.activity.BaseActivity
import app.license.LicenseManager
import app.license.LicenseResultHandler
import app.main.callbacks.MainAnnouncementConsumer
import app.main.callbacks.MainApiResultConsumer
import app.main.callbacks.MainDialogDismissListener
import app.main.callbacks.MainErrorConsumer
import app.main.callbacks.MainNavDestinationListener
import app.main.callbacks.MainNavItemSelectedListener
import app.main.callbacks.MainReviewFinishedConsumer
import app.main.callbacks.MainReviewListener
import app.main.callbacks.MainRootInsetsListener
import app.main.callbacks.MainThrowableConsumer
import app.main.callbacks.SessionFlags
import com.galtevia.R
import com.galtevia.app.GalteviaApplication
import com.galtevia.data.Announcement
import com.galtevia.data.ApiResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import timber.log.Timber

/**
 * The launcher activity: the navigation graph in the primary fragment container, with the bottom
 * navigation (map, favourites, search, alerts, more) below it. Shows due announcements.
 */
class ActivityMain : BaseActivity() {
    /**
     * Null until onCreate has run; the private setter leaves this class as the only writer.
     */
    var navController: NavController? = null
        private set
    /**
     * Stays null outside pro builds, so the safe call in onDestroy goes straight on to super.
     */
    private var licenseManager: LicenseManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupToolbar()

        // setContentView must come first so this fragment exists. The cast is unchecked: a missing
        // fragment or one of another type throws here.
        val navHost = supportFragmentManager.findFragmentById(R.id.primary_fragment) as NavHostFragment
        val controller = navHost.navController
        navController = controller
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Selecting a tab navigates through the controller; the reselection listener below handles
        // taps on the tab already shown.
        NavigationUI.setupWithNavController(bottomNavigation, controller)
        bottomNavigation.setOnNavigationItemReselectedListener(MainNavItemSelectedListener.INSTANCE)
        controller.addOnDestinationChangedListener(MainNavDestinationListener(this))
        ViewCompat.setOnApplyWindowInsetsListener(bottomNavigation, MainRootInsetsListener.INSTANCE)

        appOpenCountService.increment()
        // Only the paid version checks its licence; onDestroy releases the checker.
        if (GalteviaApplication.isPro) {
            licenseManager = LicenseManager(this, LicenseResultHandler(this))
            licenseManager?.checkLicense()
        }
    }

    override fun onDestroy() {
        licenseManager?.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // At most one announcement a session.
        if (!SessionFlags.INSTANCE.flagB) {
            // A new subscription starts on every resume while the session flag is unset. Observing
            // on the main thread lets the consumer open a dialog.
            onPauseTasks.add(announcementService.getAnnouncements(false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MainAnnouncementConsumer(this), MainErrorConsumer.INSTANCE))
        }
        // Unlike announcements, this runs on every resume with no session check.
        onPauseTasks.add(betaCampaignService.getAnnouncements()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MainApiResultConsumer.INSTANCE, MainThrowableConsumer.INSTANCE))
    }

    /** Asks Google Play for its in-app review card; Play decides whether it shows. */
    @Suppress("UNCHECKED_CAST")
    fun requestReview() {
        val manager = ReviewManagerFactory.create(this)
        // The listener gets this manager and activity, the same pair onReviewRequested takes along
        // with the finished task. The cast is unchecked, hence the suppression.
        manager.requestReviewFlow().addOnCompleteListener(MainReviewListener(manager, this) as OnCompleteListener<ReviewInfo>)
    }

    companion object {
        /**
         * A tap on the tab already shown keeps its screen as it is.
         */
        @JvmStatic
        fun onNavItemSelected(item: MenuItem) {
        }

        /**
         * The toolbar shows the destination's label; the spot screen sets its own title.
         */
        @JvmStatic
        fun onNavDestinationChanged(activity: ActivityMain, controller: NavController,
                                    destination: NavDestination, arguments: Bundle?) {
            activity.dismissBalloon()
            // A destination without a label leaves the current title in place.
            destination.label?.let { activity.setActionBarTitle(it.toString()) }
            // The Up button is on only when there is an entry to go back to. At the start
            // destination, previousBackStackEntry is null, so it is off.
            activity.setHomeButtonEnabled(controller.previousBackStackEntry != null)
        }

        @JvmStatic
        fun onAnnouncement(activity: ActivityMain, announcement: Announcement) {
            // isDismissed holds while the announcement is still due (see AnnouncementRepository).
            if (activity.announcementService.isDismissed(announcement)) {
                activity.showAnnouncementDialog(announcement, MainDialogDismissListener(activity))
            }
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onReviewRequested(manager: ReviewManager, activity: ActivityMain, task: Task<*>) {
            if (task.isSuccessful) {
                // task.result is read only on success, because a failed Play task throws when its
                // result is read.
                manager.launchReviewFlow(activity, task.result as ReviewInfo)
                        .addOnCompleteListener(MainReviewFinishedConsumer.INSTANCE as OnCompleteListener<Void>)
            } else {
                // On failure, no review card shows and the app goes on.
                Timber.e(task.exception)
            }
        }

        /** The flow does not tell whether the user rated: the app goes on either way. */
        @JvmStatic
        fun onReviewFinished(task: Task<*>) {
        }

        @JvmStatic
        fun onDialogDismiss(activity: ActivityMain, dialog: DialogInterface) {
            activity.dismissBalloon()
        }

        @JvmStatic
        fun onApiResult(result: ApiResult<*>) {
            // Only a non-null exception is logged; the result's data is ignored.
            result.exception?.let { Timber.e(it) }
        }

        @JvmStatic
        fun onError(throwable: Throwable) {
            Timber.e(throwable)
        }

        @JvmStatic
        fun onThrowable(throwable: Throwable) {
            Timber.e(throwable)
        }

        /**
         * The bottom navigation keeps clear of the system navigation bar.
         */
        @JvmStatic
        fun onRootInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Only the bottom padding changes, set to the system bar inset (for example, a 48 px
            // bar gives 48 px of padding), while the other sides keep their values. The insets are
            // returned as received.
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight,
                    insets.systemWindowInsetBottom)
            return insets
        }
    }
}
