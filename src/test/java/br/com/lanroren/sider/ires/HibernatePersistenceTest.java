/*
 * Checks RIModelService on resource 902, which is created without an explicit persistence
 * provider. Every change is read back through BancoTeste's separate autocommit connection, so a
 * value seen there was committed when the service call ended. A failed persist must leave the
 * earlier row untouched.
 */
package br.com.lanroren.sider.ires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.lanroren.sider.ires.jbosshbn.persistence.DynamicHbnPersistenceProvider;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.jbosshbn.service.DefaultServiceProvider;
import br.com.lanroren.sider.ires.service.RIModelService;
import br.com.lanroren.sider.ires.util.RIExternalContext;
import br.com.lanroren.sider.ires.util.ThreadLocalContext;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Persistência Hibernate pelo RIModelService, com o provider padrão do recurso.
 */
public class HibernatePersistenceTest {

	private static Resource resource;

	private static RIModelService model;

	@BeforeClass
	public static void criaRecurso() {
		// No persistence provider class is given here; the thread's provider is later expected to
		// be a DynamicHbnPersistenceProvider.
		resource = ResourceManager.create(DefaultResource.class, 902, DefaultServiceProvider.class);
		model = (RIModelService) resource.getServiceProvider().getService(RIModelService.class);
	}

	/**
	 * Returns null when no row exists, which is how the removal is checked.
	 */
	private static String nome(int cdPessoa) throws Exception {
		return BancoTeste.consulta("SELECT NMPESSOA FROM TESTEPESSOA WHERE CDPESSOA = ?", cdPessoa);
	}

	@Test
	public void persisteBuscaAlteraConsultaERemove() throws Exception {
		model.persist(new PessoaTeste(21, "Ana"));
		assertEquals("Ana", nome(21));

		PessoaTeste pessoa = model.find(PessoaTeste.class, 21);
		pessoa.setNmPessoa("Bia");
		model.merge(pessoa);
		assertEquals("Bia", nome(21));

		// The result class picks the shape: the entity class yields the single match, List.class
		// yields the list of matches.
		assertEquals("Bia", model.query(PessoaTeste.class, "from PessoaTeste where cdPessoa = 21").getNmPessoa());
		assertEquals(1, model.query(List.class, "from PessoaTeste where cdPessoa = 21").size());

		// Opening the external context binds a context to this thread, which ThreadLocalContext
		// then returns; closing it in finally unbinds it even when an assertion fails.
		RIExternalContext.open(resource);
		try {
			HibernatePersistenceProvider provider = (HibernatePersistenceProvider) ThreadLocalContext.get(Thread.currentThread()).getPersistenceProvider();
			assertTrue(provider instanceof DynamicHbnPersistenceProvider);
			assertEquals(1, provider.getNamedQuery("pessoaTeste.porNome").setString("nome", "Bia").list().size());
		} finally {
			RIExternalContext.close();
		}

		model.remove(pessoa);
		assertNull(nome(21));
	}

	@Test
	public void falhaAoGravarNoFimDaChamadaDesfazEAvisa() throws Exception {
		model.persist(new PessoaTeste(22, "Original"));
		try {
			// The duplicate key fails when the call writes at its end; the resulting
			// ResourceException must leave the first row's name in place.
			model.persist(new PessoaTeste(22, "Repetida"));
			fail();
		} catch (ResourceException e) {
			assertEquals("Original", nome(22));
		}
	}

}
