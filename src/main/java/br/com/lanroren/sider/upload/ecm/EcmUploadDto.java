/*
 * Upload record that also carries the code of the parent document of a temporary send.
 * getFileLength reads the size live from the wrapped FileUpload, widening its int to long.
 */
package br.com.lanroren.sider.upload.ecm;

import br.com.lanroren.sider.upload.util.UploadDTO;

import java.io.Serializable;

/**
 * Objeto de UploadDto que armazena o doc pai do envio temporário.
 */
public class EcmUploadDto extends UploadDTO implements Serializable{

	private static final long serialVersionUID = 4501037106174989155L;
	private String cdDocEnvioTempPai;

	public long getFileLength()
	{
		return getFileUpload().getLength();
	}

	public String getCdDocEnvioTempPai() {
		return cdDocEnvioTempPai;
	}

	public void setCdDocEnvioTempPai(String cdDocEnvioTempPai) {
		this.cdDocEnvioTempPai = cdDocEnvioTempPai;
	}

}
