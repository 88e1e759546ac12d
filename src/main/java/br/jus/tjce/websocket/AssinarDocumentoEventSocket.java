/*
 * Runs a versioned WebSocket endpoint through which a client asks for hashes or documents to be
 * signed with a certificate. On open, the client's path version is checked against
 * Systray.VERSAO_ATUAL, and only matching sessions join the shared client set. Each text message
 * is '#'-separated, with an action name first. PARAMS builds the signer and replies with signed
 * hashes or an error; ASSINAR reuses that signer for document bytes. A close whose reason is
 * VERSAO_DESATUALIZADA starts a server shutdown attempt.
 */
package br.jus.tjce.websocket;

import br.com.lanroren.spw.assinador.Assinador;
import br.com.lanroren.spw.assinador.commons.pdf.exception.CertManagerException;
import br.jus.tjce.websocket.assinatura.Certificado;
import br.jus.tjce.websocket.mensagens.JsonEncoderArquivo;
import br.jus.tjce.websocket.mensagens.RetornoMensagemArquivo;
import br.jus.tjce.websocket.mensagens.TipoMensagem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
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
@ServerEndpoint(value = "/assinardocumento/{versao}", encoders = { JsonEncoderArquivo.class })
public class AssinarDocumentoEventSocket {

	// Set by each PARAMS message and read by ASSINAR, so ASSINAR replies RETORNO_ERRO unless a
	// PARAMS came first.
	private Assinador assinador;
	
	// Static and synchronized, because every endpoint instance shares it and callbacks from
	// different sessions may run at the same time.
	private static Set<Session> clients = Collections.synchronizedSet(new HashSet<Session>());

	@OnOpen
	public void onWebSocketConnect(@PathParam(value="versao") String versao, Session sess) throws IOException, EncodeException {
		// The idle limit is 300000 ms, which is five minutes; both buffers are 1024*1024 bytes,
		// which is 1 MiB.
		sess.setMaxIdleTimeout(300000L);
		sess.setMaxBinaryMessageBufferSize(1024 * 1024);
		sess.setMaxTextMessageBufferSize(1024 * 1024);

		System.out.println("Time: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " ---- Socket Connected: " + sess.getId() + " --- Max timeout Idle: " + sess.getMaxIdleTimeout());

		// On a version mismatch the client is told VERSAO_DESATUALIZADA and is not added to
		// clients, but the session stays open.
		if(!Systray.VERSAO_ATUAL.equals(versao)) {
			RetornoMensagemArquivo retornoErro = new RetornoMensagemArquivo();
			retornoErro.setTipoMensagem(TipoMensagem.VERSAO_DESATUALIZADA);
			sess.getBasicRemote().sendObject(retornoErro); 
		} else {
			clients.add(sess);
		}
	}

	@OnMessage
	public void message(Session session, String msg) throws IOException, EncodeException, CertManagerException {

		String[] split = msg.split("#");
		String acao = split[0];

		// An unknown action name makes valueOf throw IllegalArgumentException, and a message
		// shorter than the fields a case reads throws ArrayIndexOutOfBoundsException.
		TipoMensagem tipoMensagem = TipoMensagem.valueOf(acao);
		RetornoMensagemArquivo retorno = new RetornoMensagemArquivo();
		String usuarioCertifCad;
		List<String> listaHashs;
		String bytesDocumento;
		String msgErro;

		switch (tipoMensagem) {
		case ASSINAR:
			bytesDocumento = split[1];
			if(assinador == null) {
				retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				session.getBasicRemote().sendObject(retorno);
				break;
			}
			// A successful ASSINAR sends no reply.
			assinador.assinaBytes(new StringBuilder(bytesDocumento));
			Certificado.logout();
			break;
		case PARAMS:
			usuarioCertifCad = split[2];
			
			assinador = new Assinador();
			assinador.setSelecionaCertificado(false);
			assinador.setUsuarioCertifCad(usuarioCertifCad);
			
			// the hashes to sign start at position 10 of the message
			for(int i = 10; i < split.length; i++) {
				assinador.addHash(split[i]);
			}
			assinador.assinaHash();
			
			msgErro = assinador.getMsgErro();
			if(msgErro == null) {
				listaHashs = new ArrayList<String>();
				// The signed hashes are listed in the same order as the request's hashes.
				for(int i = 10; i < split.length; i++) {
					String hashAssinado = assinador.getHashAssinado(split[i]);
					listaHashs.add(hashAssinado);
				}
				retorno.setListaHashsAssinados(listaHashs);
				retorno.setTipoMensagem(TipoMensagem.RETORNO_HASH_ASSINADO);
			} else {
				retorno.setMensagem(msgErro);
				// The message is compared with the enum's text, ignoring case, to choose the
				// certificate-mismatch type over the generic error.
				if(msgErro.equalsIgnoreCase(TipoMensagem.RETORNO_ERRO_CERTIF_DIF_USUARIO_CADASTRADO.getMensagem())) {
					retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO_CERTIF_DIF_USUARIO_CADASTRADO);	
				} else {
					retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				}
			}

			// Logout runs whether signing succeeded or failed.
			Certificado.logout();
			
			session.getBasicRemote().sendObject(retorno);
			break;	
		case FECHAR_CONEXAO_WEBSOCKET:
			// onWebSocketClose recognises this reason phrase and treats the close as an outdated
			// version.
			session.close(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, TipoMensagem.VERSAO_DESATUALIZADA.toString()));
			break;				
		default:
			break;
		}
	}

	@OnClose
	public void onWebSocketClose(Session session, CloseReason reason) {
		System.out.println("Time: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " ---- Socket Closed: " + reason.toString());
		// Such a session is not removed from clients here.
		if(TipoMensagem.VERSAO_DESATUALIZADA.toString().equals(reason.getReasonPhrase())) {
			EventServer.tentativaDeDesligarServidor();
		} else {
			clients.remove(session);
		}
	}

    @OnError
    public void onWebSocketError(Throwable cause) {
        // Errors are only printed, and the session is left as it is.
        cause.printStackTrace(System.err);
    }
}
