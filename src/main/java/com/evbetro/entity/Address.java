/*
 * Holds three string IDs for a store's province, city and district, each starting as the empty
 * string, so its getter returns "" rather than null unless a setter stores null. Setters store
 * values unchecked.
 */
package com.evbetro.entity;

public class Address {
    private String storeIDInProvinceID = "";
    private String storeIDInCityID = "";
    private String storeIDInDistrictID = "";

    public String getStoreIDInProvinceID() {
        return storeIDInProvinceID;
    }

    public void setStoreIDInProvinceID(String storeIDInProvinceID) {
        this.storeIDInProvinceID = storeIDInProvinceID;
    }

    public String getStoreIDInCityID() {
        return storeIDInCityID;
    }

    public void setStoreIDInCityID(String storeIDInCityID) {
        this.storeIDInCityID = storeIDInCityID;
    }

    public String getStoreIDInDistrictID() {
        return storeIDInDistrictID;
    }

    public void setStoreIDInDistrictID(String storeIDInDistrictID) {
        this.storeIDInDistrictID = storeIDInDistrictID;
    }
}
