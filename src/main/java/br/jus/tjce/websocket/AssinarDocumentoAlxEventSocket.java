/*
 * WebSocket endpoint at /assinardocumentoalx/{versao} that lets a client list the certificates
 * available through CertManager and sign a hash with one of them. On connect, the path version is
 * compared with Systray.VERSAO_ATUAL: matching sessions join the shared clients set and receive
 * CARREGA_DADOS_INICIAIS, while others only receive VERSAO_DESATUALIZADA. Each text message names
 * a TipoMensagem action in its first '#'-separated field, and every reply is a
 * RetornoMensagemArquivo sent through JsonEncoderArquivo. A close whose reason phrase is
 * VERSAO_DESATUALIZADA makes onWebSocketClose try to shut the server down instead of dropping the
 * session.
 */
package br.jus.tjce.websocket;

import br.com.lanroren.spw.assinador.Assinador;
import br.com.lanroren.spw.assinador.mng.CertManager;
import br.jus.tjce.websocket.assinatura.Certificado;
import br.jus.tjce.websocket.assinatura.DadosDoCertificado;
import br.jus.tjce.websocket.mensagens.InfoCertificado;
import br.jus.tjce.websocket.mensagens.JsonEncoderArquivo;
import br.jus.tjce.websocket.mensagens.RetornoMensagemArquivo;
import br.jus.tjce.websocket.mensagens.TipoMensagem;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.text.SimpleDateFormat;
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
@ServerEndpoint(value = "/assinardocumentoalx/{versao}", encoders = { JsonEncoderArquivo.class })
public class AssinarDocumentoAlxEventSocket {

	// Static, so it is shared by every endpoint instance, and wrapped as synchronized because
	// callbacks for different sessions may run concurrently. Only sessions with the current
	// version are added, and they are removed on close.
	private static Set<Session> clients = Collections.synchronizedSet(new HashSet<Session>());

	@OnOpen
	public void onWebSocketConnect(@PathParam("versao") String versao, Session sess) throws IOException, EncodeException {
		// 5 * 60 * 1000 = 300000 ms, so an idle session is closed by the container after five
		// minutes.
		sess.setMaxIdleTimeout(5 * 60 * 1000);
		// 1024 * 1024 = 1048576 bytes, allowing messages of up to 1 MiB in each direction.
		sess.setMaxBinaryMessageBufferSize(1024 * 1024);
		sess.setMaxTextMessageBufferSize(1024 * 1024);
		
		System.out.println("Time: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " ---- Socket Connected: " + sess.getId() + " --- Max timeout Idle: "+sess.getMaxIdleTimeout());

		RetornoMensagemArquivo msg= new RetornoMensagemArquivo();
		
		
		// An outdated client is told so but is left open and is never put in clients.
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
		String acao = null;
		// For example, "ASSINAR#a1#h" splits into ["ASSINAR", "a1", "h"], so split[0] is the
		// action and the remaining fields are its arguments.
		String[] split = msg.split("#");
		acao = split[0];

		// valueOf throws for an unknown action name, so such a message gets no reply.
		TipoMensagem tipoMensagem = TipoMensagem.valueOf(acao);

		RetornoMensagemArquivo retorno = new RetornoMensagemArquivo();

		switch (tipoMensagem) {
		case LISTAR_CERTIFICADOS:
			try {
				List<DadosDoCertificado> certificados = CertManager.getCertificadosInfo();
				listarCertificados(certificados, session);
			} catch (Exception e) {
				// A listing failure is logged and turned into a RETORNO_ERRO reply rather than
				// being propagated.
				Logger.getLogger(AssinarDocumentoAlxEventSocket.class.getName()).log(Level.SEVERE, null, e);
				RetornoMensagemArquivo erro =  new RetornoMensagemArquivo();
				erro.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				erro.setMensagem("Erro ao Listar Certificados: algum certificado está conectado ao computador?");
				session.getBasicRemote().sendObject(erro);
			}
			break;
		case ASSINAR:
			// ASSINAR#${alias}#${hash}
			String alias = split[1];
			String hashParaAssinar = split[2];
			String certEncodedBase64 = null;
			List<DadosDoCertificado> certificadosCarregados = CertManager.getCertificadosInfo();

			// Takes the first certificate whose alias matches; with no match, certEncodedBase64
			// stays null and is passed to the Assinador unchanged.
			for (DadosDoCertificado dadosDoCertificado : certificadosCarregados) {
				if (dadosDoCertificado.getAlias().equals(alias)) {
					certEncodedBase64 = dadosDoCertificado.getCertEncodedBase64();
					break;
				}
			}
			Assinador assinador = new Assinador();
			assinador.setSelecionaCertificado(false);
			assinador.setUsuarioCertifCad(certEncodedBase64);
			assinador.addHash(hashParaAssinar);
			assinador.assinaHash();

			// Verifica erro
			String msgErro = assinador.getMsgErro();
			// A null or whitespace-only error message counts as success.
			if (msgErro != null && !msgErro.trim().equals("")) {
				retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				retorno.setMensagem(msgErro);
			} else {
				String hashAssinado = assinador.getHashAssinado(hashParaAssinar);

				retorno = new RetornoMensagemArquivo();
				retorno.setHashAssinado(hashAssinado);
				retorno.setTipoMensagem(TipoMensagem.RETORNO_HASH_ASSINADO);

			}
			// The reply is sent before the logout, on both the error and the success path.
			session.getBasicRemote().sendObject(retorno);
			Certificado.logout();
			break;
			
		case FECHAR_CONEXAO_WEBSOCKET:
			// The reason phrase VERSAO_DESATUALIZADA is what onWebSocketClose checks to decide on
			// shutting the server down.
			session.close(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, TipoMensagem.VERSAO_DESATUALIZADA.toString()));
		default:
			break;
		}

	}

	private void listarCertificados(List<DadosDoCertificado> certificados, Session client) throws IOException, EncodeException, CertificateEncodingException {

		// The quantity set below always equals the size of this converted list.
		List<InfoCertificado> listaInfoCertif = DadosDoCertificado.getListaInfoCertiByDadosCertificado(certificados);
		RetornoMensagemArquivo retornoCertificado = new RetornoMensagemArquivo();
		retornoCertificado.setQuantidade(listaInfoCertif.size());
		retornoCertificado.setCertificados(listaInfoCertif);
		retornoCertificado.setTipoMensagem(TipoMensagem.RETORNO_LISTAR_CERTIFICADOS);
		client.getBasicRemote().sendObject(retornoCertificado);
	}

	@OnClose
	public void onWebSocketClose(Session session, CloseReason reason) {
		System.out.println("Time: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " ---- Socket Closed: " + reason.toString());
		
		// In this branch the session stays in clients and the server shutdown is attempted
		// instead.
		if(TipoMensagem.VERSAO_DESATUALIZADA.toString().equals(reason.getReasonPhrase())){
			EventServer.tentativaDeDesligarServidor();
		}else{
			clients.remove(session);
		}
	}

	@OnError
	public void onWebSocketError(Throwable cause) {
		// Errors are only printed to stderr, and the client receives no message about them.
		cause.printStackTrace(System.err);
	}
}
