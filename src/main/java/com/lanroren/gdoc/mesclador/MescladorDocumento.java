/*
 * Contract for merging field values into a template identified by ModelodocPK, and for creating
 * blank files, both returned as streams.
 */
package com.lanroren.gdoc.mesclador;

import br.com.lanroren.sider.ecm.mesclador.modelodoc.ModelodocPK;

import java.io.InputStream;
import java.util.Map;

public interface MescladorDocumento {
	
	InputStream mesclarDocumento(ModelodocPK modelodocPK, Map<String, Object> valoresCampos) throws MescladorDocumentoException;

	InputStream criarArquivoEmBranco() throws MescladorDocumentoException;

	
}
