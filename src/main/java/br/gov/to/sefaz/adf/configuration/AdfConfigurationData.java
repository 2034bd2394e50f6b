/*
 * Holds the establishment's configuration as read from the JSON file by the loader, with a getter
 * and setter for every field. Four optional settings fall back to the class's defaults through
 * their getters when absent: the normal-sending start date, the two wait times and the session
 * file limit. setupValidations builds the checks the data validator runs, and each check is fed a
 * getter, so values are read when the check executes. equals and hashCode go through the getters,
 * so defaults count as values, while toString reads the raw fields.
 */
package br.gov.to.sefaz.adf.configuration;

import br.gov.to.sefaz.adf.configuration.validation.AdfFolderFolderValidator;
import br.gov.to.sefaz.adf.configuration.validation.BusinessRuleValidator;
import br.gov.to.sefaz.adf.configuration.validation.CnpjEmpresaDesenvolvedoraValidator;
import br.gov.to.sefaz.adf.configuration.validation.CompressedFilesFolderValidator;
import br.gov.to.sefaz.adf.configuration.validation.CpfTecnicoInstaladorValidator;
import br.gov.to.sefaz.adf.configuration.validation.InscricaoEstadualValidator;
import br.gov.to.sefaz.adf.configuration.validation.RequisitoXiFileNameValidator;
import br.gov.to.sefaz.adf.configuration.validation.RequisitoXiFileValidator;
import br.gov.to.sefaz.adf.configuration.validation.RequisitoXiFolderValidator;
import br.gov.to.sefaz.adf.configuration.validation.RequisitoXxviFolderValidator;
import br.gov.to.sefaz.adf.configuration.validation.SequencialEcfValidator;

import java.io.File;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class AdfConfigurationData extends AbstractConfigurationData {

	/**
	 * Parsed once at class load; returned by getDataInicioRemessaNormal while the field is null.
	 */
	public static final LocalDateTime DEFAULT_DATA_INICIO_REMESSA = LocalDateTime.parse("2016-01-01T00:00:00");

    /**
     * 60 * 60 = 3600, returned by getTempoEsperaCiclo when no value was set or read.
     */
    public static final Long DEFAULT_TEMPO_ESPERA_CICLO = 60 * 60L;

    /**
     * 15 * 60 = 900, returned by getTempoEsperaInicio when no value was set or read.
     */
    public static final Long DEFAULT_TEMPO_ESPERA_INICIO = 15 * 60L;

    /**
     * Returned by getNumeroMaximoArquivosSessao while the field is null.
     */
    public static final int DEFAULT_NUM_ARQUIVOS_SESSAO = 10;

	private String cnpjEmpresaDesenvolvedoraPaf;
	private String cpfTecnicoInstalador;

	private String inscricaoEstadual;
	
	/**
	 * Boxed, like the other numeric and boolean fields, so a key missing from the file leaves null
	 * rather than zero.
	 */
	private Integer sequencialEcf;
	
	private Integer quantidadeEquipamentos;

	private Boolean usaInternet;

	private String urlProxy;
	private String loginProxy;
	private String senhaProxy;
	private Integer portaProxy;

	/**
	 * Not covered by any check in setupValidations.
	 */
	private String diretorioPaf;

	private String diretorioRequisitoXxvi;

	/**
	 * Together with nomeArquivoRequisitoXi it forms the path that RequisitoXiFileValidator checks.
	 */
	private String diretorioRequisitoXi;

	private String nomeArquivoRequisitoXi;

	private String diretorioInstalacaoAdf;

	private String diretorioArquivosComprimidos;

	/**
	 * This and the next three fields are stored as given, possibly null; only their getters apply
	 * the defaults, so toString shows null where the getters return a default.
	 */
	private LocalDateTime dataInicioRemessaNormal;

    private Long tempoEsperaCiclo;

    private Long tempoEsperaInicio;

    private Integer numeroMaximoArquivosSessao;

	public String getCnpjEmpresaDesenvolvedoraPaf() {
		return cnpjEmpresaDesenvolvedoraPaf;
	}

	public void setCnpjEmpresaDesenvolvedoraPaf(String cnpjEmpresaDesenvolvedoraPaf) {
		this.cnpjEmpresaDesenvolvedoraPaf = cnpjEmpresaDesenvolvedoraPaf;
	}

	public String getCpfTecnicoInstalador() {
		return cpfTecnicoInstalador;
	}

	public void setCpfTecnicoInstalador(String cpfTecnicoInstalador) {
		this.cpfTecnicoInstalador = cpfTecnicoInstalador;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public Integer getSequencialEcf() {
		return sequencialEcf;
	}

	public void setSequencialEcf(Integer sequencialEcf) {
		this.sequencialEcf = sequencialEcf;
	}

	public Integer getQuantidadeEquipamentos() {
		return quantidadeEquipamentos;
	}

	public void setQuantidadeEquipamentos(Integer quantidadeEquipamentos) {
		this.quantidadeEquipamentos = quantidadeEquipamentos;
	}

	public Boolean isUsaInternet() {
		return usaInternet;
	}

	public void setUsaInternet(Boolean usaInternet) {
		this.usaInternet = usaInternet;
	}

	public String getUrlProxy() {
		return urlProxy;
	}

	public void setUrlProxy(String urlProxy) {
		this.urlProxy = urlProxy;
	}

	public String getLoginProxy() {
		return loginProxy;
	}

	public void setLoginProxy(String loginProxy) {
		this.loginProxy = loginProxy;
	}

	public String getSenhaProxy() {
		return senhaProxy;
	}

	public void setSenhaProxy(String senhaProxy) {
		this.senhaProxy = senhaProxy;
	}

	public Integer getPortaProxy() {
		return portaProxy;
	}

	public void setPortaProxy(Integer portaProxy) {
		this.portaProxy = portaProxy;
	}

	public String getDiretorioPaf() {
		return diretorioPaf;
	}

	public void setDiretorioPaf(String diretorioPaf) {
		this.diretorioPaf = diretorioPaf;
	}

	public String getDiretorioRequisitoXxvi() {
		return diretorioRequisitoXxvi;
	}

	public void setDiretorioRequisitoXxvi(String diretorioRequisitoXxvi) {
		this.diretorioRequisitoXxvi = diretorioRequisitoXxvi;
	}

	public String getDiretorioRequisitoXi() {
		return diretorioRequisitoXi;
	}

	public void setDiretorioRequisitoXi(String diretorioRequisitoXi) {
		this.diretorioRequisitoXi = diretorioRequisitoXi;
	}

	public String getNomeArquivoRequisitoXi() {
		return nomeArquivoRequisitoXi;
	}

	public void setNomeArquivoRequisitoXi(String nomeArquivoRequisitoXi) {
		this.nomeArquivoRequisitoXi = nomeArquivoRequisitoXi;
	}

	public String getDiretorioInstalacaoAdf() {
		return diretorioInstalacaoAdf;
	}

	public void setDiretorioInstalacaoAdf(String diretorioInstalacaoAdf) {
		this.diretorioInstalacaoAdf = diretorioInstalacaoAdf;
	}

	public String getDiretorioArquivosComprimidos() {
		return diretorioArquivosComprimidos;
	}

	public void setDiretorioArquivosComprimidos(String diretorioArquivosComprimidos) {
		this.diretorioArquivosComprimidos = diretorioArquivosComprimidos;
	}

	/**
	 * Returns the stored date, or the class default when none was read or set.
	 */
	public LocalDateTime getDataInicioRemessaNormal() {
	    return ObjectUtils.defaultIfNull(dataInicioRemessaNormal, DEFAULT_DATA_INICIO_REMESSA);
    }

    public void setDataInicioRemessaNormal(LocalDateTime dataInicioRemessaNormal) {
        this.dataInicioRemessaNormal = dataInicioRemessaNormal;
    }

    /**
     * A configured 0 is kept, since only null falls back to 3600.
     */
    public Long getTempoEsperaCiclo() {
	    return ObjectUtils.defaultIfNull(tempoEsperaCiclo, DEFAULT_TEMPO_ESPERA_CICLO);
    }

    public void setTempoEsperaCiclo(Long tempoEsperaCiclo) {
        this.tempoEsperaCiclo = tempoEsperaCiclo;
    }

    /**
     * Same rule as the cycle wait: null gives 900, and any other value, including 0, is returned
     * as is.
     */
    public Long getTempoEsperaInicio() {
        return ObjectUtils.defaultIfNull(tempoEsperaInicio, DEFAULT_TEMPO_ESPERA_INICIO);
    }

    public void setTempoEsperaInicio(Long tempoEsperaInicio) {
        this.tempoEsperaInicio = tempoEsperaInicio;
    }

    /**
     * The default makes the Integer non-null before it is unboxed to int, so an absent value gives
     * 10 instead of failing.
     */
    public int getNumeroMaximoArquivosSessao() {
	    return ObjectUtils.defaultIfNull(numeroMaximoArquivosSessao, DEFAULT_NUM_ARQUIVOS_SESSAO);
    }

    /**
     * Takes a primitive, so this setter cannot put back null; once it is called, the default no
     * longer applies.
     */
    public void setNumeroMaximoArquivosSessao(int numeroMaximoArquivosSessao) {
        this.numeroMaximoArquivosSessao = numeroMaximoArquivosSessao;
    }

    /**
     * Creates a fresh list on each call, in a fixed order: the CPF, CNPJ, inscrição estadual and
     * ECF sequence checks first, then the ADF, Requisito XXVI and Requisito XI folders, the
     * Requisito XI file name and file, and the compressed-files folder last. Each validator
     * receives a supplier rather than a value, so it sees the field as it is at execution time. A
     * caller that stops at the first failure reports the earliest failing check in this order.
     */
    @Override
	protected List<BusinessRuleValidator> setupValidations() {

		List<BusinessRuleValidator> validations = new ArrayList<>();

		validations.add(new CpfTecnicoInstaladorValidator(this::getCpfTecnicoInstalador));
		validations.add(new CnpjEmpresaDesenvolvedoraValidator(this::getCnpjEmpresaDesenvolvedoraPaf));
		validations.add(new InscricaoEstadualValidator(this::getInscricaoEstadual));
		validations.add(new SequencialEcfValidator(this::getSequencialEcf));

		validations.add(new AdfFolderFolderValidator(this::getDiretorioInstalacaoAdf));
		validations.add(new RequisitoXxviFolderValidator(this::getDiretorioRequisitoXxvi));
	    validations.add(new RequisitoXiFolderValidator(this::getDiretorioRequisitoXi));
        validations.add(new RequisitoXiFileNameValidator(this::getNomeArquivoRequisitoXi));
        validations.add(new RequisitoXiFileValidator(
        		() -> Paths.get(getDiretorioRequisitoXi() + File.separatorChar + getNomeArquivoRequisitoXi())));
		validations.add(new CompressedFilesFolderValidator(this::getDiretorioArquivosComprimidos));

		return validations;
	}

	/**
	 * Requires the exact same class, so an instance of a subclass never equals this one. Compares
	 * through the getters, so a null tempoEsperaCiclo equals an explicit 3600, and a missing start
	 * date equals the default date.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AdfConfigurationData that = (AdfConfigurationData) o;

		return new EqualsBuilder()
				.append(isUsaInternet(), that.isUsaInternet())
				.append(getPortaProxy(), that.getPortaProxy())
                .append(getTempoEsperaCiclo(), that.getTempoEsperaCiclo())
                .append(getTempoEsperaInicio(), that.getTempoEsperaInicio())
                .append(getNumeroMaximoArquivosSessao(), that.getNumeroMaximoArquivosSessao())
				.append(getCnpjEmpresaDesenvolvedoraPaf(), that.getCnpjEmpresaDesenvolvedoraPaf())
				.append(getCpfTecnicoInstalador(), that.getCpfTecnicoInstalador())
				.append(getInscricaoEstadual(), that.getInscricaoEstadual())
				.append(getSequencialEcf(), that.getSequencialEcf())
				.append(getQuantidadeEquipamentos(), that.getQuantidadeEquipamentos())
				.append(getUrlProxy(), that.getUrlProxy())
				.append(getLoginProxy(), that.getLoginProxy())
				.append(getSenhaProxy(), that.getSenhaProxy())
				.append(getDiretorioPaf(), that.getDiretorioPaf())
				.append(getDiretorioRequisitoXxvi(), that.getDiretorioRequisitoXxvi())
				.append(getDiretorioRequisitoXi(), that.getDiretorioRequisitoXi())
				.append(getNomeArquivoRequisitoXi(), that.getNomeArquivoRequisitoXi())
				.append(getDiretorioInstalacaoAdf(), that.getDiretorioInstalacaoAdf())
				.append(getDiretorioArquivosComprimidos(), that.getDiretorioArquivosComprimidos())
				.append(getDataInicioRemessaNormal(), that.getDataInicioRemessaNormal())
				.isEquals();
	}

	/**
	 * Hashes the same getter values that equals compares, so equal objects, including ones equal
	 * only through defaults, get equal hash codes; 17 and 37 are the builder's starting value and
	 * multiplier.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37)
				.append(getCnpjEmpresaDesenvolvedoraPaf())
				.append(getCpfTecnicoInstalador())
				.append(getInscricaoEstadual())
				.append(getSequencialEcf())
				.append(getQuantidadeEquipamentos())
				.append(isUsaInternet())
				.append(getUrlProxy())
				.append(getLoginProxy())
				.append(getSenhaProxy())
				.append(getPortaProxy())
				.append(getDiretorioPaf())
				.append(getDiretorioRequisitoXxvi())
				.append(getDiretorioRequisitoXi())
				.append(getNomeArquivoRequisitoXi())
				.append(getDiretorioInstalacaoAdf())
				.append(getDiretorioArquivosComprimidos())
				.append(getDataInicioRemessaNormal())
                .append(getTempoEsperaCiclo())
                .append(getTempoEsperaInicio())
                .append(getNumeroMaximoArquivosSessao())
				.toHashCode();
	}

	/**
	 * Reads the fields directly, not the getters, so unset optional values print as null even
	 * though the getters would return defaults.
	 */
	@Override
	public String toString() {
		return new ToStringBuilder(this)
				.append("cnpfEmpresaDesenvolvedoraPaf", cnpjEmpresaDesenvolvedoraPaf)
				.append("cpfTecnicoInstalador", cpfTecnicoInstalador)
				.append("inscricaoEstadual", inscricaoEstadual)
				.append("sequencialEstabelecimento", sequencialEcf)
				.append("quantidadeEquipamentos", quantidadeEquipamentos)
				.append("usaInternet", usaInternet)
				.append("urlProxy", urlProxy)
				.append("loginProxy", loginProxy)
				.append("senhaProxy", senhaProxy)
				.append("portaProxy", portaProxy)
				.append("diretorioPaf", diretorioPaf)
				.append("diretorioRequisitoXxvi", diretorioRequisitoXxvi)
				.append("diretorioRequisitoXi", diretorioRequisitoXi)
				.append("nomeArquivoRequisitoXi", nomeArquivoRequisitoXi)
				.append("diretorioInstalacaoAdf", diretorioInstalacaoAdf)
				.append("diretorioArquivosComprimidos", diretorioArquivosComprimidos)
				.append("dataInicioRemessaNormal", dataInicioRemessaNormal)
                .append("tempoEsperaCiclo", tempoEsperaCiclo)
                .append("tempoEsperaInicio", tempoEsperaInicio)
                .append("numeroMaximoArquivosSessao", numeroMaximoArquivosSessao)
				.toString();
	}

}
