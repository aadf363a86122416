package selletor.bmicalculator;

/**
 * The custom attributes of androidmaterialcolorpickerdialog.MaterialColorPickerTextSeekBar, in
 * the order aapt gives them: 0 text size, 1 text colour, 2 text.
 */
public final class Styleable {

    public static final int[] MaterialColorPickerTextSeekBar = R.styleable.MaterialColorPickerTextSeekBar;
}
