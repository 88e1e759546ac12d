package br.jus.tjce.websocket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * O programa em um processo próprio, como o usuário o inicia: o certificado num arquivo PKCS#12
 * dado pelas propriedades do sistema, as flags do JDK do pom e o classpath dos testes. O servidor
 * compartilhado (EventServer na porta 8081) sobe uma vez e cai no fim da JVM dos testes.
 */
public final class Programa {

	public static final String ALIAS = "fulano";
	public static final String SENHA = "123456";
	public static final String CPF = "12345678901";
	public static final String EMAIL = "fulano@exemplo.jus.br";

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	/** AC emissora e titular (CN, CPF no campo ICP-Brasil 2.16.76.1.3.1 e e-mail). */
	public static final KeyPair PAR_AC = par(), PAR_TITULAR = par();
	public static final X509Certificate AC = emitir("CN=AC Teste,O=ICP-Brasil,C=BR", PAR_AC, null, PAR_AC.getPrivate(), 1, 3650);
	public static final X509Certificate TITULAR = emitir("CN=FULANO DE TAL:" + CPF + ",O=ICP-Brasil,C=BR", PAR_TITULAR, AC, PAR_AC.getPrivate(), 1, 365);

	private static Process servidor;

	private Programa() {
	}

	public static KeyPair par() {
		try {
			KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
			kpg.initialize(2048);
			return kpg.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Certificado válido de hoje-antes a hoje+depois dias; com emissor, leva os campos ICP-Brasil. */
	public static X509Certificate emitir(String dn, KeyPair par, X509Certificate emissor, PrivateKey chaveEmissor, int antes, int depois) {
		try {
			X509V3CertificateGenerator g = new X509V3CertificateGenerator();
			g.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
			g.setIssuerDN(emissor == null ? new X509Principal(dn) : new X509Principal(emissor.getSubjectX500Principal().getEncoded()));
			g.setSubjectDN(new X509Principal(dn));
			g.setNotBefore(new Date(System.currentTimeMillis() - antes * 86400000L));
			g.setNotAfter(new Date(System.currentTimeMillis() + depois * 86400000L));
			g.setPublicKey(par.getPublic());
			g.setSignatureAlgorithm("SHA256WithRSAEncryption");
			if (emissor != null) {
				DERSequence cpf = new DERSequence(new ASN1Encodable[] { new DERObjectIdentifier("2.16.76.1.3.1"),
						new DERTaggedObject(true, 0, new DEROctetString(("01021980" + CPF + "00000000000" + "000000987654321" + "SSPCE").getBytes())) });
				g.addExtension(X509Extensions.SubjectAlternativeName, false, new GeneralNames(new DERSequence(new ASN1Encodable[] {
						new GeneralName(GeneralName.otherName, cpf), new GeneralName(GeneralName.rfc822Name, new DERIA5String(EMAIL)) })));
			}
			return g.generate(chaveEmissor, "BC");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Arquivo PKCS#12 com a chave do titular e a cadeia, protegido por {@link #SENHA}. */
	public static File pkcs12() throws Exception {
		File arquivo = File.createTempFile("titular", ".p12");
		arquivo.deleteOnExit();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry(ALIAS, PAR_TITULAR.getPrivate(), SENHA.toCharArray(), new Certificate[] { TITULAR, AC });
		try (FileOutputStream saida = new FileOutputStream(arquivo)) {
			ks.store(saida, SENHA.toCharArray());
		}
		return arquivo;
	}

	/**
	 * Inicia a classe dada em outra JVM, com o certificado de teste; a saída vai para target/.
	 * Antes do comando, prefixo (por exemplo xvfb-run).
	 */
	public static Process iniciar(String classe, String... prefixo) throws Exception {
		List<String> comando = new ArrayList<String>(Arrays.asList(prefixo));
		comando.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		comando.addAll(Arrays.asList(System.getProperty("jdk.flags").trim().split("\\s+")));
		comando.add("-Dbr.com.seldetra.x509.repositorio.pkcs12=" + pkcs12().getAbsolutePath());
		comando.add("-Dbr.com.seldetra.x509.repositorio.pkcs12.senha=" + SENHA);
		comando.add("-cp");
		comando.add(System.getProperty("java.class.path"));
		comando.add(classe);
		File log = new File("target", classe.substring(classe.lastIndexOf('.') + 1) + System.nanoTime() + ".log");
		return new ProcessBuilder(comando).redirectErrorStream(true).redirectOutput(log).start();
	}

	/** Espera até 60 s que a porta aceite conexões. */
	public static void esperarPorta(int porta, Process processo) throws Exception {
		for (int i = 0; i < 600; i++) {
			if (!processo.isAlive()) {
				throw new IllegalStateException("o programa terminou com " + processo.exitValue());
			}
			try (Socket s = new Socket("127.0.0.1", porta)) {
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("nada na porta " + porta);
	}

	/** Sobe o servidor compartilhado (EventServer, porta 8081) se ainda não subiu. */
	public static synchronized void servidor() throws Exception {
		if (servidor == null) {
			servidor = iniciar(EventServer.class.getName());
			final Process p = servidor;
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			esperarPorta(8081, servidor);
		}
	}
}
