// Stand-in for the com.esafirm image picker library (no registry serves it): reads the images a
// camera answer holds.
package com.esafirm.imagepicker.features.camera;

import android.content.Context;
import android.content.Intent;

public interface CameraModule {

    void getImage(Context context, Intent intent, OnImageReadyListener imageReadyListener);
}
