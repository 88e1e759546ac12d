/*
 * A person entity with a single-column id, `cdPessoa`, marked @RiId and mapped to table
 * testepessoa; the tests look it up as TESTEPESSOA. The no-argument constructor serves the
 * persistence layer, and the two-argument one is for building test rows.
 */
package br.com.lanroren.sider.ires;

import br.com.lanroren.sider.ires.ann.RiId;
import br.com.lanroren.sider.ires.ann.RiTable;

/**
 * Entidade de teste mapeada no Hibernate (PessoaTeste.hbm.xml), com tabela e id anotados.
 */
@RiTable(name = "testepessoa")
public class PessoaTeste {

	@RiId
	private Integer cdPessoa;

	private String nmPessoa;

	public PessoaTeste() {
	}

	public PessoaTeste(Integer cdPessoa, String nmPessoa) {
		this.cdPessoa = cdPessoa;
		this.nmPessoa = nmPessoa;
	}

	public Integer getCdPessoa() {
		return cdPessoa;
	}

	public void setCdPessoa(Integer cdPessoa) {
		this.cdPessoa = cdPessoa;
	}

	public String getNmPessoa() {
		return nmPessoa;
	}

	public void setNmPessoa(String nmPessoa) {
		this.nmPessoa = nmPessoa;
	}

}
