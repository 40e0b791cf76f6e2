package com.norvifen.truckerdriver.util.auth;

/**
 * One-method callback delivering a name and a card number.
 */
public interface IPassIDCardValue {
    void passIDCardValue(String name, String cardNumber);
}
