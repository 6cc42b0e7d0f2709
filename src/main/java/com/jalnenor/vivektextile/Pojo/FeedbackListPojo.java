/*
 * Holds one feedback row as five strings, each null until its setter runs. Nothing is checked or
 * converted, so type, status and the date stay as the text that was passed in.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one row of GetFeedbackList.
 */
public class FeedbackListPojo {

    private String id;
    private String personName;
    /**
     * Plain text; grouping or filtering by it means comparing exact strings.
     */
    private String type;
    private String status;
    private String feedbackDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFeedbackDate() {
        return feedbackDate;
    }

    public void setFeedbackDate(String feedbackDate) {
        this.feedbackDate = feedbackDate;
    }
}
