/*
 * Supplies the ECM business services to callers. Most accessors pass an implementation class to
 * the inherited getService and cast the result to its manager interface, so how long each instance
 * lives is decided there. Search is the exception and builds a new instance on each call.
 */
package br.com.lanroren.sider.ecmri;

import br.com.lanroren.sider.ecm.spi.BuscaManager;
import br.com.lanroren.sider.ecm.spi.ConsultaDocumentoManager;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.MesclagemManager;
import br.com.lanroren.sider.ecm.spi.PastaManager;
import br.com.lanroren.sider.ecmri.service.BuscaServiceImpl;
import br.com.lanroren.sider.ecmri.service.ConsultaDocumentoServiceImpl;
import br.com.lanroren.sider.ecmri.service.DocumentoServiceImpl;
import br.com.lanroren.sider.ecmri.service.MesclagemServiceImpl;
import br.com.lanroren.sider.ecmri.service.PastaServiceImpl;
import br.com.lanroren.sider.ires.jbosshbn.service.DefaultServiceProvider;

/**
 * Provider dos serviços de negócio do SIDER-ECM. Localiza a criação de
 * serviços.
 * 
 */
public class EcmServiceProvider extends DefaultServiceProvider {

	@Override
	public String getName() {
		return "Service provider do ECM-RI";
	}

	/**
	 * The cast throws ClassCastException if getService returns an object that does not implement
	 * DocumentoManager; the same holds for the other casting accessors.
	 */
	public DocumentoManager getDocumentoService() {
		return (DocumentoManager) getService(DocumentoServiceImpl.class);
	}

	public PastaManager getPastaService() {
		return (PastaManager) getService(PastaServiceImpl.class);
	}

	/**
	 * Busca não guarda estado no contexto; cria uma nova instância a cada chamada.
	 */
	public BuscaManager getBuscaService() {
		return new BuscaServiceImpl();
	}

	public MesclagemManager getMesclagemService() {
		return (MesclagemManager) getService(MesclagemServiceImpl.class);
	}

	public ConsultaDocumentoManager getConsultaDocumentoService() {
		return (ConsultaDocumentoManager) getService(ConsultaDocumentoServiceImpl.class);
	}

}
