/*
 * Saves a person through the base class's current Hibernate session and reads it back by HQL
 * within that same session.
 */
package br.com.lanroren.sider.ires.test;

import static org.junit.Assert.assertEquals;

import br.com.lanroren.sider.ires.PessoaTeste;

import org.junit.Test;

public class HibernateTestCaseTest extends HibernateTestCase {

	@Test
	public void usaASessaoDoContextoAberto() {
		getCurrentSession().save(new PessoaTeste(72, "Ivo"));
		assertEquals("Ivo", ((PessoaTeste) getCurrentSession().createQuery("from PessoaTeste where cdPessoa = 72").uniqueResult()).getNmPessoa());
	}

}
