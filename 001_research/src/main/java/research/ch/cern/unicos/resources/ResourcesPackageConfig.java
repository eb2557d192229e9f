/*
 * Loads a resources package configuration XML document into a JAXB Resources tree and exposes its
 * version, device types, baselines and sub-packages. Three static factories pick the source: a
 * project directory with the fixed file name appended, an explicit file path, or an entry of that
 * name inside the jar a UabResource names. Each factory logs JAXB and I/O failures and rethrows
 * them as ResourcesPackageConfigException carrying only the message. Only the file-based paths
 * record resourcesFile, so save() can write the tree back only for those instances. Returned lists
 * are the tree's own, so changes to them are what save() writes.
 */
package research.ch.cern.unicos.resources;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import research.ch.cern.unicos.resources.exceptions.ResourcesPackageConfigException;
import research.ch.cern.unicos.resourcespackage.Baseline;
import research.ch.cern.unicos.resourcespackage.Baselines;
import research.ch.cern.unicos.resourcespackage.DeviceType;
import research.ch.cern.unicos.resourcespackage.Resources;
import research.ch.cern.unicos.resourcespackage.SubPackage;
import research.ch.cern.unicos.resourcespackage.SubPackages;
import research.ch.cern.unicos.updates.registry.UabResource;

public final class ResourcesPackageConfig implements IResourcesPackageConfig {

	/**
	 * Name used both as the file under a project directory and as the entry looked up inside a
	 * jar.
	 */
	private static final String FILE_NAME = "ResourcesPackageConfiguration.xml";

	/**
	 * Package name given to JAXBContext.newInstance; JAXB finds the bound classes through that
	 * package's ObjectFactory.
	 */
	private static final String CONTEXT_PATH = "research.ch.cern.unicos.resourcespackage";

	/**
	 * Root of the unmarshalled tree, set by every constructor that completes and shared by all
	 * getters and save().
	 */
	private Resources resources;

	/**
	 * Target of save(); stays null for instances read from a jar, which makes save() throw.
	 */
	private File resourcesFile;

	private static final String CREATE_INSTANCE_ERROR_MESSAGE = "Exception creating the ResourcesPackageConfig instance.";

	private static final Logger LOGGER = Logger.getLogger(ResourcesPackageConfig.class.getName());

	/**
	 * Joins directory and file name, e.g. "/proj" becomes
	 * "/proj/ResourcesPackageConfiguration.xml" where the separator is "/".
	 */
	private ResourcesPackageConfig(String projectPath) throws JAXBException, FileNotFoundException {
		String theFilePath = projectPath + File.separator + FILE_NAME;
		File file = new File(theFilePath);
		initialize(file);
	}

	private ResourcesPackageConfig(File config) throws JAXBException, FileNotFoundException {
		initialize(config);
	}

	/**
	 * Reads the entry straight from the jar without extracting it; unmarshalling finishes inside
	 * the try block, before try-with-resources closes the jar. resourcesFile is left null.
	 */
	private ResourcesPackageConfig(UabResource resource) throws JAXBException, IOException {
		try (JarFile jar = new JarFile(resource.getResourceFile())) {
			ZipEntry zip = jar.getEntry(FILE_NAME);

			InputStream is = jar.getInputStream(zip);

			JAXBContext jc = JAXBContext.newInstance(CONTEXT_PATH);

			Unmarshaller unmarshaller = jc.createUnmarshaller();

			resources = (Resources) unmarshaller.unmarshal(is);
		}
	}

	/**
	 * The existence check comes first, so a missing file is reported as FileNotFoundException with
	 * its absolute path.
	 */
	private void initialize(File file) throws FileNotFoundException, JAXBException {
		if (!file.exists()) {
			throw new FileNotFoundException("The resources file doesn't exist: " + file.getAbsolutePath());
		}

		JAXBContext jc = JAXBContext.newInstance(CONTEXT_PATH);

		Unmarshaller unmarshaller = jc.createUnmarshaller();
		// Assigned before unmarshalling; if unmarshal throws, the constructor fails and the
		// half-built instance is never returned.
		resourcesFile = file;
		resources = (Resources) unmarshaller.unmarshal(file);
	}

	/**
	 * The caller gets only the exception message; the full stack trace goes to the log at SEVERE.
	 */
	public static ResourcesPackageConfig getInstance(String projectPath) throws ResourcesPackageConfigException {
		try {
			return new ResourcesPackageConfig(projectPath);
		} catch (FileNotFoundException | JAXBException e) {
			LOGGER.log(Level.SEVERE, CREATE_INSTANCE_ERROR_MESSAGE, e);
			throw new ResourcesPackageConfigException(e.getMessage());
		}
	}

	public static ResourcesPackageConfig getInstance(UabResource resource) throws ResourcesPackageConfigException {
		try {
			return new ResourcesPackageConfig(resource);
		} catch (IOException | JAXBException e) {
			LOGGER.log(Level.SEVERE, CREATE_INSTANCE_ERROR_MESSAGE, e);
			throw new ResourcesPackageConfigException(e.getMessage());
		}
	}

	/**
	 * Unlike getInstance(String), the path is used as given and no file name is appended.
	 */
	public static ResourcesPackageConfig getInstanceFromFile(String filePath) throws ResourcesPackageConfigException {
		try {
			return new ResourcesPackageConfig(new File(filePath));
		} catch (FileNotFoundException | JAXBException e) {
			LOGGER.log(Level.SEVERE, CREATE_INSTANCE_ERROR_MESSAGE, e);
			throw new ResourcesPackageConfigException(e.getMessage());
		}
	}

	/**
	 * Returns the root's Version attribute as stored, or null when the attribute is missing or no
	 * tree is loaded.
	 */
	@Override
	public String getResourcesVersion() {
		if (resources != null) {
			return resources.getVersion();
		}

		return null;
	}

	/**
	 * Returns the tree's own DeviceType list, so additions to it are written by save().
	 */
	@Override
	public List<DeviceType> getDeviceTypesList() {
		return resources.getDeviceTypes().getDeviceType();
	}

	/**
	 * Without a Baselines element this returns a new empty list that is not attached to the tree,
	 * so adding to it changes nothing that save() writes.
	 */
	@Override
	public List<Baseline> getBaselines() {
		Baselines baselines = resources.getBaselines();
		if (baselines != null) {
			return baselines.getBaseline();
		}
		return new ArrayList<>();
	}

	/**
	 * Builds a new JAXB context on each call and overwrites resourcesFile with indented XML.
	 */
	@Override
	public void save() throws ResourcesPackageConfigException {
		if (resourcesFile == null) {
			throw new ResourcesPackageConfigException("The ResourcesPackageConfig.xml file does not exist");
		}

		try {
			JAXBContext jc = JAXBContext.newInstance(CONTEXT_PATH);
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

			marshaller.marshal(resources, resourcesFile);
		} catch (JAXBException e) {
			String msg = "Exception saving the ResourcesPackageConfig.xml file: " + e.getMessage();
			LOGGER.log(Level.SEVERE, msg, e);
			throw new ResourcesPackageConfigException(msg);
		}
	}

	/**
	 * Attaches an empty SubPackages to the tree when it is missing, so the returned list is always
	 * part of the tree and entries added to it are written by save().
	 */
	@Override
	public List<SubPackage> getSubPackages() {
		SubPackages subPackages = resources.getSubPackages();

		if (subPackages == null) {
			subPackages = new SubPackages();
			resources.setSubPackages(subPackages);
		}

		return subPackages.getSubPackage();
	}
}
