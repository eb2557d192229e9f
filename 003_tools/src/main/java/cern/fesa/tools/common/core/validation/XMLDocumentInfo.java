package cern.fesa.tools.common.core.validation;

/**
 * Names the schema an XML document is written against.
 */
public class XMLDocumentInfo {

    private final String schemaUri;

    public XMLDocumentInfo(String schemaUri) {
        // The URI is kept as given; nothing here checks or loads it.
        this.schemaUri = schemaUri;
    }

    public String getSchemaUri() {
        return schemaUri;
    }
}
