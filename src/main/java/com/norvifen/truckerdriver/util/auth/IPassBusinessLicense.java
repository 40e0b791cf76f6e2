package com.norvifen.truckerdriver.util.auth;

/**
 * One-method callback delivering a licence number, social credit code and address.
 */
public interface IPassBusinessLicense {
    void passBusinessLicense(String licenseNumber, String socialCreditCode, String address);
}
