// Stand-in for jPOS's org.jpos.iso.ISOException, which may not be used here (AGPL): only what
// the app calls.
package org.jpos.iso;

public class ISOException extends Exception {
    public ISOException(String message) {
        super(message);
    }

    public ISOException(String message, Throwable cause) {
        super(message, cause);
    }
}
