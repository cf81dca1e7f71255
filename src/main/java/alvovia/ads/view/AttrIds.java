/*
 * Exposes the hihiTv styleable array and its hihiFontName index from the app's R under this
 * package's own class.
 */
package alvovia.ads.view;

import com.evvovik.stickmanbros.R;

/**
 * MyTextView's own resource ids, taken from the app's R (res/values/attrs.xml).
 */
public final class AttrIds {

    public static final class Styleable {
        public static final int[] hihiTv = R.styleable.hihiTv;
        public static final int hihiTv_hihiFontName = R.styleable.hihiTv_hihiFontName;
    }
}
