package com.zenvolio.core.bean;

/**
 * What a tap on a card, banner or ad does: the action id aid and its parameter p (for aid 2 the
 * url of an H5 page).
 */
public class OperateAction {

    private int aid;
    private String p;

    public int getAid() {
        return aid;
    }

    public String getP() {
        return p;
    }
}
