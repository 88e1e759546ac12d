package br.com.lanroren.sider.upload;

import br.com.lanroren.sider.upload.util.UploadDTO;
import br.com.lanroren.sider.upload.util.UploadUtil;

import java.net.URL;
import java.util.List;

/**
 * Thread responsável pela transmissão de arquivo para upload.
 * 
 */
public class UploadThread extends Thread {

    /**
     * Url para onde o upload do arquivo retorna o seu código.
     */
    private URL url;

    /**
     * Cookie da sessão.
     */
    private String cookie;

    /**
     * Lista de arquivos a serem transferido para o servidor.
     */
    private List<UploadDTO> arquivos;

    /**
     * Upload atual.
     */
    private Upload upload;

    /**
     * Construtor que associa o upload e seus arquivos.
     *
     * @param upload Upload atual
     */
    public UploadThread(Upload upload) {
        super();
        this.upload = upload;
        // Holds the list reference taken at construction. Later reassignment of filesTemp on the
        // Upload is not seen here.
        this.arquivos = upload.getFilesTemp();
    }

    /**
     * Muda visualmente o status da situação do arquivo atual
     * em realização de upload
     * 
     * @param fileUpload arquivo
     * @param tamanho tamanho do arquivo
     * @param idDiv identificador do arquivo
     * @param tipoEnvio situação do envio
     */
    private void setSituacaoArquivo(FileUpload fileUpload, int tamanho, int idDiv, UploadUtil.TipoEnvio tipoEnvio) {
    	// Passes a null uniqId through to the view.
    	setSituacaoArquivo(fileUpload, tamanho, idDiv, null, tipoEnvio);
    }

    protected void setSituacaoArquivo(FileUpload fileUpload, int tamanho, int idDiv, String uniqId, UploadUtil.TipoEnvio tipoEnvio) {
        String nomeTamanho = UploadUtil.getNomeTamanho(fileUpload.getNome(), tamanho);
        upload.setSituacaoArquivo(nomeTamanho, idDiv, uniqId, tipoEnvio, fileUpload.getNome(), UploadUtil.getTamanho(tamanho));
    }

    /**
     * Gets the url
     *
     * @return Returns a URL
     */
    public URL getUrl() {
        return url;
    }

    /**
     * @param url The url to set.
     */
    public void setUrl(URL url) {
        this.url = url;
    }
    /**
     * Obtem a lista de arquivos que serão transferidos para o servidor.
     *
     * @return List lista de arquivos
     */
    public List<UploadDTO> getArquivos() {
        return arquivos;
    }

    /**
     * @param arquivos lista de arquivos
     */
    public void setArquivos(List<UploadDTO> arquivos) {
        this.arquivos = arquivos;
    }

    /**
     * Obtém o cookie para o Servlet.
     *
     * @return String que representa o cookie
     */
    public String getCookie() {
        return this.cookie;
    }

    /**
     * Método que obtém o Upload utilizado.
     *
     * @return Upload utilizado.
     */
    public Upload getUpload() {
        return upload;
    }

    /**
     * Marca os arquivos como enviados, associando-os ao identificador informado.
     */
	
	public void runSemThread(String uniqId) {
        try {
            // A null list throws here and is only logged by the outer catch, so no file is
            // processed.
            for (UploadDTO dto : arquivos) {
                FileUpload fileUpload = dto.getFileUpload();
                // The size stored in the DTO is used; the file is not re-read.
                final int tamanho = dto.getTamanho();
                setSituacaoArquivo(fileUpload, tamanho, dto.getId(), UploadUtil.TipoEnvio.ENVIANDO);
                try {
                	// A null or empty uniqId leaves the DTO's previous id in place.
                	if(uniqId != null && !"".equals(uniqId)){
                        dto.setUniqId(uniqId);
                	}
                    setSituacaoArquivo(fileUpload, tamanho, dto.getId(), uniqId, UploadUtil.TipoEnvio.SUCESSO);
                    // Every file appends the same uniqId, so n files append "id;" n times.
                    upload.setUniqId(uniqId);
                    upload.setUploadRealizadoComSucesso(uniqId, fileUpload.getNome(), dto.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                    setSituacaoArquivo(fileUpload, tamanho, dto.getId(), UploadUtil.TipoEnvio.ERRO);
                }
            }
        } catch (Exception e) {
            System.err.println("Erro ao realizar o upload dos arquivos: " + e.getMessage());
            e.printStackTrace();
        }
        
    }
	
}
