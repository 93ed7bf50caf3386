/*
 * Declares an empty model class, with no fields or methods.
 */
package com.aldabex.mydbm.models

class YTResourceIdModel
