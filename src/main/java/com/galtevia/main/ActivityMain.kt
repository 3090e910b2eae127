package com.galtevia.main

import androidx.appcompat.app.AppCompatActivity

class ActivityMain : AppCompatActivity()
