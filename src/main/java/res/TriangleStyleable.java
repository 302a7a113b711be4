package res;

import com.welritra.hbjzb.R;

/** TriangleView's styleable: its fill colour (index 0) and direction (index 1). */
public final class TriangleStyleable {
    public static final int[] attrs = R.styleable.TriangleView;
}
