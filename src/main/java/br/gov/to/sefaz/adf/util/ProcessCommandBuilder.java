package br.gov.to.sefaz.adf.util;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * Classe utilizada para montar as instruções de um processo a ser executado. A
 * sequência definida para montagem dos comandos é obrigatória uma vez que o
 * sistema operacional tentará interpretar os argumentos e parâmetros. A seguir
 * a ordem de configuração.
 * <ul>
 * <li>Executável.</li>
 * <li>Opções de depuração.</li>
 * <li>Propriedades do sistema.</li>
 * <li>Arquivos .jar do classpath.</li>
 * <li>Classe principal e seus argumentos. Esta deve ser a última
 * instrução.</li>
 * </ul>
 */
public class ProcessCommandBuilder {

    private static final String XDEBUG = "-Xdebug";
    private static final String CLASSPATH = "-classpath";
    private static final String XDEBUG_OPTS = "-Xrunjdwp:transport=dt_socket,server=y,suspend=%s,address=%s";
    private static final String SUSPEND_YES = "y";
    private static final String SUSPEND_NO = "n";

    private final String executable;
    private final List<String> debugArgs = new ArrayList<>();
    private final List<String> classpathEntries = new ArrayList<>();
    private final List<String> systemProperties = new ArrayList<>();
    private MainClassBuilder mainClassBuilder;

    public ProcessCommandBuilder(Path executable) {
        String pattern = "\"%s\"";
        if (!SystemUtils.IS_OS_WINDOWS) {
            pattern = "%s";
        }

        this.executable = String.format(pattern, executable);
    }

    public ProcessCommandBuilder withDebugOptions(int debugPort, boolean suspend) {
        debugArgs.clear();
        debugArgs.add(XDEBUG);
        debugArgs.add(String.format(XDEBUG_OPTS,
                suspend ? SUSPEND_YES : SUSPEND_NO,
                debugPort));

        return this;
    }

    public ProcessCommandBuilder withSystemProperty(String name, String value) {
        this.systemProperties.add(String.format("-D%s=%s", name, value));
        return this;
    }

    /**
     * Método especializado considerando que frequentemente os valores podem ser
     * nulos ou vazios. A propriedade só é adicionada quando o valor não está em
     * branco.
     *
     * @param name Nome da propriedade.
     * @param value Valor da propriedade.
     * @return Esta instância.
     */
    public ProcessCommandBuilder withNonEmptySystemProperty(String name, String value) {
        if (StringUtils.isNotBlank(value)) {
            this.withSystemProperty(name, value);
        }
        return this;
    }

    /**
     * Método para adicionar o arquivo .jar ao classpath. O caminho deve ser
     * construído antes de passar o argumento.
     *
     * @param classpathJar Caminho para o arquivo JAR.
     * @return Uma instância desta classe com o comando adicionado.
     */
    public ProcessCommandBuilder withClasspathJar(String classpathJar) {

        if (!classpathEntries.contains(CLASSPATH)) {
            classpathEntries.add(CLASSPATH);
        }

        classpathEntries.add(classpathJar);
        return this;
    }

    /**
     * Método de conveniência para realizar a conversão.
     *
     * @param mainClass Classe principal.
     * @return Esta instância.
     */
    public ProcessCommandBuilder withMainClass(Class<?> mainClass) {
        return this.withMainClass(new MainClassBuilder(mainClass));
    }

    /**
     * Método para definir qual a classe principal será utilizada e os
     * parâmetros.
     *
     * @param builder Construtor da classe principal e seus argumentos.
     * @return Esta instância.
     */
    public ProcessCommandBuilder withMainClass(MainClassBuilder builder) {
        this.mainClassBuilder = builder;
        return this;
    }

    /**
     * Monta a instrução de acordo com a ordem das instruções. A sequência definida para montagem
     * dos comandos é obrigatória uma vez que o sistema operacional tentará interpretar os argumentos
     * e parâmetros.
     *
     * @return Array de String com os parâmetros para execução do processo.
     */
    public String[] build() {
        List<String> commands = new ArrayList<>();
        commands.add(this.executable);
        commands.addAll(debugArgs);
        commands.addAll(systemProperties);

        this.mountClasspathEntriesCommands(commands);

        commands.addAll(mainClassBuilder.build());

        return commands.toArray(new String[commands.size()]);
    }

    /**
     * Monta a sequência de comandos do classpath. A opção "-classpath" deve
     * ser passada apenas uma vez podendo então ser seguida pela sequência dos
     * jars separados pelo separador de caminhos.
     *
     * @param commands Lista de comandos a ser complementada.
     */
    private void mountClasspathEntriesCommands(List<String> commands) {
        if (CollectionUtils.isNotEmpty(classpathEntries)) {
            //No inicio da lista deve existir a opção classpath que não pode conter
            //o separador de diretórios.
            commands.add(classpathEntries.get(0));
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < classpathEntries.size(); i++) {
                sb.append(classpathEntries.get(i))
                        .append(File.pathSeparatorChar);
            }
            //Ao final da operação deve existir apenas um argumento, onde todos os
            //jars estão separados pelo separador correto.
            commands.add(sb.toString());
        }
    }

    /**
     * Classe utilitária que tem o objetivo de construir pares de comando Opção
     * -> Valor.
     */
    public static class MainClassBuilder {

        private final Map<String, String> args;
        private final String mainClassName;

        public MainClassBuilder(Class<?> mainClass) {
            args = new HashMap<>();
            mainClassName = mainClass.getCanonicalName();
        }

        public MainClassBuilder withArg(String argName, String argValue) {
            args.put(argName, argValue);
            return this;
        }

        /**
         * Método para remontar a instrução de forma simples.
         *
         * @return Nome da classe principal seguido dos argumentos.
         */
        public List<String> build() {
            List<String> commands = new ArrayList<>();
            commands.add(mainClassName);

            args.forEach((key, value) -> {
                commands.add(key + " " + value);
            });
            return commands;
        }
    }
}
