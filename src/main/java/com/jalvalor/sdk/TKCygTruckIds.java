/*
 * Pairs a truck string with an integer count in a plain mutable holder with no Parcel support; the
 * no-arg constructor leaves the truck null and the count 0.
 */
package com.jalvalor.sdk;

public class TKCygTruckIds {
    private String truck;
    private int num;

    public TKCygTruckIds() {
    }

    public TKCygTruckIds(String truck, int num) {
        this.truck = truck;
        this.num = num;
    }

    public String getTruck() {
        return truck;
    }

    public void setTruck(String truck) {
        this.truck = truck;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
