/*
 * Holds a transport flag, a next polling interval and an upload time, with a toString that labels
 * each.
 */
package com.jalvalor.sdk;

public class TKLocationReport {

    private int hasTransport;
    private int cycleTime;
    private int uploadTime;

    public int getHasTransport() {
        return hasTransport;
    }

    /**
     * Only uploadTime is set here; hasTransport and cycleTime have no setters and stay 0 unless
     * filled from outside.
     */
    public TKLocationReport(int uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getCycleTime() {
        return cycleTime;
    }

    public int getUploadTime() {
        return uploadTime;
    }

    @Override
    public String toString() {
        return "TKLocationReport{" +
                "订单状态：hasTransport=" + hasTransport +
                ", 下次轮询时间：cycleTime=" + cycleTime +
                ", 位置上报时间：uploadTime=" + uploadTime +
                '}';
    }
}
