// Stand-in for Firebase Authentication's user and sign-in result (see FirebaseAuth.kt).
package com.google.firebase.auth

class FirebaseUser(val email: String?, val uid: String) {
    /** An email and password account has no display name. */
    val displayName: String? = null
}

class AuthResult
