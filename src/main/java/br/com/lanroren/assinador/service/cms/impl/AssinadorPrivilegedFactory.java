/*
 * Creates a signer inside AccessController.doPrivileged, so that construction runs with this
 * code's own permissions. criarAssinador stores the repository in a field, and run reads it and
 * builds the signer into another field that criarAssinador then returns.
 */
package br.com.lanroren.assinador.service.cms.impl;

import br.com.seldetra.signersdk.signer.Assinador;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;

import java.security.AccessController;
import java.security.PrivilegedAction;

public final class AssinadorPrivilegedFactory implements PrivilegedAction {

	private Assinador assinador;
	private IRepositorio repositorio;

	AssinadorPrivilegedFactory() {
	}

	Assinador criarAssinador(final IRepositorio repositorio) {
		this.repositorio = repositorio;
		AccessController.doPrivileged(this);
		return assinador;
	}

	@Override
	public Object run() {
		this.assinador = new Assinador(repositorio);
		return null;
	}
}
