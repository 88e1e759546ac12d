/*
 * Base for interceptors that run after a temporary document file is saved, giving subclasses
 * helpers for convertibility checks, extension lookup, PDF page counting and rewriting a stored
 * file's bytes. The persistence helpers fetch the Hibernate provider from the context bound to the
 * current thread, so they work only on a thread where that context has been set. Subclasses still
 * have to supply depoisSalvarArquivo.
 */
package com.lanroren.gdoc.filtros;

import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.util.ThreadLocalContext;

import com.lowagie.text.pdf.PdfReader;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosExecucao;
import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.gdoc.GDoc;
import com.lanroren.gdoc.exceptions.GerenciadorRepositorioException;
import com.lanroren.gdoc.filtros.converter.openoffice.DocumentConverter;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.hibernate.Query;

public abstract class AbstractGravacaoDocumentoInterceptor implements GravacaoTempDocumentoInterceptor {
	
	/**
	 * Delegates to the converter held by the GDoc singleton's configuration, so the answer depends
	 * on whichever implementation that configuration returns.
	 */
	protected boolean arquivoConversivel(FormatoConteudo formatoConteudo) {
		DocumentConverter converter = GDoc.getInstance().getConfiguration().getDocumentConverterInstance();
		return converter.canConvert(formatoConteudo);
	}
	
	protected ContextBase getContext(){
		return ThreadLocalContext.get(Thread.currentThread());
	}
	
	protected HibernatePersistenceProvider getPersistenceProvider(){
		return (HibernatePersistenceProvider)getContext().getPersistenceProvider();
	}
	
	/**
	 * Binds the value exactly as given to the named query extensao.byVlExtensao; uniqueResult
	 * yields null when no row matches.
	 */
	protected Extensao findExtensaoByVlExtensao(String vlExtensao) throws EcmException{        
	    Query nmdQuery = this.getPersistenceProvider().getNamedQuery("extensao.byVlExtensao");        
	    nmdQuery.setString("vlExtensao",vlExtensao);
	    return (Extensao) nmdQuery.uniqueResult();        
	}    
        
	/**
	 * An unreadable PDF becomes the unchecked repository exception keyed RECUPERAR_NUMERO_PAGINAS,
	 * so callers need no throws clause.
	 */
	protected Integer getNumeroPaginasPdf(byte[] arquivoPdf){
		PdfReader pdfReader = null;
		try {
			pdfReader = new PdfReader(arquivoPdf);
		} catch (IOException e) {
			throw new GerenciadorRepositorioException(GdocErrosExecucao.RECUPERAR_NUMERO_PAGINAS);
		}
		return pdfReader.getNumberOfPages();
	}
	
	/**
	 * Reads the stream to its end without closing it, so the caller still owns the stream.
	 */
	protected byte[] getBytesArquivo(InputStream inputStream){
		byte[] bytesArquivo = null;
		try {
			bytesArquivo = IOUtils.toByteArray(inputStream);
		} catch (IOException e) {
			throw new GerenciadorRepositorioException(e);
		}
		return bytesArquivo;
	}

	/**
	 * The size is stored as a decimal string, for example 2048 bytes gives "2048"; the flush right
	 * after merge sends the update to the database before the method returns the object it was
	 * given.
	 */
	protected Arquivoecm updateBinarioArquivo(byte[] bytesArquivo, Arquivoecm arquivoecm){
		arquivoecm.setImArquivo(bytesArquivo);		
		arquivoecm.setVlTamanho(""+bytesArquivo.length);
		getPersistenceProvider().merge(arquivoecm);
		getPersistenceProvider().flush();
		return arquivoecm;
	}
	
}
