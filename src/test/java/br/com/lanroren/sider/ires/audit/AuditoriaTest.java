/*
 * Checks that insert, merge and remove through RIService on resource 904 each write an
 * EPADAUDITORIA row. The row carries the user and system, the operation code and the entity's
 * values before or after the change. A second part records an update through the thread context,
 * with the previous state passed in.
 */
package br.com.lanroren.sider.ires.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.lanroren.sider.ires.BancoTeste;
import br.com.lanroren.sider.ires.DefaultResource;
import br.com.lanroren.sider.ires.PessoaTeste;
import br.com.lanroren.sider.ires.Resource;
import br.com.lanroren.sider.ires.ResourceManager;
import br.com.lanroren.sider.ires.jbosshbn.service.DefaultServiceProvider;
import br.com.lanroren.sider.ires.jbosshbn.service.RIService;
import br.com.lanroren.sider.ires.test.RITestSecurityProvider;
import br.com.lanroren.sider.ires.util.RIExternalContext;
import br.com.lanroren.sider.ires.util.ThreadLocalContext;

import org.junit.Test;

/**
 * Inclusão, alteração e exclusão pelo RIService deixam os registros do SPWAuditProvider.
 */
public class AuditoriaTest {

	private static String auditoria(String coluna, String operacao, int cdPessoa) throws Exception {
		// Only the column expression is concatenated into the SQL; the operation and key are bound
		// as parameters, the key as the id's string form.
		return BancoTeste.consulta("SELECT " + coluna + " FROM EPADAUDITORIA WHERE NMTABELA = 'TESTEPESSOA' AND TPOPERACAO = ? AND DECHAVE = ?",
				operacao, String.valueOf(cdPessoa));
	}

	@Test
	public void inclusaoAlteracaoEExclusaoSaoAuditadas() throws Exception {
		// RITestSecurityProvider supplies the user, which the audit row records as SAJADM
		// alongside system 904.
		Resource resource = ResourceManager.create(DefaultResource.class, 904, DefaultServiceProvider.class, null, RITestSecurityProvider.class);
		RIService service = (RIService) resource.getServiceProvider().getService(RIService.class);

		PessoaTeste pessoa = (PessoaTeste) service.insert(new PessoaTeste(41, "Caio"));
		pessoa.setNmPessoa("Davi");
		service.merge(pessoa);
		service.remove(pessoa);

		assertEquals("SAJADM/904", auditoria("CDUSUARIO || '/' || CDSISTEMA", "I", 41));
		// Insert stores the new values, update stores the values after the merge, and delete
		// stores the last values as the old ones.
		assertEquals("{cdPessoa=41; nmPessoa=Caio}", auditoria("DEVALORNOVO", "I", 41));
		assertEquals("{cdPessoa=41; nmPessoa=Davi}", auditoria("DEVALORNOVO", "U", 41));
		assertEquals("{cdPessoa=41; nmPessoa=Davi}", auditoria("DEVALORANTIGO", "D", 41));

		// pelo contexto, com o estado anterior informado
		RIExternalContext.open(resource);
		try {
			// Given the new state and the prior one, auditaUpdate records the prior state as the
			// old value.
			ThreadLocalContext.get(Thread.currentThread()).auditaUpdate(new PessoaTeste(42, "Novo"), new PessoaTeste(42, "Velho"));
		} finally {
			RIExternalContext.close();
		}
		assertTrue(auditoria("DEVALORANTIGO", "U", 42).contains("Velho"));
	}

}
