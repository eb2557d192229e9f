/*
 * Starts the application: resets JDK logging, builds the Spring context from a classpath file and
 * the arguments, then calls the core manager's initialize, plug and start in that order behind a
 * splash screen. Any exception in that sequence is logged, shown in an error dialog and ends the
 * process with status 1.
 */
package research.ch.cern.unicos;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.apache.commons.lang3.text.WordUtils;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.gui.SplashScreen;
import research.ch.cern.unicos.parametershandling.ITechnicalParameters;
import research.ch.cern.unicos.userreport.LoggerConfig;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportFrame;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * The Main class. From here it will be launched the UAB.
 *
 */
public class Main {

	private static final Logger LOGGER = Logger.getLogger(Main.class.getName());
	private static final String APP_CONTEXT = "spring/application-context.xml";

	/**
	 * The private constructor.
	 */
	private Main() {}

	/**
	 * The main method. From here it will be launched the UAB.
	 *
	 */
    public static void main(String[] args) {


        LogManager.getLogManager().reset();
		// Context creation and the bean lookups below sit outside the try, so their failures skip
		// the error dialog.
		ClassPathXmlApplicationContext context = ApplicationInitializer.getContext(APP_CONTEXT, args);

		CoreManager coreManager = (CoreManager)context.getBean("coreManager");
		UABLogger UABLOGGER = (UABLogger)context.getBean("UABLogger");

		try {
			//Display the splash screen.
			SplashScreen theSplashScreen = SplashScreen.getSplashScreen();
			// The splash screen runs on its own thread and is disposed only after start returns
			// without throwing.
			Thread theSplashScreenThread = new Thread(theSplashScreen);
			theSplashScreenThread.start();

			coreManager.initialize();

			coreManager.plug();

			ITechnicalParameters technicalParameter = coreManager.getTechnicalParametersBroker();

			UABLOGGER.log(Level.INFO, "UAB information: Build[" + technicalParameter.getBuildNumber() + 
														"] Released on: [" + technicalParameter.getBuildTimestamp() + "]",
														UserReportGenerator.type.PROGRAM);

			coreManager.start();

			//Dismiss the splash screen.
			theSplashScreen.dispose();

		} catch (Exception e) {

			String reason = e.getMessage();
			String errorMessage = "The UAB plug-in initialization failed. ";

			// getMessage may be null, in which case the dialog shows only the fixed prefix.
			if (reason != null) {
				errorMessage = errorMessage + reason;
			}

			UABLOGGER.log(Level.SEVERE, errorMessage, UserReportGenerator.type.UNSPECIFIED);

			LOGGER.log(Level.SEVERE, errorMessage, e);

			UserReportFrame frame = UserReportGenerator.getInstance().getFrame();

			// WordUtils wraps the text at 200 columns so a long reason stays readable in the
			// dialog.
			JOptionPane.showMessageDialog(frame, WordUtils.wrap(errorMessage, 200), "Error", JOptionPane.ERROR_MESSAGE);

			System.exit(1);

		} finally {
	    	// System.exit does not return, so on failure this close runs only if the catch block
	    	// throws before reaching it.
	    	LoggerConfig.close();
		}
	}//end method main
}//end class Main
