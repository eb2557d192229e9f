package research.ch.cern.unicos.resources;

import java.io.IOException;
import java.util.List;
import java.util.jar.JarFile;

import org.apache.maven.model.Model;

import research.ch.cern.unicos.resources.exceptions.CouldNotExtractResourcesException;
import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * Queries the resources packages installed for the components of the UAB registry and extracts
 * them into applications.
 */
public interface IResourcesManager {

  /**
   * Extracts the resources package of the component in the path and merges the additional
   * packages into it.
   */
  void extractResources(String path, String componentName, String componentVersion, String resourcesVersion,
      Package... additionalPackages) throws CouldNotExtractResourcesException;

  /**
   * Extracts the resources package in the path and merges the additional packages into it.
   */
  void extractResources(String path, UabResource resource, Package... additionalPackages)
      throws CouldNotExtractResourcesException;

  /**
   * Extracts the resources package groupId:artifactId:version in the path.
   */
  void extractResources(String path, String groupId, String artifactId, String version)
      throws CouldNotExtractResourcesException;

  List<UabResource> getComponentResources(String componentName, String componentVersion);

  List<UabResource> getComponentResources(String componentName, String componentVersion, String resourcesGroupId);

  List<UabResource> getSubPackageResources(String componentName, String componentVersion);

  List<UabResource> getComponentResourcesOrSubPackageResources(String componentName, String componentVersion,
      String resourcesId);

  Model getResourceModel(UabResource resource);

  List<UabResource> getAllComponentResources(String artifactId);

  List<UabResource> getCompatibleComponentResources(String componentName, String componentVersion);

  UabResource getLastComponentResource(String componentName, String componentVersion);

  UabResource getLastComponentResource(String componentName, String componentVersion, String resourcesGroupId);

  UabResource getLastCompatibleResource(String componentName, String componentVersion, String resourcesVersion);

  UabResource getComponentResource(String componentName, String componentVersion, String resourcesVersion);

  UabResource getComponentResource(String componentName, String componentVersion, String resourcesGroupId,
      String resourcesVersion);

  JarFile getComponentResourceJarFile(String componentName, String componentVersion, String resourcesGroupId,
      String resourcesVersion) throws IOException;

  JarFile getComponentResourceJarFile(String componentName, String componentVersion, String resourcesVersion)
      throws IOException;

  boolean areComponentVersionsCompatible(String version1, String version2);

  int compareVersions(String version1, String version2);

  String getCompatibleComponentVersion(String resourcesVersion);
}
