package research.ch.cern.unicos.utilities.files;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies a folder tree into another folder (walk the source with
 * {@link Files#walkFileTree(Path, java.nio.file.FileVisitor)}). Existing files are replaced. Files
 * can be excluded by name or by full path.
 */
public class CopyDirVisitor extends SimpleFileVisitor<Path> {

  private final Path fromPath;
  private final Path toPath;
  private final List<String> excludeFiles = new ArrayList<>();

  /**
   * @param fromPath the folder to copy
   * @param toPath the folder to copy into
   */
  public CopyDirVisitor(Path fromPath, Path toPath) {
    this.fromPath = fromPath;
    this.toPath = toPath;
  }

  /**
   * @param files the files not to copy: names (any folder) or full paths
   */
  public void setExcludeFiles(List<String> files) {
    // Replaces the earlier exclusions; null leaves none.
    excludeFiles.clear();
    if (files != null) {
      excludeFiles.addAll(files);
    }
  }

  @Override
  public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
    // The relative path is passed as a string so that source and target can be on different file
    // systems. Resolving a Path from another provider throws ProviderMismatchException.
    Path targetPath = toPath.resolve(fromPath.relativize(dir).toString());
    if (!Files.exists(targetPath)) {
      Files.createDirectories(targetPath);
    }
    return FileVisitResult.CONTINUE;
  }

  @Override
  public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
    // Only files are excluded. Folders are always created, even when every file in them is
    // excluded.
    if (!isExcluded(file)) {
      Files.copy(file, toPath.resolve(fromPath.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
    }
    return FileVisitResult.CONTINUE;
  }

  private boolean isExcluded(Path file) {
    String name = file.getFileName().toString();
    String fullPath = file.toAbsolutePath().toString();
    // Matching is exact. A name excludes every file of that name in any folder; a full path must
    // equal the absolute path string, including its separators and case.
    return excludeFiles.stream().anyMatch(e -> e.equals(name) || e.equals(fullPath));
  }
}
