/*
 * Checks how X509Certificado and its ICP-Brasil subclass read a titular built by Certificados. It
 * covers names, hashes, key usages, extensions, CRL and OCSP URLs, and the personal fields in the
 * subject alternative name. It also checks date and purpose validation, which signal failure by
 * throwing.
 */
package br.com.seldetra.x509.certificado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.seldetra.x509.Certificados;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoAindaNaoValido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoExpirado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoPropositoInvalido;
import br.com.seldetra.x509.util.AlgoritmoHash;
import br.com.seldetra.x509.util.X509Util;

import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

public class X509CertificadoTest {

	@Test
	public void leCamposUsosExtensoesEDadosIcpBrasil() throws Exception {
		// The two URLs become the CRL distribution point and the OCSP access entry of the
		// certificate.
		X509CertificadoICPBrasil c = new X509CertificadoICPBrasil(Certificados.titular("http://127.0.0.1/ac.crl", "http://127.0.0.1/ocsp"));

		// The CN is "FULANO DE TAL:12345678901"; the formatted form drops the colon and the CPF
		// after it.
		assertEquals("FULANO DE TAL", c.getAssuntoCNFormatado());
		assertEquals("AC Teste", c.getEmissorCN());
		byte[] der = c.getX509Certificate().getEncoded();
		// The string form of the hash is upper-case hex of SHA-1 over the DER encoding.
		assertEquals(X509Util.toHexString(MessageDigest.getInstance("SHA-1").digest(der)).toUpperCase(), c.getHashCertificadoString());
		assertTrue(Arrays.equals(MessageDigest.getInstance("SHA-256").digest(der), c.getHashCertificado(AlgoritmoHash.SHA256)));

		assertTrue(c.existeUsoChave(KeyUsage.NON_REPUDIATION));
		assertFalse(c.existeUsoChave(KeyUsage.KEY_CERT_SIGN));
		// emitir gives a non-AC certificate digitalSignature, nonRepudiation and keyEncipherment,
		// hence three usages and no keyCertSign. Index 0 is the digital-signature usage, named in
		// Portuguese.
		assertEquals(3, c.getQuantidadeUsoChaves());
		assertEquals("Assinatura digital", c.getUsoChaves(0));
		assertTrue(c.existeUsoChaveExtendido(X509ExtendedKeyUsage.KEY_USAGE_EMAIL_PROTECTION));
		assertEquals(X509Tipo.A3, c.getTipoCertificado());
		assertEquals(1, c.getExtensaoCritica("2.5.29.15"));
		assertTrue(c.getOIDsExtencoes().contains("2.5.29.17"));
		assertEquals("http://127.0.0.1/ac.crl", c.getURLsPontosDeDistribuicaoLCR().get(0).toString());
		assertEquals("http://127.0.0.1/ocsp", c.getURLServicoOCSP().toString());

		assertTrue(c.isPessoaFisica());
		assertEquals("12345678901", c.getCPF());
		// DADOS_PF is cut by fixed widths: 8-digit birth date, 11-digit CPF, 11-digit NIS and
		// 15-digit RG. The trailing "SSPCE" then splits into issuing body "SSP" and state "CE".
		assertEquals("000000987654321", c.getRG());
		assertEquals("SSP", c.getOrgaoExpedidor());
		assertEquals("CE", c.getUfOrgaoExpedidor());
		// TITULO is "123456789012" + "045" + "0067" + "FORTALEZACE". The zone is "045", and the
		// municipality is "FORTALEZA" with the trailing "CE" left out.
		assertEquals("045", c.getZonaEleitoral());
		assertEquals("FORTALEZA", c.getMunicipioEleitoral());
		assertEquals("fulano@exemplo.br", c.getEmail());
		// Passes only by not throwing: emailProtection is one of the default extended usages that
		// emitir gives a titular.
		c.atendePropositoProtecaoDeEmail();
	}

	@Test
	public void isValidoRecusaForaDoPrazo() throws Exception {
		X509Certificado valido = new X509Certificado(Certificados.titular(null, null));
		valido.isValido();
		// With antes 30 and depois -1, the certificate is valid from 30 days ago until yesterday,
		// so checking now throws the expired exception.
		X509Certificado expirado = new X509Certificado(Certificados.emitir("CN=Expirado", Certificados.par(), null, null, false, 30, -1, null, null));
		try {
			expirado.isValido();
			fail();
		} catch (ExcecaoCertificadoExpirado e) {
		}
		try {
			// The titular's notBefore is one day before AGORA, so a date ten days earlier falls
			// before its validity period.
			valido.isValido(Certificados.dias(-10));
			fail();
		} catch (ExcecaoCertificadoAindaNaoValido e) {
		}
	}

	@Test
	public void propositoExigeUsoEstendidoEUsoDeChave() throws Exception {
		X509Certificado titular = new X509Certificado(Certificados.titular(null, null));
		try {
			// The titular carries only the clientAuth and emailProtection extended usages, so the
			// code-signing purpose is refused with an exception.
			titular.atendePropositoAssinaturaDeCodigo();
			fail();
		} catch (ExcecaoCertificadoPropositoInvalido e) {
		}
	}
}
