/*
 * Builds a tree from an XmlPullParser, reading tokens until the end tag that closes the current
 * element or the end of the document. For each start tag, lookup makes a ParseHandler, which is
 * added as a child and then parses its own content from the same parser. Any other token that
 * carries text becomes a text child. children and kinds grow together, so the kind at an index
 * belongs to the child at the same index.
 */
package app.parse;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Vector;

/**
 * A node of the parsed tree: its children in document order, each with its XmlPullParser token
 * kind (START_TAG for a child element).
 */
public class BaseElement {
    public Vector children = new Vector();
    public Vector kinds = new Vector();

    public int getChildCount() {
        return children.size();
    }

    /**
     * A ParseHandler child gets this element as its delegate before it is stored.
     */
    public void addChild(int kind, Object child) {
        if (child instanceof ParseHandler) {
            ((ParseHandler) child).delegate = this;
        }
        children.addElement(child);
        kinds.addElement(kind);
    }

    /**
     * Creates a new element for every start tag, named by its namespace and local name, with this
     * element as its delegate.
     */
    public ParseHandler lookup(String namespace, String name) {
        ParseHandler element = new ParseHandler();
        element.namespace = namespace;
        element.localName = name;
        element.delegate = this;
        return element;
    }

    public void parse(XmlPullParser p) throws XmlPullParserException, IOException {
        while (true) {
            int kind = p.getEventType();
            // Returns without consuming the end tag, leaving the parser on it for the caller.
            if (kind == XmlPullParser.END_TAG || kind == XmlPullParser.END_DOCUMENT) {
                return;
            }
            if (kind == XmlPullParser.START_TAG) {
                ParseHandler child = lookup(p.getNamespace(), p.getName());
                addChild(kind, child);
                // The parser is not advanced here, so child.parse must move past the start tag; if
                // it did not, this loop would see the same tag again.
                child.parse(p);
            } else {
                // Entity references carry their replacement text, kept as text.
                if (p.getText() != null) {
                    addChild(kind == XmlPullParser.ENTITY_REF ? XmlPullParser.TEXT : kind, p.getText());
                }
                // nextToken, unlike next, also reports comments, whitespace and entity references,
                // which the loop above keeps whenever they carry text.
                p.nextToken();
            }
        }
    }
}
