/*
 * Base for configuration beans, each of which supplies its own list of business-rule validators.
 */
package br.gov.to.sefaz.adf.configuration;

import br.gov.to.sefaz.adf.configuration.validation.BusinessRuleValidator;

import java.util.List;

public abstract class AbstractConfigurationData {

	abstract protected List<BusinessRuleValidator> setupValidations();

}
