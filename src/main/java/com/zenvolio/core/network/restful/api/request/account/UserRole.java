/*
 * Holds one role of the user: its id, the app it belongs to, its login name, its nickname and its
 * image path, with getters only.
 */
package com.zenvolio.core.network.restful.api.request.account;

/**
 * The user's role in one app (interestId is that app's iid).
 */
public class UserRole {

    private long id;
    /**
     * Matches the iid of the app this role belongs to.
     */
    private long interestId;
    private String loginName;
    private String nickname;
    private String imgPath;

    public long getId() {
        return id;
    }

    public long getInterestId() {
        return interestId;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgPath() {
        return imgPath;
    }
}
