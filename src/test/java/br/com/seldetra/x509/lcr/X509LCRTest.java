/*
 * Covers reading a CRL from bytes and from a missing file, downloading it through BaixadorDeLCR
 * with a memory or file cache, and checking certificates with CRLReader. One AC CRL revoking only
 * the first of two titulars is shared by every test. A local HttpServer serves that CRL and counts
 * requests, so the tests can tell a cache hit from a download.
 */
package br.com.seldetra.x509.lcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.seldetra.comuns.net.excecoes.ExcecaoComunicacao;
import br.com.seldetra.x509.Certificados;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.estrategias.CacheX509LCREmArquivo;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRInvalida;
import br.com.seldetra.x509.util.X509Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.bouncycastle.asn1.x509.CRLReason;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class X509LCRTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	/**
	 * Both titulars share the same key and issuer; their serials are taken from System.nanoTime at
	 * issue, and only the first one's serial is put in the CRL.
	 */
	private final X509Certificate revogado = Certificados.titular(null, null);
	private final X509Certificate valido = Certificados.titular(null, null);
	/** Motivo 10: o código vem em hexadecimal ("0a"), que só se lê na base 16. */
	private final X509CRL crl = Certificados.lcr(CRLReason.aACompromise, revogado.getSerialNumber());

	@Test
	public void leLcrEAchaSerialRevogadoComMotivo() throws Exception {
		X509LCR lcr = new X509LCR(new ByteArrayInputStream(crl.getEncoded()));
		// Passes by not throwing; the CRL's nextUpdate is seven days after AGORA.
		lcr.isValida();
		assertEquals("AC Teste", lcr.getEmissorCN());
		assertTrue(lcr.isRevogado(new X509Certificado(revogado)));
		assertFalse(lcr.isRevogado(new X509Certificado(valido)));
		StatusRevogacao status = lcr.getStatusRevogacao(new X509Certificado(revogado), new Date());
		assertEquals(MotivoRevogacaoEnum.AA_COMPROMETIDA, status.getMotivoRevogacao());
		try {
			// A path that does not exist is reported as ExcecaoLCRInvalida.
			X509Util.lerLCR(new File(pasta.getRoot(), "nao-existe.crl").getPath());
			fail();
		} catch (ExcecaoLCRInvalida e) {
		}
	}

	@Test
	public void baixaPorHttpEGuardaEmMemoriaEEmDisco() throws Exception {
		AtomicInteger pedidos = new AtomicInteger();
		// Port 0 lets the system choose a free port, which is read back from getAddress when
		// building the URL.
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/ac.crl", troca -> {
			pedidos.incrementAndGet();
			byte[] corpo = crlBytes();
			troca.sendResponseHeaders(200, corpo.length);
			troca.getResponseBody().write(corpo);
			troca.close();
		});
		servidor.start();
		try {
			URL url = new URL("http://127.0.0.1:" + servidor.getAddress().getPort() + "/ac.crl");
			BaixadorDeLCR memoria = new BaixadorDeLCR();
			assertTrue(memoria.baixarLCR(url).isRevogado(new X509Certificado(revogado)));
			// A second download of the same URL through the same downloader makes no request, so
			// the count stays at 1.
			memoria.baixarLCR(url);
			assertEquals(1, pedidos.get());

			String dir = pasta.newFolder("lcrs").getPath();
			// A new downloader with a file cache does request the CRL (count 2), so the first
			// instance's memory cache is not used by it; the CRL is stored as one file in the
			// folder.
			new BaixadorDeLCR(new CacheX509LCREmArquivo(dir)).baixarLCR(url);
			assertEquals(2, pedidos.get());
			assertEquals(1, new File(dir).list().length);
			// A further downloader on the same folder gets the CRL without a request, from the
			// file written above.
			assertNotNull(new BaixadorDeLCR(new CacheX509LCREmArquivo(dir)).baixarLCR(url));
			assertEquals(2, pedidos.get());
			try {
				// A non-HTTP URL fails with ExcecaoComunicacao, here with no cache given.
				new BaixadorDeLCR(null).baixarLCR(new URL("ftp://127.0.0.1/ac.crl"));
				fail();
			} catch (ExcecaoComunicacao e) {
			}
		} finally {
			// Stops the server without delay, also when an assertion above fails.
			servidor.stop(0);
		}
	}

	@Test
	public void crlReaderVerificaPelaPastaDeLcrs() throws Exception {
		File certs = pasta.newFolder("certs");
		File lcrs = pasta.newFolder("lcrs");
		Files.write(new File(certs, "raiz.cer").toPath(), Certificados.RAIZ.getEncoded());
		Files.write(new File(certs, "ac.cer").toPath(), Certificados.AC.getEncoded());
		Files.write(new File(lcrs, "ac.crl").toPath(), crlBytes());
		assertEquals(1, new CRLReader(valido, lcrs.getPath(), certs.getPath(), null).verificaCRL(valido));
		assertEquals(-901, new CRLReader(revogado, lcrs.getPath(), certs.getPath(), null).verificaCRL(revogado));
		assertEquals(1, new CRLReader(lcrs.getPath(), certs.getPath()).verificaCRL(valido));
	}

	/**
	 * crl.getEncoded throws the checked CRLException, which the HttpHandler lambda cannot throw,
	 * so it is rethrown unchecked.
	 */
	private byte[] crlBytes() {
		try {
			return crl.getEncoded();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
