/*
 * Signs the user in through Firebase Auth with email and password, then opens HomeActivity with
 * the email and finishes. The click handlers are wired from the layout and rely on mAuth, which
 * onCreate sets first. The language toggle passes a locale code to LocaleHelper and restarts this
 * activity.
 */
package com.aldabex.mydbm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.aldabex.mydbm.language.LocaleHelper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class LoginActivity : Activity() {

    /**
     * Set in onCreate; the handlers use it with !!.
     */
    private var mAuth: FirebaseAuth? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        mAuth = FirebaseAuth.getInstance()

    }

    fun onClickChangeToText(view: View) {

        val changeToText = findViewById<TextView>(R.id.changeToText)
        // The toggle's own label picks the target language; if it matches neither string, no
        // locale is set but the restart below still happens.
        if (changeToText.text == "Change to French") {
            Toast.makeText(this, "Language set as French", Toast.LENGTH_SHORT).show()
            LocaleHelper.setLocale(this, "fr")
        } else if (changeToText.text == "Changer en anglais") {
            Toast.makeText(this, "Language set as English", Toast.LENGTH_SHORT).show()
            LocaleHelper.setLocale(this, "")
        }

        // refresh activity
        val intent = Intent(this, LoginActivity::class.java)
        finish()
        // Zero animations around the finish and restart make the reload look like it happens in
        // place.
        overridePendingTransition(0, 0)
        startActivity(intent)
        overridePendingTransition(0, 0)

    }

    fun goToRegisterScreen(view: View) {
        // This activity is not finished, so Back from registration returns here.
        startActivity(Intent(this, RegisterActivity::class.java))
    }

    fun goToHomeActivity(view: View) {
        val emailS = findViewById<EditText>(R.id.email).text.toString()
        val passwordS = findViewById<EditText>(R.id.password).text.toString()

        // Only emptiness is checked; any other bad input fails inside Firebase and reaches the
        // else branch of the callback.
        if (emailS.isNotEmpty() && passwordS.isNotEmpty()) {
            mAuth!!.signInWithEmailAndPassword(emailS, passwordS)
                    .addOnCompleteListener(this) { task ->
                        if (task.isSuccessful) {
                            Toast.makeText(this, resources.getString(R.string.login_success), Toast.LENGTH_SHORT).show()
                            val user = mAuth!!.currentUser
                            nextActivity(user)
                        } else {
                            // If sign in fails, display a message to the user.
                            Toast.makeText(this, resources.getString(R.string.authentication_failed), Toast.LENGTH_SHORT).show()
                        }
                    }
        } else {
            Toast.makeText(this, "Fill all Fields", Toast.LENGTH_SHORT).show()
        }
    }

    fun nextActivity(user: FirebaseUser?) {
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("email", user?.email)
        startActivity(intent)
        // Finishing keeps Back on the home screen from returning to login.
        finish()
    }
}
