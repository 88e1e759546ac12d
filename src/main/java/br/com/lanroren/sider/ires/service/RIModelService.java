package br.com.lanroren.sider.ires.service;

import java.util.Map;

/**
 * Serviço da infraestrutura para ações de modelo
 */
public class RIModelService extends RIDefaultService {
  
	/**
	 * Recupera uma entidade
	 * @param klass Classe da entidade
	 * @param key - valor da chave
	 * @return Entidade recuperado
	 */
	public <T> T find(Class<T> klass, Object key) {
		// Every method here delegates to the current context's persistence provider. A context
		// must already be set, which RIServiceProxy does when the service comes from a
		// ServiceProvider.
		return getContext().getPersistenceProvider().find(klass, key);
	}

	public <T> T merge(T object) {
		return getContext().getPersistenceProvider().merge(object);
	}


	/**
	 * Persiste o objeto indicado
	 * @param object - objeto a ser persistido
	 */
	public void persist(Object object) {
		getContext().getPersistenceProvider().persist(object);
	}

	/**
	 * Executa uma consulta no provider de persistência
	 * @param klass - Classe do retorno esperado
	 * @param query - consulta a ser realizada
	 * @return Entidade recuperada
	 */
	public <T> T query(Class<T> klass, String query) {
		return getContext().getPersistenceProvider().query(klass, query);
	}

	/**
	 * Remove uma entidade
	 * @param object - objeto a ser removido
	 */
	public void remove(Object object) {
		getContext().getPersistenceProvider().remove(object);
	}

	/**
	 * Gera um ID para uma entidade
	 * @param object
	 * @return valor id gerado
	 */
	public Long generate(Object object) {
		// Ids come from the sequence provider of the persistence provider. The overloads differ
		// only in what identifies the target: object, object plus table, or id attributes plus
		// table.
		return getContext().getPersistenceProvider().getSequenceProvider().generate(object);
	}

	public Long generate(Object object, String tableName) {
		return getContext().getPersistenceProvider().getSequenceProvider().generate(object, tableName);
	}

	public Long generate(Map<String, Object> idAttributes, String tableName) {
		return getContext().getPersistenceProvider().getSequenceProvider().generate(idAttributes, tableName);
	}

	/**
	 * Forca a persistencia
	 */
	public void flush() {
		// Pushes pending changes to the database without ending the transaction.
		getContext().getPersistenceProvider().flush();
	}

	/**
	 * Evacua o cache de persistência
	 */
	public void clear() {
		getContext().getPersistenceProvider().clear();
	}



}
