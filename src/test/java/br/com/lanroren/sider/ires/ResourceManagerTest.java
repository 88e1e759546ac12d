/*
 * Creates resource 901 with a JDBC persistence provider and a service that writes through the
 * context's current connection. Each plain service call is its own transaction: it commits on
 * return and rolls back when the call throws. Inside an open external context, several calls share
 * one transaction that commits only when the context closes. A refused resource creation must not
 * leave anything cached under its id.
 */
package br.com.lanroren.sider.ires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import br.com.lanroren.sider.ires.persistence.JdbcPersistenceProvider;
import br.com.lanroren.sider.ires.service.DefaultServiceProvider;
import br.com.lanroren.sider.ires.service.RIDefaultService;
import br.com.lanroren.sider.ires.util.RIExternalContext;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Um recurso criado pelo ResourceManager dá serviços cujas chamadas são transações na conexão do
 * JdbcPersistenceProvider (RIDataSource).
 */
public class ResourceManagerTest {

	private static Resource resource;

	private static ParametroService service;

	public static class ParametroService extends RIDefaultService {

		public void insere(int cdParametro, String deParametro) throws SQLException {
			// The connection belongs to the persistence provider, so only the statement is closed
			// here.
			PreparedStatement st = getContext().getPersistenceProvider().getCurrentConnection()
					.prepareStatement("INSERT INTO EPADDEFPARAMETRO (CDPARAMETRO, DEPARAMETRO) VALUES (?, ?)");
			st.setInt(1, cdParametro);
			st.setString(2, deParametro);
			st.executeUpdate();
			st.close();
		}

		public void insereEFalha(int cdParametro, String deParametro) throws SQLException {
			insere(cdParametro, deParametro);
			// Throwing after the insert shows that the whole call is rolled back, not only the
			// failing step.
			throw new IllegalStateException("falha depois do insert");
		}
	}

	@BeforeClass
	public static void criaRecurso() {
		resource = ResourceManager.create(DefaultResource.class, 901, DefaultServiceProvider.class, JdbcPersistenceProvider.class);
		service = (ParametroService) resource.getServiceProvider().getService(ParametroService.class);
	}

	private static String parametro(int cdParametro) throws Exception {
		return BancoTeste.consulta("SELECT DEPARAMETRO FROM EPADDEFPARAMETRO WHERE CDPARAMETRO = ?", cdParametro);
	}

	@Test
	public void chamadaConfirmaEChamadaQueFalhaDesfaz() throws Exception {
		service.insere(9011, "RM.CONFIRMADO");
		assertEquals("RM.CONFIRMADO", parametro(9011));
		try {
			service.insereEFalha(9012, "RM.DESFEITO");
			fail();
		} catch (IllegalStateException e) {
			assertNull(parametro(9012));
		}
	}

	@Test
	public void contextoExternoAbrangeAsChamadasNumaTransacao() throws Exception {
		// Both inserts run in the context's single transaction; BancoTeste's separate connection
		// cannot see 9013 until close commits it.
		RIExternalContext.open(resource);
		try {
			service.insere(9013, "RM.EXTERNO1");
			service.insere(9014, "RM.EXTERNO2");
			assertNull(parametro(9013));
		} finally {
			RIExternalContext.close();
		}
		assertEquals("RM.EXTERNO1", parametro(9013));
		assertEquals("RM.EXTERNO2", parametro(9014));
	}

	@Test(expected = ResourceException.class)
	public void recursoSemServiceProviderEhRecusado() {
		// A null service provider class is refused with ResourceException.
		ResourceManager.create(DefaultResource.class, 9019, null);
	}

	@Test
	public void recursoRecusadoNaoFicaNoCache() {
		try {
			// Id 9018 is refused first; the later valid create with the same id must still
			// succeed, so a failure is not cached.
			ResourceManager.create(DefaultResource.class, 9018, null);
			fail();
		} catch (ResourceException e) {
			// esperado
		}
		Resource criado = ResourceManager.create(DefaultResource.class, 9018, DefaultServiceProvider.class, JdbcPersistenceProvider.class);
		assertEquals("9018", criado.getResourceInfo().getId());
	}

}
