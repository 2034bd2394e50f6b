/*
 * Checks that the Requisito XI folder setting is filled in, names an existing directory, and can
 * be read and written. The first failing check decides the message: CUSTOM_ECFMSG0010, 0011 or
 * 0012.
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
 * Valida diretório de arquivos referentes ao Requisito XI
 * 
 */
public class RequisitoXiFolderValidator implements BusinessRuleValidator {

    private static final Logger LOGGER = LogManager.getLogger(RequisitoXiFolderValidator.class);
    private final Supplier<String> supplier;

    public RequisitoXiFolderValidator(Supplier<String> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void execute() throws AdfBusinessException {
        LOGGER.debug("Validando o diretório do Requisito XI");

        String value = supplier.get();

        // Null, empty and whitespace-only values stop here, before Paths.get is called.
        if (StringUtils.isBlank(value)) {
            throw new AdfBusinessException(MessageType.CUSTOM_ECFMSG0010);
        }

        Path path = Paths.get(value);

        // notExists is false when existence cannot be determined, so such a path falls through to
        // isDirectory, which returns false and still fails here.
        if (Files.notExists(path) || !Files.isDirectory(path)) {
            throw new AdfBusinessException(MessageType.CUSTOM_ECFMSG0011);
        }

        // Both read and write access are required; a read-only folder fails with
        // CUSTOM_ECFMSG0012.
        if (!Files.isReadable(path) || !Files.isWritable(path)) {
            throw new AdfBusinessException(MessageType.CUSTOM_ECFMSG0012);
        }
    }

}
