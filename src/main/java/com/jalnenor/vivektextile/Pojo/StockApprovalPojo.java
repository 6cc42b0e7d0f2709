/*
 * Holds one stock view request as five strings set through setters. reqId identifies the request;
 * the rest is shown as given, and the date stays text.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one stock view request of StockViewRequestList.
 */
public class StockApprovalPojo {

    private String reqId;
    private String name;
    /**
     * Free text; it may be empty or null when no remark was set.
     */
    private String remark;
    private String companyName;
    private String entDate;

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEntDate() {
        return entDate;
    }

    public void setEntDate(String entDate) {
        this.entDate = entDate;
    }
}
