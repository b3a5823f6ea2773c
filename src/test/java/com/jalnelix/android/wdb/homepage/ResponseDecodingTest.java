/*
 * Checks in one test that a follow-list answer in JSON fills the fields the list reads, including
 * nested user data. The card's target type must come out as the shop item type, and text that is
 * not JSON must parse to null rather than throw.
 */
package com.jalnelix.android.wdb.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnelix.android.wdb.homepage.model.BaseFollowUsers;
import com.jalnelix.android.wdb.homepage.result.FollowUsersResponse;
import com.jalnelix.android.wdb.homepage.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResponseDecodingTest {

    @Test
    public void followListAnswerDecodesIntoTheBeansTheListReads() {
        // Confirms the tests run under this module's package name.
        assertEquals("com.jalnelix.android.wdb.homepage", RuntimeEnvironment.getApplication().getPackageName());
        FollowUsersResponse response = JsonUtil.parse("{\"userName\":\"ann\",\"tabType\":2,\"feedDataList\":["
                + "{\"cardId\":7,\"feed\":{\"name\":\"bo\",\"userId\":\"u2\",\"favorite\":true,\"favoriteCount\":12}}]}",
                FollowUsersResponse.class);
        assertEquals("ann", response.userName);
        assertEquals(2, response.tabType);
        assertEquals("bo", response.feedDataList.get(0).feed.name);
        assertTrue(response.feedDataList.get(0).feed.favorite);
        assertEquals(12, response.feedDataList.get(0).feed.favoriteCount);
        // The decoded entry reports ITEM_SHOP as its target type.
        assertEquals(BaseFollowUsers.ITEM_SHOP, response.feedDataList.get(0).getTargetType());
        // Malformed input gives null from JsonUtil.parse rather than an exception.
        assertNull(JsonUtil.parse("{not json", FollowUsersResponse.class));
    }
}
