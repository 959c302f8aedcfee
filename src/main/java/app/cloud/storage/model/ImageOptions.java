/*
 * Serializable image-processing parameters: a target width and height, plus a crop mode that
 * defaults to Crop.
 */
package app.cloud.storage.model;

import java.io.Serializable;

public class ImageOptions implements Serializable{
    public int width;
    public int height;
    public CropMode cropMode = CropMode.Crop;

    public enum CropMode implements Serializable {
        Internal,
        Crop,
        External
    }
}
