/*
 * Seek bar that draws a text label above its thumb, using a font loaded from assets and a color,
 * size and fixed text read from layout attributes. init runs from every constructor: it sets up
 * the Paint and widens the top padding so the label fits above the track. onDraw then draws the
 * fixed text, or the current progress number when no text was given, at the thumb's horizontal
 * position.
 */
package selletor.bmicalculator.androidmaterialcolorpickerdialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import android.support.v7.widget.AppCompatSeekBar;

import selletor.bmicalculator.R;

class MaterialColorPickerTextSeekBar extends AppCompatSeekBar {

    private Paint paint;
    private Rect textBounds;
    private Typeface typeface;
    private int textColor;
    private float textSize;
    private String text;

    public MaterialColorPickerTextSeekBar(Context context) {
        super(context);
        init(null);
    }

    public MaterialColorPickerTextSeekBar(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        init(attributeSet);
    }

    public MaterialColorPickerTextSeekBar(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
        init(attributeSet);
    }

    private void init(AttributeSet attributeSet){
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/b.ttf");
        paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.LINEAR_TEXT_FLAG);
        textBounds = new Rect();

        // Without layout attributes, textColor and textSize stay at Java's default of 0, so text
        // is drawn with a transparent color and zero size.
        if(attributeSet != null){
            final TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.MaterialColorPickerTextSeekBar);

            try{
                textColor = typedArray.getColor(R.styleable.MaterialColorPickerTextSeekBar_android_textColor, Color.BLACK);
                // When no size is set in the layout, 14sp is converted to pixels for the current
                // screen.
                textSize = typedArray.getDimension(R.styleable.MaterialColorPickerTextSeekBar_android_textSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
                text = typedArray.getString(R.styleable.MaterialColorPickerTextSeekBar_android_text);
            }finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                typedArray.recycle();
            }
        }

        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        // Reserve room above the track for the value label
        paint.getTextBounds("255", 0, 3, textBounds);
        int leftPadding = getPaddingLeft();

        // The bounds height of "255" times 0.6 is treated as dp and converted to pixels. For
        // example, a height of 20 gives 12dp, which is 24px at density 2. This replaces any top
        // padding set in the layout.
        int topPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) (textBounds.height() * 0.6), getResources().getDisplayMetrics());
        int rightPadding= getPaddingRight();
        int bottomPadding = getPaddingBottom();

        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A fixed text from the layout takes priority; otherwise the label shows the progress
        // value, such as "128".
        String text = this.text == null ? String.valueOf(getProgress()) : this.text;
        // Thumb bounds are offset by the left padding to give canvas x, and the center-aligned
        // paint centers the label on that x.
        int thumbCenterX = getThumb().getBounds().left + getPaddingLeft();
        // The baseline sits a quarter of the top padding down plus one text height. For example,
        // padding 24 and height 20 give 6 + 20 = 26.
        float textY = (getPaddingTop() >> 2) + textBounds.height();

        canvas.drawText(text, thumbCenterX, textY, paint);
    }
}
