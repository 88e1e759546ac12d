package br.com.seldetra.signer.atributo;

import br.com.seldetra.x509.util.AlgoritmoHash;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * Políticas de assinatura ICP-Brasil suportadas.
 */

public enum Politica {
	/**
	 * Descreve a política de Adrb no formato Cms
	 */
	ADRB_CMS(
		"POLITICA ICP-BRASIL PARA ASSINATURA DIGITAL COM REFERENCIA BASICA NO FORMATO CMS, versao 1.0.",
		"2.16.76.1.7.1.1.1",
		"http://politicas.icpbrasil.gov.br/PA_AD_RB.der",
		"20D6789325513BBC8C29624E1F40B61813EC5CE7",
		AlgoritmoHash.SHA1,
		getAtributosNaoAssinadosObrigatorios(0)),
	/**
	 * Descreve a política de Adrt no formato Cms
	 */
	ADRT_CMS(
		"POLITICA ICP-BRASIL PARA ASSINATURA DIGITAL COM REFERENCIA DO TEMPO NO FORMATO CMS, versao 1.0.",
		"2.16.76.1.7.1.2.1",
		"http://politicas.icpbrasil.gov.br/PA_AD_RT.der",
		"ACDC93F268CA1D95BB043018A95BBF6166654C51",
		AlgoritmoHash.SHA1,
		getAtributosNaoAssinadosObrigatorios(1)),
	/**
	 * Descreve a política de Adrv no formato Cms
	 */
	ADRV_CMS(
		"POLITICA ICP-BRASIL PARA ASSINATURA DIGITAL COM REFERENCIAS PARA VALIDACAO NO FORMATO CMS, versao 1.0.",
		"2.16.76.1.7.1.3.1",
		"http://politicas.icpbrasil.gov.br/PA_AD_RV.der",
		"67D76103EE4BEB8503713F74ADD45D4169362765",
		AlgoritmoHash.SHA1,
		getAtributosNaoAssinadosObrigatorios(2)),
	/**
	 * Descreve a política de Adrc no formato Cms
	 */
	ADRC_CMS(
		"POLITICA ICP-BRASIL PARA ASSINATURA DIGITAL COM REFERENCIAS COMPLETAS NO FORMATO CMS, versao 1.0.",
		"2.16.76.1.7.1.4.1",
		"http://politicas.icpbrasil.gov.br/PA_AD_RC.der",
		"2F07ADDC32C756A2AEC5E657BB9E5E63C091CC13",
		AlgoritmoHash.SHA1,
		getAtributosNaoAssinadosObrigatorios(3)),
	/**
	 * Descreve a política de Adra no formato Cms
	 */
	ADRA_CMS(
		"POLITICA ICP-BRASIL PARA ASSINATURA DIGITAL COM REFERENCIAS PARA ARQUIVAMENTO NO FORMATO CMS, versao 1.0.",
		"2.16.76.1.7.1.5.1",
		"http://politicas.icpbrasil.gov.br/PA_AD_RA.der",
		"8BB2B2CA1DED880B9D2718662BE66371520F99CF",
		AlgoritmoHash.SHA1,
		getAtributosNaoAssinadosObrigatorios(4)),
	/**
	 * Descreve a política de Adrb no formato Xml
	 */
	ADRB_XML(
		"POLITICA ICP-BRASIL PARA ASSINATURA DIGITAL COM REFERENCIA BASICA NO FORMATO XML-DSig versao 1.0",
		"2.16.76.1.7.1.6.1",
		"http://politicas.icpbrasil.gov.br/PA_AD_RB.xml",
		"wsACUlkGZnrx3ZFnPJFG33060cQ=",
		AlgoritmoHash.SHA1),
	/**
	 * Descreve a política de Adrt no formato Xml
	 */
	ADRT_XML( 
		"POLITICA ICP-BRASIL PARA ASSINATURA DIGITAL COM REFERENCIA DO TEMPO NO FORMATO XML-DSig versao 1.0",
		"2.16.76.1.7.1.7.1",
		"http://politicas.icpbrasil.gov.br/PA_AD_RT.xml",
		"oHT0tchy3gv4g0LqmhvfKrd1wbU=",
		AlgoritmoHash.SHA1),
	/**
	 * Descreve a política de Adrv no formato Xml
	 */
	ADRV_XML( 
		"POLITICA ICP-BRASIL PARA ASSINATURA DIGITAL COM REFERENCIAS PARA VALIDACAO NO FORMATO XML-DSig versao 1.0",
		"2.16.76.1.7.1.8.1",
		"http://politicas.icpbrasil.gov.br/PA_AD_RV.xml",
		"OrlloBVuzaXilOnkfKc5fnXQiWY=",
		AlgoritmoHash.SHA1),
	/**
	 * Descreve a política de Adrc no formato Xml
	 */
	ADRC_XML(
		"POLITICA ICP-BRASIL PARA ASSINATURA DIGITAL COM REFERENCIAS COMPLETAS NO FORMATO XML-DSig versao 1.0",
		"2.16.76.1.7.1.9.1",
		"http://politicas.icpbrasil.gov.br/PA_AD_RC.xml",
		"/6nERo7MFqqRKYgEjgZGZOMZjQg=",
		AlgoritmoHash.SHA1),
	/**
	 * Descreve a política de Adra no formato Xml
	 */
	ADRA_XML( 
		"POLITICA ICP-BRASIL PARA ASSINATURA DIGITAL COM REFERENCIAS PARA ARQUIVAMENTO NO FORMATO XML-DSig versao 1.0",
		"2.16.76.1.7.1.10.1",
		"http://politicas.icpbrasil.gov.br/PA_AD_RA.xml",
		"i1qaXpYz5Epn15eufVks+7HfQEU=",
		AlgoritmoHash.SHA1);
	
	/**
	 * Enum constants are single shared instances. The public setters change these values for every
	 * user of the constant in the JVM.
	 */
	private String oid;
	private AlgoritmoHash algHash;
	private byte[] valorHash;
	private String url;
	private String notificacao;
	
	
	
	//OIDs dos atributos não assinados obrigatórios de cada política CMS
	//A ordem deve achar-se no getAtributosNaoAssinadosObrigatorios
	private static final String[] ATTRIBUTOS_NAO_ASSINADOS_ADRB = new String[]{};
	/**
	 * AD-RB needs no unsigned attributes, so its list is empty rather than null; only the XML
	 * policies get null. Callers receive these arrays themselves, so writing into one changes it
	 * for every later call.
	 */
	private static final String[] ATTRIBUTOS_NAO_ASSINADOS_ADRT = new String[]{"1.2.840.113549.1.9.16.2.14"};
	private static final String[] ATTRIBUTOS_NAO_ASSINADOS_ADRV = new String[]{"1.2.840.113549.1.9.16.2.14", "1.2.840.113549.1.9.16.2.21", "1.2.840.113549.1.9.16.2.22", "1.2.840.113549.1.9.16.2.25"};
	private static final String[] ATTRIBUTOS_NAO_ASSINADOS_ADRC = new String[]{"1.2.840.113549.1.9.16.2.14", "1.2.840.113549.1.9.16.2.21", "1.2.840.113549.1.9.16.2.22", "1.2.840.113549.1.9.16.2.25", "1.2.840.113549.1.9.16.2.23", "1.2.840.113549.1.9.16.2.24"};
	private static final String[] ATTRIBUTOS_NAO_ASSINADOS_ADRA = new String[]{"1.2.840.113549.1.9.16.2.14", "1.2.840.113549.1.9.16.2.21", "1.2.840.113549.1.9.16.2.22", "1.2.840.113549.1.9.16.2.23", "1.2.840.113549.1.9.16.2.24", "1.2.840.113549.1.9.16.2.48"};
	
	/**
	 * Cria uma instância da política.
	 * @param descricao notificação sobre a política.
	 * @param identificador OID da Política de Assinatura.
	 * @param url URL para acompanhar a política.
	 * @param hash valor do hash do arquivo da política (hexadecimal para CMS, Base64 para XML).
	 * @param algHash algoritmo de Hash utilizado em conjunto com a política.
	 * @param atributosNaoAssinadosObrigatorios Array com os OID dos atributos não assinados requeridos na política.
	 */
	Politica(String descricao, String identificador, String url, String hash, AlgoritmoHash algHash, String[] atributosNaoAssinadosObrigatorios) {
		setNotificacao(descricao);
		setOid(identificador);
		setUrl(url);
		// The constant's name decides how the hash literal is read: hex for _CMS and Base64 for
		// _XML. A name with neither suffix leaves valorHash null. The CMS literals are 40 hex
		// digits, which is 20 bytes, the SHA-1 digest length.
		if (this.name().endsWith("_CMS")) {
			setValorHash(Hex.decode(hash));
			
		
		} else if (this.name().endsWith("_XML")) {
			setValorHash(Base64.decode(hash));
			
		}
		setAlgHash(algHash);
	}
	
	/**
	 * Used by the XML constants, which carry no attribute list. The decoding rule is the same as
	 * above.
	 */
	@Deprecated
	Politica(String descricao, String identificador, String url, String hash, AlgoritmoHash algHash)	{
		setNotificacao(descricao);
		setOid(identificador);
		setUrl(url);
		if (this.name().endsWith("_CMS")) {
			setValorHash(Hex.decode(hash));
			
		
		} else if (this.name().endsWith("_XML")) {
			setValorHash(Base64.decode(hash));
			
		}
		setAlgHash(algHash);
	}
	
	/**
	 * Retorna o Array com os OID dos atributos não assinados requeridos na política de assinatura.
     *  
	 * @param politica Identificador da posição na política.
	 * @return Array de String com os OID dos atributos não assinados requeridos na política de assinatura. Null para posições sem lista.
	 */
	private static String[] getAtributosNaoAssinadosObrigatorios(int politica)	{
		// Keyed by ordinal, so cases 0 to 4 must be the first five constants in declaration order,
		// ADRB_CMS through ADRA_CMS. Reordering, or inserting constants before them, returns the
		// wrong list. The XML constants, ordinals 5 to 9, fall to default and get null.
		switch(politica)	{
		case 0: return ATTRIBUTOS_NAO_ASSINADOS_ADRB;
		case 1: return ATTRIBUTOS_NAO_ASSINADOS_ADRT;
		case 2: return ATTRIBUTOS_NAO_ASSINADOS_ADRV;
		case 3: return ATTRIBUTOS_NAO_ASSINADOS_ADRC;
		case 4: return ATTRIBUTOS_NAO_ASSINADOS_ADRA;
		default: return null;
		}
	}
	
	/**
	 * Retorna o Array com os OID dos atributos não assinados requeridos na política de assinatura.
     *  
	 * @param politica Política de assinatura.
	 * @return Array de String com os OID dos atributos não assinados requeridos na política de assinatura. Null para as políticas XML.
	 */
	public static String[] getAtributosNaoAssinadosObrigatorios(Politica politica)	{
		// A null politica throws NullPointerException.
		return getAtributosNaoAssinadosObrigatorios(politica.ordinal());
	}

	/**
	 * Retorna a Política especificada através do OID.
	 * @param identificador String referente ao OID da Política.
	 * @return Política associada ao OID. Null, caso não encontre.
	 */
	public static Politica getPolitica(String identificador)	{
		
		// Compares against the current oid field, so a setOid call changes what this finds. A null
		// or unknown identifier gives null.
		if (ADRB_CMS.oid.equals(identificador))
			return ADRB_CMS;
		else if (ADRT_CMS.oid.equals(identificador))
			return ADRT_CMS;
		else if (ADRV_CMS.oid.equals(identificador))
			return ADRV_CMS;
		else if (ADRC_CMS.oid.equals(identificador))
			return ADRC_CMS;
		else if (ADRA_CMS.oid.equals(identificador))
			return ADRA_CMS;
		else if (ADRB_XML.oid.equals(identificador))
			return ADRB_XML;
		else if (ADRT_XML.oid.equals(identificador))
			return ADRT_XML;
		else if (ADRV_XML.oid.equals(identificador))
			return ADRV_XML;
		else if (ADRC_XML.oid.equals(identificador))
			return ADRC_XML;
		else if (ADRA_XML.oid.equals(identificador))
			return ADRA_XML;
		else
			return null;
		
		
	}
	
	/**
	 * Devolve a Instancia de Politica, recebendo o nome através de String.
	 * 
	 * @param nomePolitica nome da constante da Política.
	 * @return Instancia de Politica. Null, caso não encontre.
	 */
	public static Politica getInstance(String nomePolitica) {
		
		// Unlike valueOf, an unknown or null name returns null instead of throwing. The match is
		// case-sensitive.
		if (ADRB_CMS.name().equals(nomePolitica))
			return ADRB_CMS;
		else if (ADRT_CMS.name().equals(nomePolitica))
			return ADRT_CMS;
		else if (ADRV_CMS.name().equals(nomePolitica))
			return ADRV_CMS;
		else if (ADRC_CMS.name().equals(nomePolitica))
			return ADRC_CMS;
		else if (ADRA_CMS.name().equals(nomePolitica))
			return ADRA_CMS;
		else if (ADRB_XML.name().equals(nomePolitica))
			return ADRB_XML;
		else if (ADRT_XML.name().equals(nomePolitica))
			return ADRT_XML;
		else if (ADRV_XML.name().equals(nomePolitica))
			return ADRV_XML;
		else if (ADRC_XML.name().equals(nomePolitica))
			return ADRC_XML;
		else if (ADRA_XML.name().equals(nomePolitica))
			return ADRA_XML;
		else
			return null;
	}
	
	/**
	 * Atualiza a notificação da Política.
	 * @param descricao notificação sobre a política.
	 */
	public void setNotificacao(String descricao)	{
		this.notificacao =  descricao;
	}
	
	/**
	 * Devolve a notificação acerca da Política.
	 * @return notificação acerca da Política.
	 */
	public String getNotificacao()	{
		return this.notificacao;
	}

	/**
	 * Seta o OID, id-SignaturePolicy , relativo à Política.
	 * @param oid OID, id-SignaturePolicy , relativo à Política.
	 */
	public void setOid(String oid)	{
		this.oid = oid;
	}
	
	/**
	 * Devolve o OID, id-SignaturePolicy , relativo à Política.
	 * @return OID, id-SignaturePolicy , relativo à Política.
	 */
	public String getOid()	{
		return this.oid;
	}
	

	
	/**
	 * Devolve a url que informa mais sobre a Política.
	 * @return url que informa mais sobre a Política.
	 */
	public String getUrl()	{
		return this.url;
	}

	/**
	 * Atualiza a url que informa mais sobre a Política.
	 * @param url url que informa mais sobre a Política.
	 */
	public void setUrl(String url)	{
		this.url = url;
	}
	
	/**
	 * Atualiza o algoritmoHash utilizado com a Política.
	 * @param algHash algoritmo de Hash utilizado.
	 */
	public void setAlgHash(AlgoritmoHash algHash) {
		this.algHash = algHash;
	}
	/**
	 * Devolve o AlgoritmoHash utilizado com a Política.
	 * @return algoritmo de Hash utilizado.
	 */
	public AlgoritmoHash getAlgHash() {
		return this.algHash;
	}
	

	/**
	 * Atualiza o valor do hash do arquivo referente à Política.
	 * @param valorHash Valor do hash do arquivo.
	 */
	public void setValorHash(byte[] valorHash) {
		this.valorHash = valorHash;
	}
	
	/**
	 * Devolve o valor do hash do arquivo referente à Política.
	 * @return valor do hash do arquivo.
	 */
	public byte[] getValorHash() {
		// Returns the stored array itself, so writing into it changes the hash held by the
		// constant.
		return this.valorHash;
	}
	/**
	 * Devolve o valor do hash na forma de una String padrão..
	 * 
	 * i) retorna o valor do hash em hexadecimal (maiúsculas) para as políticas CMS.
	 * 
	 * ii) retorna o valor do hash em Base64 para as políticas XML.
	 * @see Base64
	 * @see Hex
	 * @return Valor do hash padrão da Política.
	 */
		public String getValorHashString() {
		String valorHashString = null;
		if (this.name().endsWith("_CMS")) {
			// Upper-case hex matches the form of the CMS literals above. A name with neither
			// suffix gives null.
			valorHashString = new String(Hex.encode(getValorHash())).toUpperCase();
			
		
		} else if (this.name().endsWith("_XML")) {
			valorHashString = new String(Base64.encode(getValorHash()));
		}
		return valorHashString;
	}
		

	public static void main(String[] args) {
		// Re-encodes the stored hashes, so the output should reproduce the literals given in the
		// constant declarations.
		System.out.println(Politica.ADRA_CMS.getValorHashString());
		System.out.println(Politica.ADRA_XML.getValorHashString());
		System.out.println(Politica.ADRB_CMS.getValorHashString());
		System.out.println(Politica.ADRB_XML.getValorHashString());
	}
	

}
