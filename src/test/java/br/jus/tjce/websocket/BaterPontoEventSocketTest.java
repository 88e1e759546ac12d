/*
 * Tests /baterponto against a local ServidorPonto that accepts only the session "sessao-aberta".
 * The server process receives the server's URL and a session id in BATER_PONTO, then posts the
 * session with this machine's IP and host name. It answers RETORNO_INFO_HOST, or RETORNO_ERRO with
 * the error the server sent back. ServidorPonto records each accepted post in getPontos, and
 * AfterClass stops it.
 */
package br.jus.tjce.websocket;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonObject;

import br.jus.tjce.ponto.ServidorPonto;

/**
 * /baterponto pelo servidor em execução, contra o substituto do servidor de ponto em 127.0.0.1.
 */
public class BaterPontoEventSocketTest {

	private static ServidorPonto ponto;

	@BeforeClass
	public static void servidores() throws Exception {
		Programa.servidor();
		// The URLs are built from getPorta instead of a fixed port number.
		ponto = new ServidorPonto(0, Arrays.asList("sessao-aberta"));
	}

	@AfterClass
	public static void parar() {
		ponto.parar();
	}

	@Test
	public void baterPontoInformaOHostAoServidorDePontoOuDevolveOErroDele() throws Exception {
		String url = "http://127.0.0.1:" + ponto.getPorta();
		try (ClienteWs cliente = new ClienteWs("baterponto/1.03")) {
			assertEquals("CARREGA_DADOS_INICIAIS", cliente.recebeTipo());
			JsonObject retorno = cliente.envia("BATER_PONTO#" + url + "#sessao-aberta").recebe();
			assertEquals("RETORNO_INFO_HOST", retorno.get("tipoMensagem").getAsString());
			// The expected values come from this JVM's getLocalHost. The server process runs on
			// the same machine, so it reports the same address and name.
			InetAddress local = InetAddress.getLocalHost();
			assertEquals(local.getHostAddress(), retorno.get("hostAddress").getAsString());
			assertEquals(local.getHostName(), retorno.get("hostName").getAsString());
			assertEquals(1, ponto.getPontos().size());
			Map<String, String> post = ponto.getPontos().get(0);
			assertEquals("sessao-aberta", post.get("sessao"));
			assertEquals(local.getHostAddress(), post.get("ip"));
			assertEquals(local.getHostName(), post.get("host"));

			JsonObject erro = cliente.envia("BATER_PONTO#" + url + "#sessao-vencida").recebe();
			assertEquals("RETORNO_ERRO", erro.get("tipoMensagem").getAsString());
			assertEquals("Sessao invalida ou expirada.", erro.get("mensagem").getAsString());
			// The rejected session adds no post, so the count stays at 1.
			assertEquals(1, ponto.getPontos().size());
		}
	}

	@Test
	public void baterPontoComServidorDePontoForaDoArDevolveErro() throws Exception {
		// Starting and then stopping a ServidorPonto produces a URL whose port no longer has a
		// listener.
		ServidorPonto fora = new ServidorPonto(0, Arrays.asList("sessao-aberta"));
		String url = "http://127.0.0.1:" + fora.getPorta();
		fora.parar();
		try (ClienteWs cliente = new ClienteWs("baterponto/1.03")) {
			cliente.recebe();
			JsonObject erro = cliente.envia("BATER_PONTO#" + url + "#sessao-aberta").recebe();
			assertEquals("RETORNO_ERRO", erro.get("tipoMensagem").getAsString());
		}
	}
}
