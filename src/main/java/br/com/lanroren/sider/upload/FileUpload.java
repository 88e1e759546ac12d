package br.com.lanroren.sider.upload;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * Arquivo selecionado para upload: o caminho escolhido e os bytes recebidos em memória.
 */
public class FileUpload implements Serializable {

    private static final long serialVersionUID = 1L;

    private String absoluteFilePath;
    private String nome;
    private int length;
    /**
     * Os bytes seguem para a página em Base64 (SALVAR_BYTES_BANCO_DWR), não com o DTO.
     */
    private transient byte[] bytes;

    public FileUpload(String caminho) throws IOException {
        File arquivo = new File(caminho);
        this.absoluteFilePath = arquivo.getAbsolutePath();
        this.nome = arquivo.getName();
    }

    public String getAbsoluteFilePath() {
        return absoluteFilePath;
    }

    public String getNome() {
        return nome;
    }

    /**
     * Texto após o último ponto do nome ("" quando não há ponto).
     */
    public String getExtensao() {
        int ponto = nome.lastIndexOf('.');
        return ponto < 0 ? "" : nome.substring(ponto + 1);
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
