package com.tormevel.app.model;

import java.util.ArrayList;

/**
 * Pairs a folder name with its image paths. The list is kept as passed, not copied, so later
 * changes are shared.
 */
public class ModelImages {

    String str_folder;
    ArrayList<String> alImagepath;

    /**
     * Leaves both fields null until the setters run.
     */
    public ModelImages() {
    }

    public ArrayList<String> getAlImagepath() {
        return this.alImagepath;
    }

    public String getStr_folder() {
        return this.str_folder;
    }

    public void setAlImagepath(ArrayList<String> arrayList) {
        this.alImagepath = arrayList;
    }

    public void setStr_folder(String str) {
        this.str_folder = str;
    }

    public ModelImages(String str, ArrayList<String> arrayList) {
        this.str_folder = str;
        this.alImagepath = arrayList;
    }
}
