/*
 * Holds a user's id, name and email, with isSubscribe false until set.
 */
package com.aldabex.mydbm.models

class User {
    var id: String = ""
    var fullName: String = ""
    var email: String = ""
    var isSubscribe: Boolean = false
}
