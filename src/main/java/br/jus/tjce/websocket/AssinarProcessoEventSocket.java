/*
 * WebSocket endpoint that signs PDF documents sent by a client as '#'-separated text commands. On
 * open it compares the version in the path with Systray.VERSAO_ATUAL and replies with either an
 * outdated-version notice or an initial-data message, registering only matching sessions in a
 * shared static set. Signing commands run an Assinador with the sender's certificate identity and
 * reply through the JSON encoder with the signed PDF or an error. A close whose reason is the
 * outdated-version phrase asks EventServer to try to shut down; any other close drops the session
 * from the set.
 */
package br.jus.tjce.websocket;

import br.com.lanroren.spw.assinador.Assinador;
import br.jus.tjce.websocket.assinatura.Certificado;
import br.jus.tjce.websocket.mensagens.JsonEncoder;
import br.jus.tjce.websocket.mensagens.RetornoMensagem;
import br.jus.tjce.websocket.mensagens.TipoMensagem;

import java.io.IOException;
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

@ClientEndpoint
@ServerEndpoint(value = "/assinarprocesso/{versao}", encoders = { JsonEncoder.class })
public class AssinarProcessoEventSocket {
	// Static and synchronized because it is shared by every endpoint instance, and callbacks for
	// different sessions can run on different threads.
	private static Set<Session> clients = Collections.synchronizedSet(new HashSet<Session>());

	public AssinarProcessoEventSocket() {

	}

	@OnOpen
	public void onWebSocketConnect(@PathParam("versao") String versao, Session sess) throws IOException, EncodeException {
		// 300000 ms is a five-minute idle limit; the 1048576-byte (1 MiB) buffers cap a single
		// message, including the PDF payload.
		sess.setMaxIdleTimeout(300000);
		sess.setMaxBinaryMessageBufferSize(1048576);
		sess.setMaxTextMessageBufferSize(1048576);
		System.out.println(
				"Time: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " ---- Socket Connected: "
						+ sess.getId() + " --- Max timeout Idle: " + sess.getMaxIdleTimeout());
		RetornoMensagem msg = new RetornoMensagem();

		// Outdated clients are never added to clients, so a later remove for them does nothing.
		if (!Systray.VERSAO_ATUAL.equals(versao)) {
			msg.setTipoMensagem(TipoMensagem.VERSAO_DESATUALIZADA);
		} else {
			msg.setTipoMensagem(TipoMensagem.CARREGA_DADOS_INICIAIS);
			clients.add(sess);
		}

		sess.getBasicRemote().sendObject(msg);
	}

	@OnMessage
	public void message(Session session, String msg) throws IOException, EncodeException {
		// "ASSINAR#user#JVBER..." gives three fields and "LOGOUT" gives one; split drops trailing
		// empty strings, so "ASSINAR#user#" gives two fields and pdf stays null.
		String[] split = msg.split("#");
		String acao = split[0];
		String certificadoUsuario = null;
		String pdf = null;

		if (split.length == 2) {
			certificadoUsuario = split[1];
		}

		if (split.length == 3) {
			certificadoUsuario = split[1];
			pdf = split[2];
		}

		// An unknown action makes valueOf throw IllegalArgumentException, which is not caught
		// here.
		TipoMensagem tipoMensagemEntrada = TipoMensagem.valueOf(acao);
		RetornoMensagem retorno = new RetornoMensagem();
		Assinador assinador = new Assinador();

		switch (tipoMensagemEntrada) {
		// No break, so ASSINAR falls through and shares the ASSINAR_DISTRIBUICAO block.
		case ASSINAR:
			;
		case ASSINAR_DISTRIBUICAO:
			try {
				assinador.setSelecionaCertificado(false);
				assinador.setUsuarioCertifCad(certificadoUsuario);
				// A null pdf makes the StringBuilder constructor throw NullPointerException, which
				// the catch below turns into the generic error reply.
				assinador.assinaBytes(new StringBuilder(pdf));
				
				String msgErro = assinador.getMsgErro();

				if (msgErro != null) {
					retorno.setMensagem(msgErro);
					// Only this branch separates the certificate-differs-from-registered-user
					// error, by matching the message text case-insensitively.
					if (msgErro.equalsIgnoreCase(TipoMensagem.RETORNO_ERRO_CERTIF_DIF_USUARIO_CADASTRADO.getMensagem())) {
						retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO_CERTIF_DIF_USUARIO_CADASTRADO);
					} else {
						retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
					}
				} else {
					String pdfAssinado = assinador.getPdfAssinado();
					retorno.setMensagem(pdfAssinado);
					retorno.setTipoMensagem(TipoMensagem.RETORNO_PROCESSO_ASSINADO);
				}
				// ASSINAR logs the certificate out after each signature; ASSINAR_DISTRIBUICAO
				// leaves it logged in until a LOGOUT command.
				if (!TipoMensagem.ASSINAR_DISTRIBUICAO.equals(tipoMensagemEntrada)) {
					Certificado.logout();
				}
				session.getBasicRemote().sendObject(retorno);
			} catch (Exception e) {
				RetornoMensagem erro = new RetornoMensagem();
				erro.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				erro.setMensagem("Erro inesperado ao assinar.");
				session.getBasicRemote().sendObject(erro);
			}
			break;
		case ASSINAR_ENCAMINHAMENTO:
			try {
				assinador.setSelecionaCertificado(false);
				assinador.setUsuarioCertifCad(certificadoUsuario);
				assinador.assinaBytes(new StringBuilder(pdf));

				String msgErro = assinador.getMsgErro();

				if (msgErro != null) {
					retorno.setMensagem(msgErro);
					retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				} else {
					String pdfAssinadoEncaminhamento = assinador.getPdfAssinado();
					retorno.setMensagem(pdfAssinadoEncaminhamento);
					retorno.setTipoMensagem(TipoMensagem.RETORNO_ENCAMINHAMENTO_ASSINADO);
				}

				Certificado.logout();
				session.getBasicRemote().sendObject(retorno);
			} catch (Exception e) {
				RetornoMensagem erro = new RetornoMensagem();
				erro.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				erro.setMensagem("Erro inesperado ao assinar.");
				session.getBasicRemote().sendObject(erro);
			}

			break;
		case ASSINAR_ARQUIVAMENTO:
			try {
				assinador = new Assinador();
				assinador.setSelecionaCertificado(false);
				assinador.setUsuarioCertifCad(certificadoUsuario);
				assinador.assinaBytes(new StringBuilder(pdf));

				String msgErro = assinador.getMsgErro();

				if (msgErro != null) {
					retorno.setMensagem(msgErro);
					retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				} else {
					String pdfAssinado = assinador.getPdfAssinado();
					retorno.setMensagem(pdfAssinado);
					retorno.setTipoMensagem(TipoMensagem.RETORNO_ARQUIVAMENTO_ASSINADO);
				}

				Certificado.logout();
				session.getBasicRemote().sendObject(retorno);
			} catch (Exception e) {
				e.printStackTrace();
				RetornoMensagem erro = new RetornoMensagem();
				erro.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				erro.setMensagem("Erro inesperado ao assinar.");
				session.getBasicRemote().sendObject(erro);
			}
			break;
		case PARAMS:
			// The second field is the payload here; with only one field this throws
			// ArrayIndexOutOfBoundsException, and no reply is sent in either case.
			String bytesDocumento = split[1];
			assinador.assinaBytes(new StringBuilder(bytesDocumento));
			break;
		case LOGOUT:
			Certificado.logout();
			break;
		case FECHAR_CONEXAO_WEBSOCKET:
			// The reason phrase is set so onWebSocketClose recognises it and triggers the shutdown
			// attempt; control then falls into default.
			session.close(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, TipoMensagem.VERSAO_DESATUALIZADA.toString()));
		default:
			break;
		}
	}

	@OnClose
	public void onWebSocketClose(Session session, CloseReason reason) {
		System.out.println("Time: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())
				+ " ---- Socket Closed: " + reason.toString());
		// Matches the phrase sent by FECHAR_CONEXAO_WEBSOCKET; on that path the session is not
		// removed from clients.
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
