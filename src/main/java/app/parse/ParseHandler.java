package app.parse;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Vector;

public class ParseHandler extends BaseElement {
    public String namespace;
    public String localName;
    public Vector entries;
    public BaseElement delegate;
    public Vector pairs;

    @Override
    public void parse(XmlPullParser p) throws XmlPullParserException, IOException {
        XmlPullParser ps = p;

        // Reads the namespace declarations made on this element: from the count at the parent's
        // depth up to the count at this depth.
        for (int i = ps.getNamespaceCount(ps.getDepth() - 1); i < ps.getNamespaceCount(ps.getDepth()); i++) {
            // each declaration is a prefix and a URI
            String name = ps.getNamespacePrefix(i);
            String value = ps.getNamespaceUri(i);

            if (pairs == null) {
                pairs = new Vector();
            }

            pairs.addElement(new String[]{name, value});
        }

        for (int i = 0; i < ps.getAttributeCount(); i++) {
            String namespace = ps.getAttributeNamespace(i);
            String name = ps.getAttributeName(i);
            String value = ps.getAttributeValue(i);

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
        if (ps.getEventType() != XmlPullParser.START_TAG) {
            ps.require(XmlPullParser.START_TAG, null, null);
        }

        // The empty flag is read before nextToken(), which moves the parser state on.
        boolean isEmpty = ps.isEmptyElementTag();
        ps.nextToken();

        if (!isEmpty) {
            super.parse(p);

            // A non-empty element that produced no children gets one kind-7 child with empty text.
            if (getChildCount() == 0) {
                addChild(7, "");
            }
        }

        // Uses the fields namespace and localName, not the loop locals that shadowed them.
        ps.require(XmlPullParser.END_TAG, namespace, localName);
        ps.nextToken();
    }

    @Override
    public ParseHandler lookup(String namespace, String name) {
        return delegate == null ? super.lookup(namespace, name) : delegate.lookup(namespace, name);
    }
}
