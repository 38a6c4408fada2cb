/*
 * A text view that switches to a font bundled in the assets when it is built with XML attributes;
 * the code-only constructor keeps the default typeface.
 */
package bc.gn.app.video.mp3.converter.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import bc.gn.app.video.mp3.converter.R;

public class TextFont extends AppCompatTextView {

    public TextFont(Context context) {
        super(context);
        applyCustomFont(null);
    }

    public TextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(attrs);
    }

    public TextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(attrs);
    }

    /**
     * Only the attribute-taking constructors pass a non-null value, so the font is set only for
     * views created with attributes.
     */
    private void applyCustomFont(AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray styledAttributes = getContext().obtainStyledAttributes(
                    attrs, R.styleable.MyMainTextView);
            // The font asset is loaded again for each view constructed, and a missing asset makes
            // construction fail.
            Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "Bungasai.ttf");
            setTypeface(customFont);
            // Returns the TypedArray to the framework; it must not be used after this call.
            styledAttributes.recycle();
        }
    }
}
