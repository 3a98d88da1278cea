/*
 * Room entity for one favourite template, one row per template id in the favoritelist table. The
 * id is a plain primary key without autoGenerate, so the caller supplies it, and a second row with
 * the same id clashes with the first. Fields without a ColumnInfo name map to columns named after
 * the field. Room reads and writes the package-private fields through the getter and setter pairs.
 */
package entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A hearted template, one row of the favoritelist table.
 */
@Entity(tableName = "favoritelist")
public class FavoriteTemplate {
    /**
     * The template's own id is the key, so one template can appear in the table at most once.
     */
    @PrimaryKey
    int id;
    String code;
    String group;
    String title;
    /**
     * The image count is stored as text, not as a number, so any arithmetic on it needs a parse
     * first.
     */
    @ColumnInfo(name = "no_of_image")
    String resImageNum;
    @ColumnInfo(name = "thumb_link")
    String thumbLink;
    @ColumnInfo(name = "video_link")
    String videoLink;
    @ColumnInfo(name = "zip_link")
    String zipLink;
    /**
     * The template's whole JSON description is kept as one text column, next to the separate
     * fields copied out of it.
     */
    @ColumnInfo(name = "template_json")
    String templateJson;
    String category;
    @ColumnInfo(name = "user_name")
    String userName;
    /**
     * created and views are stored as integer columns, and premium in Room's integer form of a
     * boolean, 0 or 1.
     */
    int created;
    int views;
    boolean premium;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getResImageNum() { return resImageNum; }
    public void setResImageNum(String resImageNum) { this.resImageNum = resImageNum; }
    public String getThumbLink() { return thumbLink; }
    public void setThumbLink(String thumbLink) { this.thumbLink = thumbLink; }
    public String getVideoLink() { return videoLink; }
    public void setVideoLink(String videoLink) { this.videoLink = videoLink; }
    public String getZipLink() { return zipLink; }
    public void setZipLink(String zipLink) { this.zipLink = zipLink; }
    public String getTemplateJson() { return templateJson; }
    public void setTemplateJson(String templateJson) { this.templateJson = templateJson; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public int getCreated() { return created; }
    public void setCreated(int created) { this.created = created; }
    public int getViews() { return views; }
    public void setViews(int views) { this.views = views; }
    public boolean isPremium() { return premium; }
    public void setPremium(boolean premium) { this.premium = premium; }
}
