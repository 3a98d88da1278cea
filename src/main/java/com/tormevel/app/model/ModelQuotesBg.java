/*
 * Carries one background entry; Gson stores its "image_url" JSON value in bgpath.
 */
package com.tormevel.app.model;

import com.google.gson.annotations.SerializedName;

public class ModelQuotesBg {


    @SerializedName("image_url")
    String bgpath;


    public String getBgpath() {
        return bgpath;
    }

    public void setBgpath(String bgpath) {
        this.bgpath = bgpath;
    }
}
