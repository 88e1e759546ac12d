/*
 * Tests two-phase PDF signing. ManipuladorPDF prepares the PDF and returns a map holding the
 * prepared bytes and the hash to sign. AssinadorCMSBryImpl signs that hash outside the PDF with
 * the test user's certificate, and the signature is then inserted into the prepared bytes.
 * assinarEmDuasFases is public and static, so AssinaturaUtilTest reuses it to build a PDF signed
 * twice. The same flow is also run through SiderEcmPdfUtils, and inserting into a PDF that was
 * never prepared must fail.
 */
package br.com.lanroren.manipuladorpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.lanroren.Configuracao;
import br.com.lanroren.assinador.exception.AssinaturaDocumentoException;
import br.com.lanroren.assinador.service.cms.impl.AssinadorCMSBryImpl;
import br.com.lanroren.sider.ecm.util.SiderEcmPdfUtils;
import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Assinatura em duas fases: preparar o PDF, assinar o hash fora dele e inserir a assinatura. */
public class ManipuladorPDFTest {

	@BeforeClass
	public static void instalar() throws Exception {
		CertificadosDeTeste.instalar();
	}

	/** Prepara o PDF, assina o hash com o assinador CMS do repositório e insere a assinatura. */
	public static byte[] assinarEmDuasFases(byte[] pdf) throws Exception {
		Map<String, byte[]> preparado = ManipuladorPDF.prepararPDFParaAssinatura(pdf, false, null);
		byte[] pdfPreparado = preparado.get(ManipuladorPDF.CHAVE_CONTEUDO_PDF_PREPARADO_ASSINATURA);
		// A positive result means the prepared PDF still holds the space set aside for the
		// signature.
		assertTrue(ManipuladorPDF.findPosicaoAssinaturaPDF(pdfPreparado) > 0);
		byte[] assinatura = new AssinadorCMSBryImpl(Configuracao.SIDER, RepositorioPKCS11.getInstance()).assinarHash(
				preparado.get(ManipuladorPDF.CHAVE_HASH_PDF_PREPARADO_ASSINATURA), new X509Certificado(CertificadosDeTeste.usuario), "SHA-256");
		// The result can be passed back in to sign it again, which is how AssinaturaUtilTest gets
		// its second signature.
		return ManipuladorPDF.inserirAssinaturaPDF(assinatura, pdfPreparado);
	}

	@Test
	public void pdfPreparadoRecebeAAssinaturaFeitaFora() throws Exception {
		byte[] assinado = assinarEmDuasFases(CertificadosDeTeste.pdf());
		// Once the signature is inserted, the reserved space is no longer found, and -1 is
		// returned.
		assertEquals(-1, ManipuladorPDF.findPosicaoAssinaturaPDF(assinado));
		// The hash algorithm read back from the embedded signature must match the SHA-256 used to
		// sign.
		assertEquals("SHA256", CertificadosDeTeste.assinaturaUnica(assinado).getHashAlgorithm());
	}

	/** O utilitário do ECM prepara o PDF da mesma forma: hash SHA-256 do trecho assinado. */
	@Test
	public void pdfPreparadoPeloEcmRecebeAssinaturaSha256() throws Exception {
		Map<String, byte[]> preparado = SiderEcmPdfUtils.prepararPdfParaAssinatura(CertificadosDeTeste.pdf(), false);
		byte[] assinatura = new AssinadorCMSBryImpl(Configuracao.SIDER, RepositorioPKCS11.getInstance()).assinarHash(
				preparado.get(SiderEcmPdfUtils.CHAVE_HASH_PDF_PREPARADO_ASSINATURA), new X509Certificado(CertificadosDeTeste.usuario), "SHA-256");
		CertificadosDeTeste.assinaturaUnica(SiderEcmPdfUtils.inserirAssinaturaNoPdf(preparado.get(SiderEcmPdfUtils.CHAVE_CONTEUDO_PDF_PREPARADO_ASSINATURA), assinatura));
	}

	@Test(expected = AssinaturaDocumentoException.class)
	public void pdfNaoPreparadoNaoRecebeAssinatura() throws Exception {
		// The plain test PDF was never prepared, so inserting even a one-byte signature into it
		// must raise AssinaturaDocumentoException.
		ManipuladorPDF.inserirAssinaturaPDF(new byte[] { 1 }, CertificadosDeTeste.pdf());
	}
}
