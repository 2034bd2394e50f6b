package br.gov.to.sefaz.adf.configuration.validation;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Valida o diretório de trabalho do ADF
 * 
 */
public class AdfFolderFolderValidator implements BusinessRuleValidator {

    private static final Logger LOGGER = LogManager.getLogger(AdfFolderFolderValidator.class);
    private final Supplier<String> supplier;

    public AdfFolderFolderValidator(Supplier<String> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void execute() throws AdfBusinessException {
        LOGGER.debug("Validando o diretório do ADF");

        // The supplier is read on each call, so validation sees the current value. A missing value
        // is read as blank, which Paths.get accepts.
        String value = StringUtils.defaultString(supplier.get());

        // All three checks are evaluated when the stream is built. Any false raises ECFMSG0016, so
        // the message does not say which check failed.
        Stream<Boolean> stream = Stream.of(
                StringUtils.isNotBlank(value),
                Files.isDirectory(Paths.get(value)),
                Files.isReadable(Paths.get(value)));

        if (stream.anyMatch(e -> !e)) {
            throw new AdfBusinessException(MessageType.ECFMSG0016);
        }
    }
}
