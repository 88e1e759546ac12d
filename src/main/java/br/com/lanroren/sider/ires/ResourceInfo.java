package br.com.lanroren.sider.ires;

import java.io.Serializable;

/**
 * Identificação de um recurso: o id (normalmente o código do sistema) e o nome (a sigla do recurso).
 */
public class ResourceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	public ResourceInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Chave única do recurso, usada no registro dos providers: "Nome.id".
	 */
	public String key() {
		return name + "." + id;
	}

}
