/*
 * Holds the list of user bubble entries for the home overlay. Each entry carries an avatar, a
 * name, a description, a jump URL and an int type. The list and every string are nullable, so
 * readers must null-check before use.
 */
package com.jalnelix.android.wdb.homepage.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class HomeUserBubbleBean implements Serializable {

    @Nullable
    private List<CellData> cellDataList;

    @Nullable
    public List<CellData> getCellDataList() {
        return cellDataList;
    }

    public void setCellDataList(@Nullable List<CellData> datas) {
        this.cellDataList = datas;
    }

    public static class CellData implements Serializable {
        @Nullable
        private String userAvatar;

        @Nullable
        private String userName;

        @Nullable
        private String desc;

        @Nullable
        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        @Nullable
        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        @Nullable
        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        @Nullable
        private String jumpUrl;

        @Nullable
        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(@Nullable String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        /**
         * Being a primitive, type is never null and reads 0 until set; HomeOverlayFragment reports
         * it, with jumpUrl, when a bubble is shown.
         */
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }


}
