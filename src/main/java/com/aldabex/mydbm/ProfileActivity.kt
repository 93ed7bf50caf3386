/*
 * Fills the email field from the signed-in Firebase user and the full name from the Realtime
 * Database node that RegisterActivity writes, DBM Play/ALL_USERS/<uid>/fullName. The name arrives
 * later, through a one-shot listener. The language toggle sets the locale through LocaleHelper and
 * restarts the app from SplashActivity, and the action-bar home button behaves like Back.
 */
package com.aldabex.mydbm

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.aldabex.mydbm.language.LocaleHelper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase

class ProfileActivity : AppCompatActivity() {

    private var mAuth: FirebaseAuth? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        mAuth = FirebaseAuth.getInstance()


        val emailEditText = findViewById<EditText>(R.id.email)
        // toString on a null email puts the literal text "null" in the field.
        emailEditText.setText(mAuth?.currentUser?.email.toString())

        val nameEditText = findViewById<EditText>(R.id.fullName)
        // The account has no display name; the full name is the one registration saved.
        Firebase.database.reference.child("DBM Play").child("ALL_USERS")
                .child(mAuth?.currentUser?.uid.toString()).child("fullName")
                .addListenerForSingleValueEvent(object : ValueEventListener {
                    // A cancelled read is ignored and leaves the name field unchanged.
                    override fun onCancelled(error: DatabaseError) {}

                    override fun onDataChange(snapshot: DataSnapshot) {
                        // A missing node yields null and clears the field; the cast expects the
                        // string that RegisterActivity stored.
                        nameEditText.setText(snapshot.value as String?)
                    }
                })

    }


    fun onClickChangeLanguage(view: View) {
        val changeToText = findViewById<TextView>(R.id.changeToText)
        // As in the other screens, a label that matches neither string skips the locale change but
        // still restarts.
        if (changeToText.text == "Change to French") {
            Toast.makeText(this, "Language set as French", Toast.LENGTH_SHORT).show()
            LocaleHelper.setLocale(this, "fr")
        } else if (changeToText.text == "Changer en anglais") {
            Toast.makeText(this, "Language set as English", Toast.LENGTH_SHORT).show()
            LocaleHelper.setLocale(this, "")
        }

        // restart from the splash screen
        val intent = Intent(this, SplashActivity::class.java)
        finish()
        overridePendingTransition(0, 0)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                // Returning true marks the up button as handled, so the default handling is
                // skipped.
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
