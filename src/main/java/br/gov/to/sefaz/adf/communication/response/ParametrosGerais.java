/*
 * General parameters nested inside AuthenticationResponse and filled by Jackson from the
 * authentication JSON: an availability flag, two Long timings, a file-count limit, a version
 * string and a start date.
 */
package br.gov.to.sefaz.adf.communication.response;

import java.time.LocalDate;

public class ParametrosGerais {

	/**
	 * Every field uses a boxed or object type, so any property the server omits stays null;
	 * unboxing such a value directly throws a NullPointerException.
	 */
	private Boolean sistemaDisponivel;
	/**
	 * The code shown does not state what unit these two timings use.
	 */
	private Long tempoCiclos;
	private Long tempoEspera;
	private Integer maximoArquivos;
	private String versaoAdf;
	private LocalDate dataInicioRemessa;

	public Boolean getSistemaDisponivel() {
		return sistemaDisponivel;
	}

	public void setSistemaDisponivel(final Boolean sistemaDisponivel) {
		this.sistemaDisponivel = sistemaDisponivel;
	}

	public Long getTempoCiclos() {
		return tempoCiclos;
	}

	public void setTempoCiclos(final Long tempoCiclos) {
		this.tempoCiclos = tempoCiclos;
	}

	public Long getTempoEspera() {
		return tempoEspera;
	}

	public void setTempoEspera(final Long tempoEspera) {
		this.tempoEspera = tempoEspera;
	}

	public Integer getMaximoArquivos() {
		return maximoArquivos;
	}

	public void setMaximoArquivos(final Integer maximoArquivos) {
		this.maximoArquivos = maximoArquivos;
	}

	public String getVersaoAdf() {
		return versaoAdf;
	}

	public void setVersaoAdf(final String versaoAdf) {
		this.versaoAdf = versaoAdf;
	}

	public LocalDate getDataInicioRemessa() {
		return dataInicioRemessa;
	}

	public void setDataInicioRemessa(final LocalDate dataInicioRemessa) {
		this.dataInicioRemessa = dataInicioRemessa;
	}
}
