/*
 * Entity holding a user's certificate as raw bytes, keyed by a UsuariocertifPK that the
 * constructor creates. getPK and getReference both return that key. getBlCertificadoAsCertificate
 * parses the stored bytes as an X.509 certificate on every call and returns null when parsing
 * fails.
 */
package br.com.lanroren.sider.ecm.usuario;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class Usuariocertif extends EcmEntity {

	private static final long serialVersionUID = -1930139244082317150L;
	
	private UsuariocertifPK usuariocertifPK;
	private byte[] deCertificado;


	//------------------------------------------------------------------------------------------------
	public Usuariocertif() {
		// Setting the key here means getPK and getReference do not return null on a freshly built
		// instance.
		this.setUsuariocertifPK(new UsuariocertifPK());
		
	}
	
	//------------------------------------------------------------------------------------------------
	public UsuariocertifPK getUsuariocertifPK() {
		return usuariocertifPK;
	}


	//------------------------------------------------------------------------------------------------
	public void setUsuariocertifPK(UsuariocertifPK newusuariocertifPK) {
		this.usuariocertifPK = newusuariocertifPK;
	}

	//------------------------------------------------------------------------------------------------
	@Override
	public EcmEntityPK getPK() {
		return this.getUsuariocertifPK();
	}


	//------------------------------------------------------------------------------------------------
	public Certificate getBlCertificadoAsCertificate() {
		try {
			// A null deCertificado makes ByteArrayInputStream throw NullPointerException, which
			// the catch below does not handle.
			ByteArrayInputStream bais = new ByteArrayInputStream(this.deCertificado);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			return cf.generateCertificate(bais);
		} catch (CertificateException cex) {
			// Parse failures are printed and turned into null, so callers must check the result
			// for null.
			cex.printStackTrace();
			return null;
		}

	}


	//------------------------------------------------------------------------------------------------
	public byte[] getDeCertificado() {
		return deCertificado;
	}


	//------------------------------------------------------------------------------------------------
	public void setDeCertificado(byte[] deCertificado) {
		// Stores the caller's array itself, so later changes to that array change what is parsed.
		this.deCertificado = deCertificado;
	}
	
	
	//------------------------------------------------------------------------------------------------
	@Override
	public Reference getReference() {
		// Reads the field directly, returning the same object as getPK.
		return this.usuariocertifPK;
	}
	

}
