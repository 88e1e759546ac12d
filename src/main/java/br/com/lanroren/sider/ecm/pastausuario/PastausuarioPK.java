/*
 * Composite key of cdUsuario and cdPasta that turns itself into a single reference string, and
 * back, using the join, split and number conversion helpers inherited from EcmEntityPK.
 */
package br.com.lanroren.sider.ecm.pastausuario;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class PastausuarioPK extends EcmEntityPK
{
	private static final long	serialVersionUID	= -8236038223685322481L;
	
	private String cdUsuario;
	private Long   cdPasta;
	

	
	/**
     * CONSTRUTOR
     */
	public PastausuarioPK()  
	{

	}
	
	private PastausuarioPK(final String cdUsuario, final Long cdPasta) 
	{	
		super();
		this.cdUsuario = cdUsuario;
		this.cdPasta = cdPasta;
	}

	
	/**
     * GETTER SETTER
     */
	
	
	public String getCdUsuario()
	{
		return cdUsuario;
	}

	public void setCdUsuario(String cdUsuario) 
	{
		this.cdUsuario = cdUsuario;
	}


	public Long getCdPasta() {
		return cdPasta;
	}

	public void setCdPasta(Long cdPasta) {
		this.cdPasta = cdPasta;
	}
	
	@Override
	public String referenceGet() {
		// The order of the arguments fixes the layout of the string: cdUsuario comes first and
		// cdPasta second. referenceSet reads the pieces back by position in that same order.
		return this.join(getCdUsuario(), this.longToStr(getCdPasta()));
	}

	@Override
	public void referenceSet(final String value) {
		
		final String[] valores = this.split(value);
		
		this.setCdUsuario(valores[0]);
		// A value that splits into only one piece throws ArrayIndexOutOfBoundsException here,
		// after cdUsuario has already been set, so the key is left half updated.
		this.setCdPasta(this.toLong(valores[1]));
	}

	
}
