/*
 * Bank card record of plain fields; its icon comes from the card's bank type id.
 */
package com.ww.bean;

import java.io.Serializable;

/**
 * A bank card of the user, used for withdrawals.
 */
public class BankAccountBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * Bank type id, read only by getImgUrl.
     */
    private String id_config_bank_type;
    private String name;
    private String account;
    private String bank;
    private String mobile;

    public void setId(String id) {
        this.id = id;
    }

    public void setId_config_bank_type(String id_config_bank_type) {
        this.id_config_bank_type = id_config_bank_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /** Icon of the card's bank type. */
    public String getImgUrl() {
        // A throwaway BankTypeBean with only its id set, used to reuse that class's image lookup
        // for the type id.
        BankTypeBean type = new BankTypeBean();
        type.setId(id_config_bank_type);
        return type.getImgUrl();
    }
}
