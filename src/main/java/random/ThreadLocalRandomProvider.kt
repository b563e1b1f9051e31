/*
 * Implements RandomBase on top of ThreadLocalRandom. It fetches the current thread's generator on
 * every call instead of storing one, so each calling thread uses its own instance.
 */
package random

import platform.RandomBase

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomBase() {
    /**
     * The returned Random belongs to the calling thread and is not meant to be shared with other
     * threads.
     */
    override fun provideRandom(): Random {
        return ThreadLocalRandom.current()
    }

    override fun nextDouble(bound: Double): Double {
        return ThreadLocalRandom.current().nextDouble(bound)
    }

    /**
     * Origin is inclusive and bound is exclusive; an origin not below the bound throws
     * IllegalArgumentException.
     */
    override fun nextInt(origin: Int, bound: Int): Int {
        return ThreadLocalRandom.current().nextInt(origin, bound)
    }

    override fun nextLong(bound: Long): Long {
        return ThreadLocalRandom.current().nextLong(bound)
    }

    override fun nextLong(origin: Long, bound: Long): Long {
        return ThreadLocalRandom.current().nextLong(origin, bound)
    }
}
