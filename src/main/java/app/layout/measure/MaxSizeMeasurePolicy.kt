/*
 * Measures every child with the incoming constraints, stacks them all at the origin, and sizes the
 * layout to the widest child width and the tallest child height, each found separately. Intrinsic
 * queries report the largest child intrinsic on the asked axis, or 0 with no children. The size is
 * also written to sizeState.measuredSize: a lookahead pass always writes it and sets
 * hasInitialized, after which main passes stop writing, so the lookahead size wins once one has
 * run.
 */
package app.layout.measure

import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize

/**
 * Shares measured sizes through the supplied holder, and keeps hasInitialized as per-instance
 * state across passes.
 */
class MaxSizeMeasurePolicy(
    val sizeState: SizeStateHolder
) : MeasurePolicy {

    /**
     * 是否已在 lookahead 阶段记录过尺寸
     * */
    var hasInitialized = false

    /**
     * Returns the largest child max intrinsic width for the given height.
     */
    override fun IntrinsicMeasureScope.maxIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        availableHeight: Int
    ): Int {
        // Starting from null makes the first child's value always taken; an empty list falls
        // through to 0.
        var maxHeight: Int? = null
        for (index in measurables.indices) {
            val masterContentHeight = measurables.elementAt(index).maxIntrinsicWidth(availableHeight)
            if (maxHeight == null || masterContentHeight > maxHeight) {
                maxHeight = masterContentHeight
            }
        }
        return maxHeight ?: 0
    }

    /**
     * Same scan as maxIntrinsicWidth, but over each child's min intrinsic width.
     */
    override fun IntrinsicMeasureScope.minIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>,
        availableHeight: Int
    ): Int {
        var maxHeight: Int? = null
        for (index in measurables.indices) {
            val masterContentHeight = measurables.elementAt(index).minIntrinsicWidth(availableHeight)
            if (maxHeight == null || masterContentHeight > maxHeight) {
                maxHeight = masterContentHeight
            }
        }
        return maxHeight ?: 0
    }

    /**
     * Largest child max intrinsic height for the given width, 0 with no children.
     */
    override fun IntrinsicMeasureScope.maxIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        availableWidth: Int
    ): Int {
        var maxHeight: Int? = null
        for (index in measurables.indices) {
            val masterContentHeight = measurables.elementAt(index).maxIntrinsicHeight(availableWidth)
            if (maxHeight == null || masterContentHeight > maxHeight) {
                maxHeight = masterContentHeight
            }
        }
        return maxHeight ?: 0
    }

    /**
     * Largest child min intrinsic height for the given width, 0 with no children.
     */
    override fun IntrinsicMeasureScope.minIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>,
        availableWidth: Int
    ): Int {
        var maxHeight: Int? = null
        for (index in measurables.indices) {
            val masterContentHeight = measurables.elementAt(index).minIntrinsicHeight(availableWidth)
            if (maxHeight == null || masterContentHeight > maxHeight) {
                maxHeight = masterContentHeight
            }
        }
        return maxHeight ?: 0
    }

    /**
     * Each child gets the parent's constraints unchanged, so no child is shrunk to fit the others.
     */
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val forwards = mutableListOf<Placeable>()
        measurables.forEach {
            forwards.add(it.measure(constraints))
        }
        // Width and height are taken from possibly different children: children of 100x20 and
        // 40x80 give a 100x80 layout.
        val maxWidth = (forwards.takeIf { it.isNotEmpty() }.orEmpty()
            .maxByOrNull { it.width } as? Placeable)?.width ?: 0
        val maxHeight = (forwards.takeIf { it.isNotEmpty() }.orEmpty()
            .maxByOrNull { it.height } as? Placeable)?.height ?: 0
        // A lookahead pass always publishes its size and marks the holder as set, so later main
        // passes leave it alone.
        if (isLookingAhead) {
            hasInitialized = true
            sizeState.measuredSize.value = IntSize(maxWidth, maxHeight)
        } else if (!hasInitialized) {
            // Reached only in a main pass before any lookahead pass has run on this instance.
            sizeState.measuredSize.value = IntSize(maxWidth, maxHeight)
        }
        return layout(maxWidth, maxHeight) {
            forwards.forEach {
                // Every child overlaps at the top-left, mirrored to the top-right in right-to-left
                // layouts.
                it.placeRelative(0, 0)
            }
        }
    }
}
