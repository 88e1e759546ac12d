package br.com.seldetra.signer.atributo;

import br.com.seldetra.x509.certificado.X509DistinguishedName;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.util.AlgoritmoHash;
import br.com.seldetra.x509.util.X509Util;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilCalcularHash;

import java.security.cert.CRLException;
import java.util.Arrays;
import java.util.Date;

/**
 * Referência a uma LCR, identificada pelo hash, data de emissão e DN do emissor.
 */

public class RevocationRef {

	private AlgoritmoHash algoritmoHash;
	private byte[] valorHash;
	private Date dataEmissao;
	private X509DistinguishedName dnEmissor;
	
	/**
	 * Construtor da classe
	 */
	public RevocationRef() {
		
	}

	public RevocationRef(AlgoritmoHash algoritmoHash, byte[] valorHash, Date dataEmissao, X509DistinguishedName dnEmissor) {
		this.algoritmoHash = algoritmoHash;
		// The array and the Date are kept by reference, not copied. Changes the caller makes
		// through them show up here.
		this.valorHash = valorHash;
		this.dataEmissao = dataEmissao;
		this.dnEmissor = dnEmissor;
	}
	
	public RevocationRef (X509LCR lcr, AlgoritmoHash algoritmoHash) throws ExcecaoX509UtilCalcularHash, CRLException {
		// The hash is taken over the CRL's encoded bytes with the same algorithm that is stored. A
		// CRLException or a hash failure propagates, and no object is built. dataEmissao comes
		// from the CRL's publication date.
		this(algoritmoHash, X509Util.calcularHash(algoritmoHash, lcr.getX509crl().getEncoded()), lcr.getDataPublicacao(), lcr.getX509EmissorDN()); 
		
	}
	
	/**
	 * Devolve o algoritmo de Hash utilizado
	 * @return algoritmo de Hash utilizado
	 */
	public AlgoritmoHash getAlgoritmoHash() {
		return algoritmoHash;
	}
	
	/**
	 * Seta o algoritmo de hash utilizado
	 * @param algoritmoHash algoritmo de Hash utilizado
	 */
	public void setAlgoritmoHash(AlgoritmoHash algoritmoHash) {
		this.algoritmoHash = algoritmoHash;
	}
	
	/**
	 * Devolve o valor do Hash da LCR
	 * @return valor do Hash da LCR
	 */
	public byte[] getValorHash() {
		return valorHash;
	}
	/**
	 * Seta o valor do Hash da LCR
	 */
	public void setValorHash(byte[] valorHash) {
		this.valorHash = valorHash;
	}
	/**
	 * Devolve a data de emissão da LCR
	 * @return data de emissão da LCR
	 */
	public Date getDataEmissao() {
		return dataEmissao;
	}
	/**
	 * Seta a data de emissão da LCR
	 * @param dataEmissao data de emissão da LCR
	 */
	public void setDataEmissao(Date dataEmissao) {
		this.dataEmissao = dataEmissao;
	}
	/**
	 * Devolve o Distinguished Name
	 * @return Distinguished Name
	 */
	public X509DistinguishedName getDnEmissor() {
		return dnEmissor;
	}
	public void setDnEmissor(X509DistinguishedName dnEmissor) {
		this.dnEmissor = dnEmissor;
	}
	/** 
	 *@see Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getName()).append(" {\n")
			   .append("\tEmissor: ").append(this.dnEmissor).append("\n")
			   .append("\tData Emissão: ").append(this.dataEmissao).append("\n")
			   .append("\tHash(").append(this.algoritmoHash).append("): ").append(X509Util.toHexString(this.valorHash).toUpperCase()).append("\n")
			   .append("}");
		return builder.toString();
	}
	
	
	/** 
	 *@see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object object) {
		// Another type or null is never equal. All four fields are compared. The hash is compared
		// by content and the date to the millisecond, as Date.equals does.
		if (!(object instanceof RevocationRef)) {
			return false;
		}
		RevocationRef o1 = (RevocationRef)object;
		boolean igual = true;
		igual &= this.getAlgoritmoHash().equals(o1.getAlgoritmoHash());
		igual &= Arrays.equals(this.getValorHash(), o1.getValorHash());
		igual &= this.getDataEmissao().equals(o1.getDataEmissao());
		igual &= this.getDnEmissor().equals(o1.getDnEmissor());
		return igual;
	}

	/** 
	 *@see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int hash = Arrays.hashCode(this.valorHash);
		hash = 31 * hash + (this.dataEmissao == null ? 0 : this.dataEmissao.hashCode());
		return hash;
	}
}
