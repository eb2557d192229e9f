package research.ch.cern.unicos.utilities;

import java.util.Date;
import java.util.List;

import org.apache.commons.jxpath.JXPathContext;

import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.AttributeFamilyType;
import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.UNICOSMetaModel;
import research.ch.cern.unicos.utilities.UNICOSMetaModelExt.WrongDpeNameException;

/**
 * A device-type definition and the queries on its specification attributes.
 */
public interface IUNICOSMetaModel
{
  UNICOSMetaModel.Information getInformation();

  List<AttributeFamilyType> getAttributeFamily();

  List<ISpecificationAttribute> getSpecificationAttributes();

  /**
   * Maps a data point element name to its specification attribute; a name it cannot map throws
   * WrongDpeNameException.
   */
  ISpecificationAttribute getSpecificationAttributeFromDpe(String dpe) throws WrongDpeNameException;

  List<IPermittedValueAttribute> getAttributesWithPermittedValues();

  boolean doesSpecificationAttributeExist(String field);

  boolean doesAttributeExist(String attribute);

  /**
   * JXPath context over the definition, for path queries on its elements.
   */
  JXPathContext getContext();

  /**
   * @return the size in bytes of the definition file.
   */
  long getSize();

  /**
   * @return the last modification date of the definition file.
   */
  Date getDate();

  String getDescription();
}
