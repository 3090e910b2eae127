package com.galtevia.app

import android.app.Application

class GalteviaApplication : Application()
