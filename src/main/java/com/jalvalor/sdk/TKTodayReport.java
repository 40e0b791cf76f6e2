/*
 * Holds a daily report: total delivery and receipt amounts and counts, a list of per-entry items,
 * and an end string. Gson maps the snake_case JSON keys onto the camelCase fields through
 * @SerializedName. Each item describes a plate, a load truck type, an amount, a count, a customer
 * and a goods type, and both the report and its item type are Serializable.
 */
package com.jalvalor.sdk;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TKTodayReport implements Serializable {

    private static final long serialVersionUID = 1980803849650910518L;

    /**
     * Amounts arrive and stay as strings, so any arithmetic needs parsing first. Counts are ints
     * and read 0 when absent.
     */
    @SerializedName("delivery_amount")
    private String deliveryAmount;
    @SerializedName("delivery_count")
    private int deliveryCount;
    @SerializedName("receipt_amount")
    private String receiptAmount;
    @SerializedName("receipt_count")
    private int receiptCount;
    /**
     * items stays null when the JSON has no items key, so check for null before iterating.
     */
    private List<TKTodayReportItem> items;
	/**
	 * end is a plain string whose format is not interpreted anywhere in this class.
	 */
	private String end;

    public String getDeliveryAmount() {
        return deliveryAmount;
    }

    public void setDeliveryAmount(String deliveryAmount) {
        this.deliveryAmount = deliveryAmount;
    }

    public int getDeliveryCount() {
        return deliveryCount;
    }

    public void setDeliveryCount(int deliveryCount) {
        this.deliveryCount = deliveryCount;
    }

    public String getReceiptAmount() {
        return receiptAmount;
    }

    public void setReceiptAmount(String receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public int getReceiptCount() {
        return receiptCount;
    }

    public void setReceiptCount(int receiptCount) {
        this.receiptCount = receiptCount;
    }

    public List<TKTodayReportItem> getItems() {
        return items;
    }

    public void setItems(List<TKTodayReportItem> items) {
        this.items = items;
    }


	public String getEnd() {
		return end;
	}


	public void setEnd(String end) {
		this.end = end;
	}


	/**
	 * This is a non-static inner class, so each item holds a reference to its enclosing report.
	 * Java serialization of an item therefore also serializes that report.
	 */
	public class TKTodayReportItem implements Serializable {
        private String plate;
        @SerializedName("load_truck_type")
        private String loadTruckType;
        private String amount;
        private int count;
        private String customer;
        private String goodsType;

        public String getPlate() {
            return plate;
        }

        public void setPlate(String plate) {
            this.plate = plate;
        }

        public String getLoadTruckType() {
            return loadTruckType;
        }

        public void setLoadTruckType(String loadTruckType) {
            this.loadTruckType = loadTruckType;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getCustomer() {
            return customer;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }
    }



}
