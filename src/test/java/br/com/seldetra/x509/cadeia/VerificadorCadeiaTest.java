/*
 * Exercises chain building and verification over the Certificados hierarchy of root, intermediate
 * AC and end entity. VerificadorCadeia gets the root as its trusted list and the root and AC as
 * known certificates, then verifies the end entity at the current time and returns its status.
 * GerenciadorCadeiaCertificacao and CertPathReader are checked on the same certificates for the
 * issuers they find and the codes they return.
 */
package br.com.seldetra.x509.cadeia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.seldetra.x509.Certificados;
import br.com.seldetra.x509.certificado.StatusCertificado;
import br.com.seldetra.x509.certificado.StatusCertificadoEnum;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.X509LCR;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class VerificadorCadeiaTest {

	private final X509Certificado raiz = new X509Certificado(Certificados.RAIZ);
	private final X509Certificado ac = new X509Certificado(Certificados.AC);

	/**
	 * Builds a fresh verifier on each call, with revocation checking turned off and a CRL that
	 * lists no revoked serials. The titular is valid from one day before AGORA to 365 days after,
	 * so verifying now falls inside that period.
	 */
	private StatusCertificado verificar(X509Certificate entidadeFinal) throws Exception {
		VerificadorCadeia verificador = new VerificadorCadeia(Collections.singletonList(raiz),
				Collections.singletonList(new X509LCR(Certificados.lcr())));
		verificador.setValidaRevogacao(false);
		verificador.setCertificados(Arrays.asList(raiz, ac));
		verificador.setEntidadeFinal(new X509Certificado(entidadeFinal));
		return verificador.verificarCadeia(new Date()).getStatusEntidadeFinal();
	}

	@Test
	public void verificaCadeiaRaizAcTitular() throws Exception {
		X509Certificate titular = Certificados.titular(null, null);
		StatusCertificado status = verificar(titular);
		assertEquals(StatusCertificadoEnum.CERTIFICADO_VALIDO, status.getStatusCertificado());
		assertEquals("O certificado é válido na data de verificação.", status.getDescricao());

		// The chain comes back starting at the direct issuer and ending at the root, without the
		// end entity itself.
		List<X509Certificado> cadeia = new GerenciadorCadeiaCertificacao(Arrays.asList(raiz, ac)).getCadeiaCertificado(new X509Certificado(titular));
		assertEquals(Arrays.asList(ac, raiz), cadeia);

		// CertPathReader takes the candidates as a list of Object. For a titular signed by AC,
		// with the root present, it reports 1 and returns AC as the issuer on the path.
		CertPathReader leitor = new CertPathReader(new ArrayList<Object>(Arrays.asList(Certificados.RAIZ, Certificados.AC)), titular, null);
		assertEquals(1, leitor.getErroCadeia());
		assertEquals(Certificados.AC, leitor.getCertCaminho(titular));
	}

	@Test
	public void apontaCadeiaQuebrada() throws Exception {
		// The issuer DN is copied from AC, but the certificate is signed with a fresh key
		// unrelated to PAR_AC, so its signature cannot verify against AC's public key.
		X509Certificate falso = Certificados.emitir("CN=Falso", Certificados.par(), Certificados.AC, Certificados.par().getPrivate(), false, 1, 30, null, null);
		assertEquals(StatusCertificadoEnum.CERTIFICADO_ASSINATURA_INVALIDA, verificar(falso).getStatusCertificado());

		CertPathReader leitor = new CertPathReader(new ArrayList<Object>(Arrays.asList(Certificados.RAIZ, Certificados.AC)), falso, null);
		// No candidate issuer is returned for the forged certificate, and the reader reports -807.
		assertTrue(leitor.getCertCaminho(falso) == null);
		assertEquals(-807, leitor.getErroCadeia());

		X509Certificate titular = Certificados.titular(null, null);
		// With only AC in the list, the reader reports -809 instead of 1 while still returning AC
		// as the titular's issuer.
		CertPathReader semRaiz = new CertPathReader(new ArrayList<Object>(Arrays.asList(Certificados.AC)), titular, null);
		assertEquals(-809, semRaiz.getErroCadeia());
		assertEquals(Certificados.AC, semRaiz.getCertCaminho(titular));
	}

	/**
	 * Reuses one verifier for two end entities. The first succeeds with the full chain. The second
	 * is issued by a CA absent from both lists and must come out incomplete rather than inherit
	 * the first call's chain.
	 */
	@Test
	public void segundaVerificacaoSemCadeiaNaoReusaACadeiaAnterior() throws Exception {
		VerificadorCadeia verificador = new VerificadorCadeia(Collections.singletonList(raiz),
				Collections.singletonList(new X509LCR(Certificados.lcr())));
		verificador.setValidaRevogacao(false);
		verificador.setCertificados(Arrays.asList(raiz, ac));
		verificador.setEntidadeFinal(new X509Certificado(Certificados.titular(null, null)));
		assertEquals(StatusCertificadoEnum.CERTIFICADO_VALIDO, verificador.verificarCadeia(new Date()).getStatusEntidadeFinal().getStatusCertificado());

		KeyPair parOutraAc = Certificados.par();
		// Has no issuer, so emitir signs it with its own key and makes it self-signed; it is in
		// neither the trusted list nor the certificate list.
		X509Certificate outraAc = Certificados.emitir("CN=Outra AC", parOutraAc, null, null, true, 1, 30, null, null);
		verificador.setEntidadeFinal(new X509Certificado(Certificados.emitir("CN=Beltrano", Certificados.par(), outraAc, parOutraAc.getPrivate(), false, 1, 30, null, null)));
		assertEquals(StatusCertificadoEnum.CADEIA_CERTIFICACAO_INCOMPLETA, verificador.verificarCadeia(new Date()).getStatusEntidadeFinal().getStatusCertificado());
	}
}
