/*
 * Result of an operation: a success flag, the resulting bytes and a MensagemProtocolacao.
 */
package com.lanroren.gdoc.dto;

import com.lanroren.gdoc.ssa.pdde.MensagemProtocolacao;

public class ProtocoloDTO {
	
	private boolean sucesso;
	
	private byte[] bytesProtocolados;
	
	private MensagemProtocolacao mensagem;
	
	/**
	 * Leaves sucesso false and the byte array and message null.
	 */
	public ProtocoloDTO() {
		super();
	}

	public ProtocoloDTO(boolean sucesso, byte[] bytesProtocolados, MensagemProtocolacao mensagem) {
		super();
		this.sucesso = sucesso;
		// Stores the caller's array itself, without copying it.
		this.bytesProtocolados = bytesProtocolados;
		this.mensagem = mensagem;
	}
	
	public boolean isSucesso() {
		return sucesso;
	}

	public void setSucesso(boolean sucesso) {
		this.sucesso = sucesso;
	}

	public byte[] getBytesProtocolados() {
		return bytesProtocolados;
	}

	public void setBytesProtocolados(byte[] bytesProtocolados) {
		this.bytesProtocolados = bytesProtocolados;
	}

	public MensagemProtocolacao getMensagem() {
		return mensagem;
	}

	public void setMensagem(MensagemProtocolacao mensagem) {
		this.mensagem = mensagem;
	}
	
	

}
