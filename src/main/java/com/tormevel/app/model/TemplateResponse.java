/*
 * Wraps a paged template reply from getAllTemplates: a "code" string, a "have_next_page" flag kept
 * as text, and two separate TemplateModel lists under "msg" and "records".
 */
package com.tormevel.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TemplateResponse {
    @SerializedName("code")
    String code;

    /**
     * Stays a String, so callers compare its text rather than test a boolean.
     */
    @SerializedName("have_next_page")
    String have_next_page;

    @SerializedName("msg")
    public ArrayList<TemplateModel> msg;

    /**
     * Filled independently of msg; either list stays null when its key is absent from the JSON.
     */
    @SerializedName("records")
    public ArrayList<TemplateModel> records;


    public String getCode() {
        return code;
    }

    public String getHave_next_page() {
        return have_next_page;
    }

    public ArrayList<TemplateModel> getMsg() {
        return msg;
    }

    public ArrayList<TemplateModel> getRecords() {
        return records;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHave_next_page(String have_next_page) {
        this.have_next_page = have_next_page;
    }

    public void setMsg(ArrayList<TemplateModel> msg) {
        this.msg = msg;
    }

    public void setRecords(ArrayList<TemplateModel> records) {
        this.records = records;
    }
}
