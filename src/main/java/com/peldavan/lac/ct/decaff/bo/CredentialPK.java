package com.peldavan.lac.ct.decaff.bo;

/**
 * The key of a shipping credential: its account and meter.
 */
public class CredentialPK {
    /**
     * The account and meter together form the key; either stays null until set.
     */
    private String account;
    private String meter;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMeter() {
        return meter;
    }

    public void setMeter(String meter) {
        this.meter = meter;
    }
}
