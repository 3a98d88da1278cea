/*
 * Represents one quote entry that Gson reads from JSON and that is passed between Android
 * components through a Parcel, with Serializable as a second route. writeToParcel and the Parcel
 * constructor must keep the same field order, since a Parcel is read back strictly in sequence.
 */
package com.tormevel.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuotesModel implements Serializable, Parcelable {

    @SerializedName("id")
    int id;

    @SerializedName("txt_status")
    String textStatus;

    @SerializedName("cat_name")
    String cat_name;

    @SerializedName("likes")
    int likes;

    /**
     * Public, and also reachable through isLiked() and setLiked().
     */
    @SerializedName("is_liked")
    public boolean isLiked;

    @SerializedName("views")
    public int views;

    /**
     * Reads id, textStatus, cat_name, likes, isLiked and views in exactly the order writeToParcel
     * writes them; a new field has to go at the same position in both methods.
     */
    protected QuotesModel(Parcel in) {
        id = in.readInt();
        textStatus = in.readString();
        cat_name = in.readString();
        likes = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        isLiked = in.readByte() != 0;
        views = in.readInt();
    }

    public static final Creator<QuotesModel> CREATOR = new Creator<QuotesModel>() {
        @Override
        public QuotesModel createFromParcel(Parcel in) {
            return new QuotesModel(in);
        }

        @Override
        public QuotesModel[] newArray(int size) {
            return new QuotesModel[size];
        }
    };

    public String getCat_name() {
        return cat_name;
    }

    public int getId() {
        return id;
    }

    public int getLikes() {
        return likes;
    }

    public String getTextStatus() {
        return textStatus;
    }

    public int getViews() {
        return views;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setTextStatus(String textStatus) {
        this.textStatus = textStatus;
    }

    public void setViews(int views) {
        this.views = views;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(textStatus);
        dest.writeString(cat_name);
        dest.writeInt(likes);
        dest.writeByte((byte) (isLiked ? 1 : 0));
        dest.writeInt(views);
    }

    public QuotesModel() {

    }

    /**
     * Leaves cat_name null and views at 0.
     */
    public QuotesModel(int id, String textStatus, int likes, boolean isLiked) {
        this.id = id;
        this.textStatus = textStatus;
        this.likes = likes;
        this.isLiked = isLiked;
    }
}
