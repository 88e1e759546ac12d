/*
 * Test model service that exposes the current Hibernate session and JDBC connection from its
 * context, and throws a ResourceException whenever RIExternalContext is not open.
 */
package br.com.lanroren.sider.ires.test;

import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.service.RIModelService;
import br.com.lanroren.sider.ires.util.RIExternalContext;

import java.sql.Connection;

import org.hibernate.Session;

public class RITestModelService extends RIModelService{
	
	public Session getCurrentSession(){
		if (RIExternalContext.isOpen()){
			// The cast fails unless the context's persistence provider is a
			// HibernatePersistenceProvider.
			HibernatePersistenceProvider pp = (HibernatePersistenceProvider) getContext().getPersistenceProvider();
			return pp.getCurrentSession();

		}else
			throw new ResourceException("Contexto extendido não estava aberto.");
	}
	
	public Connection getCurrentConnection(){
		
		// Same open check as getCurrentSession.
		if ( RIExternalContext.isOpen() )
		return  getContext().getPersistenceProvider().getCurrentConnection();
		
		else
			throw new ResourceException("Contexto extendido não estava aberto.");
	}
}
