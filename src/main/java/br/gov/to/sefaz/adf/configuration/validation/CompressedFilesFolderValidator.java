/*
 * Checks that the compressed-files folder setting is filled in, names an existing directory, and
 * that the directory can be read and written. The first failing check decides the message:
 * CUSTOM_ECFMSG0016, 0017 or 0018.
 */
package br.gov.to.sefaz.adf.configuration.validation;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Valida o diretório de arquivos comprimidos
 * 
 */
public class CompressedFilesFolderValidator implements BusinessRuleValidator {

    private static final Logger LOGGER = LogManager.getLogger(CompressedFilesFolderValidator.class);
    private final Supplier<String> supplier;

    public CompressedFilesFolderValidator(Supplier<String> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void execute() throws AdfBusinessException {
        LOGGER.debug("Validando o diretório de arquivos comprimidos");

        String value = supplier.get();

        // Null, empty and whitespace-only values stop here, before Paths.get is called.
        if (StringUtils.isBlank(value)) {
            throw new AdfBusinessException(MessageType.CUSTOM_ECFMSG0016);
        }

        Path path = Paths.get(value);

        // Files.exists also returns false when existence cannot be determined, so an unreachable
        // path fails here.
        if (!Files.exists(path) || !Files.isDirectory(path)) {
            throw new AdfBusinessException(MessageType.CUSTOM_ECFMSG0017);
        }

        // Both read and write access are required; a read-only folder fails with
        // CUSTOM_ECFMSG0018.
        if (!Files.isReadable(path) || !Files.isWritable(path)) {
            throw new AdfBusinessException(MessageType.CUSTOM_ECFMSG0018);
        }
    }

}
