/*
 * Entity identified by a key holding a user code and a folder code. That same key object is
 * exposed both as its primary key and as its reference.
 */
package br.com.lanroren.sider.ecm.pastausuario;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.spi.Reference;

public class Pastausuario extends EcmEntity
{
	private PastausuarioPK pastausuarioPK;

	/**
     * CONSTRUTOR
     */
	public Pastausuario() 
	{
		super();
		// Starts with an empty key so that getPK and getReference do not return null. Both return
		// this same object, so a change made through either one is seen by the other.
		this.setPastausuarioPK(new PastausuarioPK());
	}


	/**
     * GETTER SETTER
     */
	public PastausuarioPK getPastausuarioPK() {
		return pastausuarioPK;
	}
	public void setPastausuarioPK(PastausuarioPK pastausuarioPK) {
		this.pastausuarioPK = pastausuarioPK;
	}
	
	@Override
	public PastausuarioPK getPK() {
		return this.pastausuarioPK;
	}

	@Override
	public Reference getReference() {
		return this.getPastausuarioPK();
	}
	
	
}
