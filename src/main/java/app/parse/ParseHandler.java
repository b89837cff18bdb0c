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
    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Reads the namespace declarations made on this element: from the count at the parent's
        // depth up to the count at this depth.
        for (int i = parser.getNamespaceCount(parser.getDepth() - 1); i < parser.getNamespaceCount(parser.getDepth()); i++) {
            // each declaration is a prefix and a URI
            String name = parser.getNamespacePrefix(i);
            String value = parser.getNamespaceUri(i);

            if (pairs == null) {
                pairs = new Vector();
            }

            pairs.addElement(new String[]{name, value});
        }

        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String namespace = parser.getAttributeNamespace(i);
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);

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
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            parser.require(XmlPullParser.START_TAG, null, null);
        }

        // The empty flag is read before nextToken(), which moves the parser state on.
        boolean isEmpty = parser.isEmptyElementTag();
        parser.nextToken();

        if (!isEmpty) {
            super.parse(parser);

            // A non-empty element that produced no children gets one kind-7 child with empty text.
            if (getChildCount() == 0) {
                addChild(7, "");
            }
        }

        // Uses the fields namespace and localName, not the loop locals that shadowed them.
        parser.require(XmlPullParser.END_TAG, namespace, localName);
        parser.nextToken();
    }

    @Override
    public ParseHandler lookup(String namespace, String name) {
        return delegate == null ? super.lookup(namespace, name) : delegate.lookup(namespace, name);
    }
}
