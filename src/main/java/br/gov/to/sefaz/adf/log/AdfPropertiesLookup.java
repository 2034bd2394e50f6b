/*
 * Supplies two values, under the keys ie and seq, to Log4j configuration as a string lookup
 * registered under the prefix adf, so a pattern or file name can use ${adf:ie} and ${adf:seq}. The
 * constructor fills a map once: it reads the ADF configuration file when it exists and otherwise
 * the processor configuration file. Both lookup methods then only read that map.
 */
package br.gov.to.sefaz.adf.log;

import br.gov.to.sefaz.adf.configuration.AdfConfigurationData;
import br.gov.to.sefaz.adf.configuration.AdfConfigurationLoader;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationData;
import br.gov.to.sefaz.adf.configuration.ProcessorConfigurationLoader;
import br.gov.to.sefaz.adf.util.exception.AdfSystemException;
import br.gov.to.sefaz.adf.util.json.ObjectMapperUtil;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.lookup.StrLookup;

/**
 * Log4j instantiates this plugin, and the configuration files are read once per instance, in the
 * constructor, not on each log event.
 */
@Plugin(name = AdfPropertiesLookup.LOOKUP_PREFIX, category = StrLookup.CATEGORY)
public class AdfPropertiesLookup implements StrLookup {
    
    public static final String LOOKUP_PREFIX = "adf";
    
    private static final String KEY_IE = "ie";
    private static final String KEY_SEQ = "seq";
    
    private final Map<String, String> properties;
    
    public AdfPropertiesLookup() {
        try {
            this.properties = new HashMap<>();
            File config = AdfConfigurationLoader.getInstance().getConfigurationFile();
            // Only the ADF file's existence is checked; the processor file is read without that
            // check, so a missing one surfaces as an IOException and then as AdfSystemException.
            if (config.exists()) {
                loadDataFromConfigFile(config);
            } else {
                loadDataFromProcessorConfigFile();
            }
        } catch (IOException e) {
            throw new AdfSystemException("Erro ao ler o arquivo de configurações para obter dados para montar o arquivo de log do sistema.", e);
        }
    }
    
    private void loadDataFromConfigFile(File config) throws IOException {
        ObjectMapper mapper = ObjectMapperUtil.createObjectMapper();
        AdfConfigurationData configData = mapper.readValue(config, AdfConfigurationData.class);
        // Both values must be present or neither key is set; a blank registration or a null
        // sequence leaves the map empty and every lookup returns null. The sequence is zero-padded
        // to four digits: 7 becomes 0007, while 12345 keeps all five digits.
        if (StringUtils.isNotBlank(configData.getInscricaoEstadual()) && Objects.nonNull(configData.getSequencialEcf())) {
            setProperties(configData.getInscricaoEstadual(), String.format("%04d", configData.getSequencialEcf()));
        }
    }
    
    private void setProperties(String inscricaoEstadual, String sequenciaEcf) {
        properties.put(KEY_IE, inscricaoEstadual);
        properties.put(KEY_SEQ, sequenciaEcf);
    }
    
    private void loadDataFromProcessorConfigFile() throws IOException {
        File config = ProcessorConfigurationLoader.getInstance().getConfigurationFile();
        ObjectMapper mapper = ObjectMapperUtil.createObjectMapper();
        ProcessorConfigurationData configData = mapper.readValue(config, ProcessorConfigurationData.class);
        if (StringUtils.isNotBlank(configData.getRunningIe()) && Objects.nonNull(configData.getRunningSequencial())) {
            setProperties(configData.getRunningIe(), String.format("%04d", configData.getRunningSequencial()));
        }
    }
    
    @Override
    public String lookup(String key) {
        return properties.get(key);
    }
    
    @Override
    public String lookup(LogEvent event, String key) {
        // The event is ignored, so every event sees the same values that were fixed at
        // construction.
        return properties.get(key);
    }
    
}
