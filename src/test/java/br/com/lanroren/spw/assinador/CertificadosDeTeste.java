package br.com.lanroren.spw.assinador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.seldetra.x509.Certificados;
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
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

/**
 * O titular ICP-Brasil de {@link Certificados} (com CPF e e-mail) e um certificado vencido num
 * arquivo PKCS#12 que as propriedades do sistema apontam para o repositório; as conferências de
 * PDF e CMS assinados por ele.
 */
public final class CertificadosDeTeste {

	/** Minúsculo: o PKCS#12 guarda os aliases assim. */
	public static final String ALIAS = "fulano de tal";
	public static final String ALIAS_VENCIDO = "ciclano vencido";

	/** O titular de {@link Certificados} que o arquivo guarda sob {@link #ALIAS}. */
	public static X509Certificate usuario;
	private static File arquivo;

	private CertificadosDeTeste() {
	}

	/** Cria os certificados e o arquivo PKCS#12 (uma vez) e aponta as propriedades para ele. */
	public static synchronized void instalar() throws Exception {
		if (arquivo != null) {
			return;
		}
		usuario = Certificados.titular(null, null);
		KeyPair parVencido = Certificados.par();
		X509Certificate vencido = Certificados.emitir("CN=CICLANO VENCIDO,O=ICP-Brasil,C=BR", parVencido, Certificados.AC,
				Certificados.PAR_AC.getPrivate(), false, 400, -30, null, null);

		KeyStore p12 = KeyStore.getInstance("PKCS12");
		p12.load(new ByteArrayInputStream(Certificados.pfx(ALIAS, usuario)), Certificados.SENHA.toCharArray());
		p12.setKeyEntry(ALIAS_VENCIDO, parVencido.getPrivate(), Certificados.SENHA.toCharArray(),
				new java.security.cert.Certificate[] { vencido, Certificados.AC, Certificados.RAIZ });
		arquivo = File.createTempFile("usuario", ".p12");
		arquivo.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(arquivo)) {
			p12.store(out, Certificados.SENHA.toCharArray());
		}
		System.setProperty(RepositorioPKCS11.PROPRIEDADE_PKCS12, arquivo.getPath());
		System.setProperty(RepositorioPKCS11.PROPRIEDADE_PKCS12_SENHA, Certificados.SENHA);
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
}
