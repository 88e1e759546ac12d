package br.com.lanroren.sider.ecm.estadodoc;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class EstadodocPK extends EcmEntityPK {

	private static final long serialVersionUID = -6655394298979769491L;

	/**
	 * Identificação de um Estado Documento
	 */
	private Long cdEstadodoc ;

	/**
	*
	* Construtor
	*/
	public EstadodocPK(){
	}

	/**
	* Construtor pela Chave
	*
	* @param cdEstadodoc
	*/
	public EstadodocPK(Long cdEstadodoc) {
		this.cdEstadodoc = cdEstadodoc;
	}

	/**
	 * Encoda o CdEstadodoc como string.
	 *
	 * @return string
	 */
	@Override
	public String referenceGet() {
		// longToStr and toLong must stay inverse to each other, so that a reference string
		// rebuilds the same key in referenceSet.
		return longToStr(cdEstadodoc);
	}

	/**
	* Inicializa cdEstadodoc a partir de value.
	*
	* @param value
	*/
	@Override
	public void referenceSet(String value) {
		this.cdEstadodoc = toLong(value);
	}

	/**
	* Identificação de um Estado Documento
	*
	* @return Long
	*/
	public Long getCdEstadodoc() {
		return cdEstadodoc;
	}

	/**
	* Identificação de um Estado Documento
	*
	* @param cdEstadodoc
	*/
	public void setCdEstadodoc(Long cdEstadodoc) {
		this.cdEstadodoc = cdEstadodoc;
	}

}
