/*
 * Supplies BaseRandom with a java.util.Random cast from randomHolder.get() on each read.
 */
package random

import java.util.Random

internal class PlatformRandom : BaseRandom() {
    private val randomHolder = RandomThreadLocal()
    override val random: Random get() = randomHolder.get() as Random
}
