// Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves. There is no picker
// UI or camera: a gallery pick or a "photo" hands back the newest image on the device, the newest of
// its MediaStore and of the files the caller or a test placed in getExternalFilesDir(DIRECTORY_PICTURES);
// with a crop engine the image first goes through it, as the library does after taking a photo.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public final class PictureSelector {
    private final Activity activity;
    private CropFileEngine cropEngine;

    private PictureSelector(Activity activity) { this.activity = activity; }

    public static PictureSelector create(Activity activity) { return new PictureSelector(activity); }

    public PictureSelector openGallery(int mimeType) { return this; }

    public PictureSelector openCamera(int mimeType) { return this; }

    public PictureSelector setImageEngine(ImageEngine engine) { return this; }

    public PictureSelector setCropEngine(CropFileEngine engine) { cropEngine = engine; return this; }

    public PictureSelector isWeChatStyle(boolean weChatStyle) { return this; }

    public PictureSelector isDisplayCamera(boolean displayCamera) { return this; }

    public PictureSelector isGif(boolean gif) { return this; }

    /**
     * The count is ignored: the result always holds exactly one LocalMedia, or onCancel is called,
     * whereas the library lets the user select up to max items.
     */
    public PictureSelector maxSelectNum(int max) { return this; }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        File src = newestImage();
        if (src == null) { listener.onCancel(); return; }
        if (cropEngine != null && activity instanceof FragmentActivity) {
            File dst = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            Fragment host = new Fragment();
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(host, "picture_selector").commitNow();
            ArrayList<String> dataSource = new ArrayList<>();
            dataSource.add(src.getPath());
            cropEngine.onStartCrop(host, Uri.fromFile(src), Uri.fromFile(dst), dataSource, 69);
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(host).commitNow();
            if (dst.length() > 0) src = dst;
        }
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(new LocalMedia(src.getPath()));
        listener.onResult(result);
    }

    private File newestImage() {
        File[] files = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles(File::isFile);
        File newest = null;
        for (File f : files == null ? new File[0] : files) if (newest == null || f.lastModified() > newest.lastModified()) newest = f;
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // DATE_ADDED is in seconds
            if (c != null && c.moveToFirst() && (newest == null || c.getLong(1) >= newest.lastModified() / 1000)) {
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
                File copy = new File(activity.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                return copy;
            }
        } catch (Exception ignored) {
        }
        return newest;
    }
}
