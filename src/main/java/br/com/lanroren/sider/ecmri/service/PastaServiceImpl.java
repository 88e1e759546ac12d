/*
 * Manages folders (Pasta) through the current Hibernate session: lookups via HQL and named
 * queries, creation and editing of folders with their user, sector and function authorizations,
 * and state changes. The five public state operations (inactivate, activate, eliminate, recover,
 * destroy) all go through the private acaoPasta with a numeric action code. acaoPasta checks
 * permission, optionally cascades through subfolders and documents, sets the flags, and then
 * updates or deletes the row. New and edited folders pass through atualizaCdPastaFilhos so every
 * authorization key carries the folder's cdPasta. Every write is followed by session.flush().
 */
package br.com.lanroren.sider.ecmri.service;

import br.com.lanroren.sider.ecm.Autpastaconfig;
import br.com.lanroren.sider.ecm.Autpastaentity;
import br.com.lanroren.sider.ecm.autpastafuncao.Autpastafuncao;
import br.com.lanroren.sider.ecm.autpastasetor.Autpastasetor;
import br.com.lanroren.sider.ecm.autpastausr.Autpastausr;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.exception.PermissionDeniedException;
import br.com.lanroren.sider.ecm.exception.ResourceNotFoundException;
import br.com.lanroren.sider.ecm.orgaosetorecm.Orgaosetorecm;
import br.com.lanroren.sider.ecm.orgaosetorecm.OrgaosetorecmPK;
import br.com.lanroren.sider.ecm.pasta.Autpastaview;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.pasta.PastaPK;
import br.com.lanroren.sider.ecm.pastausuario.Pastausuario;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.PastaManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;
import br.com.lanroren.sider.ecm.usuario.UsuarioecmPK;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ecmri.EcmServiceProvider;
import br.com.lanroren.sider.ires.persistence.SequenceProvider;
import br.com.lanroren.sider.util.DateUtils;
import br.com.lanroren.sider.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * The session, named queries, entity lookup and caller context used below all come from the
 * inherited EcmDefaultService methods.
 */
public class PastaServiceImpl extends EcmDefaultService implements PastaManager {
	
	@Override
	public boolean existePasta(Pasta pasta){
			// Counts folders with the same name under the same parent, so a name only has to be
			// unique among siblings.
			String hql = "SELECT COUNT(*) \n"+
				"FROM br.com.lanroren.sider.ecm.pasta.Pasta pasta \n"+
				"WHERE \n\tpasta.nmPasta = :nmPasta \n";
			
			Session session = getHibernatePersistenceProvider().getCurrentSession();
			Query query = null;
			// A null parent has to be matched with IS NULL, because an equality comparison with
			// NULL never matches in SQL; root folders are therefore compared only with other root
			// folders.
			if(pasta.getCdPastasuperior() == null){
				hql += " AND pasta.cdPastasuperior is NULL ";
				query = session.createQuery(hql);
			}else{
				hql += " AND pasta.cdPastasuperior = :cdPastasuperior ";
				query = session.createQuery(hql);
				query.setLong("cdPastasuperior", pasta.getCdPastasuperior() );
			}
			
			query.setString("nmPasta", pasta.getNmPasta());
			
			// The count is read through Number, so it works whatever numeric type the query
			// returns; any count above zero means a clash.
			Number qtd = (Number) query.uniqueResult();
			int resultado = qtd.intValue();
			
			if(resultado > 0){
				return true;
			}else{
				return false;
			}
	}

	@Override
	public void updateNmPasta(Reference pastaRef, String nmPasta) throws EcmException {
		// Passing an empty description makes updateNmDePasta keep the current description, so only
		// the name changes.
		updateNmDePasta(pastaRef, nmPasta, "");
	}

	@Override
	public void updateNmDePasta(Reference pastaRef, String nmPasta, String dePasta) throws EcmException {
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		
		Pasta pasta = findPasta(pastaRef);
		pasta.setNmPasta(nmPasta);
		// A null or blank description keeps the stored one, so this method cannot clear a
		// description.
		if(StringUtil.isNotNullOrBlank(dePasta)){
			pasta.setDePasta(dePasta);
		}
		
		session.update(pasta);
		session.flush();
	}
	
	@Override
	public Pasta findPasta(Reference pastaRef) throws EcmException {
		// The Reference must be a PastaPK; any other implementation fails with a
		// ClassCastException before the lookup.
		return (Pasta) get(Pasta.class, (PastaPK) pastaRef);
	}

	@Override
	public Pasta findPastaComPermissoes(Reference pastaRef)	throws EcmException {
		Query nmdQuery = getNamedQuery("pasta.pastaComPermissoes");
		nmdQuery.setLong("cdPasta", ((PastaPK) pastaRef).getCdPasta());
		return (Pasta) nmdQuery.uniqueResult();
	}

	@Override
	public Pasta findPastaDoUsuario(String cdUsuario) throws EcmException {
		Query nmdQuery = getNamedQuery("pasta.pastaDoUsuario");
		nmdQuery.setString("cdUsuario", cdUsuario);
		Pasta pasta = (Pasta) nmdQuery.uniqueResult();
		return pasta;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Pasta> findPastaESubpastasDoUsuario(String cdUsuario)throws EcmException {
		Query nmdQuery = getNamedQuery("autpastaview.pastaESubpastasDoUsuario");
		nmdQuery.setString("cdUsuario", cdUsuario);
		List<Pasta> pasta = nmdQuery.list();
		return pasta;
	}

	@Override
	public Pasta findPastaPorNome(String nomePasta) throws EcmException {
		Query query = getNamedQuery("pasta.pastaPorNome");
		query.setString("nmPasta", nomePasta);
		return (Pasta) query.uniqueResult();
	}


	@SuppressWarnings("unchecked")
	@Override
	public List<Pasta> findPastasEliminadasDoUsuario(String cdUsuario)throws EcmException {
		Query nmdQuery = getNamedQuery("autpastaview.pastasEliminadasDoUsuario");
		nmdQuery.setString("cdUsuario", cdUsuario);
		return nmdQuery.list();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Pasta> findPastasInativasDoUsuario(String cdUsuario)	throws EcmException {
		Query nmdQuery = getNamedQuery("autpastaview.pastasInativasDoUsuario");
		nmdQuery.setString("cdUsuario", cdUsuario);
		return nmdQuery.list();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Pasta> findPastasUsuario(String cdUsuario) throws EcmException {
		Query nmdQuery = getNamedQuery("autpastaview.pastasDoUsuario");
		nmdQuery.setString("cdUsuario", cdUsuario);
		return nmdQuery.list();
	}

	@SuppressWarnings("unchecked")	
	@Override
	public List<Pasta> findPastasUsuario( String cdUsuario , Autpastaconfig autpastaconfig ) throws EcmException {
		
		// The user code and the three flags from autpastaconfig are bound as parameters of the
		// named query.
		Query query = getNamedQuery("autpastaview.pastasPermitidas");
		query.setString( "cdUsuario" , cdUsuario );
		query.setString( "flDoc" , autpastaconfig.getFlDocumento() );
		query.setString( "flPasta" , autpastaconfig.getFlPasta() );
		query.setString( "flLeitura" , autpastaconfig.getFlLeitura() );
		
		List<Autpastaview> list = query.list();
		//criando nova lista de pasta
		List<Pasta> pastas = new ArrayList<Pasta>();
		// Each view row is unwrapped to its Pasta, keeping the order in which the query returned
		// them.
		for( Autpastaview autpastaview : list ){
			pastas.add( autpastaview.getPasta() );
		}
		return pastas;
	}

	@Override
	public String getCaminhoAtePasta(Reference pastaRef) throws EcmException {
		// Walks up the parent chain, prepending each ancestor's name: for folder B inside A inside
		// root R the result is "R \ A \ B".
		Pasta pasta = findPasta(pastaRef);
		String caminho = pasta.getNmPasta();
		Pasta pastaSuperior = pasta.getPastaSuperior();
		// The walk stops at a missing parent or at a parent whose key has no cdPasta. It fails
		// with ecm.pasta.igual.superior when an ancestor carries the starting folder's own code,
		// because that chain would never end.
		while(pastaSuperior != null && pastaSuperior.getPastaPK().getCdPasta() != null){
			if(pastaSuperior.getPastaPK().getCdPasta().equals(pasta.getPastaPK().getCdPasta())){
				throw new EcmException("ecm.pasta.igual.superior");
			}
			caminho = pastaSuperior.getNmPasta() + " \\ " + caminho;
			pastaSuperior = pastaSuperior.getPastaSuperior();
		}
		
		return caminho;
	}
	
	
	@Override
	public DocumentoManager getDocumentoManager(){
		// The provider must be an EcmServiceProvider for this cast to succeed.
		return ((EcmServiceProvider) getServiceProvider()).getDocumentoService();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Orgaosetorecm> getSetoresAutorizadosNaPasta(Reference pastaRef) throws EcmException {
		Query nmdQuery = getNamedQuery("pasta.setoresDaPasta");
		nmdQuery.setLong("cdPasta", ((PastaPK) pastaRef).getCdPasta());
		// The named query loads the folder itself. Its sector authorizations are then mapped to
		// their Orgaosetorecm, in the iteration order of the set.
		Pasta pasta = (Pasta) nmdQuery.uniqueResult();
		List<Orgaosetorecm> setores = new ArrayList<Orgaosetorecm>();
		Set<Autpastasetor> autpastasetores = pasta.getAutorizacoesSetor();
		for(Autpastasetor autpastasetor : autpastasetores){
			setores.add(autpastasetor.getOrgaosetorecm());
		}
		
		return setores;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Usuarioecm> getUsuariosAutorizadosNaPasta(Reference pastaRef)	throws EcmException {
		Query nmdQuery = getNamedQuery("pasta.usuariosDaPasta");
		nmdQuery.setLong("cdPasta", ((PastaPK) pastaRef).getCdPasta());
		// Same approach as for sectors: the folder's user authorizations are mapped to their
		// Usuarioecm.
		Pasta pasta = (Pasta) nmdQuery.uniqueResult();
		List<Usuarioecm> usuarios = new ArrayList<Usuarioecm>();
		Set<Autpastausr> set = pasta.getAutorizacoesUsuario(); 
		for(Autpastausr autpastausr : set){
			usuarios.add(autpastausr.getUsuario());
		}
		return usuarios;
	}

	@Override
	public void destruirPasta(Reference pastaRef) throws EcmException {
		destruirPasta(pastaRef, false);
	}

	@Override
	public void destruirPasta(Reference pastaRef, boolean cascade)	throws EcmException {
		// Destroy records no user or date, since the row is deleted.
		acaoPasta(pastaRef, null, null, 5, cascade);
	}

	@Override
	public void ativarPasta(Reference pastaRef) throws EcmException {
		ativarPasta(pastaRef, false);
	}

	@Override
	public void ativarPasta(Reference pastaRef, boolean cascade) throws EcmException {
		acaoPasta(pastaRef, null, null, 2, cascade);
	}

	@Override
	public void inativarPasta(Reference pastaRef) throws EcmException {
		inativarPasta(pastaRef, false);
	}

	@Override
	public void inativarPasta(Reference pastaRef, boolean cascade) throws EcmException {
		// Inactivation and elimination record the logged-in user's name and the date from
		// DateUtils.todayAmericaSaoPaulo. The other actions pass null, which clears those fields
		// on the transitions that write them.
		acaoPasta(pastaRef, getContext().getPrincipal().getName(), DateUtils.todayAmericaSaoPaulo(), 1, cascade);
	}

	@Override
	public void recuperarPasta(Reference pastaRef) throws EcmException {
		recuperarPasta(pastaRef, false);
	}

	@Override
	public void recuperarPasta(Reference pastaRef, boolean cascade)	throws EcmException {
		acaoPasta(pastaRef, null, null, 4, cascade);
	}

	@Override
	public void eliminarPasta(Reference pastaRef) throws EcmException {
		eliminarPasta(pastaRef, false);
	}

	@Override
	public void eliminarPasta(Reference pastaRef, boolean cascade)	throws EcmException {
		acaoPasta(pastaRef, getContext().getPrincipal().getName(), DateUtils.todayAmericaSaoPaulo(), 3, cascade);
	}

	/**
	 * Executa a acao indicada sobre a pasta: 1 inativar, 2 ativar, 3 eliminar, 4 recuperar, 5 destruir.
	 * @param pastaRef
	 * @param cdUsuario
	 * @param data
	 * @param acao
	 * @param cascade
	 */
	private void acaoPasta(Reference pastaRef, String cdUsuario, Date data, int acao, boolean cascade) {
		// A missing folder is tolerated only for destroy (5), where nothing happens; every other
		// action fails with ResourceNotFoundException.
		Pasta pasta = (Pasta) get(Pasta.class, (PastaPK) pastaRef);
		
		boolean executaAcao = true;
		if(pasta == null){
			if(acao == 5){
				executaAcao = false;
			}else{
				throw new ResourceNotFoundException("ecm.recurso.nao.encontrado", pasta);
			}
		}
		
		if(executaAcao){
			// Pastas sem sistema exigem permissao do usuario logado.
			if( ( pasta.getCdSistema() == null && !pasta.possuiPermissao( getContext().getPrincipal().getName() , 2 ) ) ){
				throw new PermissionDeniedException("ecm.permissao.negada");
			}
			
			// The action runs only when the folder is not already in the target state. For
			// example, inactivating a folder whose flForaUso is already "S" does nothing at all,
			// not even a cascade. Destroy always runs.
			if(
				((acao == 1) && !"S".equals(pasta.getFlForaUso())) || // Se mandou transferir para foraUso, verifica se já esta fora de uso
				((acao == 3) && !"S".equals(pasta.getFlExcluido())) || // Se mandou transferir para excluido, verifica se já esta excluido
				((acao == 2) && !"N".equals(pasta.getFlForaUso())) || // Se mandou transferir para dentro de uso novamente, verifica se já esta dentro de uso
				((acao == 4) && !"N".equals(pasta.getFlExcluido())) || // Se mandou recuperar da exclusao, verifica se já esta recuperado
				acao == 5 // Destroi a pasta
			){
				
				/*
				 * Ao ativar (acao == 2) ou recuperar (acao == 4), se a pasta superior
				 * estiver fora de uso, aplica a mesma acao a ela.
				 */
				if(acao == 2 || acao == 4){
					// When the parent has flForaUso "S", it receives the same action first,
					// without cascade. The parent goes through the same checks, so the climb
					// continues upward only as long as the action takes effect on each ancestor.
					Pasta pastaSuperior = pasta.getPastaSuperior();
					if(pastaSuperior != null){
						
						// A folder that is its own parent is rejected here; otherwise this
						// recursion would never end.
						if(pastaSuperior.getPastaPK().getCdPasta().equals(pasta.getPastaPK().getCdPasta())){
							throw new EcmException("ecm.pasta.igual.superior");
						}
						
						if("S".equals(pastaSuperior.getFlForaUso())){
							acaoPasta(pastaSuperior.getReference(), cdUsuario, data, acao, false);
						}
					}
				}
				
				/*
				 * Agora faz o loop nas pastas contidas, se tiver, e nos documentos
				 */
				if(pasta.getSubPastas() != null && pasta.getSubPastas().size() > 0){
					// Activate and recover without cascade leave subfolders untouched; only
					// actions 1, 3 and 5 are refused here.
					if(!cascade && (acao == 1 || acao == 3 || acao == 5)){
						//Sem cascade, nao inativa, elimina nem destroi pasta com subpastas
						throw new EcmException("ecm.pasta.possui.subpastas");
					}
					if(cascade){
						Iterator<Pasta> pastas = pasta.getSubPastas().iterator();
						while(pastas.hasNext()){
							Pasta pastaAtual = pastas.next();
							if(acao == 1 || acao == 3 || acao == 5){
								// Removing through the iterator is how a child can be dropped from
								// the set while that set is being iterated. As a result, the
								// parent's set no longer references the child when the parent is
								// later updated or deleted.
								pastas.remove();
							}
							// cascade is passed on, so the whole subtree is handled depth-first
							// before this folder's documents and flags.
							acaoPasta(pastaAtual.getReference(), cdUsuario, data, acao, cascade);
						}
					}
				}
				
				// Documents are handled after the subfolders. Without cascade, the first document
				// found aborts actions 1, 3 and 5 with ecm.pasta.possui.documentos, after any
				// subfolder work has already run.
				List<Versaodoc> docs = getDocumentoManager().findUltimaVersaodocNaPasta(pasta.getPastaPK().getCdPasta());
				//se a pasta nao estiver vazia...
				if(docs.size() > 0){
					for(int i=0 ; i<docs.size() ; i++){

						if(!cascade && (acao == 1 || acao == 3 || acao == 5)){
							//Sem cascade, nao inativa, elimina nem destroi pasta com documentos
							throw new EcmException("ecm.pasta.possui.documentos");
						}
						if(cascade){
							// A new DocumentoServiceImpl is given this service's context, service
							// provider and shared context, so document actions run for the same
							// user and provider.
							DocumentoServiceImpl docService = new DocumentoServiceImpl();
							docService.setContext(getContext());
							docService.setServiceProvider(getServiceProvider());
							docService.setSharedContext(getSharedContext());
							docService.acaoDocumento(docs, acao);
						}
					}
				}
				
				/*
				 * Atualiza as flags, o usuario e a data de inativacao ou exclusao;
				 * ao ativar (acao == 2) ou recuperar (acao == 4) o usuario e a data vem nulos.
				 */
				if(acao == 2 || acao == 1){
					// Activation (2) writes the null user and date it received over the
					// inactivation fields. If the folder was also eliminated, it clears the
					// exclusion fields too, so activating also undoes an elimination.
					pasta.setCdUsrInativacao(cdUsuario);
					pasta.setDtInativacao(data);
					pasta.setFlForaUso(acao == 2 ? "N" : "S");
					if(acao == 2 && "S".equals(pasta.getFlExcluido())){
						pasta.setFlExcluido("N");
						pasta.setCdUsrExclusao(cdUsuario);
						pasta.setDtExclusao(data);
					}
				}else if(acao == 4 || acao == 3){
					pasta.setCdUsrExclusao(cdUsuario);
					pasta.setDtExclusao(data);
					pasta.setFlExcluido(acao == 4 ? "N" : "S");
					// Elimination implies being out of use: if flForaUso was not yet "S", it is
					// set with the same user and date. Recovery (4) only clears exclusion and
					// leaves flForaUso as it was, so a recovered folder stays inactive until it is
					// activated.
					if(acao == 3 && !"S".equals(pasta.getFlForaUso())){
						pasta.setFlForaUso("S");
						pasta.setCdUsrInativacao(cdUsuario);
						pasta.setDtInativacao(data);
					}
				}
				
				Session session = getHibernatePersistenceProvider().getCurrentSession();
				// Destroy deletes the row and every other action updates it; the flush sends the
				// change at once, so database errors surface inside this call.
				if(acao == 5){
					session.delete(pasta);
				}else{
					session.update(pasta);
				}
				session.flush();
			}
		}
	}

	@Override
	public void salveAlteracoesNaPasta(Pasta pasta) throws EcmException {
		// Edits skip the duplicate-name check by default, unlike salveNovaPasta(Pasta), which
		// performs it.
		salveAlteracoesNaPasta(pasta, "N");
	}
	
	@Override
	public void salveAlteracoesNaPasta(Pasta pasta, String validaNomePasta) throws EcmException {
		if("S".equals(validaNomePasta) && existePasta(pasta)){
			throw new EcmException("msg.aviso.pasta.nomeIgual");
		}
		// A folder saved with flForaUso "S" is passed to inativarPasta without cascade, so the
		// acaoPasta rules for action 1 apply before the edit is written.
		if("S".equals(pasta.getFlForaUso())){
			inativarPasta(pasta.getReference());
		}
		
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		
		//Propaga o cdPasta da PK para as autorizacoes da pasta
		atualizaCdPastaFilhos(pasta);
		// The three authorization sets are taken off the folder before session.update(pasta) and
		// written one by one afterwards, according to their status flags. After this call the
		// folder holds null sets.
		Set<Autpastasetor> autorizacoesSetor = pasta.getAutorizacoesSetor();
		pasta.setAutorizacoesSetor(null);
		Set<Autpastafuncao> autorizacoesFuncao = pasta.getAutorizacoesFuncao();
		pasta.setAutorizacoesFuncao(null);
		Set<Autpastausr> autorizacoesUsuario = pasta.getAutorizacoesUsuario();
		pasta.setAutorizacoesUsuario(null);
		
		session.update(pasta);
		session.flush();
		
		// The authorizations are processed only after the folder update has been flushed.
		saveDependeciesSet(session, autorizacoesSetor);
		saveDependeciesSet(session, autorizacoesFuncao);
		saveDependeciesSet(session, autorizacoesUsuario);
		session.flush();
	}
	
	/**
	 * Deletion takes precedence over update, and update over insert; an entity with none of these
	 * statuses is left alone. The set must not be null, since the for-each would throw.
	 */
	private void saveDependeciesSet(Session session, Set<? extends Autpastaentity> autorizacoes){
		for (Autpastaentity autpastaentity : autorizacoes) {
			if(autpastaentity.isStatusDelete() || autpastaentity.isStatusDeleteUpdate()){
				session.delete(autpastaentity);
			}else if(autpastaentity.isStatusUpdate()){
				session.update(autpastaentity);
			}else if(autpastaentity.isStatusInsert()){
				session.save(autpastaentity);
			}
		}
		session.flush();
	}

	@Override
	public Reference salveNovaPasta(Pasta pasta) throws EcmException {
		// By default, new folders are checked for a duplicate sibling name and do not inherit
		// permissions from the parent.
		return salveNovaPasta(pasta, "S", "N");
	}

	@Override
	public Reference salveNovaPasta(Pasta pasta, String validaNomePasta) throws EcmException {
		return salveNovaPasta(pasta, validaNomePasta, "N");
	}

	public Reference salveNovaPasta(Pasta pasta, String validaNomePasta, String copiaPermissoes)	throws EcmException {
		if("S".equals(validaNomePasta) && existePasta(pasta)){
			throw new EcmException("msg.aviso.pasta.nomeIgual");
		}
		// Permissions are copied before the code is generated. The copies have no cdPasta yet and
		// receive it through atualizaCdPastaFilhos below.
		if("S".equals(copiaPermissoes)){
			copiaPermissoesPastaDaSuperior(pasta);
		}
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		SequenceProvider sq = getHibernatePersistenceProvider().getSequenceProvider();
		// The folder code comes from the EECMPASTA sequence and overwrites any cdPasta already on
		// the key.
		Long codigo = sq.generate(pasta, "EECMPASTA");
		pasta.getPastaPK().setCdPasta(codigo);
		
		//Propaga o cdPasta da PK para as autorizacoes da pasta
		atualizaCdPastaFilhos(pasta);

		// By this point the folder key and every authorization key hold the same new code.
		session.save(pasta);
		session.flush();
		return pasta.getReference();
	}

	@Override
	public void setSetoresAutorizadosNaPasta(Reference pastaRef, List<Reference> listSetoresAutorizados, Autpastaconfig autpastaconfig)	throws EcmException {
		// Each listed sector gets a new authorization with the same three flags from
		// autpastaconfig, and each one is written with session.save as a new row. References must
		// be OrgaosetorecmPK.
		Pasta pasta = (Pasta) get(Pasta.class, (PastaPK) pastaRef);
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		for (Reference reference : listSetoresAutorizados) {
			OrgaosetorecmPK orgaosetorecmPK = (OrgaosetorecmPK) reference;
			Autpastasetor autpastasetor = new Autpastasetor();
			autpastasetor.getAutpastasetorPK().setCdOrgaosetor(orgaosetorecmPK.getCdOrgaosetor());
			autpastasetor.getAutpastasetorPK().setCdPasta(pasta.getPastaPK().getCdPasta());
			autpastasetor.setFlDocumento(autpastaconfig.getFlDocumento());
			autpastasetor.setFlLeitura(autpastaconfig.getFlLeitura());
			autpastasetor.setFlPasta(autpastaconfig.getFlPasta());
			session.save(autpastasetor);
		}
		session.flush();
		
	}

	@Override
	public void setUsuariosAutorizadosNaPasta(Reference pastaRef, List<Reference> listUsuariosAutorizados, Autpastaconfig autpastaconfig) throws EcmException {
		// Same as for sectors, with each reference cast to UsuarioecmPK and one new user
		// authorization saved per entry.
		Pasta pasta = (Pasta) get(Pasta.class, (PastaPK) pastaRef);
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		for (Reference reference : listUsuariosAutorizados) {
			UsuarioecmPK usuarioPK = (UsuarioecmPK) reference;
			Autpastausr autpastausr = new Autpastausr();
			autpastausr.getAutpastausrPK().setCdUsuario(usuarioPK.getCdUsuario());
			autpastausr.getAutpastausrPK().setCdPasta(pasta.getPastaPK().getCdPasta());
			autpastausr.setFlDocumento(autpastaconfig.getFlDocumento());
			autpastausr.setFlLeitura(autpastaconfig.getFlLeitura());
			autpastausr.setFlPasta(autpastaconfig.getFlPasta());
			session.save(autpastausr);
		}
		session.flush();
	}

	private void atualizaCdPastaFilhos(Pasta pasta) {
		// All three sets must be non-null here. Callers invoke this after the code is assigned and
		// before saving, so each authorization key points at this folder.
		Long cdPasta = pasta.getPastaPK().getCdPasta();
		for (Autpastausr autpastausr : pasta.getAutorizacoesUsuario()) {
			autpastausr.getAutpastausrPK().setCdPasta(cdPasta);
		}
		for (Autpastasetor autpastasetor : pasta.getAutorizacoesSetor()) {
			autpastasetor.getAutpastasetorPK().setCdPasta(cdPasta);
		}
		for (Autpastafuncao autpastafuncao : pasta.getAutorizacoesFuncao()) {
			autpastafuncao.getAutpastafuncaoPK().setCdPasta(cdPasta);
		}
	}
	
	private void copiaPermissoesPastaDaSuperior(Pasta pasta){
		// The parent is looked up by cdPastasuperior, so copying needs the new folder's parent to
		// be set.
		Pasta pastaSuperior = findPasta(new PastaPK(pasta.getCdPastasuperior()));
		
		Set<Autpastausr> autpastausr = pasta.getAutorizacoesUsuario();
		// Each set is filled from the parent only when the new folder has none of its own. A
		// folder created with its own user authorizations but no sector or function ones keeps its
		// users and gets copies of the parent's sectors and functions.
		if(autpastausr == null || autpastausr.isEmpty()){
			pasta.setAutorizacoesUsuario(copiasDasAutorizacoesUsuario(pastaSuperior.getAutorizacoesUsuario()));
		}
		
		Set<Autpastasetor> autpastasetor = pasta.getAutorizacoesSetor();
		if(autpastasetor == null || autpastasetor.isEmpty()){
			pasta.setAutorizacoesSetor(copiasDasAutorizacoesSetor(pastaSuperior.getAutorizacoesSetor()));
		}
		
		Set<Autpastafuncao> autpastafuncao = pasta.getAutorizacoesFuncao();
		if(autpastafuncao == null || autpastafuncao.isEmpty()){
			pasta.setAutorizacoesFuncao(copiasDasAutorizacoesFuncao(pastaSuperior.getAutorizacoesFuncao()));
		}
	}
	
	/**
	 * Copias novas das autorizacoes de uma pasta, para outra: as originais ficam com a sua pasta. A
	 * chave das copias recebe o cdPasta da nova ao gravar (atualizaCdPastaFilhos).
	 */
	public static Set<Autpastausr> copiasDasAutorizacoesUsuario(Set<Autpastausr> autorizacoes){
		Set<Autpastausr> copias = new HashSet<Autpastausr>();
		for (Autpastausr autorizacao : autorizacoes) {
			Autpastausr copia = new Autpastausr();
			copia.getAutpastausrPK().setCdUsuario(autorizacao.getAutpastausrPK().getCdUsuario());
			copias.add(copiaFlags(autorizacao, copia));
		}
		return copias;
	}
	
	public static Set<Autpastasetor> copiasDasAutorizacoesSetor(Set<Autpastasetor> autorizacoes){
		Set<Autpastasetor> copias = new HashSet<Autpastasetor>();
		for (Autpastasetor autorizacao : autorizacoes) {
			Autpastasetor copia = new Autpastasetor();
			copia.getAutpastasetorPK().setCdOrgaosetor(autorizacao.getAutpastasetorPK().getCdOrgaosetor());
			copias.add(copiaFlags(autorizacao, copia));
		}
		return copias;
	}
	
	public static Set<Autpastafuncao> copiasDasAutorizacoesFuncao(Set<Autpastafuncao> autorizacoes){
		Set<Autpastafuncao> copias = new HashSet<Autpastafuncao>();
		for (Autpastafuncao autorizacao : autorizacoes) {
			Autpastafuncao copia = new Autpastafuncao();
			copia.getAutpastafuncaoPK().setCdFuncao(autorizacao.getAutpastafuncaoPK().getCdFuncao());
			copias.add(copiaFlags(autorizacao, copia));
		}
		return copias;
	}
	
	private static <T extends Autpastaentity> T copiaFlags(Autpastaentity origem, T copia){
		// Only the read, document and folder flags are copied here; the callers fill the key
		// fields.
		copia.setFlLeitura(origem.getFlLeitura());
		copia.setFlDocumento(origem.getFlDocumento());
		copia.setFlPasta(origem.getFlPasta());
		return copia;
	}
	
	@Override
	public Pastausuario findPastausuario(String cdUsuario)	throws EcmException {
		// uniqueResult throws if the query yields more than one row for this user, and returns
		// null when there is none.
		Query nmdQuery = getNamedQuery("pastausuario.pastaDoUsuario");
		nmdQuery.setString("cdUsuario", cdUsuario);
		return (Pastausuario) nmdQuery.uniqueResult();
	}

	@Override
	public void salvePastausuario(Pastausuario pastausuario) {
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		// Always issued as an insert and flushed immediately.
		session.save(pastausuario);
		session.flush();
	}
}
