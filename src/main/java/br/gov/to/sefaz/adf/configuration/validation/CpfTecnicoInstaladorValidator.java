/*
 * Checks the installing technician's CPF by reading it from the supplier and asking Cpf whether it
 * is valid, failing with ECFMSG0007.
 */
package br.gov.to.sefaz.adf.configuration.validation;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.message.MessageType;
import br.gov.to.sefaz.adf.util.type.Cpf;

import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Valida o CPF do técnico instalador
 * 
 */
public class CpfTecnicoInstaladorValidator implements BusinessRuleValidator {

    private static final Logger LOGGER = LogManager.getLogger(CpfTecnicoInstaladorValidator.class);
    private final Supplier<String> supplier;

    public CpfTecnicoInstaladorValidator(Supplier<String> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void execute() throws AdfBusinessException {
        LOGGER.debug("Validando Cpf do técnico instalador ");

        // The supplier is read on each call, so a changed setting is checked on the next execute.
        String value = supplier.get();

        if (!Cpf.from(value).isValid()) {
            // The rejected value goes along with the message type so it can be shown.
            throw new AdfBusinessException(MessageType.ECFMSG0007, value);
        }
    }

}
