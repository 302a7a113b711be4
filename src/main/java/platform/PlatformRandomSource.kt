package platform

import random.PlatformRandom
import random.Random2

/** The platform's default source behind Random2.Default. */
internal object PlatformRandomSource {
    fun defaultRandom(): Random2 = PlatformRandom()
}
