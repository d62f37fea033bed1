package com.zenvolio.app.module.base.homepage.bean;

/**
 * One item of the home feed. img may end in ".WxH" (its size); type 3 is a live stream, whose
 * status is "0" creating, "1" live, "2" replay, "3" deleted; action is an OperateAction as JSON.
 */
public class HomeFlowContent {

    private String img;
    private String userImg;
    private String userName;
    private String title;
    private int type;
    private String status;
    private String price;
    private String action;

    public String getImg() {
        return img;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserName() {
        return userName;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public String getAction() {
        return action;
    }
}
