package br.com.lanroren.sider.ires;

import br.com.lanroren.sider.ires.service.ServiceProvider;

/**
 * A named unit with a ResourceInfo and the Registry holding its provider classes.
 */
public interface Resource {

	/**
	 * @return the resourceInfo
	 */
	public ResourceInfo getResourceInfo();

	/**
	 * @param resourceInfo the resourceInfo to set
	 */
	public void setResourceInfo(ResourceInfo resourceInfo);

	/**
	 * @return the registry
	 */
	public Registry getRegistry();

	/**
	 * @param registry the registry to set
	 */
	public void setRegistry(Registry registry);

	/**
	 * @return the name
	 */
	public String getName();

	/**
	 * @param name the name to set
	 */
	public void setName(String name);
	
	/**
	 * Provider resolved for this resource's ResourceInfo.
	 */
	public ServiceProvider getServiceProvider();

}
