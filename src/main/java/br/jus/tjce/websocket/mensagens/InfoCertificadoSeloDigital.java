package br.jus.tjce.websocket.mensagens;

import java.util.Date;

/**
 * Dados de um certificado digital pedidos no cadastro do selo digital.
 */
public class InfoCertificadoSeloDigital extends InfoCertificado {

	private static final long serialVersionUID = 1L;

	private String email;
	private Date dtInicioValidade;
	private Date dtFinalValidade;
	/**CPF do titular, ou o CNPJ quando não há CPF.*/
	private String cpfCnpj;
	/**Nome (CN) do titular.*/
	private String proprietario;
	/**Nome (CN) do emissor.*/
	private String orgaoEmissor;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDtInicioValidade(Date dtInicioValidade) {
		this.dtInicioValidade = dtInicioValidade;
	}

	public void setDtFinalValidade(Date dtFinalValidade) {
		this.dtFinalValidade = dtFinalValidade;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public void setProprietario(String proprietario) {
		this.proprietario = proprietario;
	}

	public void setOrgaoEmissor(String orgaoEmissor) {
		this.orgaoEmissor = orgaoEmissor;
	}
}
