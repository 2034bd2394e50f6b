/*
 * Loads, creates and rewrites the processor's JSON configuration file and keeps the last loaded or
 * written ProcessorConfigurationData as the one shared instance. load must run before
 * getConfigData, which otherwise throws. Reading a missing file first creates its folder and an
 * empty file, writes a default object into it, and then hands reading to the parent class. Reads
 * and writes lock on the loader, so a write never overlaps a read.
 */
package br.gov.to.sefaz.adf.configuration;

import br.gov.to.sefaz.adf.util.AdfSystemProperties;
import br.gov.to.sefaz.adf.util.exception.AdfBusinessException;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;
import br.gov.to.sefaz.adf.util.file.FileUtil;
import br.gov.to.sefaz.adf.util.message.MessageType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Carregador do arquivo json com as configurações sobre o processamento dos
 * arquivos
 * 
 */
public class ProcessorConfigurationLoader extends AbstractConfigurationLoader<ProcessorConfigurationData> {

    private static final Logger LOGGER = LogManager.getLogger(ProcessorConfigurationLoader.class);
    /**
     * Null until load or update succeeds.
     */
    private ProcessorConfigurationData configData;

    private ProcessorConfigurationLoader() {
        super(AdfConfigurationConstants.PROCESSOR_FILE_NAME, AdfSystemProperties.ADF_PROCESSOR_CONFIG_PROPERTY);
    }

    public static ProcessorConfigurationLoader getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void load() throws AdfBusinessException {
        LOGGER.debug("Carregando arquivos de configuração do processador de arquivos...");
        configData = doLoad();
        // Validation runs after the data is stored, so a failed validation still leaves configData
        // set to what was read.
        AdfConfigurationDataValidator.build(configData).validate();
    }

    public ProcessorConfigurationData getConfigData() {
        return Optional.ofNullable(configData)
                .orElseThrow(() -> new AdfSystemException("Arquivo de configurações não carregado."));
    }

    public void update(ProcessorConfigurationData data) throws AdfBusinessException {
        update(data, getConfigurationFile());
    }

    private void update(ProcessorConfigurationData data, File file) throws AdfBusinessException {
        synchronized (this) {
            LOGGER.debug("Atualizando arquivo de configuração " + file);
            // Opened with append false, so the file is truncated and rewritten with the whole
            // object each time.
            try (FileOutputStream fos = new FileOutputStream(file, false)) {
                getMapper().writeValue(fos, data);
                fos.flush();
            } catch (IOException e) {
                throw new AdfBusinessException(MessageType.CUSTOM_ECFMSG0003, e);
            }

            // Set only after a successful write; an IOException leaves the previous in-memory data
            // in place.
            this.configData = data;
        }
    }

    @Override
    protected ProcessorConfigurationData readConfigFile() throws AdfBusinessException {
        synchronized (this) {
            File file = getConfigurationFile();

            if (!file.exists()) {
                LOGGER.debug("Arquivo de configuração do processador de arquivos inexistente. Criando novo.");
                createConfigFile(file);
                // This thread already holds the monitor here; Java locks are reentrant, so
                // update's own synchronized block does not wait. It also sets configData to the
                // default object.
                update(new ProcessorConfigurationData(), file);
            } else if (file.exists() && !file.canRead()) {
                throw new AdfBusinessException(MessageType.CUSTOM_ECFMSG0001);
            }

            return super.readConfigFile();
        }
    }

    @Override
    protected Path createDefaultConfigFilePath() {
        // Places the file directly in the ADF home directory and makes the path absolute.
        return Paths.get(FileUtil.getAdfHomeDir(), getConfigFileName()).toAbsolutePath();
    }

    private void createConfigFile(File file) throws AdfBusinessException {
        try {
            if (!file.getParentFile().exists()) {
                boolean created = file.getParentFile().mkdirs();

                if (!created) {
                    throw new AdfBusinessException(MessageType.CUSTOM_ECFMSG0026);
                }
            }

            // createNewFile returns false when the file already exists, which gets the same
            // message as an I/O failure.
            boolean created = file.createNewFile();

            if (!created) {
                throw new AdfBusinessException(MessageType.CUSTOM_ECFMSG0002);
            }

        } catch (IOException e) {
            throw new AdfBusinessException(MessageType.CUSTOM_ECFMSG0002, e);
        }
    }

    private static class Holder {

        private static final ProcessorConfigurationLoader INSTANCE = new ProcessorConfigurationLoader();
    }
}
