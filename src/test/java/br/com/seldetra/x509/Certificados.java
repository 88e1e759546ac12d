package br.com.seldetra.x509;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

/**
 * Certificados, LCRs e PFX de teste feitos com BouncyCastle: uma AC raiz, uma AC intermediária e
 * um titular ICP-Brasil (e-CPF A3) com CPF, RG, título de eleitor e e-mail.
 */
public final class Certificados {

	/** A senha do arquivo e da chave; CertManager.getKeyChain lê a chave com esta. */
	public static final String SENHA = "123456";
	public static final String CPF = "12345678901", EMAIL = "fulano@exemplo.br";
	/** Nascimento 01/02/1980, CPF, NIS, RG e órgão expedidor SSP/CE (campo 2.16.76.1.3.1). */
	public static final String DADOS_PF = "01021980" + CPF + "00000000000" + "000000987654321" + "SSPCE";
	public static final String TITULO = "123456789012" + "045" + "0067" + "FORTALEZACE";

	/**
	 * Um só instante, em segundos inteiros, para todas as datas: certificados feitos em segundos
	 * diferentes dariam à AC um vencimento depois do da raiz.
	 */
	private static final long AGORA = System.currentTimeMillis() / 1000 * 1000;

	/** O titular tem chave de 2048 bits, como os certificados A3 que o programa lista. */
	public static final KeyPair PAR_RAIZ = par(), PAR_AC = par(), PAR_TITULAR = par(2048);
	public static final X509Certificate RAIZ = emitir("CN=AC Raiz Teste,O=ICP-Brasil,C=BR", PAR_RAIZ, null, null, true, 1, 3650, null, null);
	public static final X509Certificate AC = emitir("CN=AC Teste,O=ICP-Brasil,C=BR", PAR_AC, RAIZ, PAR_RAIZ.getPrivate(), true, 1, 3650, null, null);

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	private Certificados() {
	}

	public static KeyPair par() {
		return par(1024);
	}

	public static KeyPair par(int bits) {
		try {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(bits);
			return kpg.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static Date dias(int n) {
		return new Date(AGORA + n * 86400000L);
	}

	/**
	 * Emite um certificado válido de hoje-<code>antes</code> a hoje+<code>depois</code> dias. Sem
	 * emissor, é auto-assinado. Um titular (ac falso) leva usos de chave, política A3 e os campos
	 * ICP-Brasil; lcr e ocsp, quando dados, entram como ponto de distribuição e acesso OCSP.
	 */
	public static X509Certificate emitir(String dn, KeyPair par, X509Certificate emissor, PrivateKey chaveEmissor,
			boolean ac, int antes, int depois, String lcr, String ocsp) {
		return emitir(dn, par, emissor, chaveEmissor, ac, antes, depois, lcr, ocsp, KeyPurposeId.id_kp_clientAuth, KeyPurposeId.id_kp_emailProtection);
	}

	public static X509Certificate emitir(String dn, KeyPair par, X509Certificate emissor, PrivateKey chaveEmissor,
			boolean ac, int antes, int depois, String lcr, String ocsp, ASN1Encodable... usos) {
		try {
			Security.addProvider(new BouncyCastleProvider());
			X509V3CertificateGenerator g = new X509V3CertificateGenerator();
			g.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
			g.setIssuerDN(emissor == null ? new X509Principal(dn) : new X509Principal(emissor.getSubjectX500Principal().getEncoded()));
			g.setSubjectDN(new X509Principal(dn));
			g.setNotBefore(dias(-antes));
			g.setNotAfter(dias(depois));
			g.setPublicKey(par.getPublic());
			g.setSignatureAlgorithm("SHA256WithRSAEncryption");
			g.addExtension(X509Extensions.SubjectKeyIdentifier, false, new SubjectKeyIdentifierStructure(par.getPublic()));
			g.addExtension(X509Extensions.AuthorityKeyIdentifier, false,
					emissor == null ? new AuthorityKeyIdentifierStructure(par.getPublic()) : new AuthorityKeyIdentifierStructure(emissor));
			if (ac) {
				g.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
				g.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign));
			} else {
				g.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation | KeyUsage.keyEncipherment));
				g.addExtension(X509Extensions.ExtendedKeyUsage, false, new ExtendedKeyUsage(new DERSequence(usos)));
				g.addExtension(X509Extensions.CertificatePolicies, false, new DERSequence(new PolicyInformation(new DERObjectIdentifier("2.16.76.1.2.3.1"))));
				g.addExtension(X509Extensions.SubjectAlternativeName, false, new GeneralNames(new DERSequence(new ASN1Encodable[] {
						outroNome("2.16.76.1.3.1", DADOS_PF), outroNome("2.16.76.1.3.5", TITULO), new GeneralName(GeneralName.rfc822Name, new DERIA5String(EMAIL)) })));
			}
			if (lcr != null) {
				g.addExtension(X509Extensions.CRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(
						new DistributionPointName(new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, lcr))), null, null) }));
			}
			if (ocsp != null) {
				g.addExtension(X509Extensions.AuthorityInfoAccess, false, new AuthorityInformationAccess(X509ObjectIdentifiers.ocspAccessMethod,
						new GeneralName(GeneralName.uniformResourceIdentifier, ocsp)));
			}
			byte[] der = g.generate(chaveEmissor == null ? par.getPrivate() : chaveEmissor, "BC").getEncoded();
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static GeneralName outroNome(String oid, String valor) {
		return new GeneralName(GeneralName.otherName, new DERSequence(new ASN1Encodable[] { new DERObjectIdentifier(oid),
				new DERTaggedObject(true, 0, new DEROctetString(valor.getBytes())) }));
	}

	public static X509Certificate titular(String lcr, String ocsp) {
		return emitir("CN=FULANO DE TAL:" + CPF + ",OU=RFB e-CPF A3,O=ICP-Brasil,C=BR", PAR_TITULAR, AC, PAR_AC.getPrivate(), false, 1, 365, lcr, ocsp);
	}

	/** LCR da AC intermediária, com os seriais dados revogados por comprometimento de chave. */
	public static X509CRL lcr(BigInteger... revogados) {
		return lcr(CRLReason.keyCompromise, revogados);
	}

	/** LCR da AC intermediária, com os seriais dados revogados pelo motivo dado (CRLReason). */
	public static X509CRL lcr(int motivo, BigInteger... revogados) {
		try {
			X509V2CRLGenerator g = new X509V2CRLGenerator();
			g.setIssuerDN(AC.getSubjectX500Principal());
			g.setThisUpdate(dias(-1));
			g.setNextUpdate(dias(7));
			g.setSignatureAlgorithm("SHA256WithRSAEncryption");
			for (BigInteger serial : revogados) {
				g.addCRLEntry(serial, dias(-1), motivo);
			}
			byte[] der = g.generate(PAR_AC.getPrivate(), "BC").getEncoded();
			return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(der));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Arquivo PKCS#12 com a chave do titular e a cadeia até a raiz, protegido por {@link #SENHA}. */
	public static byte[] pfx(String alias, X509Certificate titular) {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(null, null);
			ks.setKeyEntry(alias, PAR_TITULAR.getPrivate(), SENHA.toCharArray(), new Certificate[] { titular, AC, RAIZ });
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ks.store(out, SENHA.toCharArray());
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
