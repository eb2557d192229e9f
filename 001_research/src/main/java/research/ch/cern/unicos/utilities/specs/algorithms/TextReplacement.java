package research.ch.cern.unicos.utilities.specs.algorithms;

import research.ch.cern.unicos.utilities.IDeviceInstance;

/**
 * This class is responsible for replacing the attributes between # and special characters with
 * the real values of a certain device instance.
 * 
 */
public class TextReplacement {

  // This constant is used for counter replacement
  private static final String COUNTER_ID = "#[Cc][Oo][Uu][Nn][Tt][Ee][Rr]#";

  /**
   * Every #name# pair is replaced by that attribute of the instance. #counter#, in any letter
   * case, is handled first so it is never looked up as an attribute. An unmatched trailing '#'
   * stops the loop and stays in the text.
   */
  public String replace(final IDeviceInstance instance, final String text, final int counter, final boolean replaceSpecialChars) {

    String replacedText;
    int startIndex;
    int endIndex;

    // replacing the counter
    replacedText = text.replaceAll(TextReplacement.COUNTER_ID, Integer.toString(counter));

    while ((startIndex = replacedText.indexOf('#')) != -1) {

      // get the fieldName
      endIndex = replacedText.indexOf('#', startIndex + 1);

      // if there are odd # in the text, break the process of getting
      // values
      if (endIndex == -1) {
        break;
      }
      final String field = replacedText.substring(startIndex + 1, endIndex);

      // replace the field with it's value from the source

      replacedText = replacedText.replace("#" + field + "#", instance.getAttributeData(field));
    }

    // replace the special character also if the replaceSpecialChar
    // flag is set
    if (replaceSpecialChars) {
      // $DQ$ is a double quote, $CRLF$ is a new line
      replacedText = replacedText.replace("$DQ$", "\"");
      replacedText = replacedText.replace("$CRLF$", "\n");

    }

    // A newline is appended in every case, even when nothing was replaced.
    replacedText += "\n";
    return replacedText;
  }

}
