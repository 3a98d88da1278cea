/*
 * Holds one category's id, name and image URL, filled by Gson from the id, category and image_url
 * keys or built directly. The id stays a string, so callers must parse it themselves.
 */
package com.tormevel.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One category of templates, music or quotes, with its image.
 */
public class CategoryImg {
    @SerializedName("id")
    String id;

    @SerializedName("category")
    String category;

    @SerializedName("image_url")
    String image_url;

    public CategoryImg(String id, String category, String image_url) {
        this.id = id;
        this.category = category;
        this.image_url = image_url;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getImage_url() {
        return image_url;
    }
}
