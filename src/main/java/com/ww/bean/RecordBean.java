/*
 * Describes one withdrawal and formats it for display: the card as bank name plus last four
 * digits, and the status code as text.
 */
package com.ww.bean;

/**
 * A withdrawal: status "1" 已到账, "2" 失败, anything else (a new one included) 处理中.
 */
public class RecordBean {
    private String amount;
    private String bank;
    private String account;
    private String status;
    private String created;

    public RecordBean() {
    }

    /** A withdrawal just requested from this card, created now. */
    public RecordBean(BankAccountBean bean) {
        this.bank = bean.getBank();
        this.account = bean.getAccount();
        // Stored in seconds, not milliseconds; amount and status stay null, so getStatusStr shows
        // 处理中 until a status is set.
        this.created = String.valueOf(System.currentTimeMillis() / 1000);
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /** For example bank "招商银行" and account "6225880012345678" give "招商银行(尾号5678)". */
    public String getBankNameByAccount() {
        // Takes the last four characters, or the whole account when it is shorter, e.g. "123"
        // stays "123"; a null account gives an empty tail.
        String tail = account == null ? "" : account.substring(Math.max(0, account.length() - 4));
        // A null bank is printed as the text "null" by String.format.
        return String.format("%1$s(尾号%2$s)", bank, tail);
    }

    public String getStatusStr() {
        if ("1".equals(status)) {
            return "已到账";
        } else if ("2".equals(status)) {
            return "失败";
        }
        return "处理中";
    }
}
