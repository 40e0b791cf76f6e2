/*
 * Ten read-only fields with getters only. One class serves several message kinds, so a given
 * message may fill only some fields and leave the rest null.
 */
package com.jalvalor.sdk;

import java.util.List;

/**
 * Detail of a feedback, complaint or deleted-comment message. The times are the texts the server
 * formats.
 */
public class TKNewsEvalution {

    private String msgType;
    /**
     * The times are kept as plain strings and never parsed, so any ordering on them is only
     * textual.
     */
    private String time;
    private String orderNo;
    private String content;
    private String remark;
    private String feedbackTime;
    /**
     * getLabels hands back this list itself, not a copy, so changes made through it change this
     * object; it may also be null.
     */
    private List<String> labels;
    private String commentTime;
    private String reason;
    private String deleteTime;

    public String getMsgType() {
        return msgType;
    }

    public String getTime() {
        return time;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }

    public String getFeedbackTime() {
        return feedbackTime;
    }

    public List<String> getLabels() {
        return labels;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getReason() {
        return reason;
    }

    public String getDeleteTime() {
        return deleteTime;
    }
}
