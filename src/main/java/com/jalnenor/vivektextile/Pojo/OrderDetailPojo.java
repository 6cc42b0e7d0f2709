/*
 * Holds one product line of an order as four strings filled by setters. quantity stays text, so
 * comparing or adding quantities needs parsing first.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one line of GetOrderdetail.
 */
public class OrderDetailPojo {

    /**
     * Identifies the order the line belongs to; several lines can share one orderId.
     */
    private String orderId;
    private String companyName;
    private String productName;
    private String quantity;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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
}
