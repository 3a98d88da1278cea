/*
 * Holds a category-list reply parsed by Gson: the "code" string and the "msg" array as CategoryImg
 * items, with plain getters and setters.
 */
package com.tormevel.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {
    @SerializedName("code")
    String code;

    @SerializedName("msg")
    public ArrayList<CategoryImg> msg;

    public String getCode() {
        return code;
    }

    public ArrayList<CategoryImg> getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(ArrayList<CategoryImg> msg) {
        this.msg = msg;
    }
}
