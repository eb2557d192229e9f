/*
 * Tests of XMLValidator against the devices schema. Single element and attribute values give an
 * empty string when accepted and a non-empty message otherwise, often naming the violated facet.
 * Root paths work with or without a leading slash. The second test wraps parsed nodes in
 * NodeWrapper and checks canAdd and canRemove against occurrence bounds and a choice, including
 * after the DOM is changed under the wrapper.
 */
package cern.fesa.tools.common.core.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import cern.fesa.tools.Config;
import cern.fesa.tools.common.core.NodeWrapper;

public class XMLValidatorTest {

    private final String schema = getClass().getResource("/cern/fesa/tools/devices.xsd").toString();

    @Test
    public void validatesSingleValues() throws Exception {
        ElementLocation address = new ElementLocation("/configuration/device", "address");
        // An accepted value gives the empty string rather than null, so callers can test the
        // message length.
        assertEquals("", XMLValidator.validateElement(address, schema, "12", new Config()));
        // 999 is above the schema's upper bound for address, so the message names maxInclusive.
        assertTrue(XMLValidator.validateElement(address, schema, "999", new Config()).contains("maxInclusive"));
        // A non-numeric value is only required to give some message, not a particular facet.
        assertTrue(XMLValidator.validateElement(address, schema, "abc", new Config()).length() > 0);
        // the wizard's panels write their root paths without the leading slash
        assertTrue(XMLValidator.validateElement(new ElementLocation("configuration/device", "address"), schema, "999", new Config()).contains("maxInclusive"));
        assertTrue(XMLValidator.validateElement(new ElementLocation("/configuration/device", "mode"), schema, "semi", new Config()).contains("enumeration"));

        AttributeLocation enabled = new AttributeLocation("/configuration", "device", "enabled");
        assertEquals("", XMLValidator.validateAttribute(enabled, schema, "false", new Config()));
        assertTrue(XMLValidator.validateAttribute(enabled, schema, "maybe", new Config()).length() > 0);
        // An element the schema does not declare still yields a message instead of an exception.
        assertTrue(XMLValidator.validateElement(new ElementLocation("/configuration", "unknown"), schema, "x", new Config()).length() > 0);
    }

    @Test
    public void structureRulesFollowOccurrencesAndChoices() throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(getClass().getResourceAsStream("/cern/fesa/tools/devices.xml"));
        NodeWrapper root = new NodeWrapper(doc.getDocumentElement(), null);
        Node pump = doc.getElementsByTagName("device").item(0);
        NodeWrapper device = new NodeWrapper(pump, null);
        Config c = new Config();

        // name: exactly one; device: one or more (two present); link: at most two (one present)
        assertFalse(XMLValidator.canRemove(new ElementLocation("/configuration", "name"), root, schema, c));
        assertFalse(XMLValidator.canAdd(new ElementLocation("/configuration", "name"), null, root, schema, c));
        // Two devices are present, so removing one still leaves the required one.
        assertTrue(XMLValidator.canRemove(new ElementLocation("/configuration", "device"), root, schema, c));
        assertTrue(XMLValidator.canAdd(new ElementLocation("/configuration", "link"), null, root, schema, c));
        // The appended link makes two, the maximum, so the same call now returns false; the root
        // wrapper reflects the live DOM change.
        doc.getDocumentElement().appendChild(doc.createElement("link"));
        assertFalse(XMLValidator.canAdd(new ElementLocation("/configuration", "link"), null, root, schema, c));

        // a single choice: analog present, so digital cannot be added; optional comment can
        assertFalse(XMLValidator.canAdd(new ElementLocation("/configuration/device", "digital"), null, device, schema, c));
        // The optional comment is allowed beside the chosen alternative.
        assertTrue(XMLValidator.canAdd(new ElementLocation("/configuration/device", "comment"), null, device, schema, c));
    }
}
