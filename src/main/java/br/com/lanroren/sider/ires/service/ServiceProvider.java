package br.com.lanroren.sider.ires.service;

import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.Provider;
import br.com.lanroren.sider.ires.Resource;

/**
 *  Provedor de implementações de um recurso do tipo service.
 */
public interface ServiceProvider extends Provider {

	/**
	 * RIServiceProxy relies on this contract: getResource must return a resource holding
	 * ResourceInfo, and getContextClass a class with an accessible no-arg constructor,
	 * instantiated on each outermost call.
	 */
	public static final String SYSTEM_PROPERTY_NAME = "ires.service.provider01.06.01-00";
	
	/**
	 * Atualiza o recurso.
	 * 
	 * @param resource recurso
	 */
	public void setResource(Resource resource);
	
	/**
	 * Recupera o recurso ao qual se refere a atuação do provider.
	 * @return recurso
	 */
	public Resource getResource();

	/**
	 * Localiza a implementação do recurso service.
	 * @param klass classe do service a ser localizada.
	 * @return service
	 */
	public Service getService(Class<? extends Service> klass);
	
	/**
	 * Recupera a classe de contexto. Se nenhuma classe de implementação for fornecida, utilizar
	 * o contexto padrão da infraestrutura. Ver {@link ContextBase}.
	 * 
	 * @return a classe do contexto
	 */
	public Class<? extends ContextBase> getContextClass();
	
}
