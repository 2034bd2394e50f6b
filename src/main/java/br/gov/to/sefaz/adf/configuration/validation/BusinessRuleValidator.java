/*
 * Contract for one configuration rule: execute returns quietly or throws AdfBusinessException.
 */
package br.gov.to.sefaz.adf.configuration.validation;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

/**
 * Define um validador
 * 
 */
public interface BusinessRuleValidator {

    void execute() throws AdfBusinessException;
}
