/*
 * A TextView that reads an optional font file name from its layout attributes and, when one is
 * set, loads that font from the app's assets and uses it as its typeface.
 */
package alvovia.ads.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import alvovia.ads.view.AttrIds;

public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
        // Views built in code have no attribute set, so the default typeface stays.
        applyFontAttributes(null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttributes(attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFontAttributes(attrs);
    }

    private void applyFontAttributes(AttributeSet attrs){
        if(null != attrs){
            TypedArray attributeArray = this.getContext().obtainStyledAttributes(attrs, AttrIds.Styleable.hihiTv);
            String fontName = attributeArray.getString(AttrIds.Styleable.hihiTv_hihiFontName);
            if(null != fontName){
                // The name is taken as a path under the assets folder, so "x.ttf" loads
                // "fonts/x.ttf".
                Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/"+fontName);
                this.setTypeface(typeface);
            }
            // The TypedArray is recycled only after the font name has been read from it.
            attributeArray.recycle();
        }
    }
}
