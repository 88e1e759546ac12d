/*
 * Hook that receives the interceptor context and the saved temporary file's content stream.
 */
package com.lanroren.gdoc.filtros;

import java.io.InputStream;

public interface GravacaoTempDocumentoInterceptor {
	
	public void depoisSalvarArquivo(ContextoInterceptor contexto, InputStream arquivoTemporario); 

}
