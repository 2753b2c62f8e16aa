/*
 * Holds the host's address, port, SSL flag and terminal id as a Room row, together with a counter
 * that getAndIncrementSequenceNumber hands out and advances; the counter starts at 1 in a new
 * object.
 */
package com.quavirex.poslib.host.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

/** Where the card host is (a single row, id 0), and the next STAN of network messages. */
@Entity
public class ConnectionData {
    @PrimaryKey
    private int id;
    private String ipAddress;
    private String terminalID;
    private int ipPort;
    private int sequenceNumber = 1;
    private boolean isSSL;

    public ConnectionData() {
    }

    @Ignore
    public ConnectionData(String terminalID, String ipAddress, int ipPort, boolean isSSL) {
        this.terminalID = terminalID;
        this.ipAddress = ipAddress;
        this.ipPort = ipPort;
        this.isSSL = isSSL;
    }

    /** STANs run 1 to 999999 and then start again at 1. */
    public int getAndIncrementSequenceNumber() {
        int current = sequenceNumber;
        // For example 41 returns 41 and stores 42, and 999999 returns 999999 and stores 1; the new
        // value lives only in this object until the row is saved again.
        sequenceNumber = current >= 999999 ? 1 : current + 1;
        return current;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public String getTerminalID() { return terminalID; }
    public void setTerminalID(String terminalID) { this.terminalID = terminalID; }
    public int getIpPort() { return ipPort; }
    public void setIpPort(int ipPort) { this.ipPort = ipPort; }
    public int getSequenceNumber() { return sequenceNumber; }
    public void setSequenceNumber(int sequenceNumber) { this.sequenceNumber = sequenceNumber; }
    public boolean isSSL() { return isSSL; }
    public void setSSL(boolean SSL) { isSSL = SSL; }
}
