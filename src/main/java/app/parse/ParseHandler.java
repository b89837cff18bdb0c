package app.parse;

import xmlparser.ParserState;
import xmlpull.Parser;

import java.util.Vector;

public class ParseHandler extends BaseElement {
    public String namespace;
    public String localName;
    public Vector entries;
    public BaseElement delegate;
    public Vector pairs;

    @Override
    public void parse(Parser p) {
        ParserState ps = (ParserState) p;

        // Reads indices from offset(attrCount - 1) up to offset(attrCount). Index i uses string
        // slots 2i and 2i+1, so i = 3 reads slots 6 and 7.
        for (int i = ps.offset(ps.attrCount - 1); i < ps.offset(ps.attrCount); i++) {
            // strings holds two slots per declaration, at even and odd indices
            String name = ps.strings[i << 1];
            String value = ps.strings[(i << 1) + 1];

            if (pairs == null) {
                pairs = new Vector();
            }

            pairs.addElement(new String[]{name, value});
        }

        for (int i = 0; i < ps.entryCount; i++) {
            String namespace = ps.prefixAt(i);
            String name = ps.uriAt(i);
            String value = ps.valueAt(i);

            if (entries == null) {
                entries = new Vector();
            }

            // A null prefix becomes "" so that entry[0].equals below never meets a null stored
            // key.
            if (namespace == null) {
                namespace = "";
            }

            // Scans from the newest entry backwards. A match breaks with pos >= 0, and pos reaches
            // -1 only when nothing matched.
            int pos = entries.size() - 1;

            // an existing entry is updated, or removed when the new value is null
            while (pos >= 0) {
                String[] entry = (String[]) entries.elementAt(pos);

                if (entry[0].equals(namespace)) {
                    if (entry[1].equals(name)) {
                        if (value == null) {
                            entries.removeElementAt(pos);
                        } else {
                            entry[2] = value;
                        }

                        break;
                    }
                }

                pos--;
            }

            // An entry is added only when no existing one matched, so the same (prefix, name) pair
            // is never stored twice.
            if (pos < 0) {
                entries.addElement(new String[]{namespace, name, value});
            }
        }
        if (ps.eventType != 2) {
            ps.fail("Wrong event type");
            throw null;
        }

        // The empty flag is read before advance(), which moves the parser state on.
        boolean isEmpty = ps.empty;
        ps.advance();

        if (!isEmpty) {
            super.parse(p);

            // A non-empty element that produced no children gets one kind-7 child with empty text.
            if (getChildCount() == 0) {
                addChild(7, "");
            }
        }

        // Uses the fields namespace and localName, not the loop locals that shadowed them.
        ps.emit(3, namespace, localName);
        ps.advance();
    }

    @Override
    public ParseHandler lookup(String namespace, String name) {
        return delegate == null ? super.lookup(namespace, name) : delegate.lookup(namespace, name);
    }
}
