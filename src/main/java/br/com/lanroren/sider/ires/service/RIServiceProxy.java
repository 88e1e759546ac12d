package br.com.lanroren.sider.ires.service;

import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.ResourceInfo;
import br.com.lanroren.sider.ires.ResourceLocator;
import br.com.lanroren.sider.ires.util.RIExternalContext;
import br.com.lanroren.sider.ires.util.ThreadLocalContext;

import java.io.Serializable;
import java.lang.reflect.Method;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

/**
 * Proxy para recursos do tipo Service
 */
public class RIServiceProxy implements MethodInterceptor, Serializable {


	private static final long serialVersionUID = 1L;
	/**
	 * A single interceptor is shared by all proxies. Per-call state lives in ThreadLocalContext,
	 * not here.
	 */
	private static RIServiceProxy interceptor = new RIServiceProxy();
	
	
	/**
	 * Utilizado para verificar se o método chamado é da interface 
	 * Service, método que não terá start de transaction
	 */
	private static String[] methodsInterfaceService;
	
	static {
		// Only names are kept, so any method sharing a name with a Service method, overloads
		// included, skips context handling.
		Method[] methods = Service.class.getMethods();
		
		methodsInterfaceService = new String[methods.length];
		
		for (int i = 0; i < methods.length; i++) {
			methodsInterfaceService[i] = methods[i].getName();
		}
	}

	private RIServiceProxy(){}

	/**
	 * Cria uma nova instancia baseada no recurso informado. 
	 * @param clazz Classe do recurso
	 * @return instância
	 */
	public static Object newInstance(Class<? extends Service> clazz) {

		try{
			final Enhancer e = new Enhancer();
			e.setSuperclass(clazz);
			e.setCallback(interceptor);
			

			// create() runs a no-arg constructor of clazz. Any failure becomes an Error carrying
			// only the message.
			return e.create();
		}catch (Throwable e) {
			throw new Error(e.getMessage());
		}
	}

	public Object intercept(final Object obj, final Method method, final Object[] args, final MethodProxy proxy) throws Throwable {

		Service service = (Service) obj;
		
		// Accessors such as setContext must run directly, otherwise they would try to build a
		// context themselves.
		boolean metodoInterfaceService = isMetodoInterfaceService(method);

		// Os métodos da interface devem ser chamados normalmente
		if (metodoInterfaceService)
			return proxy.invokeSuper(obj, args);
		

		//Verificando se a execucao sera transacional
		ContextBase context = ThreadLocalContext.get(Thread.currentThread());
		// A null flag means undecided, so the first intercepted call marks the thread
		// transactional. An explicit false is kept.
		Boolean isTransacional = ThreadLocalContext.isTransactional(Thread.currentThread());
		
		if (isTransacional == null) ThreadLocalContext.setTransactionalThread(Thread.currentThread(), true);
		
		// No context on the thread means this call is the outermost one and owns the context it
		// builds. Nested calls take the else branch and reuse it.
		if ( context == null ) {
			ServiceProvider serviceProvider = service.getServiceProvider(); 
			if ( serviceProvider == null )
				throw new ResourceException("O recurso não informou um service provider.");

			// recupera informações do recurso
			context = serviceProvider.getContextClass().newInstance();
			ResourceInfo info = serviceProvider.getResource().getResourceInfo();

			context = serviceProvider.getContextClass().newInstance();
			context.setResourceInfo(info);
			context.setPersistenceProvider(ResourceLocator.getPersistenceProvider(info));
			context.setSecurityProvider(ResourceLocator.getSecurityProvider(info));
			context.setAuditProvider(ResourceLocator.getAuditProvider(info));
			
			// Auditing writes through the same persistence provider as the service.
			if (context.getAuditProvider() != null)
				context.getAuditProvider().setPersistenceProvider(context.getPersistenceProvider());
	
			context.setServiceProvider(serviceProvider);

			service.setContext(context);

			// Registering the context before open() lets nested service calls made during the
			// invocation find and join it.
			ThreadLocalContext.set(Thread.currentThread(), context);

			// A chamada do serviço ocorre entre este try
			// e o finally.
			try {
				context.open();
				return proxyInvokeSuper(proxy, obj, args, context);
			}finally{
				// só encerra o contexto quando não há demarcação externa,
				// controlada pelo ThreadLocalContext.
				if ( ! ThreadLocalContext.inExternalDemarcation() ){
					Exception exception = null;
					
					// Both cleanup steps always run. Only the last exception is reported, and when
					// thrown it replaces any exception from the service call.
					try {
						context.close();					
					} catch (Exception e) {
						exception = e;
					}
					
					try {
						ThreadLocalContext.remove(Thread.currentThread());
					} catch (Exception e) {
						exception = e;
					}
					RIExternalContext.removeNote(RIExternalContext.Note.NoTransaction);
					//Reitera a exceção recuperada no fechamento da transação.
					if (exception != null)
						throw new ResourceException("Houve um erro interno no fechamento dos recursos.",exception);
				}
			}
		}else{
			// recupera da thread corrente 
			service.setContext(ThreadLocalContext.get(Thread.currentThread()));
			// The nested call joins the outer context. Closing stays with the outermost call.
			return proxyInvokeSuper(proxy, obj, args, context);


		}


	}

	private Object proxyInvokeSuper( final MethodProxy proxy, final Object object, final Object[] arguments, final ContextBase context ) throws Throwable {
		try{
			return proxy.invokeSuper(object, arguments);
		}catch (Throwable t) {
			// Any throwable, checked or not, marks the transaction rollback-only before it is
			// rethrown.
			if ( context.getPersistenceProvider() != null)
				context.getPersistenceProvider().setRollbackOnly();
			throw t;
		}
	}

	private boolean isMetodoInterfaceService(Method method) {
		
		boolean restricted = false;
		
		for (int i = 0; i < methodsInterfaceService.length; i++) {
			if (methodsInterfaceService[i].equals(method.getName())) {
				restricted = true;
				break;
			}
		}
		
		return restricted;
	}
}
