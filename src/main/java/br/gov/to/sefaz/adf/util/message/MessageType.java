/*
 * Catalogue of Portuguese user-facing and log message texts, each keyed by an enum constant whose
 * name doubles as its code. The ECFMSG constants and the CUSTOM_ECFMSG constants form two separate
 * numbered series, so the same number can appear in both with unrelated text. Both constructors
 * set code from name(). As a result getCode, getMessage and toString only read two final fields
 * that are fixed when the class initialises. Texts with placeholders such as {0} are stored and
 * returned raw, and nothing in this enum substitutes arguments into them.
 */
package br.gov.to.sefaz.adf.util.message;

import org.apache.commons.lang3.builder.ToStringBuilder;

public enum MessageType {

    /**
     * Each constant passes only its message text, and its code comes from the constant name.
     * Renaming a constant therefore changes what getCode returns: ECFMSG0001 yields the code
     * "ECFMSG0001".
     */
    ECFMSG0001("Senha inválida."),
    ECFMSG0002("Erro de acesso ao sistema."),
    ECFMSG0003("Sistema indisponível para recepção."),
    ECFMSG0004("Arquivo de parâmetros inexistente ou inválido."),
    ECFMSG0005("Erro de conexão com o proxy."),
    /**
     * The placeholder {0} marks where a value belongs, and getMessage returns this text with the
     * braces still in it.
     */
    ECFMSG0006("CNPJ da empresa desenvolvedora é inválido. CNPJ Informado: {0}"),
    ECFMSG0007("CPF do instalador é inválido. CPF Informado: {0}"),
    ECFMSG0008("A Inscrição Estadual do contribuinte é inválida: IE informada: {0}"),
    ECFMSG0009("Passe inválido."),
    ECFMSG0010("Inscrição Estadual Inexistente no CCI"),
    ECFMSG0011("Sessão Inativa"),
    ECFMSG0012("Número de Ordem da Remessa Inválido"),
    ECFMSG0013("Nome do Arquivo Incompatível com Passe."),
    ECFMSG0014("Arquivo Requisito XI não encontrado. Caminho procurado: {0}"),
    ECFMSG0015("Versão do Agente Digital Fiscal Inválida"),
    ECFMSG0016("Pasta do Agente Fiscal Digital Inválida."),
    /**
     * The limits of 1800 to 14400 seconds here and 0 to 3600 seconds on the next constant exist
     * only in these texts; nothing in this enum enforces them.
     */
    ECFMSG0017("Descanso entre ciclos deve estar entre 1800 e 14400 segundos"),
    ECFMSG0018("Tempo de espera após o boot deve estar entre 0 e 3600 segundos"),
    ECFMSG0019("Número máximo de arquivos transmitidos deve ser maior que 0."),
    ECFMSG0020("Data início remessa deve estar entre 30 dias (posteriores) a dois anos (anteriores) da  data atual."),
    ECFMSG0021("Arquivo inválido – Registro tipo U1 inexistente ou fora de posição"),
    ECFMSG0022("Arquivo Inválido - Inscrição Estadual incompatível com o controle de remessa."),
    ECFMSG0023("Arquivo Inválido - CNPJ inexistente no Cadastro de Contribuintes."),
    ECFMSG0024("Arquivo Inválido - CNPJ incompatível com a Inscrição Estadual do CCI."),
    ECFMSG0025("Arquivo Inválido - Registro tipo A2 inexistente."),
    ECFMSG0026("Arquivo Inválido - Registro tipo R01 inexistente ou não é único."),
    ECFMSG0027("Arquivo Inválido - Número de fabricação do ECF no tipo R01 inconsistente com o nome do  arquivo."),
    ECFMSG0028("Arquivo Inválido - Número sequencial do ECF no tipo R01 inconsistente com o nome do  arquivo."),
    ECFMSG0029("Arquivo de configuração do Agente Digital Fiscal não encontrado."),
    ECFMSG0030("Não foram encontrados arquivos de movimentos do equipamento ECF ou não existem pendentes de transferir."),
    ECFMSG0031("Arquivos recebidos são inconsistentes com os arquivos de configuração."),
    ECFMSG0032("Datas Inválidas."),
    ECFMSG0033("Arquivo Inválido - CNPJ em “R01” diferente do CNPJ em “U1”"),
    ECFMSG0034("Arquivo Inválido - IE em “R01” diferente da IE em “U1”"),
    ECFMSG0035("Arquivo Inválido - CNPJ em “R01” inválido"),
    ECFMSG0036("Arquivo Inválido - Datas do movimento em “R01” inválida"),
    ECFMSG0037("Arquivo Inválido - Tipo “R02” não encontrado ou não é único"),
    ECFMSG0038("Arquivo Inválido - Registro tipo “EAD” não encontrado"),
    ECFMSG0039("Arquivo Inválido - Tipos de meio de pagamento inválidos"),
    ECFMSG0040("Arquivo Inválido - Tipo “R03” não encontrado"),
    ECFMSG0041("Arquivo Inválido - Arquivo com assinatura digital inválida"),
    ECFMSG0042("Arquivo Inválido - CPF ou CNPJ do consumidor inválido"),
    ECFMSG0043("Dia sem movimento - Informativo"),
    ECFMSG0044("Arquivo Inválido – Erro na descompressão do arquivo"),
    ECFMSG0045("Arquivo Inválido - Datas do movimento em “R02” inválida"),

    /**
     * The CUSTOM_ prefix starts a second numbering from 0001. CUSTOM_ECFMSG0001 and ECFMSG0001 are
     * therefore distinct constants with distinct codes and texts.
     */
    CUSTOM_ECFMSG0001("Erro ao ler arquivo de configuração do processador de arquivos."),
    CUSTOM_ECFMSG0002("Erro ao criar arquivo de configuração do processador de arquivos."),
    CUSTOM_ECFMSG0003("Erro ao atualizar o arquivo de configuração do processador de arquivos."),
    CUSTOM_ECFMSG0004("Erro ao ler arquivo de configurações globais do CDF."),
    CUSTOM_ECFMSG0005("Erro ao criar arquivo de configurações globais do CDF."),
    CUSTOM_ECFMSG0006("Erro ao atualizar o arquivo de configurações específicas do CDF."),
    CUSTOM_ECFMSG0007("Pasta do Requisito XXVI não informada no arquivo de configurações."),
    CUSTOM_ECFMSG0008("Pasta do Requisito XXVI inexistente."),
    CUSTOM_ECFMSG0009("CDF não tem permissão de leitura/escrita na pasta do Requisito XXVI"),
    CUSTOM_ECFMSG0010("Pasta do Requisito XI não informada no arquivo de configurações."),
    CUSTOM_ECFMSG0011("Pasta do Requisito XI inexistente."),
    CUSTOM_ECFMSG0012("CDF não tem permissão de leitura/escrita na pasta do Requisito XI"),
    CUSTOM_ECFMSG0013("Número sequencial do ECF deve ser informado."),
    CUSTOM_ECFMSG0014("Número sequencial do ECF inválido."),
    CUSTOM_ECFMSG0015("Início da remessa normal. Passse sessão: {0}; CDF Versão: {1}"),
    CUSTOM_ECFMSG0016("Pasta de Arquivos Comprimidos não informada no arquivo de configurações."),
    CUSTOM_ECFMSG0017("Pasta de Arquivos Comprimidos inexistente."),
    CUSTOM_ECFMSG0018("CDF não tem permissão de leitura/escrita na pasta do Arquivos Comprimidos"),
    /**
     * In this text {1} comes before {0}, so the order in which values are supplied decides which
     * one lands inside the square brackets and which one follows "arquivo".
     */
    CUSTOM_ECFMSG0019("WS-ECF retornou situação [{1}] ao recepcionar arquivo {0}."),
    CUSTOM_ECFMSG0020("Arquivo enviado: {0}."),
    CUSTOM_ECFMSG0021("Fim da remessa normal."),
    CUSTOM_ECFMSG0022("Início da remessa complementar. Passse sessão: {0}; CDF Versão: {1}"),
    CUSTOM_ECFMSG0023("Fim da remessa complementar."),
    CUSTOM_ECFMSG0024("Arquivo Requisito XI enviado."),
    CUSTOM_ECFMSG0025("Diretório da pasta PAF gerado."),
    CUSTOM_ECFMSG0026("Erro ao criar diretório do arquivo de configuração do processador de arquivos."),
    CUSTOM_ECFMSG0027("Removido {0}."),
    CUSTOM_ECFMSG0028("Erro ao compactar arquivo de log para ser enviado."),
    CUSTOM_ECFMSG0029("Erro ao remover arquivo de log compactado."),
    CUSTOM_ECFMSG0030("Erro ao finalizar a sessão com o WS-ECF."),
    CUSTOM_ECFMSG0031("Início da remessa normal."),
    CUSTOM_ECFMSG0032("Não suportado."),
    CUSTOM_ECFMSG0033("Versão instalada."),
    CUSTOM_ECFMSG0034("Por favor, rode a aplicação novamente usando os argumentos acima."),
    /**
     * The text ends with a newline, so anything appended after it starts on a fresh line.
     */
    CUSTOM_ECFMSG0035("Parâmetros obrigatórios do atualizador do Conexão Digital Fiscal:\n"),
    CUSTOM_ECFMSG0036("Extrair arquivos gerados pelo Conexão Digital Fiscal"),
    CUSTOM_ECFMSG0037("Selecione uma pasta de destino para os arquivos do CDF"),
    CUSTOM_ECFMSG0038("Procurar"),
    CUSTOM_ECFMSG0039("Extrair arquivos"),
    /**
     * This constant and the next are fragments with spaces at their edges, and they read as a
     * sentence only when joined with counts. For example, 3 + " de " + 10 + " arquivos extraídos"
     * gives "3 de 10 arquivos extraídos".
     */
    CUSTOM_ECFMSG0040(" de "),
    CUSTOM_ECFMSG0041(" arquivos extraídos"),
    CUSTOM_ECFMSG0042("Extração concluída com sucesso")
    ;

    /**
     * Always equal to name(), because both constructors assign it that way.
     */
    private final String code;
    private final String message;

    /**
     * Every constant above uses this constructor, since each one passes a single string.
     */
    MessageType(final String message) {
        this.code = name();
        this.message = message;
    }

    // The code argument is ignored; the code is always the constant's name.
    private MessageType(final String code, final String message) {
        this.code = name();
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored template unchanged, placeholders included.
     */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // ToStringBuilder's default style prints the class name, an identity hash and both fields,
        // as in MessageType@1b6d3586[code=ECFMSG0011,message=Sessão Inativa].
        return new ToStringBuilder(this)
                .append("code", code)
                .append("message", message)
                .toString();
    }
}
