/*
 * Holds the data of one shareable card: a numeric type, a title, a description, an image and the
 * click action kept as JSON text, in plain fields with no checks.
 */
package com.zenvolio.core.bean;

/**
 * A card to share: its title, description, image and the click action (an OperateAction's JSON).
 */
public class CommonCard {

    private int cardType;
    private String cardTitle;
    private String cardDescr;
    private String cardImage;
    /**
     * The action is stored as unparsed JSON text, so whoever reads it has to parse it into an
     * OperateAction.
     */
    private String cardClick;

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardDescr() {
        return cardDescr;
    }

    public void setCardDescr(String cardDescr) {
        this.cardDescr = cardDescr;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getCardClick() {
        return cardClick;
    }

    public void setCardClick(String cardClick) {
        this.cardClick = cardClick;
    }
}
