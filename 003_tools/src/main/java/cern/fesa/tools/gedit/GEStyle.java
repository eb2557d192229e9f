package cern.fesa.tools.gedit;

/**
 * Style of the general editor: the default one shows the document tree only, the extended one also shows a
 * model document from which nodes can be copied.
 */
public enum GEStyle {
    /**
     * The style is handed to each DOMXMLEditor this window creates.
     */
    GE_DEFAULT,
    GE_EXTENDED
}
