/*
 * Describes one route: its distance, the loading, unloading and owner companies, a unit name and
 * unit price, and an id. It is a plain data holder with a getter and setter per field and no
 * validation, so the ints default to 0 and the strings to null when not set.
 */
package com.jalvalor.sdk;

public class TKNewsRouteDetails {
    private int distance;
    private String fromCompany;
    private String unitName;
    private String ownerCompany;
    private String toCompany;
    /**
     * Pairs with unitName; nothing here converts or formats the price.
     */
    private int unitPrice;
    private String id;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getFromCompany() {
        return fromCompany;
    }

    public void setFromCompany(String fromCompany) {
        this.fromCompany = fromCompany;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getOwnerCompany() {
        return ownerCompany;
    }

    public void setOwnerCompany(String ownerCompany) {
        this.ownerCompany = ownerCompany;
    }

    public String getToCompany() {
        return toCompany;
    }

    public void setToCompany(String toCompany) {
        this.toCompany = toCompany;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
