/*
 * Converts documents to PDF through an office server connection opened in the constructor, which
 * makes up to three attempts. The stream path copies the input to a temp file carrying the source
 * extension, has the server write a PDF temp file, and returns a stream over that file; the byte
 * path uses a fresh OOConversor instead of the held server. Convertibility comes from two named
 * queries on the thread-bound Hibernate provider: first find the extension, then read its PDF
 * flag.
 */
package com.lanroren.gdoc.filtros.converter.openoffice;

import br.com.lanroren.oo.OOConversor;
import br.com.lanroren.oo.exception.OOException;
import br.com.lanroren.oo.util.OOFormatoArquivo;
import br.com.lanroren.oo.util.OOServer;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.util.ThreadLocalContext;
import br.com.lanroren.sider.sql.SelectSQL;
import br.com.lanroren.sider.sql.factory.SelectSQLFactory;

import com.lanroren.ecm.gdapi.mensagens.GdocErrosExecucao;
import com.lanroren.ecm.gdapi.util.GDUtil;
import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.gdoc.exceptions.DocumentConverterException;
import com.lanroren.gdoc.exceptions.GerenciadorRepositorioException;
import com.lanroren.gdoc.utils.GDocGerenciadorArquivoTemp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;

public class OpenOfficeDocumentConverter implements DocumentConverter {

	private OOServer ooServer;
	
	public OpenOfficeDocumentConverter() throws DocumentConverterException{
		initializeOpenOffice(3);
	}
	
	/**
	 * Retries by recursion: starting from 3, attempts run at 3, 2 and 1, and a failure at 1
	 * recurses with 0, which throws the unchecked CONECTAR_OPENOFFICE exception. Any exception
	 * from the server init triggers the next attempt at once, with no wait.
	 */
	public void initializeOpenOffice(int tentativas) throws DocumentConverterException{
		if(tentativas <= 0) throw new GerenciadorRepositorioException(GdocErrosExecucao.CONECTAR_OPENOFFICE);
		try {
			ooServer = OOServer.getServerDefaultInit();
		} catch (Exception e) {
			initializeOpenOffice(tentativas - 1);
		} 
	}
	
	@Override
	public byte[] convertToPDF(byte[] arquivo, FormatoConteudo formatoConteudoOrigem,Integer cdSistema) throws DocumentConverterException {
		try{
			OOConversor ooconversor = new OOConversor();
			// Any failure is wrapped in EcmException rather than DocumentConverterException, and
			// cdSistema plays no part in the conversion.
			return ooconversor.converteParaPdf(arquivo,formatoConteudoOrigem.getNomeArquivo());
		}catch(Exception e){
			throw new EcmException(e.getMessage(),e);
		}
	}
	
	@Override
	public InputStream criarArquivoEmBranco() throws DocumentConverterException{
		try {
			// An OOException becomes a DocumentConverterException whose message does not include
			// the original cause.
			return new ByteArrayInputStream(ooServer.createEmptyFile());
		} catch (OOException e) {
			throw new DocumentConverterException("Erro ao criar arquivo vazio");
		}
	}
	
	@Override
	public InputStream convertToPDF(InputStream inputStream, String nomeArquivo) throws DocumentConverterException {

	    try {

	        // The temp file takes the source name's extension, for example "ata.final.docx" gives
	        // ".docx"; a name with no dot throws inside getExtensaoArquivo, and that is caught
	        // below and rethrown as DocumentConverterException.
	        File arquivoOrig = GDocGerenciadorArquivoTemp.getInstance().crieArquivoTemp(getExtensaoArquivo(nomeArquivo));
	        streamToFile(inputStream, arquivoOrig);

	        File arquivoDest = GDocGerenciadorArquivoTemp.getInstance().crieArquivoTemp(".pdf");
	        ooServer.convert(arquivoOrig, arquivoDest, OOFormatoArquivo.PDF);

	        // The caller has to close the returned stream, and neither temp file is deleted here.
	        return new FileInputStream(arquivoDest);

	    } catch (Exception e) {
	        throw new DocumentConverterException("Erro ao converter documento", e);
	    }

	}
	
	@Override
	public boolean canConvert(FormatoConteudo formato) {
		return isConversivelPDF(formato);
	}
	
	/**
	 * A blank extension gives false before any query runs; otherwise the extension is lowercased
	 * and looked up, and only a flag equal to "S" counts, so an unknown extension or a null flag
	 * gives false.
	 */
	protected boolean isConversivelPDF(FormatoConteudo formatoConteudo){
            if(GDUtil.isEmpty(formatoConteudo.getExtensaoArquivo())){
                return false;
            }
                
	    HibernatePersistenceProvider pp = (HibernatePersistenceProvider)ThreadLocalContext.get(Thread.currentThread()).getPersistenceProvider();

	    Query nmdQuery = pp.getNamedQuery("extensao.byVlExtensao");
	    nmdQuery.setString("vlExtensao", formatoConteudo.getExtensaoArquivo().toLowerCase());
	    Extensao ext = (Extensao) nmdQuery.uniqueResult();
	    if(ext == null){
	        return false;
	    }
	        
	    nmdQuery = pp.getNamedQuery("extensao.isConversivelPDF");
	    nmdQuery.setInteger("cdExtensao", ext.getExtensaoPK().getCdExtensao());
	    String flConvertePDF = (String) nmdQuery.uniqueResult();

	    return "S".equals(flConvertePDF);
	    
	}
        @Deprecated
        private Extensao getExtensao(HibernatePersistenceProvider persistenceProvider, String vlExtensao){
		try {		
			SelectSQL sql = SelectSQLFactory.getInstance().createSelectSQL();
			sql.append(" Select * from eecmExtensao ex");
			sql.append("     where upper(ex.vlExtensao) = ? ",vlExtensao.toUpperCase());

			List<Extensao> extensoes = new ArrayList<Extensao>();					
			extensoes = sql.executeQuery(persistenceProvider.getCurrentConnection(), Extensao.class);
			return extensoes.get(0);
			
		} catch (SQLException e) {
			throw new GerenciadorRepositorioException(e);
		}
	}
        
     private void streamToFile(InputStream inStream, File file) throws IOException {

        // Each chunk reads at most 256 * 1024 = 262144 bytes.
        final int BUFFER_SIZE = 256 * 1024;
        
        byte[] b = new byte[BUFFER_SIZE];
        OutputStream outStream;
        try {
            outStream = new FileOutputStream(file);
        } catch (IOException e) {
            // The input is closed even when the output file cannot be opened, so this method takes
            // ownership of the stream on every path.
            inStream.close();
            throw e;
        }

        try {
            int lidos = inStream.read(b);
            while (lidos > 0) {
                outStream.write(b, 0, lidos);
                lidos = inStream.read(b);
            }
            outStream.flush();
        } finally {
            inStream.close();
            outStream.close();
        }

    } 
     
    private String getExtensaoArquivo(String nomeArquivo) {
        // Keeps the dot and everything after the last dot, for example "a.b.pdf" gives ".pdf".
        return nomeArquivo.substring(nomeArquivo.lastIndexOf("."));        
    }
}
