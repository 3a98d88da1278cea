/*
 * Pairs a folder string with a list of image path strings; nothing here parses JSON.
 */
package com.tormevel.app.model;

import java.util.ArrayList;

public class ModelImages {

    String str_folder;
    ArrayList<String> alImagepath;

    public ModelImages() {
    }

    public ArrayList<String> getAlImagepath() {
        return this.alImagepath;
    }

    public String getStr_folder() {
        return this.str_folder;
    }

    public void setAlImagepath(ArrayList<String> imagePaths) {
        this.alImagepath = imagePaths;
    }

    public void setStr_folder(String folder) {
        this.str_folder = folder;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes by the caller show through
     * getAlImagepath.
     */
    public ModelImages(String folder, ArrayList<String> imagePaths) {
        this.str_folder = folder;
        this.alImagepath = imagePaths;
    }
}
