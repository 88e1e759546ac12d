/*
 * Serializable holder for data read from a digital certificate: alias, subject, hash, personal and
 * company identifiers kept as strings, email and expiry date. Only toString has logic. It builds a
 * one-line label with the name and validity.
 */
package br.com.lanroren.spj.crypto;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dados de um certificado digital.
 */
public class CertificadoBean implements Serializable
{
	private static final long serialVersionUID = 971027202968102973L;
	private String alias;
	private String subject;
	private String hash;

	private String cpf;
	private String rg;
	private String orgaoEmissor;
	private String cnpj;
	private String dataNascimento;

	private Date dataTermino;
	
	private String email;
	
	//Constantes
	public static final String QTDE_DADOS = "10";
	
	public CertificadoBean()
	{
	}

	public String getAlias()
	{
		return alias;
	}

	public String getHash()
	{
		return hash;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public void setHash(String hash)
	{
		this.hash = hash;
	}

	public String getCnpj()
	{
		return cnpj;
	}

	public String getCpf()
	{
		return cpf;
	}

	public String getDataNascimento()
	{
		return dataNascimento;
	}

	public String getRg()
	{
		return rg;
	}

	public void setCnpj(String cnpj)
	{
		this.cnpj = cnpj;
	}

	public void setCpf(String cpf)
	{
		this.cpf = cpf;
	}

	public void setDataNascimento(String dataNascimento)
	{
		this.dataNascimento = dataNascimento;
	}

	public void setRg(String rg)
	{
		this.rg = rg;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String assunto)
	{
		this.subject = assunto;
	}

	public String getOrgaoEmissor()
	{
		return orgaoEmissor;
	}

	public void setOrgaoEmissor(String orgaoEmissor)
	{
		this.orgaoEmissor = orgaoEmissor;
	}

	public Date getDataTermino() {
		return dataTermino;
	}

	public void setDataTermino(Date dataTermino) {
		this.dataTermino = dataTermino;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String toString(){

		Date validade = this.getDataTermino();
		// A new formatter is made on each call. A null expiry date makes format throw
		// NullPointerException.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		String nome = "Nome: " +this.getSubject();
		// The 44-character cut includes the 6-character "Nome: " prefix, so a 50-character subject
		// keeps its first 38 characters followed by "..".
		if(nome.length() > 44){
			nome = nome.substring(0, 44) + "..";
		}
		String valido = "Válido até: " + sdf.format(validade);

		// The name and the validity are separated by two spaces.
		return nome + "  " + valido;
	}
}
