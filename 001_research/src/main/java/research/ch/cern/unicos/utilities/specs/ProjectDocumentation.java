/*
 * Loads and saves the project documentation worksheet of a spec file. The sheet has key/value rows
 * near the top (name, application, description, owner and two links), followed by a "Spec Changes"
 * table with one row per change. The constructor parses both parts into fields and a list, and the
 * setters, addSpecChange and newSpecChange edit that in-memory state. save writes the fields back
 * into column 1 of their key rows, then replaces every row below the change table header with rows
 * built from the list. The list filled on load is the same one written on save, so changes made
 * through it persist.
 */
package research.ch.cern.unicos.utilities.specs;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

import research.ch.cern.unicos.utilities.ISpecChange;
import research.ch.cern.unicos.utilities.ISpecDocumentation;

public class ProjectDocumentation extends ExcelWorksheet implements ISpecDocumentation {

   private String projectName;
   private String applicationName;
   private String projectDescription;
   private String projectOwner;
   private String specFaqLink;
   private String objectDescriptionsLink;
   /**
    * Changes in sheet order as loaded; getSpecsVersion treats the last entry as current, and
    * getSpecChanges returns this list itself, so callers adding to it change what save writes.
    */
   private final List<ISpecChange> specChanges = new ArrayList<>();

   /**
    * Column positions within a change row (date, user, comments, version, link); columns 0 and 1
    * also serve as the key and value columns of the documentation rows.
    */
   private static final int DATE_ROW_INDEX = 0;
   private static final int USER_ROW_INDEX = 1;
   private static final int COMMENTS_ROW_INDEX = 2;
   private static final int VERSION_ROW_INDEX = 3;
   private static final int LINK_ROW_INDEX = 4;

   private static final Logger LOGGER = Logger.getLogger(ProjectDocumentation.class.getName());

   /**
    * Parsing runs in the constructor, so the worksheet must already hold its rows; documentation
    * fields are read first, then the change table.
    */
   public ProjectDocumentation(IWorksheet worksheet) {
      currentWorksheet = worksheet;
      getProjectDocumentationData();
      getChanges();
   }

   private void getProjectDocumentationData() {
      // Each row's column-0 text is matched by prefix; a row whose first cell is missing throws
      // and is skipped through the catch, so blank rows do not stop the scan.
      for (int i = 0; i < currentWorksheet.getNumRows(); i++) {
         try {
            IRow row = currentWorksheet.getRow(i);
            String cellData = row.getCell(DATE_ROW_INDEX).getData();
            if (cellData.startsWith("Project Name")) {
               // defaultIfEmpty turns a null or empty value into an empty string, so these four
               // fields are non-null once their key row is found; a field whose key row is absent
               // stays null.
               projectName = (String) StringUtils.defaultIfEmpty(row.getCell(USER_ROW_INDEX).getData(), ""); // hardcoded Project Name
            } else if (cellData.startsWith("Application Name")) {
               applicationName = (String) StringUtils.defaultIfEmpty(row.getCell(USER_ROW_INDEX).getData(), ""); // hardcoded Application Name
            } else if (cellData.startsWith("Project Description")) {
               projectDescription = (String) StringUtils.defaultIfEmpty(row.getCell(USER_ROW_INDEX).getData(), ""); // hardcoded Project Description
            } else if (cellData.startsWith("Project Owner")) {
               projectOwner = (String) StringUtils.defaultIfEmpty(row.getCell(USER_ROW_INDEX).getData(), ""); // hardcoded Project Owner
            } else if (cellData.startsWith("Spec FAQ link")) {
               // The two link rows keep the cell's hyperlink target rather than its displayed
               // text.
               specFaqLink = row.getCell(USER_ROW_INDEX).getHRef();
            } else if (cellData.startsWith("Object Descriptions link")) {
               objectDescriptionsLink = row.getCell(USER_ROW_INDEX).getHRef();
               // The object-descriptions row ends the scan, so key rows placed after it are not
               // read.
               break;
            }
         } catch (NullPointerException | IndexOutOfBoundsException e) {
            LOGGER.log(Level.FINE, "Exception getting the specs project documentation data. ", e);
         }
      }
   }

   private void getChanges() {
      int index = 0;

      for (index = 0; index < currentWorksheet.getNumRows(); index++) {
         try {
            IRow row = currentWorksheet.getRow(index);
            String cellData = row.getCell(DATE_ROW_INDEX).getData();
            // Adding two passes the marker row and the column header row; break skips the loop's
            // own increment, so a marker at row 10 makes row 12 the first change read.
            if (cellData.startsWith("Spec Changes")) {
               index += 2;
               break;
            }
         } catch (NullPointerException | IndexOutOfBoundsException e) {
            LOGGER.log(Level.FINE, "Exception getting the spec changes: ", e);
         }
      }

      // When no marker is found, index equals the row count and no changes are read.
      if (index >= currentWorksheet.getNumRows()) {
         return;
      }

      // Every row after the header is treated as a change; rows that yield no data are dropped by
      // addSpecChange.
      for (; index < currentWorksheet.getNumRows(); index++) {
         try {
            IRow row = currentWorksheet.getRow(index);
            addSpecChange(row);
         } catch (NullPointerException | IndexOutOfBoundsException e) {
            LOGGER.log(Level.FINE, "Exception adding a spec change. ", e);
         }
      }
   }

   private void addSpecChange(IRow row) {
      SpecChange change = new SpecChange();
      try {
         int cellIndex = -1;

         // Cells may be sparse: a cell that reports its column keeps it, and one reporting -1
         // takes the column after the previous cell, so cells reporting 0, 3, -1 land in columns
         // 0, 3, 4.
         for (int i = 0; i < row.getCellCount(); i++) {
            ICell cell = row.getCell(i);
            cellIndex = cell.getIndex() != -1 ? cell.getIndex() : cellIndex + 1;
            getSpecChangeData(change, cell, cellIndex);
         }
      } catch (NullPointerException | IndexOutOfBoundsException e) {
         LOGGER.log(Level.FINE, "Exception getting the spec changes. ", e);
      }

      // Rows with no data, such as trailing blank rows, are not added.
      if (!change.hasData()) {
         return;
      }

      specChanges.add(change);
   }

   private void getSpecChangeData(SpecChange change, ICell cell, int cellIndex) {
      // Columns past the link column fall to default and are ignored.
      switch (cellIndex) {
         case DATE_ROW_INDEX:
            String date = cell.getData();
            change.setDate(date);
            break;
         case USER_ROW_INDEX:
            String user = cell.getData();
            change.setUser(user);               
            break;
         case COMMENTS_ROW_INDEX:
            String comments = cell.getData();
            change.setComments(comments);
            break;
         case VERSION_ROW_INDEX:
            String version = cell.getData();
            change.setVersion(version);
            break;
         case LINK_ROW_INDEX:
            // The link column supplies both the visible label text and the hyperlink target.
            String ticket = cell.getData();
            String link = cell.getHRef();
            change.setHtmlLink(ticket, link);
            break;
         default:
            break;
      }
   }

   @Override
   public void addSpecChange(ISpecChange change) {
      specChanges.add(change);
   }

   @Override
   public String getFaqLink() {
      return specFaqLink;
   }

   @Override
   public void setFaqLink(String faqLink) {
      specFaqLink = faqLink;
   }

   @Override
   public String getObjectDescriptionsLink() {
      return objectDescriptionsLink;
   }

   @Override
   public void setObjectDescriptionsLink(String objectDescriptionsLink) {
      this.objectDescriptionsLink = objectDescriptionsLink;
   }

   @Override
   public String getProjectDescription() {
      return projectDescription;
   }

   @Override
   public String getProjectName() {
      return projectName;
   }

   @Override
   public String getApplicationName() {
      return applicationName;
   }

   @Override
   public String getProjectOwner() {
      return projectOwner;
   }

   @Override
   public List<ISpecChange> getSpecChanges() {
      return specChanges;
   }

   @Override
   public ISpecChange newSpecChange() {
      ISpecChange change = new SpecChange();
      specChanges.add(change);
      return change;
   }

   @Override
   public void setProjectDescription(String desc) {
      projectDescription = desc;
   }

   @Override
   public void setProjectName(String name) {
      projectName = name;
   }

   @Override
   public void setApplicationName(String name) {
      applicationName = name;
   }

   @Override
   public void setProjectOwner(String owner) {
      projectOwner = owner;
   }

   @Override
   public void save() {
      // The documentation pass returns the row where it stopped, so the change-table search starts
      // there rather than at the top of the sheet.
      int index = saveDocumentationData();
      saveChanges(index);
   }

   private int saveDocumentationData() {
      // index starts at -1 and is incremented before each check, so it ends equal to the row where
      // the loop broke, or the last row if the object-descriptions key is never found.
      int index = -1;

      for (int i = 0; i < currentWorksheet.getNumRows(); i++) {
         IRow row = currentWorksheet.getRow(i);
         try {
            index++;
            String cellId = row.getCell(DATE_ROW_INDEX).getData();
            // Prefixes here include the trailing colon from SpecConstants, e.g. "Project Name:",
            // so a key cell must carry the colon for its value to be written.
            if (cellId.startsWith(SpecConstants.PROJECT_DOCUMENTATION_PROJECT_NAME)) {
               setDocumentationData(row, getProjectName());
            } else if (cellId.startsWith(SpecConstants.PROJECT_DOCUMENTATION_APPLICATION_NAME)) {
               setDocumentationData(row, getApplicationName());
            } else if (cellId.startsWith(SpecConstants.PROJECT_DOCUMENTATION_PROJECT_DESCRIPTION)) {
               setDocumentationData(row, getProjectDescription());
            } else if (cellId.startsWith(SpecConstants.PROJECT_DOCUMENTATION_PROJECT_OWNER)) {
               setDocumentationData(row, getProjectOwner());
            } else if (cellId.startsWith(SpecConstants.PROJECT_DOCUMENTATION_SPEC_FAQ_LINK)) {
               setDocumentationData(row, getFaqLink());
            } else if (cellId.startsWith(SpecConstants.PROJECT_DOCUMENTATION_OBJECT_DESCRIPTIONS_LINK)) {
               setDocumentationData(row, getObjectDescriptionsLink());
               break;
            }
         } catch (NullPointerException e) {
            LOGGER.log(Level.FINE, "Exception saving the spec's documentation data. ", e);
         }
      }

      return index;
   }

   private void setDocumentationData(IRow row, String data) {
      ICell cell;
      // A row holding only its key cell gets a value cell created at column 1; otherwise the
      // existing column-1 cell is overwritten. Links are written as cell text here, not as a
      // hyperlink target.
      if (row.getCellCount() < 2) {
         cell = row.createCell(1);
      } else {
         cell = row.getCell(1);
      }

      cell.setData(data);
   }

   private void saveChanges(int index) {
      int i = index;

      for (i = index; i < currentWorksheet.getNumRows(); i++) {
         try {
            IRow row = currentWorksheet.getRow(i);
            String cellId = row.getCell(DATE_ROW_INDEX).getData();
            if (cellId != null && cellId.startsWith(SpecConstants.PROJECT_DOCUMENTATION_SPEC_CHANGES)) {
               // Incrementing before break leaves i on the row after the marker, which is the
               // column header row.
               i++;
               break;
            }
         } catch (NullPointerException | IndexOutOfBoundsException e) {
            LOGGER.log(Level.FINE, "Exception saving the spec changes. ", e);
         }
      }

      // Without a marker, i equals the row count and the sheet's change rows are left untouched.
      if (i < currentWorksheet.getNumRows()) {
         String styleId = "";
         try {
            IRow row = currentWorksheet.getRow(i);
            // The style of the header's first cell is reused for every rewritten change cell; it
            // stays empty if that cell is missing.
            styleId = row.getCell(DATE_ROW_INDEX).getStyleID();
         } catch (NullPointerException e) {
            LOGGER.log(Level.FINE, "Exception getting the cell style ID. ", e);
         }

         // Now i is the first data row: a marker at row 10 gives the header at 11 and data from
         // 12.
         i++;

         int numRows = currentWorksheet.getNumRows();
         // Removing from the last row downward keeps the indexes of the rows still to be deleted
         // valid; all old change rows go before the list is written back.
         for (int j = numRows - 1; j >= i; j--) {
            currentWorksheet.removeRow(j);
         }
         List<ISpecChange> changes = getSpecChanges();
         for (ISpecChange change : changes) {
            // Each change becomes five string cells in the column order date, user, comments,
            // version, link, matching what getSpecChangeData reads.
            IRow row = currentWorksheet.createRow();
            row.createCell(styleId, SpecConstants.STRING_ID, change.getDate());
            row.createCell(styleId, SpecConstants.STRING_ID, change.getUser());
            row.createCell(styleId, SpecConstants.STRING_ID, change.getComments());
            row.createCell(styleId, SpecConstants.STRING_ID, change.getVersion());
            // A null link is written as an empty string, while the label becomes the cell's text.
            String htmlLink = change.getHtmlLink() != null ? change.getHtmlLink() : "";
            row.createCell(styleId, SpecConstants.STRING_ID, change.getHtmlLabel(), htmlLink);
         }
      }
   }

   @Override
   public String getSpecsVersion() {
      // The specs version is the version of the last change in the list; an empty list yields an
      // empty string.
      String version = "";
      List<ISpecChange> changes = getSpecChanges();
      if (!changes.isEmpty()) {
         ISpecChange specChange = changes.get(changes.size() - 1);
         version = specChange.getVersion();
      }
      return version;
   }

}
