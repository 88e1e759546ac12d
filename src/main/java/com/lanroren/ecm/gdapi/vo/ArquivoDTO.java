package com.lanroren.ecm.gdapi.vo;

/**
 * Arquivo de um documento nos metadados do GDoc: o ArquivoDTO do GDoc e se foi protocolado.
 */
public class ArquivoDTO extends com.lanroren.gdoc.dto.ArquivoDTO {

	private static final long serialVersionUID = 1L;

	/** "S" ou "N" */
	private String flProtocolado;

	public String getFlProtocolado() {
		return flProtocolado;
	}

	public void setFlProtocolado(String flProtocolado) {
		this.flProtocolado = flProtocolado;
	}
}
