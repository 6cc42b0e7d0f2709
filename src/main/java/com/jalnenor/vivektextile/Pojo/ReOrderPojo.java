/*
 * Mutable data holder for one product's reorder details: identity, name, colour code, message
 * text, contact and stock levels. It does no validation, so every field is exactly what the last
 * setter stored, or null if it was never set.
 */
package com.jalnenor.vivektextile.Pojo;

public class ReOrderPojo {

    /**
     * These fields have package access, so classes in this package can read or write them without
     * going through the setters.
     */
    String id;
    String pname;
    String colorCode;
    String msgProdname;
    String orderContact;

    public String getMsgProdname() {
        return msgProdname;
    }

    public void setMsgProdname(String msgProdname) {
        this.msgProdname = msgProdname;
    }

    /**
     * The stock fields are boxed Integers, so unset values stay null, and unboxing them in
     * arithmetic or a comparison throws NullPointerException.
     */
    Integer currStock;
    Integer minStock;

    public Integer getCurrStock() {
        return currStock;
    }

    public void setCurrStock(Integer currStock) {
        this.currStock = currStock;
    }

    public Integer getMinStock() {
        return minStock;
    }

    public void setMinStock(Integer minStock) {
        this.minStock = minStock;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getOrderContact() {
        return orderContact;
    }

    public void setOrderContact(String orderContact) {
        this.orderContact = orderContact;
    }
}
