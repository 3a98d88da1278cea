/*
 * Holds one template record as Gson reads it from JSON: names, counts, links and a premium flag,
 * each with a getter and setter. All fields are package-private, so code in other packages has to
 * use the accessors.
 */
package com.tormevel.app.model;

import com.google.gson.annotations.SerializedName;

public class TemplateModel {
    @SerializedName("category")
    String category;

    @SerializedName("code")
    String code;

    /**
     * created and views are ints, so the JSON values for "created" and "views" must be numbers; a
     * missing key leaves 0.
     */
    @SerializedName("created")
    int created;

    @SerializedName("group")
    String group;

    /**
     * The id is a String here, while APIUserService.getTemplateByID takes an int and addViews and
     * addCreated take a String.
     */
    @SerializedName("id")
    String id;

    /**
     * Kept as a String even though "no_of_image" is a count, so callers must parse it before doing
     * arithmetic.
     */
    @SerializedName("no_of_image")
    String resImageNum;

    @SerializedName("template_json")
    String template_json;

    @SerializedName("thumb_link")
    String thumb_link;

    @SerializedName("title")
    String title;

    @SerializedName("user_name")
    String user_name;

    @SerializedName("video_link")
    String video_link;

    @SerializedName("views")
    int views;

    @SerializedName("zip_link")
    String zip_link;

    /**
     * A missing "premium" key leaves this false.
     */
    @SerializedName("premium")
    boolean premium;


    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }


    public int getCreated() {
        return created;
    }

    public String getGroup() {
        return group;
    }

    public String getId() {
        return id;
    }

    public String getResImageNum() {
        return resImageNum;
    }

    /**
     * Returns the same field as getTemplate_json; both spellings read one shared value.
     */
    public String getTemplate_Json() {
        return template_json;
    }

    public String getTemplate_json() {
        return template_json;
    }

    public String getThumb_link() {
        return thumb_link;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getVideo_link() {
        return video_link;
    }

    public int getViews() {
        return views;
    }

    public String getZip_link() {
        return zip_link;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setResImageNum(String resImageNum) {
        this.resImageNum = resImageNum;
    }

    /**
     * Writes the same field as setTemplate_json, so whichever of the two is called last wins.
     */
    public void setTemplate_Json(String template_Json) {
        this.template_json = template_Json;
    }

    public void setTemplate_json(String template_json) {
        this.template_json = template_json;
    }

    public void setThumb_link(String thumb_link) {
        this.thumb_link = thumb_link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setZip_link(String zip_link) {
        this.zip_link = zip_link;
    }
}
