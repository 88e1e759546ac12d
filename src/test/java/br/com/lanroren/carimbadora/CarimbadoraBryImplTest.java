/*
 * Tests CarimbadoraBryImpl on a CMS signature that AssinadorCMSBryImpl makes over a SHA-256 hash.
 * The timestamped result must still verify as a detached signature of that hash and must carry a
 * valid timestamp. An instance built with the no-argument constructor must refuse to stamp.
 */
package br.com.lanroren.carimbadora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.lanroren.Configuracao;
import br.com.lanroren.assinador.service.cms.impl.AssinadorCMSBryImpl;
import br.com.lanroren.carimbadora.exception.CarimboAssinaturaException;
import br.com.lanroren.carimbadora.service.impl.CarimbadoraBryImpl;
import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.seldetra.signersdk.signer.Verificador;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

/** Assinatura CMS de um hash e seu carimbo do tempo pela PDDE. */
public class CarimbadoraBryImplTest {

	@BeforeClass
	public static void instalar() throws Exception {
		CertificadosDeTeste.instalar();
	}

	@Test
	public void assinaEDepoisCarimbaAAssinatura() throws Exception {
		// The detached content is the hash itself, so the verifier is later given these same
		// bytes, Base64-encoded.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("processo".getBytes("UTF-8"));
		byte[] assinatura = new AssinadorCMSBryImpl(Configuracao.SIENGE, RepositorioPKCS11.getInstance()).assinarHash(hash,
				new X509Certificado(CertificadosDeTeste.usuario), "SHA-256");

		byte[] carimbada = new CarimbadoraBryImpl("localhost").carimbarAssinatura(assinatura);
		Verificador verificador = new Verificador();
		verificador.setRepositorio(RepositorioPKCS11.getInstance());
		assertEquals(Verificador.ASSINATURA_VALIDA, verificador.verifiqueAssinaturaMemDetached(Base64.getEncoder().encodeToString(hash), carimbada));
		// Index 0 is the status of the first signer's timestamp, and this signature has only one
		// signer.
		assertEquals(Verificador.CARIMBO_VALIDO, verificador.getStatusCarimbo(0));
	}

	@Test
	public void semCarimbadoraFalha() throws Exception {
		try {
			// The no-argument instance must throw CarimboAssinaturaException, and its message must
			// say that no carimbadora is available.
			new CarimbadoraBryImpl().carimbarAssinatura(new byte[] { 1 });
			throw new AssertionError("carimbou sem carimbadora");
		} catch (CarimboAssinaturaException esperada) {
			assertTrue(esperada.getMessage().contains("nenhuma carimbadora"));
		}
	}
}
