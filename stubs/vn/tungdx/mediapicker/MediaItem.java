/*
 * Replacement for the media picker library's item: the picked picture's Uri and, when the
 * options asked for cropping, the file the cropped picture was written to.
 */
package vn.tungdx.mediapicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class MediaItem implements Parcelable {

    private final Uri mUriOrigin;
    private final String mPathCropped;

    public MediaItem(Uri uriOrigin, String pathCropped) {
        mUriOrigin = uriOrigin;
        mPathCropped = pathCropped;
    }

    /**
     * The picked picture's file path: a file Uri's path, or the MediaStore data column of a
     * content Uri; null when neither gives one.
     */
    public String getPathOrigin(Context context) {
        if ("file".equals(mUriOrigin.getScheme())) {
            return mUriOrigin.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(mUriOrigin, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }

    public String getPathCropped(Context context) {
        return mPathCropped;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUriOrigin, flags);
        dest.writeString(mPathCropped);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            Uri uri = in.readParcelable(Uri.class.getClassLoader());
            return new MediaItem(uri, in.readString());
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
