package br.gov.to.sefaz.adf.util;

/**
 * Classe que guarda informações gerais sobre a versão do projeto. Tais
 * informações são injetadas pelo maven durante a fase de build.
 */
public final class AdfVersion {

    /**
     * Versão do projeto obtida através do maven.
     */
    public static final String VERSION = "${project.version}";

    /**
     * Nome final do arquivo gerado pelo build.
     */
    public static final String FINAL_NAME = "${project.build.finalName}.${project.packaging}";

    /**
     * O timestamp da versão. Obtido através do maven.
     */
    public static final String VERSION_TIMESTAMP = "${cdf.build.timestamp}";

    /**
     * Construtor privado para evitar a instanciação.
     */
    private AdfVersion() {

    }
}
