package br.com.lanroren.sider.upload;

import br.com.lanroren.sider.upload.util.UploadDTO;
import br.com.lanroren.sider.upload.util.UploadUtil;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;

/**
 * Tracks chosen files in two lists: files, and filesTemp, which UploadThread processes. It also
 * keeps a count and a ';'-terminated list of ids, e.g. "a;b;".
 */
public class Upload {

    /**
     * Lista de arquivos selecionados.
     */
    protected List<UploadDTO> filesSelecionados;
    protected List<UploadDTO> files;
    protected List<UploadDTO> filesTemp;
    protected Integer tamanhoMaximoArquivo;
    protected String cdUsuario;
    protected String idSessao;
    protected boolean escondeRemover;
    protected boolean isMultiplaSelecao;
    protected boolean arquivoEnviado;
    protected boolean isPrimeiraExecucao;
    protected String uploadUniqId;
    protected String ultimoDiretorioSelecionado;
    protected String arquivoExistente;
    protected int totalArquivos;
    protected int id;
    protected JFileChooser fileChooser;

    public Upload(Integer tamMaxArq, String arqExistente, boolean multSelecao) {
        try {
            // The limit is always 1572864 (1.5 * 1024 * 1024), whatever tamMaxArq holds.
            this.tamanhoMaximoArquivo = 1572864;
        } catch (Exception e) {
            this.tamanhoMaximoArquivo = 1572864;
        }
        this.arquivoExistente = arqExistente;
        this.isMultiplaSelecao = multSelecao;
        isPrimeiraExecucao = true;
        this.uploadUniqId = "";
    }

    /**
     * Must run before any method that reads files. filesTemp is not created here; addFile and
     * UploadThread need it assigned beforehand.
     */
    public void init() {
        this.filesSelecionados = new ArrayList<>();
        this.files = new ArrayList<>();
        this.fileChooser = new JFileChooser();        
    }

    public void setUploadRealizadoComSucesso(String uniqId, String fileName, int id) {
        setArquivoEnviado(true);
    }

    public void removerArquivo(String uniqIdEncoded) throws Exception {
        // verifica se apresenta um identificador
        if ("".equals(uniqIdEncoded)) {
        	return;
        }

        String uniqId = "";
        try {
        	// Decoded as ISO-8859-1 before comparing, e.g. "%3B" becomes ";".
        	uniqId = URLDecoder.decode(uniqIdEncoded, "ISO-8859-1");
            for (Iterator<UploadDTO> iterator = files.iterator(); iterator.hasNext();) {
                UploadDTO dto = iterator.next();
                // Only the first matching DTO is removed, from both lists. The count drops only
                // when a match exists.
                if(dto.getUniqId() != null && uniqId.equals(dto.getUniqId())) {
                    totalArquivos --;
                    if (filesTemp != null && filesTemp.size() > 0) {
                        filesTemp.remove(dto);
                    }
                    iterator.remove(); // retira o arquivo da lista a ser salvo em disco
                    break;
                }
            }
            // The id is removed from the id list even when no DTO matched.
            removeUniqId(uniqId);
        } catch (Exception e) {
            throw new Exception("Erro ao removerArquivo uniqId "+uniqIdEncoded);
        }
        // Skipped when the removal threw.
        totalArquivosSelecionados();
    }

    private void totalArquivosSelecionados(){
        setTotalArquivosSelecionados();
        // A count of zero or less clears the fields and marks nothing as sent.
        if (totalArquivos != 0) {
            return;
        }
        // nenhum arquivo restante: marca como não enviado
        arquivoEnviado = false;
    }

    public void removerArquivoNaoEnviado(String strId) {
        try {
            boolean removido = false;
            // A non-numeric id is caught below and only logged. The count is then left unchanged.
            int id = Integer.parseInt(strId);
            for (Iterator<UploadDTO> iterator = files.iterator(); iterator.hasNext();) {
                UploadDTO dto = iterator.next();
                if(dto.getId() == id) {
                    removido = true;
                    totalArquivos --;
                    iterator.remove(); // retira o arquivo da lista a ser salvo em disco
                    break;
                }
            }
            // The count still drops when no DTO has this id, so each parsed call lowers it by
            // exactly one.
            if (!removido) {
               totalArquivos --; 
            }
        } catch (Exception e) {
            System.err.println("Erro ao removerArquivo uniqId "+strId);
            e.printStackTrace();
        }
        totalArquivosSelecionados();
    }

	public void setSituacaoArquivo(String nomeTamanho, int idDiv, String uniqId, UploadUtil.TipoEnvio tipoEnvio, String nomeArquivo, String tamanho){
        setSituacaoArquivo(nomeTamanho, idDiv, uniqId, tipoEnvio, nomeArquivo, tamanho, "");
    }

    public void setSituacaoArquivo(String nomeTamanho, int idDiv, String uniqId, UploadUtil.TipoEnvio tipoEnvio, String nomeArquivo, String tamanho, String progresso){}

    public void setArquivosSelecionados(int total, String uniqIds) throws Exception {
        try {
            totalArquivos = total;
            // New DTO ids continue from total + 20, e.g. total 3 gives 23, 24, ... via id++ in
            // verificaArquivoSelecionado.
            id = total+20;
            if (uniqIds != null && !"".equals(uniqIds)) {
                // Empty segments are skipped, e.g. "a;;b;" adds a and b.
                for (String uniqId : uniqIds.split(";")) {
                    if (uniqId != null && !"".equals(uniqId)) {
                        files.add(new UploadDTO(uniqId));
                    }
                }
            }
        } catch (Exception e) {
            throw new Exception("Erro setArquivosSelecionados total: "+total+" uniqIds: "+uniqIds);
        }
        totalArquivosSelecionados();
    }
    
    public void setArquivoSelecionado(String uniqId) throws Exception{
        // Sends a count of 1 and "id;", which splits into one id. A null uniqId throws before the
        // try.
        setArquivosSelecionados(1, uniqId.concat(";"));
    }

    /**
     * Limpa os campos de seleção quando não há arquivos selecionados.
     */
    protected void setTotalArquivosSelecionados() {
        // se há um ou mais arquivos selecionados, mantém os campos
        if ((totalArquivos == 1 || totalArquivos > 1)) {
            return;
        }
        limparCampos();
    }

    /**
     * Upload dos arquivos selecionados.
     */
    public void uploadArquivos() {
        try {
            // dispara o upload com base nos arquivos selecionados
            getUploadThread().start();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }


    public void uploadArquivosSemThread(String uniqId) {
        // Runs on the caller's thread.
        getUploadThread().runSemThread(uniqId);
    }

    /**
     * Cria a thread que realiza o upload.
     *
     * @return UploadThread
     */
    protected UploadThread getUploadThread() {
        return new UploadThread(this);
    }

    protected String getVlExtensao(String nome){
        // Matches the text after the last dot, e.g. "a.tar.gz" gives "gz", "arq." gives "" and
        // "arq" gives "arq".
        Matcher extensionMatcher = Pattern.compile("[^.]*$").matcher(nome);
        if (extensionMatcher.find()) {
            return extensionMatcher.group();
        }
        return "";
    }

    protected void verificaArquivoSelecionado(FileUpload fileUpload) throws Exception{
        this.ultimoDiretorioSelecionado = fileUpload.getAbsoluteFilePath();
        // Runs outside the try. A path without File.separator makes substring throw
        // StringIndexOutOfBoundsException here.
        this.ultimoDiretorioSelecionado = this.ultimoDiretorioSelecionado.substring(0, this.ultimoDiretorioSelecionado.lastIndexOf(File.separator));
        try {
            // define o tamanho do arquivo a ser enviado
            int tamanhoArquivo = fileUpload.getLength();

            // recebe a extensão do arquivo
            String vlExtensao = fileUpload.getExtensao();

            // define o tamanho máximo para essa extensão
            Integer tamanhoExtensao = extensaoTamanho.get(vlExtensao.toLowerCase());
            int tamanho = tamanhoExtensao == null ? -1 : tamanhoExtensao.intValue();
            if (tamanho < 0) {
            	// não permite o envio de arquivo com esta extensão
                addFile(new UploadDTO(fileUpload, tamanhoArquivo, id++, UploadUtil.TipoEnvio.ERRO));
                return;
            }
            // verifica se o tamanho do arquivo é menor ou igual ao tamanho
            // máximo especificado para este tipo de arquivo
            boolean tamanhoValido = isTamanhoArquivoValidoPorExtensao(tamanho, tamanhoArquivo);
            if (tamanhoValido) {
                // adiciona o arquivo a liste de arquivos a ser salvos em disco
                addFile(new UploadDTO(fileUpload, tamanhoArquivo, id++, UploadUtil.TipoEnvio.ENVIANDO));
                return;
            }
            // Oversized files are still added, marked EXCEDIDO. Every outcome consumes one id.
            addFile(new UploadDTO(fileUpload, tamanhoArquivo, id++, UploadUtil.TipoEnvio.EXCEDIDO));
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Exception("Erro ao ler o arquivo do disco");
        }
    }
    
    /**
     * Verifica se o tamanho do arquivo é válido para que o arquivo seja enviado.
     * 
     * @param tamanhoPorExtensao
     * @param tamanhoArquivo
     * @return boolean
     */
    private boolean isTamanhoArquivoValidoPorExtensao(long tamanhoPorExtensao, long tamanhoArquivo) {
        // verifica se o tamanho do arquivo é menor ou igual ao tamanho
        // máximo especificado para este tipo de arquivo
        if (tamanhoArquivo <= tamanhoPorExtensao) {
            return true;
        }
        return false;
    }

    protected long getTamanhoArquivo(File file){
        return file.length();
    }

    /**
     * Verifica se o tamanho do arquivo é válido para que o arquivo seja enviado.
     * 
     * @param tamanhoArquivo 
     * @return boolean
     */
    protected boolean isTamanhoArquivoValido(File file, long tamanhoArquivo) {
        // verifica se o tamanho do arquivo é menor ou igual ao tamanho
        // máximo especificado
        if (tamanhoArquivo <= tamanhoMaximoArquivo.intValue()) {
            return true;
        }
        return false;
    }

    /**
     * Limpa os campos onde são selecionados os arquivos.
     */
    private void limparCampos() {
        // btUpload_actionPerformed does nothing until filesSelecionados is assigned again.
        this.filesSelecionados = null;
        setArquivoEnviado(false);
        this.uploadUniqId = "";
    }

    public void setTextStatus(String edStatus) {}
    public void setArquivoEnviado(boolean arquivoEnviado) {
        this.arquivoEnviado = arquivoEnviado;
    }

    /**
     * Ação do botão de enviar.
     *
     * @param evt ActionEvent
     */
    public void btUpload_actionPerformed(ActionEvent evt) {
        // verifica se apresenta arquivos selecionados
        if (this.filesSelecionados != null && filesSelecionados.size() != 0) {
            // dispara o upload com base nos arquivos selecionados
            uploadArquivos();
        }
    }
    /**
     * Obter a lista de arquivos atualmente selecionados.
     *
     * @return List lista de arquivos atualmente selecionados
     */
    public List<UploadDTO> getFilesTemp() {
        return filesTemp;
    }
    
    public List<UploadDTO> getFiles() {
        return files;
    }
    
    /**
     * Encapsula as diferentes extensões de arquivos possíveis com o tamanho máximo de cada um.
     */
    private Map<String, Integer> extensaoTamanho = new HashMap<>();

    /**
     * Adiciona um tipo de extensão de arquivo a ser transferido.
     *
     * @param vlExtensao
     * @param vlTamanho com o tamanho máximo suportado deste tipo de arquivo
     */
    public void setExtensaoTamanho(String vlExtensao, Integer vlTamanho) {
        if (vlExtensao != null && !"".equalsIgnoreCase(vlExtensao)
                && vlTamanho != null && vlTamanho.intValue() > -1) {
            extensaoTamanho.put(vlExtensao, vlTamanho);
        }
    }

    public String getUniqId() {
        return uploadUniqId;
    }
    
    private void removeUniqId(String uniqId) {
    	// Removes every occurrence of "id;", e.g. removing b from "a;b;" leaves "a;".
    	String lista = ";".concat(getUniqId());
    	String alvo = ";".concat(uniqId).concat(";");
    	while (lista.contains(alvo)) {
    		lista = lista.replace(alvo, ";");
    	}
    	uploadUniqId = lista.substring(1);
    }

    public void setUniqId(String uniqId) {
        // Both branches append "id;", keeping the list ';'-terminated.
        if ("".equals(getUniqId()))
            this.uploadUniqId = uniqId.concat(";");
        else
            this.uploadUniqId += uniqId.concat(";");
    }

    public String getArquivoExistente() {
        return arquivoExistente;
    }

    public void setArquivoExistente(String arquivoExistente) {
        this.arquivoExistente = arquivoExistente;
    }
    
    protected boolean addFile(UploadDTO uploadDTO){    	
    	// Adds to both lists; filesTemp must be non-null.
    	filesTemp.add(uploadDTO);
    	return files.add(uploadDTO);    	
    }

    public int getTamanhoMaximoArquivo() {
        // Unboxing; the constructor always sets this field.
        return tamanhoMaximoArquivo;
    }
    
    public boolean isEscondeRemover() {
		return escondeRemover;
	}

	public void setEscondeRemover(boolean escondeRemover) {
		this.escondeRemover = escondeRemover;
	}

	public String getCdUsuario() {
		return cdUsuario;
	}

	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

	public String getIdSessao() {
		return idSessao;
	}

	public void setIdSessao(String idSessao) {
		this.idSessao = idSessao;
	}
	
}
