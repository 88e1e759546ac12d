/*
 * Validates CMS signatures over hashes and PDFs with ValidadorAssinaturaCMSBryImpl, whose trust
 * repository holds only the test CA. A hash signed by the holder passes, while a changed hash, a
 * CRL listing the holder's serial, or a self-signed signer each fail. For PDFs, a good two-phase
 * signature passes, a revoking CRL raises AutenticidadeDocumentoException and a flipped signed
 * byte raises IntegridadeDocumentoException. The validator is built once and shared by every test.
 */
package br.com.lanroren.validadorassinatura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.lanroren.Configuracao;
import br.com.lanroren.assinador.service.cms.impl.AssinadorCMSBryImpl;
import br.com.lanroren.manipuladorpdf.ManipuladorPDFTest;
import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.seldetra.x509.Certificados;
import br.com.lanroren.validadorassinatura.exception.AutenticidadeDocumentoException;
import br.com.lanroren.validadorassinatura.exception.IntegridadeDocumentoException;
import br.com.lanroren.validadorassinatura.service.cms.impl.ValidadorAssinaturaCMSBryImpl;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.repositorios.api.TipoRepositorioArquivo;
import br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11;

import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/** Validação de assinaturas: a boa passa, documento alterado e certificado revogado não. */
public class ValidadorAssinaturaCMSBryImplTest {

	private static ValidadorAssinaturaCMSBryImpl validador;

	@BeforeClass
	public static void instalar() throws Exception {
		CertificadosDeTeste.instalar();
		// repositório de confiança do validador: a AC de teste
		KeyStore confianca = KeyStore.getInstance("PKCS12");
		// Loading with null creates an empty keystore that can then be filled and stored.
		confianca.load(null, null);
		// Only the CA is stored, as a trusted-certificate entry with no private key.
		confianca.setCertificateEntry("ac", Certificados.AC);
		ByteArrayOutputStream arquivo = new ByteArrayOutputStream();
		confianca.store(arquivo, Certificados.SENHA.toCharArray());
		RepositorioPKCS11 repositorio = new RepositorioPKCS11();
		repositorio.adicionar(TipoRepositorioArquivo.PKCS12, arquivo.toByteArray(), Certificados.SENHA);
		validador = new ValidadorAssinaturaCMSBryImpl(repositorio);
	}

	@Test
	public void assinaturaDeHashConfereERecusaHashAlteradoECertificadoRevogado() throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA1").digest("documento".getBytes("UTF-8"));
		// Signs through the shared repository, which is configured by the system properties that
		// instalar sets.
		byte[] assinatura = new AssinadorCMSBryImpl(Configuracao.SAJ, RepositorioPKCS11.getInstance()).assinarHash(hash,
				new X509Certificado(CertificadosDeTeste.usuario), null);
		String hashBase64 = Base64.getEncoder().encodeToString(hash);

		assertTrue(validador.validarAssinatura(hashBase64, assinatura, null));
		// Incrementing the first byte keeps the hash length but changes its content, so the
		// signature no longer matches.
		hash[0]++;
		assertFalse(validador.validarAssinatura(Base64.getEncoder().encodeToString(hash), assinatura, null));
		// The same good signature must fail once a CRL revoking the holder's serial number is
		// supplied.
		assertFalse(validador.validarAssinatura(hashBase64, assinatura,
				Collections.singletonList(new X509LCR(Certificados.lcr(CertificadosDeTeste.usuario.getSerialNumber())))));
	}

	@Test
	public void assinaturaDeHashComCertificadoAutoAssinadoNaoConfere() throws Exception {
		KeyPair par = Certificados.par();
		// This key pair and certificate go into a separate repository, so the signature itself is
		// valid but its certificate is not the trusted CA's.
		X509Certificate proprio = Certificados.emitir("CN=FULANO DE TAL", par, null, null, false, 1, 365, null, null);
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		p12.load(null, null);
		p12.setKeyEntry("proprio", par.getPrivate(), Certificados.SENHA.toCharArray(), new Certificate[] { proprio });
		ByteArrayOutputStream arquivo = new ByteArrayOutputStream();
		p12.store(arquivo, Certificados.SENHA.toCharArray());
		RepositorioPKCS11 repositorio = new RepositorioPKCS11();
		repositorio.adicionar(TipoRepositorioArquivo.PKCS12, arquivo.toByteArray(), Certificados.SENHA);
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("documento".getBytes("UTF-8"));
		byte[] assinatura = new AssinadorCMSBryImpl(Configuracao.SAJ, repositorio).assinarHash(hash, new X509Certificado(proprio), null);

		assertFalse(validador.validarAssinatura(Base64.getEncoder().encodeToString(hash), assinatura, null));
	}

	@Test
	public void pdfAssinadoConfereERecusaAlteracaoERevogacao() throws Exception {
		byte[] pdf = ManipuladorPDFTest.assinarEmDuasFases(CertificadosDeTeste.pdf());
		// Failure here is signalled by an exception, so reaching the next line means the signature
		// passed.
		validador.validarAssinatura(new PdfReader(pdf));
		assertEquals(1, validador.validarIntegridadeAssinatura(new PdfReader(pdf)).size());

		try {
			validador.validarAssinatura(new PdfReader(pdf), Certificados.lcr(CertificadosDeTeste.usuario.getSerialNumber()));
			// AssertionError is not an AutenticidadeDocumentoException, so it escapes the catch
			// and fails the test.
			throw new AssertionError("certificado revogado foi aceito");
		} catch (AutenticidadeDocumentoException esperada) {
			// esperado
		}

		// um byte do comentário binário da segunda linha, dentro do trecho assinado
		pdf[11] ^= 1;
		try {
			validador.validarIntegridadeAssinatura(new PdfReader(pdf));
			throw new AssertionError("documento alterado foi aceito");
		} catch (IntegridadeDocumentoException esperada) {
			// esperado
		}
	}
}
