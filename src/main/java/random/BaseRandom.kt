package random

import java.util.Random

/** Random2 over a java.util.Random that the subclass supplies. */
internal abstract class BaseRandom : Random2() {
    abstract val random: Random

    override fun nextInt(): Int = random.nextInt()

    override fun nextIntBounded(until: Int): Int = random.nextInt(until)

    override fun nextFloat(): Float = random.nextFloat()
}

/** One java.util.Random per thread. */
internal class RandomThreadLocal : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
