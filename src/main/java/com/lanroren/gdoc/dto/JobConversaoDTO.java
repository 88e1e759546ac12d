/*
 * Serializable record of a conversion job: the origin and destination file codes and a completion
 * flag, all held as Strings.
 */
package com.lanroren.gdoc.dto;

import java.io.Serializable;

public class JobConversaoDTO implements Serializable{
	
	private static final long serialVersionUID = -2018566352668020718L;
	
	private String cdArquivoOrg;
	
	private String cdArquivoDest;
	
	/**
	 * A plain String with no check on its value; nothing in this class limits what it may hold.
	 */
	private String flConcluido;

	public String getCdArquivoOrg() {
		return cdArquivoOrg;
	}

	public void setCdArquivoOrg(String cdArquivoOrg) {
		this.cdArquivoOrg = cdArquivoOrg;
	}

	public String getCdArquivoDest() {
		return cdArquivoDest;
	}

	public void setCdArquivoDest(String cdArquivoDest) {
		this.cdArquivoDest = cdArquivoDest;
	}

	public String getFlConcluido() {
		return flConcluido;
	}

	public void setFlConcluido(String flConcluido) {
		this.flConcluido = flConcluido;
	}

}
