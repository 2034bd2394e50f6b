/*
 * Holds a successful authentication reply, which AuthenticationResponseHandler builds by having
 * Jackson map the JSON body onto these setters. It carries the inherited status, the passeSessao
 * string, the general and specific parameter objects, and a list of file names. With Jackson's
 * default behaviour, any property missing from the JSON leaves its field null, so callers must
 * check for null before using it.
 */
package br.gov.to.sefaz.adf.communication.response;

import java.util.List;

public class AuthenticationResponse extends AbstractWsResponse {

	private String passeSessao;
	private ParametrosGerais parametrosGerais;
	private ParametrosEspecificos parametrosEspecificos;
	private List<String> arquivosLiberados;
	
	public String getPasseSessao() {
		return passeSessao;
	}

	public void setPasseSessao(final String passeSessao) {
		this.passeSessao = passeSessao;
	}

	public ParametrosGerais getParametrosGerais() {
		return parametrosGerais;
	}

	public void setParametrosGerais(final ParametrosGerais parametrosGerais) {
		this.parametrosGerais = parametrosGerais;
	}

	public ParametrosEspecificos getParametrosEspecificos() {
		return parametrosEspecificos;
	}

	public void setParametrosEspecificos(final ParametrosEspecificos parametrosEspecificos) {
		this.parametrosEspecificos = parametrosEspecificos;
	}

	public List<String> getArquivosLiberados() {
		return arquivosLiberados;
	}

	public void setArquivosLiberados(final List<String> arquivosLiberados) {
		this.arquivosLiberados = arquivosLiberados;
	}
}
