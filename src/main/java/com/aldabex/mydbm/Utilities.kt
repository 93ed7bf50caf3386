package com.aldabex.mydbm

/**
 * Time and progress conversions for the radio player bar.
 */
object Utilities {

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    fun milliSecondsToTimer(milliseconds: Long): String {
        val hours = milliseconds / 3600000
        val minutes = milliseconds % 3600000 / 60000
        val seconds = milliseconds % 60000 / 1000
        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%d:%02d", minutes, seconds)
        }
    }

    /**
     * The share of the stream played, from 0 to 100; a stream of unknown length gives 0.
     */
    fun getProgressPercentage(currentDuration: Long, totalDuration: Long): Int {
        if (totalDuration <= 0) {
            return 0
        }
        return (currentDuration * 100 / totalDuration).toInt().coerceIn(0, 100)
    }

    /**
     * The position in milliseconds that a progress of 0 to 100 stands for.
     */
    fun progressToTimer(progress: Int, totalDuration: Int): Int {
        return (progress.toLong() * totalDuration / 100).toInt()
    }
}
