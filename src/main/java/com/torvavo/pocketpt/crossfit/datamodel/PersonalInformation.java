/*
 * Holds a user's profile: account and contact strings, gender, age, weight and height, set through
 * the constructor and not exposed by any accessor in this class.
 */
package com.torvavo.pocketpt.crossfit.datamodel;

public class PersonalInformation {
    private String userName;
    private String firstName;
    private String surName;
    private String phoneNr;
    private String emailAdress;

    private EGender gender;
    private Integer age;
    private Double weight;
    private Double height;

    public PersonalInformation(String userName, String firstName,String surName,String phoneNr,String emailAdress,String gender,Integer age,Double weight,Double height){
        this.userName=userName;
        this.firstName=firstName;
        this.surName=surName;
        this.phoneNr=phoneNr;
        this.emailAdress=emailAdress;
        this.age=age;
        this.weight=weight;
        this.height=height;
    }

}
