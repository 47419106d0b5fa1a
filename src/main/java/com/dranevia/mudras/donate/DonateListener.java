/*
 * Callback a host gives DonateFragment to pay a chosen amount.
 */
package com.dranevia.mudras.donate;

public interface DonateListener {
    void PayAmount(int price);
}
