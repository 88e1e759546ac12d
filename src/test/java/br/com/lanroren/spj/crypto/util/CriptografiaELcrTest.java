/*
 * Checks two utilities. Criptografia3's type-3 cipher must give the same output for the same
 * inputs and a different one when the password changes, and its AES encrypt and decrypt must
 * round-trip. CrlDownloader must fetch a CRL from a local HTTP server and store it, in PEM form,
 * under the name CriptoUtil derives from the URL.
 */
package br.com.lanroren.spj.crypto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import br.com.lanroren.spw.assinador.CertificadosDeTeste;
import br.com.seldetra.x509.Certificados;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CriptografiaELcrTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@Test
	public void cifraTipo3EAesIdaEVolta() throws Exception {
		String cifra = Criptografia3.cifraTipo3("usuario", "senha");
		assertEquals(cifra, Criptografia3.cifraTipo3("usuario", "senha"));
		assertNotEquals(cifra, Criptografia3.cifraTipo3("usuario", "senha2"));
		// Sixteen ASCII characters give a 16-byte key, which is the AES-128 key length.
		byte[] chave = "0123456789abcdef".getBytes();
		assertEquals("texto", new String(Criptografia3.decryptAES(chave, Criptografia3.encryptAES(chave, "texto"))));
	}

	@Test
	public void baixaALcrDeUmServidorLocal() throws Exception {
		CertificadosDeTeste.instalar();
		byte[] lcr = Certificados.lcr(CertificadosDeTeste.usuario.getSerialNumber()).getEncoded();
		// Port 0 lets the system pick a free port, which is read back through getAddress() to
		// build the URL.
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/ac.crl", troca -> {
			troca.sendResponseHeaders(200, lcr.length);
			troca.getResponseBody().write(lcr);
			troca.close();
		});
		servidor.start();
		try {
			URL url = new URL("http://127.0.0.1:" + servidor.getAddress().getPort() + "/ac.crl");
			// The trailing separator matters because the expected file path below is built by
			// plain concatenation with the file name.
			String repositorio = pasta.getRoot().getPath() + File.separator + "repository" + File.separator;
			new CrlDownloader(repositorio).downloadCrl(url);
			File baixada = new File(repositorio + CriptoUtil.getCrlFileName(url));
			assertTrue(new String(Files.readAllBytes(baixada.toPath())).startsWith("-----BEGIN X509 CRL-----"));
		} finally {
			servidor.stop(0);
		}
	}
}
