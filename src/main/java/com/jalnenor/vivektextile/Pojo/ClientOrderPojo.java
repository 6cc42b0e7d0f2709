/*
 * Holds one client order line as strings, one object per row, filled field by field through
 * setters. Every field stays null until its setter runs. Nothing is parsed or checked, so quantity
 * and the date keep exactly the text that was passed in.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one order line of GetClientOrderlist.
 */
public class ClientOrderPojo {

    private String orderId;
    private String orderDatetime;
    private String companyName;
    private String productName;
    /**
     * Kept as text, not a number; any arithmetic needs parsing, and that fails on an empty or
     * non-numeric value.
     */
    private String quantity;
    private String orderStatus;
    private String orderDetailId;
    /**
     * A flag kept as text rather than a boolean, so a test against it has to match the exact
     * string that was stored.
     */
    private String isDeletebtnActive;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDatetime() {
        return orderDatetime;
    }

    public void setOrderDatetime(String orderDatetime) {
        this.orderDatetime = orderDatetime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(String orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public void setIsDeletebtnActive(String isDeletebtnActive) {
        this.isDeletebtnActive = isDeletebtnActive;
    }
}
