/*
 * Holds one daily sale row as strings. cone and totalPayment stay text, so a total over many rows
 * has to parse each one, and an empty or non-numeric value fails at that point.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one row of GetDailySale.
 */
public class GetDailySalePojo {

    private String customerName;
    private String companyName;
    private String productName;
    /**
     * A count kept as a string; it is never parsed here.
     */
    private String cone;
    private String totalPayment;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public String getCone() {
        return cone;
    }

    public void setCone(String cone) {
        this.cone = cone;
    }

    public String getTotalPayment() {
        return totalPayment;
    }

    public void setTotalPayment(String totalPayment) {
        this.totalPayment = totalPayment;
    }
}
