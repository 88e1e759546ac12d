/*
 * Persists a person, flushes and clears, then finds it by id through the base class helpers, and
 * checks that the context principal is SAJADM.
 */
package br.com.lanroren.sider.ires.test;

import static org.junit.Assert.assertEquals;

import br.com.lanroren.sider.ires.PessoaTeste;

import org.junit.Test;

public class RIHbnTestCaseTest extends RIHbnTestCase {

	@Test
	public void persisteEBuscaPeloServicoDeTeste() {
		persist(new PessoaTeste(71, "Eva"));
		flush();
		clear();
		assertEquals("Eva", find(PessoaTeste.class, 71).getNmPessoa());
		assertEquals("SAJADM", getCurrentContext().getPrincipal().getName());
	}

}
