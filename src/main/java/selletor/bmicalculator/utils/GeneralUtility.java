package selletor.bmicalculator.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileNotFoundException;

public class GeneralUtility {

    private Context mContext;

    public GeneralUtility(Context context) {
        mContext = context;
    }

    public int getDisplayWidth() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public int getDisplayHeight() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Decodes the picture at path, halved as long as it stays at least the display's size, so a
     * large camera picture does not fill the memory. Null when the file can't be decoded.
     */
    public Bitmap setCameraPicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= getDisplayWidth()
                && options.outHeight / (sampleSize * 2) >= getDisplayHeight()) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Adds the saved picture to the device's gallery.
     */
    public void saveCameraPictureToGallery(String path, Activity activity) {
        try {
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, new File(path).getName(), null);
        } catch (FileNotFoundException e) {
            MyLog.e("GeneralUtility", "Not added to the gallery: " + e.getMessage());
        }
    }
}
