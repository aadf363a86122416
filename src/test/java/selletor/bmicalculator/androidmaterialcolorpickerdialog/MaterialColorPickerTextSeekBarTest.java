/*
 * Builds MaterialColorPickerTextSeekBar from an attribute set with blue text, a given text size
 * and optional text, then measures and draws it to check that each attribute takes effect. A
 * larger text size must give more top padding. inked counts strongly blue pixels on a 300 × 120
 * bitmap, so a label drawn in the blue text colour shows up as a count. The text WWWW must ink
 * more than three times the pixels of the progress label drawn at the same size, which is at
 * progress 0.
 */
package selletor.bmicalculator.androidmaterialcolorpickerdialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import selletor.bmicalculator.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialColorPickerTextSeekBarTest {

    /**
     * AppTheme on the wrapper gives the view the themed attributes it reads beyond this set.
     */
    private static MaterialColorPickerTextSeekBar bar(String size, String text) {
        Robolectric.AttributeSetBuilder builder = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "#0000FF")
                .addAttribute(android.R.attr.textSize, size);
        // Without text, the label is expected to show the progress value instead.
        if (text != null) {
            builder.addAttribute(android.R.attr.text, text);
        }
        AttributeSet attrs = builder.build();
        return new MaterialColorPickerTextSeekBar(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), attrs);
    }

    /** Pixels drawn in the label's colour. */
    private static int inked(MaterialColorPickerTextSeekBar bar) {
        // Exact specs give every bar the same 300 × 120 area, so counts from different bars are
        // comparable.
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 300, 120);
        Bitmap bitmap = Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 120; y++) {
                int pixel = bitmap.getPixel(x, y);
                // Only nearly pure, mostly opaque blue counts; faint anti-aliased edges fall below
                // these thresholds and are left out.
                if (Color.alpha(pixel) > 200 && Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void readsTextSizeColourAndTextAtTheirIndices() {
        MaterialColorPickerTextSeekBar small = bar("10px", null);
        MaterialColorPickerTextSeekBar large = bar("40px", null);
        // Text 40px tall needs more room above the track than 10px, so the top padding grows with
        // size.
        assertTrue(large.getPaddingTop() > small.getPaddingTop());

        int progressLabel = inked(large);
        assertTrue(progressLabel > 0);
        int textLabel = inked(bar("40px", "WWWW"));
        // Four wide letters must ink well beyond the progress label, showing that the text
        // attribute was read and drawn in the text colour.
        assertTrue(textLabel > 3 * progressLabel);
        assertEquals(0, large.getProgress());
    }
}
