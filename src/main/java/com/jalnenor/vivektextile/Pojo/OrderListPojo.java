/*
 * Holds one order summary as strings filled through setters. orderDatetime keeps the text as it
 * was given, so sorting by it compares strings, not dates.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one order of GetOrderlist.
 */
public class OrderListPojo {

    private String orderId;
    private String personName;
    /**
     * Named compName here, while other holders use companyName.
     */
    private String compName;
    private String orderDatetime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getOrderDatetime() {
        return orderDatetime;
    }

    public void setOrderDatetime(String orderDatetime) {
        this.orderDatetime = orderDatetime;
    }
}
