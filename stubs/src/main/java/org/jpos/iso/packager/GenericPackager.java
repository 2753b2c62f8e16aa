// Stand-in for jPOS's org.jpos.iso.packager.GenericPackager, which may not be used here (AGPL).
// Reads a packager definition (<isopackager> of <isofield id length class/>, ASCII field classes
// IFA_NUMERIC, IF_CHAR, IFA_BITMAP, IFA_LLNUM, IFA_LLCHAR, IFA_LLLNUM, IFA_LLLCHAR) and hands
// packing and unpacking on to j8583 with text bitmaps.
package org.jpos.iso.packager;

import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.IsoValue;
import com.solab.iso8583.MessageFactory;
import com.solab.iso8583.parse.FieldParseInfo;

import org.jpos.iso.ISOException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class GenericPackager {
    private static final String ENCODING = "ISO-8859-1";
    /** j8583 type and length of each data element (2 to 128). */
    private final Map<Integer, IsoType> types = new HashMap<>();
    private final Map<Integer, Integer> lengths = new HashMap<>();

    public GenericPackager(InputStream definition) throws ISOException {
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(definition).getElementsByTagName("isofield");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                int id = Integer.parseInt(e.getAttribute("id"));
                // The classes the definition gives fields 0 and 1 (IFA_BITMAP among them) are
                // never read, so they change nothing, whereas jPOS packs and unpacks the MTI and
                // the bitmap with the classes the definition names for them.
                if (id < 2) continue; // MTI and bitmap are written by j8583 itself
                String cls = e.getAttribute("class");
                cls = cls.substring(cls.lastIndexOf('.') + 1);
                IsoType type;
                switch (cls) {
                    case "IFA_NUMERIC": type = IsoType.NUMERIC; break;
                    case "IF_CHAR": type = IsoType.ALPHA; break;
                    case "IFA_LLNUM": case "IFA_LLCHAR": type = IsoType.LLVAR; break;
                    case "IFA_LLLNUM": case "IFA_LLLCHAR": type = IsoType.LLLVAR; break;
                    // Only the six field classes listed here are accepted, and any other stops the
                    // constructor with an ISOException, whereas jPOS's GenericPackager loads
                    // whatever field class the definition names.
                    default: throw new ISOException("field " + id + ": unsupported class " + cls);
                }
                types.put(id, type);
                lengths.put(id, Integer.parseInt(e.getAttribute("length")));
            }
        } catch (ISOException e) {
            throw e;
        } catch (Exception e) {
            throw new ISOException("cannot read packager definition", e);
        }
    }

    public byte[] pack(Map<Integer, String> fields) throws ISOException {
        IsoMessage m = new IsoMessage();
        m.setCharacterEncoding(ENCODING);
        try {
            m.setType(Integer.parseInt(fields.get(0), 16));
            for (Map.Entry<Integer, String> f : fields.entrySet()) {
                if (f.getKey() < 2) continue;
                IsoType type = typeOf(f.getKey());
                String v = f.getValue();
                int max = lengths.get(f.getKey());
                if (v.length() > max) throw new ISOException("field " + f.getKey() + " longer than " + max);
                m.setField(f.getKey(), type.needsLength() ? new IsoValue<>(type, v, max) : new IsoValue<>(type, v));
            }
            return m.writeData();
        } catch (ISOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new ISOException("cannot pack: " + e.getMessage(), e);
        }
    }

    public Map<Integer, String> unpack(byte[] data) throws ISOException {
        try {
            int type = Integer.parseInt(new String(data, 0, 4, StandardCharsets.ISO_8859_1), 16);
            Map<Integer, FieldParseInfo> guide = new HashMap<>();
            for (Map.Entry<Integer, IsoType> t : types.entrySet()) {
                // Fixed fields are read as text so that leading zeros survive, as jPOS keeps them.
                IsoType parseType = t.getValue() == IsoType.NUMERIC ? IsoType.ALPHA : t.getValue();
                FieldParseInfo info = FieldParseInfo.getInstance(parseType, lengths.get(t.getKey()), ENCODING);
                guide.put(t.getKey(), info);
            }
            MessageFactory<IsoMessage> factory = new MessageFactory<>();
            factory.setCharacterEncoding(ENCODING);
            factory.setParseMap(type, guide);
            IsoMessage m = factory.parseMessage(data, 0);
            if (m == null) throw new ISOException("cannot unpack message type " + Integer.toHexString(type));
            Map<Integer, String> out = new HashMap<>();
            out.put(0, new String(data, 0, 4, StandardCharsets.ISO_8859_1));
            for (int i = 2; i <= 128; i++) {
                if (m.hasField(i)) out.put(i, m.getField(i).getValue().toString());
            }
            return out;
        } catch (ISOException e) {
            throw e;
        } catch (Exception e) {
            throw new ISOException("cannot unpack: " + e, e);
        }
    }

    private IsoType typeOf(int field) throws ISOException {
        IsoType t = types.get(field);
        if (t == null) throw new ISOException("field " + field + " not in packager definition");
        return t;
    }
}
