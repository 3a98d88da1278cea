package com.tormevel.app.model;

/**
 * One image slot of a template: its size in pixels and the path of the image chosen for it.
 */
public class SelectImageModel {
    int width;
    int height;
    String path;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
