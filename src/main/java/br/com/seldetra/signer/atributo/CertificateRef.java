package br.com.seldetra.signer.atributo;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.X509DistinguishedName;
import br.com.seldetra.x509.util.AlgoritmoHash;
import br.com.seldetra.x509.util.X509Util;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Referência a um certificado, identificado pelo hash, número serial e DN do emissor.
 */


public class CertificateRef {

	/**
	 * After the no-argument constructor every field is null. equals needs algHash, serial and
	 * dnEmissor set on this instance.
	 */
	private AlgoritmoHash algHash;
	private byte[] valorHash;
	private BigInteger serial;
	private X509DistinguishedName dnEmissor;
	
	public CertificateRef() {
		
	}

	public CertificateRef(AlgoritmoHash algHash, byte[] valorHash, BigInteger serial, X509DistinguishedName dnEmissor) {
		
		this.algHash = algHash;
		// The array is kept by reference, not copied. Later changes made by the caller, or through
		// getValorHash, show up here.
		this.valorHash = valorHash;
		this.serial = serial;
		this.dnEmissor = dnEmissor;
	}
	
	/**
	 * 
	 * Construtor, CertificateRef
	 * 
	 * @param certificado certificado.
	 * @param algHash Algoritmo para hash.
	 */
	public CertificateRef (X509Certificado certificado, AlgoritmoHash algHash)	{
		// The hash is computed with the same algorithm that is stored, so algHash and valorHash
		// always agree for this constructor.
		this(algHash, certificado.getHashCertificado(algHash), certificado.getNumeroSerial(),certificado.getX509EmissorDN());
	}
	/**
	 * Devolve o algoritmo de Hash utilizado
	 * @return algoritmo de Hash utilizado
	 */
	public AlgoritmoHash getAlgHash() {
		
		return algHash;
	}
	
	/**
	 * Seta o algoritmo de hash utilizado
	 * @param algHash algoritmo de Hash utilizado
	 */
	public void setAlgHash(AlgoritmoHash algHash) {
		
		this.algHash = algHash;
	}
	
	/**
	 * Devolve o valor do Hash do certificado
	 * @return valor do Hash do certificado
	 */
	public byte[] getValorHash() {
		
		return valorHash;
	}
	
	/**
	 * Seta o valor do Hash do certificado
	 */
	public void setValorHash(byte[] valorHash) {
		
		this.valorHash = valorHash;
	}
	
	/**
	 * Devolve o número serial do certificado
	 * @return número serial do certificado
	 */
	public BigInteger getSerial() {
		
		return serial;
	}
	
	/**
	 * Seta o número serial do certificado
	 * @param serial número serial do certificado
	 */
	public void setSerial(BigInteger serial) {
		
		this.serial = serial;
	}
	
	/**
	 * Devole o Distinguished Name referente ao emissor do certificado
	 * @return Distinguished Name referente ao emissor do certificado
	 */
	public X509DistinguishedName getDnEmissor() {
	
		return dnEmissor;
	}
	
	/**
	 * Seta o Distinguished Name referente ao emissor do certificado
	 * @param dnEmissor Distinguished Name referente ao emissor do certificado
	 */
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
			   .append("\tSerial: ").append(this.serial).append("\n")
			   .append("\tHash(").append(this.algHash).append("): ").append(X509Util.toHexString(this.valorHash).toUpperCase()).append("\n")
			   .append("}");
		return builder.toString();
	}
	
	
	/** 
	 *@see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object object) {
		// Returns false for null or another type. All four fields are compared even after a
		// mismatch, with the hash compared by content.
		if (!(object instanceof CertificateRef)) {
			return false;
		}
		CertificateRef o1 = (CertificateRef)object;
		boolean igual = true;
		igual &= this.getAlgHash().equals(o1.getAlgHash());
		igual &= Arrays.equals(this.getValorHash(), o1.getValorHash());
		igual &= this.getSerial().equals(o1.getSerial());
		igual &= this.getDnEmissor().equals(o1.getDnEmissor());
		return igual;
	}
	
	/** 
	 *@see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return 31 * Arrays.hashCode(this.valorHash) + (this.serial == null ? 0 : this.serial.hashCode());
	}
}
