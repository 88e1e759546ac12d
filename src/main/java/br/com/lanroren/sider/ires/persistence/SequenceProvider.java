/*
 * Contract for producing numeric keys for entities. The generate methods only return a key, while
 * the generateSet methods also store it in the entity. The table name and id attributes are either
 * given by the caller or derived from the entity.
 */
package br.com.lanroren.sider.ires.persistence;

import br.com.lanroren.sider.ires.Provider;

import java.util.Map;

public interface SequenceProvider extends Provider {

	public static final String SYSTEM_PROPERTY_NAME = "ires.persistence.sequence.provider01.06.01-00";
	
	public Long generate(Object object);
	
	public Long generate(Object object, String tableName);
	
	public Long generate(Map<String,Object> idAttributes, String tableName);
	
	public Long generateSet(Object object);
	
	public Long generateSet(Object object, String tableName);
	
	public Long generateSet(Object object, Map<String,Object> idAttributes, String tableName);
	
}
