// Stand-in for Firebase Authentication's user and sign-in result (see FirebaseAuth.kt).
package com.google.firebase.auth

class FirebaseUser(val email: String?, val uid: String)

class AuthResult
