/*
 * Exposes a local WebSocket endpoint that signs data with the certificates installed on this
 * machine, for a page connecting at /assinarpeticionamento/{versao}. The open handler checks the
 * client's version and answers with either a version warning or a go-ahead. Each text message is a
 * '#'-separated string whose first token names a TipoMensagem and whose other tokens are
 * positional arguments. Every branch fills a RetornoMensagemPeticionamento that
 * JsonEncoderPeticionamento turns into JSON. Closing with the VERSAO_DESATUALIZADA reason phrase
 * makes the close handler ask EventServer to shut down rather than just forget the session.
 */
package br.jus.tjce.websocket;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11;
import br.com.seldetra.x509.repositorios.windows.RepositorioWindows;
import br.com.lanroren.commonsutil.Base64Util;
import br.com.lanroren.spw.assinador.Assinador;
import br.com.lanroren.spw.assinador.mng.CertManager;
import br.jus.tjce.websocket.assinatura.Certificado;
import br.jus.tjce.websocket.assinatura.DadosDoCertificado;
import br.jus.tjce.websocket.assinatura.Signer;
import br.jus.tjce.websocket.assinatura.impl.AssinaturaService;
import br.jus.tjce.websocket.mensagens.InfoCertificado;
import br.jus.tjce.websocket.mensagens.JsonEncoderPeticionamento;
import br.jus.tjce.websocket.mensagens.RetornoMensagemPeticionamento;
import br.jus.tjce.websocket.mensagens.TipoMensagem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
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
@ServerEndpoint(value = "/assinarpeticionamento/{versao}", encoders = { JsonEncoderPeticionamento.class })
public class AssinarPeticionamentoEventSocket {

  // Static, so it is shared by every endpoint instance; it is a synchronized set because sessions
  // open and close on different threads. Only sessions whose version matched are added here.
  static Set<Session> clients = Collections.synchronizedSet(new HashSet<Session>());
  Signer assinador;

  public AssinarPeticionamentoEventSocket() {
  }

  @OnOpen
  public void onWebSocketConnect(@PathParam("versao") final String versao,
      Session sess) throws IOException, EncodeException {
    sess.setMaxIdleTimeout(300000); // 5 minutos

    // 1024 * 1024 * 30 is 31,457,280 bytes; text messages carry whole base64 files and hashes, so
    // the text limit must be as large as the binary one.
    sess.setMaxBinaryMessageBufferSize(1024 * 1024 * 30); // 30 Mb

    sess.setMaxTextMessageBufferSize(1024 * 1024 * 30); // 30 Mb

    System.out.println("Time: "
        + (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(new Date())
        + " ---- Socket Connected: " + sess.getId() + " --- Max timeout Idle: "
        + sess.getMaxIdleTimeout());

    RetornoMensagemPeticionamento msg = new RetornoMensagemPeticionamento();

    // Calling equals on the constant means a null path value counts as outdated instead of
    // throwing. An outdated client still gets a reply but is never added to clients.
    if (!Systray.VERSAO_ATUAL.equals(versao)) {
      msg.setTipoMensagem(TipoMensagem.VERSAO_DESATUALIZADA);
    } else {
      msg.setTipoMensagem(TipoMensagem.CARREGA_DADOS_INICIAIS);
      clients.add(sess);
    }
    sess.getBasicRemote().sendObject(msg);
  }

  @OnMessage
  public void onWebSocketText(Session session, String msg) throws Exception {

    // For example "OBTER_HASH#id#S#base64" yields four tokens. split drops trailing empty tokens,
    // and these three lines run outside the try, so an unknown type name throws from valueOf and
    // reaches onWebSocketError instead of producing RETORNO_ERRO.
    String[] split = msg.split("#");
    String mensagem = split[0];
    TipoMensagem tipoMensagemEntrada = TipoMensagem.valueOf(mensagem);

    try {

      AssinaturaService assinaturaService = new AssinaturaService();
      // Certificate info is loaded for every message, even ones that never use it, so a failure
      // here turns any request into RETORNO_ERRO.
      List<DadosDoCertificado> certificados = CertManager.getCertificadosInfo();
      RetornoMensagemPeticionamento retorno = new RetornoMensagemPeticionamento();

      switch (tipoMensagemEntrada) {

        case LISTAR_CERTIFICADOS:
          listarCertificados(certificados, session);
          break;

        case ASSINAR_HASH_PETICIONAMENTO:
          String hashCertiBase64 = split[1];
          String hashParaAssinar = split[2];
          String idArmazenamentoHashParaAssinar = null;
          // With "ASSINAR_HASH_PETICIONAMENTO#cert#hash" the id stays null; only a fourth token
          // sets it. Fewer than three tokens throws and ends in the catch below.
          if (split.length == 4 && split[3] != null) {
            idArmazenamentoHashParaAssinar = split[3];
          }
          Assinador signer = new Assinador();
          signer.setSelecionaCertificado(false);
          signer.setUsuarioCertifCad(hashCertiBase64);
          signer.addHash(hashParaAssinar);
          signer.assinaHash();

          // A non-null error message marks failure; it is sent as RETORNO_ERRO with the signer's
          // own text, so the generic text from the outer catch is not used here.
          if (signer.getMsgErro() != null) {
            retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
            retorno.setMensagem(signer.getMsgErro());
          } else {
            String hashAssinado = signer.getHashAssinado(hashParaAssinar);
            retorno.setHashAssinado(hashAssinado);
            retorno.setHashCertificado(hashCertiBase64);
            // The storage id and certificate hash go back unchanged, so the client can match the
            // signed hash to its request; the id may be null.
            retorno.setIdArmazenamento(idArmazenamentoHashParaAssinar);
            retorno.setTipoMensagem(TipoMensagem.RETORNO_HASH_ASSINADO);

          }
          session.getBasicRemote().sendObject(retorno);
          break;

        case OBTER_HASH:
          // Needs four tokens: storage id, visible-signature value and the file in base64; a
          // missing token throws and ends in RETORNO_ERRO.
          String idArmazenamentoObterHash = split[1];
          String assinaturaVisivelObterHash = split[2];
          String imArquivoBase64ObterHash = split[3];
          String hashObtido =
              assinaturaService.obterHash(idArmazenamentoObterHash,
                  assinaturaVisivelObterHash, imArquivoBase64ObterHash);
          retorno.setTipoMensagem(TipoMensagem.RETORNO_OBTER_HASH);
          retorno.setHashObtido(hashObtido);
          retorno.setIdArmazenamento(idArmazenamentoObterHash);
          session.getBasicRemote().sendObject(retorno);
          break;

        case ATUALIZA_HASH:

          // Needs five tokens; the service returns the signed PDF as base64, which is sent back
          // with the same storage id.
          String idArmazenamentoAtualizaHash = split[1];
          String assinaturaVisivelAtualizaHash = split[2];
          String hashAtualizaHash = split[3];
          String protocolarAtualizaHash = split[4];
          String pdfAssinado64 =
              assinaturaService.atualizaHash(idArmazenamentoAtualizaHash,
                  assinaturaVisivelAtualizaHash, hashAtualizaHash,
                  protocolarAtualizaHash);

          retorno.setTipoMensagem(TipoMensagem.RETORNO_ATUALIZA_HASH);
          retorno.setPdfAssinado(pdfAssinado64);
          retorno.setIdArmazenamento(idArmazenamentoAtualizaHash);
          session.getBasicRemote().sendObject(retorno);

          break;

        case ASSINAR_DESAFIO:

          String aliasAssinarDesafio = split[1];
          String desafio = split[2];
          IRepositorio repositorio = null;

          // The Windows certificate store is tried first; any exception from it falls back to the
          // PKCS#11 repository.
          try {
            repositorio = RepositorioWindows.getInstance();
          } catch (Exception e) {
            e.printStackTrace();
            repositorio = RepositorioPKCS11.getInstance();
          }

          X509Certificado certificadoX509 = null;
          List<X509Certificado> certificadosX509 =
              repositorio.getTodosCertificados();
          // Linear search for the first certificate with the requested alias; certificadoX509
          // stays null if none matches.
          for (X509Certificado certX509 : certificadosX509) {
            if (certX509.getAlias().equals(aliasAssinarDesafio)) {
              certificadoX509 = certX509;
              break;
            }
          }

          // The key is fetched and the challenge signed before the null check on the certificate,
          // so an unknown alias fails either here or at that check, and both end in RETORNO_ERRO.
          // getBytes uses the platform default charset, so the signed bytes depend on it.
          PrivateKey privateKey =
              repositorio.getChavePrivada(aliasAssinarDesafio, null);
          Signature signature = Signature.getInstance("SHA1withRSA");
          signature.initSign(privateKey);
          signature.update(desafio.getBytes());
          byte[] desafioAssinada = signature.sign();

          if (certificadoX509 == null) {
            throw new RuntimeException();
          }
          ArrayList<X509Certificado> arrayList =
              new ArrayList<X509Certificado>();
          // The end-entity certificate goes first, followed by its chain; if the chain cannot be
          // read the list holds only this one certificate.
          arrayList.add(certificadoX509);
          try {
            arrayList.addAll(repositorio.getCadeiaCertificacao(certificadoX509));
          } catch (Exception exception) {
            System.out
                .println("Não foi possível recuperar a cadeia do certificado. Enviando unicamente o certificado.");
          }

          String cadeiaCertificadoBase64 = toBase64(arrayList);
          String desafioAssinadoBase64 =
              Base64Util.encode64(desafioAssinada, null);

          retorno.setCadeiaCertificadoBase64(cadeiaCertificadoBase64);
          retorno.setDesafioAssinadoBase64(desafioAssinadoBase64);
          retorno.setTipoMensagem(TipoMensagem.RETORNO_ASSINAR_DESAFIO);
          session.getBasicRemote().sendObject(retorno);
          // Logout runs only after the reply has been sent.
          Certificado.logout();
          break;

        case LOGOUT_PROVIDER:
          Certificado.logout();
          break;

        case FECHAR_CONEXAO_WEBSOCKET:
          // Using the VERSAO_DESATUALIZADA phrase here makes onWebSocketClose call
          // EventServer.tentativaDeDesligarServidor instead of removing the session.
          session.close(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE,
              TipoMensagem.VERSAO_DESATUALIZADA.toString()));
          break;
      }

    } catch (Exception ex) {
      // Catches any failure inside the try, including missing tokens, and sends a generic error
      // built from the type's own message. If sending fails again, the exception leaves the
      // method.
      RetornoMensagemPeticionamento erro = new RetornoMensagemPeticionamento();

      erro.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
      erro.setMensagem("Erro ao: " + tipoMensagemEntrada.getMensagem());
      session.getBasicRemote().sendObject(erro);
    }
  }

  // Converts the list to Certificate objects, Java-serializes the array with ObjectOutputStream
  // and base64-encodes the bytes, so the receiver must read it with Java deserialization.
  private String toBase64(List<X509Certificado> listaCertificados)
      throws IOException {
    Certificate[] arrayOfCertificate = toCertificateArray(listaCertificados);
    String base64 = null;
    ByteArrayOutputStream byteArrayOutputStream = null;
    ObjectOutputStream objectOutputStream = null;
    try {
      byteArrayOutputStream = new ByteArrayOutputStream();
      objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
      objectOutputStream.writeObject(arrayOfCertificate);
      base64 =
          Base64Util.encode64(byteArrayOutputStream.toByteArray(), null);
    } finally {
      if (byteArrayOutputStream != null) {
        byteArrayOutputStream.close();
      }
      if (objectOutputStream != null) {
        objectOutputStream.close();
      }
    }
    return base64;
  }

  private static Certificate[] toCertificateArray(
      List<X509Certificado> listaCertificados) {
    Certificate[] arrayOfCertificate = new Certificate[listaCertificados.size()];
    // Copies each entry's underlying X509Certificate in list order, so the end-entity certificate
    // stays at index 0.
    for (byte i = 0; i < listaCertificados.size(); i++) {
      arrayOfCertificate[i] = listaCertificados.get(i).getX509Certificate();
    }
    return arrayOfCertificate;
  }

  // LISTAR CERTIFICADOS
  private void listarCertificados(List<DadosDoCertificado> certificados,
      Session client) throws IOException, EncodeException,
      CertificateEncodingException {

    // The count sent equals the size of the converted list, so an empty store yields quantity 0
    // and an empty list.
    List<InfoCertificado> listaInfoCertif =
        DadosDoCertificado.getListaInfoCertiByDadosCertificado(certificados);
    RetornoMensagemPeticionamento retornoCertificado =
        new RetornoMensagemPeticionamento();
    retornoCertificado.setQuantidade(listaInfoCertif.size());
    retornoCertificado.setDadosCertificados(listaInfoCertif);
    retornoCertificado.setTipoMensagem(TipoMensagem.RETORNO_LISTAR_CERTIFICADOS);
    client.getBasicRemote().sendObject(retornoCertificado);
  }

  @OnClose
  public void onWebSocketClose(Session session, CloseReason reason) {

    System.out.println("Time: "
        + (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")).format(new Date())
        + " ---- Socket Closed: " + reason.toString());

    // Only this exact reason phrase triggers the server shutdown attempt; any other close just
    // removes the session from clients.
    if (TipoMensagem.VERSAO_DESATUALIZADA.toString().equals(
        reason.getReasonPhrase())) {
      EventServer.tentativaDeDesligarServidor();
    } else {
      clients.remove(session);
    }
  }

  @OnError
  public void onWebSocketError(Throwable cause) {
    // Errors are only printed here; the session is not closed and nothing is sent to the client.
    cause.printStackTrace(System.err);
  }

}
