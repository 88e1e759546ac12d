package br.com.lanroren.spw.assinador.commons.pdf;

import static org.junit.Assert.assertTrue;

import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.seldetra.x509.Certificados;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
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
		CertificadosDeTeste.instalar();
		// no Windows o java.security do JDK registra o SunMSCAPI
		Security.addProvider(new SunMSCAPI());
	}

	private static byte[] assinar() throws Exception {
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
	public void assinaHashsEmCmsEPeloSunMSCAPI() throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA1").digest("conteúdo".getBytes("UTF-8"));
		String hashBase64 = Base64.getEncoder().encodeToString(hash);

		Map<String, String> hashs = new HashMap<String, String>();
		hashs.put("h", hashBase64);
		byte[] cms = Base64.getDecoder().decode(PDFSigner.assinarHashs(CertificadosDeTeste.ALIAS, hashs, 0).get("h"));
		assertTrue(CertificadosDeTeste.confere(cms, hash, OIWObjectIdentifiers.idSHA1.getId()));

		hashs.put("h", hashBase64);
		byte[] octeto = Base64.getDecoder().decode(PDFSigner.assinarHashs(CertificadosDeTeste.ALIAS, hashs, 2).get("h"));
		Signature rsa = Signature.getInstance("SHA1withRSA");
		rsa.initVerify(CertificadosDeTeste.usuario);
		rsa.update(hash);
		assertTrue(rsa.verify(((ASN1OctetString) ASN1Object.fromByteArray(octeto)).getOctets()));
	}
}
