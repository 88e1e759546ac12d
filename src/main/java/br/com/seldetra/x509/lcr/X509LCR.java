package br.com.seldetra.x509.lcr;

import br.com.seldetra.x509.certificado.KeyUsage;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.X509DistinguishedName;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoInvalido;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAindaNaoValida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAssinaturaInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRCaminhoInvalido;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRExpirada;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;
import br.com.seldetra.x509.util.X509Util;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilLerArquivo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.Date;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;

/**
 * Obs:
 * Campos de uma LRC:
 *   <ul>
 *   <li>Versão</li>
 *   <li>Numero de Série</li>
 *   <li>Algoritmo de Assinatura</li>
 *   <li>Emissor (<i>Issuer</i>)</li>
 *   <li>Data de Publicação (<i>This Update</i>)</li>
 *   <li>Data da Próxima Atualização (<i>Next Update</i>)</li>
 *   <li>Hash algoritmo</li>
 *   <li>Extensão
 *    <ul>
 *    <li>Numero CRL</li>
 *    <li>Chave Pública de Assinatura da LCR</li>
 *    <li>Identificação da Autoridade Certificadora</li>
 *    <li>Endereço de Distribuição</li>
 *    </ul></li>
 *  </ul>
 */
public class X509LCR implements Serializable {
	
	/** Valor da propriedade de sistema de depuração */
	private static String debugProperty = System.getProperty("br.com.seldetra.debug");
	
	/** Indica se a depuração está ativa para o módulo X.509 */
	private static boolean debugEnabled = false;
	
	static {
		if(debugProperty != null) {
			// This is a case-sensitive substring match, so a value such as "pdf,x509" or "all"
			// turns on stack traces.
			debugEnabled = debugProperty.indexOf("x509") != -1 || debugProperty.indexOf("all") != -1;
		}
	}
	
	/**     
	 * Atributo <code>serialVersionUID</code> 
	 */
	private static final long serialVersionUID = 2739830108896613834L;

	/** OID de extensão utilizado para recuperar o Id. da Chave do Emissor */
	private static final String authorityKeyIdentifierOid = "2.5.29.35"; 
	
	/** OID de extensão utilizado para recuperar Numero da Lista */
	private static final String crlNumberOid = "2.5.29.20"; 
	
	
	/** Id. da Chave do Emissor */
	private String authorityKeyId = null;
	
	/** Lista de revogacao (<i>Certificate Revocation List</i>). */
	private transient X509CRL crl = null;
	
	/* Numero da Lista (CRL Number)*/
	private BigInteger crlNumber = null;
	
	/** Distinguished Name X.509 do Emissor (certificado) da Lista de Revogação */
	private X509DistinguishedName issuerDN = null;
	
	/**
	 * Construtor da classe 
	 *
	 * @param filename Nome do <i>File</i> que contém um objeto <code>java.security.cert.X509CRL</code>
	 * @throws ExcecaoLCRNaoDefinida Caso a <i>X509CRL</i> seja <code>null</code>
	 * @throws ExcecaoLCRInvalida Caso a <i>X509CRL</i> esteja mal formada
	 * @throws ExcecaoLCRCaminhoInvalido Caso o nome do arquivo seja nulo ou vazio
	 */
	public X509LCR(String filename)
	throws ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida, ExcecaoLCRCaminhoInvalido {
		// A name made only of whitespace is rejected like an empty one.
		if(filename == null || filename.trim().equals("") ) {
			throw new ExcecaoLCRCaminhoInvalido();
		}
		
		try {
			CertificateFactory cf  = CertificateFactory.getInstance("X509");
			// The whole file is read into memory before parsing. Read and parse failures are both
			// reported as ExcecaoLCRInvalida.
			this.setX509CRL((X509CRL) cf.generateCRL(new ByteArrayInputStream(X509Util.lerArquivo(filename))));
		} catch(CertificateException e) {
			throw new ExcecaoLCRInvalida(e);
		} catch(ExcecaoX509UtilLerArquivo e) {
			throw new ExcecaoLCRInvalida(e);
		} catch(CRLException e) {
			throw new ExcecaoLCRInvalida(e);
		}		
	}
	
	/**
	 * Construtor da classe 
	 *
	 * @param inputStream <i>inputStream</i> contendo o objeto <code>java.security.cert.X509CRL</code>
	 * @throws ExcecaoLCRNaoDefinida Caso a <i>X509CRL</i> seja <code>null</code>
	 * @throws ExcecaoLCRInvalida Caso a <i>X509CRL</i> esteja mal formada
	 * @throws ExcecaoLCRCaminhoInvalido 
	 */
	public X509LCR(InputStream inputStream) throws ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida, ExcecaoLCRCaminhoInvalido {
		// A null stream raises ExcecaoLCRNaoDefinida, not ExcecaoLCRCaminhoInvalido. The stream is
		// not closed here; the caller keeps ownership of it.
		if(inputStream == null ) {
			throw new ExcecaoLCRNaoDefinida();
		}
		
		try {
			CertificateFactory cf  = CertificateFactory.getInstance("X509");
			this.setX509CRL((X509CRL) cf.generateCRL(inputStream));
		} catch(CertificateException e) {
			throw new ExcecaoLCRInvalida(e);
		} catch(CRLException e) {
			throw new ExcecaoLCRInvalida(e);
		}		
	}
	
	/**
	 * Construtor da Classe
	 * 
	 * @param crl Objeto <code>java.security.cert.X509CRL<i>X509CRL</i></code> carregado
	 * @throws ExcecaoLCRNaoDefinida Caso a <i>X509CRL</i> seja <code>null</code>
	 * @throws ExcecaoLCRInvalida Caso a <i>X509CRL</i> esteja mal formada
	 */
	public X509LCR(X509CRL crl)
	throws ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida {
		this.setX509CRL(crl);
	}
	
	/**
	 * Seta a <code>X509CRL</code> atual e carrega seus atributos específicos
	 * 
	 * @param crl Objeto <i>X509CRL</i> carregado
	 * 
	 * @throws ExcecaoLCRNaoDefinida Caso a <i>X509CRL</i> seja <code>null</code>
	 * @throws ExcecaoLCRInvalida Caso a <i>X509CRL</i> esteja mal formada
	 */
	public void setX509CRL(X509CRL crl)
	throws ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida {
		if(crl == null) {
			throw new ExcecaoLCRNaoDefinida();
		}
		
		// The CRL must be stored before the loaders run, because they read this.crl rather than
		// the parameter.
		this.crl = crl;
		
		// A malformed AKI aborts setX509CRL with ExcecaoLCRInvalida, even though this.crl has
		// already been replaced.
		loadAuthorityKeyId(); // Carregando o AKI
		
		// Carregando o CRL Number
		byte[] extValue = this.crl.getExtensionValue(X509LCR.crlNumberOid);
		
		try {
            // read only the first octetstring
            byte[] octets = ((org.bouncycastle.asn1.DEROctetString) new org.bouncycastle.asn1.ASN1InputStream(extValue).readObject()).getOctets();
            org.bouncycastle.asn1.DERInteger no = (org.bouncycastle.asn1.DERInteger) new org.bouncycastle.asn1.ASN1InputStream(octets).readObject();
            
            this.crlNumber = no.getValue();
		}
		catch(Exception e) {
			// An absent extension makes extValue null. That failure, or any other structure, lands
			// here, so a null CRL number means "not available" and is not an error.
			this.crlNumber = null; // Indica que a LCR não possui o CRL Number como extensão
		}
		
		// Carrega o Issuer DN da LCR.
		this.issuerDN = new X509DistinguishedName(this.crl.getIssuerX500Principal().toString());
		if(this.issuerDN == null) {
			throw new ExcecaoLCRInvalida("Erro ao decodificar os dados do Emissor da LCR!");
		}
	}

	/**
	 * Carrega o Issuer DN da LCR.
	 * 
	 * @throws ExcecaoLCRInvalida Admite que o objeto não foi carregado corretamente.
	 */
	private void loadIssuerDN() 
	throws ExcecaoLCRInvalida {
		this.issuerDN = new X509DistinguishedName(this.crl.getIssuerX500Principal().toString());
		if(this.issuerDN == null) {
			throw new ExcecaoLCRInvalida("Erro ao decodificar os dados do Emissor da LCR!");
		}
	}
		
	/**
	 * Carrega o Id. da Chave da Autoridade emissora
	 * 
	 * @return Id. da chave da Autoridade emissora
	 */
	private String loadAuthorityKeyId()
	throws ExcecaoLCRInvalida {
		try {
            byte[] oldEncoded;
            this.authorityKeyId = null;
            // Only a present, non-empty extension is decoded. The key id becomes upper-case hex,
            // so bytes 0xAB 0x01 give "AB01".
            if((oldEncoded = this.crl.getExtensionValue(X509LCR.authorityKeyIdentifierOid)) != null && oldEncoded.length > 0) {
                AuthorityKeyIdentifierStructure _auken = new AuthorityKeyIdentifierStructure(oldEncoded);
                this.authorityKeyId = new String(Hex.encode(_auken.getKeyIdentifier())).toUpperCase();
			}
        } catch(Exception e) {
        	this.authorityKeyId = null;
        	throw new ExcecaoLCRInvalida("Erro na decodificação da Chave da Autoridade!");
        }

        return this.authorityKeyId;
	}
	
	/**
	 * Carrega o <i>CRL Number</i> da <code>java.security.cert.X509CRL</code>.
	 * 
	 * @throws ExcecaoLCRInvalida
	 */
	private void loadCrlNumber()
	throws ExcecaoLCRInvalida {
		byte[] extValue = this.crl.getExtensionValue(X509LCR.crlNumberOid);
		try {
	            // read only the first octetstring
	            byte[] octets = ((org.bouncycastle.asn1.DEROctetString) new org.bouncycastle.asn1.ASN1InputStream(extValue).readObject()).getOctets();
	            org.bouncycastle.asn1.DERInteger no = (org.bouncycastle.asn1.DERInteger) new org.bouncycastle.asn1.ASN1InputStream(octets).readObject();
	            
	            this.crlNumber = no.getValue();
	     } catch(Exception e) {
	        this.crlNumber = null; // Indica que a LCR não possui o CRL Number como extensão
	     }
	}
	
	/**
	 * Retorna o Id. da Chave da Autoridade
	 * 
	 * @return Id. da Chave da Autoridade
	 */
	public String getChaveDaAutoridade() {
		return this.authorityKeyId;
	}
	
	/**
	 * Get da classe <code>java.security.cert.X509CRL<i>X509CRL</i></code>.
	 * 
	 * @return A <code>X509CRL</code> carregada.
	 */
	public X509CRL getX509crl() {
		return crl;
	}
	
	/**
	 * Get do <i>CRL Number</i>.
	 * 
	 * @return <i>CRL Number</i> da presente <code>X509CRL</code>
	 */
	public BigInteger getNumeroLCR() {
		return this.crlNumber;
	}
	
	/**
	 * Data da publicação da LCR.
	 * 
	 * @return Data da publicação da LCR.
	 */
	public Date getDataPublicacao() {
		return this.crl.getThisUpdate();
	}
	
	/**
	 * Data de validade da LCR.
	 * 
	 * @return Data de validade da LCR.
	 */
	public Date getDataProximaAtualizacao() {
		return this.crl.getNextUpdate();
	}
	
	/**
	 * Verifica o Emissor (assinatura da LCR)
	 * 
	 * @return DName do Emissor
	 */
	public String getEmissor() {
		// This returns the principal's RFC 2253 form. issuerDN is built from toString(), whose
		// text can differ.
		return this.crl.getIssuerX500Principal().getName();
	}
	
	/**
	 * Verifica o Emissor (assinatura da LCR)
	 * 
	 * @return O <code>X509DistinguishedName</code> do Emissor da LCR
	 */
	public X509DistinguishedName getX509EmissorDN() {
		return this.issuerDN;
	}
	
	/**
	 * Método Auxiliar do Emissor da LCR.
	 * 
	 * @return A <i>String</i> C (Country) do Emissor da LCR
	 */ 
	public String getEmissorC() {
		return this.issuerDN.getC();
	}

	/**
	 * Método Auxiliar do Emissor da LCR.
	 * 
	 * @return A <i>String</i> CN (Common Name) do Emissor da LCR
	 */ 
	public String getEmissorCN() {
		return this.issuerDN.getCN();
	}
	
	/**
	 * Método Auxiliar do Emissor da LCR.
	 * 
	 * @return A <i>String</i> E (Email) do Emissor da LCR
	 */ 
	public String getEmissorE() {
		return this.issuerDN.getE();
	}

	/**
	 * Método Auxiliar do Emissor da LCR.
	 * 
	 * @return A <i>String</i> L (Locality) do Emissor da LCR
	 */ 
	public String getEmissorL() {
		return this.issuerDN.getL();
	}

	/**
	 * Método Auxiliar do Emissor da LCR.
	 * 
	 * @return A <i>String</i> O (Organization) do Emissor da LCR
	 */ 
	public String getEmissorO() {
		return this.issuerDN.getO();
	}
	
	/**
	 * Método Auxiliar do Emissor da LCR.
	 * 
	 * @return A <i>String</i> OU (Organizational Units) do Emissor da LCR
	 */
	public String getEmissorOU() {
		return this.issuerDN.getOUFormatado();
	}
	
	/**
	 * Método Auxiliar do Emissor da LCR.
	 * 
	 * @return A <i>String</i> ST (State) do Emissor da LCR
	 */
	public String getEmissorST() {
		return this.issuerDN.getST();
	}
	
	/**
	 * Devolve hashcode da classe
	 *
	 * @return hashcode da classe
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// Hashing the key id with String.hashCode stays consistent with equalsIgnoreCase only
		// because loadAuthorityKeyId always stores it upper-cased.
		result = PRIME * result + ((this.authorityKeyId == null) ? 0 : this.authorityKeyId.hashCode());
		result = result + ((this.crl == null) ? 0 : this.crl.hashCode());
		return result;
	}

	/**
	 * Informa se dois objetos <code>X509LCR</code> são iguais.
	 *
	 * @param obj <code>X509LCR</code> a comparar
	 * @return <code>true</code> se possuírem os mesmos Id. da Autoridade e <code>X509CRL</code> e <code>false</code> caso contrário.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
    		if (obj == null)
    			return false;
    		if (!(obj instanceof X509LCR))
    			return false;
    
    	final X509LCR other = (X509LCR) obj;
    	
    	if (this.authorityKeyId == null) {
    		if (other.authorityKeyId != null)
    			return false;
    	}
    	else if (!this.authorityKeyId.equalsIgnoreCase(other.authorityKeyId))
    		return false;
    
    	if (this.crl == null) {
        if (other.crl != null)
            return false;
    	}
    	else if(!this.crl.equals(other.crl))
    		return false;
    
    	return true;
	}
	
	/**
	 * Imprime os dados básicos da LCR 
	 *
	 * @return <i>String</i> formatada com dados básicos da LCR
	 */
	public String toString() {
		// Only the key id and CRL number are printed; absent values appear as "null".
		StringBuffer sb = new StringBuffer();
		sb.append("LCR:\n");
		sb.append("\tId. da Chave da Autoridade: " + this.authorityKeyId + "\n");
		sb.append("\tNúmero da LCR: " + this.crlNumber + "\n");
		return sb.toString();
	}
	
	/**
	 * Verifica se um <code>X509Certificado</code> existe na Lista de Revogação.
	 * @param cert Certificado a consultar
	 * @return <code>true</code> se o certificado estiver na LCR <code>false</code> caso contrário
	 */
	public boolean isRevogado(X509Certificado cert)
	throws ExcecaoCertificadoInvalido {
		return isRevogado(cert, null);
	}
	
	/**
	 * Verifica se um <code>X509Certificado</code> existe na Lista de Revogação.
	 * @param cert Certificado a consultar
	 * @param dataVerificacao Data em que se verifica a revogação
	 * @return <code>true</code> se o certificado estiver na LCR <code>false</code> caso contrário
	 */
	public boolean isRevogado(X509Certificado cert, Date dataVerificacao) {
		// A null date means the current time, so a caller can ask "revoked now?" without building
		// a Date.
		if(dataVerificacao == null) dataVerificacao = new Date();
		
		boolean revogado = false;

		if(this.crl.isRevoked(cert.getX509Certificate())){
			// A certificate revoked at exactly the verification instant counts as not revoked,
			// because the comparison is strict.
			if(this.crl.getRevokedCertificate(cert.getX509Certificate()).getRevocationDate().before(dataVerificacao)) {
				revogado = true;
			}
		}
		return revogado;
	}
	
	/**
	 * De acordo com a data de verificação, devolve o status da revogação do certificado.
	 * Caso o certificado não seja revogado na data de verificação, o método devolve <code>null</code>.
	 *
	 * @param cert Certificado a consultar
	 * @param dataVerificacao Data em que se verifica a revogação
	 * @return o status da revogação do certificado na data de verificação, ou <code>null</code>, caso o certificado não esteja revogado na data de verificação.
	 */
	public StatusRevogacao getStatusRevogacao(X509Certificado cert, Date dataVerificacao) {
		if(this.crl.isRevoked(cert.getX509Certificate())){
			X509CRLEntry crlEntry = this.crl.getRevokedCertificate(cert.getX509Certificate());
			Date dataRevocacao = crlEntry.getRevocationDate();
			// The revocation date must fall strictly before dataVerificacao, the same rule
			// isRevogado uses. dataVerificacao is not defaulted here, so it must not be null.
			if( dataRevocacao.before(dataVerificacao) ) {
				StatusRevogacao sr = new StatusRevogacao();
				sr.setDataRevogacao(dataRevocacao);
				
				int codigoMotivoRecogacao = 0;
				try {
					// The reason-code extension is read through the text form (hex) of a fresh octet
					// string wrapper, and its last two hex digits are the reason code.
					// Any exception, including an absent extension, leaves the code at 0 before it
					// is mapped by MotivoRevogacaoEnum.
					byte[] octets = crlEntry.getExtensionValue("2.5.29.21");
			    	DEROctetString derCode = new DEROctetString(octets);
			    	String desc = derCode.toString();
			    	codigoMotivoRecogacao = Integer.parseInt(desc.substring(desc.length()-2), 16);
				} catch (Throwable t) {
					if(debugEnabled){
						t.printStackTrace();
					}
				}
				sr.setMotivoRevogacao(MotivoRevogacaoEnum.getMotivoRevogacaoEnumPorValor(codigoMotivoRecogacao));
				
				return sr;
			}
		}
		return null;
	}
	
	/**
	 * Valida  <i>Certificate Revocation List</i> (LRC). A mesma considera
	 * que data atual como data de validação.
	 * @throws ExcecaoLCRNaoDefinida LCR não foi carregada corretamente
	 * @throws ExcecaoLCRExpirada LCR expirada
	 * @throws ExcecaoLCRAindaNaoValida LCR ainda não é válida
	 */
	public void isValida()
	throws ExcecaoLCRNaoDefinida, ExcecaoLCRExpirada, ExcecaoLCRAindaNaoValida {
		this.isValida(new Date());
	}
	
	/**
	 * Valida  <i>Certificate Revocation List</i> (LRC). A mesma considera
	 * a data fornecida como data de validação.
	 * 
	 * @param currentDate Data de validação; se <code>null</code>, usa a data atual
	 * @throws ExcecaoLCRNaoDefinida LCR não foi carregada corretamente
	 * @throws ExcecaoLCRExpirada LCR expirada
	 * @throws ExcecaoLCRAindaNaoValida LCR ainda não é válida
	 */
	public void isValida(Date currentDate)
	throws ExcecaoLCRNaoDefinida, ExcecaoLCRExpirada, ExcecaoLCRAindaNaoValida {
		if(currentDate == null) {
			currentDate = new Date();
		}
		
		if(this.getX509crl() == null) {
			throw new ExcecaoLCRNaoDefinida();
		}
		
		// The CRL must carry a next-update date, since getNextUpdate returns null when it is
		// absent. A date equal to nextUpdate is still accepted.
		if(this.getX509crl().getNextUpdate().before(currentDate)) {
			throw new ExcecaoLCRExpirada();
		}
		
		// A date equal to thisUpdate is accepted, so the valid window includes both ends.
		if(this.getX509crl().getThisUpdate().after(currentDate)) {
			throw new ExcecaoLCRAindaNaoValida();
		}
	}
	
	/**
	 * Valida  <i>Certificate Revocation List</i> (LRC), incluindo LRCs de TD (<i>Time Differential</i>).
	 * 
	 * Caso a data fornecida não esteja estritamente entre a data de publicação e a data da próxima
	 * atualização da LCR, compara a próxima atualização com a data fornecida e a data de publicação
	 * com a data de revogação.
	 * 
	 * @param DataPublicacaoAssinatura Data a ser comparada com o período de validade da LCR
	 * @param dataRevogacao Data comparada com a data de publicação da LCR
	 * @throws ExcecaoLCRNaoDefinida LCR não foi carregada corretamente
	 * @throws ExcecaoLCRExpirada LCR publicada após a data de revogação
	 * @throws ExcecaoLCRAindaNaoValida Próxima atualização da LCR anterior à data fornecida
	 */
	public void isValida(Date DataPublicacaoAssinatura, Date dataRevogacao)
	throws ExcecaoLCRAindaNaoValida, ExcecaoLCRExpirada, ExcecaoLCRNaoDefinida {
		
		if(this.getX509crl() == null) {
			throw new ExcecaoLCRNaoDefinida();
		}
		
		Date thisUpdateLCR 	= this.getX509crl().getThisUpdate();
		Date nextUpdateLCR 	= this.getX509crl().getNextUpdate();
		
		
		// This branch is empty on purpose: a date strictly inside (thisUpdate, nextUpdate) passes
		// with no further checks. With thisUpdate on day 1 and nextUpdate on day 8, a signature on
		// day 4 passes. A signature on day 10 fails as AindaNaoValida. A signature on day 1, with
		// revocation on day 5, reaches the else branch and still passes.
		if (DataPublicacaoAssinatura.after(thisUpdateLCR) && DataPublicacaoAssinatura.before(nextUpdateLCR)) {
		} else{
			// The argument is named as a publication date, yet a next update earlier than it
			// raises AindaNaoValida, not Expirada. Callers rely on this mapping.
			if(nextUpdateLCR.before(DataPublicacaoAssinatura)) {
				throw new ExcecaoLCRAindaNaoValida();
			}
			// Expirada here means the CRL was issued after the revocation date given, not that the
			// CRL's own period has passed.
			if(thisUpdateLCR.after(dataRevogacao)) {
				throw new ExcecaoLCRExpirada();
			}
		}
	}
	
	/**
	 * Valida assinatura da LCR.
	 * @param cert <code>X509Certificado</code> do emissor da <i>Certificate Revocation List</i>.
	 * @throws ExcecaoLCRAssinaturaInvalida Assinatura inválida
	 * @throws ExcecaoLCRNaoDefinida ExcecaoLCRNaoDefinida
	 * @throws ExcecaoLCRExpirada ExcecaoLCRExpirada
	 * @throws ExcecaoLCRAindaNaoValida ExcecaoLCRAindaNaoValida
	 * @throws ExcecaoLCRInvalida 
	 */
	public void isValida(X509Certificado cert)
	throws ExcecaoLCRAssinaturaInvalida, ExcecaoLCRNaoDefinida, ExcecaoLCRExpirada,
	ExcecaoLCRAindaNaoValida, ExcecaoLCRInvalida {
		this.isValida(cert, new Date());
	}
	
	/**
	 * Valida assinatura da LCR.
	 * @param cert <code>X509Certificado</code> do emissor da <i>Certificate Revocation List</i>.
	 * @param comparacao Data para a qual se realiza a comparação.
	 * @throws ExcecaoLCRAssinaturaInvalida Assinatura inválida
	 * @throws ExcecaoLCRNaoDefinida ExcecaoLCRNaoDefinida
	 * @throws ExcecaoLCRExpirada ExcecaoLCRExpirada
	 * @throws ExcecaoLCRAindaNaoValida ExcecaoLCRAindaNaoValida
	 * @throws ExcecaoLCRInvalida 
	 */
	public void isValida(X509Certificado cert, Date comparacao)
	throws ExcecaoLCRAssinaturaInvalida, ExcecaoLCRNaoDefinida, ExcecaoLCRExpirada,
	ExcecaoLCRAindaNaoValida, ExcecaoLCRInvalida {
		// The CRL_SIGN key usage is checked before any date check. An issuer certificate without
		// it is therefore rejected even when the CRL is also expired. A null certificate skips
		// this check, and the date checks still run before the rejection in the else branch.
		if(cert != null && !cert.existeUsoChave(KeyUsage.CRL_SIGN)) {
			throw new ExcecaoLCRAssinaturaInvalida("Uso de chave do emissor da LCR inadequado!");
		}
		
		// The period is checked before the signature, so an expired CRL reports ExcecaoLCRExpirada
		// rather than a signature error.
		this.isValida(comparacao);
		
		if(cert != null) {
			try {
				// CRLException is a subclass of GeneralSecurityException, so its catch must stay
				// ahead of the general one. Otherwise a decoding error would be reported as a
				// signature error.
				this.getX509crl().verify(cert.getX509Certificate().getPublicKey());
			}
			catch(InvalidKeyException e) {
				throw new ExcecaoLCRAssinaturaInvalida("A chave da assinatura da LCR é invalida!", e);
			}
			catch(CRLException e) {
				throw new ExcecaoLCRInvalida("Erro na decodificação da LCR!", e);
			}
			catch(SignatureException e) {
				throw new ExcecaoLCRAssinaturaInvalida("Erro ao validar assinatura da LCR!", e);
			}
			catch(GeneralSecurityException e) {
				throw new ExcecaoLCRAssinaturaInvalida("Erro ao verificar a assinatura da LCR!", e);
			}
		} else {
			throw new ExcecaoLCRAssinaturaInvalida("Não foi possível verificar a assinatura da LCR pois o certificado da AC é nulo!");
		}

	}
	
	/**
	 * Informa se a LCR corrente foi emitida pela AC do parâmetro.
	 * 
	 * @param cert Certificado da AC, cuja chave pública é utilizada para validar a assinatura da LCR
	 * @return <code>true</code> se a LCR foi emitida por esta AC<br> <code>false</code> se a LCR foi emitida por outra AC
	 */
	public boolean isEmitida(X509Certificado cert){
		try {
			// Every failure returns false, including a null certificate, a wrong key and a missing
			// algorithm. Callers cannot tell "another issuer" apart from "could not check".
			this.crl.verify(cert.getX509Certificate().getPublicKey());
		}
		catch(Exception e) {
			return false;
		}
		return true;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		try {
			out.writeObject(this.crl == null ? null : this.crl.getEncoded());
		} catch(CRLException e) {
			throw new IOException(e.getMessage());
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		byte[] encoded = (byte[]) in.readObject();
		if(encoded != null) {
			try {
				this.crl = (X509CRL) CertificateFactory.getInstance("X509").generateCRL(new ByteArrayInputStream(encoded));
			} catch(GeneralSecurityException e) {
				throw new IOException(e.getMessage());
			}
		}
	}
}
