/*
 * Holds one id and label pair, shared by the state, city and landmark lists.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one key/value row of the state, city and landmark lists.
 */
public class StatePojo {

    /**
     * The id of the row; value is the label that toString shows.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** Text shown by spinners and drop-downs. */
    @Override
    public String toString() {
        return value;
    }
}
