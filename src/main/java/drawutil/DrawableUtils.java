/*
 * Static helpers for Android drawables. They stack one drawable centred on another, apply tint
 * lists, add the checked state to a state array, extract a ColorStateList from a drawable, clip an
 * Outline to a path according to API level, and build a colour filter. None of the methods keep
 * state, and each depends only on its arguments and the running API level.
 */
package drawutil;

import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Arrays;

public abstract class DrawableUtils {

    /**
     * Isolates the convex-path Outline call so that setOutlineClip can choose it by API level.
     */
    public abstract static class ConvexPathHelper {
        public static void setConvexPath(Outline outline, Path path) {
            outline.setConvexPath(path);
        }
    }

    /**
     * Isolates the general-path Outline call, which setOutlineClip uses only on API 30 and above.
     */
    public abstract static class PathHelper {
        public static void setPath(Outline outline, Path path) {
            outline.setPath(path);
        }
    }

    /**
     * Passing -1 for both sizes makes the top layer take its own intrinsic size, or the bottom
     * layer's size when it has none.
     */
    public static Drawable combine(Drawable drawable, Drawable drawable2) {
        return layerWithSize(drawable, drawable2, -1, -1);
    }

    /**
     * When either drawable is null the other is returned unchanged, so two nulls give null. The
     * first drawable becomes the bottom layer.
     */
    public static Drawable layerWithSize(Drawable drawable, Drawable drawable2, int width, int height) {
        if (drawable == null) {
            return drawable2;
        }
        if (drawable2 == null) {
            return drawable;
        }
        int fallbackWidth = width == -1 ? fallbackWidth(drawable, drawable2) : width;
        int fallbackHeight = height == -1 ? fallbackHeight(drawable, drawable2) : height;
        // Shrink the top layer to fit inside the bottom one while keeping its aspect ratio
        if (fallbackWidth > drawable.getIntrinsicWidth() || fallbackHeight > drawable.getIntrinsicHeight()) {
            // For example, a 48x48 bottom and a 96x64 top give a ratio of 1.5, which is at least
            // the bottom's 1.0. The width is then capped at 48 and the height becomes (int)(48 /
            // 1.5) = 32. A 64x96 top instead has a ratio of about 0.667, which takes the other
            // branch: the height is set to 48 and the width to 32.
            float aspectRatio = (float) fallbackWidth / fallbackHeight;
            if (aspectRatio >= (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight()) {
                fallbackWidth = drawable.getIntrinsicWidth();
                fallbackHeight = (int) (fallbackWidth / aspectRatio);
            } else {
                fallbackHeight = drawable.getIntrinsicHeight();
                fallbackWidth = (int) (aspectRatio * fallbackHeight);
            }
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable, drawable2});
        // Index 1 is the second drawable, so only the top layer is resized. Gravity 17 is
        // Gravity.CENTER, which centres it over the bottom layer.
        layerDrawable.setLayerSize(1, fallbackWidth, fallbackHeight);
        layerDrawable.setLayerGravity(1, 17);
        return layerDrawable;
    }

    public static Drawable tint(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
        return tintDrawable(drawable, colorStateList, mode, false);
    }

    /**
     * With a tint list, the drawable is wrapped and mutated so that tinting does not change
     * constant state shared with other drawables. The returned object may differ from the
     * argument, so callers must use the result. With no tint list, the mode is ignored, and
     * forceMutate only mutates the original in place.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode, boolean forceMutate) {
        if (drawable == null) {
            return null;
        }
        if (colorStateList != null) {
            Drawable mutate = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(mutate, colorStateList);
            if (mode != null) {
                DrawableCompat.setTintMode(mutate, mode);
            }
            return mutate;
        }
        if (forceMutate) {
            drawable.mutate();
        }
        return drawable;
    }

    /**
     * Returns the same array if state_checked is already present before any zero. Otherwise it
     * fills the first zero slot of a copy, so {a, 0, 0} becomes {a, checked, 0}. If there is no
     * zero, it appends to a longer copy, so {a} becomes {a, checked}. The input array is never
     * modified.
     */
    public static int[] withCheckedState(int[] states) {
        for (int index = 0; index < states.length; index++) {
            int state = states[index];
            if (state == android.R.attr.state_checked) {
                return states;
            }
            if (state == 0) {
                int[] copy = (int[]) states.clone();
                copy[index] = android.R.attr.state_checked;
                return copy;
            }
        }
        int[] copyOf = Arrays.copyOf(states, states.length + 1);
        copyOf[states.length] = android.R.attr.state_checked;
        return copyOf;
    }

    /**
     * ColorStateListDrawable exists only from API 29, so older devices and any other drawable type
     * yield null.
     */
    public static ColorStateList toColorStateList(Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
        }
        if (Build.VERSION.SDK_INT < 29 || !(drawable instanceof ColorStateListDrawable)) {
            return null;
        }
        return ((ColorStateListDrawable) drawable).getColorStateList();
    }

    /**
     * An intrinsic height of -1 means the top drawable has no size of its own, so the bottom
     * drawable's height is used instead.
     */
    public static int fallbackHeight(Drawable drawable, Drawable drawable2) {
        int intrinsicHeight = drawable2.getIntrinsicHeight();
        return intrinsicHeight == -1 ? drawable.getIntrinsicHeight() : intrinsicHeight;
    }

    /**
     * An intrinsic width of -1 falls back to the bottom drawable's width in the same way.
     */
    public static int fallbackWidth(Drawable drawable, Drawable drawable2) {
        int intrinsicWidth = drawable2.getIntrinsicWidth();
        return intrinsicWidth == -1 ? drawable.getIntrinsicWidth() : intrinsicWidth;
    }

    /**
     * API 30 and above accept any path. API 29 accepts only convex paths, and a rejected path
     * leaves the outline unchanged because the exception is swallowed. Older levels check
     * convexity first and skip non-convex paths silently.
     */
    public static void setOutlineClip(Outline outline, Path path) {
        if (Build.VERSION.SDK_INT >= 30) {
            PathHelper.setPath(outline, path);
            return;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                ConvexPathHelper.setConvexPath(outline, path);
                return;
            } catch (IllegalArgumentException unused) {
                return;
            }
        }
        if (path.isConvex()) {
            ConvexPathHelper.setConvexPath(outline, path);
        }
    }

    /**
     * The colour is picked for the drawable's current state, with 0 used when no state matches.
     * Null is returned unless both the list and the mode are given.
     */
    public static PorterDuffColorFilter colorFilter(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
        if (colorStateList != null && mode != null) {
            return new PorterDuffColorFilter(colorStateList.getColorForState(drawable.getState(), 0), mode);
        }
        return null;
    }
}
