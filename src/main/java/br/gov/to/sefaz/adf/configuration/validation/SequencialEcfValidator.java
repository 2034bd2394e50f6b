/*
 * Checks that the ECF sequence number is set and at least 1, failing with CUSTOM_ECFMSG0013 when
 * it is missing and CUSTOM_ECFMSG0014 when it is too small.
 */
package br.gov.to.sefaz.adf.configuration.validation;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.util.Objects;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Valida o número sequencial do ECF
 * 
 */
public class SequencialEcfValidator implements BusinessRuleValidator {

    private static final Logger LOGGER = LogManager.getLogger(SequencialEcfValidator.class);
    private final Supplier<Integer> supplier;

    public SequencialEcfValidator(Supplier<Integer> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void execute() throws AdfBusinessException {
        LOGGER.debug("Validando o sequencial do ECF");

        Integer value = supplier.get();

        // Tested first because the comparison below unboxes value and would throw on null.
        if (Objects.isNull(value)) {
            throw new AdfBusinessException(MessageType.CUSTOM_ECFMSG0013);
        }

        // For example 0 or -3 fail here, while 1 and anything larger pass.
        if (value < 1) {
            throw new AdfBusinessException(MessageType.CUSTOM_ECFMSG0014);
        }
    }

}
