/*
 * Stand-in for the client of the outside PDDE time-stamping and protocol server
 * (br.com.seldetra.pddesdk.pdde.PDDE), which cannot be had. Instead of calling the server it does
 * the work itself with BouncyCastle: it time-stamps signatures with the current time and
 * protocols documents with its own key and certificate (CN "PDDE <servidor>"), made on first use.
 */
package br.com.seldetra.pddesdk.pdde;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class PDDE {

	/** Retorno das operações bem-sucedidas. */
	public static final int SUCESSO = 50001;

	/** Retorno quando os dados não puderam ser carimbados ou protocolados. */
	public static final int ERRO = -1;

	/** Política "qualquer política" (anyPolicy) declarada nos carimbos. */
	private static final String POLITICA = "2.5.29.32.0";

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	private String servidor;

	private int porta;

	private int tipoArqSaida = 2;

	private PrivateKey chave;

	private X509Certificate certificado;

	private byte[] memoriaCarimbada;

	private byte[] memoriaProtocolada;

	public void setServidor(String servidor) {
		this.servidor = servidor;
	}

	public void setPorta(int porta) {
		this.porta = porta;
	}

	/** 1: saída em Base64; 2: binária (DER). */
	public void setTipoArqSaida(int tipo) {
		this.tipoArqSaida = tipo;
	}

	/**
	 * Acrescenta a cada assinante da assinatura CMS um carimbo do tempo (atributo não assinado
	 * signatureTimeStampToken) sobre o valor da sua assinatura.
	 */
	public int carimbarMemoriaAssinada(byte[] assinatura) {
		try {
			memoriaCarimbada = saida(carimbar(new CMSSignedData(assinatura)));
			return SUCESSO;
		} catch (Exception e) {
			e.printStackTrace();
			return ERRO;
		}
	}

	public byte[] getMemoriaCarimbada() {
		return memoriaCarimbada;
	}

	/**
	 * Protocola os dados: uma assinatura CMS destacada da protocoladora sobre eles, carimbada.
	 */
	public int protocolaMemoria(byte[] dados) {
		try {
			iniciarChave();
			CMSSignedDataGenerator gerador = new CMSSignedDataGenerator();
			gerador.addSigner(chave, certificado, CMSSignedDataGenerator.DIGEST_SHA256);
			gerador.addCertificatesAndCRLs(certStore());
			memoriaProtocolada = saida(carimbar(gerador.generate(new CMSProcessableByteArray(dados), false, "BC")));
			return SUCESSO;
		} catch (Exception e) {
			e.printStackTrace();
			return ERRO;
		}
	}

	public byte[] getMemoriaProtocolada() {
		return memoriaProtocolada;
	}

	private byte[] carimbar(CMSSignedData assinatura) throws Exception {
		iniciarChave();
		TimeStampTokenGenerator carimbadora = new TimeStampTokenGenerator(chave, certificado, TSPAlgorithms.SHA256, POLITICA);
		carimbadora.setCertificatesAndCRLs(certStore());
		List<SignerInformation> carimbados = new ArrayList<SignerInformation>();
		for (Object objeto : assinatura.getSignerInfos().getSigners()) {
			SignerInformation signer = (SignerInformation) objeto;
			TimeStampRequestGenerator pedido = new TimeStampRequestGenerator();
			pedido.setCertReq(true);
			byte[] resumo = MessageDigest.getInstance("SHA-256").digest(signer.getSignature());
			byte[] token = carimbadora.generate(pedido.generate(TSPAlgorithms.SHA256, resumo),
					BigInteger.valueOf(System.nanoTime()), new Date(), "BC").getEncoded();

			AttributeTable naoAssinados = signer.getUnsignedAttributes();
			ASN1EncodableVector atributos = naoAssinados == null ? new ASN1EncodableVector() : naoAssinados.toASN1EncodableVector();
			atributos.add(new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken, new DERSet(ASN1Object.fromByteArray(token))));
			carimbados.add(SignerInformation.replaceUnsignedAttributes(signer, new AttributeTable(atributos)));
		}
		return CMSSignedData.replaceSigners(assinatura, new SignerInformationStore(carimbados)).getEncoded();
	}

	private byte[] saida(byte[] dados) {
		return tipoArqSaida == 1 ? Base64.encode(dados) : dados;
	}

	private CertStore certStore() throws Exception {
		return CertStore.getInstance("Collection", new CollectionCertStoreParameters(Collections.singletonList(certificado)), "BC");
	}

	/** Chave e certificado (próprio, com uso de carimbo do tempo) desta protocoladora. */
	@SuppressWarnings("deprecation")
	private void iniciarChave() throws Exception {
		if (chave != null) {
			return;
		}
		KeyPairGenerator geradorChaves = KeyPairGenerator.getInstance("RSA");
		geradorChaves.initialize(2048);
		KeyPair par = geradorChaves.generateKeyPair();
		X509Principal nome = new X509Principal("CN=PDDE " + servidor + ":" + porta);
		long agora = System.currentTimeMillis();
		X509V3CertificateGenerator gerador = new X509V3CertificateGenerator();
		gerador.setSerialNumber(BigInteger.valueOf(agora));
		gerador.setIssuerDN(nome);
		gerador.setSubjectDN(nome);
		gerador.setNotBefore(new Date(agora - 60000L));
		gerador.setNotAfter(new Date(agora + 365L * 24 * 3600 * 1000));
		gerador.setPublicKey(par.getPublic());
		gerador.setSignatureAlgorithm("SHA256withRSA");
		gerador.addExtension(X509Extensions.ExtendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		certificado = gerador.generate(par.getPrivate(), "BC");
		chave = par.getPrivate();
	}
}
