package br.com.lanroren.sider.ecm.dto;

import java.io.Serializable;

/**
 * Classe DTO para manter as informações da assinatura de um documento.
 */
public class AssinaturaDTO implements Serializable {

	private static final long serialVersionUID = 6242034772394959384L;

	/** Nome da pessoa */
	private String nmPessoa;

	/** CPF da pessoa */
	private String nuCpf;

	/**
	 * Construtor padrão.
	 */
	public AssinaturaDTO() {
		super();
	}

	/**
	 * Construtor básico.
	 * 
	 * @param nmPessoa
	 */
	public AssinaturaDTO(String nmPessoa) {
		// The CPF stays null here; use the two-argument constructor when it is known.
		super();
		this.nmPessoa = nmPessoa;
	}

	/**
	 * Construtor para nome da pessoa e CPF.
	 * 
	 * @param nmPessoa
	 * @param nuCpf
	 */
	public AssinaturaDTO(String nmPessoa, String nuCpf) {
		super();
		this.nmPessoa = nmPessoa;
		this.nuCpf = nuCpf;
	}

	public String getNmPessoa() {
		return nmPessoa;
	}

	public void setNmPessoa(String nmPessoa) {
		this.nmPessoa = nmPessoa;
	}

	public String getNuCpf() {
		return nuCpf;
	}

	/**
	 * Stored as given, with no format or digit check in this class.
	 */
	public void setNuCpf(String nuCpf) {
		this.nuCpf = nuCpf;
	}
}
