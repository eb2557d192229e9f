/*
 * Extracts a zip archive into an existing folder, writing only entries that are missing at the
 * destination or whose file length differs from the entry's recorded size, and returns the paths
 * written. Entries pass through filters in turn (exclusion predicate, directories, containment in
 * the destination, openable stream, size check) before being written. Errors opening or writing an
 * entry go to the consumer and that entry is skipped, so one bad entry does not stop the others.
 */
package research.ch.cern.unicos.bootstrap.components;

import com.google.common.collect.ImmutableList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * Extracts the files of a zip archive that are missing or differ in size at the destination.
 */
public class FileUnzipper {

    private final Consumer<Exception> exceptionConsumer;
    private final Predicate<Path> exclusionFilter;

    public FileUnzipper(final Consumer<Exception> exceptionLogger) {
        this.exceptionConsumer = exceptionLogger;
        // This constructor excludes no entry.
        this.exclusionFilter = path -> false;
    }

    public FileUnzipper(final Consumer<Exception> exceptionLogger,
                        final Predicate<Path> exclusionFilter) {
        this.exceptionConsumer = exceptionLogger;
        this.exclusionFilter = exclusionFilter;
    }

    public List<Path> unzip(final ZipFile zipFile,
                            final Path dest) {
        // A missing destination is not created; nothing is extracted.
        if (!Files.exists(dest)) {
            return ImmutableList.of();
        }
        // If an entry's size is unknown (-1), no existing file length can match it, so that file
        // is always rewritten.
        return zipFile.stream()
                      .filter(zipEntry -> exclusionFilter.negate().test(Paths.get(zipEntry.getName())))
                      .filter(zipEntry -> !zipEntry.isDirectory())
                      .filter(zipEntry -> isInside(dest, zipEntry.getName()))
                      .map(zipEntry -> new Content2Dest(getInputStream(zipFile, zipEntry),
                                                        zipEntry.getSize(),
                                                        dest.resolve(zipEntry.getName())))
                      .filter(content2Dest -> content2Dest.content != null)
                      .filter(content2Dest -> !Files.exists(content2Dest.dest)
                                              || content2Dest.dest.toFile().length() != content2Dest.contentSize)
                      .map(content2Dest -> {
                          // A failed write yields null, which the following filter removes from
                          // the returned list.
                          try {
                              write(content2Dest);
                          } catch (Exception e) {
                              exceptionConsumer.accept(e);
                              return null;
                          }
                          return content2Dest.dest;
                      })
                      .filter(Objects::nonNull)
                      .collect(Collectors.toList());
    }

    /**
     * Both paths are normalized before comparing, so an entry like "../f" under destination /out
     * resolves to /f, does not start with /out, and is rejected.
     */
    private static boolean isInside(final Path dest, final String entryName) {
        final Path base = dest.toAbsolutePath().normalize();
        return base.resolve(entryName).normalize().startsWith(base);
    }

    private void write(final Content2Dest content2Dest) throws IOException {
        // Entries can sit in subfolders that do not yet exist, so parents are created before
        // opening the file.
        Files.createDirectories(content2Dest.dest.getParent());
        // Try-with-resources closes both the entry stream and the output file after copying, also
        // on failure; an existing file is overwritten.
        try (InputStream content = content2Dest.content;
             FileOutputStream fileOutputStream = new FileOutputStream(content2Dest.dest.toFile())) {
            IOUtils.copy(content, fileOutputStream);
        }
    }

    /**
     * Returns null on failure so the stream's null filter drops the entry.
     */
    private InputStream getInputStream(final ZipFile zipFile, final ZipEntry zipEntry) {
        try {
            return zipFile.getInputStream(zipEntry);
        } catch (IOException e) {
            exceptionConsumer.accept(e);
            return null;
        }
    }

    /**
     * Pairs an entry's opened stream with its recorded size and its target path inside the
     * destination.
     */
    private final static class Content2Dest {
        public final InputStream content;
        public final long contentSize;
        public final Path dest;

        Content2Dest(final InputStream content, long contentSize, final Path dest) {
            this.content = content;
            this.dest = dest;
            this.contentSize = contentSize;
        }
    }
}
