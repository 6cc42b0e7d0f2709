// Stand-in for the com.esafirm image picker library (no registry serves it): hands the listener
// the images of the answer at once, read as ImagePicker.getImages reads them.
package com.esafirm.imagepicker.features.camera;

import android.content.Context;
import android.content.Intent;

import com.esafirm.imagepicker.features.ImagePicker;

public class ImmediateCameraModule implements CameraModule {

    public ImmediateCameraModule() {
    }

    @Override
    public void getImage(Context context, Intent intent, OnImageReadyListener imageReadyListener) {
        imageReadyListener.onImageReady(ImagePicker.getImages(intent));
    }
}
