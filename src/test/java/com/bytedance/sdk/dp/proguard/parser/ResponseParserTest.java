package com.bytedance.sdk.dp.proguard.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.response.ItemListResponse;
import com.bytedance.sdk.dp.proguard.response.ListResponse;
import com.bytedance.sdk.dp.proguard.response.SearchWordResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void errorReplyKeepsCodeAndGivesEmptyData() throws Exception {
        ListResponse list = ResponseParser.parse(new JSONObject(
                "{\"ret\":2,\"msg\":\"group id not found\",\"req_id\":\"r1\"}"));
        assertFalse(list.isSuccess());
        assertEquals(2, list.getCode());
        assertEquals("group id not found", list.getMessage());
        assertTrue(list.getList().isEmpty());

        SearchWordResponse words = ResponseParser.parseSearchWords(new JSONObject("{\"ret\":1}"));
        assertFalse(words.isSuccess());
        assertTrue(words.getWords().isEmpty() && words.getHints().isEmpty());

        ItemListResponse reasons = ResponseParser.parseStatusList(null);
        assertFalse(reasons.isSuccess());
        assertTrue(reasons.getData().isEmpty());
    }

    @Test
    public void itemsWithoutGroupIdAreSkippedAndMissingFieldsStayEmpty() throws Exception {
        ListResponse list = ResponseParser.parse(new JSONObject("{\"ret\":0,\"has_more\":false,\"data\":["
                + "{\"title\":\"no id\"},"
                + "\"not an object\","
                + "{\"group_id\":7,\"title\":null,\"type\":\"live\",\"has_video\":true,"
                + "\"cover_image\":{\"url\":\"http://h/c.png\"},\"image_list\":[],"
                + "\"video_info\":{\"video_id\":\"v1\",\"video_duration\":14.6,\"size\":300}},"
                + "{\"group_id\":\"8\"}]}"));
        assertTrue(list.isSuccess());
        assertFalse(list.isHasMore());
        assertEquals(4, list.getJsonArray().length());
        assertEquals(2, list.getFeedList().size());

        FeedItem live = list.getList().get(0);
        assertEquals(7, live.getPublishTime());
        assertEquals(2, live.getPosition());
        assertNull(live.getVideoUrl());
        assertTrue(live.isLive() && live.isTop() && !live.isPhotoAlbum());
        // An empty image list falls back to the cover image.
        assertEquals("http://h/c.png", live.getImages().get(0).getUrl());
        assertEquals("v1", live.getSource());
        assertEquals(15, live.getScore());
        assertEquals("v1", live.getMedia().getVideoInfo().getString("video_id"));

        FeedItem bare = list.getList().get(1);
        assertEquals(8, bare.getGroupId());
        assertNull(bare.getImages());
        assertNull(bare.getMedia());
        assertNull(bare.getHeader());
        assertNull(bare.getStats());
        assertFalse(bare.isTop() || bare.isLiked() || bare.isFavored());

        assertNull(ResponseParser.parseFeedItem(null));
    }
}
