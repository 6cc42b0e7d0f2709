/*
 * Holds one line of the stock screen's basket. quantity is an Integer, so it is null until set;
 * unboxing it to int before then throws NullPointerException.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one basket line of the stock screen.
 */
public class StockOrderPojo {

    private String company;
    private String product;
    /**
     * The key for the product; product holds only the name that is shown.
     */
    private String productId;
    private Integer quantity;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }
}
