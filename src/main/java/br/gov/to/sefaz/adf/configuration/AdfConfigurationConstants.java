/*
 * File names of the JSON configuration files.
 */
package br.gov.to.sefaz.adf.configuration;

public class AdfConfigurationConstants {

	public static final String CONFIG_FILE_NAME = "cdf-config.json";

	public static final String PROCESSOR_FILE_NAME = "processor-config.json";

}
