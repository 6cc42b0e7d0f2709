// Stand-in for the com.esafirm image picker library (no registry serves it): a picked image,
// known by its file path.
package com.esafirm.imagepicker.model;

public class Image {

    private final String path;

    /**
     * This Image is built from a path alone, whereas the library's Image also carries an id and a
     * name.
     */
    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
