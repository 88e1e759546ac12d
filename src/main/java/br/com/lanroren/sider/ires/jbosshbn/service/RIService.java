/*
 * Adds typed query, lookup and write operations on top of RIDefaultService by delegating to the
 * context's persistence provider, cast to HibernatePersistenceProvider. Each write goes to the
 * provider first and only then calls the matching audit hook on the context. If the provider call
 * throws, no audit is recorded.
 */
package br.com.lanroren.sider.ires.jbosshbn.service;

import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.service.RIDefaultService;

import java.io.Serializable;

public class RIService extends RIDefaultService {

	@SuppressWarnings("unchecked")
	public <T> T  query(Class<T> klass, String query) {
		return getPersistenceProvider().query(klass,query);
		
	}
	
	@SuppressWarnings("unchecked")
	public <T> T findById(Class<T> klass, Serializable id) {
		return getPersistenceProvider().find(klass, id);
	}

	@SuppressWarnings("unchecked")
	public <T> T merge(T object) {
			T merged = getPersistenceProvider().merge(object);
			getContext().auditaUpdate(merged);
			return merged;
	}

	/**
	 * persist is called with true, and the same object is then audited and returned.
	 */
	public Object insert(Object object) {
		getPersistenceProvider().persist(object, true);
		getContext().auditaInsert(object);
		return object;
	}

	public void remove(Object object) {
		getPersistenceProvider().remove(object);
		getContext().auditaDelete(object);
	}



	/**
	 * The cast throws ClassCastException when the context holds any other PersistenceProvider
	 * implementation.
	 */
	protected HibernatePersistenceProvider getPersistenceProvider() {
		return (HibernatePersistenceProvider) getContext().getPersistenceProvider();
	}

}
