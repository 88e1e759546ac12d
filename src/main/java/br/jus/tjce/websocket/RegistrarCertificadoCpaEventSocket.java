/*
 * Serves a WebSocket endpoint that checks the client's version, then lists the local certificates
 * or signs with one of them on request. On connect, the version in the path is compared with
 * Systray.VERSAO_ATUAL, and only a session with a matching version is added to the shared static
 * clients set. Each text message is either "TYPE" or "TYPE#alias". Listing and registering each
 * reload the certificate data from CertManager and rebuild the instance's Signer before replying
 * with a RetornoMensagem through JsonEncoder. A close whose reason phrase is VERSAO_DESATUALIZADA
 * asks EventServer to shut down rather than dropping the session from clients.
 */
package br.jus.tjce.websocket;

import br.com.lanroren.spw.assinador.mng.CertManager;
import br.jus.tjce.websocket.assinatura.DadosDoCertificado;
import br.jus.tjce.websocket.assinatura.Signer;
import br.jus.tjce.websocket.excecoes.RegistrarCertificadoException;
import br.jus.tjce.websocket.mensagens.InfoCertificado;
import br.jus.tjce.websocket.mensagens.JsonEncoder;
import br.jus.tjce.websocket.mensagens.RetornoMensagem;
import br.jus.tjce.websocket.mensagens.TipoMensagem;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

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

@ClientEndpoint
@ServerEndpoint(value = "/registrarcertificado/{versao}", encoders = JsonEncoder.class)
public class RegistrarCertificadoCpaEventSocket {

	/**
	 * Shared by every endpoint instance and synchronized for concurrent connects and closes.
	 * Sessions enter only through a matching version in onWebSocketConnect and leave in
	 * onWebSocketClose, except when the close reason is VERSAO_DESATUALIZADA.
	 */
	static Set<Session> clients = Collections.synchronizedSet(new HashSet<Session>());
	/**
	 * Reassigned on every LISTAR_CERTIFICADOS or REGISTRAR_CERTIFICADO message, and
	 * registrarCertificado reads it. It must therefore be built from the same freshly loaded list
	 * before that call.
	 */
	Signer assinador;
	Logger log = Logger
			.getLogger(RegistrarCertificadoCpaEventSocket.class.getName());

	@OnOpen
	public void onWebSocketConnect(@PathParam("versao") String versao,
			Session sess) throws IOException, EncodeException {
		// 5 * 60 * 1000 = 300000 ms, so a session idle for five minutes is closed.
		sess.setMaxIdleTimeout(5 * 60 * 1000);
		// 1024 * 1024 = 1048576 bytes, a 1 MiB limit for each incoming message kind.
		sess.setMaxBinaryMessageBufferSize(1024 * 1024);
		sess.setMaxTextMessageBufferSize(1024 * 1024);

		System.out
				.println("Time: "
						+ new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
								.format(new Date()) + " ---- Socket Connected: "
						+ sess.getId() + " --- Max timeout Idle: "
						+ sess.getMaxIdleTimeout());

		RetornoMensagem msg = new RetornoMensagem();
		
		// A null or different version fails the equals check and takes the outdated branch.
		if (!Systray.VERSAO_ATUAL.equals(versao)) {
			msg.setTipoMensagem(TipoMensagem.VERSAO_DESATUALIZADA);
		} else {
			msg.setTipoMensagem(TipoMensagem.CARREGA_DADOS_INICIAIS);
			
			// Outdated sessions still receive the reply below but are never tracked in clients.
			clients.add(sess);
		}
		sess.getBasicRemote().sendObject(msg);
	}

	@OnMessage
	public void onWebSocketText(Session session, String msg) throws Exception {

		// "REGISTRAR_CERTIFICADO#abc" gives ["REGISTRAR_CERTIFICADO", "abc"]. "X#" loses its
		// trailing empty piece and gives length 1, and "X#a#b" gives length 3. In both cases alias
		// stays null.
		String[] split = msg.split("#");

		String mensagem = split[0];

		// An unknown type name makes valueOf throw IllegalArgumentException here, outside any try
		// block, so no error reply is sent.
		TipoMensagem tipoMensagemEntrada = TipoMensagem.valueOf(mensagem);

		String alias = null;

		if (split.length == 2) {
			alias = split[1];
		}

		switch (tipoMensagemEntrada) {
		case LISTAR_CERTIFICADOS:

			try {
				List<DadosDoCertificado> certificados = CertManager
						.getCertificadosInfo();
				assinador = new Signer(certificados);

				listarCertificados(certificados, session);

			} catch (Exception e) {
				// Any failure while loading, signing or sending is logged and answered with a
				// generic RETORNO_ERRO. The exception's own text never reaches the client.
				Logger.getLogger(RegistrarCertificadoCpaEventSocket.class
						.getName()).log(Level.SEVERE, null, e);
				RetornoMensagem erro = new RetornoMensagem();
				erro.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				erro.setMensagem("Erro ao Listar Certificados.");
				session.getBasicRemote().sendObject(erro);
			}

			break;

		case REGISTRAR_CERTIFICADO:
			try {
				List<DadosDoCertificado> certificados = CertManager
						.getCertificadosInfo();
				assinador = new Signer(certificados);

				registrarCertificado(alias, certificados, session);
			} catch (Exception e) {
				Logger.getLogger(RegistrarCertificadoCpaEventSocket.class
						.getName()).log(Level.SEVERE, null, e);
				RetornoMensagem erro = new RetornoMensagem();
				erro.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				erro.setMensagem("Erro ao Registrar Certificado. ");
				session.getBasicRemote().sendObject(erro);
			}
			break;

		case FECHAR_CONEXAO_WEBSOCKET:
			// This phrase is the one onWebSocketClose tests, so a client-requested close leads to
			// a server shutdown attempt.
			session.close(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE,
					TipoMensagem.VERSAO_DESATUALIZADA.toString()));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Copies only the alias and Base64 encoding of each certificate. An empty list still sends a
	 * reply with quantidade 0 and no entries.
	 */
	private void listarCertificados(List<DadosDoCertificado> certificados, Session client)
			throws IOException, EncodeException,
			CertificateEncodingException {

		List<InfoCertificado> infosCertificado = new ArrayList<InfoCertificado>();

		for (DadosDoCertificado certificado : certificados) {
			InfoCertificado infoCertificado = new InfoCertificado();

			infoCertificado.setAlias(certificado.getAlias());

			infoCertificado.setCertificadoEncodedBase64(certificado
					.getCertEncodedBase64());

			infosCertificado.add(infoCertificado);
		}

		RetornoMensagem retornoCertificado = new RetornoMensagem();

		retornoCertificado.setQuantidade(certificados.size());
		retornoCertificado.setCertificados(infosCertificado);
		retornoCertificado.setTipoMensagem(TipoMensagem.RETORNO_LISTAR_CERTIFICADOS);

		client.getBasicRemote().sendObject(retornoCertificado);
	}

	private void registrarCertificado(String alias,
			List<DadosDoCertificado> certificados, Session client)
			throws Exception {

		// The empty list is checked before the alias, so with no certificates the alias is never
		// inspected. Both failures surface as the caller's generic error reply.
		if (certificados != null && !certificados.isEmpty()) {

			if (alias != null && !alias.trim().equals("")) {

				// Signs with the Signer that onWebSocketText built from the same certificate list
				// just before this call.
				String textoAssinado = assinador.assinaMensagem(alias);

				String textoDeCertificado = " ";
				
				RegistraCertificado registra = new RegistraCertificado(
						textoDeCertificado, textoAssinado, alias);

				RetornoMensagem retornoCertificado = new RetornoMensagem();

				retornoCertificado
						.setTipoMensagem(TipoMensagem.RETORNO_REGISTRAR_CERTIFICADO);
				retornoCertificado.setRegistraCertificado(registra);

				client.getBasicRemote().sendObject(retornoCertificado);

			} else {
				throw new RegistrarCertificadoException("Alias não pode ser nulo ou branco.");
			}
		} else {
			throw new RegistrarCertificadoException("Nenhum certificado encontrado. O certificado está conectado? ");
		}

	}

	@OnClose
	public void onWebSocketClose(Session session, CloseReason reason) {
		System.out.println("Time: "
				+ new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())
				+ " ---- Socket Closed: " + reason.toString());

		// Sessions closed with this phrase are not removed from clients.
		if (TipoMensagem.VERSAO_DESATUALIZADA.toString().equals(
				reason.getReasonPhrase())) {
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
