package com.zenvolio.core.bean;

/**
 * A coupon of the user. type is where it may be used (1 everywhere, 2 outdoor, 3 shop),
 * discountType how minusPrice reads (1 an amount in yuan, 2 a discount), endTime epoch milliseconds.
 */
public class CouponsBean {

    private String name;
    private int type;
    private int fullPrice;
    private int discountType;
    private double minusPrice;
    private long endTime;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getFullPrice() {
        return fullPrice;
    }

    public int getDiscountType() {
        return discountType;
    }

    public double getMinusPrice() {
        return minusPrice;
    }

    public long getEndTime() {
        return endTime;
    }
}
