package fontscale

/** Converts between font sizes in sp and their size in dp at one font scale. */
interface ScaleConverter {
    fun toSp(dp: Float): Float
    fun toDp(sp: Float): Float
}

/** Maps a value from one range onto another, linearly. */
object RangeMapper {
    fun map(outStart: Float, outEnd: Float, inStart: Float, inEnd: Float, value: Float): Float =
        outStart + (outEnd - outStart) * (value - inStart) / (inEnd - inStart)
}
