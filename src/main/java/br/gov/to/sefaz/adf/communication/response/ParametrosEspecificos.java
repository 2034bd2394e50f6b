/*
 * Specific parameters nested inside AuthenticationResponse: a list of dates plus two flags, all
 * filled by Jackson from the authentication JSON.
 */
package br.gov.to.sefaz.adf.communication.response;

import java.time.LocalDate;
import java.util.List;

public class ParametrosEspecificos {

	private List<LocalDate> periodos;
	/**
	 * The flags are boxed Boolean, so an absent JSON property leaves them null rather than false,
	 * and unboxing them without a check throws.
	 */
	private Boolean enviarBinario;
	private Boolean substituirSenha;

	public List<LocalDate> getPeriodos() {
		return periodos;
	}

	public void setPeriodos(final List<LocalDate> periodos) {
		this.periodos = periodos;
	}

	public Boolean getEnviarBinario() {
		return this.enviarBinario;
	}

	public void setEnviarBinario(final Boolean enviarBinario) {
		this.enviarBinario = enviarBinario;
	}

	public Boolean getSubstituirSenha() {
		return substituirSenha;
	}

	public void setSubstituirSenha(final Boolean substituirSenha) {
		this.substituirSenha = substituirSenha;
	}
}
