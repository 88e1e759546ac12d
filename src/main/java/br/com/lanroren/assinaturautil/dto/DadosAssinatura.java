package br.com.lanroren.assinaturautil.dto;

import java.util.Date;

/**
 * DTO que representa os dados da assinatura digital de um documento.
 * 
 */
public class DadosAssinatura {
		
	/**
	 * O nome do assinante desse documento digital.
	 */
	private String nomeAssinante;
	
	/**
	 * O CPF do assinante desse documento digital.
	 */
	private String cpf;
	
	/**
	 * A data de assinatura desse documento digital.
	 */
	private Date dataAssinatura;
	
	/**
	 * A data do carimbo de tempo da assinatura desse documento digital.
	 */
	private Date dataCarimboDoTempo;
	
	/**
	 * O algoritmo de hash da assinatura desse documento digital.
	 */
	private String algoritmoHash;
	
	/**
	 * Construtor padrão.
	 */
	public DadosAssinatura() {
	}
	
	/**
	 * Instancia um objeto de {@link DadosAssinatura} carregando os atributos do DTO informado como parâmetro.
	 * 
	 * @param   assinatura o objeto de {@link DadosAssinatura}.
	 */
	public DadosAssinatura(DadosAssinatura assinatura) {
		// Copy constructor: fields are assigned by reference, so the two objects share the same
		// Date instances and changing one Date changes both. A null argument throws
		// NullPointerException.
		this.nomeAssinante = assinatura.getNomeAssinante();
		this.cpf = assinatura.getCpf();
		this.dataAssinatura = assinatura.getDataAssinatura();
		this.dataCarimboDoTempo = assinatura.getDataCarimboDoTempo();
		this.algoritmoHash = assinatura.getAlgoritmoHash();
	}

	/**
	 * Retorna o nome do assinante desse documento digital.
	 * 
	 * @return  o nome do assinante.
	 */
	public String getNomeAssinante() {
		return nomeAssinante;
	}

	/**
	 * Preenche o nome do assinante desse documento digital.
	 * 
	 * @param nomeAssinante o nome do assinante.
	 */
	public void setNomeAssinante(String nomeAssinante) {
		this.nomeAssinante = nomeAssinante;
	}

	/**
	 * Retorna o CPF do assinante desse documento digital.
	 * 
	 * @return  o CPF do assinante.
	 */
	public String getCpf() {
		return cpf;
	}

	/**
	 * Preenche o CPF do assinante desse documento digital.
	 * 
	 * @param cpf o CPF do assinante.
	 */
	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	/**
	 * Retorna a data de assinatura desse documento digital.
	 * 
	 * @return  a data de assinatura.
	 */
	public Date getDataAssinatura() {
		// Returns the internal Date itself, so a caller that mutates it changes this object too;
		// the same holds for getDataCarimboDoTempo.
		return dataAssinatura;
	}

	/**
	 * Preenche a data de assinatura desse documento digital.
	 * 
	 * @param dataAssinatura a data de assinatura.
	 */
	public void setDataAssinatura(Date dataAssinatura) {
		// The Date is kept as given, not cloned.
		this.dataAssinatura = dataAssinatura;
	}
	
	/**
	 * Retorna a data do carimbo de tempo da assinatura desse documento digital.
	 * 
	 * @return  a data do carimbo de tempo.
	 */
	public Date getDataCarimboDoTempo() {
		return dataCarimboDoTempo;
	}
	
	/**
	 * Preenche a data do carimbo de tempo da assinatura desse documento digital.
	 * 
	 * @param dataCarimboDoTempo a data do carimbo de tempo.
	 */
	public void setDataCarimboDoTempo(Date dataCarimboDoTempo) {
		this.dataCarimboDoTempo = dataCarimboDoTempo;
	}

	/**
	 * Retorna o algoritmo de hash da assinatura desse documento digital.
	 * 
	 * @return  o algoritmo de hash.
	 */
	public String getAlgoritmoHash() {
		return algoritmoHash;
	}

	/**
	 * Preenche o algoritmo de hash da assinatura desse documento digital.
	 * 
	 * @param algoritmoHash o algoritmo de hash.
	 */
	public void setAlgoritmoHash(String algoritmoHash) {
		this.algoritmoHash = algoritmoHash;
	}

}
