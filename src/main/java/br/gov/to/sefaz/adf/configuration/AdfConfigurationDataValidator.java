/*
 * Runs every business-rule validator a configuration bean supplies, in the bean's list order, and
 * stops at the first validator that throws.
 */
package br.gov.to.sefaz.adf.configuration;

import br.gov.to.sefaz.adf.configuration.validation.BusinessRuleValidator;
import br.gov.to.sefaz.adf.configuration.validation.Validatable;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class AdfConfigurationDataValidator implements Validatable {

    private static final Logger LOGGER = LogManager.getLogger(AdfConfigurationDataValidator.class);

    private final AbstractConfigurationData abstractConfigurationData;

    private AdfConfigurationDataValidator(AbstractConfigurationData abstractConfigurationData) {
        this.abstractConfigurationData = abstractConfigurationData;
    }

    /**
     * Each call wraps the given bean. Because the validator list is rebuilt on every validate
     * call, later changes to the bean are what get checked.
     */
    public static AdfConfigurationDataValidator build(AbstractConfigurationData abstractConfigurationData) {
        return new AdfConfigurationDataValidator(abstractConfigurationData);
    }

    @Override
    public void validate() throws AdfBusinessException {

        LOGGER.debug("Validando configurações...");

        for(BusinessRuleValidator validator: this.abstractConfigurationData.setupValidations()) {
            validator.execute();
        }
    }

}
