// Stand-in for the com.esafirm image picker library (no registry serves it): only the members the
// app calls. start() opens the system picker for one image; getImages() reads its answer.
package com.esafirm.imagepicker.features;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    private final Fragment fragment;

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    // The system picker has no folder view, titles, camera tile, limit or preselection: these
    // settings are accepted and have no effect.
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker folderTitle(String title) {
        return this;
    }

    public ImagePicker imageTitle(String title) {
        return this;
    }

    public ImagePicker single() {
        return this;
    }

    public ImagePicker multi() {
        return this;
    }

    public ImagePicker limit(int limit) {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker imageDirectory(String directory) {
        return this;
    }

    public ImagePicker origin(ArrayList<Image> images) {
        return this;
    }

    public void start(int requestCode) {
        // The system content picker is opened here, whereas the library starts its own picker
        // screen built from the settings above.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked image as a one-item list; empty when the answer holds no data. The data is a
     * file: URI or a plain path, and Image.getPath() gives the file path.
     */
    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<>();
        if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            images.add(new Image(uri.getPath()));
        }
        return images;
    }
}
