/*
 * Runs a WebSocket endpoint that receives files from a client in steps and hands them to an
 * EcmFileSelection. Each connection is first checked against Systray.VERSAO_ATUAL. The client then
 * sends text commands split on '#': UPLOAD_PARAMS must come first to create the selection, and
 * UPLOAD_ARQUIVO validates a file name and opens a byte buffer. The binary frames that follow fill
 * that buffer until the last frame adds the file. Later commands remove files, continue the
 * upload, or send every stored file back in Base64. Instance fields carry this state between
 * messages, while the static clients set is shared by all instances.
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
@ServerEndpoint(value = "/anexarpecaelaboracao/{versao}",
encoders = JsonEncoderArquivo.class)
public class AnexarPecaElaboracaoEventSocket {

	/**
	 * Base directory for uploaded names; nomeDentroDoDiretorio keeps every accepted name inside
	 * it.
	 */
	private String userHome = System.getProperty("user.home");
	private String fileSeparator = System.getProperty("file.separator");

	/**
	 * Created by uploadArquivo and filled with the buffered bytes when the final binary frame
	 * arrives.
	 */
	private FileUpload uploadedFile = null;
	private String fileName = null;
	private String cdUsuario;

	private EcmFileSelection ecmFileSelection;
    /**
     * Set to false once the buffer passes 30 MiB, so processUpload ignores the remaining frames
     * until the next UPLOAD_ARQUIVO sets it back to true.
     */
    private boolean continuaLeitura = true;
    /**
     * Parsed from the last '#' field of UPLOAD_ARQUIVO and passed unchanged to
     * ecmFileSelection.adicionar.
     */
    private boolean isTamanhoValidoArquivo;
    /**
     * Stays null until the first UPLOAD_ARQUIVO passes validation, so binary frames must not
     * arrive before that.
     */
    private ByteArrayOutputStream bos;
    
    /**
     * Compared against the lower-cased extension, so "PDF" matches "pdf".
     */
    private static String[] extensoesValidas =  {"bmp", "doc", "docx", "gif", "html", "jpeg", "jpg", "jpg2", "ods", "odt", "pdf", "png", "rtf", "scl", "txt", "wmv", "xls", "xlsx", "xml", "zip"};
    
	/**
	 * Static and synchronized because every connection shares it; a session is added only when its
	 * version matches.
	 */
	private static Set<Session> clients = Collections.synchronizedSet(new HashSet<Session>());
	Logger log = Logger.getLogger(AnexarPecaElaboracaoEventSocket.class
			.getName());

	@OnOpen
	public void onWebSocketConnect(@PathParam("versao") String versao, Session sess)
	        throws IOException, EncodeException {
		// 300000 ms is 5 minutes of idle time; 31457280 is 30 × 1024 × 1024 bytes (30 MiB) and
		// 1048576 is 1 MiB.
		sess.setMaxIdleTimeout(300000);
		sess.setMaxBinaryMessageBufferSize(31457280);
		sess.setMaxTextMessageBufferSize(1048576);

		System.out.println(
				"Time: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
						.format(new Date()) + " ---- Socket Connected: " + sess.getId() + " --- Max timeout Idle: " + sess.getMaxIdleTimeout());
		
		// On a version mismatch the client gets VERSAO_DESATUALIZADA, the session is not added to
		// clients, and the connection stays open.
		if (!Systray.VERSAO_ATUAL.equals(versao)) {
            RetornoMensagemArquivo retornoErro = new RetornoMensagemArquivo();
            retornoErro.setTipoMensagem(TipoMensagem.VERSAO_DESATUALIZADA);
            sess.getBasicRemote().sendObject(retornoErro);
        } else {
        	clients.add(sess);
        }
	}

	/**
	 * Takes the binary message in parts; last is true on the final part, which completes the file.
	 */
	@OnMessage
    public void processUpload(ByteBuffer msg, boolean last, Session session) throws IOException, EncodeException, InterruptedException {
        if (continuaLeitura) {

            while (msg.hasRemaining()) {
                byte b = msg.get();
                bos.write(b);
            }

            // The size is checked after a whole frame is appended, so the buffer can pass the
            // limit by up to one frame before it is rejected; exactly 31457280 bytes is still
            // accepted.
            if(bos.size() > 31457280) {
                bos.close();
                continuaLeitura = false;
                RetornoMensagemArquivo retornoErro = new RetornoMensagemArquivo();
                retornoErro.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
                log.log(Level.WARNING, "excedeu tamanho m\u00e1ximo 30MB: " + fileName);
                retornoErro.setMensagem("Arquivo excedeu tamanho m\u00e1xximo de 30MB para upload");
                session.getBasicRemote().sendObject(retornoErro);
                return;
            }
            // Only the final part hands the assembled bytes to the selection and replies with its
            // session id, which the client uses for the next step.
            if (last) {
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
	public void message(Session session, String msg)
	        throws IOException, EncodeException {
	    
	    // Messages look like ACTION#arg; an action name not in TipoMensagem makes valueOf throw
	    // IllegalArgumentException before any branch runs.
	    String[] split = msg.split("#");
        final String acao = split[0];
        TipoMensagem tipoMensagemEntrada = TipoMensagem.valueOf(acao);
        RetornoMensagemArquivo retorno = new RetornoMensagemArquivo();
        
        switch (tipoMensagemEntrada) {
        case UPLOAD_ARQUIVO:
            uploadArquivo(msg, session);
            break;

        case UPLOAD_ARQUIVO_UNICO:
            upload(session);
            break;
            
        case UPLOAD_PARAMS:
            // For example "UPLOAD_PARAMS#123" stores 123 and replaces any earlier selection with a
            // new one under a fresh random UUID, so files added before are no longer reachable.
            cdUsuario = split[1];
            String idSessaoWebSocket = UUID.randomUUID().toString();
            Integer tamMaxArq = null;
            String arqExistente = null;
            boolean multSelecao = false;
            boolean validaTamanhoPorExt = true;
            ecmFileSelection = new EcmFileSelection(tamMaxArq, arqExistente, multSelecao, validaTamanhoPorExt, 
                    idSessaoWebSocket, cdUsuario);
            break;

        // Unlike EXCLUIR_ARQUIVO_CONFIRMADO, a successful removal here sends no reply; only a
        // failure is reported.
        case EXCLUIR_ARQUIVO:
            String cdArquivo = split[1];
                try {
                    ecmFileSelection.removerArquivo(cdArquivo);
                } catch (Exception e) {
                    e.printStackTrace();
                    retorno = new RetornoMensagemArquivo();
                    retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
                    retorno.setMensagem(e.getMessage());
                    session.getBasicRemote().sendObject(retorno);
                }
                
            break;
            
        case EXCLUIR_ARQUIVO_CONFIRMADO:
            String cdArquivoConfirmado = split[1];
            try {
                ecmFileSelection.removerArquivo(cdArquivoConfirmado);
                retorno = new RetornoMensagemArquivo();
                retorno.setTipoMensagem(TipoMensagem.RETORNO_EXCLUIR_ARQUIVO_CONFIRMADO);
                session.getBasicRemote().sendObject(retorno);
            } catch (Exception e) {
                e.printStackTrace();
                retorno = new RetornoMensagemArquivo();
                retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
                retorno.setMensagem(e.getMessage());
                session.getBasicRemote().sendObject(retorno);
            }
            break;

        // Expects at least one file in the selection, since it reads element size-1.
        case PROSSEGUIR_UPLOAD:
            String uniqId = split[1];
            
            ecmFileSelection.uploadArquivosSemThread(uniqId);
          
            int size = ecmFileSelection.getFiles().size();
            // Only the last ';'-separated id is returned; for "a;b;c" the client gets "c".
            String[] ids = ecmFileSelection.getUniqId().split(";");
            retorno.setUniqId(ids[ids.length-1]);
            retorno
                    .setNomeArquivoTamanho(UploadUtil.getNomeTamanho(
                            ecmFileSelection.getFiles().get(size-1).getFileUpload().getNome(),
                            ecmFileSelection.getFiles().get(size-1).getTamanho()));
            retorno.setNomeArquivo(ecmFileSelection.getFiles().get(size-1).getFileUpload().getNome());
            retorno.setTipoMensagem(TipoMensagem.RETORNO_UPLOAD_ARQUIVO_UNICO);
            retorno.setQuantidadeArquivos(size);
            
            retorno.setDto(ecmFileSelection.getFiles().get(size-1));
            session.getBasicRemote().sendObject(retorno);
            break;
            
        case FECHAR_CONEXAO_WEBSOCKET:
        	// The reason phrase VERSAO_DESATUALIZADA is what onWebSocketClose checks to choose the
        	// shutdown branch.
        	session.close(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, TipoMensagem.VERSAO_DESATUALIZADA.toString()));
        	break;

        default:
            break;
        }
    }
	
	@OnClose
	public void onWebSocketClose(Session session, CloseReason reason) {
		System.out.println(
				"Time: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
						.format(new Date()) + " ---- Socket Closed: " + reason.toString());
		// When the close carries that phrase, the server shutdown attempt runs instead of removing
		// the session from clients.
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
        // Jetty's MessageTooLargeException gets the same 30 MB text as the buffer check in
        // processUpload; any other error gets a generic message.
        if (cause instanceof MessageTooLargeException){
            retorno.setMensagem("Arquivo excedeu tamanho m\u00e1ximo de 30MB para upload");
        } else {
            retorno.setMensagem("Ocorreu um erro interno do assinador.");
        }
        session.getBasicRemote().sendObject(retorno);
        
    }
	
	private void uploadArquivo(String msg, Session session) throws IOException, EncodeException {
        // For "UPLOAD_ARQUIVO#relatorio.pdf#true" the flag is "true" and the name is
        // "relatorio.pdf"; the name is taken between the first and last '#', so any '#' inside it
        // is kept, and a flag other than "true" (ignoring case) becomes false.
        String isTamanhoValidoStr = msg.substring(msg.lastIndexOf('#') + 1);
        isTamanhoValidoArquivo = Boolean.valueOf(isTamanhoValidoStr);
        fileName = msg.substring(msg.indexOf('#') + 1, msg.lastIndexOf('#'));
        RetornoMensagemArquivo retorno = new RetornoMensagemArquivo();
        // A name already in the selection is refused before any buffer is opened.
        for(UploadDTO uploadDTO : ecmFileSelection.getFiles()) {
            if(uploadDTO.getFileUpload().getNome().equals(fileName)) {
                retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
                retorno.setMensagem("Este arquivo ja foi adicionado.");
                session.getBasicRemote().sendObject(retorno);
                return;
            }
        }

        // extensao: tudo apos o ultimo ponto do nome do arquivo
        Matcher matcher = Pattern.compile("[^.]*$").matcher(fileName);
        // The pattern can always match an empty string at the end, so find succeeds; a name ending
        // in '.' gives an empty extension, and a name with no dot is checked as a whole.
        if (matcher.find()) {
            String extensao = matcher.group();
            if(!Arrays.asList(extensoesValidas).contains(extensao.toLowerCase())){

                retorno = new RetornoMensagemArquivo();
                retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
                StringBuilder sb = new StringBuilder();
                sb.append("As extensoes validas sao: ");

                for (String ext : extensoesValidas) {
                    sb.append(ext + ", ");
                }
                // Removes the comma after the last extension and ends the list with a period.
                sb.deleteCharAt(sb.lastIndexOf(",")).append(".");

                retorno.setMensagem(sb.toString());
                session.getBasicRemote().sendObject(retorno);
                return;
            }
        }

        if (!nomeDentroDoDiretorio(fileName)) {
            retorno = new RetornoMensagemArquivo();
            retorno.setTipoMensagem(TipoMensagem.RETORNO_ERRO);
            retorno.setMensagem("Nome de arquivo invalido.");
            session.getBasicRemote().sendObject(retorno);
            return;
        }

        // Only the destination path is set here; the bytes are attached in processUpload.
        uploadedFile = new FileUpload(userHome + fileSeparator + fileName);

        try {
            // Resetting the flag and starting a fresh buffer is what lets processUpload accept
            // frames for this file.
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
	 * Returns true only if the normalized path lies strictly below userHome. With userHome
	 * "/home/u", "../x.pdf" normalizes to "/home/x.pdf" and is refused, and "" resolves to the
	 * base itself and is refused. Path.startsWith compares whole name elements, so "/home/user"
	 * does not count as inside "/home/u".
	 */
	private boolean nomeDentroDoDiretorio(String nome) {
        try {
            Path base = Paths.get(userHome).toAbsolutePath().normalize();
            Path destino = Paths.get(userHome + fileSeparator + nome).toAbsolutePath().normalize();
            return destino.startsWith(base) && !destino.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

	/**
	 * Sends one SALVAR_BYTES_BANCO_DWR message per stored file. Base64 turns every 3 bytes into 4
	 * characters, so a 30 MiB file becomes about 40 MiB of text.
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

}
