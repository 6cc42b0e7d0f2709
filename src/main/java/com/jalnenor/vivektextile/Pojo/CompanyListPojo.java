/*
 * Holds one company as strings set field by field. toString returns name, so anything that shows
 * items through toString, such as NiceSpinner, displays the company name.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one company from CompanyList.
 */
public class CompanyListPojo {

    private String id;
    private String logo;
    private String name;
    private String shortCode;
    /**
     * A selection flag kept as text; checking it means comparing against the exact string that was
     * stored.
     */
    private String isSelected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    /** Text shown by spinners and drop-downs. */
    @Override
    public String toString() {
        return name;
    }
}
