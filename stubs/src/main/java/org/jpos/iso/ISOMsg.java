// Stand-in for jPOS's org.jpos.iso.ISOMsg, which may not be used here (AGPL): a field map (field 0
// is the MTI) that packs and unpacks through its GenericPackager, which hands on to j8583.
package org.jpos.iso;

import org.jpos.iso.packager.GenericPackager;

import java.util.Map;
import java.util.TreeMap;

public class ISOMsg {
    private final TreeMap<Integer, String> fields = new TreeMap<>();
    private GenericPackager packager;

    public void setPackager(GenericPackager packager) {
        this.packager = packager;
    }

    public void setMTI(String mti) {
        set(0, mti);
    }

    public String getMTI() throws ISOException {
        if (!fields.containsKey(0)) throw new ISOException("MTI not available");
        return fields.get(0);
    }

    /** A null value unsets the field. */
    public void set(int field, String value) {
        if (value == null) fields.remove(field);
        else fields.put(field, value);
    }

    public String getString(int field) {
        return fields.get(field);
    }

    public boolean hasField(int field) {
        return fields.containsKey(field);
    }

    public int getMaxField() {
        return fields.isEmpty() ? 0 : fields.lastKey();
    }

    public byte[] pack() throws ISOException {
        if (packager == null) throw new ISOException("no packager");
        return packager.pack(fields);
    }

    public int unpack(byte[] data) throws ISOException {
        if (packager == null) throw new ISOException("no packager");
        fields.clear();
        Map<Integer, String> values = packager.unpack(data);
        fields.putAll(values);
        return data.length;
    }
}
