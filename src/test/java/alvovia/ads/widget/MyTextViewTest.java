/*
 * Robolectric tests that build MyTextView from two attribute sets, one with the font attribute and
 * one empty, and compare its paint widths or its typeface.
 */
package alvovia.ads.widget;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.TextView;

import com.evvovik.stickmanbros.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The XML attribute hihiFontName sets a font from assets/fonts/ as the typeface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTextViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fontNameAttributeLoadsAssetFont() {
        MyTextView view = new MyTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hihiFontName, "NotoMono-Regular.ttf").build());
        // the default font is proportional; NotoMono gives narrow and wide letters one width
        assertEquals(view.getPaint().measureText("iiii"), view.getPaint().measureText("MMMM"), 0.01f);
    }

    @Test
    public void withoutAttributeDefaultTypefaceStays() {
        MyTextView view = new MyTextView(context, Robolectric.buildAttributeSet().build());
        // A plain TextView made in the same context gives the default typeface to compare against.
        assertEquals(new TextView(context).getTypeface(), view.getTypeface());
    }
}
