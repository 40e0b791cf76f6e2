package com.jalvalor.sdk;

import java.util.List;

/** A comment the driver received: star rating, text and labels. */
public class TkEvalutionDetails {

    private float star;
    private String commentText;
    private List<String> labels;

    public float getStar() {
        return star;
    }

    public String getCommentText() {
        return commentText;
    }

    public List<String> getLabels() {
        return labels;
    }
}
