/*
 * Extends the SDK bank card with an int logo value. Only the three-argument constructor sets the
 * logo, passing null for both holder fields; the other constructors leave the logo at 0.
 */
package com.norvifen.truckerdriver.bean;

import com.jalvalor.sdk.TKBankCard;

public class BankCard extends TKBankCard {
    private int bankLogo;

    public BankCard(String bankName,
                    String bankCardNo,
                    String holderName,
                    String holderIDNo) {
        super(bankName, bankCardNo, holderName, holderIDNo);
    }

    public BankCard() {
        super(null, null, null, null);
    }

    public BankCard(String name, String cardid, int logo) {
        super(name, cardid, null, null);
        bankLogo = logo;
    }

    public int getBankLogo() {
        return bankLogo;
    }

    public void setbankLogo(int bankLogo) {
        this.bankLogo = bankLogo;
    }

}
