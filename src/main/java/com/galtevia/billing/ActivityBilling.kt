package com.galtevia.billing

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import app.activity.BaseActivity
import app.billing.ui.BillingNavListener
import com.galtevia.R
import com.galtevia.data.Product
import com.google.android.material.appbar.AppBarLayout

/**
 * The subscription screen: hosts the billing fragments for the product it is opened with.
 */
class ActivityBilling : BaseActivity() {

    /**
     * The billing graph starts at choosing a SKU for the product passed as the value extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)
        setupToolbar()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val navHost = supportFragmentManager.findFragmentById(R.id.billing_fragment) as NavHostFragment
        val controller = navHost.navController
        val startArguments = Bundle()
        startArguments.putString("product", (valueFromFragment as? Product)?.name)
        controller.setGraph(R.xml.navigation_graph_billing, startArguments)
        controller.addOnDestinationChangedListener(BillingNavListener(this))
    }

    /**
     * Expands or collapses the app bar above the billing screens.
     */
    fun setAppBarExpanded(expanded: Boolean) {
        findViewById<AppBarLayout>(R.id.appbar_billing)?.setExpanded(expanded)
    }

    companion object {
        /**
         * Opens this screen for the product, from a widget; the product travels as the value
         * extra that BaseActivity reads.
         */
        @JvmStatic
        fun createPendingIntent(context: Context, product: Product): PendingIntent {
            val intent = Intent(context, ActivityBilling::class.java)
                    .putExtra("com.galtevia.value", product)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return PendingIntent.getActivity(context, product.ordinal, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        /**
         * A balloon of the screen left behind is closed on every step.
         */
        @JvmStatic
        fun handleDestinationChanged(activity: ActivityBilling, controller: NavController,
                                     destination: NavDestination, arguments: Bundle?) {
            activity.dismissBalloon()
        }
    }
}
