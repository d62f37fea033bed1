package com.zenvolio.app.bean;

import com.zenvolio.core.bean.OperateAction;

/**
 * One banner of the carousel: its image and the action a tap runs.
 */
public class MapBanner {

    private String img;
    private OperateAction action;

    public String getImg() {
        return img;
    }

    public OperateAction getAction() {
        return action;
    }
}
