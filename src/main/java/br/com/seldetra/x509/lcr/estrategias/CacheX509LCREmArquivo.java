/*
 * Keeps CRLs as files in one directory, one file per distribution URL, with the file name built
 * from the URL by fileNameFor. put writes the CRL's encoded bytes, get reads and parses the file
 * back, and remove reads the entry before deleting its file. The parent class counts the files
 * with CrlFileFilter for size and isEmpty.
 */
package br.com.seldetra.x509.lcr.estrategias;

import br.com.seldetra.x509.BRyX509.CrlFileFilter;
import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;
import br.com.seldetra.x509.util.X509Util;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilEscreverArquivo;

import java.io.File;
import java.net.URL;
import java.security.cert.CRLException;

/**
 * X509LCR: Cache de LCRs em estrutura de arquivos
 */
public class CacheX509LCREmArquivo extends CacheEmArquivo<URL,X509LCR> {

    private static String fDebug =
            System.getProperty("br.com.seldetra.debug");
    private static boolean debug = false;

    static {
        // The assignment inside the condition sets debug when the property contains "x509". Only
        // if that fails is "all" also accepted, and a missing property leaves debug false.
        if (( fDebug != null) &&
                (! (debug = ((fDebug.indexOf("x509") != -1)) ))) {
            debug = (fDebug.indexOf("all") != -1);
        }
    }

    public static final String EXTENCAO_LCR = ".crl";

    public CacheX509LCREmArquivo() {
        this(URL_REPOSITORIO_LCR);
    }

    /**
     * The CRL filter limits which files in the directory size counts.
     */
    public CacheX509LCREmArquivo(String diretorio) {
        super(diretorio,new CrlFileFilter());
    }

    @Override
    public X509LCR get(Object url) {
        // ExcecaoLCRNaoDefinida escapes as an unchecked RuntimeException, while ExcecaoLCRInvalida
        // becomes null, so callers see an unreadable CRL as a missing entry.
        try {
            return X509Util.lerLCR(fileNameFor((URL)url));
        } catch (ExcecaoLCRNaoDefinida e) {
            throw new RuntimeException(e);
        } catch (ExcecaoLCRInvalida e) {
            return null;
        }
    }

    @Override
    public X509LCR put(URL url, X509LCR valor) {
        if (debug) {
            System.out.println("[DEBUG] Salvando lcr: " + fileNameFor(url));
        }
        try {
            // Unlike a Map, success returns the value just stored, not the earlier one, and a
            // write or encoding failure returns null after printing the trace.
            X509Util.escreverArquivo(fileNameFor(url), valor.getX509crl().getEncoded());
            return valor;
        } catch (ExcecaoX509UtilEscreverArquivo e) {
            e.printStackTrace();
            return null;
        } catch (CRLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public X509LCR remove(Object url) {
        // The RuntimeException from get is swallowed, so remove still deletes the file and returns
        // null when it cannot be read; the result of delete is ignored.
        X509LCR valor = null;

        //Recupera a LCR que será excluida
        try { valor = get(url); } catch (RuntimeException e) { }

        //Exclui a LCR
        new File(fileNameFor((URL) url)).delete();

        return valor;
    }

    private String fileNameFor(URL url) {
        return (directory + X509Util.BARRA_SO + url.toExternalForm().replaceAll("http://","__").replaceAll("://","__").replaceAll("/","_") + EXTENCAO_LCR).replace(EXTENCAO_LCR + EXTENCAO_LCR,EXTENCAO_LCR);
    }

    public static void main(String args[]){
        CacheX509LCREmArquivo cache = new CacheX509LCREmArquivo();
        if (debug) {System.out.println("[DEBUG] Tamanho da cache: " + cache.size());}
    }
}
