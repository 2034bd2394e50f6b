package br.gov.to.sefaz.adf.configuration.validation;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;

/**
 * Define o método onde serão invocadas as validações de cada um dos campos dos
 * dados de configuração
 * 
 */
public interface Validatable {

    /**
     * Completes normally when every configured field passes; otherwise throws
     * AdfBusinessException.
     */
    void validate() throws AdfBusinessException;

}
