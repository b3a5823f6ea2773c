/*
 * Serializable request body naming the video and its author for like calls.
 */
package com.jalnelix.android.wdb.homepage.request;

import java.io.Serializable;

/**
 * 视频点赞/取消点赞的请求体 (video.addFavor / video.cancelFavor)
 */
public class VideoTweetRequest implements Serializable {
    public String videoId;
    public String authorId;
}
