package br.com.seldetra.signersdk.signer;

import br.com.seldetra.signersdk.excecoes.ExcecaoChavePrivada;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;

import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.util.encoders.Base64;

/**
 * Gera assinaturas CMS (PKCS#7) destacadas sobre um hash já calculado, com a chave e a cadeia do
 * certificado guardadas no repositório. Os atributos assinados levam o tipo de conteúdo, a hora da
 * assinatura e o hash informado, como as assinaturas de PDF esperam.
 */
public class Assinador {

	/** Retorno de assineMemDetachedComHash quando a assinatura foi gerada. */
	public static final int SUCESSO = 1;

	/** Retorno de assineMemDetachedComHash em caso de erro; a causa fica em getExcecao(). */
	public static final int ERRO = 0;

	/** Dados em memória como Base64. */
	public static final int FORMATO_BASE64 = 1;

	/** Dados em memória binários (DER). */
	public static final int FORMATO_BINARIO = 2;

	private final IRepositorio repositorio;

	private int formatoDadosMemoria = FORMATO_BINARIO;

	private boolean carregaCadeiaRepositorio;

	private boolean incluirCaminho;

	private boolean addCadeiaCertificacao;

	private Exception excecao;

	private byte[] assinatura;

	public Assinador(IRepositorio repositorio) {
		this.repositorio = repositorio;
	}

	public void setFormatoDadosMemoria(int formato) {
		this.formatoDadosMemoria = formato;
	}

	public void setCarregaCadeiaRepositorio(boolean carregar) {
		this.carregaCadeiaRepositorio = carregar;
	}

	/** A assinatura sobre hash não leva o documento nem LCR: as duas opções não mudam nada. */
	public void setIncluirDocumento(boolean incluir) {
	}

	public void incluirCRL(boolean incluir) {
	}

	public void incluirCaminho(boolean incluir) {
		this.incluirCaminho = incluir;
	}

	public void addCadeiaCertificacao(boolean adicionar) {
		this.addCadeiaCertificacao = adicionar;
	}

	public Exception getExcecao() {
		return excecao;
	}

	/**
	 * Assinatura gerada pela última chamada bem-sucedida, no formato de dados em memória.
	 */
	public byte[] retorneAssinaturaMem() {
		return formatoDadosMemoria == FORMATO_BASE64 ? Base64.encode(assinatura) : assinatura;
	}

	/**
	 * Assina o hash com a chave do certificado.
	 *
	 * @param hash o hash do conteúdo (binário, ou Base64 no formato 1).
	 * @param algoritmoHash nome do algoritmo do hash (SHA1, SHA-256...); nulo o deduz do tamanho.
	 * @param certificado o certificado cuja chave está no repositório.
	 * @return SUCESSO ou ERRO.
	 */
	public int assineMemDetachedComHash(byte[] hash, String algoritmoHash, X509Certificado certificado) {
		excecao = null;
		assinatura = null;
		try {
			if (formatoDadosMemoria == FORMATO_BASE64) {
				hash = Base64.decode(hash);
			}
			String nomeHash = algoritmoHash != null ? algoritmoHash.toUpperCase().replace("-", "") : nomePeloTamanho(hash.length);
			DERObjectIdentifier oidHash = oidHash(nomeHash);

			PrivateKey chave = repositorio.getChavePrivada(repositorio.getAlias(certificado), null);
			if (chave == null) {
				throw new ExcecaoChavePrivada("Chave privada do certificado não encontrada no repositório.");
			}

			ASN1EncodableVector atributos = new ASN1EncodableVector();
			atributos.add(new Attribute(CMSAttributes.contentType, new DERSet(CMSObjectIdentifiers.data)));
			atributos.add(new Attribute(CMSAttributes.signingTime, new DERSet(new Time(new Date()))));
			atributos.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(hash))));
			DERSet atributosAssinados = new DERSet(atributos);

			Signature assinador = Signature.getInstance(nomeHash + "withRSA");
			assinador.initSign(chave);
			assinador.update(atributosAssinados.getEncoded(ASN1Encodable.DER));

			X509CertificateStructure estrutura = estrutura(certificado.getX509Certificate());
			AlgorithmIdentifier algoritmo = new AlgorithmIdentifier(oidHash, DERNull.INSTANCE);
			SignerInfo signerInfo = new SignerInfo(
					new SignerIdentifier(new IssuerAndSerialNumber(estrutura.getIssuer(), estrutura.getSerialNumber())),
					algoritmo, atributosAssinados,
					new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
					new DEROctetString(assinador.sign()), null);

			ASN1EncodableVector certificados = new ASN1EncodableVector();
			for (X509Certificado c : getCadeia(certificado)) {
				certificados.add(estrutura(c.getX509Certificate()));
			}
			SignedData signedData = new SignedData(new DERSet(algoritmo), new ContentInfo(CMSObjectIdentifiers.data, null),
					new DERSet(certificados), null, new DERSet(signerInfo));
			assinatura = new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encodable.DER);
			return SUCESSO;
		} catch (Exception e) {
			excecao = e;
			return ERRO;
		}
	}

	/** Com caminho ou cadeia pedidos, a cadeia do repositório; senão só o certificado. */
	private List<X509Certificado> getCadeia(X509Certificado certificado) throws Exception {
		if (carregaCadeiaRepositorio || incluirCaminho || addCadeiaCertificacao) {
			List<X509Certificado> cadeia = repositorio.getCadeiaCertificacao(certificado);
			if (cadeia != null && !cadeia.isEmpty()) {
				return cadeia;
			}
		}
		List<X509Certificado> somenteAssinante = new ArrayList<X509Certificado>();
		somenteAssinante.add(certificado);
		return somenteAssinante;
	}

	private static X509CertificateStructure estrutura(X509Certificate certificado) throws Exception {
		return X509CertificateStructure.getInstance(ASN1Object.fromByteArray(certificado.getEncoded()));
	}

	private static String nomePeloTamanho(int tamanho) {
		switch (tamanho) {
		case 16:
			return "MD5";
		case 20:
			return "SHA1";
		case 32:
			return "SHA256";
		case 48:
			return "SHA384";
		case 64:
			return "SHA512";
		default:
			throw new IllegalArgumentException("Tamanho de hash desconhecido: " + tamanho);
		}
	}

	private static DERObjectIdentifier oidHash(String nome) {
		if ("MD5".equals(nome)) {
			return PKCSObjectIdentifiers.md5;
		} else if ("SHA1".equals(nome)) {
			return OIWObjectIdentifiers.idSHA1;
		} else if ("SHA256".equals(nome)) {
			return NISTObjectIdentifiers.id_sha256;
		} else if ("SHA384".equals(nome)) {
			return NISTObjectIdentifiers.id_sha384;
		} else if ("SHA512".equals(nome)) {
			return NISTObjectIdentifiers.id_sha512;
		}
		throw new IllegalArgumentException("Algoritmo de hash não suportado: " + nome);
	}
}
