package research.ch.cern.unicos.utilities;

import java.util.List;

/**
 * The project documentation sheet of a spec.
 */
public interface ISpecDocumentation
{
  String getProjectName();

  void setProjectName(String name);

  String getApplicationName();

  void setApplicationName(String name);

  String getProjectDescription();

  void setProjectDescription(String desc);

  String getProjectOwner();

  void setProjectOwner(String owner);

  String getFaqLink();

  void setFaqLink(String faqLink);

  String getObjectDescriptionsLink();

  void setObjectDescriptionsLink(String objectDescriptionsLink);

  /**
   * The changes in table order; getSpecsVersion reads the version of the last one.
   */
  List<ISpecChange> getSpecChanges();

  /**
   * Adds a change built elsewhere; a change from newSpecChange is already in the list and needs no
   * call here.
   */
  void addSpecChange(ISpecChange change);

  /**
   * @return a new change, already added to the list.
   */
  ISpecChange newSpecChange();

  /**
   * @return the version of the last spec change, "" when there is none.
   */
  String getSpecsVersion();

  /**
   * Writes the documentation back into its worksheet.
   */
  void save();
}
