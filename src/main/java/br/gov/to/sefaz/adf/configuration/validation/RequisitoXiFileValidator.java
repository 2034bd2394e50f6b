/*
 * Checks that the Requisito XI path from the supplier exists, is a regular file and can be read,
 * failing with ECFMSG0014.
 */
package br.gov.to.sefaz.adf.configuration.validation;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Valida o arquivo do Requisito XI
 * 
 */
public class RequisitoXiFileValidator implements BusinessRuleValidator {

    private static final Logger LOGGER = LogManager.getLogger(RequisitoXiFileValidator.class);
    private final Supplier<Path> supplier;

    public RequisitoXiFileValidator(Supplier<Path> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void execute() throws AdfBusinessException {
        LOGGER.debug("Validando o arquivo do Requisito XI");

        Path value = supplier.get();

        // All three checks run while Stream.of is being built, before anyMatch looks at them; a
        // path that does not exist fails all three.
        Stream<Boolean> validations = Stream.of(
                Files.exists(value),
                Files.isRegularFile(value),
                Files.isReadable(value));

        if (validations.anyMatch(valid -> valid != true)) {
            // Uses the same message type as RequisitoXiFileNameValidator, but passes the path
            // along.
            throw new AdfBusinessException(MessageType.ECFMSG0014, value);
        }
    }

}
