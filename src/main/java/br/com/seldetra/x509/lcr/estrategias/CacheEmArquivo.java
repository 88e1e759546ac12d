package br.com.seldetra.x509.lcr.estrategias;

import br.com.seldetra.x509.util.X509Util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;

/**
 * Distribui todas as LRCs da aplicação em uma pasta específica
 */
public abstract class CacheEmArquivo<K,V> extends EstrategiaDeCache<K,V> {

    public static final String TEMP_CRL_DIR = "BRyRepositorioLCRs";
    public static final String URL_REPOSITORIO_LCR;
    public static final String REPOSITORIO_LCR = "br.com.seldetra.x509.lcr.repositorio";

    protected final String directory;
    private FilenameFilter fileFilter;

    static {

        String repositorioLCR = System.getProperty(REPOSITORIO_LCR);
        if (repositorioLCR == null) {
            try {
                repositorioLCR = X509Util.getTempDir()
                    + TEMP_CRL_DIR + X509Util.BARRA_SO;
            } catch (Exception e) {
                repositorioLCR = System.getProperty("user.dir");
            }
        }
        URL_REPOSITORIO_LCR = repositorioLCR;
    }

    /**
     * Construtor da classe
     */
    public CacheEmArquivo() {
        this(URL_REPOSITORIO_LCR, null);
    }

    public CacheEmArquivo(String diretorio, FilenameFilter fileFilter) {
        (new File(diretorio)).mkdirs();
        this.directory = diretorio;
        this.fileFilter = fileFilter;
    }

    /**
     * Operação não suportada pela cache em arquivo
     */
    @Override
    public Enumeration<V> elements() {
        throw new UnsupportedOperationException();
    }

    /**
     * Método que devolve o valor booleano que indica se a cache está vazia
     * @return true se a cache estiver vazia, false se contrário
     */
    @Override
    public boolean isEmpty() {

        if(size()==0) {
            return true;
        }

        return false;
    }

    /**
     * Operação não suportada pela cache em arquivo
     */
    @Override
    public Enumeration<K> keys() {
        throw new UnsupportedOperationException();
    }

    /**
     * Retorna a quantidade de arquivos da cache
     */
    @Override
    public int size() {
        File[] arquivos = new File(directory).listFiles(this.fileFilter);
        return arquivos == null ? 0 : arquivos.length;
    }

}
