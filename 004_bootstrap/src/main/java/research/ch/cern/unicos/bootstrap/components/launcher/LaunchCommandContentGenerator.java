package research.ch.cern.unicos.bootstrap.components.launcher;

import java.io.File;
import java.util.regex.Matcher;

import research.ch.cern.unicos.Main;

/**
 * Generates the content of the command file that launches a UAB component.
 */
public class LaunchCommandContentGenerator {
   private final String localRepositoryLocation;
   private final String registryFileLocation;
   private final boolean windows;

   /**
    * Constructor.
    * 
    * @param repositoryLocation the repository location.
    * @param registryFileLocation the UAB registry file location.
    * @param windows true if it is Windows, false otherwise.
    */
   public LaunchCommandContentGenerator(final String repositoryLocation,
                                        final String registryFileLocation,
                                        final boolean windows) {
      this.localRepositoryLocation = repositoryLocation;
      this.registryFileLocation = registryFileLocation;
      this.windows = windows;
   }

   /**
    * Generates the launch command content for the specified Jar file and plugin.
    * 
    * @param javaPath the javaPath.
    * @param jarFileName the Jar file to start.
    * @param plugin the plugin name (your UAB wizard panels).
    * @return the launcher content as String.
    */
   public String generate(String javaPath, final String jarFileName, final String plugin) {
      // Two leading backslashes mark a UNC share. cmd cannot use a UNC path as its current
      // directory, so this branch does not use cd.
      if (localRepositoryLocation.startsWith("\\\\")) {
         // network (UNC) location: pushd maps it to a temporary drive
         final String content = "pushd ${localRepositoryLocation}\n"
                 + "${javaCmd} -cp \"${jarFileName}\" -Xmx1024m ${uabParams} -DregistryLocation=\"${registryLocation}\" -Dplugin=${plugin} ${mainClass}\n"
                 + "popd";
         // quoteReplacement keeps backslashes and dollar signs in paths literal; without it
         // replaceAll reads them as group references. jarFileName and plugin are passed unquoted,
         // so they must contain neither $ nor \.
         return content
                 .replaceAll("\\$\\{localRepositoryLocation\\}",
                             Matcher.quoteReplacement(localRepositoryLocation))
                 .replaceAll("\\$\\{javaCmd\\}",
                             Matcher.quoteReplacement(javaPath + File.separator + "java"))
                 .replaceAll("\\$\\{jarFileName\\}", jarFileName)
                 .replaceAll("\\$\\{uabParams\\}",
                             Matcher.quoteReplacement(windows ? "%UAB_PARAMS%" : "$UAB_PARAMS"))
                 .replaceAll("\\$\\{registryLocation\\}",
                             Matcher.quoteReplacement(registryFileLocation))
                 .replaceAll("\\$\\{plugin\\}", plugin)
                 .replaceAll("\\$\\{mainClass\\}", Main.class.getName());
      } else {
         // unit is the drive prefix up to and including the colon, e.g. "C:" for "C:\repo". On its
         // own line it switches cmd to that drive before cd. With no colon indexOf gives -1, so
         // unit is empty.
         final String unit = localRepositoryLocation.substring(0,
                                                               localRepositoryLocation.indexOf(':')
                                                                       + 1);
         final String command = "${unit}\n"
                 + "cd ${localRepositoryLocation}\n"
                 + "${javaCmd} -cp \"${jarFileName}\" -Xmx1024m ${uabParams} -DregistryLocation=\"${registryLocation}\" -Dplugin=${plugin} ${mainClass}";
         return command
                 .replaceAll("\\$\\{unit\\}", unit)
                 .replaceAll("\\$\\{localRepositoryLocation\\}",
                             Matcher.quoteReplacement(localRepositoryLocation))
                 .replaceAll("\\$\\{javaCmd\\}",
                             windows ? "start \"\" \""
                                     + Matcher.quoteReplacement(javaPath + File.separator + "javaw")
                                     + "\"" : Matcher.quoteReplacement(javaPath + File.separator
                                             + "java"))
                 .replaceAll("\\$\\{jarFileName\\}", jarFileName)
                 .replaceAll("\\$\\{uabParams\\}",
                             Matcher.quoteReplacement(windows ? "%UAB_PARAMS%" : "$UAB_PARAMS"))
                 .replaceAll("\\$\\{registryLocation\\}",
                             Matcher.quoteReplacement(registryFileLocation))
                 .replaceAll("\\$\\{plugin\\}", plugin)
                 .replaceAll("\\$\\{mainClass\\}", Main.class.getName());
      }
   }
}
