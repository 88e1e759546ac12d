/*
 * Receives files over a WebSocket in steps and registers them in an EcmFileSelection. A text
 * UPLOAD_PARAMS message creates the selection for a user, and UPLOAD_ARQUIVO checks a file name
 * and opens a fresh buffer. Binary frames then fill that buffer until the last frame hands the
 * bytes to the selection. PROSSEGUIR_UPLOAD and the UPLOAD_ARQUIVO_UNICO/MULTIPLOS messages report
 * on or send back the collected files. Upload state lives in instance fields, while the set of
 * accepted sessions is static and shared by every instance.
 */
package br.jus.tjce.websocket;

import br.com.lanroren.sider.upload.FileUpload;
import br.com.lanroren.sider.upload.ecm.EcmFileSelection;
import br.com.lanroren.sider.upload.util.UploadDTO;
import br.com.lanroren.sider.upload.util.UploadUtil;
import br.jus.tjce.websocket.mensagens.JsonEncoderArquivo;
import br.jus.tjce.websocket.mensagens.RetornoMensagemArquivo;
import br.jus.tjce.websocket.mensagens.TipoMensagem;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

import org.eclipse.jetty.websocket.api.MessageTooLargeException;

@ClientEndpoint
@ServerEndpoint(value = "/anexarpeca/{versao}", encoders = JsonEncoderArquivo.class)
public class AnexarPecaEventSocket {

	/**
	 * Base directory that every incoming file name is resolved against and confined to by
	 * isDentroDoDiretorio.
	 */
	private String userHome = System.getProperty("user.home");
	private String fileSeparator = System.getProperty("file.separator");
	/**
	 * Per instance, so each connection handled by this class keeps its own.
	 */
	private FileUpload uploadedFile = null;
	private String fileName = null;
	private String cdUsuario;
	private EcmFileSelection ecmFileSelection;
	/**
	 * Cleared once the buffer passes 30MB so later frames of that file are dropped; uploadArquivo
	 * sets it back to true for the next file.
	 */
	private boolean continuaLeitura = true;
	/**
	 * Parsed from the last '#' field of UPLOAD_ARQUIVO and passed to ecmFileSelection.adicionar
	 * with the finished file.
	 */
	private boolean isTamanhoValidoArquivo;
	/**
	 * Holds the binary frames of the current file; it is created by uploadArquivo, so frames must
	 * follow an accepted UPLOAD_ARQUIVO.
	 */
	private ByteArrayOutputStream bos;
	/**
	 * Lowercase whitelist, compared against the lowercased extension.
	 */
	private static String extensoesValidas[] = { "bmp", "doc", "docx", "gif", "html", "jpeg", "jpg", "jpg2", "ods",
			"odt", "pdf", "png", "rtf", "scl", "txt", "wmv", "xls", "xlsx", "xml", "zip" };

	/**
	 * Synchronized because sessions are added and removed from different connections at once.
	 */
	private static Set<Session> clients = Collections.synchronizedSet(new HashSet<>());

	Logger log = Logger.getLogger(AnexarPecaEventSocket.class.getName());

	@OnOpen
	public void onWebSocketConnect(@PathParam("versao") String versao, Session sess) throws IOException, EncodeException {
		// 300000 ms, so a connection idle for five minutes is closed.
		sess.setMaxIdleTimeout(300000);
		// 30 × 1024 × 1024 = 31457280 bytes, the same limit processUpload enforces on the
		// assembled file; text messages get 1 MiB.
		sess.setMaxBinaryMessageBufferSize(1024 * 1024 * 30);
		sess.setMaxTextMessageBufferSize(1024 * 1024 * 1);
		System.out.println("Time: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())
				+ " ---- Socket Connected: " + sess.getId() + " --- Max timeout Idle: " + sess.getMaxIdleTimeout());

		// A client whose path version differs from Systray.VERSAO_ATUAL is told so and never joins
		// clients.
		if (!Systray.VERSAO_ATUAL.equals(versao)) {
			RetornoMensagemArquivo retornoErro = new RetornoMensagemArquivo();
			retornoErro.setTipoMensagem(TipoMensagem.VERSAO_DESATUALIZADA);
			sess.getBasicRemote().sendObject(retornoErro);
		} else {
			clients.add(sess);

		}

	}

	/**
	 * Receives the file in fragments; last is true on the final one, and each call appends to bos.
	 */
	@OnMessage
	public void processUpload(ByteBuffer msg, boolean last, Session session) throws IOException, EncodeException, InterruptedException {

		log.log(Level.INFO, "processando upload: " + fileName);

		if (continuaLeitura) {
			while (msg.hasRemaining()) {
				byte b = msg.get();
				bos.write(b);
			}

			// Checked after appending, so exactly 31457280 bytes is accepted and 31457281 sends
			// the error and drops the rest of the file.
			if (bos.size() > 1024 * 1024 * 30) {
				bos.close();
				continuaLeitura = false;
				RetornoMensagemArquivo retornoErro = new RetornoMensagemArquivo();
				retornoErro.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				log.log(Level.WARNING, "excedeu tamanho máximo 30MB: " + fileName);

				retornoErro.setMensagem("Arquivo excedeu tamanho máximo de 30MB para upload");
				session.getBasicRemote().sendObject(retornoErro);
			} else if (last) {
				try {
					uploadedFile.setBytes(bos.toByteArray());
					uploadedFile.setLength(uploadedFile.getBytes().length);
					bos.close();

					log.log(Level.INFO, "Upload do websocket completo. Enviando para servidor: " + fileName);

					ecmFileSelection.adicionar(uploadedFile, isTamanhoValidoArquivo);
					RetornoMensagemArquivo retorno = new RetornoMensagemArquivo();
					retorno.setTipoMensagem(TipoMensagem.CREATE_NEW_UPLOAD_DWR);
					retorno.setIdSessao(ecmFileSelection.getIdSessao());
					session.getBasicRemote().sendObject(retorno);

				} catch (Exception e) {
					e.printStackTrace();
					RetornoMensagemArquivo retorno = new RetornoMensagemArquivo();
					retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
					retorno.setMensagem("Erro ao processar upload de arquivo");
					session.getBasicRemote().sendObject(retorno);
				}

			}

		}
	}

	@OnMessage
	public void message(Session session, String msg) throws IOException, EncodeException {

		// Messages take the form "ACTION#argument"; an ACTION that is not a TipoMensagem constant
		// makes valueOf throw IllegalArgumentException.
		String[] split = msg.split("#");
		String acao = split[0];
		TipoMensagem tipoMensagemEntrada = TipoMensagem.valueOf(acao);
		RetornoMensagemArquivo retorno = new RetornoMensagemArquivo();
		switch (tipoMensagemEntrada) {
		case UPLOAD_ARQUIVO:
			uploadArquivo(msg, session);
			break;

		case UPLOAD_ARQUIVO_UNICO:
			upload(session);
			break;
		case UPLOAD_ARQUIVOS_MULTIPLOS:
			upload(session);
			break;
		// Replaces any previous selection, together with its files, with a new one under a fresh
		// random id for the user in split[1].
		case UPLOAD_PARAMS:
			cdUsuario = split[1];
			Integer tamMaxArq = null;
			String arqExistente = null;
			String idSessaoWebSocket = UUID.randomUUID().toString();
			boolean multSelecao = true;
			boolean validaTamanhoPorExt = true;
			ecmFileSelection = new EcmFileSelection(tamMaxArq, arqExistente, multSelecao, validaTamanhoPorExt, idSessaoWebSocket,
					cdUsuario);
			break;
		case EXCLUIR_ARQUIVO:
			String cdArquivo = split[1];
			try {
				System.out.println("cdArquivo:" + cdArquivo);
				ecmFileSelection.removerArquivo(cdArquivo);
				retorno = new RetornoMensagemArquivo();
				retorno.setTipoMensagem(TipoMensagem.RETORNO_EXCLUIR_ARQUIVO);
				session.getBasicRemote().sendObject(retorno);
			} catch (Exception e) {
				e.printStackTrace();
				retorno = new RetornoMensagemArquivo();
				retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				retorno.setMensagem(e.getMessage());
				session.getBasicRemote().sendObject(retorno);
			}
			break;
		// Reports the newest entry: with uniqId "a;b;c" the reply carries "c", plus the name, size
		// and DTO of the last file in the list.
		case PROSSEGUIR_UPLOAD:
			String uniqId = split[1];
			ecmFileSelection.uploadArquivosSemThread(uniqId);
			int size = ecmFileSelection.getFiles().size();
			String[] ids = ecmFileSelection.getUniqId().split(";");
			retorno.setUniqId(ids[ids.length - 1]);
			retorno.setNomeArquivoTamanho(UploadUtil.getNomeTamanho(ecmFileSelection.getFiles().get(size - 1).getFileUpload().getNome(),
					ecmFileSelection.getFiles().get(size - 1).getTamanho()));
			retorno.setNomeArquivo(ecmFileSelection.getFiles().get(size - 1).getFileUpload().getNome());
			retorno.setTipoMensagem(TipoMensagem.SETA_QTDE_ARQUIVO);
			retorno.setQuantidadeArquivos(size);
			retorno.setDto(ecmFileSelection.getFiles().get(size - 1));
			session.getBasicRemote().sendObject(retorno);
			break;
		case FECHAR_CONEXAO_WEBSOCKET:
			// The reason phrase VERSAO_DESATUALIZADA is what makes onWebSocketClose take the
			// server shutdown branch.
			session.close(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, TipoMensagem.VERSAO_DESATUALIZADA.toString()));
			break;
		default:
			break;
		}
	}

	@OnClose
	public void onWebSocketClose(Session session, CloseReason reason) {
		System.out.println("Time: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " ---- Socket Closed: "
				+ reason.toString());
		// A close carrying the VERSAO_DESATUALIZADA phrase asks EventServer to shut down; any
		// other close just forgets the session.
		if (TipoMensagem.VERSAO_DESATUALIZADA.toString().equals(reason.getReasonPhrase())) {
			EventServer.tentativaDeDesligarServidor();
		} else {
			clients.remove(session);
		}
	}

	@OnError
	public void onWebSocketError(Throwable cause, Session session) throws IOException, EncodeException {
		cause.printStackTrace(System.err);
		RetornoMensagemArquivo retorno = new RetornoMensagemArquivo();
		retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
		// Jetty raises this when a message exceeds the buffer limits set on open, so the client
		// gets the same 30MB text as processUpload sends.
		if (cause instanceof MessageTooLargeException)
			retorno.setMensagem("Arquivo excedeu tamanho máximo de 30MB para upload");
		else
			retorno.setMensagem("Ocorreu um erro interno do assinador.");
		session.getBasicRemote().sendObject(retorno);
	}

	/**
	 * Sends every file in the selection back in its own SALVAR_BYTES_BANCO_DWR message, Base64
	 * encoded, with its uniqId and absolute path.
	 */
	public void upload(Session session) throws IOException, EncodeException {
		for (UploadDTO uploadDTO : ecmFileSelection.getFiles()) {
			String uniqId = uploadDTO.getUniqId();
			String base64EncodedFile = Base64.getEncoder().encodeToString(uploadDTO.getFileUpload().getBytes());
			RetornoMensagemArquivo retorno = new RetornoMensagemArquivo();
			retorno.setTipoMensagem(TipoMensagem.SALVAR_BYTES_BANCO_DWR);
			retorno.setArquivoBase64(base64EncodedFile);
			retorno.setUniqId(uniqId);
			retorno.setNomeArquivo(uploadDTO.getFileUpload().getAbsoluteFilePath());
			session.getBasicRemote().sendObject(retorno);
		}
	}

	private void uploadArquivo(String msg, Session session) throws IOException, EncodeException {
		// Expects "UPLOAD_ARQUIVO#name#boolean", the name may contain '#'; fewer than three parts
		// throw StringIndexOutOfBoundsException.
		String isTamanhoValidoStr = msg.substring(msg.lastIndexOf('#') + 1);
		// Boolean.valueOf yields true only for "true" in any case; anything else gives false.
		isTamanhoValidoArquivo = Boolean.valueOf(isTamanhoValidoStr);
		// The name is the text between the first and last '#': "UPLOAD_ARQUIVO#a#b.pdf#true" gives
		// "a#b.pdf".
		fileName = msg.substring(msg.indexOf('#') + 1, msg.lastIndexOf('#'));
		RetornoMensagemArquivo retorno = new RetornoMensagemArquivo();

		// Duplicates are detected by exact name match against files already in the selection.
		for (UploadDTO uploadDTO : ecmFileSelection.getFiles()) {
			if (uploadDTO.getFileUpload().getNome().equals(fileName)) {
				retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				retorno.setMensagem("Este arquivo ja foi adicionado.");
				session.getBasicRemote().sendObject(retorno);
				return;
			}
		}
		// text after the last dot of the file name
		Pattern pattern = Pattern.compile("[^.]*$");
		Matcher matcher = pattern.matcher(fileName);

		// The pattern always matches, possibly empty: "relatorio.PDF" gives "pdf" and passes,
		// while "relatorio" has no dot, yields the whole name and is rejected.
		if (matcher.find()) {
			String extensao = matcher.group();
			if (!Arrays.asList(extensoesValidas).contains(extensao.toLowerCase())) {
				retorno = new RetornoMensagemArquivo();
				retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
				StringBuilder sb = new StringBuilder();
				sb.append("As extensoes validas sao: ");
				for (String ext : extensoesValidas) {
					sb.append(ext + ", ");
				}
				// Drops the final comma, so the message ends "xml, zip ." with the space kept.
				sb.deleteCharAt(sb.lastIndexOf(",")).append(".");
				retorno.setMensagem(sb.toString());
				session.getBasicRemote().sendObject(retorno);
				return;
			}
		}

		// Rejects names that climb out of, or resolve to, the home directory.
		if (!isDentroDoDiretorio(userHome, fileName)) {
			retorno = new RetornoMensagemArquivo();
			retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
			retorno.setMensagem("Nome de arquivo invalido.");
			session.getBasicRemote().sendObject(retorno);
			return;
		}

		// The file is identified by its full path under the home directory; its bytes arrive later
		// through processUpload.
		uploadedFile = new FileUpload(userHome + fileSeparator + fileName);
		try {
			// Resets the overflow flag and starts an empty buffer so the next binary frames belong
			// to this file only.
			continuaLeitura = true;
			bos = new ByteArrayOutputStream();
			retorno = new RetornoMensagemArquivo();
			retorno.setTipoMensagem(TipoMensagem.RETORNO_ARQUIVO_VALIDO);
			session.getBasicRemote().sendObject(retorno);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Normalizes both paths before comparing: "sub/a.pdf" passes, "../a.pdf" leaves the base and
	 * "" or "." equals it, so both fail; an unparsable name also returns false.
	 */
	private static boolean isDentroDoDiretorio(String diretorio, String nome) {
		try {
			Path base = Paths.get(diretorio).toAbsolutePath().normalize();
			Path destino = base.resolve(nome).normalize();
			return destino.startsWith(base) && !destino.equals(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}

}
