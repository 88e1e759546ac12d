/*
 * WebSocket client used in place of the web page. onOpen registers a handler that puts every text
 * message into recebidas, and recebe takes them out in arrival order with a timeout. A test must
 * therefore consume each server message, or later reads get the wrong one. envia returns this, so
 * a send and its read chain as envia(...).recebe().
 */
package br.jus.tjce.websocket;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Cliente WebSocket no lugar da página: envia texto e binário e recebe os JSON do servidor em
 * ordem.
 */
public class ClienteWs extends Endpoint implements AutoCloseable {

	private static final WebSocketContainer CONTAINER = ContainerProvider.getWebSocketContainer();

	static {
		// This runs once for every client. It raises the text message limit to 64 MiB so that
		// large Base64 replies, such as signed PDFs, fit.
		CONTAINER.setDefaultMaxTextMessageBufferSize(64 * 1024 * 1024);
	}

	private final BlockingQueue<String> recebidas = new LinkedBlockingQueue<String>();
	/**
	 * Collects each CloseReason passed to onClose.
	 */
	final BlockingQueue<CloseReason> fechamento = new LinkedBlockingQueue<CloseReason>();
	private final Session sessao;

	/** Conecta a ws://localhost:porta/caminho. */
	public ClienteWs(int porta, String caminho) throws Exception {
		sessao = CONTAINER.connectToServer(this, ClientEndpointConfig.Builder.create().build(),
				new URI("ws://localhost:" + porta + "/" + caminho));
	}

	public ClienteWs(String caminho) throws Exception {
		// 8081 is the port the shared server from Programa listens on.
		this(8081, caminho);
	}

	@Override
	public void onOpen(Session session, EndpointConfig config) {
		session.addMessageHandler(new MessageHandler.Whole<String>() {
			@Override
			public void onMessage(String mensagem) {
				// The handler runs on a container thread, and the blocking queue hands the message
				// safely to the test thread waiting in recebe.
				recebidas.add(mensagem);
			}
		});
	}

	@Override
	public void onClose(Session session, CloseReason closeReason) {
		fechamento.add(closeReason);
	}

	public ClienteWs envia(String mensagem) throws Exception {
		sessao.getBasicRemote().sendText(mensagem);
		return this;
	}

	/**
	 * With ultimo false the message stays open, and the server receives the frames as one message
	 * once a frame with true arrives.
	 */
	public void enviaBinario(byte[] bytes, boolean ultimo) throws Exception {
		sessao.getBasicRemote().sendBinary(ByteBuffer.wrap(bytes), ultimo);
	}

	/** A próxima mensagem do servidor (até 30 s). */
	public JsonObject recebe() throws Exception {
		String mensagem = recebidas.poll(30, TimeUnit.SECONDS);
		if (mensagem == null) {
			// poll returns null only when 30 seconds pass with nothing queued.
			throw new AssertionError("sem resposta do servidor");
		}
		return JsonParser.parseString(mensagem).getAsJsonObject();
	}

	/** Só o tipo da próxima mensagem. */
	public String recebeTipo() throws Exception {
		return recebe().get("tipoMensagem").getAsString();
	}

	/** Nada chega em 1 s. */
	public boolean semResposta() throws Exception {
		// If a message does arrive, it is taken from the queue and lost.
		return recebidas.poll(1, TimeUnit.SECONDS) == null;
	}

	@Override
	public void close() throws Exception {
		// Skips the close when the session is already closed, for example by the server.
		if (sessao.isOpen()) {
			sessao.close();
		}
	}
}
