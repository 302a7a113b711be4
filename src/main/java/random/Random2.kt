/*
 * Declares a source of ints, bounded ints and floats. The companion Default is itself a Random2
 * and forwards all three calls to one instance. That instance comes from
 * PlatformRandomSource.defaultRandom() when the companion initializes.
 */
package random

import java.io.Serializable
import platform.PlatformRandomSource

public abstract class Random2 {
    public abstract fun nextInt(): Int

    public abstract fun nextIntBounded(until: Int): Int

    public abstract fun nextFloat(): Float

    /**
     * Shared instance of [Random2] that delegates to the platform default.
     */
    public companion object Default : Random2(), Serializable {
        private val defaultRandom: Random2 = PlatformRandomSource.defaultRandom()

        override fun nextInt(): Int = defaultRandom.nextInt()

        override fun nextIntBounded(until: Int): Int = defaultRandom.nextIntBounded(until)

        override fun nextFloat(): Float = defaultRandom.nextFloat()
    }
}
