/*
 * Single-method callback interface; implementers supply onTvClick to handle that click.
 */
package com.aldabex.mydbm

interface MoreClicks {
    fun onTvClick()
}
