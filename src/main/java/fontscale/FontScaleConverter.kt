/*
 * Converts between sp and dp by piecewise interpolation over two parallel tables, where entry i of
 * fromSpValues corresponds to entry i of toDpValues. toDp looks values up in the sp table and
 * reads the dp table, and toSp does the reverse; both go through the shared companion interpolate.
 * The tables must have the same nonzero length, which init checks at construction. Equality and
 * hashing compare the array contents, not the array references.
 */
package fontscale

import kotlin.math.abs
import kotlin.math.sign

class FontScaleConverter(
    private val fromSpValues: FloatArray,
    private val toDpValues: FloatArray,
) : ScaleConverter {

    init {
        // Matching lengths keep every index that is found in one table valid in the other, and a
        // non-empty table keeps from[from.size - 1] in range.
        if (fromSpValues.size != toDpValues.size || fromSpValues.isEmpty()) {
            throw IllegalArgumentException("Array lengths must match and be nonzero")
        }
    }

    override fun toSp(dp: Float): Float {
        return interpolate(dp, toDpValues, fromSpValues)
    }

    override fun toDp(sp: Float): Float {
        return interpolate(sp, fromSpValues, toDpValues)
    }

    override fun toString(): String {
        return "FontScaleConverter{fromSpValues=${fromSpValues.contentToString()}, toDpValues=${toDpValues.contentToString()}}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontScaleConverter) return false

        if (!fromSpValues.contentEquals(other.fromSpValues)) return false
        if (!toDpValues.contentEquals(other.toDpValues)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fromSpValues.contentHashCode()
        result = 31 * result + toDpValues.contentHashCode()
        return result
    }

    companion object {
        // Maps a value from the sorted "from" table onto the "to" table, interpolating between entries.
        private fun interpolate(dp: Float, from: FloatArray, to: FloatArray): Float {
            // The lookup uses the magnitude only and puts the sign back at the end, so -9 maps to
            // minus the result for 9; an input of 0 gives 0 because sign(0) is 0.
            val widthDp = abs(dp)
            val sign = sign(dp)
            // binarySearch needs "from" sorted ascending; a miss returns -(insertionPoint) - 1.
            val bucket = from.binarySearch(widthDp)
            val sp: Float
            if (bucket >= 0) {
                sp = to[bucket]
            } else {
                // For example, with from = [8, 10] and input 9, the search returns -2, so right =
                // 1 and left = 0, and 9 is bracketed by 8 and 10.
                val right = -(bucket + 1)
                val left = right - 1
                // Past the last entry, the value is scaled by the last pair's ratio: with last
                // from 100 and last to 200, 150 gives 300. The signed dp is used here, so the
                // return skips the sign step at the end.
                if (left >= from.size - 1) {
                    // "right" is beyond end of the bucket range, extend the last bucket's line
                    val bestDp = from[from.size - 1]
                    val bestSp = to[to.size - 1]
                    // Guards against dividing by a last "from" entry of zero.
                    if (bestDp == 0f) return 0f
                    return dp * (bestSp / bestDp)
                }
                val leftDp: Float
                val rightDp: Float
                val leftSp: Float
                val rightSp: Float
                // Below the first entry, the lower bracket is the origin (0, 0).
                if (left == -1) {
                    leftDp = 0f
                    rightDp = from[0]
                    leftSp = 0f
                    rightSp = to[0]
                } else {
                    leftDp = from[left]
                    rightDp = from[right]
                    leftSp = to[left]
                    rightSp = to[right]
                }
                sp = RangeMapper.map(leftSp, rightSp, leftDp, rightDp, widthDp)
            }
            return sign * sp
        }
    }
}
