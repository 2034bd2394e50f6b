/*
 * Reads a JSON configuration file into a bean of the subclass's type argument. The file's folder
 * comes from a JVM system property when that property is set, otherwise from the running
 * directory, and the fixed file name is appended to it. readConfigFile resolves the path through
 * getConfigurationFile and parses it with one Jackson mapper built in the constructor. Subclasses
 * reuse that mapper through getMapper to write the same format back.
 */
package br.gov.to.sefaz.adf.configuration;

import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.file.FileUtil;
import br.gov.to.sefaz.adf.util.message.MessageType;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractConfigurationLoader<T> {

	private static final Logger LOGGER = LogManager.getLogger(AbstractConfigurationLoader.class);

	private final ObjectMapper mapper;

	private final String configFileName;

	private final String configJvmProperty;

	private final Class<T> configClass;

	/**
	 * The subclass must extend this class directly with a concrete type argument, e.g. extends
	 * AbstractConfigurationLoader<AdfConfigurationData>; otherwise the cast of the generic
	 * superclass fails at construction.
	 */
	protected AbstractConfigurationLoader(String configFileName, String configJvmProperty) {
		this.configFileName = configFileName;
		this.configJvmProperty = configJvmProperty;
		this.mapper = setupObjectMapper();

		// Obtém a classe concreta da configuração a partir do parâmetro genérico da subclasse
		this.configClass = ((Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0]);
	}
	public abstract void load() throws AdfBusinessException;

	protected T doLoad() throws AdfBusinessException {
		return readConfigFile();
	}

	protected String getConfigFileName() {
		return configFileName;
	}

	protected String getConfigJvmProperty() {
		return configJvmProperty;
	}

	protected ObjectMapper getMapper() {
		return mapper;
	}

	protected T readConfigFile() throws AdfBusinessException {

		File configuration = getConfigurationFile();

		// A missing or unreadable file and a parse failure both end in ECFMSG0004; only the parse
		// failure carries the underlying cause.
		if (configuration.exists() && configuration.canRead()) {

			try {
			    LOGGER.debug("Lendo arquivo de configuração: " + configuration.getPath());
				return this.mapper.readValue(configuration, configClass);
			} catch (IOException e) {
				throw new AdfBusinessException(MessageType.ECFMSG0004, e);
			} finally {
				LOGGER.debug("Arquivo de configuração carregado com sucesso");
			}
		}
		
		throw new AdfBusinessException(MessageType.ECFMSG0004);	
	}

	public File getConfigurationFile() {

		File file;
		// A non-empty property value names a folder, not a file: for the ADF loader, /opt/adf
		// becomes /opt/adf/cdf-config.json.
		String configFile = System.getProperty(getConfigJvmProperty());

		if (StringUtils.isNotEmpty(configFile)) {
			file = createUserConfigFilePath(configFile).normalize().toFile();
		} else {
			file = createDefaultConfigFilePath().normalize().toFile();
		}

		return file;
	}

	protected Path createUserConfigFilePath(String configFile) {
		return Paths.get(configFile + File.separator + this.getConfigFileName()).toAbsolutePath().normalize();
	}

	protected Path createDefaultConfigFilePath() {
		return Paths.get(FileUtil.getRunningDir(), this.getConfigFileName()).toAbsolutePath();
	}

	private ObjectMapper setupObjectMapper() {

		ObjectMapper objectMapper = new ObjectMapper();

		// Dates are written as ISO text rather than numbers, and LocalDateTime is read with
		// ISO_DATE_TIME, so date values this mapper writes can be read back by it.
		objectMapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
		objectMapper.enable(SerializationFeature.INDENT_OUTPUT);

		JavaTimeModule javaTimeModule = new JavaTimeModule();
		javaTimeModule.addDeserializer(LocalDateTime.class,
				new LocalDateTimeDeserializer(DateTimeFormatter.ISO_DATE_TIME));
		objectMapper.registerModule(javaTimeModule);

		return objectMapper;
	}

}
