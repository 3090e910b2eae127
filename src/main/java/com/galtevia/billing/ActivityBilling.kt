package com.galtevia.billing

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.activity.BaseActivity
import com.galtevia.data.Product

/**
 * The subscription screen: hosts the billing fragments for the product it is opened with.
 */
class ActivityBilling : BaseActivity() {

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
    }
}
