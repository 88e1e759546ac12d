/*
 * Checks key generation through RIModelService on resource 903. The map passed in lists the parent
 * key columns in order, followed by one null column, which is the one to generate. Numbering
 * restarts for each parent key and continues past the largest value already in the table. The key
 * can also come from an entity's getPK(), and malformed maps are refused.
 */
package br.com.lanroren.sider.ires.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.lanroren.sider.ires.BancoTeste;
import br.com.lanroren.sider.ires.DefaultResource;
import br.com.lanroren.sider.ires.ItemTeste;
import br.com.lanroren.sider.ires.Resource;
import br.com.lanroren.sider.ires.ResourceManager;
import br.com.lanroren.sider.ires.service.DefaultServiceProvider;
import br.com.lanroren.sider.ires.service.RIModelService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Chaves geradas pelo SPWGeraCodigo (sequence provider padrão) pelo RIModelService.
 */
public class SPWGeraCodigoTest {

	private static RIModelService model;

	@BeforeClass
	public static void criaRecurso() {
		Resource resource = ResourceManager.create(DefaultResource.class, 903, DefaultServiceProvider.class, JdbcPersistenceProvider.class);
		model = (RIModelService) resource.getServiceProvider().getService(RIModelService.class);
	}

	/**
	 * A LinkedHashMap keeps the insertion order the generator depends on; the column names C0, C1,
	 * ... only serve as labels.
	 */
	private static Map<String, Object> chave(Object... valores) {
		Map<String, Object> chave = new LinkedHashMap<String, Object>();
		for (int i = 0; i < valores.length; i++) {
			chave.put("C" + i, valores[i]);
		}
		return chave;
	}

	/**
	 * CDPESSOA is the parent key and the null CDITEM is the column to generate.
	 */
	private static Long proximoItem(Integer cdPessoa) {
		Map<String, Object> chave = new LinkedHashMap<String, Object>();
		chave.put("CDPESSOA", cdPessoa);
		chave.put("CDITEM", null);
		return model.generate(chave, "testeitem");
	}

	@Test
	public void geraAProximaChavePorTabelaEPorChavePai() throws Exception {
		// Person 31 gets 1 then 2; person 32 starts again at 1.
		assertEquals(Long.valueOf(1), proximoItem(31));
		assertEquals(Long.valueOf(2), proximoItem(31));
		assertEquals(Long.valueOf(1), proximoItem(32));

		// o código gerado passa do maior já gravado na tabela
		BancoTeste.executa("INSERT INTO TESTEITEM (CDPESSOA, CDITEM) VALUES (33, 5)");
		assertEquals(Long.valueOf(6), proximoItem(33));

		// a chave vem do getPK() da entidade
		ItemTeste item = new ItemTeste();
		item.getPK().setCdPessoa(31);
		// getPK() supplies cdPessoa 31 and a null cdItem, continuing person 31's numbering at 3
		// even though the table name is in another case.
		assertEquals(Long.valueOf(3), model.generate(item, "TESTEITEM"));
	}

	@Test
	public void recusaChaveSemColunaAGerarForaDeOrdemOuGrandeDemais() {
		Map<String, Object> naoOrdenada = new HashMap<String, Object>();
		naoOrdenada.put("CDITEM", null);
		// Refused maps: no null column to generate, a HashMap without reliable order, and eight
		// columns.
		Map<?, ?>[] invalidas = { chave(1, 2), naoOrdenada, chave(1, 2, 3, 4, 5, 6, 7, null) };
		for (Map<?, ?> invalida : invalidas) {
			try {
				model.generate((Map<String, Object>) invalida, "TESTEITEM");
				fail(invalida.toString());
			} catch (SequenceException e) {
				// esperado
			}
		}
	}

}
