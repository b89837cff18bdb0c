/*
 * Parses a small namespaced XML document with the Android pull parser into a BaseElement and
 * checks the resulting handler tree. It checks that namespace declarations stay only on the
 * element that declares them and that attributes become namespace, name, value triples. It also
 * checks that text, an empty pair of tags and a self-closing tag are each recorded with their
 * event kind.
 */
package app.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class ParseHandlerTest {

    @Test
    public void namespacedDocumentBecomesATreeOfHandlers() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing must be on, or namespace and localName would not be split from the
        // prefixed tag names.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader("<r:root xmlns:r='urn:r' xmlns:a='urn:a' a:id='1'>"
                + "<r:item a:k='v' plain='p'>hi</r:item><a:blank></a:blank><r:empty/></r:root>"));
        BaseElement document = new BaseElement();

        document.parse(parser);

        // The document's first child is the root element, recorded with START_TAG as its kind.
        ParseHandler root = (ParseHandler) document.children.get(0);
        assertEquals(XmlPullParser.START_TAG, document.kinds.get(0));
        assertEquals("urn:r", root.namespace);
        assertEquals("root", root.localName);
        assertArrayEquals(new String[]{"r", "urn:r"}, (String[]) root.pairs.get(0));
        assertArrayEquals(new String[]{"a", "urn:a"}, (String[]) root.pairs.get(1));
        assertArrayEquals(new String[]{"urn:a", "id", "1"}, (String[]) root.entries.get(0));
        assertEquals(3, root.getChildCount());

        ParseHandler item = (ParseHandler) root.children.get(0);
        assertSame(root, item.delegate);
        // The child declares no namespaces, so pairs stays null rather than empty.
        assertNull(item.pairs);
        assertArrayEquals(new String[]{"urn:a", "k", "v"}, (String[]) item.entries.get(0));
        // An unprefixed attribute gets an empty-string namespace.
        assertArrayEquals(new String[]{"", "plain", "p"}, (String[]) item.entries.get(1));
        assertEquals(XmlPullParser.TEXT, item.kinds.get(0));
        assertEquals("hi", item.children.get(0));

        ParseHandler blank = (ParseHandler) root.children.get(1);
        assertEquals("urn:a", blank.namespace);
        // An element with open and close tags but nothing between records one empty child tagged
        // IGNORABLE_WHITESPACE, unlike the self-closing element checked below, which has no
        // children.
        assertEquals(XmlPullParser.IGNORABLE_WHITESPACE, blank.kinds.get(0));
        assertEquals("", blank.children.get(0));
        assertEquals(0, ((ParseHandler) root.children.get(2)).getChildCount());
    }
}
