package com.aldabex.mydbm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.aldabex.mydbm.language.LocaleHelper

class SplashActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The remembered language applies before the first screen loads its strings.
        LocaleHelper.setLocale(this, LocaleHelper.getLanguage(this))

        // Home sends a signed-out user on to the login screen.
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
