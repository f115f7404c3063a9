/*
 * Checks DefaultRandom, which draws from one java.util.Random per thread, together with the range
 * checks and bit helpers beside it. Draws are compared with a second Random seeded the same way,
 * so each method's use of the underlying sequence is pinned down.
 */
package random

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.junit.function.ThrowingRunnable
import org.junit.Assert.assertThrows
import java.util.Random

// Robolectric's runner, as kotlin.random looks for android.os.Build, which only runs inside it.
@RunWith(RobolectricTestRunner::class)
class RandomTest {
    @Test
    fun drawsFromThisThreadsRandom() {
        val random = DefaultRandom()
        val own = random.getRandom()
        // The same thread gets the same instance on every call, and another thread gets a
        // different one.
        assertSame(own, random.getRandom())
        var other: Random? = null
        Thread { other = random.getRandom() }.apply { start(); join() }
        assertNotSame(own, other)

        // After seeding with 42, nextBits(8) is the top 8 bits of the first nextInt. nextBits(0)
        // returns 0 but still uses up one value, which the extra expected.nextInt() skips.
        // nextInt(10) and nextLong then match the next draws in order.
        own.setSeed(42)
        val expected = Random(42)
        assertEquals(expected.nextInt() ushr 24, random.nextBits(8))
        assertEquals(0, random.nextBits(0))
        expected.nextInt()
        assertEquals(expected.nextInt(10), random.nextInt(10))
        assertEquals(expected.nextLong(), random.nextLong())
    }

    @Test
    fun rangeChecksRefuseEmptyRanges() {
        val error = assertThrows(IllegalArgumentException::class.java, ThrowingRunnable { checkRange(3, 3) })
        assertEquals("Random range is empty: [3, 3).", error.message)
        assertThrows(IllegalArgumentException::class.java, ThrowingRunnable { checkRange(5L, 4L) })
        assertThrows(IllegalArgumentException::class.java, ThrowingRunnable { checkRange(0.0, Double.NaN) })
        checkRange(1, 2)
        checkRange(0.0, 1.0)
    }

    @Test
    fun bitHelpers() {
        assertEquals(0xAB, 0xABCD1234.toInt().takeUpperBits(8))
        assertEquals(3, 8.floorLog2())
        assertEquals(3, 10.floorLog2())
        assertEquals(-1, 0.floorLog2())
        assertEquals(1.0 / (1L shl 26), bitsToDouble(1, 0), 0.0)
        assertEquals(0.0, bitsToDouble(0, 0), 0.0)
    }
}
