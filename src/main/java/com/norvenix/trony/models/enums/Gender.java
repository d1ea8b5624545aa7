/*
 * Three gender constants, each carrying a fixed integer code from 0 to 2.
 */
package com.norvenix.trony.models.enums;

public enum Gender {

    UNDEFINED(0),
    MALE(1),
    FEMALE(2);

    private int genderCode;

    Gender(int genderCode) {
        this.genderCode = genderCode;
    }

    public int getGenderCode() {
        return genderCode;
    }

}
