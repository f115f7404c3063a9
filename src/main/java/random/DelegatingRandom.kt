/*
 * Implements kotlin.random.Random by forwarding each call to the java.util.Random returned by
 * getRandom. That generator is fetched anew on every call, so a subclass can supply a per-thread
 * instance. Only nextBits is adapted, by taking the upper bitCount bits of one nextInt.
 */
package random

import java.util.Random

internal abstract class DelegatingRandom : kotlin.random.Random() {

    abstract fun getRandom(): Random

    override fun nextBits(bitCount: Int): Int {
        // With bitCount 0 the result is 0; with 32 every bit of the int is kept.
        return getRandom().nextInt().takeUpperBits(bitCount)
    }

    override fun nextBoolean(): Boolean {
        return getRandom().nextBoolean()
    }

    override fun nextBytes(array: ByteArray): ByteArray {
        getRandom().nextBytes(array)
        return array
    }

    override fun nextDouble(): Double {
        return getRandom().nextDouble()
    }

    override fun nextFloat(): Float {
        return getRandom().nextFloat()
    }

    override fun nextInt(): Int {
        return getRandom().nextInt()
    }

    override fun nextLong(): Long {
        return getRandom().nextLong()
    }

    override fun nextInt(until: Int): Int {
        return getRandom().nextInt(until)
    }
}
