/*
 * Checks how EntityUtilities finds an entity's table and key. The table comes from @RiTable,
 * upper-cased, and a single id from @RiId. A composite key comes from getPK(), or from a getter
 * marked @RiIdClass, with attributes in field order. Passing an object without @RiTable raises
 * ResourceException.
 */
package br.com.lanroren.sider.ires.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import br.com.lanroren.sider.ires.ItemTeste;
import br.com.lanroren.sider.ires.PessoaTeste;
import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.ann.RiIdClass;

import java.util.Arrays;

import org.junit.Test;

/**
 * Tabela e chave das entidades pelas anotações do projeto e pelo getPK().
 */
public class EntityUtilitiesTest {

	@Test
	public void achaTabelaEChavePelasAnotacoesEPeloGetPK() {
		PessoaTeste pessoa = new PessoaTeste(7, "Ana");
		// The annotation says testepessoa, so the name comes back upper-cased.
		assertEquals("TESTEPESSOA", EntityUtilities.getTableName(pessoa));
		assertEquals("{cdPessoa=7}", EntityUtilities.getIdAttributes(pessoa).toString());
		// With a single id attribute, the entity id is the value itself.
		assertEquals(7, EntityUtilities.getEntityId(pessoa));

		ItemTeste item = new ItemTeste();
		item.getPK().setCdPessoa(3);
		// Composite key attributes come from the PK class in field order, and the unset cdItem is
		// still listed.
		assertEquals(Arrays.asList("cdPessoa", "cdItem"), Arrays.asList(EntityUtilities.getIdAttributes(item).keySet().toArray()));
		// For a composite key, the entity id is the PK object itself, not a copy.
		assertSame(item.getPK(), EntityUtilities.getEntityId(item));

		ItemComIdClass anotado = new ItemComIdClass();
		anotado.getPK().setCdItem(4);
		// Only the PK fields form the key; the subclass field obs is left out.
		assertEquals("{cdPessoa=null, cdItem=4}", EntityUtilities.getIdAttributes(anotado).toString());
	}

	/** A chave pelo getter anotado com RiIdClass; a observação não é parte dela. */
	public static class ItemComIdClass extends ItemTeste {

		private String obs = "nova";

		@RiIdClass
		@Override
		public PK getPK() {
			return super.getPK();
		}

		public String getObs() {
			return obs;
		}
	}

	@Test(expected = ResourceException.class)
	public void entidadeSemTabelaAnotadaEhErro() {
		// A plain Object has no @RiTable, so getTableName raises ResourceException.
		EntityUtilities.getTableName(new Object());
	}

}
