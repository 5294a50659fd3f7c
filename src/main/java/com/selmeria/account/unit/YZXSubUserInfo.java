package com.selmeria.account.unit;

/**
 * A sub-account of the IM/VoIP cloud ("client" in its REST reply): number, password, balance and
 * creation date.
 */
public class YZXSubUserInfo {

    /**
     * Balance and creation date stay strings; nothing here parses them into numbers or dates.
     */
    private String clientNumber;
    private String clientPwd;
    private String balance;
    private String createDate;

    public void setClientNumber(String clientNumber) {
        this.clientNumber = clientNumber;
    }

    public void setClientPwd(String clientPwd) {
        this.clientPwd = clientPwd;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
