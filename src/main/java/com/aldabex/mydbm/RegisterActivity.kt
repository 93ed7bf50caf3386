/*
 * Creates a Firebase Auth account from email and password, writes a User record under DBM
 * Play/ALL_USERS/<uid> in the Realtime Database, then opens HomeActivity with the email and
 * finishes. onCreate must set mAuth and databaseRef before the layout-wired handlers run. The
 * language toggle works as on the login screen and reloads this activity.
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
import com.aldabex.mydbm.models.User
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase

class RegisterActivity : Activity() {


    private var mAuth: FirebaseAuth? = null;
    /**
     * Root reference of the default database; saveToDatabase builds the user path from it.
     */
    private lateinit var databaseRef: DatabaseReference

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        databaseRef = Firebase.database.reference
        mAuth = FirebaseAuth.getInstance()

    }

    fun onClickChangeToText(view: View) {

        val changeToText = findViewById<TextView>(R.id.changeToText)
        // If the label matches neither string, the locale change is skipped, yet the activity
        // still reloads with no animation.
        if (changeToText.text == "Change to French") {
            Toast.makeText(this, "Language set as French", Toast.LENGTH_SHORT).show()
            LocaleHelper.setLocale(this, "fr")
        } else if (changeToText.text == "Changer en anglais") {
            Toast.makeText(this, "Language set as English", Toast.LENGTH_SHORT).show()
            LocaleHelper.setLocale(this, "")
        }

        // refresh activity
        val intent = Intent(this, RegisterActivity::class.java)
        finish()
        overridePendingTransition(0, 0)
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

    fun goToLoginScreen(view: View) {
        startActivity(Intent(this, LoginActivity::class.java))
    }

    fun goToHomeActivity(view: View) {
        val emailS = findViewById<EditText>(R.id.email).text.toString()
        val passwordS = findViewById<EditText>(R.id.password).text.toString()

        // The full name is not required here, so an empty name can be stored.
        if (emailS.isNotEmpty() && passwordS.isNotEmpty()) {
            mAuth!!.createUserWithEmailAndPassword(emailS, passwordS)
                    .addOnCompleteListener(this) { task ->
                        if (task.isSuccessful) {
                            // Registration succeeded: store the new user and open the home screen
                            Toast.makeText(this, resources.getString(R.string.register_success), Toast.LENGTH_SHORT).show()
                            val user = mAuth!!.currentUser
                            // Saving comes first, so it reads the full-name field from this screen
                            // before nextActivity finishes it.
                            saveToDatabase(user)
                            nextActivity(user)
                        } else {
                            // If registration fails, display a message to the user.
                            Toast.makeText(this, resources.getString(R.string.authentication_failed), Toast.LENGTH_SHORT).show()
                        }
                    }
        } else {
            Toast.makeText(this, "Fill all Fields", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds a User from the new account and the typed name, then writes it keyed by uid, the same
     * path ProfileActivity reads. A null user turns the email, the id and the key into the string
     * "null". The write's result is not observed, so navigation does not wait for it.
     */
    private fun saveToDatabase(user: FirebaseUser?) {
        val u = User()
        u.email = user?.email.toString()
        u.fullName = findViewById<EditText>(R.id.fullName).text.toString()
        u.id = user?.uid.toString()
        databaseRef.child("DBM Play")
                .child("ALL_USERS")
                .child(user?.uid.toString()).setValue(u);
    }

    fun nextActivity(user: FirebaseUser?) {
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("email", user?.email)
        startActivity(intent)
        // Finishing keeps Back on the home screen from returning to registration.
        finish();
    }
}
