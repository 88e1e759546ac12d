/*
 * Hook that receives the interceptor context once a document save is made final.
 */
package com.lanroren.gdoc.filtros;

public interface EfetivarGravacaoDocumentoInterceptor {
	
	public void depoisEfetivarGravacao(ContextoInterceptor contexto); 

}
