/*
 * Process-wide store of shared objects keyed by string, where a class key means its fully
 * qualified name. The static facade forwards to one CacheHolder whose synchronized get does both
 * lookup and insertion: a hit refreshes the last-use time, and a miss stores either the supplied
 * object or a new instance of the class.
 */
package br.com.lanroren.sider.ires.util;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Implementa um meio simples para armazenar objetos comuns.
 * 
 */
public class SimpleCache {

	/**
	 * Raw type, so the facade's casts to T are unchecked and a wrong type only shows up where the
	 * caller uses the result.
	 */
	private static CacheHolder controle = new CacheHolder();
	
	/**
	 * Verifica se existe um objeto no cache com o id informado.
	 * 
	 * @param id
	 */
	public static boolean exists(String id) {
		return controle.exists(id);
	}
	
	/**
	 * Colocar um objeto para reuso.
	 * 
	 * @param cacheID
	 * @param object
	 */
	public static void put(String cacheID, Object object) {
		controle.put(cacheID, object);
	}
	
	/**
	 * Obtem um objeto comum para processamento.
	 * 
	 * @param klass
	 */
	public static <T> T get(Class<T> klass) {
		return (T) controle.get(klass);
	}

	/**
	 * Obtem um objeto comum para processamento.
	 * 
	 * @param cacheID
	 */
	public static <T> T get(String cacheID) {
		return (T) controle.get(cacheID);
	}
	
	/**
	 * Limpas o objeto do cache.
	 * 
	 * @param klass
	 */
	public static void remove(Class<?> klass) {
		controle.remove(klass);
	}
	
	/**
	 * Limpas o objeto do cache.
	 * 
	 * @param cacheID
	 */
	public static void remove(String cacheID) {
		controle.remove(cacheID);
	}
	
	
	private static class CacheHolder<T> {
		
		/**
		 * WeakHashMap keeps each entry only while its key String is strongly reachable elsewhere,
		 * so the garbage collector may drop entries whose key was built at runtime.
		 */
		private Map<String, ObjectHolder<T>> cache = new WeakHashMap<String, ObjectHolder<T>>();

		private synchronized boolean exists(String id) {
			return cache.containsKey(id);
		}
		
		/**
		 * Replaces any previous entry; with a null object nothing is stored afterwards, so put(id,
		 * null) behaves as a remove.
		 */
		private synchronized void put(String id, T object) {
			remove(id);
			get(id, object, null);
		}		
		
		private T get(String id) {
			return get(id, null, null);
		}
		
		private T get(Class<T> klass) {
			return get(null, null, klass);
		}
		
		@SuppressWarnings("unchecked")
		private synchronized T get(String id, T object, Class<T> klass) {
			
			T returnObject = null;
			
			// An explicit id wins; otherwise the key is the class's getName(). A miss with neither
			// object nor class, as from get(String), returns null and stores nothing; a miss with
			// a class creates it through its no-argument constructor, so later calls with that
			// class or its name get the same instance.
			String cacheID = id == null ? klass.getName() : id;

			if (cache.containsKey(cacheID)) {
				
				ObjectHolder<T> holder = cache.get(cacheID);
				holder.setLastUse(System.currentTimeMillis());
				returnObject = holder.getObject();
				
			} else { 
				
				if ((klass != null) || (object != null)) {
					
					ObjectHolder<T> holder = new ObjectHolder<T>();
					holder.setLastUse(System.currentTimeMillis());
					holder.setClassName(cacheID);
					
					try {
						holder.setObject(object != null ? object : klass.newInstance());
					} catch (InstantiationException e) {
						throw new RuntimeException("Erro ao instanciar o objeto \"" + cacheID + "\"", e);
					} catch (Exception e) {
						throw new RuntimeException("Erro ao instalar o objeto \"" + cacheID + "\" no cache", e);
					}
					
					cache.put(cacheID, holder);
					
					returnObject = holder.getObject();
					
				}
				
			}
			
			return returnObject;
		}
		
		
		private void remove(Class<?> klass) {
			remove(klass.getName());
		}
		
		private synchronized void remove(String cacheId) {
			cache.remove(cacheId);
		}
	
		private static class ObjectHolder<T> {
			
			private T object;
			
			private String className;
			
			private long lastUse;

			public String getClassName() {
				return className;
			}

			public void setClassName(String className) {
				this.className = className;
			}

			public T getObject() {
				return object;
			}

			public void setObject(T object) {
				this.object = object;
			}

			public long getLastUse() {
				return lastUse;
			}

			public void setLastUse(long lastUse) {
				this.lastUse = lastUse;
			}
			
		}
	
	}
	
}
