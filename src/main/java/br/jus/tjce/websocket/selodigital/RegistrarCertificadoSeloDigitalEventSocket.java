/*
 * Serves a WebSocket endpoint at /selo-digital/cadastrarCertificado through which a client asks
 * for the locally available certificates. On connect it sets session limits, adds the session to a
 * shared static set and sends a CARREGA_DADOS_INICIAIS message. A LISTAR_CERTIFICADOS text message
 * makes it read certificate data from CertManager, map each entry to an InfoCertificadoSeloDigital
 * and reply with RETORNO_LISTAR_CERTIFICADOS, or with RETORNO_ERRO if that fails. Every
 * RetornoMensagem sent is serialized by JsonEncoder, and closing a connection drops its session
 * from the set.
 */
package br.jus.tjce.websocket.selodigital;

import br.com.lanroren.spw.assinador.mng.CertManager;
import br.jus.tjce.websocket.assinatura.DadosDoCertificado;
import br.jus.tjce.websocket.mensagens.InfoCertificadoSeloDigital;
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
import javax.websocket.server.ServerEndpoint;

@ClientEndpoint
@ServerEndpoint(value = "/selo-digital/cadastrarCertificado", encoders = {JsonEncoder.class})
public class RegistrarCertificadoSeloDigitalEventSocket {

    // Static so it spans the endpoint instance of every connection; the synchronized wrapper
    // guards the add and remove calls when sessions open and close at the same time.
    static Set<Session> clients = Collections.synchronizedSet(new HashSet<>());

    Logger log = Logger.getLogger(RegistrarCertificadoSeloDigitalEventSocket.class.getName());

    @OnOpen
    public void onWebSocketConnect(Session sess) throws IOException, EncodeException {
        // 300000 ms is five minutes of idleness before the container may close the session;
        // 1048576 bytes (1 MiB) is the largest single binary or text message accepted.
        sess.setMaxIdleTimeout(300000);
        sess.setMaxBinaryMessageBufferSize(1048576);
        sess.setMaxTextMessageBufferSize(1048576);
        System.out.println("Time: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " ---- Socket Connected: " + sess.getId() + " --- Max timeout Idle: " + sess.getMaxIdleTimeout());
        RetornoMensagem msg = new RetornoMensagem();
        msg.setTipoMensagem(TipoMensagem.CARREGA_DADOS_INICIAIS);
        // The session joins the shared set before the greeting goes out.
        clients.add(sess);
        sess.getBasicRemote().sendObject(msg);
    }

    @OnMessage
    public void onWebSocketText(Session session, String msg) throws Exception {
        // The message type is the part before the first '#'
        String[] split = msg.split("#");
        // For example, "LISTAR_CERTIFICADOS#abc" yields "LISTAR_CERTIFICADOS", and everything
        // after the first '#' is ignored.
        String mensagem = split[0];
        // valueOf throws IllegalArgumentException for a name that is not a TipoMensagem constant,
        // including an empty message; this happens outside the try, so the exception leaves the
        // method and no reply is sent.
        TipoMensagem tipoMensagemEntrada = TipoMensagem.valueOf(mensagem);

        // Only LISTAR_CERTIFICADOS gets a reply; every other type falls to default and is ignored
        // silently.
        switch (tipoMensagemEntrada) {
            case LISTAR_CERTIFICADOS:
                try {
                    List<DadosDoCertificado> certificados = CertManager.getCertificadosInfo();
                    listarCertificadosSeloDigital(certificados, session);
                } catch (Exception e) {
                    // A failure while reading or sending the list is logged, and the client
                    // receives RETORNO_ERRO with a fixed text instead.
                    Logger.getLogger(RegistrarCertificadoSeloDigitalEventSocket.class.getName()).log(Level.SEVERE, null, e);
                    RetornoMensagem erro = new RetornoMensagem();
                    erro.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
                    erro.setMensagem("Erro ao Listar Certificados.");
                    session.getBasicRemote().sendObject(erro);
                }
                break;
            default:
                break;
        }
    }

    // Copies the fields of each certificate in list order and then sends a single message; an
    // empty input still sends a reply, with quantity 0 and an empty list.
    private void listarCertificadosSeloDigital(List<DadosDoCertificado> certificados, Session session) throws IOException, EncodeException, CertificateEncodingException {
        List<InfoCertificadoSeloDigital> infosCertificado = new ArrayList<>();
        for (DadosDoCertificado certificado : certificados) {
            InfoCertificadoSeloDigital infoCertificadoSeloDigital = new InfoCertificadoSeloDigital();
            infoCertificadoSeloDigital.setAlias(certificado.getAlias());
            infoCertificadoSeloDigital.setCertificadoEncodedBase64(certificado.getCertEncodedBase64());
            infoCertificadoSeloDigital.setEmail(certificado.getEmail());
            infoCertificadoSeloDigital.setDtInicioValidade(certificado.getDataInicio());
            infoCertificadoSeloDigital.setDtFinalValidade(certificado.getDataTermino());
            // The CPF is used whenever it is non-null, so a certificate carrying both reports its
            // CPF; the CNPJ is used only when the CPF is null.
            infoCertificadoSeloDigital.setCpfCnpj(certificado.getCpf() != null ? certificado.getCpf() : certificado.getCnpj());
            infoCertificadoSeloDigital.setProprietario(certificado.getAssuntoCN());
            infoCertificadoSeloDigital.setOrgaoEmissor(certificado.getEmissor());
            infosCertificado.add(infoCertificadoSeloDigital);
        }

        RetornoMensagem retornoCertificado = new RetornoMensagem();
        // Matches the size of infosCertificado, because the loop adds exactly one entry per input
        // certificate.
        retornoCertificado.setQuantidade(certificados.size());
        retornoCertificado.setCertificadosSeloDigital(infosCertificado);
        retornoCertificado.setTipoMensagem(TipoMensagem.RETORNO_LISTAR_CERTIFICADOS);

        session.getBasicRemote().sendObject(retornoCertificado);
    }

    @OnClose
    public void onWebSocketClose(Session session, CloseReason reason) {
        System.out.println("Time: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " ---- Socket Closed: " + reason.toString());

        // Without this removal, the shared set would keep holding sessions that are already
        // closed.
        clients.remove(session);
    }

    @OnError
    public void onWebSocketError(Throwable cause) {
        // The error is only printed; the session is not removed from the set here, so that cleanup
        // depends on onClose running.
        cause.printStackTrace(System.err);
    }
}
