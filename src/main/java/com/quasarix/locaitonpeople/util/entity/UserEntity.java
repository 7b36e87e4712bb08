package com.quasarix.locaitonpeople.util.entity;

import java.io.Serializable;

/** The profile that the Me tab hands to the edit screen as the "obj" extra. */
public class UserEntity implements Serializable {
    private String userName;
    private String gender;
    private String birthDay;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }
}
