/*
 * Copies one file into a zip archive through the JDK zip file system, creating the archive if it
 * is absent and overwriting an entry of the same name.
 */
package br.gov.to.sefaz.adf.util.file;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

public final class ZipUtil {

    public static final String CREATE_NEW_FILE_FS_PROPERTY = "create";
    public static final String JAR_PROTOCOL = "jar:";
    public static final String FORWARD_SLASH = "/";

    public static void createCompressedFileToSend(Path zipLocation, Path fileToCompress, String fileName) throws URISyntaxException, IOException {
        String internalPath = FORWARD_SLASH + fileName;
        Map<String, String> env = new HashMap<>();
        env.put(CREATE_NEW_FILE_FS_PROPERTY, Boolean.TRUE.toString());
        URI fileUri = zipLocation.toUri();
        URI zipUri = new URI(JAR_PROTOCOL + fileUri.getScheme(), fileUri.getPath(), null);

        // Closing the zip file system at the end of this block is what writes the changes into the
        // archive file.
        try (FileSystem zipfs = FileSystems.newFileSystem(zipUri, env)) {
            Path internalTargetPath = zipfs.getPath(internalPath);
            // For a plain name the parent is the root, which already exists; for a name like
            // dir/a.txt, createDirectory makes that one missing directory.
            if (Files.notExists(internalTargetPath.getParent())) {
                Files.createDirectory(internalTargetPath.getParent());
            }

            Files.copy(fileToCompress, internalTargetPath, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
