/*
 * Pairs an XML file path with a schema path, giving value equality over both paths and a fixed
 * display label. The constructor builds the label once from the last name part of each path, so
 * "/a/dev.xml" with "/s/dev.xsd" gives "dev.xml (dev.xsd)".
 */
package cern.fesa.tools.gedit;

import cern.fesa.tools.common.core.validation.XMLDocumentInfo;

import java.io.File;
import java.io.Serializable;

public class FileDocumentInfo extends XMLDocumentInfo implements Serializable {
	
	private final String fileUri;
	
	private final String stringFormat;

	public FileDocumentInfo(String fileURI, String schemaURI) {
		super(schemaURI);
		fileUri = fileURI;
		
		StringBuilder builder = new StringBuilder();
		// new File throws NullPointerException on a null path, so neither argument may be null
		// here.
		File fileFile = new File(fileURI);
		File schemaFile = new File(schemaURI);
		builder.append(fileFile.getName());
		builder.append(" (");
		builder.append(schemaFile.getName());
		builder.append(")");
		stringFormat = builder.toString();
	}

	public String getFileUri() {
		return fileUri;
	}		 

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof FileDocumentInfo) {
			FileDocumentInfo that = (FileDocumentInfo)obj;
			boolean result = false;
			// A null URI equals only another null, so the null check picks reference comparison.
			if(this.getSchemaUri() == null) {
				result = this.getSchemaUri() == that.getSchemaUri();
			} else {				
				result = this.getSchemaUri().equals(that.getSchemaUri());				
			}
			if(result) {
				if(this.getFileUri() == null) {
					result = this.getFileUri() == that.getFileUri();
				} else {				
					result = this.getFileUri().equals(that.getFileUri());				
				}				
			}
			return result;			
		} else {			
			return false;
		}
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = 0;
		// Hashes the same two values equals compares, so equal objects hash alike.
		result = prime * result + ((getSchemaUri() == null) ? 0 : getSchemaUri().hashCode());
		result = prime * result + ((getFileUri() == null) ? 0 : getFileUri().hashCode());
		return result;
	}

	@Override
	public String toString() {
		return this.stringFormat;
	}
	
}
