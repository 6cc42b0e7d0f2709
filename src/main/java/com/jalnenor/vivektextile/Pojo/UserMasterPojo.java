/*
 * Holds one user's profile as sixteen strings, each null until its setter runs. Some fields have
 * setters only, and no value is checked or formatted here, so the birth date, pincode and phone
 * number stay exactly the text that was given.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one user from GetUserList.
 */
public class UserMasterPojo {

    private String firstname;
    private String lastname;
    /**
     * userid and aspUserId are two separate values, both stored; code that identifies a user has
     * to pick the right one.
     */
    private String userid;
    private String profilePicture;
    private String aspUserId;
    private String phoneNo;
    /**
     * Spelled adresss, and its setter is setAdresss; renaming one means renaming the other.
     */
    private String adresss;
    private String landmark;
    private String city;
    private String state;
    private String pincode;
    /**
     * The company as a name; compId holds its id, and the two are set separately, so nothing keeps
     * them in step.
     */
    private String companyname;
    /**
     * Kept as text in whatever format the caller gives; no date parsing happens here.
     */
    private String birthdate;
    private String gender;
    private String email;
    private String compId;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getAspUserId() {
        return aspUserId;
    }

    public void setAspUserId(String aspUserId) {
        this.aspUserId = aspUserId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setAdresss(String adresss) {
        this.adresss = adresss;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }
}
