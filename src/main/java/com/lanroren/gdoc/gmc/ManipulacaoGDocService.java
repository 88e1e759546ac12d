/*
 * Declares merging a template with field values and creating a blank file, both as streams.
 */
package com.lanroren.gdoc.gmc;

import java.io.InputStream;
import java.util.Map;

public interface ManipulacaoGDocService {

	public InputStream mesclarDocumento(String cdModelodoc, Map<String, Object> valoresCampos);

	public InputStream criarArquivoEmBranco();

}
