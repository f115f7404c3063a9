package random

import java.util.Random

internal class DefaultRandom internal constructor() : DelegatingRandom() {

    private val storage = DefaultRandomHolder()

    /**
     * The Random is fetched through the holder on each call, never cached here.
     */
    override fun getRandom(): Random {
        return storage.get()
    }

}

/**
 * One java.util.Random per thread, made on the thread's first get().
 */
internal class DefaultRandomHolder : ThreadLocal<Random>() {
    override fun initialValue(): Random {
        return Random()
    }
}
