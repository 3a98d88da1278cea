package com.tormevel.app.model;

/**
 * One aspect ratio choice of the AI screen: its icon drawable and its text, such as "9:16".
 */
public class AIRatioModel {
    int iconResourceId;
    String ratioText;

    public AIRatioModel(int iconResourceId, String ratioText) {
        this.iconResourceId = iconResourceId;
        this.ratioText = ratioText;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public String getRatioText() {
        return ratioText;
    }
}
