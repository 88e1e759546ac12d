/*
 * Runs ComunicacaoHTTP against a local HttpServer started fresh for each test on a free port. The
 * tests cover a file download, multipart uploads of one or several files, and the session cookie
 * on both upload paths. They also cover an HTTP error becoming ExcecaoComunicacao, and proxy
 * credentials staying unsent once the proxy is cleared. Handlers record what they receive in
 * fields that the tests then assert on.
 */
package br.com.seldetra.comuns.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.seldetra.comuns.net.excecoes.ExcecaoComunicacao;
import br.com.seldetra.comuns.net.util.TransporteDeArquivo;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ComunicacaoHTTPTest {

	private HttpServer servidor;
	/**
	 * Holds the Content-Type header, a newline and then the UTF-8 request body last seen by /eco.
	 */
	private String recebido;
	private String cookie;
	private String base;
	private String autorizacao;

	/**
	 * Em /arquivo devolve um conteúdo fixo; em /eco guarda o que recebeu e responde "recebido"; em
	 * /protegido guarda o cabeçalho Authorization e pede autenticação Basic.
	 */
	@Before
	public void iniciarServidor() throws Exception {
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/arquivo", troca -> {
			byte[] corpo = "conteudo do arquivo".getBytes(StandardCharsets.UTF_8);
			troca.sendResponseHeaders(200, corpo.length);
			troca.getResponseBody().write(corpo);
			troca.close();
		});
		servidor.createContext("/eco", troca -> {
			cookie = troca.getRequestHeaders().getFirst("Cookie");
			recebido = troca.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] corpo = "recebido".getBytes(StandardCharsets.UTF_8);
			troca.sendResponseHeaders(200, corpo.length);
			troca.getResponseBody().write(corpo);
			troca.close();
		});
		servidor.createContext("/protegido", troca -> {
			autorizacao = troca.getRequestHeaders().getFirst("Authorization");
			troca.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"site\"");
			// A length of -1 sends no body. The Basic challenge invites any client holding
			// credentials to retry with them.
			troca.sendResponseHeaders(401, -1);
			troca.close();
		});
		servidor.start();
		// The base URL uses the port that was actually bound.
		base = "http://127.0.0.1:" + servidor.getAddress().getPort();
	}

	@After
	public void pararServidor() {
		servidor.stop(0);
	}

	@Test
	public void baixaSobeETrocaArquivos() throws Exception {
		ComunicacaoHTTP http = new ComunicacaoHTTP();
		assertArrayEquals("conteudo do arquivo".getBytes(StandardCharsets.UTF_8), http.baixarArquivo(base + "/arquivo"));

		http.subirArquivo(new URL(base + "/eco"), "documento", "dados enviados".getBytes(StandardCharsets.UTF_8), "peticao.txt");
		// Passing recebido as the message shows what the server got when a check fails.
		assertTrue(recebido, recebido.startsWith("multipart/form-data; boundary="));
		assertTrue(recebido, recebido.contains("name=\"documento\"; filename=\"peticao.txt\""));
		assertTrue(recebido, recebido.contains("dados enviados"));

		byte[] resposta = http.trocarArquivos(new URL(base + "/eco"), Arrays.asList(
				new TransporteDeArquivo("a.pdf", "PDF A".getBytes(StandardCharsets.UTF_8), "application/pdf", "arquivo1"),
				new TransporteDeArquivo("b.pdf", "PDF B".getBytes(StandardCharsets.UTF_8), "application/pdf", "arquivo2")));
		assertArrayEquals("recebido".getBytes(StandardCharsets.UTF_8), resposta);
		// Both files travel in one request, since the first name and the second content appear in
		// the same body.
		assertTrue(recebido, recebido.contains("filename=\"a.pdf\"") && recebido.contains("PDF B") && recebido.contains("application/pdf"));
	}

	@Test
	public void enviaOCookieDeAutenticacao() throws Exception {
		ComunicacaoHTTP http = new ComunicacaoHTTP();
		http.setCookie("JSESSIONID", "abc123");
		http.subirArquivo(new URL(base + "/eco"), "documento", "dados enviados".getBytes(StandardCharsets.UTF_8), "peticao.txt");
		assertEquals("JSESSIONID=abc123", cookie);

		// Cleared so the next check passes only if trocarArquivos sends the cookie itself.
		cookie = null;
		http.trocarArquivos(new URL(base + "/eco"), Arrays.asList(
				new TransporteDeArquivo("a.pdf", "PDF A".getBytes(StandardCharsets.UTF_8), "application/pdf", "arquivo1")));
		assertEquals("JSESSIONID=abc123", cookie);
	}

	@Test
	public void falhaDeServidorViraExcecaoDeComunicacao() throws Exception {
		try {
			// No context is registered for this path, so the server answers 404.
			new ComunicacaoHTTP().baixarArquivo(base + "/nao-existe");
			fail();
		} catch (ExcecaoComunicacao e) {
		}
	}

	@Test
	public void naoEntregaACredencialDoProxyAoServidor() throws Exception {
		ComunicacaoHTTP http = new ComunicacaoHTTP();
		// Setting a proxy with a user and password and then clearing it must leave nothing that
		// answers the 401 with those credentials, and a null Authorization header shows none were
		// sent. finally removes any default Authenticator so it does not reach later tests.
		http.setProxy("127.0.0.1", 3128, null, "usuario", "senha");
		http.setProxy((Proxy) null);
		try {
			http.baixarArquivo(base + "/protegido");
			fail();
		} catch (ExcecaoComunicacao e) {
		} finally {
			Authenticator.setDefault(null);
		}
		assertNull(autorizacao);
	}
}
