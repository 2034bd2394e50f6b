/*
 * Holds the file processor's changing state: the last normal and complementary dispatch times, a
 * communication key, the dates and files of the last historical-file request with the index of the
 * last one sent, and the IE and sequence number being handled now. ProcessorConfigurationLoader
 * writes this whole object to its JSON file and keeps it as the current configuration, so a value
 * set here lasts only once the object is passed to the loader's update.
 */
package br.gov.to.sefaz.adf.configuration;

import br.gov.to.sefaz.adf.configuration.validation.BusinessRuleValidator;
import br.gov.to.sefaz.adf.processor.file.type.RequisitoXxviFile;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Informações de configuração do processador de arquivos
 * 
 */
public class ProcessorConfigurationData extends AbstractConfigurationData {

	
	/**
	 * Read through its getter, which turns an unset value into LocalDate.MIN, so a date that was
	 * never stored compares as earlier than any real date.
	 */
	private LocalDate lastConectivityCheckDate;

	private LocalDateTime dataUltimaRemessaNormal;
	private LocalDateTime dataUltimaRemessaComplementar;
	private String chaveComunicacao;

	private List<LocalDate> lastHistoricalFilesRequest;
	private List<RequisitoXxviFile> lastHistoricalFilesFound;

	private Integer lastHistoricalFileSentIndex;
	
	private String runningIe;
	
	private Integer runningSequencial;

	public LocalDateTime getDataUltimaRemessaNormal() {
		return dataUltimaRemessaNormal;
	}

	public void setDataUltimaRemessaNormal(LocalDateTime dataUltimaRemessaNormal) {
		this.dataUltimaRemessaNormal = dataUltimaRemessaNormal;
	}

	public LocalDateTime getDataUltimaRemessaComplementar() {
		return dataUltimaRemessaComplementar;
	}

	public void setDataUltimaRemessaComplementar(LocalDateTime dataUltimaRemessaComplementar) {
		this.dataUltimaRemessaComplementar = dataUltimaRemessaComplementar;
	}

	public String getChaveComunicacao() {
		return chaveComunicacao;
	}

	public void setChaveComunicacao(String chaveComunicacao) {
		this.chaveComunicacao = chaveComunicacao;
	}

	@Override
	protected List<BusinessRuleValidator> setupValidations() {
		// Returns no validators, so this object brings no field rules of its own.
		return Collections.emptyList();
	}

	public List<LocalDate> getLastHistoricalFilesRequest() {
		return lastHistoricalFilesRequest;
	}

	public void setLastHistoricalFilesRequest(List<LocalDate> lastHistoricalFilesRequest) {
		this.lastHistoricalFilesRequest = lastHistoricalFilesRequest;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes show up in this
	 * object.
	 */
	public List<RequisitoXxviFile> getLastHistoricalFilesFound() {
		return lastHistoricalFilesFound;
	}

	public void setLastHistoricalFilesFound(List<RequisitoXxviFile> lastHistoricalFilesFound) {
		this.lastHistoricalFilesFound = lastHistoricalFilesFound;
	}

	public Integer getLastHistoricalFileSentIndex() {
		// An unset index reads as 0, so callers can count from it without a null check; a freshly
		// built object also returns 0.
		return ObjectUtils.defaultIfNull(lastHistoricalFileSentIndex, 0);
	}

	public void setLastHistoricalFileSentIndex(Integer lastHistoricalFileSentIndex) {
		this.lastHistoricalFileSentIndex = lastHistoricalFileSentIndex;
	}
	
	public LocalDate getLastConectivityCheckDate() {
		return ObjectUtils.defaultIfNull(lastConectivityCheckDate, LocalDate.MIN);
	}

	public void setLastConectivityCheckDate(LocalDate lastConectivityCheckDate) {
		this.lastConectivityCheckDate = lastConectivityCheckDate;
	}

	public void setRunningIe(String runningIe) {
		this.runningIe = runningIe;
	}

	public String getRunningIe() {
		return runningIe;
	}

	public void setRunningSequencial(Integer runningSequencial) {
		this.runningSequencial = runningSequencial;
	}

	public Integer getRunningSequencial() {
		return runningSequencial;
	}
}
