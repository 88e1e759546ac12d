/*
 * Upload thread that changes only how a file's final status is reported: a plain success is shown
 * as SUCESSO_SELECAO.
 */
package br.com.lanroren.sider.upload.ecm;

import br.com.lanroren.sider.upload.FileUpload;
import br.com.lanroren.sider.upload.Upload;
import br.com.lanroren.sider.upload.UploadThread;
import br.com.lanroren.sider.upload.util.UploadUtil;

/**
 * Thread de upload que informa os arquivos enviados com sucesso como marcados para envio.
 */
public class EcmUploadThread extends UploadThread {

	public EcmUploadThread(Upload upload)
	{
		super(upload);
	}

	@Override
	protected void setSituacaoArquivo(FileUpload fileUpload, int tamanho, int idDiv, String uniqId, UploadUtil.TipoEnvio tipoEnvio){
		// If the owning upload is not an EcmFileSelection, no status is set at all, not even the
		// unchanged one.
		if(getUpload() instanceof EcmFileSelection){
			if(UploadUtil.TipoEnvio.SUCESSO.equals(tipoEnvio)){
				super.setSituacaoArquivo(fileUpload, tamanho, idDiv, uniqId, UploadUtil.TipoEnvio.SUCESSO_SELECAO);
			}else{
				super.setSituacaoArquivo(fileUpload, tamanho, idDiv, uniqId, tipoEnvio);
			}
		}
	}

}
