/*
 * Holds one text value, readable as is and replaceable from an Integer.
 */
package com.cyrotor.bluetoothprinterlib.Modle;

public class OneColumnFormat {
    private String content = null;

    public OneColumnFormat(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Mode{" +
                ", content ='" + content + '\'' +
                '}';
    }

    /**
     * A null Integer is stored as the text "null", since String.valueOf(Object) is the overload
     * chosen.
     */
    public void setContent(Integer number) {
        this.content = String.valueOf(number);
    }
}
