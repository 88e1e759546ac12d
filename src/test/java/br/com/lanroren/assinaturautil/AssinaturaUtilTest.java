/*
 * Tests AssinaturaUtil against one PDF that the class setup signs twice with the same test user,
 * using ManipuladorPDFTest's two-phase flow. The shared static pdf holds only bytes, and each test
 * builds its own PdfReader from it. The checks cover the order and contents of the signature list,
 * and the DTO's CPF, hash algorithm and certificate chain. They also cover removing duplicates and
 * then all signatures from one reader, and writing raw signature bytes to a file, including
 * refusal of null content.
 */
package br.com.lanroren.assinaturautil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import br.com.lanroren.assinaturautil.dto.Assinatura;
import br.com.lanroren.manipuladorpdf.ManipuladorPDFTest;
import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.seldetra.x509.Certificados;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilEscreverArquivo;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Leitura e remoção das assinaturas de um PDF assinado duas vezes pelo mesmo usuário. */
public class AssinaturaUtilTest {

	private static byte[] pdf;

	@BeforeClass
	public static void assinarDuasVezes() throws Exception {
		// Setup runs once for the class, and the test certificates are installed before the first
		// signature is made.
		CertificadosDeTeste.instalar();
		// The first signature goes on the plain test PDF and the second signs the already signed
		// result, so the final PDF has two signature fields from the same user.
		byte[] primeira = ManipuladorPDFTest.assinarEmDuasFases(CertificadosDeTeste.pdf());
		// a data da assinatura no PDF tem resolução de segundos
		Thread.sleep(1100);
		pdf = ManipuladorPDFTest.assinarEmDuasFases(primeira);
	}

	@Test
	public void listaAsAssinaturasEmOrdemDeDataComSeusDados() throws Exception {
		List<PdfPKCS7> assinaturas = AssinaturaUtil.getAssinaturas(new PdfReader(pdf));
		assertEquals(2, assinaturas.size());
		// Order is checked as "first not after second", which equal dates would also pass; the
		// pause in setup keeps the two dates distinct.
		assertFalse(assinaturas.get(0).getSignDate().after(assinaturas.get(1).getSignDate()));
		assertEquals("FULANO DE TAL", AssinaturaUtil.getNomeAssinante(assinaturas.get(0)));

		List<Assinatura> dtos = AssinaturaUtil.getAssinaturasDTO(new PdfReader(pdf));
		assertEquals(2, dtos.size());
		// The later of the two signatures. Both were made with the same user certificate, so
		// either index carries the same CPF and chain.
		Assinatura dto = dtos.get(1);
		assertEquals(Certificados.CPF, dto.getCpf());
		assertEquals("SHA256", dto.getAlgoritmoHash());
		// cada certificado antes do seu emissor: o do usuário, depois o da AC
		assertEquals(CertificadosDeTeste.usuario, dto.getCadeiaCertificados().get(0).getX509Certificate());
		assertEquals(Certificados.AC, dto.getCadeiaCertificados().get(1).getX509Certificate());
	}

	@Test
	public void removeAsDuplicadasDeixandoAMaisRecenteETodas() throws Exception {
		PdfReader reader = new PdfReader(pdf);
		AcroFields campos = reader.getAcroFields();
		// Seeds the running maximum with the first field's date; the loop then revisits every
		// name, including the first, and keeps whichever date is later.
		Calendar maisRecente = campos.verifySignature((String) campos.getSignatureNames().get(0)).getSignDate();
		for (Object nome : campos.getSignatureNames()) {
			Calendar data = campos.verifySignature((String) nome).getSignDate();
			maisRecente = data.after(maisRecente) ? data : maisRecente;
		}
		// Both fields come from the same signer, so removing duplicates must leave exactly one,
		// and it must be the newest date found above.
		AssinaturaUtil.removerAssinaturasDuplicadas(reader);
		campos = reader.getAcroFields();
		assertEquals(1, campos.getSignatureNames().size());
		assertEquals(maisRecente, campos.verifySignature((String) campos.getSignatureNames().get(0)).getSignDate());

		// Removing all signatures from the same reader then leaves no signature fields.
		AssinaturaUtil.removerAssinaturas(reader);
		assertEquals(0, reader.getAcroFields().getSignatureNames().size());
	}

	@Test
	public void salvaAAssinaturaERecusaConteudoNulo() throws Exception {
		File destino = File.createTempFile("assinatura", ".p7s");
		destino.deleteOnExit();
		// The bytes are written unchanged, so reading the file back gives the same three bytes.
		AssinaturaUtil.salvarAssinatura(new byte[] { 1, 2, 3 }, destino.getPath());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(destino.toPath()));
		try {
			// Null content must raise ExcecaoX509UtilEscreverArquivo; getting past the call means
			// it was accepted, and the AssertionError fails the test.
			AssinaturaUtil.salvarAssinatura(null, destino.getPath());
			throw new AssertionError("conteúdo nulo foi aceito");
		} catch (ExcecaoX509UtilEscreverArquivo esperada) {
			// esperado
		}
	}
}
