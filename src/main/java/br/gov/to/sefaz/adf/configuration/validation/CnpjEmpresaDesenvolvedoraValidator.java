/*
 * Checks the developer company's CNPJ by reading it from the supplier and asking Cnpj whether it
 * is valid, failing with ECFMSG0006.
 */
package br.gov.to.sefaz.adf.configuration.validation;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.message.MessageType;
import br.gov.to.sefaz.adf.util.type.Cnpj;

import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Valida o CNPJ da empresa desenvolvedora do PAF-ECF
 * 
 */
public class CnpjEmpresaDesenvolvedoraValidator implements BusinessRuleValidator {

    private static final Logger LOGGER = LogManager.getLogger(CnpjEmpresaDesenvolvedoraValidator.class);
    private final Supplier<String> supplier;

    public CnpjEmpresaDesenvolvedoraValidator(Supplier<String> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void execute() throws AdfBusinessException {
        LOGGER.debug("Validando CNPJ da empresa desenvolvedora do PAF-ECF");

        // The supplier is read on each call, so a changed setting is checked on the next execute.
        String value = supplier.get();

        if (!Cnpj.from(value).isValid()) {
            // The rejected value goes along with the message type so it can be shown.
            throw new AdfBusinessException(MessageType.ECFMSG0006, value);
        }
    }

}
