/*
 * Describes one gallery entry; the three constructors fill only the fields a kind of entry needs,
 * so every getter may return null for a field its constructor left unset, and type is the only
 * field always set.
 */
package com.norvenix.trony.models;

import java.io.Serializable;

/**
 * One page of a gallery: an image, a video or the store page, told apart by type.
 */
public class GalleryItem implements Serializable {

    private String imagePath;
    private String videoPath;
    private String type;
    private Long id;

    /**
     * Leaves both paths and id null, so code using such an entry can rely on type alone.
     */
    public GalleryItem(String type) {
        this.type = type;
    }

    public GalleryItem(String imagePath, String type) {
        this.imagePath = imagePath;
        this.type = type;
    }

    /**
     * id is boxed, so an entry built without one keeps null rather than 0.
     */
    public GalleryItem(String imagePath, String videoPath, String type, Long id) {
        this.imagePath = imagePath;
        this.videoPath = videoPath;
        this.type = type;
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getType() {
        return type;
    }

    public Long getId() {
        return id;
    }
}
