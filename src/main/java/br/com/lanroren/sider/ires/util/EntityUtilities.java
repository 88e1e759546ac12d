/*
 * Reflective helpers that derive an entity's table name and primary key from annotations. Both key
 * searches, getIdAttributes for names and values and getEntityIdGetter for a single getter, follow
 * one order: public methods of the given class, then fields declared on it, then its superclass,
 * and finally a getPK() method on the entity once a class directly extending Object has no match.
 * The project's own Ri annotations are checked before the javax.persistence ones, which are loaded
 * by name so the code also runs where that API is absent. Failures surface as SequenceException or
 * ResourceException.
 */
package br.com.lanroren.sider.ires.util;

import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.ann.RIAutoIncrement;
import br.com.lanroren.sider.ires.ann.RiEmbeddedId;
import br.com.lanroren.sider.ires.ann.RiId;
import br.com.lanroren.sider.ires.ann.RiIdClass;
import br.com.lanroren.sider.ires.ann.RiTable;
import br.com.lanroren.sider.ires.persistence.SequenceException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utilidades para a classe de entidade (entity / resources)
 * 
 */
public class EntityUtilities {

	/**
	 * Delegates to getTableName, so the result is the same upper-cased name.
	 */
	public static String getRootTableName(Object entity) {
		return getTableName(entity);
	}
	
	/**
	 * Retorna o valor do id da entidade (chave primária)
	 */
	public static Object getEntityId(Object entity) {
		return getEntityId(entity.getClass(), entity);	
	}
	
	/**
	 * Finds the key getter through getEntityIdGetter, starting the search at klass, and calls it
	 * on the entity; with an id-class or embedded key the value returned is the whole key object
	 * rather than its parts. A failing call becomes a SequenceException naming the getter.
	 */
	public static Object getEntityId(Class klass, Object entity) {
		Method getterMethod = getEntityIdGetter(klass, entity);
		
		try {
			
			return getterMethod.invoke(entity);
			
		} catch (Exception e) {
			throw new SequenceException("Não foi possível invocar o método " + getterMethod.getName() + ".", e);
		}
		
	}

	public static Map<String, Object> getIdAttributes(Object entity) {
		return getIdAttributes(entity.getClass(), entity);
	}
	
	
	public static boolean isAutoIncrementAnnotationPresent(Object entity) {
		return isAutoIncrementAnnotationPresent(entity.getClass(), entity);
	}
	
	/**
	 * Looks only at declared fields, not methods, and returns true as soon as any field in klass
	 * or one of its superclasses below Object carries RIAutoIncrement.
	 */
	static boolean isAutoIncrementAnnotationPresent(Class<?> klass, Object entity) {
		
		Field[] classFields = klass.getDeclaredFields();
		
		for (Field field: classFields) {
			
			if (field.isAnnotationPresent(RIAutoIncrement.class)) {
				return true;
			}
			
		}
		
		if (!klass.getSuperclass().equals(Object.class)) {
			
			return isAutoIncrementAnnotationPresent(klass.getSuperclass(), entity);
			
		}
		
		
		return false;
	}	
	
	/**
	 * Builds an ordered map from key attribute name to current value. Single-key annotations
	 * (RiId, Id) do not stop the scan, so several annotated getters or fields together form a
	 * composite key, while id-class and embedded annotations expand the returned object with
	 * addFieldNameAndValue and stop. Map order follows the order in which reflection lists the
	 * methods or fields.
	 */
	public static Map<String, Object> getIdAttributes(Class klass, Object entity) {
		Map<String, Object> idAttributes = new LinkedHashMap<String, Object>();
		
		try {
			
			// Loaded by name at runtime; when the JPA API is not on the classpath the variable
			// stays null and every branch testing it is skipped.
			Class<? extends Annotation> id = null;
			try {
				id = (Class<? extends Annotation>) Class.forName("javax.persistence.Id");
			} catch (ClassNotFoundException e) {
				//ignore
			}
			
			Class<? extends Annotation> idClass = null;
			try {
				idClass = (Class<? extends Annotation>) Class.forName("javax.persistence.IdClass");
			} catch (ClassNotFoundException e) {
				//ignore
			}
			
			Class<? extends Annotation> embIdClass = null;
			try {
				embIdClass = (Class<? extends Annotation>) Class.forName("javax.persistence.EmbeddedId");
			} catch (ClassNotFoundException e) {
				//ignore
			}
			
			
			//procura anotação na propriedade
			Method[] classMethods = klass.getMethods();
			// getMethods covers public methods including inherited ones, so an annotated getter
			// declared in a superclass is already found here.
			for (Method method: classMethods) {
				
				String methodName = method.getName();
				
				if (method.isAnnotationPresent(RiId.class)) {
					
					// The key is the method name minus its first three characters, e.g. getCodigo
					// gives Codigo, whereas the field branch below would give codigo.
					idAttributes.put(methodName.substring(3), method.invoke(entity));
					
				} else if (method.isAnnotationPresent(RiIdClass.class)) {
					
					// With an id class, as in the field branch, the object returned by the getter is
					// expanded field by field.
					addFieldNameAndValue(idAttributes, method.invoke(entity));
					break;
				
					
				} else if (method.isAnnotationPresent(RiEmbeddedId.class)) {
					
					addFieldNameAndValue(idAttributes, method.invoke(entity));
					break;
				
				} else if ((id != null) && (method.isAnnotationPresent(id))) {
					
					idAttributes.put(methodName.substring(3), method.invoke(entity));
					
				} else if ((idClass != null) && (method.isAnnotationPresent(idClass))) {
					
					addFieldNameAndValue(idAttributes, method.invoke(entity));
					break;
				
				} else if ((embIdClass != null) && (method.isAnnotationPresent(embIdClass))) {
					
					addFieldNameAndValue(idAttributes, method.invoke(entity));
					break;
				
				} 
				
			}
			
			
			//procurar no campo
			if (idAttributes.isEmpty()) {
				
				// Only fields declared on klass itself are scanned; inherited ones are reached
				// through the superclass step below. The getter is resolved on the entity's
				// runtime class by capitalising the field name, e.g. numero becomes getNumero; a
				// missing public getter throws NoSuchMethodException, handled by the outer catch.
				Field[] classFields = klass.getDeclaredFields();
				
				for (Field field: classFields) {
					
					String fieldName = field.getName();
					
					if (field.isAnnotationPresent(RiId.class)) {
						
						Method method = entity.getClass().getMethod("get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1));
						
						idAttributes.put(fieldName, method.invoke(entity));
						
					} else if (field.isAnnotationPresent(RiIdClass.class)) {
						
						Method method = entity.getClass().getMethod("get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1));
						
						addFieldNameAndValue(idAttributes, method.invoke(entity));
						break;
						
					} else if (field.isAnnotationPresent(RiEmbeddedId.class)) {
						
						Method method = entity.getClass().getMethod("get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1));
						
						addFieldNameAndValue(idAttributes, method.invoke(entity));
						break;
						
					} else if ((id != null) && (field.isAnnotationPresent(id))) {
						
						Method method = entity.getClass().getMethod("get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1));
						
						idAttributes.put(fieldName, method.invoke(entity));
						
					} else if ((idClass != null) && (field.isAnnotationPresent(idClass))) {
						
						Method method = entity.getClass().getMethod("get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1));
						
						addFieldNameAndValue(idAttributes, method.invoke(entity));
						break;
					
					} else if ((embIdClass != null) && (field.isAnnotationPresent(embIdClass))) {
					
						Method method = entity.getClass().getMethod("get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1));
						
						addFieldNameAndValue(idAttributes, method.invoke(entity));
						break;
						
					}
					
				}
				
			}
			
			//procura anotação na superclasse
			if (idAttributes.isEmpty()) {
				// When klass directly extends Object the entity must expose a public getPK(),
				// whose result is expanded field by field; otherwise the whole search restarts on
				// the superclass with the same entity.
				if (klass.getSuperclass().equals(Object.class)) {
					
					try {
						Method getPKMethod = entity.getClass().getMethod("getPK"); 
						
						addFieldNameAndValue(idAttributes, getPKMethod.invoke(entity));
						
						
					} catch (Exception e) {
						throw new SequenceException("NÃ£o foi possÃ\u00advel encontrar a chave primÃ¡ria do objeto (classe: " + entity.getClass().getName() + ").");
					}
					
				} else {
					return getIdAttributes(klass.getSuperclass(), entity);
				}
			}
			
			return idAttributes;
			
		} catch (Exception e) {
			// Any failure, including the SequenceException thrown above, is printed and wrapped in
			// a new SequenceException.
			e.printStackTrace();
			throw new SequenceException(e);
		}
	}	
	
	/**
	 * Recupera o nome da tabela através da anotação da classe.
	 */
	public static String getTableName(Object entity) {
		
		try {
			
			String tableName = null;
			
			Class<?> entityClass = entity.getClass();
			// RiTable takes precedence; javax.persistence.Table is consulted only if its class can
			// be loaded. Both names are read through invokeAnnotationMethod, so the JPA annotation
			// needs no compile-time dependency.
			if (entityClass.isAnnotationPresent(RiTable.class)) {
				
				tableName = (String) invokeAnnotationMethod(entityClass.getAnnotation(RiTable.class), "name");
				
			} else {
				
				
				try {
					Class<? extends Annotation> tableClass = (Class<? extends Annotation>) Class.forName("javax.persistence.Table");
					
					if (entityClass.isAnnotationPresent(tableClass)) {
						
						tableName = (String) invokeAnnotationMethod(entityClass.getAnnotation(tableClass), "name");
						
					}
					
				} catch (ClassNotFoundException e) {
					//ignore
				}
				
			}
			
			// A missing or empty name raises ResourceException, which the outer catch wraps in
			// another ResourceException; a found name is upper-cased, e.g. cliente becomes
			// CLIENTE.
			if (tableName == null || tableName.length() == 0) {
				throw new ResourceException("NÃ£o foi possÃ\u00advel determinada a tabela associada a entidade. Neste caso, a anotaÃ§Ã£oo @Table ou @RiTable deve estar presente.");
			}
			
			return tableName.toUpperCase();
			
		} catch (Exception e) {
			throw new ResourceException(e);
		}
		
	}
	
	
	/**
	 * Calls the annotation member with the given name reflectively; any failure, including a
	 * missing member, becomes a ResourceException naming the annotation type.
	 */
	private static Object invokeAnnotationMethod(Annotation annotation, String name) {
		
		try {
			return annotation.getClass().getMethod(name).invoke(annotation);
		} catch (Exception e) {
			throw new ResourceException("A anotaÃ§Ã£o " + annotation.getClass().getSimpleName() + " nÃ£o possui o mÃ©todo " + name);
		}
		
	}	
	
	/**
	 * Adiciona todos os campos do objeto <code>targetObject</code>
	 * encontrado no <code>Map map</code> 
	 */
	public static void addFieldNameAndValue(Map<String, Object> map, Object targetObject) {
		
		try {

			// Only fields declared directly on the object's class are copied, so a key class with
			// inherited fields contributes just its own. Each value is read through the public
			// get-prefixed getter, e.g. field ano through getAno; a field without such a getter
			// aborts the copy with ResourceException, possibly after earlier entries are already
			// in the map. A null targetObject also ends in ResourceException.
			Field[] fields = targetObject.getClass().getDeclaredFields();
			
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				
				// Skips enum constants and any field whose upper-cased name contains
				// SERIALVERSION, such as serialVersionUID.
				if (!field.isEnumConstant() && (field.getName().toUpperCase().indexOf("SERIALVERSION") == -1)) {
					
					String name = field.getName();
					
					String methodName = "get" + name.substring(0, 1).toUpperCase() + name.substring(1);
					
					Method method = targetObject.getClass().getMethod(methodName);
					
					map.put(name, method.invoke(targetObject));
					
				}
				
			}
			
		} catch (Exception e) {
			throw new ResourceException(e);
		}
		
	}	
	
	
	/**
	 * Same search order as getIdAttributes, but it keeps the first matching getter and stops at
	 * once, so with several RiId or Id getters only the one reflection lists first is returned.
	 * For field-level annotations the getter is resolved on the entity's runtime class.
	 */
	public static Method getEntityIdGetter(Class klass, Object entity) {
		Method methodGetter = null;
		
		try {
			
			Class<? extends Annotation> id = null;
			try {
				id = (Class<? extends Annotation>) Class.forName("javax.persistence.Id");
			} catch (ClassNotFoundException e) {
				//ignore
			}
			
			Class<? extends Annotation> idClass = null;
			try {
				idClass = (Class<? extends Annotation>) Class.forName("javax.persistence.IdClass");
			} catch (ClassNotFoundException e) {
				//ignore
			}
			
			Class<? extends Annotation> embIdClass = null;
			try {
				embIdClass = (Class<? extends Annotation>) Class.forName("javax.persistence.EmbeddedId");
			} catch (ClassNotFoundException e) {
				//ignore
			}
			
			
			//Procura anotação na propriedade
			Method[] classMethods = klass.getMethods();
			for (Method method: classMethods) {
				if (method.isAnnotationPresent(RiId.class)) {
					methodGetter = method;
					break;
				} else if (method.isAnnotationPresent(RiIdClass.class)) {
					methodGetter = method;
					break;
				} else if (method.isAnnotationPresent(RiEmbeddedId.class)) {
					methodGetter = method;
					break;
				} else if ((id != null) && (method.isAnnotationPresent(id))) {
					methodGetter = method;
					break;
				} else if ((idClass != null) && (method.isAnnotationPresent(idClass))) {
					methodGetter = method;
					break;
				} else if ((embIdClass != null) && (method.isAnnotationPresent(embIdClass))) {
					methodGetter = method;
					break;
				} 
			}
			
			
			//Procurar no campo
			if (methodGetter == null) {
				
				Field[] classFields = klass.getDeclaredFields();
				
				for (Field field: classFields) {
				
					String getMethod = "get" + field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1);
					
					if (field.isAnnotationPresent(RiId.class)) {
						methodGetter = entity.getClass().getMethod(getMethod);
						break;
					} else if (field.isAnnotationPresent(RiIdClass.class)) {
						methodGetter = entity.getClass().getMethod(getMethod);
						break;
					} else if (field.isAnnotationPresent(RiEmbeddedId.class)) {
						methodGetter = entity.getClass().getMethod(getMethod);
						break;
					} else if ((id != null) && (field.isAnnotationPresent(id))) {
						methodGetter = entity.getClass().getMethod(getMethod);
						break;
					} else if ((idClass != null) && (field.isAnnotationPresent(idClass))) {
						methodGetter = entity.getClass().getMethod(getMethod);
						break;
					} else if ((embIdClass != null) && (field.isAnnotationPresent(embIdClass))) {
						methodGetter = entity.getClass().getMethod(getMethod);
						break;
					}
					
				}
				
			} 
			
			//procura anotação na superclasse
			if (methodGetter == null) {
				
				// Reaching a class that directly extends Object without a match makes getPK() the
				// key getter; if the entity lacks it, the SequenceException thrown here is wrapped
				// again by the outer catch.
				if (klass.getSuperclass().equals(Object.class)) {
					try {
						Method getPKMethod = entity.getClass().getMethod("getPK"); 
						
						methodGetter = getPKMethod;
						
					} catch (Exception e) {
						throw new SequenceException("Nao foi possivel encontrar a chave primaria do objeto (classe: " + entity.getClass().getName() + ").");
					}
					
				} else {
					return getEntityIdGetter(klass.getSuperclass(), entity);
				}
				
			}
			
			return methodGetter;
		} catch (Exception e) {
			e.printStackTrace();
			throw new SequenceException(e);
		}
		
	}
	
}
