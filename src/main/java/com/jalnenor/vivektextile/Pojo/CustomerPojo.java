/*
 * Holds one customer as strings set through setters. toString returns customerName, so lists and
 * NiceSpinner show that name rather than the person's.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one customer from CustomerList.
 */
public class CustomerPojo {

    /**
     * The key that identifies the customer; customerName is only what gets displayed.
     */
    private String custId;
    private String customerName;
    private String personName;
    private String contactNo;

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    /** Text shown by spinners and drop-downs. */
    @Override
    public String toString() {
        return customerName;
    }
}
