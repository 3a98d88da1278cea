/*
 * Describes one banner entry as Gson reads it from the "banner_*" and "is_hidden" JSON keys; every
 * field is public and also has a getter and setter.
 */
package com.tormevel.app.model;

import com.google.gson.annotations.SerializedName;

public class SliderItem {
    @SerializedName("banner_name")
    public String sliderName;

    @SerializedName("banner_image")
    public String sliderImage;

    /**
     * Kept as an int rather than a boolean, so the JSON value must be a number; a missing key
     * leaves it at 0.
     */
    @SerializedName("is_hidden")
    public int isHidden;

    @SerializedName("banner_url")
    public String sliderUrl;

    /**
     * The type, url and category strings are stored exactly as received, with no checks in this
     * class.
     */
    @SerializedName("banner_type")
    public String sliderType;

    @SerializedName("banner_category")
    public String sliderCategory;

    public int getIsHidden() {
        return isHidden;
    }

    public String getSliderCategory() {
        return sliderCategory;
    }

    public String getSliderImage() {
        return sliderImage;
    }

    public String getSliderName() {
        return sliderName;
    }

    public String getSliderType() {
        return sliderType;
    }

    public String getSliderUrl() {
        return sliderUrl;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    public void setSliderCategory(String sliderCategory) {
        this.sliderCategory = sliderCategory;
    }

    public void setSliderImage(String sliderImage) {
        this.sliderImage = sliderImage;
    }

    public void setSliderName(String sliderName) {
        this.sliderName = sliderName;
    }

    public void setSliderType(String sliderType) {
        this.sliderType = sliderType;
    }

    public void setSliderUrl(String sliderUrl) {
        this.sliderUrl = sliderUrl;
    }

}
