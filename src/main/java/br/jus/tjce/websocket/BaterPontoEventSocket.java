/*
 * Serves the WebSocket endpoint at /baterponto/{versao} and checks each client's version when it
 * connects. Clients whose path version matches Systray.VERSAO_ATUAL join a shared session set and
 * get CARREGA_DADOS_INICIAIS; all others get VERSAO_DESATUALIZADA. Incoming text is split on '#',
 * and the first field picks the action. BATER_PONTO posts the local host's IP, host name and a
 * session value to a remote service, then replies with the host info or an error. A close whose
 * reason phrase is VERSAO_DESATUALIZADA shuts the whole server down; any other close drops the
 * session from the set.
 */
package br.jus.tjce.websocket;

import br.jus.tjce.websocket.mensagens.JsonEncoder;
import br.jus.tjce.websocket.mensagens.RetornoMensagem;
import br.jus.tjce.websocket.mensagens.TipoMensagem;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.websocket.ClientEndpoint;
import javax.websocket.CloseReason;
import javax.websocket.EncodeException;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

/**
 * Gerenciador do WebSocket. Ela também se comporta como uma classe que implementa um ou mais endpoints de WebSocket..
 * 
 * 
 */
@ClientEndpoint
@ServerEndpoint(value = "/baterponto/{versao}", encoders = { JsonEncoder.class })
public class BaterPontoEventSocket {

	// Static, so it is shared by every endpoint instance. It is wrapped as a synchronized set so
	// that concurrent opens and closes can add and remove sessions safely.
	private static Set<Session> clients = Collections.synchronizedSet(new HashSet<Session>());

	/**
	 * Cliente conectado no WebSocket. Caso a versão do cliente seja diferente
	 * da versão do arquivo local, envia ao cliente a mensagem de versão
	 * desatualizada, caso contrário o cliente é adicionado aos usuarios conectados.
	 */
	@OnOpen
	public void onWebSocketConnect(@PathParam("versao") String versao,
			Session sess) throws IOException, EncodeException {
		// Value is in milliseconds: 300000 ms is 5 minutes of inactivity before the container
		// closes the session.
		sess.setMaxIdleTimeout(300000L);
		// muda tamanho buffer para 1024kilos
		sess.setMaxBinaryMessageBufferSize(1024 * 1024);
		// 1024 * 1024 = 1,048,576 bytes, which is the same limit as for binary messages.
		sess.setMaxTextMessageBufferSize(1024 * 1024);
		System.out.println(new StringBuilder("Time: ")
				.append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
				.format(new Date())).append(" ---- ").append(
						"Socket Connected: ").append(sess.getId())
						.append(" --- Max timeout Idle: ").append(sess.getMaxIdleTimeout()).toString());

		RetornoMensagem msg = new RetornoMensagem();
		// Calling equals on the constant means a null version falls into the outdated branch
		// instead of throwing.
		if (!Systray.VERSAO_ATUAL.equals(versao)) {
			msg.setTipoMensagem(TipoMensagem.VERSAO_DESATUALIZADA);
		} else {
			msg.setTipoMensagem(TipoMensagem.CARREGA_DADOS_INICIAIS);
			clients.add(sess);

		}
		sess.getBasicRemote().sendObject(msg);
	}

	@OnMessage
	public void message(Session session, String msg) throws Exception {
		// Expected form is "ACAO#<url>#<sessao>". Only BATER_PONTO reads fields beyond the first.
		String[] split = msg.split("#");
		String acao = split[0];
		// An unknown action name makes valueOf throw IllegalArgumentException, which leaves this
		// method unhandled.
		TipoMensagem tipoMensagem = TipoMensagem.valueOf(acao);
		RetornoMensagem retorno = new RetornoMensagem();
		switch (tipoMensagem) {
		case FECHAR_CONEXAO_WEBSOCKET:
			// This reason phrase is what onWebSocketClose matches to trigger server shutdown.
			session.close(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE,
					TipoMensagem.VERSAO_DESATUALIZADA.toString()));
			break;
		case BATER_PONTO:
			Client client = null;
			try {
				InetAddress localHost = InetAddress.getLocalHost();
				String hostAddress = localHost.getHostAddress();
				String hostName = localHost.getHostName();
				retorno.setTipoMensagem(TipoMensagem.RETORNO_INFO_HOST);
				retorno.setHostAddress(hostAddress);
				retorno.setHostName(hostName);
				
				// If a field is missing, an ArrayIndexOutOfBoundsException is raised here and
				// reported to the client by the catch below.
				String urlPonto = split[1];	
				String sessao = split[2];	
				client = Client.create();
				WebResource service = client.resource(urlPonto);
				// Posts to <urlPonto>/getIPClient with ip, host and sessao as query parameters.
				ClientResponse response = service.path("getIPClient")
						.queryParam("ip", hostAddress)
						.queryParam("host", hostName)
						.queryParam("sessao",  sessao)
						.post(ClientResponse.class);


				// Any status other than 200 replaces the host-info reply with RETORNO_ERRO
				// carrying the response body as text.
				if (response.getStatus() != ClientResponse.Status.OK.getStatusCode()) {
					String respostaServPonto = response.getEntity(String.class);
					retorno = new RetornoMensagem();
					retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
					retorno.setMensagem(respostaServPonto);
				}
				response.close();

				session.getBasicRemote().sendObject(retorno);
			} catch (Exception e) {
				e.printStackTrace(System.err);
				retorno = new RetornoMensagem();
				retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				retorno.setMensagem(e.getMessage());
				session.getBasicRemote().sendObject(retorno);
			} finally {
				// client is still null when the failure happened before Client.create.
				if (client != null) {
					client.destroy();
				}
			}
			break;

		default:
			break;
		}
	}

	@OnClose
	public void onWebSocketClose(Session session, CloseReason reason) {
		System.out.println(new StringBuilder("Time: ")
		.append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
		.format(new Date())).append(" ---- ").append(
				"Socket Closed: ").append(reason.toString()).toString());
		if (TipoMensagem.VERSAO_DESATUALIZADA.toString().equals(reason.getReasonPhrase())) {
			EventServer.tentativaDeDesligarServidor();
		} else {
			clients.remove(session);
		}
	}

	@OnError
	public void onWebSocketError(Throwable cause) {
		cause.printStackTrace(System.err);
	}

}
