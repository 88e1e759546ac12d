package br.com.lanroren.spw.assinador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Certificados feitos pelos testes: uma AC, o certificado ICP-Brasil de um usuário (com CPF e
 * e-mail) e um vencido, os dois últimos num arquivo PKCS#12 que as propriedades do sistema
 * apontam para o repositório.
 */
@SuppressWarnings("deprecation")
public final class CertificadosDeTeste {

	/** Minúsculo: o PKCS#12 guarda os aliases assim. */
	public static final String ALIAS = "fulano de tal";
	public static final String ALIAS_VENCIDO = "ciclano vencido";
	public static final String SENHA = "123456";
	public static final String CPF = "12345678909";
	public static final String EMAIL = "fulano@exemplo.jus.br";
	private static final long DIA = 24L * 3600 * 1000;

	public static KeyPair parAc;
	public static X509Certificate ac;
	public static PrivateKey chaveUsuario;
	public static X509Certificate usuario;
	public static X509Certificate vencido;
	private static File arquivo;

	private CertificadosDeTeste() {
	}

	/** Cria os certificados e o arquivo PKCS#12 (uma vez) e aponta as propriedades para ele. */
	public static synchronized void instalar() throws Exception {
		if (arquivo != null) {
			return;
		}
		Security.addProvider(new BouncyCastleProvider());
		long agora = System.currentTimeMillis();
		parAc = par();
		ac = certificado("CN=AC de Teste,O=ICP-Brasil,C=BR", parAc.getPublic(), agora - DIA, agora + 365 * DIA, true, null);
		KeyPair parUsuario = par();
		chaveUsuario = parUsuario.getPrivate();
		ASN1EncodableVector nomes = new ASN1EncodableVector();
		nomes.add(new GeneralName(0, new DERSequence(new ASN1EncodableVector() {
			{
				add(new DERObjectIdentifier("2.16.76.1.3.1"));
				add(new DERTaggedObject(true, 0, new DEROctetString(("01011980" + CPF + "00000000000" + "000000000000000" + "SSPCE").getBytes())));
			}
		})));
		nomes.add(new GeneralName(GeneralName.rfc822Name, EMAIL));
		usuario = certificado("CN=FULANO DE TAL:" + CPF + ",OU=Pessoa Fisica A3,O=ICP-Brasil,C=BR", parUsuario.getPublic(), agora - DIA,
				agora + 365 * DIA, false, new GeneralNames(new DERSequence(nomes)));
		KeyPair parVencido = par();
		vencido = certificado("CN=CICLANO VENCIDO,O=ICP-Brasil,C=BR", parVencido.getPublic(), agora - 400 * DIA, agora - 30 * DIA, false, null);

		KeyStore p12 = KeyStore.getInstance("PKCS12");
		p12.load(null, null);
		p12.setKeyEntry(ALIAS, chaveUsuario, SENHA.toCharArray(), new java.security.cert.Certificate[] { usuario, ac });
		p12.setKeyEntry(ALIAS_VENCIDO, parVencido.getPrivate(), SENHA.toCharArray(), new java.security.cert.Certificate[] { vencido, ac });
		arquivo = File.createTempFile("usuario", ".p12");
		arquivo.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(arquivo)) {
			p12.store(out, SENHA.toCharArray());
		}
		System.setProperty(RepositorioPKCS11.PROPRIEDADE_PKCS12, arquivo.getPath());
		System.setProperty(RepositorioPKCS11.PROPRIEDADE_PKCS12_SENHA, SENHA);
	}

	/** LCR da AC que revoga o certificado do usuário. */
	public static X509CRL lcrRevogandoUsuario() throws Exception {
		X509V2CRLGenerator gerador = new X509V2CRLGenerator();
		gerador.setIssuerDN(new X509Principal(ac.getSubjectX500Principal().getEncoded()));
		gerador.setThisUpdate(new Date(System.currentTimeMillis() - 60000));
		gerador.setNextUpdate(new Date(System.currentTimeMillis() + DIA));
		gerador.setSignatureAlgorithm("SHA256WithRSAEncryption");
		gerador.addCRLEntry(usuario.getSerialNumber(), new Date(System.currentTimeMillis() - 30000), CRLReason.keyCompromise);
		byte[] lcr = gerador.generate(parAc.getPrivate(), "BC").getEncoded();
		return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(lcr));
	}

	/** A assinatura CMS destacada confere com o hash (algoritmo pelo OID) e a chave do usuário. */
	public static boolean confere(byte[] cms, byte[] hash, String oidHash) throws Exception {
		CMSSignedData assinatura = new CMSSignedData(Collections.singletonMap(oidHash, hash), cms);
		SignerInformation signer = (SignerInformation) assinatura.getSignerInfos().getSigners().iterator().next();
		return signer.getSID().match(usuario) && signer.verify(usuario.getPublicKey(), "BC");
	}

	/** Lê o PDF assinado e devolve a assinatura do campo único, já conferida pelo iText. */
	public static PdfPKCS7 assinaturaUnica(byte[] pdf) throws Exception {
		AcroFields campos = new PdfReader(pdf).getAcroFields();
		List<?> nomes = campos.getSignatureNames();
		assertEquals(1, nomes.size());
		PdfPKCS7 assinatura = campos.verifySignature((String) nomes.get(0));
		assertTrue(assinatura.verify());
		assertEquals(CertificadosDeTeste.usuario, assinatura.getSigningCertificate());
		return assinatura;
	}

	/** Um PDF de uma página. */
	public static byte[] pdf() throws Exception {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		Document documento = new Document();
		PdfWriter.getInstance(documento, saida);
		documento.open();
		documento.add(new Paragraph("Documento de teste"));
		documento.close();
		return saida.toByteArray();
	}

	private static KeyPair par() throws Exception {
		KeyPairGenerator gerador = KeyPairGenerator.getInstance("RSA");
		gerador.initialize(2048);
		return gerador.generateKeyPair();
	}

	private static X509Certificate certificado(String assunto, PublicKey chave, long inicio, long fim, boolean autoridade,
			GeneralNames nomes) throws Exception {
		X509V3CertificateGenerator gerador = new X509V3CertificateGenerator();
		gerador.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
		gerador.setIssuerDN(autoridade ? new X509Principal(assunto) : new X509Principal(ac.getSubjectX500Principal().getEncoded()));
		gerador.setSubjectDN(new X509Principal(assunto));
		gerador.setNotBefore(new Date(inicio));
		gerador.setNotAfter(new Date(fim));
		gerador.setPublicKey(chave);
		gerador.setSignatureAlgorithm("SHA256WithRSAEncryption");
		gerador.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(autoridade));
		if (nomes != null) {
			gerador.addExtension(X509Extensions.SubjectAlternativeName, false, nomes);
		}
		X509Certificate gerado = gerador.generate(parAc.getPrivate(), "BC");
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(gerado.getEncoded()));
	}
}
