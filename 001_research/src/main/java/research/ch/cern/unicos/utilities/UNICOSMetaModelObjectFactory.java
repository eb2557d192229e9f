package research.ch.cern.unicos.utilities;

import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.ObjectFactory;
import research.ch.cern.unicos.plugins.pvssicg.unicosmetamodel.UNICOSMetaModel;

/**
 * Object factory given to the JAXB unmarshaller of the device-type definitions, so that the root
 * element is unmarshalled into a {@link UNICOSMetaModelExt}, which answers the
 * {@link IUNICOSMetaModel} queries.
 */
public class UNICOSMetaModelObjectFactory extends ObjectFactory
{
  /**
   * Every root element unmarshalled through this factory is a UNICOSMetaModelExt, so callers may
   * cast it to IUNICOSMetaModel.
   */
  @Override
  public UNICOSMetaModel createUNICOSMetaModel()
  {
    return new UNICOSMetaModelExt();
  }
}
