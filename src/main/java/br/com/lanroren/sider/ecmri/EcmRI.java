package br.com.lanroren.sider.ecmri;

import br.com.lanroren.sider.ecm.spi.ReferenceFactory;
import br.com.lanroren.sider.ires.DefaultResource;
import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.ResourceManager;

/**
 * Interface de acesso localizada do módulos SIDER-ECM. Fornece uma interface
 * única para acesso aos diferentes serviços do módulo.
 * 
 */
public class EcmRI extends DefaultResource {

	private static EcmRI instance;
	
	/**
	 * Creates one shared instance on the first call. Later calls return it whatever cdSistema they
	 * pass.
	 */
	public static synchronized EcmRI getInstance(Integer cdSistema) {
		if (instance == null) {
			instance = (EcmRI) ResourceManager.create(EcmRI.class, cdSistema, EcmServiceProvider.class);
			try
			{
				// If the factory class cannot be loaded, the instance is still returned, just
				// without this registration.
				instance.getRegistry().register("sider.ecm.reference.factory", Class.forName("br.com.lanroren.sider.ecm.SiderReferenceFactory"));
			} catch (ClassNotFoundException e)
			{
				// sem a fábrica de referências, segue sem registrá-la
			}
		}
		return instance;
	}

	public ReferenceFactory getReferenceFactory()
	{
		try
		{
			// Reads from the shared instance rather than this object. Throws ResourceException
			// when the factory class cannot be loaded.
			return (ReferenceFactory) instance.getRegistry().get("sider.ecm.reference.factory", Class.forName("br.com.lanroren.sider.ecm.SiderReferenceFactory"));
		} catch (ClassNotFoundException e)
		{
			throw new ResourceException(e);
		}
	}

}
