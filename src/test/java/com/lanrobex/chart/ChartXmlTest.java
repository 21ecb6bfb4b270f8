/*
 * Checks that the chart element classes build a typed tree from DrawingML chart XML. parse streams
 * namespace-aware SAX events into a root element and keeps a stack of open elements. Each start
 * tag asks the top element for the child by local name, passes it the attributes and pushes it.
 * Text goes to the top element, and end tags pop. The tests then read parsed values from the
 * tree's fields and check that an unknown child or a missing required val makes the parse throw.
 */
package com.lanrobex.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class ChartXmlTest {

    /**
     * Binds the c prefix; a namespace-aware parser rejects prefixed names whose prefix is unbound.
     */
    private static final String NS = " xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\"";

    /** Reads xml into root the way the elements expect: readAttributes, childElement, characters. */
    private static <T extends ChartElement> T parse(String xml, final T root) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespace awareness, localName is the unprefixed tag, such as ser for c:ser, and
        // that is the name childElement receives.
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
            final Deque<ChartElement> open = new ArrayDeque<>();

            @Override
            public void startElement(String uri, String localName, String qName, Attributes atts) {
                // The outermost tag maps to the root the caller passed, so the root's type decides
                // which children are accepted.
                ChartElement e = open.isEmpty() ? root : open.peek().childElement(localName);
                e.readAttributes(atts);
                open.push(e);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                open.pop();
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                // SAX may split one text node across several calls, often around an entity such as
                // &amp;, so elements must append text rather than replace it.
                open.peek().characters(ch, start, length);
            }
        });
        return root;
    }

    @Test
    public void lineChartXmlBuildsElementTree() throws Exception {
        LineChart chart = parse("<c:lineChart" + NS + ">"
                + "<c:grouping val=\"stacked\"/><c:varyColors val=\"0\"/>"
                + "<c:ser><c:idx val=\"0\"/><c:order val=\"1\"/><c:tx><c:v>Sales &amp; costs</c:v></c:tx>"
                + "<c:marker><c:symbol val=\"circle\"/><c:size val=\"7\"/></c:marker>"
                + "<c:dLbls><c:showVal val=\"1\"/></c:dLbls>"
                + "<c:val><c:numRef><c:f>Sheet1!$B$2:$B$3</c:f><c:numCache>"
                + "<c:formatCode>General</c:formatCode><c:ptCount val=\"2\"/>"
                + "<c:pt idx=\"0\"><c:v>4.3</c:v></c:pt><c:pt idx=\"1\"><c:v>2.5</c:v></c:pt>"
                + "</c:numCache></c:numRef></c:val><c:smooth/></c:ser>"
                + "<c:marker val=\"1\"/><c:axId val=\"50\"/><c:axId val=\"51\"/>"
                + "</c:lineChart>", new LineChart());

        assertEquals("stacked", chart.grouping.value);
        assertFalse(chart.varyColors.value);
        // The chart-level marker holds a boolean val, unlike the series marker, which has symbol
        // and size children.
        assertTrue(chart.marker.value);
        assertEquals(2, chart.axIds.size());
        assertEquals(51, chart.axIds.get(1).value);
        // The chart has no dLbls of its own, so this field stays null while the series gets one.
        assertNull(chart.dataLabels);

        assertEquals(1, chart.series.size());
        LineSeries series = chart.series.get(0);
        assertEquals(0, series.index.value);
        assertEquals(1, series.order.value);
        // The parser decodes &amp;, so the text reads back with a plain ampersand.
        assertEquals("Sales & costs", series.text.text.value);
        assertEquals("circle", series.marker.symbol.symbol);
        assertEquals(7, series.marker.size.value);
        assertTrue(series.dataLabels instanceof DataLabels);
        // an empty CT_Boolean means true
        assertTrue(series.smooth.value);

        NumRef ref = series.values.numRef;
        assertEquals("Sheet1!$B$2:$B$3", ref.formula.value);
        assertEquals("General", ref.numCache.formatCode.value);
        assertEquals(2, ref.numCache.pointCount.value);
        assertEquals(2, ref.numCache.points.size());
        // A pt's idx attribute becomes an int, while its value stays the string from the v child.
        assertEquals(1, ref.numCache.points.get(1).index);
        assertEquals("2.5", ref.numCache.points.get(1).value.value);
    }

    @Test
    public void badChildOrMissingRequiredValAbortsParse() {
        // marker knows no colour child, so asking for it throws and ends the parse.
        assertThrows(RuntimeException.class, () -> parse("<c:lineChart" + NS + "><c:ser>"
                + "<c:marker><c:colour val=\"red\"/></c:marker></c:ser></c:lineChart>", new LineChart()));
        // An axId with no val fails while its value is read as a number, not as an unknown child.
        assertThrows(NumberFormatException.class,
                () -> parse("<c:lineChart" + NS + "><c:axId/></c:lineChart>", new LineChart()));
    }
}
