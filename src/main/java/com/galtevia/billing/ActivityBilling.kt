package com.galtevia.billing

import app.activity.BaseActivity

/**
 * The subscription screen: hosts the billing fragments for the product it is opened with.
 */
class ActivityBilling : BaseActivity()
