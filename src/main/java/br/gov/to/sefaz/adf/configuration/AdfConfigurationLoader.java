/*
 * Singleton loader for the ADF configuration file: it keeps the last parsed data for getConfigData
 * and writes changed data back to the same file.
 */
package br.gov.to.sefaz.adf.configuration;

import br.gov.to.sefaz.adf.util.AdfSystemProperties;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AdfConfigurationLoader extends AbstractConfigurationLoader<AdfConfigurationData> {

	private static final Logger LOGGER = LogManager.getLogger(AdfConfigurationLoader.class);

	private AdfConfigurationData configData;

	private AdfConfigurationLoader() {
		super(AdfConfigurationConstants.CONFIG_FILE_NAME, AdfSystemProperties.ADF_CONFIG_DIR_PROPERTY);
	}

	/**
	 * The holder class is initialized on the first call, so class loading creates the single
	 * instance lazily and thread-safely.
	 */
	public static AdfConfigurationLoader getInstance() {
		return Holder.INSTANCE;
	}

	@Override
	public void load() throws AdfBusinessException {
		LOGGER.debug("Carregando arquivos de configuração específicas do estabelecimento");
		// The data is stored before validation, so when validation fails, getConfigData still
		// returns this newly parsed data.
		this.configData = doLoad();
		AdfConfigurationDataValidator.build(this.configData).validate();
	}

	public void reloadLocalConfiguration() throws AdfBusinessException {
		LOGGER.debug("Recarregando arquivos de configuração...");
		this.configData = doLoad();
		AdfConfigurationDataValidator.build(this.configData).validate();
	}

	/**
	 * Throws until load or reloadLocalConfiguration has stored data at least once.
	 */
	public AdfConfigurationData getConfigData() throws AdfSystemException {
		return Optional.ofNullable(this.configData).orElseThrow(
				() -> new AdfSystemException("Arquivo de configurações não carregado."));
	}

	public void updateConfiguration(AdfConfigurationData configData) {
		synchronized (this) {
			// false truncates the file before writing. The lock orders only this method's own
			// writes, not reads done by load or reloadLocalConfiguration.
			try (FileOutputStream fos = new FileOutputStream(getConfigurationFile(), false)) {
				getMapper().writeValue(fos, configData);
				fos.flush();
			} catch (IOException e) {
				throw new AdfSystemException(MessageType.CUSTOM_ECFMSG0006, e);
			}
		}
	}

	private static class Holder {
		private static final AdfConfigurationLoader INSTANCE = new AdfConfigurationLoader();
	}
}
