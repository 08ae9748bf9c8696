/*
 * Gson model of a video: Gson fills each field from the JSON key in its SerializedName, and plain
 * getters and setters expose the fields. Counts are boxed Integers and flags are boxed Booleans,
 * so a key missing from the reply leaves null, not zero or false. viewType starts at 2, and the
 * feed adapters dispatch on it. setViewType returns the item, so a marker row can be built and
 * added in one expression.
 */
package com.cyrovex.wahvideos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One video as the api returns it, also stored in the favourites and downloads lists. viewType
 * is local only: it picks the row an adapter draws (2, a video, when unset).
 */
public class VideoItem {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    /**
     * The JSON key is userid; the accessors for it are setUserId and getUserId, further down.
     */
    @SerializedName("userid")
    @Expose
    private Integer userid;
    @SerializedName("user")
    @Expose
    private String user;
    /**
     * The JSON key is userimage; the accessors for it are setUserImage and getUserImage.
     */
    @SerializedName("userimage")
    @Expose
    private String userimage;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("video")
    @Expose
    private String video;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("extension")
    @Expose
    private String extension;
    /**
     * comment is a Boolean under key comment, while comments below is an Integer under a separate
     * key.
     */
    @SerializedName("comment")
    @Expose
    private Boolean comment;
    @SerializedName("downloads")
    @Expose
    private Integer downloads;
    @SerializedName("tags")
    @Expose
    private String tags;
    @SerializedName("review")
    @Expose
    private Boolean review;
    @SerializedName("comments")
    @Expose
    private Integer comments;
    @SerializedName("created")
    @Expose
    private String created;
    @SerializedName("local")
    @Expose
    private String local;
    /**
     * Integer values under the keys woow, like, love, angry, sad and haha, each read and written
     * on its own; each is null when its key is absent.
     */
    @SerializedName("woow")
    @Expose
    private Integer woow;
    @SerializedName("like")
    @Expose
    private Integer like;
    @SerializedName("love")
    @Expose
    private Integer love;
    @SerializedName("angry")
    @Expose
    private Integer angry;
    @SerializedName("sad")
    @Expose
    private Integer sad;
    @SerializedName("haha")
    @Expose
    private Integer haha;
    @SerializedName("views")
    @Expose
    private Integer views;
    @SerializedName("language")
    @Expose
    private String language;

    /**
     * Not annotated, but the default Gson that ApiClient uses still maps a JSON key named viewType
     * onto it. Gson builds the object through the no-argument constructor, so this field stays 2
     * when no such key is sent. The adapters read 0 as slides, 1 as categories, 2 as a video and 3
     * as an ad.
     */
    private Integer viewType = 2;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUserId(Integer userid) {
        this.userid = userid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserImage(String userimage) {
        this.userimage = userimage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public Boolean getComment() {
        return comment;
    }

    public void setComment(Boolean comment) {
        this.comment = comment;
    }

    public Integer getDownloads() {
        return downloads;
    }

    public void setDownloads(Integer downloads) {
        this.downloads = downloads;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Boolean getReview() {
        return review;
    }

    public void setReview(Boolean review) {
        this.review = review;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public Integer getWoow() {
        return woow;
    }

    public void setWoow(Integer woow) {
        this.woow = woow;
    }

    public Integer getLike() {
        return like;
    }

    public void setLike(Integer like) {
        this.like = like;
    }

    public Integer getLove() {
        return love;
    }

    public void setLove(Integer love) {
        this.love = love;
    }

    public Integer getAngry() {
        return angry;
    }

    public void setAngry(Integer angry) {
        this.angry = angry;
    }

    public Integer getSad() {
        return sad;
    }

    public void setSad(Integer sad) {
        this.sad = sad;
    }

    public Integer getHaha() {
        return haha;
    }

    public void setHaha(Integer haha) {
        this.haha = haha;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Integer getUserId() {
        return userid;
    }

    public String getUserImage() {
        return userimage;
    }

    public Integer getViewType() {
        return viewType;
    }

    /**
     * Returns this, so a marker can be made and added in one step, for example list.add(new
     * VideoItem().setViewType(3)) for an ad row.
     */
    public VideoItem setViewType(Integer viewType) {
        this.viewType = viewType;
        return this;
    }
}
