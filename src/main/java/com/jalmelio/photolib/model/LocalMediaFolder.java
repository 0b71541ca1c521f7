/*
 * Serializable folder bean grouping a name, a directory path, a cover path, an image count and a
 * list of LocalMedia entries.
 */
package com.jalmelio.photolib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalMediaFolder implements Serializable {

    private String name;
    private String dirPath;
    private String coverPath;
    /**
     * Stored separately from images; this class does not keep it equal to the list size.
     */
    private int imageCount;
    /**
     * Starts as an empty list, so getImages never returns null unless setImages passes null.
     */
    private List<LocalMedia> images = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public void setImages(List<LocalMedia> images) {
        // Stores the caller's list itself, so later changes to that list show through getImages.
        this.images = images;
    }
}
