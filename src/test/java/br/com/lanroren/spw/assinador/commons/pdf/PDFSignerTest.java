/*
 * Signs a one-page PDF through PDFSigner with the holder's key and chain, and checks the result
 * with CertificadosDeTeste.assinaturaUnica. It does this invisibly, then with a visible stamp,
 * then with a timestamp service played by a local HTTP server. It also signs a SHA-1 hash through
 * assinarHashs in two output modes. PDFSigner keeps these options in static fields, so each test
 * that sets one restores it in finally; otherwise later tests in the same JVM would inherit a
 * visible stamp, timestamping or the local host.
 */
package br.com.lanroren.spw.assinador.commons.pdf;

import static org.junit.Assert.assertTrue;

import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.seldetra.x509.Certificados;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.junit.BeforeClass;
import org.junit.Test;

import sun.security.mscapi.SunMSCAPI;

public class PDFSignerTest {

	@BeforeClass
	public static void instalar() throws Exception {
		// Must run before any signing, because it writes the PKCS#12 path and password into system
		// properties.
		CertificadosDeTeste.instalar();
		// no Windows o java.security do JDK registra o SunMSCAPI
		Security.addProvider(new SunMSCAPI());
	}

	private static byte[] assinar() throws Exception {
		// The chain is passed leaf first: the holder certificate, then its issuing CA.
		File assinado = PDFSigner.sign(Certificados.PAR_TITULAR.getPrivate(),
				new Certificate[] { CertificadosDeTeste.usuario, Certificados.AC }, CertificadosDeTeste.pdf());
		return Files.readAllBytes(assinado.toPath());
	}

	@Test
	public void assinaPdfComAChave() throws Exception {
		CertificadosDeTeste.assinaturaUnica(assinar());
	}

	@Test
	public void assinaturaVisivelDesenhaOCarimbo() throws Exception {
		PDFSigner.assinaturaVisivel = true;
		try {
			byte[] pdf = assinar();
			CertificadosDeTeste.assinaturaUnica(pdf);
			AcroFields campos = new PdfReader(pdf).getAcroFields();
			float[] posicao = campos.getFieldPositions((String) campos.getSignatureNames().get(0));
			assertTrue(posicao[3] > posicao[1]);
		} finally {
			PDFSigner.assinaturaVisivel = false;
		}
	}

	@Test
	public void assinaturaVisivelComCarimbo() throws Exception {
		// o serviço de carimbo devolve a assinatura que recebeu
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/ecmTimeStamp", troca -> {
			String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			// The handler keeps the multipart body from the first blank line up to the last
			// boundary line and echoes those bytes back. ISO-8859-1 maps each byte to one char and
			// back, so binary content survives the String round trip.
			byte[] assinatura = corpo.substring(corpo.indexOf("\r\n\r\n") + 4, corpo.lastIndexOf("\r\n--")).getBytes(StandardCharsets.ISO_8859_1);
			troca.sendResponseHeaders(200, assinatura.length);
			troca.getResponseBody().write(assinatura);
			troca.close();
		});
		servidor.start();
		PDFSigner.hostAplicacao = "http://127.0.0.1:" + servidor.getAddress().getPort();
		PDFSigner.assinaturaVisivel = true;
		PDFSigner.carimbar = true;
		try {
			CertificadosDeTeste.assinaturaUnica(assinar());
		} finally {
			PDFSigner.assinaturaVisivel = false;
			PDFSigner.carimbar = false;
			servidor.stop(0);
		}
	}

	@Test
	public void assinaHashsEmCmsEPeloSunMSCAPI() throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA1").digest("conteúdo".getBytes("UTF-8"));
		String hashBase64 = Base64.getEncoder().encodeToString(hash);

		Map<String, String> hashs = new HashMap<String, String>();
		hashs.put("h", hashBase64);
		// Mode 0 returns, under the same key, a Base64 detached CMS signature over the hash,
		// checked against the holder key with the SHA-1 OID.
		byte[] cms = Base64.getDecoder().decode(PDFSigner.assinarHashs(CertificadosDeTeste.ALIAS, hashs, 0).get("h"));
		assertTrue(CertificadosDeTeste.confere(cms, hash, OIWObjectIdentifiers.idSHA1.getId()));

		// The hash is put again, so the second call also gets the raw Base64 hash under h.
		hashs.put("h", hashBase64);
		// Mode 2 returns a DER OCTET STRING that wraps a bare RSA signature. SHA1withRSA fed the
		// hash bytes as data verifies it.
		byte[] octeto = Base64.getDecoder().decode(PDFSigner.assinarHashs(CertificadosDeTeste.ALIAS, hashs, 2).get("h"));
		Signature rsa = Signature.getInstance("SHA1withRSA");
		rsa.initVerify(CertificadosDeTeste.usuario);
		rsa.update(hash);
		assertTrue(rsa.verify(((ASN1OctetString) ASN1Object.fromByteArray(octeto)).getOctets()));
	}
}
