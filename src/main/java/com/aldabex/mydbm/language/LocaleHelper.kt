package com.aldabex.mydbm.language

import android.content.Context
import java.util.Locale

/**
 * Remembers the chosen language and applies it to the app's resources; "" is English, "fr" French.
 */
object LocaleHelper {

    private const val SELECTED_LANGUAGE = "selected_language"

    fun setLocale(context: Context, language: String) {
        context.getSharedPreferences(SELECTED_LANGUAGE, Context.MODE_PRIVATE).edit()
            .putString(SELECTED_LANGUAGE, language).apply()

        // Screens created from now on load their strings in this language.
        val locale = Locale(language)
        Locale.setDefault(locale)
        val resources = context.applicationContext.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    fun getLanguage(context: Context): String {
        return context.getSharedPreferences(SELECTED_LANGUAGE, Context.MODE_PRIVATE)
            .getString(SELECTED_LANGUAGE, "")!!
    }
}
