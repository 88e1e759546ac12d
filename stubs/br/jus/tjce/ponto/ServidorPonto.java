/*
 * Stand-in for the court's time-clock server, which cannot be had here. It takes the post that
 * BaterPontoEventSocket sends (POST <urlPonto>/getIPClient?ip=&host=&sessao=), keeps what each one
 * sent and answers 200. When started with a list of open sessions, a post for any other session is
 * refused with 401 and a message, which the endpoint passes on as RETORNO_ERRO.
 */
package br.jus.tjce.ponto;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServidorPonto {

	private final HttpServer servidor;
	private final List<String> sessoesAbertas;
	/**Parâmetros (ip, host, sessao) de cada ponto batido, na ordem.*/
	private final List<Map<String, String>> pontos = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/**
	 * Sobe o servidor em 127.0.0.1 na porta dada (0 escolhe uma livre). Sem sessões, aceita qualquer
	 * sessão informada.
	 */
	public ServidorPonto(int porta, List<String> sessoesAbertas) throws IOException {
		this.sessoesAbertas = sessoesAbertas;
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		servidor.createContext("/getIPClient", this::baterPonto);
		servidor.start();
	}

	private void baterPonto(HttpExchange troca) throws IOException {
		Map<String, String> parametros = new HashMap<String, String>();
		String consulta = troca.getRequestURI().getRawQuery();
		for (String par : consulta == null ? new String[0] : consulta.split("&")) {
			String[] nomeValor = par.split("=", 2);
			parametros.put(nomeValor[0], nomeValor.length > 1 ? URLDecoder.decode(nomeValor[1], "UTF-8") : "");
		}
		int status;
		String resposta;
		String sessao = parametros.get("sessao");
		if (!sessoesAbertas.isEmpty() && !sessoesAbertas.contains(sessao)) {
			status = 401;
			resposta = "Sessao invalida ou expirada.";
		} else {
			pontos.add(parametros);
			System.out.println("Ponto batido: " + parametros);
			status = 200;
			resposta = "Ponto registrado.";
		}
		byte[] corpo = resposta.getBytes(StandardCharsets.UTF_8);
		troca.sendResponseHeaders(status, corpo.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(corpo);
		}
	}

	public List<Map<String, String>> getPontos() {
		return pontos;
	}

	public int getPorta() {
		return servidor.getAddress().getPort();
	}

	public void parar() {
		servidor.stop(0);
	}

	/**
	 * ServidorPonto &lt;porta&gt; [sessao...]
	 */
	public static void main(String[] args) throws IOException {
		ServidorPonto servidor = new ServidorPonto(Integer.parseInt(args[0]), Arrays.asList(args).subList(1, args.length));
		System.out.println("Servidor de ponto em http://127.0.0.1:" + servidor.getPorta());
	}
}
