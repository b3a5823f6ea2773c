package com.jalnelix.login.model.response;

/**
 * Stand-in for the maker's sign-in SDK (not available here): the signed-in user's account data.
 */
public class LoginResponse {
    public UserInfo info;

    public static class UserInfo {
        public String userId;
        public String nickName;
        public String headImgUrl;
        /** personal profile text, set through WdLogin.updateUserBio + doUpdate */
        public String introduction;
        /** background image URL, set through WdLogin.updateUserBackground + doUpdate */
        public String background;
    }
}
