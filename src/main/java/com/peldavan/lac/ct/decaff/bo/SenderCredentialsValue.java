/*
 * Holds one sender-to-credential link: the sender entry's code, the account and meter that also
 * form a CredentialPK, and the owner, matching a SENDER_CREDENTIALS row such as S1, 510087000,
 * 1001, 1.
 */
package com.peldavan.lac.ct.decaff.bo;

/**
 * The credential linked to a sender entry.
 */
public class SenderCredentialsValue {
    private String compid;
    private String wsAccount;
    private String wsMeter;
    /**
     * Boxed, so an owner never set stays null.
     */
    private Long userId;

    public String getCompid() {
        return compid;
    }

    public void setCompid(String compid) {
        this.compid = compid;
    }

    public String getWsAccount() {
        return wsAccount;
    }

    public void setWsAccount(String wsAccount) {
        this.wsAccount = wsAccount;
    }

    public String getWsMeter() {
        return wsMeter;
    }

    public void setWsMeter(String wsMeter) {
        this.wsMeter = wsMeter;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
