package br.gov.to.sefaz.adf.util;

public final class AdfSystemProperties {

    /**
     * URI do serviço enviado como VM property para definir o web service do
     * processador SAT.
     */
    public static final String SAT_WS_ENDPOINT_PROPERTY = "adf-sat-endpoint";

    /**
     * Diretorio utilizado para garavar o(s) arquivo(s) de configuração.
     */
    public static final String ADF_CONFIG_DIR_PROPERTY = "config-file-dir";

    /**
     * Diretorio utilizado para garavar o(s) arquivo(s) de configuração do
     * processador.
     */
    public static final String ADF_PROCESSOR_CONFIG_PROPERTY = "processor-config-dir";

    private AdfSystemProperties() {
    }

    /**
     * Obtém a URI do serviço do sistema SAT.
     *
     * @return URI do serviço do SAT. Por padrão retorna vazio.
     */
    public static String getAdfSatWsEndpoint() {
        return System.getProperty(SAT_WS_ENDPOINT_PROPERTY, "");
    }

    /**
     * Obtém o diretório utilizado para guardar o(s) arquivo(s) de configuração.
     *
     * @return Path do diretório definido para armazenar o(s) arquivo(s) de
     * configuração. Por padrão retorna vazio. A leitura fica a cargo da classe
     * que utilizar este valor.
     */
    public static String getConfigFileDir() {
        return System.getProperty(ADF_CONFIG_DIR_PROPERTY, "");
    }

    /**
     * Obtém o diretório utilizado para guardar o(s) arquivo(s) de configuração
     * do processador.
     *
     * @return Path do diretório definido para armazenar o(s) arquivo(s) de
     * configuração do processador. Por padrão retorna vazio. A leitura fica a
     * cargo da classe que utilizar este valor.
     */
    public static String getProcessorConfigFileDir() {
        return System.getProperty(ADF_PROCESSOR_CONFIG_PROPERTY, "");
    }
}
