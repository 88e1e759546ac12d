/*
 * Keeps the files picked for upload in the ECM flow. Each added file becomes an UploadDTO flagged
 * as sending or as over the size limit, and the folder it came from is remembered. The start
 * methods switch on single-file mode and then hand over to the inherited upload routines, with or
 * without a thread. The thread it supplies is an EcmUploadThread. adicionar clears the two
 * per-call lists before registering a file and then refreshes the totals.
 */
package br.com.lanroren.sider.upload.ecm;

import br.com.lanroren.sider.upload.FileUpload;
import br.com.lanroren.sider.upload.Upload;
import br.com.lanroren.sider.upload.UploadThread;
import br.com.lanroren.sider.upload.util.UploadDTO;
import br.com.lanroren.sider.upload.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Armazena os arquivos selecionados para upload.
 */
public class EcmFileSelection extends Upload {

	private boolean somenteSelecao;
	private boolean validaTamanhoPorExtensao;
	private boolean modoUploadSelecao;
	private boolean modoUploadSimples;
	private String urlEnvioArquivoUnico;

	public EcmFileSelection(Integer tamMaxArq, String arqExistente, boolean multSelecao, boolean validaTamanhoPorExt, String idSession, String cdUsuario)
	{
		super(tamMaxArq, arqExistente, multSelecao);
		this.validaTamanhoPorExtensao = validaTamanhoPorExt;
		// The list starts empty for each new selection, and its size is what adicionar copies into
		// totalArquivos.
		this.files = new ArrayList<UploadDTO>();
		this.idSessao = idSession;
		this.cdUsuario = cdUsuario;
	}

	/**
	 * Dispara processso de upload.
	 */
	public void inicieUploadArquivoUnico()
	{
		// The flag is set before the upload starts and is never cleared in this class.
		this.modoUploadSimples=true;
		uploadArquivos();
	}

	/**
	 * Dispara processso de upload sem a utilização de thread.
	 */
	public void inicieUploadArquivoUnicoSemThread()
	{
		this.modoUploadSimples=true;
		uploadArquivosSemThread(null);
	}

	@Override
	public void removerArquivo(String uniqIdEncoded) throws Exception{
		super.removerArquivo(uniqIdEncoded);
	}

	@Override
	public void removerArquivoNaoEnviado(String strId){
		super.removerArquivoNaoEnviado(strId);
	}

	@Override
	protected UploadThread getUploadThread()
	{
		// Passing this instance lets the instanceof check in EcmUploadThread succeed, so its
		// status rewriting applies.
		return new EcmUploadThread(this);
	}

	public boolean isSomenteSelecao() {
		return somenteSelecao;
	}

	public boolean isValidaTamanhoPorExtensao() {
		return validaTamanhoPorExtensao;
	}

	public boolean isModoUploadSelecao() {
		return modoUploadSelecao;
	}

	@Override
	protected void setTotalArquivosSelecionados(){
		super.setTotalArquivosSelecionados();
	}

	public boolean isModoUploadSimples() {
		return modoUploadSimples;
	}

	public String getUrlEnvioArquivoUnico() {
		return urlEnvioArquivoUnico;
	}

	protected void verificaArquivoSelecionado(FileUpload fileUpload, boolean tamanhoValido) throws Exception{
		// Guarda o último diretório acessado
		this.ultimoDiretorioSelecionado= fileUpload.getAbsoluteFilePath();
		// Keeps the text before the last separator, e.g. /home/u/docs/a.pdf becomes /home/u/docs.
		// A path with no separator makes substring throw here, outside the try.
		this.ultimoDiretorioSelecionado = this.ultimoDiretorioSelecionado.substring(0,this.ultimoDiretorioSelecionado.lastIndexOf(File.separator));
		try{
			int tamanhoArquivo = fileUpload.getLength();
			if(tamanhoValido){
				// Post-increment gives this DTO the current id and advances the counter for the
				// next file, so ids are not reused within one selection.
				this.addFile(new UploadDTO(fileUpload, tamanhoArquivo, this.id++, UploadUtil.TipoEnvio.ENVIANDO));
			}else{
				this.addFile(new UploadDTO(fileUpload, tamanhoArquivo, this.id++, UploadUtil.TipoEnvio.EXCEDIDO));
			}

		}catch(Exception ex){
			ex.printStackTrace();
			// Callers get only this generic message, and the original stack trace goes to standard
			// error.
			throw new Exception("Erro ao verificar o arquivo selecionado");
		}
	}

	public void adicionar(FileUpload fileUpload, boolean isTamanhoValido) throws Exception{
		this.filesSelecionados = new ArrayList<UploadDTO>();
		this.filesTemp = new ArrayList<UploadDTO>();
		this.verificaArquivoSelecionado(fileUpload, isTamanhoValido);
		this.totalArquivos = this.files.size();
		this.setTotalArquivosSelecionados();
	}

	public void adicionar(FileUpload fileUpload) throws Exception{
		this.filesSelecionados = new ArrayList<UploadDTO>();
		this.filesTemp = new ArrayList<UploadDTO>();
		this.verificaArquivoSelecionado(fileUpload);
		this.totalArquivos = this.files.size();
		this.setTotalArquivosSelecionados();
	}
}
