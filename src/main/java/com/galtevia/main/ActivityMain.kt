package com.galtevia.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galtevia.R

/**
 * The launcher activity: the bottom navigation (map, favourites, search, alerts, more) over the
 * primary fragment container.
 */
class ActivityMain : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.GalteviaThemeNoLogo)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
