package br.com.lanroren.sider.ires;

/**
 * Common contract for providers. ResourceLocator sets the ResourceInfo after creating each
 * instance.
 */
public interface Provider {

	/**
	 * Método genérico que retorna qual o nome ou identificação do provider. Pode ser o nome da classe ou algo mais
	 * personalizado. Uma das implementações disso seria retornar o nome do provider concatenando com alguma
	 * identificação do banco de dados.
	 * 
	 * @return String com o nome do provider
	 */
	public String getName();

	public ResourceInfo getResourceInfo();

	public void setResourceInfo(ResourceInfo resourceInfo);

}
