/*
 * Holds one list entry's text fields, each a String that starts empty, including isFree.
 */
package com.aldabex.mydbm.models

class GenericModel {
    var chanelLogo: String = ""
    var color: String = ""
    var desc_en: String = ""
    var description: String = ""
    var isFree: String = ""
    var name: String = ""
    var url: String = ""
}
