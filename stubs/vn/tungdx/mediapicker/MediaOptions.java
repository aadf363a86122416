/*
 * Replacement for the media picker library's options: whether the picked picture is cropped,
 * and the file the cropped picture goes to.
 */
package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class MediaOptions implements Parcelable {

    private final boolean mCropped;
    private final File mCroppedFile;

    private MediaOptions(boolean cropped, File croppedFile) {
        mCropped = cropped;
        mCroppedFile = croppedFile;
    }

    public boolean isCropped() {
        return mCropped;
    }

    public File getCroppedFile() {
        return mCroppedFile;
    }

    public static class Builder {
        private boolean mCropped;
        private File mCroppedFile;

        public Builder setIsCropped(boolean cropped) {
            mCropped = cropped;
            return this;
        }

        /** No crop bounds are chosen here, so there is no aspect ratio to keep. */
        public Builder setFixAspectRatio(boolean fixAspectRatio) {
            return this;
        }

        public Builder setCroppedFile(File file) {
            mCroppedFile = file;
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(mCropped, mCroppedFile);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCropped ? 1 : 0);
        dest.writeString(mCroppedFile == null ? null : mCroppedFile.getPath());
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            boolean cropped = in.readInt() == 1;
            String path = in.readString();
            return new MediaOptions(cropped, path == null ? null : new File(path));
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };
}
