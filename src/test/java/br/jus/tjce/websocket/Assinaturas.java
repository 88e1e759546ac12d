package br.jus.tjce.websocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Confere as assinaturas devolvidas pelo servidor com a chave pública do titular de teste.
 */
final class Assinaturas {

	private Assinaturas() {
	}

	/** CMS destacado (Base64) sobre o hash (Base64), assinado pelo titular. */
	static void assertAssinaturaDoHash(String cmsBase64, String hashBase64) throws Exception {
		CMSSignedData cms = new CMSSignedData(Base64.getDecoder().decode(cmsBase64));
		SignerInformation assinante = (SignerInformation) cms.getSignerInfos().getSigners().iterator().next();
		ASN1OctetString resumo = (ASN1OctetString) assinante.getSignedAttributes().get(CMSAttributes.messageDigest).getAttrValues().getObjectAt(0);
		assertArrayEquals(Base64.getDecoder().decode(hashBase64), resumo.getOctets());
		String algoritmo = "1.3.14.3.2.26".equals(assinante.getDigestAlgOID()) ? "SHA1withRSA" : "SHA256withRSA";
		Signature verificador = Signature.getInstance(algoritmo);
		verificador.initVerify(Programa.TITULAR);
		verificador.update(assinante.getEncodedSignedAttributes());
		assertTrue(verificador.verify(assinante.getSignature()));
	}

	/** Um PDF de uma página, em Base64. */
	static String pdf() throws Exception {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		Document documento = new Document();
		PdfWriter.getInstance(documento, saida);
		documento.open();
		documento.add(new Paragraph("Documento de teste"));
		documento.close();
		return Base64.getEncoder().encodeToString(saida.toByteArray());
	}

	/** O PDF (Base64) tem uma assinatura que cobre o documento todo, íntegra, do titular. */
	static void assertPdfAssinado(String pdfBase64) throws Exception {
		AcroFields campos = new PdfReader(Base64.getDecoder().decode(pdfBase64)).getAcroFields();
		List<?> nomes = campos.getSignatureNames();
		assertTrue(nomes.size() == 1 && campos.signatureCoversWholeDocument((String) nomes.get(0)));
		com.lowagie.text.pdf.PdfPKCS7 pkcs7 = campos.verifySignature((String) nomes.get(0));
		assertTrue(pkcs7.verify());
		assertTrue(pkcs7.getSigningCertificate().equals(Programa.TITULAR));
	}
}
