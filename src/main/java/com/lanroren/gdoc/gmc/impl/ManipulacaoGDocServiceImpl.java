/*
 * Produces document content through the document merger taken from the GDoc configuration. Each
 * MescladorDocumentoException is turned into a ManipulacaoException that keeps the original as its
 * cause.
 */
package com.lanroren.gdoc.gmc.impl;

import br.com.lanroren.sider.ecm.mesclador.modelodoc.ModelodocPK;
import br.com.lanroren.sider.ires.service.RIDefaultService;

import com.lanroren.ecm.gdapi.exceptions.ManipulacaoException;
import com.lanroren.gdoc.GDoc;
import com.lanroren.gdoc.gmc.ManipulacaoGDocService;
import com.lanroren.gdoc.mesclador.MescladorDocumento;
import com.lanroren.gdoc.mesclador.MescladorDocumentoException;

import java.io.InputStream;
import java.util.Map;

public class ManipulacaoGDocServiceImpl extends RIDefaultService implements ManipulacaoGDocService {

	@Override
	public InputStream mesclarDocumento(String cdModelodoc, Map<String, Object> valoresCampos) {

		MescladorDocumento mescladorDocumento = GDoc.getInstance().getConfiguration().getMescladorDocumentoInstance();

		ModelodocPK modelodocPK = new ModelodocPK();
		// cdModelodoc must be a decimal integer string; for example "42" becomes key 42. A null,
		// "" or "abc" throws NumberFormatException before the merger is reached, and that
		// exception is not wrapped in ManipulacaoException.
		modelodocPK.setCdModelodoc(Integer.parseInt(cdModelodoc));

		InputStream result = null;

		try {
			result = mescladorDocumento.mesclarDocumento(modelodocPK, valoresCampos);
		} catch (MescladorDocumentoException e) {
			throw new ManipulacaoException("Erro ao realizar mesclagem de documento", e);
		}

		return result;
	}

	@Override
	public InputStream criarArquivoEmBranco() {
		MescladorDocumento mescladorDocumento = GDoc.getInstance().getConfiguration().getMescladorDocumentoInstance();
		try {
			return mescladorDocumento.criarArquivoEmBranco();
		} catch (MescladorDocumentoException e) {
			throw new ManipulacaoException("Erro ao gerar arquivo em branco.", e);
		}
	}

}
