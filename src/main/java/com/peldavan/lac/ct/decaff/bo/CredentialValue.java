package com.peldavan.lac.ct.decaff.bo;

/**
 * A shipping credential of the installation: account, meter, owner and nick name.
 */
public class CredentialValue {
    private String wsAccount;
    private String wsMeter;
    private Long userId;
    private String nick;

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

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Builds a new key from the current account and meter on every call. A key taken earlier does
     * not follow later setter changes.
     */
    public CredentialPK getPk() {
        CredentialPK pk = new CredentialPK();
        pk.setAccount(wsAccount);
        pk.setMeter(wsMeter);
        return pk;
    }

    /**
     * The sender form's combo lists these objects by their nick.
     */
    public String toString() {
        // Returns null when no nick was set, so the combo's text then depends on how it renders
        // null.
        return nick;
    }

}
