/*
 * Collects the value of one attribute from each device instance of a type that satisfies a
 * condition string. The conditions are parsed once by ExpressionsParser into an Expression, which
 * is then evaluated against every instance the device type returns. Bad input or a condition
 * syntax error gives an empty list rather than an exception. dlookupString reduces that list to
 * its first entry or an empty string.
 */
package research.ch.cern.unicos.utilities.specs.algorithms;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.IDeviceInstance;
import research.ch.cern.unicos.utilities.IDeviceType;
import research.ch.cern.unicos.utilities.specs.algorithms.expressions.Expression;
import research.ch.cern.unicos.utilities.specs.algorithms.expressions.ExpressionSyntaxException;
import research.ch.cern.unicos.utilities.specs.algorithms.expressions.ExpressionsParser;

/**
 * Algorithms retrieving the value of a Device Instance attribute given a condition.
 */
public class Dlookup implements IDlookup {

  private static final UABLogger UABLOGGER = UABLogger.getLogger();
  private static final Logger LOGGER = Logger.getLogger(Dlookup.class.getName());

  @Override
  public List<String> dlookup(final String field, final IDeviceType deviceType, final String conditions) {
    // -Check the received parameters are valid
    final List<String> result = new ArrayList<>();
    // A null device type or an empty field name ends the lookup with an empty list before the
    // conditions are parsed, so no syntax error is reported in that case.
    if (!this.checkInputData(field, deviceType)) {
      return result;
    }
    // -Parse the input conditions
    Expression expression;
    try {
      // Null, empty or whitespace-only conditions come back as a TrueExpression without any syntax
      // check; the "Dlookup" label only appears in the error messages the parser writes to the
      // user report.
      expression = ExpressionsParser.parse(conditions, "Dlookup");
    } catch (final ExpressionSyntaxException e) {
      // The parser has already written the details to the user report; this adds the stack trace
      // to the standard logger, and the caller gets an empty list instead of the exception.
      Dlookup.LOGGER.log(Level.SEVERE, e.getMessage(), e);

      return result;
    }

    // -Try to find the looked for Device Instance
    final List<IDeviceInstance> theDeviceInstances = deviceType.getAllDeviceTypeInstances();
    for (final IDeviceInstance instance : theDeviceInstances) {
      if (expression.evaluate(instance)) {
        // Example: the field "#'DeviceIdentification:Name'#" loses both # signs, then its outer
        // single quotes, leaving DeviceIdentification:Name for the attribute lookup.
        String fieldName = field.replace("#", "");
        if ((fieldName.charAt(0) == '\'') && (fieldName.charAt(fieldName.length() - 1) == '\'')) {
          fieldName = fieldName.substring(1, fieldName.length() - 1);
        }

        // One entry is added per matching instance, in the order getAllDeviceTypeInstances returns
        // them, and equal values from different instances are all kept.
        result.add(instance.getAttributeData(fieldName));
      }
    }

    return result;
  }

  /**
   * Returns false on the first failing check, after a DATA warning in the user report; the device
   * type is checked before the field.
   */
  private boolean checkInputData(final String field, final IDeviceType deviceType) {
    if (deviceType == null) {
      Dlookup.UABLOGGER.log(Level.WARNING, "The device types specified in the call to dlookup(..) is empty!",
          UserReportGenerator.type.DATA);

      return false;
    }

    if (StringUtils.isEmpty(field)) {
      Dlookup.UABLOGGER.log(Level.WARNING, "The field parameter specified in the call to dlookup(..) is empty!",
          UserReportGenerator.type.DATA);

      return false;
    }
    return true;
  }

  @Override
  public String dlookupString(final String field, final IDeviceType deviceType, final String criteria) {
    final List<String> res = this.dlookup(field, deviceType, criteria);
    String ret = "";
    // Only the first match is kept; an empty string stands equally for no match, invalid input or
    // a syntax error.
    if (!res.isEmpty()) {
      ret = res.get(0);
    }
    return ret;
  }
}
