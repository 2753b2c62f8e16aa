/*
 * Callbacks a CreditCardFragment uses to report a finished action or an edit selection.
 */
package com.quavirex.payviceforagents.external;

public interface IActionListener {
    public void onActionComplete(CreditCardFragment creditCardFragment);
    public void onEdit(CreditCardFragment creditCardFragment, String itemSelected);
}
