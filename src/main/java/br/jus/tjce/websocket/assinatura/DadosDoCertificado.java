/*
 * Mutable holder for one repository certificate: its alias, Base64 DER, subject name, holder
 * identifiers, issuer, e-mail and validity dates. A static helper turns a list of these into the
 * smaller InfoCertificado form, and Signer looks entries up by alias and signs the stored Base64
 * text.
 */
package br.jus.tjce.websocket.assinatura;

import br.jus.tjce.websocket.mensagens.InfoCertificado;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Dados de um certificado do repositório, preenchidos pelo CertManager e enviados à página.
 */
public class DadosDoCertificado {

	/**
	 * Signer finds an entry by comparing this value with equals, so it must be non-null on every
	 * listed item.
	 */
	private String alias;
	private String assuntoCN;
	/** DER do certificado em Base64. */
	private String certEncodedBase64;
	private String hashCertificado;
	private String cpf;
	private String cnpj;
	private String rg;
	private String emissor;
	private String email;
	/**
	 * Start of the validity period, kept next to dataTermino.
	 */
	private Date dataInicio;
	private Date dataTermino;

	/** Alias e certificado de cada item, na forma da lista enviada à página. */
	public static List<InfoCertificado> getListaInfoCertiByDadosCertificado(List<DadosDoCertificado> certificados) {
		// The result keeps the input order and copies only alias and Base64 DER. Subject,
		// identifiers, issuer, e-mail and dates are never sent. An empty input gives an empty
		// list.
		List<InfoCertificado> infos = new ArrayList<InfoCertificado>();
		for (DadosDoCertificado certificado : certificados) {
			InfoCertificado info = new InfoCertificado();
			info.setAlias(certificado.getAlias());
			info.setCertificadoEncodedBase64(certificado.getCertEncodedBase64());
			infos.add(info);
		}
		return infos;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAssuntoCN() {
		return assuntoCN;
	}

	public void setAssuntoCN(String assuntoCN) {
		this.assuntoCN = assuntoCN;
	}

	public String getCertEncodedBase64() {
		return certEncodedBase64;
	}

	public void setCertifEncodedBase64(String certEncodedBase64) {
		this.certEncodedBase64 = certEncodedBase64;
	}

	public void setHashCertificado(String hashCertificado) {
		this.hashCertificado = hashCertificado;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}

	public String getEmissor() {
		return emissor;
	}

	public void setEmissor(String emissor) {
		this.emissor = emissor;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Date getDataInicio() {
		return dataInicio;
	}

	public void setDataInicio(Date dataInicio) {
		this.dataInicio = dataInicio;
	}

	public Date getDataTermino() {
		return dataTermino;
	}

	public void setDataTermino(Date dataTermino) {
		this.dataTermino = dataTermino;
	}
}
