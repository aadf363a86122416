/*
 * Shows a dialog with red, green and blue sliders, seeded from a starting colour, and a preview
 * swatch that follows them. OK reports the mixed colour to the listener and closes the dialog.
 * onCreate builds the view and sets the slider positions before it attaches the change listener,
 * then paints the preview once by hand. After that, any slider change, whether from the user or
 * from code, repaints the preview through onProgressChanged. Only OK calls the listener, so
 * closing the dialog any other way reports nothing.
 */
package selletor.bmicalculator.gesturedraw;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import selletor.bmicalculator.R;

/**
 * Picks an opaque colour with red, green and blue sliders; OK hands it to the listener.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private OnColorChangedListener mListener;
    private int mInitialColor;
    private String mTitle;
    private SeekBar mRed, mGreen, mBlue;
    private View mPreview;

    public ColorPickerDialog(Activity activity, OnColorChangedListener listener, int initialColor, String title) {
        super(activity);
        mListener = listener;
        mInitialColor = initialColor;
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before setContentView, which the platform requires; the layout
        // carries its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_material_color_picker);
        ((TextView) findViewById(R.id.tvColorPickerTitle)).setText(mTitle);
        mPreview = findViewById(R.id.viewColorPreview);
        mRed = (SeekBar) findViewById(R.id.seekRed);
        mGreen = (SeekBar) findViewById(R.id.seekGreen);
        mBlue = (SeekBar) findViewById(R.id.seekBlue);
        // Only the RGB channels are read, so the starting colour's alpha is dropped: 0x80FF0000
        // seeds 255, 0, 0, and OK then returns opaque 0xFFFF0000.
        mRed.setProgress(Color.red(mInitialColor));
        mGreen.setProgress(Color.green(mInitialColor));
        mBlue.setProgress(Color.blue(mInitialColor));
        mRed.setOnSeekBarChangeListener(this);
        mGreen.setOnSeekBarChangeListener(this);
        mBlue.setOnSeekBarChangeListener(this);
        mPreview.setBackgroundColor(getColor());

        Button btnOk = (Button) findViewById(R.id.btnColorOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.colorChanged(getColor());
                dismiss();
            }
        });
    }

    /**
     * Color.rgb always sets alpha to 0xFF, so the reported colour is opaque.
     */
    private int getColor() {
        return Color.rgb(mRed.getProgress(), mGreen.getProgress(), mBlue.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mPreview.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
