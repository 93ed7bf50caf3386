/*
 * Checks the timer text and the progress conversions of Utilities at their edge values.
 */
package com.aldabex.mydbm

import org.junit.Assert.assertEquals
import org.junit.Test

class UtilitiesTest {

    @Test
    fun timerTextHasHoursFromOneHourOn() {
        assertEquals("0:00", Utilities.milliSecondsToTimer(0))
        // A time of 185999 ms is 185.999 s, so the fraction of a second is dropped and the text is
        // 3:05.
        assertEquals("3:05", Utilities.milliSecondsToTimer(185999))
        assertEquals("1:00:01", Utilities.milliSecondsToTimer(3601000))
    }

    @Test
    fun progressStaysWithinZeroToAHundredAndConvertsBackToMilliseconds() {
        assertEquals(50, Utilities.getProgressPercentage(100000, 200000))
        // A position past the duration is capped at 100, and a negative duration gives 0.
        assertEquals(100, Utilities.getProgressPercentage(250000, 200000))
        assertEquals(0, Utilities.getProgressPercentage(5000, -1))
        assertEquals(100000, Utilities.progressToTimer(50, 200000))
    }
}
