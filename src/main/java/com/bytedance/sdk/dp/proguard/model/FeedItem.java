package com.bytedance.sdk.dp.proguard.model;

import java.util.List;

/**
 * One news, video or live item of a feed, filled by ResponseParser.
 */
public class FeedItem {
    private long groupId;
    private long itemId;
    private int groupSource;
    private String category;
    /** news, video, live, album, text, ad or placeholder, as the server sends it */
    private String type;
    private boolean video;
    private String title;
    private String source;
    /** seconds */
    private long publishTime;
    private int diggCount;
    private int commentCount;
    private boolean liked;
    private boolean favored;
    private boolean fromSearch;
    private String newsUrl;
    private String commentUrl;
    private String shareUrl;
    private List<ImageInfo> images;
    private UserInfo userInfo;
    private VideoInfo media;
    private String videoId;
    /** seconds */
    private int videoDuration;
    /** bytes */
    private long videoSize;
    private ArticleGroup stats;
    // Local states, never sent by the server.
    private boolean current;
    private boolean read;
    private boolean downloaded;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public int getGroupSource() {
        return groupSource;
    }

    public void setGroupSource(int groupSource) {
        this.groupSource = groupSource;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isLive() {
        return "live".equals(type);
    }

    public boolean isPhotoAlbum() {
        return "album".equals(type);
    }

    public boolean isText() {
        return "text".equals(type);
    }

    public boolean isAd() {
        return "ad".equals(type);
    }

    public boolean isPlaceholder() {
        return "placeholder".equals(type);
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The source (media) name.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Publish time in seconds.
     */
    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Like (digg) count.
     */
    public int getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(int diggCount) {
        this.diggCount = diggCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isFavored() {
        return favored;
    }

    public void setFavored(boolean favored) {
        this.favored = favored;
    }

    public boolean isFromSearch() {
        return fromSearch;
    }

    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    /**
     * Address of the article page.
     */
    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    /**
     * Address of the comment page.
     */
    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Cover images; null when the item has none.
     */
    public List<ImageInfo> getImages() {
        return images;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    /**
     * The url of the first image; null when the item has no image.
     */
    public String getCoverUrl() {
        return images == null || images.isEmpty() ? null : images.get(0).getUrl();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Video info of the item; null for an item without video.
     */
    public VideoInfo getMedia() {
        return media;
    }

    public void setMedia(VideoInfo media) {
        this.media = media;
    }

    /**
     * The video id (the preload task's vid).
     */
    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Video duration in seconds.
     */
    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Video size in bytes.
     */
    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public ArticleGroup getStats() {
        return stats;
    }

    public void setStats(ArticleGroup stats) {
        this.stats = stats;
    }

    /**
     * True for the item a draw page opened with a list should start on.
     */
    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    /**
     * True once the item was opened from a related list.
     */
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Marks an item that came from data handed over by the host (ApiParams) rather than a request.
     */
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
