/*
 * Holds one product as strings set field by field. toString returns pname, so drop-downs show the
 * product name. The stock counts stay text.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one product from ProductList.
 */
public class ProductListPojo {

    private String id;
    private String colorCode;
    /**
     * Stored through its setter only; this class never reads it back.
     */
    private String currStock;
    private String minStock;
    private String pname;
    /**
     * An active flag kept as text; a test against it has to match the exact stored string.
     */
    private String isActive;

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

    public void setCurrStock(String currStock) {
        this.currStock = currStock;
    }

    public void setMinStock(String minStock) {
        this.minStock = minStock;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    /** Text shown by spinners and drop-downs. */
    @Override
    public String toString() {
        return pname;
    }
}
