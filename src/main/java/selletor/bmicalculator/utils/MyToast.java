/*
 * Shows a short toast with the given text in a single call.
 */
package selletor.bmicalculator.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
