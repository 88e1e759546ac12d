/*
 * Holds a merge list's key, its names and its item fields as plain state with no logic of its own.
 * getPK and getReference hand out the same ListaPK instance, so a key stored through setListaPK is
 * what both return.
 */
package br.com.lanroren.sider.ecm.mesclador.lista;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.mesclador.listacampo.Listacampo;
import br.com.lanroren.sider.ecm.spi.Reference;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de mesclagem: o bloco nmLista do modelo repete-se para cada item da lista vlLista da
 * entidade nmEntidade; os campos de cada item sao os de listListacampo.
 */
public class Lista extends EcmEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Created with the object so getPK and getReference have a key before any setter runs;
	 * replacing it changes the object both of them return.
	 */
	private ListaPK listaPK = new ListaPK();

	private String nmLista;
	private String nmEntidade;
	private String vlLista;
	/**
	 * Starts as an empty list, so getListListacampo gives a usable list until the setter stores
	 * another one; the setter keeps the given list itself.
	 */
	private List<Listacampo> listListacampo = new ArrayList<Listacampo>();

	@Override
	public EcmEntityPK getPK() {
		return listaPK;
	}

	@Override
	public Reference getReference() {
		return listaPK;
	}

	public ListaPK getListaPK() {
		return listaPK;
	}

	public void setListaPK(ListaPK listaPK) {
		this.listaPK = listaPK;
	}

	public String getNmLista() {
		return nmLista;
	}

	public void setNmLista(String nmLista) {
		this.nmLista = nmLista;
	}

	public String getNmEntidade() {
		return nmEntidade;
	}

	public void setNmEntidade(String nmEntidade) {
		this.nmEntidade = nmEntidade;
	}

	public String getVlLista() {
		return vlLista;
	}

	public void setVlLista(String vlLista) {
		this.vlLista = vlLista;
	}

	public List<Listacampo> getListListacampo() {
		return listListacampo;
	}

	public void setListListacampo(List<Listacampo> listListacampo) {
		this.listListacampo = listListacampo;
	}

}
