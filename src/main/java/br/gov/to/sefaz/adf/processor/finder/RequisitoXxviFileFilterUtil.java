/*
 * Lists the immediate entries of one directory and keeps those whose names match
 * RequisitoXxviFile.FILE_PATTERN and whose creation time, in the system default zone, lies
 * strictly between the two bounds. The kept files are returned as RequisitoXxviFile objects sorted
 * oldest first. Both the regular and the historical finder get their files through this method.
 */
package br.gov.to.sefaz.adf.processor.finder;

import br.gov.to.sefaz.adf.processor.file.type.RequisitoXxviFile;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;

import java.io.IOException;
import java.nio.file.DirectoryIteratorException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Classe utilitária para filtragem de arquivos.
 */
public final class RequisitoXxviFileFilterUtil {


    public static List<RequisitoXxviFile> filterFiles(final Path startPath,
                                                      final LocalDateTime startDate,
                                                      final LocalDateTime endDate) {
        final List<RequisitoXxviFile> result = new ArrayList<>();
        // try-with-resources closes the directory stream; subdirectories are not searched.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(startPath)) {
            for (final Path entry : stream) {
                if (!entry.getFileName().toString().matches(RequisitoXxviFile.FILE_PATTERN)) {
                    continue;
                }

                final BasicFileAttributes attrs = Files.readAttributes(entry, BasicFileAttributes.class);
                // Where the file system records no creation time, the JDK returns an
                // implementation-specific value, typically the last-modified time.
                final LocalDateTime creationDate = LocalDateTime.ofInstant(attrs.creationTime().toInstant(),
                        ZoneId.systemDefault());

                // Both bounds are exclusive, so a file created exactly at the previous sending
                // instant is not picked up again.
                if (creationDate.isAfter(startDate) && creationDate.isBefore(endDate)) {
                    result.add(new RequisitoXxviFile(entry, creationDate));
                }
            }
        } catch (DirectoryIteratorException ex) {
            throw new AdfSystemException(ex);
        } catch (IOException e) {
            throw new AdfSystemException(e);
        }

        // The sort is stable, so files with equal creation times keep the directory's iteration
        // order.
        Collections.sort(result, Comparator.comparing(RequisitoXxviFile::getCreationTime)); //ASC

        return result;
    }
}
