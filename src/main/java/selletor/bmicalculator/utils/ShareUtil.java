package selletor.bmicalculator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files in the app's pictures folder.
 */
public class ShareUtil {

    private Context mContext;

    public ShareUtil(Context context) {
        mContext = context;
    }

    /**
     * The path of a new picture file for the camera to write.
     */
    public String saveImage() {
        return newFile(".jpg").getAbsolutePath();
    }

    /**
     * Writes the bitmap as PNG to a new file and returns its path, or null when it can't be
     * written.
     */
    public String saveImage(Bitmap bitmap) {
        File file = newFile(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            MyLog.e("ShareUtil", "Saving failed: " + e.getMessage());
            return null;
        }
        return file.getAbsolutePath();
    }

    private File newFile(String extension) {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + extension);
    }
}
