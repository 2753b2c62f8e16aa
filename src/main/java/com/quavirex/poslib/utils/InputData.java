package com.quavirex.poslib.utils;

/** What the user entered for a transaction: amounts in minor units (kobo) and the account. */
public class InputData {
    private final long amount;
    private final long additionalAmount;
    private final AccountType accountType;

    public InputData(long amount, long additionalAmount, AccountType accountType) {
        this.amount = amount;
        this.additionalAmount = additionalAmount;
        this.accountType = accountType;
    }

    public long getAmount() {
        return amount;
    }

    public long getAdditionalAmount() {
        return additionalAmount;
    }

    public AccountType getAccountType() {
        return accountType;
    }
}
