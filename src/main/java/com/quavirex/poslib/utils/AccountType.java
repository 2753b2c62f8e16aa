package com.quavirex.poslib.utils;

/** The card account to use; ordinal() followed by "0" gives the ISO account type digits. */
public enum AccountType {
    DEFAULT_UNSPECIFIED, SAVINGS, CURRENT, CREDIT, UNIVERSAL, INVESTMENT
}
