/*
 * Checks the establishment's state registration number by reading it from the supplier and asking
 * InscricaoEstadual whether it is valid, failing with ECFMSG0008.
 */
package br.gov.to.sefaz.adf.configuration.validation;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.message.MessageType;
import br.gov.to.sefaz.adf.util.type.InscricaoEstadual;

import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Valida o número da Inscrição Estadual
 * 
 */
public class InscricaoEstadualValidator implements BusinessRuleValidator {

    private static final Logger LOGGER = LogManager.getLogger(InscricaoEstadualValidator.class);
    private final Supplier<String> supplier;

    public InscricaoEstadualValidator(Supplier<String> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void execute() throws AdfBusinessException {
        LOGGER.debug("Validando o número de IE do estabelecimento");

        // The supplier is read on each call, so a changed setting is checked on the next execute.
        String value = supplier.get();

        if (!InscricaoEstadual.from(value).isValid()) {
            // The rejected value goes along with the message type.
            throw new AdfBusinessException(MessageType.ECFMSG0008, value);
        }
    }

}
