/*
 * Static helpers that mask a card number and read a processing code. The account type is
 * characters 2 and 3 of the code, and the transaction type is characters 0 and 1.
 * getTransactionType maps the transaction prefix to an internal number and then that number to a
 * Host.TransactionType, so adding a type means adding a case to both switches. Every input needs
 * at least four characters (six for processPan), or substring throws
 * StringIndexOutOfBoundsException.
 */
package com.quavirex.poslib.ISO.common;

import com.quavirex.poslib.commons.Utility;
import com.quavirex.poslib.host.Host;

public class IsoUtility {


    /**
     * Keeps the first six and last four characters and fills the middle through Utility.padLeft
     * with 0x2A, the '*' character, to length elen; e.g. a 16-character PAN gives elen 6.
     */
    public static String processPan(String pan){
       String acqCode =  pan.substring(0,6);
       String endCode = pan.substring(pan.length() - 4, pan.length());
       int elen = pan.length() - acqCode.length() - endCode.length();
       String etext = Utility.padLeft("*", elen,(char)0x2A );
       return acqCode + etext + endCode;
    }

    public static String getAccountTypeString(String processingCode){
        // E.g. "001000" gives "10", which maps to "Savings"; any unlisted pair gives "Default".
        String acctType = processingCode.substring(2,4);

        String r;
        switch (acctType){
            case "10":
                r = "Savings";
                break;

            case "20":
                r = "Current";
                break;

            case "30":
                r = "Credit";
                break;
            case "40":
                r = "Universal";
                break;
            case "50":
                r = "Investment";
                break;
            default:
                r = "Default";
                break;

        }
        return r;
    }

    public static String getAccountType(String processingCode) {
        return processingCode.substring(2,4);
    }


    public static Host.TransactionType getTransactionType(String processingCode) {
        // E.g. "310000" gives "31", then 1, then BALANCE_INQUIRY.
        String tranType = processingCode.substring(0,2);

        int i;

        switch (tranType){
            case "48":
                i = 4;

                break;
            case "21":
                i = 3;
                break;
            case "39":
                i = 7;
                break;
            case "90":
                i = 9;
                break;
            case "30":
                i = 6;
                break;

            case "31":
                i = 1;
                break;

            // String switch cases compare exactly, so "4e" or "4a" in lower case fall to the
            // default.
            case "4E":

                i = 8;
                break;

            case "00":
                i = 0;
                break;

            case "4A":

                i = 10;
                break;

            case "09":
                i = 11;
                break;

            case "20":
                i = 12;
                break;

            case "40":
                i = 5;
                break;
            case "60":
                i = 13;
                break;

            case "01":
                i = 2;
                break;

            case "61":
                i = 14;
                break;
            default:
                // -1 matches no case in the second switch, so unknown prefixes return NONE.
                i = -1;
                break;

        }

        Host.TransactionType ret;

        switch (i){
            case 0:
                ret = Host.TransactionType.PURCHASE;
                break;

            case 1:
                ret = Host.TransactionType.BALANCE_INQUIRY;
                break;
            case 2:
                ret = Host.TransactionType.PURCHASE_WITH_CASH_ADVANCE;
                break;
            case 3:
                ret = Host.TransactionType.DEPOSIT;
                break;
            case 4:
                ret = Host.TransactionType.BILL_PAYMENT;
                break;
            case 5:
                ret = Host.TransactionType.FUND_TRANSFER;
                break;
            case 6:
                ret = Host.TransactionType.LINK_ACCOUNT_INQUIRY;
                break;
            case 7:
                ret = Host.TransactionType.MINI_STATEMENT;
                break;
            case 8:
                ret = Host.TransactionType.PAYMENT_VALIDATION;
                break;
            case 9:
                ret = Host.TransactionType.PIN_CHANGE;
                break;
            case 10:
                ret = Host.TransactionType.PREPAID;
                break;
            case 11:
                ret = Host.TransactionType.PURCHASE_WITH_CASH_BACK;
                break;
            case 12:
                ret = Host.TransactionType.REFUND;
                break;
            case 13:
                ret = Host.TransactionType.PRE_AUTH;
                break;

            case 14:
                ret = Host.TransactionType.COMPLETION;
                break;

            default:
                ret = Host.TransactionType.NONE;
                break;

        }


        return ret;
    }

}
