package br.com.lanroren.sider.ires.jbosshbn.persistence;

import br.com.lanroren.sider.ires.persistence.JdbcPersistenceProvider;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

/**
 * Persistência pelo Hibernate. A sessão do contexto corrente trabalha sobre a conexão do provider
 * JDBC, de modo que a sessão, a geração de chaves e a auditoria ficam na mesma transação, que o
 * close() confirma ou desfaz.
 */
public abstract class HibernatePersistenceProvider extends JdbcPersistenceProvider {

	private Session currentSession;

	/**
	 * @return a fábrica das sessões deste provider
	 */
	protected abstract SessionFactory getSessionFactory();

	@Override
	public String getName() {
		return "Provedor de persistencia baseado no Hibernate";
	}

	/**
	 * A sessão é aberta no primeiro uso e vale até o close(). Na transação do próprio provider,
	 * uma transação Hibernate é iniciada sobre a mesma conexão, para que as consultas enviem antes
	 * as alterações pendentes.
	 */
	public Session getCurrentSession() {
		if (currentSession == null || !currentSession.isOpen()) {
			final Connection con = super.getCurrentConnection();
			currentSession = getSessionFactory().openSession((Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
					new Class<?>[] { Connection.class }, (proxy, metodo, args) -> {
						if ("close".equals(metodo.getName())) {
							return null;
						}
						try {
							return metodo.invoke(con, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
					}));
			if (!managedConnection && isTransactionalThread()) {
				currentSession.beginTransaction();
			}
		}
		return currentSession;
	}

	/**
	 * A conexão da sessão. Quem a recebe (os serviços do ECM, SiderEcmParameters) fecha o que
	 * recebe; por isso a sessão trabalha com uma conexão cujo close() nada faz: a transação fica
	 * aberta até que close() a confirme ou desfaça.
	 */
	@Override
	public Connection getCurrentConnection() {
		return getCurrentSession().connection();
	}

	@Override
	public Object getCurrentPersistenceManager() {
		return getCurrentSession();
	}

	public Query getNamedQuery(String queryName) {
		return getCurrentSession().getNamedQuery(queryName);
	}

	@Override
	public <T> T find(Class<T> klass, Object obj) {
		return klass.cast(getCurrentSession().get(klass, (Serializable) obj));
	}

	/**
	 * Executa a consulta HQL: a lista inteira quando klass é uma lista, senão o resultado único.
	 */
	@Override
	public <T> T query(Class<T> klass, String query) {
		Query q = getCurrentSession().createQuery(query);
		return klass.cast(List.class.isAssignableFrom(klass) ? q.list() : q.uniqueResult());
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T merge(T object) {
		return (T) getCurrentSession().merge(object);
	}

	@Override
	public void persist(Object object) {
		getCurrentSession().persist(object);
	}

	/**
	 * Persiste e, com flush, já envia o insert ao banco.
	 */
	public void persist(Object object, boolean flush) {
		persist(object);
		if (flush) {
			flush();
		}
	}

	@Override
	public void remove(Object object) {
		getCurrentSession().delete(object);
	}

	@Override
	public void flush() {
		getCurrentSession().flush();
	}

	@Override
	public void clear() {
		getCurrentSession().clear();
	}

	/**
	 * Confirma (enviando as alterações pendentes) ou desfaz a transação da sessão, fecha a sessão
	 * e então confirma ou desfaz a transação da conexão. Uma falha ao confirmar desfaz tudo.
	 */
	@Override
	public void close() {
		try {
			if (currentSession != null) {
				try {
					Transaction tx = currentSession.getTransaction();
					if (getRollbackOnly()) {
						if (tx.isActive()) {
							tx.rollback();
						}
					} else if (tx.isActive()) {
						tx.commit();
					} else {
						currentSession.flush();
					}
				} catch (RuntimeException e) {
					setRollbackOnly();
					throw e;
				} finally {
					currentSession.close();
					currentSession = null;
				}
			}
		} finally {
			super.close();
		}
	}

}
