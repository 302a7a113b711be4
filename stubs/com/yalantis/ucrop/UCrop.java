// Stand-in for uCrop (com.yalantis.ucrop), which no registry serves. There is no crop screen: start()
// cuts the centre of the source to the asked aspect ratio, scales it down to the maximum size and
// writes it as JPEG where the caller asked (the destination Uri's file).
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public final class UCrop {
    private final Uri source, destination;
    private float aspectX, aspectY;
    private int maxWidth, maxHeight;

    private UCrop(Uri source, Uri destination) { this.source = source; this.destination = destination; }

    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) { return new UCrop(source, destination); }

    public UCrop withAspectRatio(float x, float y) { aspectX = x; aspectY = y; return this; }

    public UCrop withMaxResultSize(int width, int height) { maxWidth = width; maxHeight = height; return this; }

    public void start(Context context, Fragment fragment, int requestCode) {
        try {
            Bitmap src = BitmapFactory.decodeFile(source.getPath());
            if (src == null) { Files.copy(Paths.get(source.getPath()), Paths.get(destination.getPath())); return; }
            int w = src.getWidth(), h = src.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                if (w * aspectY > h * aspectX) w = Math.round(h * aspectX / aspectY); else h = Math.round(w * aspectY / aspectX);
            }
            Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
            float scale = Math.min(1f, Math.min(maxWidth > 0 ? maxWidth / (float) w : 1f, maxHeight > 0 ? maxHeight / (float) h : 1f));
            if (scale < 1f) out = Bitmap.createScaledBitmap(out, Math.round(w * scale), Math.round(h * scale), true);
            try (FileOutputStream os = new FileOutputStream(destination.getPath())) { out.compress(Bitmap.CompressFormat.JPEG, 90, os); }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
