package br.com.seldetra.signersdk.signer;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;

import java.security.MessageDigest;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.util.encoders.Base64;

/**
 * Verifica assinaturas CMS (PKCS#7) destacadas contra o hash do conteúdo: a assinatura de cada
 * assinante, a cadeia do seu certificado até um certificado do repositório, a revogação nas LCRs
 * informadas e o carimbo do tempo, se houver.
 */
public class Verificador {

	/** Assinatura válida. */
	public static final int ASSINATURA_VALIDA = 1;

	/**
	 * Assinatura que não confere, certificado revogado, ausente ou sem cadeia até o repositório, ou
	 * dados ilegíveis.
	 */
	public static final int ASSINATURA_INVALIDA = 0;

	/** Carimbo do tempo presente e conferido com a assinatura. */
	public static final int CARIMBO_VALIDO = 1;

	/** Carimbo do tempo presente que não confere com a assinatura. */
	public static final int CARIMBO_INVALIDO = 0;

	/** Assinatura sem carimbo do tempo. */
	public static final int SEM_CARIMBO = -50105;

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	private int formatoDadosMemoria = Assinador.FORMATO_BINARIO;

	private IRepositorio repositorio;

	private List<X509LCR> lcrs = new ArrayList<X509LCR>();

	/** Status do carimbo de cada assinante da última verificação. */
	private final List<Integer> statusCarimbos = new ArrayList<Integer>();

	public void setFormatoDadosMemoria(int formato) {
		this.formatoDadosMemoria = formato;
	}

	/**
	 * Repositório dos certificados confiáveis, onde também se procura o certificado do assinante que
	 * a assinatura não traz.
	 */
	public void setRepositorio(IRepositorio repositorio) {
		this.repositorio = repositorio;
	}

	public void setLCRs(List<X509LCR> lcrs) {
		this.lcrs = lcrs;
	}

	/**
	 * @param hash hash do conteúdo em Base64.
	 * @param assinaturaMem a assinatura, no formato de dados em memória.
	 * @return ASSINATURA_VALIDA se todos os assinantes conferem, senão ASSINATURA_INVALIDA.
	 */
	public int verifiqueAssinaturaMemDetached(String hash, byte[] assinaturaMem) {
		statusCarimbos.clear();
		try {
			byte[] assinatura = formatoDadosMemoria == Assinador.FORMATO_BASE64 ? Base64.decode(assinaturaMem) : assinaturaMem;
			byte[] hashConteudo = Base64.decode(hash);
			Map<String, byte[]> hashs = new HashMap<String, byte[]>();
			for (Object signer : new CMSSignedData(assinatura).getSignerInfos().getSigners()) {
				hashs.put(((SignerInformation) signer).getDigestAlgOID(), hashConteudo);
			}
			CMSSignedData cms = new CMSSignedData(hashs, assinatura);
			CertStore certificados = cms.getCertificatesAndCRLs("Collection", "BC");

			int status = ASSINATURA_VALIDA;
			for (Object objeto : cms.getSignerInfos().getSigners()) {
				SignerInformation signer = (SignerInformation) objeto;
				X509Certificate certificado = getCertificadoAssinante(certificados, signer);
				if (certificado == null || !signer.verify(certificado.getPublicKey(), "BC") || isRevogado(certificado)
						|| !isConfiavel(certificado, certificados)) {
					status = ASSINATURA_INVALIDA;
				}
				statusCarimbos.add(getStatusCarimbo(signer));
			}
			return status;
		} catch (Exception e) {
			return ASSINATURA_INVALIDA;
		}
	}

	/** Status do carimbo do tempo do assinante de índice i na última verificação. */
	public int getStatusCarimbo(int i) {
		return i < statusCarimbos.size() ? statusCarimbos.get(i) : CARIMBO_INVALIDO;
	}

	private X509Certificate getCertificadoAssinante(CertStore certificados, SignerInformation signer) throws Exception {
		Iterator<?> encontrados = certificados.getCertificates(signer.getSID()).iterator();
		if (encontrados.hasNext()) {
			return (X509Certificate) encontrados.next();
		}
		if (repositorio != null) {
			for (X509Certificado certificado : repositorio.getTodosCertificados()) {
				if (signer.getSID().match(certificado.getX509Certificate())) {
					return certificado.getX509Certificate();
				}
			}
		}
		return null;
	}

	/**
	 * Confiável: o certificado, ou um emissor seu entre os certificados da assinatura, está no
	 * repositório ou foi emitido por um certificado dele.
	 */
	private boolean isConfiavel(X509Certificate certificado, CertStore certificados) throws Exception {
		if (repositorio == null) {
			return false;
		}
		List<X509Certificado> confiaveis = repositorio.getTodosCertificados();
		Collection<? extends Certificate> cadeia = certificados.getCertificates(null);
		X509Certificado atual = new X509Certificado(certificado);
		// cada passo sobe a um emissor, no máximo tantos quantos a assinatura traz
		for (int i = 0; atual != null && i <= cadeia.size(); i++) {
			for (X509Certificado confiavel : confiaveis) {
				if (atual.equals(confiavel) || atual.isEmitido(confiavel)) {
					return true;
				}
			}
			X509Certificado emissor = null;
			for (Certificate c : cadeia) {
				X509Certificado candidato = new X509Certificado(c);
				if (!candidato.equals(atual) && atual.isEmitido(candidato)) {
					emissor = candidato;
				}
			}
			atual = emissor;
		}
		return false;
	}

	private boolean isRevogado(X509Certificate certificado) throws Exception {
		if (lcrs != null) {
			for (X509LCR lcr : lcrs) {
				if (lcr.isRevogado(new X509Certificado(certificado))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * O carimbo (atributo não assinado signatureTimeStampToken) confere quando o token é válido e
	 * seu resumo é o do valor da assinatura.
	 */
	private static int getStatusCarimbo(SignerInformation signer) {
		AttributeTable naoAssinados = signer.getUnsignedAttributes();
		Attribute atributo = naoAssinados == null ? null : naoAssinados.get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
		if (atributo == null) {
			return SEM_CARIMBO;
		}
		try {
			TimeStampToken token = new TimeStampToken(ContentInfo.getInstance(atributo.getAttrValues().getObjectAt(0)));
			byte[] resumo = MessageDigest.getInstance(token.getTimeStampInfo().getMessageImprintAlgOID(), "BC").digest(signer.getSignature());
			if (!Arrays.equals(resumo, token.getTimeStampInfo().getMessageImprintDigest())) {
				return CARIMBO_INVALIDO;
			}
			CertStore certificados = token.getCertificatesAndCRLs("Collection", "BC");
			Iterator<?> tsa = certificados.getCertificates(token.getSID()).iterator();
			if (!tsa.hasNext()) {
				return CARIMBO_INVALIDO;
			}
			token.validate((X509Certificate) tsa.next(), "BC");
			return CARIMBO_VALIDO;
		} catch (Exception e) {
			return CARIMBO_INVALIDO;
		}
	}
}
