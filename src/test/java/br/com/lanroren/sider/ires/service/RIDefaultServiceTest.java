/*
 * Reads system parameters by name from the definition table joined to per-system values. Parameter
 * names match without regard to case, and the map returned by getParameters uses upper-case keys.
 * A parameter with no value for the requested system is absent rather than taken from another
 * system. A null system is refused.
 */
package br.com.lanroren.sider.ires.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import br.com.lanroren.sider.ires.BancoTeste;
import br.com.lanroren.sider.ires.DefaultResource;
import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.ResourceManager;
import br.com.lanroren.sider.ires.persistence.JdbcPersistenceProvider;

import java.util.Map;

import org.junit.Test;

/**
 * Parâmetros do sistema lidos de EPADDEFPARAMETRO/EPADVALORPARAMETRO.
 */
public class RIDefaultServiceTest {

	@Test
	public void leOsParametrosDoSistemaSemDistinguirMaiusculas() throws Exception {
		// Two definitions, with values for system 905 and a second value for 952 under system 1.
		BancoTeste.executa("INSERT INTO EPADDEFPARAMETRO (CDPARAMETRO, DEPARAMETRO) VALUES (951, 'UrlServidor')");
		BancoTeste.executa("INSERT INTO EPADDEFPARAMETRO (CDPARAMETRO, DEPARAMETRO) VALUES (952, 'Tema')");
		BancoTeste.executa("INSERT INTO EPADVALORPARAMETRO (CDPARAMETRO, CDSISTEMA, VLPARAMETRO) VALUES (951, 905, 'http://localhost')");
		BancoTeste.executa("INSERT INTO EPADVALORPARAMETRO (CDPARAMETRO, CDSISTEMA, VLPARAMETRO) VALUES (952, 905, 'azul')");
		BancoTeste.executa("INSERT INTO EPADVALORPARAMETRO (CDPARAMETRO, CDSISTEMA, VLPARAMETRO) VALUES (952, 1, 'verde')");

		RIDefaultService service = (RIDefaultService) ((DefaultResource) ResourceManager.create(DefaultResource.class, 905,
				DefaultServiceProvider.class, JdbcPersistenceProvider.class)).getServiceProvider().getService(RIDefaultService.class);

		// The name is stored as UrlServidor, yet the lower-case lookup still finds it.
		assertEquals("http://localhost", service.getParameterValue("urlservidor", 905));
		// System 2 has no value for Tema; the value stored for system 1 is not returned instead.
		assertNull(service.getParameterValue("Tema", 2));
		// The unknown name is left out, leaving two entries keyed by upper-case names such as
		// TEMA.
		Map<String, String> parametros = service.getParameters(905, "Tema", "UrlServidor", "Inexistente");
		assertEquals(2, parametros.size());
		assertEquals("azul", parametros.get("TEMA"));
		try {
			// A null system code raises ResourceException instead of returning null.
			service.getParameterValue("Tema", null);
			fail();
		} catch (ResourceException e) {
			// esperado
		}
	}

}
