/*
 * Stand-in for uCrop as forked for PictureSelector (com.yalantis.ucrop.UCropImageEngine), which no
 * registry serves: how the crop screen loads its images. The app implements it with Coil.
 */
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface UCropImageEngine {

    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);

    interface OnCallbackListener<T> {
        void onCall(T data);
    }
}
