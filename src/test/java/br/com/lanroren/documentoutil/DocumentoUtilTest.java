/*
 * Tests DocumentoUtil on the one-page test PDF. The PDF is loaded from a temp file both as bytes
 * and as a PdfReader, and PDF bytes must be recognized. SHA-256 hashing is checked in raw, Base64
 * and hex form, each against the JDK's MessageDigest.
 */
package br.com.lanroren.documentoutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.seldetra.x509.util.AlgoritmoHash;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;

public class DocumentoUtilTest {

	@Test
	public void carregaReconheceEResumeUmPdf() throws Exception {
		byte[] pdf = CertificadosDeTeste.pdf();
		File arquivo = File.createTempFile("documento", ".pdf");
		arquivo.deleteOnExit();
		Files.write(arquivo.toPath(), pdf);

		assertArrayEquals(pdf, DocumentoUtil.carregarDocumentoByteArray(arquivo.getPath()));
		assertEquals(1, DocumentoUtil.carregarDocumentoPdfReader(arquivo.getPath()).getNumberOfPages());
		assertTrue(DocumentoUtil.isPDF(pdf));
		// Input that is too short is rejected: both the three characters "%PD" and an empty array
		// are not PDF.
		assertFalse(DocumentoUtil.isPDF("%PD".getBytes()));
		assertFalse(DocumentoUtil.isPDF(new byte[0]));

		byte[] sha256 = MessageDigest.getInstance("SHA-256").digest(pdf);
		assertArrayEquals(sha256, DocumentoUtil.calcularHash(pdf, AlgoritmoHash.SHA256));
		assertEquals(Base64.getEncoder().encodeToString(sha256), DocumentoUtil.calcularHashStringBase64(pdf, AlgoritmoHash.SHA256));
		// BigInteger drops leading zero bytes, so %064x pads the hex back to 64 digits; the
		// helper's output is lowercased before the comparison, so case does not matter.
		assertEquals(String.format("%064x", new java.math.BigInteger(1, sha256)),
				DocumentoUtil.calcularHashStringHex(pdf, AlgoritmoHash.SHA256).toLowerCase());
		// Byte 0x00 becomes "00" and 0xFF becomes "ff", and the pair is wrapped in angle brackets.
		assertEquals("<00ff>", new String(DocumentoUtil.fromBytesToHexBytes(new byte[] { 0, (byte) 0xFF })));
	}
}
