/*
 * Checks only that the Requisito XI file name setting has text, failing with ECFMSG0014.
 */
package br.gov.to.sefaz.adf.configuration.validation;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Valida o nome do arquivo do Requisito XI
 * 
 */
public class RequisitoXiFileNameValidator implements BusinessRuleValidator {

    private static final Logger LOGGER = LogManager.getLogger(RequisitoXiFileNameValidator.class);
    private final Supplier<String> supplier;

    public RequisitoXiFileNameValidator(Supplier<String> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void execute() throws AdfBusinessException {
        LOGGER.debug("Validando o nome arquivo do Requisito XI");

        String value = supplier.get();

        // Null, empty and whitespace-only names all fail; any other text passes, with no look at
        // the file itself.
        if (StringUtils.isBlank(value)) {
            throw new AdfBusinessException(MessageType.ECFMSG0014);
        }
    }

}
