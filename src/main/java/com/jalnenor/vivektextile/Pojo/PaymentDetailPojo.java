/*
 * Holds one month's payment figures as strings, filled one by one. Nothing here checks or derives
 * them: grandTotal is stored as given, not computed from subTotal, discount or returnTotal, so the
 * figures agree only when the values passed in do.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one month of GetPaymentDetail.
 */
public class PaymentDetailPojo {

    /**
     * The month label as text; sorting by it compares strings, not dates.
     */
    private String monthYear;
    private String subTotal;
    private String discount;
    private String saleTotal;
    private String returnTotal;
    private String grandTotal;
    /**
     * pending and paid are separate strings; any sum or difference has to parse both.
     */
    private String pending;
    private String paid;

    public String getMonthYear() {
        return monthYear;
    }

    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setSaleTotal(String saleTotal) {
        this.saleTotal = saleTotal;
    }

    public String getReturnTotal() {
        return returnTotal;
    }

    public void setReturnTotal(String returnTotal) {
        this.returnTotal = returnTotal;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }
}
