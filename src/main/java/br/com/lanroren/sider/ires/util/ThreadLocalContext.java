package br.com.lanroren.sider.ires.util;

import br.com.lanroren.sider.ires.ContextBase;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Guarda os contextos em sua estrutura para controlar suas regras de acordo com seu estado.
 * 
 * Esta classe guarda as informações relacionadas a cada Thread. Através destas informações
 * a gestão de contexto é realizada.
 */
public class ThreadLocalContext {
	
	/**
	 * Each map is keyed by thread id, and each value is a fresh ThreadLocal filled by whichever
	 * thread called the setter. ThreadLocal.get only returns that value on the same thread, so a
	 * lookup from another thread finds the entry but reads null.
	 */
	private static Map<Long, ThreadLocal<Boolean>> contextoAbertoExternamenteInfo = new ConcurrentHashMap<>();
	private static Map<Long, ThreadLocal<ContextBase>> contextos = new ConcurrentHashMap<>();
	private static Map<Long, ThreadLocal<Boolean>> transactionalInfo = new ConcurrentHashMap<>();
	
	/**
	 * Retorna a instância do ThreadLocal da thread informada
	 * @param thread Thread informada
	 * @return Instância
	 */
	public static ContextBase get(Thread thread) {
		ThreadLocal<ContextBase> tl = contextos.get(thread.getId());
		// Null when no entry exists for this id, or when called from a thread other than the one
		// that stored the context.
		return (tl != null) ? tl.get() : null;
	}
	
	/**
	 * Associa a instância do contexto informado à thread informada
	 * @param thread
	 * @param context
	 */
	public static void set(Thread thread, ContextBase context) {
		// A new ThreadLocal replaces any previous entry for this id. The old one is only dropped
		// from the map, not cleared.
		ThreadLocal<ContextBase> tl = new ThreadLocal<>();
		tl.set(context);

		contextos.put(thread.getId(), tl);
	}
	
	/**
	 * Remove a instância do contexto associada à thread informada.
	 */
	public static void remove(Thread thread) {
		ThreadLocal<ContextBase> tl = contextos.get(thread.getId());
		if(tl != null) {
			tl.remove();
			// The map entry is dropped too, because a terminated thread's id may be reused. A
			// later thread with the same id would otherwise see this entry.
			contextos.remove(thread.getId());
		}
	}

	/**
	 * Verifica se o contexto da thread informada é transacional.
	 * Por padrão todo context SiderRI é transactional.
	 * @return TRUE se o contexto for transacional, caso contrário FALSE.
	 */
	public static Boolean isTransactional(Thread thread) {

		ThreadLocal<Boolean> transac = transactionalInfo.get(thread.getId());
		
		//1. Por padrão se nada foi inicializado para o thread informado, o comportamento é TRUE.
		//2. Por ser transactionalInfo estática a consulta via get pode devolver NULL exigindo mais uma validação para evitar erros.
		return (transac == null) ? Boolean.valueOf(true) : transac.get();
	}
	
	/**
	 * Marca a thread informada como transacional ou não-transacional.
	 */
	public static void setTransactionalThread(Thread thread, boolean transactional) {

		ThreadLocal<Boolean> tl = new ThreadLocal<>();
		tl.set(transactional);

		transactionalInfo.put(thread.getId(), tl);		
	}
	
	/**
	 * VERIFICA SE UMA DEMARCAÇÃO FOI ABERTA.
	 * Encontra informações salvas por beginExternalDemarcation.
	 * @return TRUE se e só se uma demarcação foi aberta, caso contrário FALSE.
	 */
	public static Boolean inExternalDemarcation() {
		ThreadLocal<Boolean> tl = contextoAbertoExternamenteInfo.get(Thread.currentThread().getId());
		return (tl!=null) ? tl.get() : false;
	}
	
	/**
	 * BEGIN DEMARCATION
	 * Salva na estrutura que a transação abriu.
	 */
	public static void beginExternalDemarcation() {
		
		ThreadLocal<Boolean> tl = new ThreadLocal<>();
		tl.set(true);
		
		// Keyed by the current thread, while endExternalDemarcation takes a thread argument. Both
		// must refer to the same thread for the flag to be found.
		contextoAbertoExternamenteInfo.put(Thread.currentThread().getId(), tl);
		
	}
	
	/**
	 * END DEMARCATION
	 * Usá-la somente se responsável por abrir a transação.
	 * Só executado em caso de SUCESSO ou em FINALLY.
	 */
	public static void endExternalDemarcation(Thread thread) {
				
		//Limpa a pilha de demarcações.
		ThreadLocal<Boolean> tl = contextoAbertoExternamenteInfo.get(thread.getId());
		// Order matters: the flag is cleared first, then the context is closed, then its entry is
		// removed, so get returns null afterwards.
		if(tl != null) {
			tl.remove();
			contextoAbertoExternamenteInfo.remove(thread.getId());
			
			ContextBase contextBase = get(thread);

			//Finaliza o contexto.
			if(contextBase!=null) {
				// An already closed context is still closed again. Only a message is printed.
				if(!contextBase.isOpen())
					System.out.println("[SiderRI] estado inválido em ThreadLocalContext.endExternalDemarcation. Já pode ter sido fechado.");
				contextBase.close();
				ThreadLocalContext.remove(thread);
			}
			
		} else {
			// Without a begun demarcation no context is closed. The stored context, if any, stays
			// in place.
			System.out.println("[SiderRI] endExternalDemarcation não possui uma demarcação para finalizar. Verifique os blocos try-catch.");
		}
	}
	
}
