/*
 * Lists certificates from the PKCS#12 file that CertificadosDeTeste installs, which holds a valid
 * holder certificate and an expired one. Exactly one entry must come back, carrying the holder's
 * alias, CPF, e-mail and Base64 DER encoding. The token listing must map that encoding back to the
 * alias. The main method's console report is checked for the count.
 */
package br.com.lanroren.spw.assinador.mng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.lanroren.spj.crypto.CertificadoBean;
import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.seldetra.x509.Certificados;
import br.jus.tjce.websocket.assinatura.DadosDoCertificado;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Base64;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Listagem dos certificados do arquivo PKCS#12 configurado. */
public class CertManagerTest {

	@BeforeClass
	public static void instalar() throws Exception {
		CertificadosDeTeste.instalar();
	}

	@Test
	public void listaOsCertificadosValidosComCpfESemOVencido() throws Exception {
		List<DadosDoCertificado> info = CertManager.getCertificadosInfo();
		assertEquals(1, info.size());
		DadosDoCertificado dados = info.get(0);
		assertEquals(CertificadosDeTeste.ALIAS, dados.getAlias());
		assertEquals(Certificados.CPF, dados.getCpf());
		assertEquals(Certificados.EMAIL, dados.getEmail());
		// Base64 of getEncoded() is the whole DER certificate, so this compares the exact
		// certificate, not just its fields.
		assertEquals(Base64.getEncoder().encodeToString(CertificadosDeTeste.usuario.getEncoded()), dados.getCertEncodedBase64());

		List<CertificadoBean> token = CertManager.getCertificadosToken();
		assertEquals(1, token.size());
		assertEquals(Certificados.CPF, token.get(0).getCpf());
		// o identificador de um certificado de 2048 bits é o SHA-256, e é por ele que se acha o alias
		assertEquals(CertificadosDeTeste.ALIAS,
				CertManager.getCertificadoAlias(token, dados.getCertEncodedBase64()));
	}

	@Test
	public void mainImprimeAListagem() throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		// UTF-8 is fixed both on the stream and in toString, so the message compares the same
		// whatever the platform charset is.
		System.setOut(new PrintStream(saida, true, "UTF-8"));
		try {
			CertManager.main(new String[0]);
		} finally {
			System.setOut(original);
		}
		assertTrue(saida.toString("UTF-8").contains("1 certificados carregado com sucesso"));
	}
}
