package br.com.lanroren.sider.ires.service;

import br.com.lanroren.sider.ires.ContextBase;

/**
 * Um recurso do tipo service é um local de serviços de negócio de uma aplicação.<br>
 * Esse recurso executa tanto em ambientes STANDALONE quanto em SERVER.<br>
 * É um recurso acoplado ao ServiceProvider. A localização de um service deverá ser, 
 * preferencialmente através de um ServiceProvider.<br>
 * 
 * @see br.com.lanroren.sider.ires.service.ServiceProvider
 */
public interface Service {
	
	/**
	 * Recupera o contexto, uma coleção de providers.
	 * @return contexto.
	 */
	public ContextBase getContext();
  
	/**
	 * Atualiza o contexto. Normalmente utilizada por um ServiceProvider. 
	 * @param extendedContext
	 */
	public void setContext(ContextBase extendedContext);
	
	/**
	 * Recupera o ServiceProvider.
	 * @return o service provider 
	 */
	public ServiceProvider getServiceProvider();
	
	/**
	 * Atualiza a instancia do service provider. Normalmente utilizada por um ServiceProvider.
	 * @param serviceProvider service provider
	 */
	public void setServiceProvider(ServiceProvider serviceProvider);
	
	
	
}
