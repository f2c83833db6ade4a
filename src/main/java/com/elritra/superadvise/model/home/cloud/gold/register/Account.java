package com.elritra.superadvise.model.home.cloud.gold.register;

/**
 * A registered gold account: company name, review status code and registration date text.
 */
public class Account {
    private String accountName;
    private String status;
    private String date;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
