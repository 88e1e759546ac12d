package br.com.seldetra.x509.certificado;

import br.com.seldetra.comuns.net.excecoes.ExcecaoComunicacao;
import br.com.seldetra.x509.cadeia.excecoes.ExcecaoCarregandoCadeiaCertificacao;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoAindaNaoValido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoEstadoDesconhecido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoExpirado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoInvalido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoPropositoInvalido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoRevogado;
import br.com.seldetra.x509.excecoes.ExcecaoX509;
import br.com.seldetra.x509.extensao.X509Extensao;
import br.com.seldetra.x509.extensao.X509Extensoes;
import br.com.seldetra.x509.extensao.excecoes.ExcecaoExtensaoInexistente;
import br.com.seldetra.x509.extensao.excecoes.ExcecaoExtensaoInvalida;
import br.com.seldetra.x509.extensao.excecoes.ExcecaoExtensaoPosicaoInvalida;
import br.com.seldetra.x509.lcr.BaixadorDeLCR;
import br.com.seldetra.x509.lcr.CRLReader;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.lcr.estrategias.CacheX509LCREmArquivo;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCR;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAindaNaoValida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRAssinaturaInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRBaixador;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRExpirada;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;
import br.com.seldetra.x509.util.AlgoritmoHash;
import br.com.seldetra.x509.util.X509Util;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAKey;
import java.security.interfaces.RSAKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

/**
 * <b>X509Certificado</b> encapsula um certificado X509 e permite
 * realizar operações e pesquisas sobre este.<br>
 */
public class X509Certificado implements Serializable {

	private static final long serialVersionUID = 2760830734122616199L;

	/**
	 * OID para Pontos de Distribuição de Lista de Certificados Revogados
	 */
	public static final String OID_EXTENSAO_PONTO_LCR = "2.5.29.31";

	/**
	 * OID para Chave Autoridade
	 */
	public static final String OID_AUTHORITY_KEY_IDENTIFIER = "2.5.29.35";

	/**
	 * OID para Chave Assunto
	 */
	public static final String OID_SUBJECT_KEY_IDENTIFIER = "2.5.29.14";

	/**
	 * OID para Nomes Alternativos do Assunto
	 */
	public static final String OID_SUBJECT_ALT_NAME = "2.5.29.17";

	/**
	 * OID para Políticas de Certificado
	 */
	public static final String OID_CERTIFICATES_POLICIES = "2.5.29.32";

	/**
	 * OID para informações de acesso ao certificador do certificado
	 */
	public static final String OID_AUTHORITY_INFO_ACCESS = X509Extensions.AuthorityInfoAccess.getId();

	/**
	 * OID para serviço OCSP
	 */
	public static final String OID_SERVICO_OCSP = AccessDescription.id_ad_ocsp.getId();

	/**
	 * OID para serviço de recuperação de cadeia
	 */
	public static final String OID_SERVICO_CADEIA = AccessDescription.id_ad_caIssuers.getId();

	/**
	 * OID para uso da chave (components)
	 */
	public static final String OID_KEY_USAGE = "2.5.29.15";

	/**
	 * OID para login do domínio nt
	 */
	public static final String OID_LOGIN_DOMINIO_NT = "1.3.6.1.4.1.311.20.2.3";

	// Alias do certificado
	private String alias;

	// Hash do certificado
	private byte[] hashCertificado;

	// Chave da autoridade
	private String chaveAutoridade;

	// Chave da entidade
	private String chaveEntidade;

	// Certificado X509
	private X509Certificate x509Certificate;

	// Assunto DN do certificado
	private X509DistinguishedName assuntoDN;

	// Emissor DN do certificado
	private X509DistinguishedName emissorDN;

	// OID da politica do certificado
	private String oidPolitica;

	// Gerenciador de verificação de LCR
	private CRLReader crlReader;

	// Lista de Revogação (LCR)
	private X509LCR lcr;

	// KeyUsage (Componentes)
	private X509KeyUsage keyUsage;

	// ExtendedKeyUsage
	private List<X509ExtendedKeyUsage> usosChaveEstendidos;

	// ExtendedKeyUsage
	private List<String> usosChaveEstendidosOIDs;

	// Pontos de Distribuição de Lista de Certificados Revogados
	private final ArrayList<String> pontosDistribuicaoLCR = new ArrayList<String>();

	// Informações de acesso ao certificador do certificado
	private AccessDescription[] descricoesAcesso;

	// Extensões
	private final X509Extensoes extensoes = new X509Extensoes();

	// Politicas
	private final ArrayList politicas = new ArrayList();

	// Finalidade
	private List finalidades;

	// Description do certificado
	private String descricao;

	// Ativa o Download de LCR
	private boolean downloadDeLCRAtivo = true;

	// Certificado do emissor
	private X509Certificado certificadoEmissor;

	// Versão do certificado
	private int versao;

	// Algoritmo de assinatura
	private String algoritmoDeAssinatura;

	// OID do algoritmo de assinatura
	private String algoritmoDeAssinaturaOID;

	//Static que força a inicialização do bouncycastle
	static {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/**
	 * Cria uma instancia vazia do certificado.
	 */
	public X509Certificado() {
		hashCertificado = null;
		chaveAutoridade = null;
		chaveEntidade = null;
		x509Certificate = null;
		alias = null;
	}

	/**
	 * Construtor que carrega certificado a partir da classe
	 * X509Certificado
	 * @param certificado
	 */
	public X509Certificado(X509Certificado certificado) {
		this(certificado, "");
	}

	/**
	 * Preenche o certificado a partir da classe base X509Certificado
	 * @param certificado
	 * @param descricao
	 */
	public X509Certificado(X509Certificado certificado, String descricao) {
		this(certificado.getX509Certificate(), descricao);
	}

	/**
	 * Construtor que carrega certificado a partir da classe
	 * Certificado
	 * @param certificado
	 */
	public X509Certificado(Certificate certificado) {
		this(certificado, "");
	}

	/**
	 * Preenche o certificado a partir da classe Certificate.
	 * @param certificado
	 * @param descricao
	 */
	public X509Certificado(Certificate certificado, String descricao) {
		inicializar((X509Certificate) certificado, descricao);
	}

	/**
	 * Construtor que carrega certificado a partir da classe
	 * Certificado
	 * @param certificado Caminho do certificado
	 * @throws ExcecaoX509
	 */
	public X509Certificado(String certificado) throws ExcecaoX509 {
		this(certificado, "");
	}

	/**
	 * Construtor que carrega certificado a partir da classe
	 * Certificado e o alias do certificado em keyStore
	 *
	 * @param certificado Caminho do certificado
	 * @param alias Alias do certificado em keyStore no cache
	 * @throws ExcecaoX509
	 */
	public X509Certificado(String certificado, String alias) throws ExcecaoX509 {
		InputStream inStream = null;
		try {
			inStream = new FileInputStream(certificado);

			carregarStream(inStream);
			this.alias = alias;
		} catch (Exception e) {
			throw new ExcecaoX509("Erro ao obter certificado de arquivo!", e);
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Construtor que carrega o certificado a partir do conteúdo de um
	 * inputStream.
	 * @param inStream
	 * @exception ExcecaoX509 Lançada se o inputStream não contiver um certificado
	 * válido
	 */
	public X509Certificado(InputStream inStream) throws ExcecaoX509 {
		this(inStream, "");
	}

	/**
	 * Construtor que carrega o certificado a partir do conteúdo de um bytes.
	 * @param bytes
	 */
	public X509Certificado(byte[] bytes) throws ExcecaoX509 {
		this(new ByteArrayInputStream(bytes), "");
	}

	/**
	 * Construtor que carrega o certificado a partir do conteúdo de um
	 * inputStream e o alias no keyStore
	 *  @param inStream
	 * @param alias
	 */
	public X509Certificado(InputStream inStream, String alias) throws ExcecaoX509 {
		try {
			carregarStream(inStream);
			this.alias = alias;
		} catch (Exception e) {
			throw new ExcecaoX509("Erro ao obter certificado de inputStream!", e);
		}
	}

	/**
	 * Carrega o certificado digital a partir de um arquivo.
	 * @param fileName
	 * @throws NoSuchProviderException 
	 * @throws IOException 
	 * @throws CertificateException 
	 */
	private void carregarArquivo(String fileName) throws CertificateException, IOException, NoSuchProviderException {
		InputStream inStream = new FileInputStream(fileName);

		carregarStream(inStream);
	}

	/**
	 * Carrega o certificado a partir do conteúdo de um inputStream.
	 * @param inStream
	 * @throws IOException 
	 * @throws CertificateException Lançada se o inputStream não contiver um certificado
	 * válido
	 */
	private void carregarStream(InputStream inStream) throws CertificateException, IOException, NoSuchProviderException {
		Certificate certificado = CertificateFactory.getInstance("X.509").generateCertificate(inStream);

		inStream.close();

		inicializar((X509Certificate) certificado);
	}

	/**
	 * Inicializa o Componentes do certificado.
	 *
	 */
	private void carregarKeyUsage() {
		keyUsage = new X509KeyUsage(x509Certificate.getKeyUsage());
	}

	/**
	 * Inicializa os usos estendidos da chave do certificado.
	 *
	 */
	private void carregarUsosChaveEstendidos() {
		usosChaveEstendidos = new ArrayList<X509ExtendedKeyUsage>();
		usosChaveEstendidosOIDs = new ArrayList<String>();

		try {
			List usosChaveEstendidosdoCert = x509Certificate.getExtendedKeyUsage();

			if (usosChaveEstendidosdoCert != null) {
				Iterator it1 = usosChaveEstendidosdoCert.iterator();

				while (it1.hasNext()) {
					String oidStr = (String) it1.next();

					X509ExtendedKeyUsage usoChaveEstendida = X509ExtendedKeyUsage.fromOID(oidStr);

					usosChaveEstendidos.add(usoChaveEstendida);

					usosChaveEstendidosOIDs.add(oidStr);
				}
			}
		} catch (CertificateParsingException e) {
			usosChaveEstendidos = null;
			usosChaveEstendidosOIDs = null;
		}
	}

	/**
	 * Inicializa as extensões do certificado.
	 *
	 */
	private void carregarExtensoes() {
		try {
			if (x509Certificate != null) {
				// versão do certificado digital
				versao = x509Certificate.getVersion();

				// algoritmo de assinatura do certificado digital
				algoritmoDeAssinatura = x509Certificate.getSigAlgName();

				// OID do algoritmo de assinatura do certificado digital
				algoritmoDeAssinaturaOID = x509Certificate.getSigAlgOID();

				Set criticas = x509Certificate.getCriticalExtensionOIDs();

				// Extensões criticas
				if (criticas != null) {
					Iterator iter = criticas.iterator();

					while (iter.hasNext()) {
						String oid = (String) iter.next();
						byte[] valor = x509Certificate.getExtensionValue(oid);

						if (valor != null) {
							extensoes.add(oid, valor, true);
						}
					}
				}

				Set naoCriticas = x509Certificate.getNonCriticalExtensionOIDs();

				// Extensões não criticas
				if (naoCriticas != null) {
					Iterator iter = naoCriticas.iterator();

					while (iter.hasNext()) {
						String oid = (String) iter.next();
						byte[] valor = x509Certificate.getExtensionValue(oid);

						if (valor != null) {
							extensoes.add(oid, valor, false);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Inicializa as politicas do certificado.
	 *
	 */
	private void carregarPoliticas() {
		try {
			byte[] certificatePoliciesBytes;

			if ((certificatePoliciesBytes = x509Certificate.getExtensionValue(OID_CERTIFICATES_POLICIES)) != null) {
				DEROctetString ocExt1 = (DEROctetString) new ASN1InputStream(certificatePoliciesBytes).readObject();
				byte[] oExt1 = ocExt1.getOctets();

				ASN1Sequence seqExt4 = (ASN1Sequence) new ASN1InputStream(oExt1).readObject();

				for (int i = 0; i < seqExt4.size(); i++) {
					PolicyInformation policyInformation = new PolicyInformation((ASN1Sequence) seqExt4.getObjectAt(i));

					politicas.add(policyInformation);
				}
			}
		} catch (Exception e2) {
		}
	}

	/**
	 * Método que retorna o login do dominio de recursos do nt
	 * @return String - login do domínio do certificado.
	 */
	public String getLoginDominioNT() {
		String loginDominio = null;

		try {
			byte[] oct = this.getX509Certificate().getExtensionValue(OID_SUBJECT_ALT_NAME);
			DEROctetString dos = (DEROctetString) new ASN1InputStream(oct).readObject();
			ASN1InputStream ais = new ASN1InputStream(dos.getOctets());

			GeneralNames gummy = new GeneralNames((ASN1Sequence) ais.readObject());

			// pego os nomes gerais ...
			GeneralName[] names = gummy.getNames();
			int length = names.length;
			int cont = 0;

			while (cont < length) {
				// pego cada um.
				GeneralName name = names[cont];

				/*
				 * O PrincipalName do Windows é um TaggedObject cuja
				 * sequência contém o OID e o valor do login.
				 */
				DERSequence tagged;

				try {
					tagged = (DERSequence) ((DERTaggedObject) name.getDERObject()).getObject();

					DERObjectIdentifier idOPrincipal = (DERObjectIdentifier) tagged.getObjectAt(0);

					if (OID_LOGIN_DOMINIO_NT.equals(idOPrincipal.getId())) {
						loginDominio = ((DERUTF8String) ((DERTaggedObject) tagged.getObjectAt(1)).getObject())
								.getString();
					}

				} catch (Throwable t) {
				}

				cont++;
			}

		} catch (Exception ex) {
		}

		return loginDominio;
	}

	/**
	 * Método responsável por definir a CRL do certificado.
	 * @param caminhoCRL
	 * @param diretorioTemporario
	 */
	public void setCRL(String caminhoCRL, String diretorioTemporario) throws ExcecaoCarregandoCadeiaCertificacao,
			ExcecaoLCRAssinaturaInvalida, ExcecaoLCRExpirada, ExcecaoLCRAindaNaoValida, ExcecaoLCR {
		try {
			crlReader = new CRLReader(getX509Certificate(), caminhoCRL, diretorioTemporario);
			try {
				validarLCR(new Date());
			} catch (ExcecaoLCRNaoDefinida e) {
				lcr = new X509LCR(crlReader.getCRL(getX509Certificate()));

				validarLCR(new Date());
			}
		} catch (NullPointerException e) {
			throw new ExcecaoCarregandoCadeiaCertificacao(e);
		}
	}

	/**
	 * Método responśavel por definir a CRL do certificado.
	 * @param lcrList
	 * @param filesList
	 */
	public void setCRL(List<X509CRL> lcrList, ArrayList filesList) throws ExcecaoCarregandoCadeiaCertificacao,
			ExcecaoLCRAssinaturaInvalida, ExcecaoLCRExpirada, ExcecaoLCRAindaNaoValida, ExcecaoLCR {
		try {
			crlReader = new CRLReader(lcrList, filesList);
			try {
				validarLCR(new Date());
			} catch (ExcecaoLCRNaoDefinida e) {
				lcr = new X509LCR(crlReader.getCRL(getX509Certificate()));

				validarLCR(new Date());
			}
		} catch (NullPointerException e) {
			throw new ExcecaoCarregandoCadeiaCertificacao(e);
		}
	}

	/**
	 * Retorna o certificado X509.
	 * @return X509 Certificado.
	 */
	public X509Certificate getX509Certificate() {
		return x509Certificate;
	}

	/**
	 * Inicializa o certificado digital.
	 * @param certificado
	 */
	protected void inicializar(X509Certificate certificado) {
		inicializar(certificado, "");
	}

	/**
	 * Inicializa o certificado digital.
	 *
	 * @param certificado
	 * @param descricao
	 */
	protected void inicializar(X509Certificate certificado, String descricao) {
		this.x509Certificate = certificado;

		try {
			this.finalidades = certificado.getExtendedKeyUsage();

			if (this.finalidades == null) {
				this.finalidades = new ArrayList();
			}
		} catch (CertificateParsingException e) {
		}

		calcularHash(AlgoritmoHash.SHA1);
		carregarChaveAutoridade();
		carregarChaveEntidade();
		carregarAssunto();
		carregarEmissor();
		carregarOidPolitica();
		carregarPontosLCR();
		carregarKeyUsage();
		carregarUsosChaveEstendidos();
		carregarExtensoes();
		carregarAcessos();
		carregarPoliticas();

		this.alias = descricao;
	}

	/**
	 * Retorna o Hash do certificado em String.
	 * @return String que representa o hash do certificado.
	 */
	public String getIdCertificado() {
		return getHashCertificadoString();
	}

	/**
	 * Carrega o DN do assunto do certificado
	 *
	 */
	private void carregarAssunto() {
		if (x509Certificate != null) {
			String assuntoStr = x509Certificate.getSubjectX500Principal().toString();

			assuntoDN = new X509DistinguishedName(assuntoStr);
		}
	}

	/**
	 * Carrega o DN do emissor do certificado.
	 *
	 */
	private void carregarEmissor() {
		if (x509Certificate != null) {
			String emissorStr = x509Certificate.getIssuerX500Principal().toString();

			emissorDN = new X509DistinguishedName(emissorStr);
		}
	}

	public int getRestricoesBasicas() {
		return this.x509Certificate.getBasicConstraints();
	}

	/**
	 * Define a chave de autoridade do certificado. Este método modifica
	 * a atributo chaveAutoridade do certificado. É definido a partir da
	 * extensão com OID "2.5.29.35" ou chave 35 do certificado digital.
	 * Esta extensão possuí o valor referente a chave do emissos do
	 * certificado digital.
	 */
	private void carregarChaveAutoridade() {
		try {
			byte[] extensaoByte = x509Certificate.getExtensionValue(OID_AUTHORITY_KEY_IDENTIFIER);

			if ((extensaoByte != null) && (extensaoByte.length > 0)) {
				AuthorityKeyIdentifierStructure ts = new AuthorityKeyIdentifierStructure(extensaoByte);
				String extensaoValor = new String(Hex.encode(ts.getKeyIdentifier()));

				chaveAutoridade = extensaoValor.toUpperCase();
			}
		} catch (Exception e) {
			chaveAutoridade = null;
		}
	}

	/**
	 * Define a chave da entidade do certificado. Esse método modifica o
	 * atributo chaveEntidade do certificado. É definido a partir da
	 * extensão com OID "2.5.29.14" ou chave 14 do certificado digital.
	 * Esta extensão possui o valor referente a chave da enidade.
	 */
	private void carregarChaveEntidade() {
		try {
			byte[] extensaoByte = x509Certificate.getExtensionValue(OID_SUBJECT_KEY_IDENTIFIER);

			if ((extensaoByte != null) && (extensaoByte.length > 0)) {
				SubjectKeyIdentifierStructure ts = new SubjectKeyIdentifierStructure(extensaoByte);
				String extensaoValor = new String(Hex.encode(ts.getKeyIdentifier()));

				chaveEntidade = extensaoValor.toUpperCase();
			}
		} catch (Exception e) {
			chaveEntidade = null;
		}
	}

	/**
	 * Define a política para o certificado. Este método edita a
	 * atributo oidPolitica para o certificado. A partir da chave de
	 * extensão de valor 32 ou OID "2.5.29.32"
	 *
	 */
	private void carregarOidPolitica() {
		if (x509Certificate != null) {
			byte[] valorExtensao = x509Certificate.getExtensionValue(OID_CERTIFICATES_POLICIES);

			try {
				if (valorExtensao != null) {
					DEROctetString ocExt1 = (DEROctetString) new ASN1InputStream(valorExtensao).readObject();
					byte[] oExt1 = ocExt1.getOctets();

					ASN1Sequence seqExt4 = (ASN1Sequence) new ASN1InputStream(oExt1).readObject();

					if ((seqExt4 != null) && (seqExt4.size() > 0)) {
						PolicyInformation policyInformation = new PolicyInformation((ASN1Sequence) seqExt4
								.getObjectAt(0));

						oidPolitica = policyInformation.getPolicyIdentifier().getId();
					}
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Retorna o tipo de certificado digital ICP-Brasil. Identifica o tipo de
	 * certificado a partir da política do certificado.
	 *
	 * <br />
	 * Exemplo de implementação:
	 * <pre>
	 * 	...
	 * 	X509Certificado certificado = new X509Certificado("CAMINHO DO CERTIFICADO DIGITAL NO SISTEMA FISICO");
	 *  X509Tipo tipo = certificado.getTipoCertificado();
	 *	...
	 * </pre>
	 *
	 * @return X509Tipo - Objeto que identifica o tipo de certificado ICP-Brasil.
	 * Nulo quando o tipo não é encontrado.
	 */
	public X509Tipo getTipoCertificado() {
		return X509Tipo.getTipoCertificado(oidPolitica);
	}

	/**
	 * Define o valor do hash do certificado.
	 *
	 * @param algoritmo AlgoritmoHash - Algoritmo utilizado para calcular o
	 * hash do certificado.
	 */
	private void calcularHash(AlgoritmoHash algoritmo) {
		if (x509Certificate != null) {
			try {
				hashCertificado = X509Util.calcularHash(algoritmo, x509Certificate.getEncoded());
			} catch (Exception e) {
				hashCertificado = null;
			}
		}
	}

	/**
	 * Retorna a data de inicio da validade do certificado.
	 *
	 * @return Date Data representando o inicio da validade do certificado digital.
	 */
	public Date getDataInicio() {
		return x509Certificate.getNotBefore();
	}

	/**
	 * Retorna a data de termino da validade do certificado.
	 *
	 * @return Date Data representando o termino da validade do certificado digital.
	 */
	public Date getDataTermino() {
		return x509Certificate.getNotAfter();
	}

	/**
	 * Retorna verdadeiro caso exista uma extensão com uma OID
	 * especificada.
	 *
	 * @param oid OID da extensão procurada.
	 * @return Boolean True caso a extensão seja encontrada, caso contrário, false.
	 */
	public boolean existeExtensao(String oid) {
		try {
			if (x509Certificate.getExtensionValue(oid) == null) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Retorna verdadeiro caso exista a finalidade do certificado. Uma
	 * finalidade é a String de OID de um uso estendido da chave do
	 * certificado. Caso a finalidade não seja reconhecida retorna false.
	 *
	 * @param finalidade String - Identificador da finalidade.
	 * @return Boolean - Retorna true caso exista a finalidade no
	 * certificado, caso contrário false.
	 */
	public boolean existeFinalidade(String finalidade) {
		if (finalidades != null) {
			return finalidades.contains(finalidade);
		} else {
			return false;
		}
	}

	/**
	 * Retorna verdadeiro caso exista um uso da chave no certificado. Caso
	 * não exista, retorna falso caso a constante de uso de chave não
	 * seja encontrada.
	 *
	 * @param usoChave int - Constante referenciando um uso de chave.
	 *
	 * @return Boolean - Retorna true caso exista o uso da chave no
	 * certificado, caso contrário false.
	 */
	public boolean existeUsoChave(int usoChave) {
		if (keyUsage != null) {
			return keyUsage.hasKeyUsage(usoChave);
		} else {
			return false;
		}
	}

	/**
	 * Retorna verdadeiro caso exista um uso da chave no certificado. Caso
	 * não exista, retorna falso caso a constante de uso de chave não
	 * seja encontrada.
	 *
	 * @param usoChave E KeyUsage - Referência para o uso de chave.
	 *
	 * @return Boolean - Retorna true caso exista o uso da chave no
	 * certificado, caso contrário false.
	 */
	public boolean existeUsoChave(KeyUsage usoChave) {
		if (keyUsage != null) {
			return keyUsage.hasKeyUsage(usoChave);
		} else {
			return false;
		}
	}

	/**
	 * Retorna verdadeiro caso exista um uso estendido da chave no
	 * certificado. Caso não exista, retorna falso caso a constante de uso
	 * de chave estendida não seja encontrada.
	 *
	 * @param usoChaveEstendido X509ExtendedKeyUsage - Constante referenciando um
	 * uso de chave estendida.
	 *
	 * @return Boolean - Retorna true caso exista o uso da chave estendida
	 * no certificado, caso contrário false.
	 */
	public boolean existeUsoChaveExtendido(X509ExtendedKeyUsage usoChaveEstendido) {
		if (usosChaveEstendidos != null) {
			return usosChaveEstendidos.contains(usoChaveEstendido);
		} else {
			return false;
		}
	}

	/**
	 * Verifica se o certificado supra as exigências do propósito de assinaturas
	 * de códigos executáveis para download do usuário.
	 *
	 * @exception ExcecaoCertificadoPropositoInvalido Lançada quando o certificado digital não
	 * atende ao propósito de assinatura de código executáves para download do usuário.
	 */
	public void atendePropositoAssinaturaDeCodigo() throws ExcecaoCertificadoPropositoInvalido {
		if (existeUsoChaveExtendido(X509ExtendedKeyUsage.KEY_USAGE_CODE_SIGNING)) {
			if (!existeUsoChave(KeyUsage.DIGITAL_SIGNATURE)) {
				throw new ExcecaoCertificadoPropositoInvalido(
						"O propósito de assinatura de código executável para download não é atendido: A extensão Key Usage não está em conformidade com a extensão Extended Key Usage!");
			}
		} else {
			throw new ExcecaoCertificadoPropositoInvalido(
					"O propósito de assinatura de código executável para download não é atendido: O certificado não possui a extensão Extended Key Usage codeSigning (OID: "
									+ X509ExtendedKeyUsage.KEY_USAGE_CODE_SIGNING.getValor() + ")");
		}
	}

	/**
	 * Verifica se o certificado supra as exigências do propósito de proteção de
	 * e-mail.
	 *
	 * @exception ExcecaoCertificadoPropositoInvalido Lançada quando o certificado digital não
	 * atende ao propósito de proteção de e-mail.
	 */
	public void atendePropositoProtecaoDeEmail() throws ExcecaoCertificadoPropositoInvalido {
		if (existeUsoChaveExtendido(X509ExtendedKeyUsage.KEY_USAGE_EMAIL_PROTECTION)) {
			if ((existeUsoChave(KeyUsage.DIGITAL_SIGNATURE) && existeUsoChave(KeyUsage.NON_REPUDIATION))
					|| (existeUsoChave(KeyUsage.DIGITAL_SIGNATURE) && existeUsoChave(KeyUsage.NON_REPUDIATION)
							&& existeUsoChave(KeyUsage.KEY_ENCIPHERMENT))
					|| (existeUsoChave(KeyUsage.DIGITAL_SIGNATURE) && existeUsoChave(KeyUsage.NON_REPUDIATION)
							&& existeUsoChave(KeyUsage.KEY_AGREEMENT))
					|| (existeUsoChave(KeyUsage.KEY_ENCIPHERMENT))
					|| (existeUsoChave(KeyUsage.KEY_AGREEMENT))) {
				return;
			} else {
				throw new ExcecaoCertificadoPropositoInvalido(
						"O propósito de proteção de e-mail não é atendido: A extensão Key Usage não está em conformidade com a extensão Extended Key Usage!");
			}
		} else {
			throw new ExcecaoCertificadoPropositoInvalido(
					"O propósito de proteção de e-mail não é atendido: O certificado não possui a extensão Extended Key Usage emailProtection (OID: "
							+ X509ExtendedKeyUsage.KEY_USAGE_EMAIL_PROTECTION.getValor() + ")");
		}
	}

	/**
	 * Verifica se o certificado supra as exigências do propósito de emissão de
	 * carimbos do tempo.
	 *
	 * @exception ExcecaoCertificadoPropositoInvalido Lançada quando o certificado digital não
	 * atende ao propósito de emissão de carimbos do tempo.
	 */
	public void atendePropositoEmissaoCarimboDoTempo() throws ExcecaoCertificadoPropositoInvalido {
		if (existeUsoChaveExtendido(X509ExtendedKeyUsage.KEY_USAGE_TIME_STAMPING)) {
			if (existeUsoChave(KeyUsage.DIGITAL_SIGNATURE) || existeUsoChave(KeyUsage.NON_REPUDIATION)) {
				return;
			} else {
				throw new ExcecaoCertificadoPropositoInvalido(
						"O propósito de emissão de carimbo do tempo não é atendido: A extensão Key Usage não está em conformidade com a extensão Extended Key Usage!");
			}
		} else {
			throw new ExcecaoCertificadoPropositoInvalido(
					"O propósito de emissão de carimbo do tempo não é atendido: O certificado não possui a extensão Extended Key Usage timeStamping (OID: "
							+ X509ExtendedKeyUsage.KEY_USAGE_TIME_STAMPING.getValor() + ")");
		}
	}

	/**
	 * Verifica se o certificado supra as exigências do propósito de emissão de
	 * respostas OCSP.
	 *
	 * @exception ExcecaoCertificadoPropositoInvalido Lançada quando o certificado digital não
	 * atende ao propósito de emissão de respostas OCSP.
	 */
	public void atendePropositoAssinaturaOCSP() throws ExcecaoCertificadoPropositoInvalido {
		if (existeUsoChaveExtendido(X509ExtendedKeyUsage.KEY_USAGE_OCSP_SIGNING)) {
			if (existeUsoChave(KeyUsage.DIGITAL_SIGNATURE) || existeUsoChave(KeyUsage.NON_REPUDIATION)) {
				return;
			} else {
				throw new ExcecaoCertificadoPropositoInvalido(
						"O propósito assinatura de respostas OCSP não é atendido: A extensão Key Usage não está em conformidade com a extensão Extended Key Usage!");
			}
		} else {
			throw new ExcecaoCertificadoPropositoInvalido(
					"O propósito assinatura de respostas OCSP não é atendido: O certificado não possui a extensão Extended Key Usage OCSPSigning (OID: "
							+ X509ExtendedKeyUsage.KEY_USAGE_OCSP_SIGNING.getValor() + ")");
		}
	}

	/**
	 * Verifica se o certificado supra as exigências do propósito de um
	 * certificado de autoridade certificadora.
	 *
	 * @exception ExcecaoCertificadoPropositoInvalido Lançada quando o certificado digital não
	 * corresponde ao propósito de certificado autoridade certificadora.
	 */
	public void atendePropositoAutoridadeCertificadora() throws ExcecaoCertificadoPropositoInvalido {
		int restricoes = getRestricoesBasicas();
		if (restricoes == -1) {
			throw new ExcecaoCertificadoPropositoInvalido(
					"O propósito de certificado de autoridade certificadora não é atendido: A extensão Basic Constraints não está em conformidade!");
		} else if (!existeUsoChave(KeyUsage.KEY_CERT_SIGN)) {
			throw new ExcecaoCertificadoPropositoInvalido(
					"O propósito de certificado de autoridade certificadora não é atendido: A extensão Key Usage keyCertSing não está declarada!");
		}
	}

	/**
	 * Verifica se o certificado supra as exigências do propósito de um
	 * certificado de entidade final.
	 *
	 * @exception ExcecaoCertificadoPropositoInvalido Lançada quando o certificado digital não
	 * corresponde ao propósito de certificado de entidade final.
	 */
	public void atendePropositoCertificadoEntidadeFinal() throws ExcecaoCertificadoPropositoInvalido {
		int restricoes = getRestricoesBasicas();
		if (restricoes != -1) {
			throw new ExcecaoCertificadoPropositoInvalido(
					"O propósito de certificado entidade final não é atendido: A extensão Basic Constraints não está em conformidade!");
		}
	}

	/**
	 * Retorna se o certificado possuí as obrigatórias extensões
	 *
	 * @exception ExcecaoExtensaoInexistente Lançada quando o certificado digital não possuí uma
	 * das extensões obrigatórias.
	 */
	public void verificaExtensoesObrigatoriasICPBR() throws ExcecaoExtensaoInexistente {
		String mensagem = "";
		String mensagem2 = "Extensões não encontradas: ";

		int errosCont = 0;

		if (getX509Certificate().getExtensionValue(OID_AUTHORITY_KEY_IDENTIFIER) == null) {
			mensagem = "Extensão não encontrada: Authority Key Identifier.";
			mensagem2 += "Authority Key Identifier";
			errosCont++;
		}

		if (getX509Certificate().getExtensionValue(OID_KEY_USAGE) == null) {
			mensagem = "Extensão não encontrada: Extensão Key Usage.";

			if (errosCont == 0) {
				mensagem2 += "Extensão Key Usage";
			} else {
				mensagem2 += ", Extensão Key Usage";
			}
			errosCont++;
		}

		if (x509Certificate.getExtensionValue(OID_CERTIFICATES_POLICIES) == null) {
			mensagem = "Extensão não encontrada: Certificate Policies.";

			if (errosCont == 0) {
				mensagem2 += "Certificate Policies";
			} else {
				mensagem2 += ", Certificate Policies";
			}
			errosCont++;
		}

		if (getX509Certificate().getExtensionValue(OID_EXTENSAO_PONTO_LCR) == null) {
			mensagem = "Extensão não encontrada: CRL Distribution Points.";

			if (errosCont == 0) {
				mensagem2 += "CRL Distribution Points";
			} else {
				mensagem2 += ", CRL Distribution Points";
			}
			errosCont++;
		}

		if (getX509Certificate().getExtensionValue(OID_SUBJECT_ALT_NAME) == null) {
			mensagem = "Extensão não encontrada: Subject Alternative Names.";

			if (errosCont == 0) {
				mensagem2 += "Subject Alternative Names";
			} else {
				mensagem2 += ", Subject Alternative Names";
			}
			errosCont++;
		}

		if (errosCont == 1) {
			throw new ExcecaoExtensaoInexistente(mensagem);
		} else if (errosCont > 1) {
			throw new ExcecaoExtensaoInexistente(mensagem2 + ".");
		}
	}

	/**
	 * Retorna a quantidade de CRLs que o certificado possuí
	 *
	 * @return Integer - Quantidade de pontos de distribuição de CRL do certificado.
	 */
	public int getCountCRL() {
		if (pontosDistribuicaoLCR != null) {
			return pontosDistribuicaoLCR.size();
		} else {
			return 0;
		}
	}

	/**
	 * Verifica a validade do certificado. Esta validação leva em
	 * consideração a data atual do sistema.
	 *
	 * @exception ExcecaoCertificadoExpirado Lançada quando o certificado está expirado.
	 * @exception ExcecaoCertificadoAindaNaoValido Lançada se a validade
	 * do certificado é posterior a data presente.
	 * @exception ExcecaoCertificadoInvalido Lançada quando o certificado possuí alguma anomalia
	 * em sua estrutura.
	 */
	public void verificarValidade() throws ExcecaoCertificadoExpirado, ExcecaoCertificadoAindaNaoValido,
	ExcecaoCertificadoInvalido {
		verificarValidade(new Date());
	}

	/**
	 * Verifica a validade do certificado para determinada data.
	 *
	 * @param data Data na qual o certificado será verificado.
	 *
	 * @exception ExcecaoCertificadoExpirado Lançada quando o certificado está expirado.
	 * @exception ExcecaoCertificadoAindaNaoValido Lançada se a validade
	 * do certificado é posterior a data passada como parâmetro.
	 * @exception ExcecaoCertificadoInvalido Lançada quando o certificado possuí alguma anomalia
	 * em sua estrutura.
	 */
	public void verificarValidade(Date data) throws ExcecaoCertificadoExpirado, ExcecaoCertificadoAindaNaoValido,
	ExcecaoCertificadoInvalido {
		if (data == null) {
			data = new Date();
		}

		try {
			x509Certificate.checkValidity(data);
		} catch (CertificateExpiredException e) {
			throw new ExcecaoCertificadoExpirado();
		} catch (CertificateNotYetValidException e) {
			throw new ExcecaoCertificadoAindaNaoValido();
		} catch (Exception e) {
			throw new ExcecaoCertificadoInvalido(e);
		}
	}

	/**
	 * Verifica a validade e a situação do certificado, levando em
	 * consideração que o certificado deve ser válido na data atual do
	 * sistema e não estar revogado conforme as Listas de Revogação
	 * dispostas no mesmo.
	 *
	 * @exception ExcecaoCertificadoRevogado Lançada quando o certificado foi revogado pela entidade
	 * certificadora.
	 * @exception ExcecaoCertificadoExpirado Lançada quando o certificado está expirado.
	 * @exception ExcecaoCertificadoAindaNaoValido Lançada se a validade
	 * do certificado é posterior a data presente.
	 * @exception ExcecaoCertificadoInvalido Lançada quando o certificado possuí alguma anomalia
	 * em sua estrutura.
	 * @exception ExcecaoLCRBaixador Lançada se ocorrer algum problema de comunicação de internet.
	 * @exception ExcecaoLCR Lançada na ocorrência de qualquer outro problema.
	 */
	public void status() throws ExcecaoCertificadoRevogado, ExcecaoCertificadoExpirado,
	ExcecaoCertificadoAindaNaoValido, ExcecaoCertificadoInvalido, ExcecaoLCRBaixador, ExcecaoLCR {
		verificarValidade();

		isRevogado();
	}

	/**
	 * Verifica a validade e a situação do certificado, levando em
	 * consideração que o certificado deve ser válido na data
	 * especificada como parâmetro e não estar revogado
	 * conforme as Listas de Revogação dispostas no mesmo.
	 *
	 * @param data Data da verificação.
	 *
	 * @exception ExcecaoCertificadoRevogado Lançada quando o certificado foi revogado pela entidade
	 * certificadora.
	 * @exception ExcecaoCertificadoExpirado Lançada quando o certificado está expirado.
	 * @exception ExcecaoCertificadoAindaNaoValido Lançada se a validade
	 * do certificado é posterior a data presente.
	 * @exception ExcecaoCertificadoInvalido Lançada quando o certificado possuí alguma anomalia
	 * em sua estrutura.
	 * @exception ExcecaoLCRBaixador Lançada se ocorrer algum problema de comunicação de internet.
	 * @exception ExcecaoLCR Lançada na ocorrência de qualquer outro problema.
	 */
	public void status(Date data) throws ExcecaoCertificadoRevogado, ExcecaoCertificadoExpirado,
	ExcecaoCertificadoAindaNaoValido, ExcecaoCertificadoInvalido, ExcecaoLCRBaixador, ExcecaoLCR {
		verificarValidade(data);

		isRevogado(data);
	}

	/**
	 * Retorna a quantidade de usos da chave do certificado.
	 *
	 * @return Integer Quantidade de usos da chave do certificado.
	 */
	public int getCountUsoChaves() {
		return getQuantidadeUsoChaves();
	}

	/**
	 * Retorna a quantidade de usos da chave do certificado.
	 *
	 * @return Integer Quantidade de usos da chave do certificado.
	 */
	public int getQuantidadeUsoChaves() {
		if (keyUsage != null) {
			return keyUsage.getQuantidadeUsosChave();
		} else {
			return 0;
		}
	}

	/**
	 * Retorna a quantidade de extensões que o certificado possuí.
	 *
	 * @return Integer Quantidade de extensões do certificado.
	 */
	public int getCountExtensoes() {
		return getQuantidadeExtensoes();
	}

	/**
	 * Retorna a quantidade de extensões que o certificado possuí.
	 *
	 * @return Integer Quantidade de extensões do certificado.
	 */
	public int getQuantidadeExtensoes() {
		if (extensoes != null) {
			return extensoes.size();
		} else {
			return 0;
		}
	}

	/**
	 * Retorna a quantidade de finalidades que o certificado possuí.
	 *
	 * @return Integer Quantidade de finalidades do certificado.
	 */
	public int getCountFinalidades() {
		return getQuantidadeFinalidades();
	}

	/**
	 * Retorna a quantidade de finalidades que o certificado possuí.
	 *
	 * @return Integer Quantidade de finalidades do certificado.
	 */
	public int getQuantidadeFinalidades() {
		if (finalidades != null) {
			return finalidades.size();
		} else {
			return 0;
		}
	}

	/**
	 * Retorna a quantidade de políticas que o certificado possuí.
	 *
	 * @return Integer Quantidade de políticass do certificado.
	 */
	public int getCountPoliticas() {
		return getQuantidadePoliticas();
	}

	/**
	 * Retorna a quantidade de políticas que o certificado possuí.
	 *
	 * @return Integer Quantidade de políticass do certificado.
	 */
	public int getQuantidadePoliticas() {
		if (politicas != null) {
			return politicas.size();
		} else {
			return 0;
		}
	}

	/**
	 * Obtém a LCR pesquisada em uma posição específica do certificado.
	 *
	 * @param i Posição do CRL
	 *
	 * @return String CRL
	 */
	public String getCRL(int i) {
		try {
			String crlStr = pontosDistribuicaoLCR.get(i).toString();
			return crlStr;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Recuperar um uso de chave específico de uma posição do certificado.
	 *
	 * @param i Posição do uso.
	 *
	 * @return String Descrição do uso da chave.
	 */
	public String getUsoChaves(int i) {
		try {
			String usoChaveStr = keyUsage.getUsosChave().get(i).getValor();

			return usoChaveStr;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Recupera os uso de chaves estendidos do certificado. O uso da chave
	 * estendida representa um uso para o certificado, o qual é
	 * representado por uma chave e possui um formato especifico, o OID.
	 * Exemplo: KEY_USAGE_CODE_SIGNING = "1.3.6.1.5.5.7.3.3";
	 *
	 * @return List<X509ExtendedKeyUsage> Lista de usos da chave estendida que o certificado possuí.
	 */
	public List<X509ExtendedKeyUsage> getUsosDaChaveExtendidos() {
		return usosChaveEstendidos;
	}

	/**
	 * Recupera os uso de chaves estendidos do certificado. O uso da chave
	 * estendida representa um uso para o certificado, o qual é
	 * representado por uma chave e possui um formato especifico, o OID.
	 * Exemplo: KEY_USAGE_CODE_SIGNING = "1.3.6.1.5.5.7.3.3";
	 *
	 * @return List<String> Lista de usos da chave estendida que o certificado possuí.
	 */
	public List<String> getUsosDaChaveExtendidosOIDs() {
		return usosChaveEstendidosOIDs;
	}

	/**
	 * Recuperar uma finalidade do certificado de uma posição específica.
	 *
	 * @param i Posição da finalidade.
	 *
	 * @return String Descrição da finalidade.
	 */
	public String getFinalidades(int i) {
		try {
			String finalidadeStr = finalidades.get(i).toString();

			return finalidadeStr;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Obtém o valor de uma extensão do certificado de uma posição
	 * específica.
	 *
	 * @param i Posição na extensão do certificado.
	 * @return String Valor da extensão X509.
	 */
	public String getExtensaoValor(int i) {
		try {
			X509Extensao extencao = extensoes.get(i);
			String result = new String(extencao.getValor());

			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Obtém o valor de uma extensão identificada por seu OID.
	 *
	 * @param oid String Oid da extensão desejada.
	 *
	 * @return Valor da extensão X509 ou nulo, caso a extensão não exista.
	 */
	public String getExtensaoValor(String oid) {
		X509Extensao extencaoRecuperada = extensoes.getExtencaoPeloOID(oid);

		if (extencaoRecuperada != null) {
			String valor = new String(extencaoRecuperada.getValor());

			return valor;
		}

		return null;
	}

	/**
	 * Obtém o OID de uma extensão específica do certificado.
	 *
	 * @param i Posição da extensão do certificado.
	 * @return String OID.
	 */
	public String getExtensaoOID(int i) {
		try {
			X509Extensao extencao = extensoes.get(i);
			String result = new String(extencao.getOid());

			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Verifica se uma extensão de uma posição específica é crítica.
	 *
	 * @param i Ínidce da extensão.
	 * @return Int 0 para extensão não crítica, 1 para extensão crítica.
	 *
	 * @exception ExcecaoExtensaoPosicaoInvalida Caso a posição seja inválida ou o
	 * certificado não possua extensões.
	 *
	 */
	public int getExtensaoCritica(int i) throws ExcecaoExtensaoPosicaoInvalida {
		try {
			X509Extensao extensao = extensoes.get(i);

			if (extensao.ehcritica()) {
				return 1;
			} else {
				return 0;
			}
		} catch (Exception e) {
			throw new ExcecaoExtensaoPosicaoInvalida(e);
		}
	}

	/**
	 * Verifica se uma extensão identificada por um OID é crítica.
	 *
	 * @param oid Identificador da extensão.
	 * @return Int 0 para extensão não crítica, 1 para extensão crítica.
	 *
	 * @exception ExcecaoExtensaoInvalida Caso o OID não corresponda a uma extensão do
	 * certificado.
	 *
	 */
	public int getExtensaoCritica(String oid) throws ExcecaoExtensaoInvalida {
		X509Extensao extensaoRecuperada = extensoes.getExtencaoPeloOID(oid);

		if (extensaoRecuperada != null) {
			if (extensaoRecuperada.ehcritica()) {
				return 1;
			} else {
				return 0;
			}
		} else {
			throw new ExcecaoExtensaoInvalida("OID inexistente no certificado!");
		}
	}

	/**
	 * Obtém todos os OIDs das extensões do certificado.
	 *
	 * @return Set<String> As extensões do certificado.
	 */
	public Set<String> getOIDsExtencoes() {
		return extensoes.getOIDsExtensoes();
	}

	/**
	 * Recuperar o OID da politica do certificado.
	 *
	 * @return String - Identificador da politica do certificado.
	 */
	public String getOidPolitica() {
		if (oidPolitica == null) {
			carregarOidPolitica();
		}

		return oidPolitica;
	}

	/**
	 * Recuperar a chave de autoridade do certificado.
	 *
	 * @return String - Chave de autoridade do certificado.
	 */
	public String getChaveDaAutoridade() {
		// Se estiver vazia, tenta recalcular
		if (chaveAutoridade == null) {
			carregarChaveAutoridade();
		}

		return chaveAutoridade;
	}

	/**
	 * Recuperar o hash do certificado (SHA-1).
	 *
	 * @return byte[] - Hash do certificado digital (SHA-1).
	 */
	public byte[] getHashCertificado() {
		return getHashCertificado(AlgoritmoHash.SHA1);
	}

	/**
	 * Recuperar o hash do certificado com base no algoritmo de hash especificado.
	 *
	 * @param algoritmoHash AlgoritmoHash - Algoritmo de hash do hash do certificado.
	 *
	 * @return byte[] - Hash do certificado digital.
	 */
	public byte[] getHashCertificado(AlgoritmoHash algoritmoHash) {
		try {
			return X509Util.calcularHash(algoritmoHash, x509Certificate.getEncoded());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Recuperar o hash do certificado em string (SHA-1)
	 *
	 * @return String - Hash do certificado digital (SHA-1)
	 */
	public String getHashCertificadoString() {
		return getHashCertificadoString(AlgoritmoHash.SHA1);
	}

	/**
	 * Recuperar o hash do certificado em string com base no algoritmo de
	 * hash especificado.
	 *
	 * @param algoritmoHash AlgoritmoHash - Algoritmo de hash do hash do certificado.
	 *
	 * @return String - Hash do certificado digital.
	 */
	public String getHashCertificadoString(AlgoritmoHash algoritmoHash) {
		return X509Util.toHexString(getHashCertificado(algoritmoHash)).toUpperCase();
	}

	/**
	 * Carregar os Pontos de Distribuição de Lista de Certificados Revogados.
	 *
	 */
	private void carregarPontosLCR() {
		if (x509Certificate != null) {
			byte[] crlDistBytes = x509Certificate.getExtensionValue(OID_EXTENSAO_PONTO_LCR);

			try {
				ASN1OctetString ocExt1 = (ASN1OctetString) new ASN1InputStream(crlDistBytes).readObject();
				byte[] oExt1 = ocExt1.getOctets();
				ASN1InputStream oAsnInSt = new ASN1InputStream(oExt1);
				ASN1Sequence crldpAsn = (ASN1Sequence) oAsnInSt.readObject();

				CRLDistPoint crldp = new CRLDistPoint(crldpAsn);
				DistributionPoint[] dpoints = crldp.getDistributionPoints();

				for (int i = 0; i < dpoints.length; i++) {
					GeneralName[] pointsName = ((GeneralNames) dpoints[i].getDistributionPoint().getName()).getNames();

					for (int j = 0; j < pointsName.length; j++) {

						if (pointsName[j].getTagNo() == GeneralName.uniformResourceIdentifier) {
							pontosDistribuicaoLCR.add(new String(pointsName[j].getName().toString()));
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Carregar a lista de acesso aos serviços referentes ao certificado digital.
	 * Estes serviços são complemetos para várias operações no certificado digital.
	 * Exemplo: verificação da validade do certificado,
	 * recuperação da cadeia de certificação, etc...
	 *
	 */
	private void carregarAcessos() {
		if (x509Certificate != null) {
			X509Extensao extencao = extensoes.getExtencaoPeloOID(OID_AUTHORITY_INFO_ACCESS);

			if (extencao != null) {
				byte[] autoridadeInfoAcesso = extencao.getValor();
				try {
					ASN1OctetString dos = (ASN1OctetString) new ASN1InputStream(autoridadeInfoAcesso).readObject();
					ASN1InputStream ais = new ASN1InputStream(dos.getOctets());

					AuthorityInformationAccess aia = new AuthorityInformationAccess((ASN1Sequence) ais.readObject());
					descricoesAcesso = aia.getAccessDescriptions();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Obtém a quantidade de pontos de distribuição de lista de
	 * revogação (CRL) do certificado.
	 *
	 * @return Integer - Quantidade de pontos de distribuição da LCR.
	 */
	public int getQuantidadePontosDeDistribuicaoLCR() {
		if (pontosDistribuicaoLCR != null) {
			return pontosDistribuicaoLCR.size();
		} else {
			return 0;
		}
	}

	/**
	 * Obtém um ponto de distribuição de LCR específico.
	 *
	 * @param i Índice na lista de LCR.
	 *
	 * @return String Ponto de distribuição de LCR na posição pesquisa, ou nulo caso não exista.
	 */
	public String getPontoDeDistribuicaoLCR(int i) {
		if (pontosDistribuicaoLCR == null || pontosDistribuicaoLCR.isEmpty()) {
			return null;
		} else {
			return pontosDistribuicaoLCR.get(i);
		}
	}

	/**
	 * Obtém os pontos de distribuição de LCR.
	 *
	 * @return Lista de strings com o formato de URL dos pontos de distribuição de LCR.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getPontosDeDistribuicaoLCR() {
		if (pontosDistribuicaoLCR != null) {
			return (List<String>) pontosDistribuicaoLCR.clone();
		} else {
			return null;
		}
	}

	/**
	 * Obtém uma coleção de URLs dos pontos de distribuição de LCR.
	 *
	 * @return Coleção de URLs dos pontos de distribuição de LCR.
	 */
	@SuppressWarnings("unchecked")
	public List<URL> getURLsPontosDeDistribuicaoLCR() {
		List<URL> urls = new ArrayList<URL>();

		if (pontosDistribuicaoLCR != null) {
			List<String> endereços = (List<String>) pontosDistribuicaoLCR.clone();

			for (String endereço : endereços) {
				try {
					urls.add(new URL(endereço));
				} catch (MalformedURLException ex) {
				}
			}
		}

		return urls;
	}

	/**
	 * Obtém a quantidade de descrições de acesso.
	 *
	 * @return Inteiro com a quantidade de descrições de acesso aos serviços
	 * do certificado digital.
	 */
	public int getQuantidadeDescricaoAcesso() {
		if (descricoesAcesso != null) {
			return descricoesAcesso.length;
		} else {
			return 0;
		}
	}

	/**
	 * Obtém uma descrição de acesso conforme a posição desejada.
	 *
	 * @param i Identificadoe do índice na lista de acessos.
	 *
	 * @return Descrição de acesso.
	 */
	public AccessDescription getDescricaoAcesso(int i) {
		return descricoesAcesso[i];
	}

	/**
	 * Obtém o endereço da URL do serviço OCSP.
	 *
	 * @return URL do serviço OCSP ou nulo, caso o OSCP não exista.
	 */
	public URL getURLServicoOCSP() {
		URL url = null;

		if (descricoesAcesso != null) {
			int qtd = descricoesAcesso.length;

			for (int i = 0; i < qtd; i++) {
				AccessDescription descricao = descricoesAcesso[i];

				if (OID_SERVICO_OCSP.equals(descricao.getAccessMethod().getId())) {
					try {
						if (descricao.getAccessLocation().getTagNo() == GeneralName.uniformResourceIdentifier) {
							url = new URL(descricao.getAccessLocation().getName().toString());
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return url;
	}

	/**
	 * Obtém o endereço da URL do serviço de recuperação da cadeia de
	 * certificação do certificado.
	 *
	 * @return URL do certificado ou nulo, caso o serviço não exista.
	 */
	public URL getURLServicoCadeia() {
		URL url = null;

		if (descricoesAcesso != null) {
			int qtd = descricoesAcesso.length;

			for (int i = 0; i < qtd; i++) {
				AccessDescription descricao = descricoesAcesso[i];

				if (OID_SERVICO_CADEIA.equals(descricao.getAccessMethod().getId())) {
					try {
						if (descricao.getAccessLocation().getTagNo() == GeneralName.uniformResourceIdentifier) {
							url = new URL(descricao.getAccessLocation().getName().toString());
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return url;
	}

	/**
	 * Recuperar a chave de entidade do certificado.
	 *
	 * @return String - Chave de entidade do certificado.
	 */
	public String getChaveDeEntidade() {
		// Se estiver vazia, tenta recalcular
		if (chaveEntidade == null) {
			carregarChaveEntidade();
		}

		return chaveEntidade;
	}

	/**
	 * Recuperar o DN completo do certificado.
	 *
	 * @return String - DN do certificado.
	 */
	public String getDN() {
		if (x509Certificate != null) {
			return x509Certificate.getSubjectX500Principal().getName();
		}

		return null;
	}

	/**
	 * Verifica se o certificado é auto-assinado, ou seja, o mesmo que o emissor.
	 *
	 * @return Boolean - Retorna true se o certificado foi auto-assinado,
	 * caso contrário, false.
	 */
	public boolean isAutoAssinado() {
		try {
			x509Certificate.verify(x509Certificate.getPublicKey());

			return true;

		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Verifica se o certificado foi emitido a partir do certificado passado como
	 * parâmetro.
	 *
	 * @param assinante X509Certificado - Certificado a ser utilizado para verificar
	 * se o certificado foi emitido por este certificado.
	 *
	 * @return Boolean - Retorna true se o certificado foi emitido por
	 * assinante, caso contrário, false.
	 */
	public boolean isEmitido(X509Certificado assinante) {
		try {
			x509Certificate.verify(assinante.getX509Certificate().getPublicKey());

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Verifica se o certificado é de entidade final.
	 *
	 * @return Boolean - Retorna true se o certificado é uma entidade final,
	 * caso contrário, false.
	 */
	public boolean isEntidadeFinal() {
		if (getRestricoesBasicas() == -1)
			return true;

		return false;
	}

	/**
	 * Verifica se o certificado é válido na data corrente.
	 *
	 * @exception  ExcecaoCertificadoExpirado Lançada quando o certificado está expirado.
	 * @exception  ExcecaoCertificadoAindaNaoValido Lançada se a validade
	 * do certificado é posterior a data presente.
	 * @exception ExcecaoCertificadoInvalido Lançada quando o certificado possuí alguma anomalia
	 * em sua estrutura.
	 */
	public void isValido() throws ExcecaoCertificadoExpirado, ExcecaoCertificadoAindaNaoValido,
	ExcecaoCertificadoInvalido {
		verificarValidade();
	}

	/**
	 * Verifica se o certificado é válido para uma determinada data.
	 *
	 * @param data Data na qual o certificado será verificado.
	 *
	 * @exception  ExcecaoCertificadoExpirado Lançada quando o certificado está expirado.
	 * @exception ExcecaoCertificadoAindaNaoValido Lançada se a validade
	 * do certificado é posterior a data presente.
	 * @exception ExcecaoCertificadoInvalido Lançada quando o certificado possuí alguma anomalia
	 * em sua estrutura.
	 */
	public void isValido(Date data) throws ExcecaoCertificadoExpirado, ExcecaoCertificadoAindaNaoValido,
	ExcecaoCertificadoInvalido {
		verificarValidade(data);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(hashCertificado);
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;

		X509Certificado other = (X509Certificado) obj;

		if (!Arrays.equals(getHashCertificado(), other.getHashCertificado())) {
			return false;
		}

		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("Certificado\n");
		buffer.append("Assunto CN: " + getAssuntoCN() + "\n");
		buffer.append("Emissor CN: " + getEmissorCN() + "\n");
		buffer.append("\tHash: " + getHashCertificadoString() + "\n");

		return buffer.toString();
	}

	/************************************************************************************************************
	 * Métodos utilitários do DN do assunto e emissor do certificado digital.							            *
	 ************************************************************************************************************/

	/**
	 * Recuperar o assunto/DN do certificado.
	 *
	 * @return String - Assunto do certificado em String.
	 */
	public String getAssunto() {
		return x509Certificate.getSubjectDN().getName();
	}

	/**
	 * Retorna o DN do certificado como um String
	 *
	 * @return String - Assunto do certificado digital.
	 */
	public String getAssuntoDN() {
		return getAssunto();
	}

	/**
	 * Retorna o X509 DN como uma referência para a classe X509DisntinguishedName
	 *
	 * @return X509DistinguishedName - Possui as operações de recuperação do RDN
	 * do DN do certificado digital.
	 */
	public X509DistinguishedName getX509AssuntoDN() {
		return assuntoDN;
	}

	/**
	 * Recuperar o DN do assunto O (Organização) do certificado.
	 *
	 * @return String - DN do certificado digital.
	 */
	public String getAssuntoO() {
		return assuntoDN.getO();
	}

	/**
	 * Recuperar o DN completo formatado do CN (Nome comum) do certificado digital.
	 *
	 * @return String - DN completo diretamente do certificado digital.
	 */
	public String getAssuntoCNFormatado() {
		return assuntoDN.getCNFormatado();
	}

	/**
	 * Recuperar o DN do assunto CN (Nome comum) do certificado.
	 *
	 * @return String - DN do certificado digital.
	 */
	public String getAssuntoCN() {
		return assuntoDN.getCN();
	}

	/**
	 * Recuperar a quantidade de OU (Unidades organizacionais) do certificado.
	 *
	 * @return Int - Quantidade de unidades certificado digital.
	 */
	public int getQuantidadeAssuntoOU() {
		return assuntoDN.getQuantidadeOU();
	}

	/**
	 * Recuperar o DN do assunto OU (Unidades organizacionais) do certificado.
	 * Um certificado pode conter mais de um OU.
	 *
	 * @return List<String> - Lista de OUs do certificado.
	 */
	public List<String> getAssuntoOU() {
		return assuntoDN.getOU();
	}

	/**
	 * Recuperar um OU (Unidade organizacional) do certificado de uma
	 * posição específica.
	 *
	 * @param i Intervalo que representa a posição na lista de OUs.
	 * @return String - Retorna um OU caso exista, null caso contrário.
	 */
	public String getAssuntoOU(int i) {
		return assuntoDN.getOU(i);
	}

	/**
	 * Recuperar o DN completo formatado do OU (Unidade organizacional) do
	 * certificado digital.
	 *
	 * @return String - DN do OU formatado do certificado digital.
	 */
	public String getAssuntoOUFormatado() {
		return assuntoDN.getOUFormatado();
	}

	/**
	 * Recuperar o DN do assunto L (Localização) do certificado digital
	 *
	 * @return String - DN do certificado digital.
	 */
	public String getAssuntoL() {
		return assuntoDN.getL();
	}

	/**
	 * Recuperar o DN do assunto ST (Estado ou Província) do certificado digital
	 *
	 * @return String - DN do certificado digital.
	 */
	public String getAssuntoST() {
		return assuntoDN.getST();
	}

	/**
	 * Recuperar o DN do assunto C (País) do certificado digital
	 *
	 * @return String - DN do certificado digital.
	 */
	public String getAssuntoC() {
		return assuntoDN.getC();
	}

	/**
	 * Recuperar o DN do assunto E (E-mail) do certificado digital
	 *
	 * @return String - DN do certificado digital.
	 */
	public String getAssuntoE() {
		return assuntoDN.getE();
	}

	/**
	 * Recuperar o emissor/DN completo do certificado digital como um String.
	 *
	 * @return String - DN do emissor.
	 */
	public String getEmissor() {
		return x509Certificate.getIssuerDN().getName();
	}

	/**
	 * Recuperar o emissor DN do certificado como uma referência para a
	 * classe X509DistinguishedName.
	 *
	 * @return X509DistinguishedName - Possui as operações de recuperação do RDN do DN
	 * do certificado digital.
	 */
	public X509DistinguishedName getX509EmissorDN() {
		return emissorDN;
	}

	/**
	 * Recuperar o DN do emissor CN (Nome comum) do certificado digital.
	 *
	 * @return String - DN do emissor do certificado digital.
	 */
	public String getEmissorCN() {
		return emissorDN.getCN();
	}

	/**
	 * Recuperar o DN do emissor O (Organização) do certificado digital.
	 *
	 * @return String - DN do emissor do certificado digital.
	 */
	public String getEmissorO() {
		return emissorDN.getO();
	}

	/**
	 * Recuperar a quantidade de OU do emissor (Unidades organizacionais) do certificado.
	 * Existe a possibilidade de mais de um OU para um determinado DN emissor.
	 *
	 * @return Int - Quantidade de unidades do emissor do certificado digital.
	 */
	public int getQuantidadeEmissorOU() {
		return emissorDN.getQuantidadeOU();
	}

	/**
	 * Recuperar o DN do emissor OU (Unidade organizacional) do certificado.
	 * Um certificado pode conter mais de um OU.
	 *
	 * @return List<String> - Lista de OUs do emissor do certificado digital.
	 */
	public List<String> getEmissorOU() {
		return emissorDN.getOU();
	}

	/**
	 * Recuperar um OU (Unidade organizacional) do emissor do certificado de uma
	 * posição específica.
	 *
	 * @param i Intervalo que representa a posição na lista de OUs.
	 * @return String - Retorna um OU caso exista, null caso contrário.
	 */
	public String getEmissorOU(int i) {
		return emissorDN.getOU(i);
	}

	/**
	 * Recuperar o DN completo formatado do OU (Unidade organizacional) do
	 * emissor do certificado digital.
	 *
	 * @return String - DN do OU formatado do emissor do certificado digital.
	 */
	public String getEmissorOUFormatado() {
		return emissorDN.getOUFormatado();
	}

	/**
	 * Recuperar o DN do emissor L (Localidade ou Cidade) do certificado digital
	 *
	 * @return String - DN do emissor do certificado digital.
	 */
	public String getEmissorL() {
		return emissorDN.getL();
	}

	public String getEmissorST() {
		return emissorDN.getST();
	}

	public String getEmissorC() {
		return emissorDN.getC();
	}

	public String getEmissorE() {
		return emissorDN.getE();
	}

	public String getNumeroSerialHexa() {
		String numeroSerialHexa = null;

		if (x509Certificate != null) {
			byte[] numeroSerial = x509Certificate.getSerialNumber().toByteArray();

			numeroSerialHexa = new String(Hex.encode(numeroSerial, 0, numeroSerial.length));
		}

		return numeroSerialHexa;
	}

	public BigInteger getNumeroSerial() {
		BigInteger valor = null;

		if (x509Certificate != null) {
			valor = x509Certificate.getSerialNumber();
		}

		return valor;
	}

	/**
	 * Recuperar o valor de uma finalidade do certificado (PolicyInformation) de uma
	 * posição específica.
	 *
	 * @param i Posição específica da finalidade.
	 *
	 * @return String - O valor da finalidade.
	 */
	public String getFinalidadeValor(int i) {
		try {
			String result = null;

			PolicyInformation policyInformation = (PolicyInformation) politicas.get(i);

			ASN1Sequence asn1Sequence = ((ASN1Sequence) policyInformation.getPolicyQualifiers().getObjectAt(0));
			DERObjectIdentifier derIdentifier = (DERObjectIdentifier) asn1Sequence.getObjectAt(0);

			if (derIdentifier.equals(PolicyQualifierId.id_qt_cps)) {
				result = ((DERIA5String) asn1Sequence.getObjectAt(1)).getString();
			}

			return result;
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Recuperar um OID da PolicyInformation do certificado de uma posição específica.
	 *
	 * @param i Posição específica da finalidade.
	 *
	 * @return String - Retorna o OID da PolicyInformation na posição específica.
	 */
	public String getPoliticaOID(int i) {
		try {
			String result = ((PolicyInformation) politicas.get(i)).getPolicyIdentifier().getId();

			return result;
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Recuperar um policyId do certificado de uma posição específica.
	 *
	 * @param i Posição específica da finalidade.
	 *
	 * @return String - Retorna o policyId na posição específica.
	 */
	public String getPoliticaCPS(int i) {
		try {
			String result = null;

			PolicyInformation policyInfo = (PolicyInformation) politicas.get(i);

			ASN1Sequence asn1Seque = ((ASN1Sequence) policyInfo.getPolicyQualifiers().getObjectAt(0));
			DERObjectIdentifier derIdentifier = (DERObjectIdentifier) asn1Seque.getObjectAt(0);

			if (derIdentifier.equals(PolicyQualifierId.id_qt_cps)) {
				result = ((DERIA5String) asn1Seque.getObjectAt(1)).getString();
			}

			return result;
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Verifica se o certificado não está na LCR.
	 * <br/>
	 * A Lista de Certificados Revogados (LCR) é dispostas pelo extensão de pontos
	 * de distribuição de LCR.
	 *
	 * @exception ExcecaoCertificadoInvalido Lançada quando o certificado é inválido.
	 * @exception ExcecaoCertificadoRevogado Lançada quando o certificado está presente na lista de
	 * certificados revogados.
	 * @exception ExcecaoLCRBaixador Lançada se houver algum problema de comunicação de internet ao baixar a LCR.
	 * @exception ExcecaoLCR Lançada na ocorrência de qualquer outro problema.
	 */
	public void isRevogado() throws ExcecaoCertificadoInvalido, ExcecaoCertificadoRevogado,
	ExcecaoCertificadoEstadoDesconhecido, ExcecaoLCRBaixador, ExcecaoLCR {
		isRevogado(new Date());
	}

	/**
	 * Define o certificado emissor, verificando se é uma autoridade
	 * certificadora com uso de chave para emissão de LCR e se assinou este
	 * certificado.
	 *
	 * @param certificadoEmissor Certificado do emissor.
	 *
	 * @exception ExcecaoCertificadoInvalido Lançada quando o emissor é nulo ou não atende
	 * aos requisitos.
	 */
	public void setEmissor(X509Certificado certificadoEmissor) throws ExcecaoCertificadoInvalido {
		if (certificadoEmissor == null) {
			throw new ExcecaoCertificadoInvalido("Certificado do emissor nulo.");
		}

		try {
			certificadoEmissor.atendePropositoAutoridadeCertificadora();
		} catch (ExcecaoCertificadoPropositoInvalido e) {
			throw new ExcecaoCertificadoInvalido(e.getMessage(), e);
		}

		if (!certificadoEmissor.existeUsoChave(KeyUsage.CRL_SIGN)) {
			throw new ExcecaoCertificadoInvalido("O certificado emissor não possui uso da chave para emissão de LCR.");
		}

		try {
			x509Certificate.verify(certificadoEmissor.getX509Certificate().getPublicKey());
		} catch (Exception e) {
			throw new ExcecaoCertificadoInvalido(e.getMessage(), e);
		}

		this.certificadoEmissor = certificadoEmissor;
	}

	/**
	 * Verifica se o certificado não está na LCR.
	 * <br/>
	 * A Lista de Certificados Revogados (LCR) é dispostas pelo extensão de pontos
	 * de distribuição de LCR. Caso nenhuma LCR esteja definida e o download de LCR
	 * esteja ativo, a LCR é baixada dos pontos de distribuição.
	 *
	 * @exception ExcecaoCertificadoInvalido Lançada quando o certificado é inválido.
	 * @exception ExcecaoCertificadoRevogado Lançada quando o certificado está presente na lista de
	 * certificados revogados.
	 * @exception ExcecaoCertificadoEstadoDesconhecido Lançada quando não é possível determinar
	 * a situação do certificado.
	 * @exception ExcecaoLCRBaixador Lançada se houver algum problema de comunicação de internet ao baixar a LCR.
	 * @exception ExcecaoLCR Lançada na ocorrência de qualquer outro problema.
	 */
	public void isRevogado(Date data) throws ExcecaoCertificadoInvalido, ExcecaoCertificadoRevogado,
	ExcecaoCertificadoEstadoDesconhecido, ExcecaoLCRBaixador, ExcecaoLCR {
		try {
			validarLCR(data);

			if (lcr.isRevogado(this, data)) {
				throw new ExcecaoCertificadoRevogado();
			}
		} catch (ExcecaoLCRNaoDefinida lcrEx) {
			if (downloadDeLCRAtivo) {
				baixarLCR();

				try {
					validarLCR(data);

					if (lcr.isRevogado(this, data)) {
						throw new ExcecaoCertificadoRevogado();
					}

				} catch (ExcecaoLCR e) {
					if (!isAutoAssinado()) {
						if (crlReader != null) {
							throw new ExcecaoLCRNaoDefinida(e);
						} else {
							throw e;
						}
					}
				} catch (ExcecaoCertificadoInvalido e) {
					throw e;
				} catch (Throwable e) {
					throw new ExcecaoCertificadoEstadoDesconhecido(e);
				}
			} else if (!isAutoAssinado()) {
				throw lcrEx;
			}
		}
	}

	/**
	 * Verifica se a LCR do certificado obedece
	 * aos critérios de assinatura e validade.
	 *
	 * @exception ExcecaoLCRAssinaturaInvalida Lançada quando a LCR carregada no certificado não possui
	 * uma assinatura correspondente ao emissor do mesmo.
	 * @exception ExcecaoLCRNaoDefinida Lançada quando não foi definida
	 * e nenhum método de carregamento da LCR ativado.
	 * @exception ExcecaoLCRExpirada Lançada quando a LCR carregada no certificado está expirada.
	 * @exception ExcecaoLCRAindaNaoValida Lançada quando a LCR carregada no certificado tem data de início
	 * da lista superior à data do sistema.
	 * @exception ExcecaoLCR Lançada na ocorrência de qualquer outro problema.
	 */
	public void verificaLCR() throws ExcecaoLCRAssinaturaInvalida, ExcecaoLCRNaoDefinida, ExcecaoLCRExpirada,
	ExcecaoLCRAindaNaoValida, ExcecaoLCR {
		validarLCR(new Date());
	}

	/**
	 * Verifica se a LCR do certificado obedece
	 * aos critérios de assinatura e validade.
	 *
	 * @param data - Data para comparação da validade.
	 *
	 * @exception ExcecaoLCRAssinaturaInvalida Lançada quando a LCR carregada no certificado não possui
	 * uma assinatura correspondente ao emissor do mesmo.
	 * @exception ExcecaoLCRNaoDefinida Lançada quando não foi definida
	 * e nenhum método de carregamento da LCR ativado.
	 * @exception ExcecaoLCRExpirada Lançada quando a LCR carregada no certificado está expirada.
	 * @exception ExcecaoLCRAindaNaoValida Lançada quando a LCR carregada no certificado tem data de início
	 * da lista superior à data do sistema.
	 * @exception ExcecaoLCR Lançada na ocorrência de qualquer outro problema.
	 */
	public void verificaLCR(Date data) throws ExcecaoLCRAssinaturaInvalida, ExcecaoLCRNaoDefinida, ExcecaoLCRExpirada,
	ExcecaoLCRAindaNaoValida, ExcecaoLCR {
		validarLCR(data);
	}

	/**
	 * Procedimento padrão para validar a LCR.
	 *
	 * @param data Data que será utilizada na verificação.
	 *
	 * @exception ExcecaoLCRAssinaturaInvalida Lançada quando a LCR carregada no certificado não possui
	 * uma assinatura correspondente ao emissor do mesmo.
	 * @exception ExcecaoLCRNaoDefinida Lançada quando não foi definida
	 * e nenhum método de carregamento da LCR ativado.
	 * @exception ExcecaoLCRExpirada Lançada quando a LCR carregada no certificado está expirada.
	 * @exception ExcecaoLCRAindaNaoValida Lançada quando a LCR carregada no certificado tem data de início
	 * da lista superior à data do sistema.
	 * @exception ExcecaoLCR Lançada na ocorrência de qualquer outro problema.
	 */
	private void validarLCR(Date data) throws ExcecaoLCRAssinaturaInvalida, ExcecaoLCRNaoDefinida,
	ExcecaoLCRExpirada, ExcecaoLCRAindaNaoValida, ExcecaoLCR {
		if (lcr != null) {
			lcr.isValida(data);
		} else {
			throw new ExcecaoLCRNaoDefinida();
		}
	}

	/**
	 * Baixa a lista de certificados revogados a partir dos pontos de
	 * distribuição do certificado.
	 *
	 * @exception ExcecaoLCR Lançada na ocorrência de qualquer outro problema.
	 */
	private void baixarLCR() throws ExcecaoLCR {
		int qtd = getQuantidadePontosDeDistribuicaoLCR();

		ExcecaoComunicacao erroDeComunicação = null;
		ExcecaoLCR erro = null;
		X509LCR  lcr = null;

		BaixadorDeLCR baixador = new BaixadorDeLCR(new CacheX509LCREmArquivo());

		for (int i=0; i<qtd && lcr == null; i++) {
			String url = getPontoDeDistribuicaoLCR(i);

			try {
				if (url != null) {
					lcr = baixador.baixarLCR(new URL(getPontoDeDistribuicaoLCR(i)));
				}
			} catch (ExcecaoComunicacao e) {
				erroDeComunicação = e;
			} catch (ExcecaoLCR ex) {
				erro = ex;
			} catch (MalformedURLException ex) {
				erro = new ExcecaoLCR("Url do ponto de distribuição invalida!", ex);
			}
		}

		if (lcr == null) {
			if (erroDeComunicação != null) {
				throw new ExcecaoLCRBaixador(erroDeComunicação);
			} else if (erro != null) {
				throw erro;
			} else if (qtd > 0) {
				throw new ExcecaoLCR("Não foi possivel obter uma LCR");
			} else if (qtd == 0 && !isAutoAssinado()) {
				throw new ExcecaoLCR("O certificado CN:" + getAssuntoCNFormatado() + " não possui ponto de distribuição");
			}
		}

		if (certificadoEmissor != null && lcr != null) {
			lcr.isValida(certificadoEmissor);
		}

		this.lcr = lcr;
	}

	/**
	 * Retorna o alias do certificado digital.
	 *
	 * @return String - Alias do certificado digital.
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * Atribui um alias ao certificado digital.
	 *
	 * @param alias String - Alias do certificado digital.
	 */
	private void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Atribui a lista de certificados revogados do certificado. Caso o
	 * certificado emissor esteja definido, a LCR é validada com ele.
	 *
	 * @param lcr X509LCR - Lista de revogados que é associada ao certificado
	 * digital.
	 *
	 * @exception ExcecaoLCR Lançada caso a LCR não seja válida para o
	 * certificado emissor.
	 */
	public void setLcr(X509LCR lcr) throws ExcecaoLCR {
		if (certificadoEmissor != null) {
			lcr.isValida(certificadoEmissor);
		}

		this.lcr = lcr;
	}

	/**
	 * Recupera a lista de certificados revogados do certificado digital.
	 *
	 * @return X509LCR - Lista de certificados revogados do certificado digital.
	 */
	public X509LCR getLcr() {
		return lcr;
	}

	/**
	 * Recupera os bytes que compôem o certificado digital.
	 *
	 * @return byte[] - Bytes do certificado X509.
	 */
	public byte[] getEncoded() throws ExcecaoCertificado {
		try {
			return x509Certificate.getEncoded();
		} catch (CertificateEncodingException ex) {
			throw new ExcecaoCertificado("Erro ao codificar certificado!", ex);
		}
	}

	/**
	 * Verifica se o download de LCR está ativo.
	 *
	 * @return Boolean - Retorna o valor que corresponde ao download de LCR.
	 */
	public boolean isDownloadDeLCRAtivo() {
		return downloadDeLCRAtivo;
	}

	/**
	 * Atribui o valor para definir se o download de LCR estará ativo.
	 *
	 * @param downloadDeLCRAtivo boolean - Define se o download de LCR será ativado.
	 *
	 */
	public void setDownloadDeLCRAtivo(boolean downloadDeLCRAtivo) {
		this.downloadDeLCRAtivo = downloadDeLCRAtivo;
	}

	/**
	 * Recuperar a versão X509 do certificado digital.
	 *
	 * @return Integer - Versão do certificado digital.
	 *
	 */
	public int getVersao() {
		return versao;
	}

	/**
	 * Recuperar o nome do algoritmo de assinatura do certificado digital.
	 *
	 * @return String - Algoritmo de assinatura do certificado digital.
	 *
	 */
	public String getAlgoritmoDeAssinatura() {
		return algoritmoDeAssinatura;
	}

	/**
	 * Recuperar o OID do algoritmo de assinatura do certificado digital.
	 *
	 * @return String - OID do algoritmo de assinatura do certificado digital.
	 *
	 */
	public String getAlgoritmoDeAssinaturaOID() {
		return algoritmoDeAssinaturaOID;
	}

	/**
	 * Recuperar o tamanho da chave do certificado digital.
	 *
	 * @return int - Tamanho em bits para chaves RSA e DSA; para outros tipos,
	 * o tamanho em bytes da chave codificada.
	 *
	 */
	public int getTamanhoChave() {
		PublicKey chavePublica = x509Certificate.getPublicKey();

		if (chavePublica instanceof RSAKey) {
			return ((RSAKey)chavePublica).getModulus().bitLength();
		} else if (chavePublica instanceof DSAKey) {
			return ((DSAKey)chavePublica).getParams().getP().bitLength();
		} else {
			return chavePublica.getEncoded().length;
		}
	}

}
