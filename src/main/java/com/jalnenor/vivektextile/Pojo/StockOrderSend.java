/*
 * Has setters only; the fields are read by reflection when serialized.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one order line as sent to the server; Gson writes the field names as the JSON keys.
 */
public class StockOrderSend {

    private String prodId;
    /**
     * Gson leaves out null fields by default, so an unset quantity is missing from the JSON.
     */
    private Integer quantity;

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
