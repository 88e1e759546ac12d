/*
 * Protocol outcome codes held as strings, with "0" for success and "1" to "4" for distinct
 * failures, read through getValor.
 */
package com.lanroren.gdoc.ssa.pdde;

public enum MensagemProtocolacao {
	
	SUCESSO_PROTOCOLACAO("0"),
	ERRO_PROTOCOLADORA_INDISPONIVEL("1"),
	ERRO_PROTOCOLACAO_TENTATIVA("2"),
	ERRO_NAO_PROTOCOLADO("3"),
	ERRO_NENHUMA_PROTOCOLADORA_ENCONTRADA("4");

	
	private String valor;
	
	MensagemProtocolacao(String valor){
		this.valor = valor;
	}
	
	public String getValor() {
		return valor;
	}
	

}
