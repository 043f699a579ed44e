/*
 * Stand-in for uCrop as forked for PictureSelector (com.yalantis.ucrop.UCrop), which no registry
 * serves. There is no crop screen on this machine: start() crops the source image headlessly, on a
 * worker thread, to the centred largest rectangle of the requested aspect ratio (after the EXIF
 * rotation), scales it down to the maximum result size, writes it to the destination Uri in the
 * options' format and quality, and hands the fragment the result the crop screen would give
 * (RESULT_OK with the output Uri, size, offsets and ratio under the extras PictureSelector reads, or
 * RESULT_ERROR with the error).
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_OUTPUT_CROP_ASPECT_RATIO = "com.yalantis.ucrop.CropAspectRatio";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight";
    public static final String EXTRA_OUTPUT_OFFSET_X = "com.yalantis.ucrop.OffsetX";
    public static final String EXTRA_OUTPUT_OFFSET_Y = "com.yalantis.ucrop.OffsetY";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Uri source;
    private final Uri destination;
    private float aspectX;
    private float aspectY;
    private int maxWidth;
    private int maxHeight;
    private Options options = new Options();
    private UCropImageEngine imageEngine;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * The data source lists the images a multi-image crop screen shows in its gallery bar; with no
     * screen, only the source is cropped.
     */
    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    /** Kept for the crop screen's image loading; the headless crop decodes the source itself. */
    public void setImageEngine(UCropImageEngine engine) {
        imageEngine = engine;
    }

    /** Crops, then delivers the result to fragment.onActivityResult(requestCode, ...) on the main thread. */
    public void start(Context context, Fragment fragment, int requestCode) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Intent result = new Intent();
            int resultCode;
            try {
                crop(app, result);
                resultCode = Activity.RESULT_OK;
            } catch (Exception | OutOfMemoryError e) {
                result.putExtra(EXTRA_ERROR, e);
                resultCode = RESULT_ERROR;
            }
            final int code = resultCode;
            main.post(() -> fragment.onActivityResult(requestCode, code, result));
        }, "UCrop").start();
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    private void crop(Context context, Intent result) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(context, source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot decode image " + source);
        }
        int degrees = rotationDegrees(context, source);
        boolean turned = degrees == 90 || degrees == 270;
        int width = turned ? bounds.outHeight : bounds.outWidth;
        int height = turned ? bounds.outWidth : bounds.outHeight;

        // Crop rectangle in the (rotated) full-size image, then the output size within the limits
        int[] rect = centredRect(width, height);
        int outWidth = rect[2];
        int outHeight = rect[3];
        if (maxWidth > 0 && maxHeight > 0) {
            float scale = Math.min(1f, Math.min((float) maxWidth / outWidth, (float) maxHeight / outHeight));
            outWidth = Math.max(1, Math.round(outWidth * scale));
            outHeight = Math.max(1, Math.round(outHeight * scale));
        }

        // Decode at the smallest power-of-two sampling that still covers the output size
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (rect[2] / (decode.inSampleSize * 2) >= outWidth && rect[3] / (decode.inSampleSize * 2) >= outHeight) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(context, source)) {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + source);
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int[] sampled = centredRect(bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, sampled[0], sampled[1], sampled[2], sampled[3]);
        Bitmap output = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);

        try (OutputStream out = "file".equals(destination.getScheme())
                ? new FileOutputStream(destination.getPath())
                : context.getContentResolver().openOutputStream(destination)) {
            if (out == null || !output.compress(options.compressFormat(), options.compressQuality(), out)) {
                throw new IOException("Cannot write image " + destination);
            }
        }

        result.putExtra(EXTRA_OUTPUT_URI, destination)
                .putExtra(EXTRA_OUTPUT_CROP_ASPECT_RATIO, (float) outWidth / outHeight)
                .putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, outWidth)
                .putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, outHeight)
                .putExtra(EXTRA_OUTPUT_OFFSET_X, rect[0])
                .putExtra(EXTRA_OUTPUT_OFFSET_Y, rect[1]);
    }

    /** {left, top, width, height} of the largest centred rectangle of the aspect ratio, or the whole image. */
    private int[] centredRect(int width, int height) {
        int w = width;
        int h = height;
        if (aspectX > 0 && aspectY > 0) {
            float ratio = aspectX / aspectY;
            if ((float) width / height > ratio) {
                w = Math.max(1, Math.round(height * ratio));
            } else {
                h = Math.max(1, Math.round(width / ratio));
            }
        }
        return new int[]{(width - w) / 2, (height - h) / 2, w, h};
    }

    /** The clockwise rotation the image's EXIF orientation asks for; 0 without one. */
    private static int rotationDegrees(Context context, Uri uri) {
        try (InputStream in = open(context, uri)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }

    /** The crop screen's settings; only the compression ones matter without a screen. */
    public static class Options {
        private final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString("CompressionFormatName", format.name());
        }

        public void setCompressionQuality(int quality) {
            bundle.putInt("CompressionQuality", quality);
        }

        public void setToolbarColor(int color) {
            bundle.putInt("ToolbarColor", color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt("StatusBarColor", color);
        }

        public void setToolbarWidgetColor(int color) {
            bundle.putInt("ToolbarWidgetColor", color);
        }

        public void setRootViewBackgroundColor(int color) {
            bundle.putInt("RootViewBackgroundColor", color);
        }

        public void setCropGalleryBarBackgroundResources(int color) {
            bundle.putInt("GalleryBarBackground", color);
        }

        public void setActiveControlsWidgetColor(int color) {
            bundle.putInt("ActiveControlsWidgetColor", color);
        }

        public void setShowCropGrid(boolean show) {
            bundle.putBoolean("ShowCropGrid", show);
        }

        public void setShowCropFrame(boolean show) {
            bundle.putBoolean("ShowCropFrame", show);
        }

        public void setHideBottomControls(boolean hide) {
            bundle.putBoolean("HideBottomControls", hide);
        }

        public void setCircleDimmedLayer(boolean circle) {
            bundle.putBoolean("CircleDimmedLayer", circle);
        }

        Bitmap.CompressFormat compressFormat() {
            return Bitmap.CompressFormat.valueOf(bundle.getString("CompressionFormatName", Bitmap.CompressFormat.JPEG.name()));
        }

        int compressQuality() {
            return bundle.getInt("CompressionQuality", 90);
        }
    }
}
