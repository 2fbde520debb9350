package com.elmerio.money.models.auth;

/**
 * The phone number sent to the server's join call: the country's ISO code and the number.
 */
public class LoginModel {
    private String countryIso;
    private String phone;

    public LoginModel(String countryIso, String phone) {
        this.countryIso = countryIso;
        this.phone = phone;
    }
}
