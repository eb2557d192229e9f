package research.ch.cern.unicos.parametershandling;

import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import research.ch.cern.unicos.gui.SplashScreen;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 *
 *         Class that deals with the command line parameters
 */
public class CommandLineParser {

    // parameter to get command line parameters to modify the information
    // of the mappers for parameters.xml
    private XMLConfigMapper theXMLConfig;

    /**
     * A TreeMap keeps the flag keys sorted. Keys must be lowercase because setArgs lowercases the
     * flag before the lookup.
     */
    private Map<String, IFlagHandler> allowedFlags = new TreeMap<String, IFlagHandler>();

    /** The UABLogger instance */
    private static final UABLogger UABLOGGER = UABLogger.getLogger("UABLogger");

    // set by the -semanticRules or -noSemanticRules flag; null when neither is given
    private Boolean semanticRulesFlag = null;

    /**
     *
     * Functional Interface IFlagHandler.
     */
    private interface IFlagHandler {
        /**
         * pluginName is passed to every handler, but GuiFlagHandler never reads it.
         */
        void handleFlag(String flag, String pluginName);
    }

    /**
    *
    *         Interface IFlagHandler to deal with a gui flag
    */
    private class GuiFlagHandler implements IFlagHandler {
        /**
         * Written through XMLConfigMapper.setNodeValue, so the -gui and -nogui flags override the
         * GuiRequired value in the loaded configuration.
         */
        private static final String GUI_REQUIRED_XPATH = "/parameters/applicationData/*[name='GeneralData']/*[name='GuiRequired']";

        /*
         * (non-Javadoc)
         * @see research.ch.cern.unicos.parametershandling.CommandLineParser.IFlagHandler#handleFlag(java.lang.String, java.lang.String)
         */
        @Override
        public void handleFlag(final String flag, final String pluginName) {
            // With no configuration mapper every flag is ignored, including the semantic-rules
            // flags that do not touch the XML.
            if (theXMLConfig == null) {
                return;
            }
            // The match ignores case, so it works with the lowercased key that setArgs passes in.
            if ("gui".equalsIgnoreCase(flag)) {
                // Only the -gui flag shows the splash screen; -nogui leaves it as it is.
                theXMLConfig.setNodeValue(GUI_REQUIRED_XPATH, true);
                // showing the splashScreen
                SplashScreen.getSplashScreen().setVisible(true);
            } else if ("nogui".equalsIgnoreCase(flag)) {
                theXMLConfig.setNodeValue(GUI_REQUIRED_XPATH, false);
            } else if ("noSemanticRules".equalsIgnoreCase(flag)) {
                // When both semantic-rules flags are given, the later one on the command line
                // wins.
                semanticRulesFlag = false;
            } else if ("semanticRules".equalsIgnoreCase(flag)) {
                semanticRulesFlag = true;
            }

        }

    }

    /**
     * Each key maps to its own GuiFlagHandler instance. Every instance runs the same branching on
     * the flag text.
     */
    public CommandLineParser() {
        // These keys must stay lowercase; a mixed-case key could never match the lowercased
        // lookup.
        allowedFlags.put("gui", new GuiFlagHandler());
        allowedFlags.put("nogui", new GuiFlagHandler());
        allowedFlags.put("nosemanticrules", new GuiFlagHandler());
        allowedFlags.put("semanticrules", new GuiFlagHandler());
    }

    /**
     *
     * This is the method that handles the command line parameters.
     * It reads the leading arguments that start with "-" and passes each
     * recognised flag (case-insensitive) to its handler.
     * The complete list of flags are:
     * "-noGui"
     * "-Gui"
     * "-noSemanticRules"
     * "-semanticRules"
     * This are the only flags that will be checked and handled
     * The flag that is not in the list will be skipped
     * @param args
     * @param theXMLConfiguration
     */
    public void setArgs(String[] args, XMLConfigMapper theXMLConfiguration) {
        // Must be assigned before the loop, because handlers return early when theXMLConfig is
        // null.
        theXMLConfig = theXMLConfiguration;

        // The system property "plugin" must be set, or split throws NullPointerException. Example:
        // "a.b.myplugin" gives pluginId "myplugin".
        String[] splitName = System.getProperty("plugin").split("\\.");
        String pluginId = splitName[splitName.length - 1];

        // Scanning stops at the first argument without a leading "-", so flags placed after a
        // positional argument are never read.
        for (int i = 0; args != null && i < args.length && args[i].startsWith("-"); i++) {
            String arg = args[i];
            // Strips the single leading dash and lowercases: "-NoGui" becomes "nogui". An argument
            // of just "-" gives an empty, unrecognised flag.
            String flag = arg.substring(1).toLowerCase();
            if (!allowedFlags.containsKey(flag.toLowerCase())) {
                // An unknown flag only logs a warning; processing carries on with the next
                // argument.
                UABLOGGER.log(Level.WARNING, "Skipped unrecognized flag :" + flag);
            } else {
                allowedFlags.get(flag).handleFlag(flag, pluginId);
            }
        }
    }

    /**
     *
     * @return semanticRulesFlag
     */
    public Boolean semanticRulesFlag() {
        // Returns null when neither semantic-rules flag was given, so callers must handle three
        // states.
        return semanticRulesFlag;
    }
}
