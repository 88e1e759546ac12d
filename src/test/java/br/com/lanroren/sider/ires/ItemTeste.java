package br.com.lanroren.sider.ires;

import br.com.lanroren.sider.ires.ann.RiTable;

/**
 * Entidade de teste com chave composta exposta por getPK(), como as entidades do projeto.
 */
@RiTable(name = "TESTEITEM")
public class ItemTeste {

	private PK pk = new PK();

	public PK getPK() {
		return pk;
	}

	public static class PK {

		private Integer cdPessoa;

		private Integer cdItem;

		public Integer getCdPessoa() {
			return cdPessoa;
		}

		public void setCdPessoa(Integer cdPessoa) {
			this.cdPessoa = cdPessoa;
		}

		public Integer getCdItem() {
			return cdItem;
		}

		public void setCdItem(Integer cdItem) {
			this.cdItem = cdItem;
		}

	}

}
