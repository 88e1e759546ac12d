/*
 * Declares folder (Pasta) operations: creating and renaming folders, state changes, lookup by
 * Reference, name or user string, and reading or setting the users and sectors authorised on a
 * folder. Each state change has a form with a recursivo flag and a form without it.
 * getDocumentoManager links back to DocumentoManager, whose getPastaManager leads here.
 */
package br.com.lanroren.sider.ecm.spi;

import br.com.lanroren.sider.ecm.Autpastaconfig;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.orgaosetorecm.Orgaosetorecm;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.pastausuario.Pastausuario;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;

import java.util.List;

public interface PastaManager {

	/**
	 * salveNovaPasta and salveAlteracoesNaPasta each have a form that takes an extra
	 * dsDefinicaoNome string. Only the create forms return a Reference.
	 */
	public Reference salveNovaPasta(Pasta pasta) throws EcmException;

	public void updateNmPasta(Reference pastaRef, String nmPasta) throws EcmException;

	public void updateNmDePasta(Reference pastaRef, String nmPasta, String dsDefinicaoNome) throws EcmException;

	public Reference salveNovaPasta(Pasta pasta, String dsDefinicaoNome) throws EcmException;

	/**
	 * Each one-argument state change takes no recursivo flag, so how it treats subfolders is left
	 * to the implementation.
	 */
	public void destruirPasta(Reference pastaRef) throws EcmException;

	public void destruirPasta(Reference pastaRef, boolean recursivo) throws EcmException;

	public void eliminarPasta(Reference pastaRef) throws EcmException;

	public void eliminarPasta(Reference pastaRef, boolean recursivo) throws EcmException;

	public void recuperarPasta(Reference pastaRef) throws EcmException;

	public void recuperarPasta(Reference pastaRef, boolean recursivo) throws EcmException;

	public void inativarPasta(Reference pastaRef) throws EcmException;

	public void inativarPasta(Reference pastaRef, boolean recursivo) throws EcmException;

	public void ativarPasta(Reference pastaRef) throws EcmException;

	public void ativarPasta(Reference pastaRef, boolean recursivo) throws EcmException;

	public void salveAlteracoesNaPasta(Pasta pasta) throws EcmException;

	public void salveAlteracoesNaPasta(Pasta pasta, String dsDefinicaoNome) throws EcmException;

	public Pasta findPasta(Reference pastaRef) throws EcmException;

	public Pasta findPastaComPermissoes(Reference pastaRef) throws EcmException;

	public List<Pasta> findPastasUsuario(String login) throws EcmException;

	public List<Pasta> findPastasUsuario(String login, Autpastaconfig autp) throws EcmException;

	public Pasta findPastaDoUsuario(String login) throws EcmException;

	public List<Pasta> findPastaESubpastasDoUsuario(String login) throws EcmException;

	public List<Usuarioecm> getUsuariosAutorizadosNaPasta(Reference pastaRef) throws EcmException;

	/**
	 * The setters take a list of References plus an Autpastaconfig, while the getters return
	 * Usuarioecm and Orgaosetorecm entities, so reads and writes use different shapes.
	 */
	public void setUsuariosAutorizadosNaPasta(Reference pastaRef, List<Reference> lista, final Autpastaconfig autpastaconfig) throws EcmException;

	public List<Orgaosetorecm> getSetoresAutorizadosNaPasta(Reference pastaRef) throws EcmException;

	public void setSetoresAutorizadosNaPasta(Reference pastaRef, List<Reference> lista, Autpastaconfig cdRbPermissao) throws EcmException;

	public String getCaminhoAtePasta(Reference pastaRef) throws EcmException;

	public DocumentoManager getDocumentoManager();

	/**
	 * Public despite having no modifier, as every interface method is.
	 */
	Pasta findPastaPorNome(String nmPasta) throws EcmException;

	/**
	 * Takes a whole Pasta rather than a Reference and declares no checked exception.
	 */
	public boolean existePasta(Pasta pasta);

	public List<Pasta> findPastasInativasDoUsuario(String usuario) throws EcmException;

	public List<Pasta> findPastasEliminadasDoUsuario(String usuario) throws EcmException;

	public Pastausuario findPastausuario(String usuario) throws EcmException;

	public void salvePastausuario(Pastausuario pu) throws EcmException;
}
