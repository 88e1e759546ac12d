package br.com.lanroren.sider.ecmri.service;
import br.com.lanroren.sider.ecm.SiderEcmParameters;
import br.com.lanroren.sider.ecm.SiderEcmUtil;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.classedoc.ClassedocPK;
import br.com.lanroren.sider.ecm.docassina.Docassina;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.documento.DocumentoPK;
import br.com.lanroren.sider.ecm.exception.DocumentNoFileException;
import br.com.lanroren.sider.ecm.exception.DocumentNotCheckedException;
import br.com.lanroren.sider.ecm.exception.DocumentUnconvertedException;
import br.com.lanroren.sider.ecm.exception.DocumentWaitingConversionException;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.exception.PermissionDeniedException;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ecm.extensao.ExtensaoPK;
import br.com.lanroren.sider.ecm.lembrete.Lembrete;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.pasta.PastaPK;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.valormetadado.Valormetadado;
import br.com.lanroren.sider.ecm.versaoarquivo.Versaoarquivo;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ecm.versaodoc.VersaodocPK;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.persistence.SequenceProvider;
import br.com.lanroren.sider.util.DateUtils;
import br.com.lanroren.sider.util.StringUtil;
import java.util.Date;
import java.util.List;
import java.util.Set;
import org.hibernate.Session;

public class DocumentoServiceImpl extends EcmDefaultService implements DocumentoManager {

	@Override
	public void checkinDocumento(DocumentoDTO docDto,
			List<Valormetadado> valores) {
		HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
		Session session = provider.getCurrentSession();
		
		Documento doc;
		
		if(docDto.getVersaodocReference() != null){
			VersaodocPK versaodocPK = (VersaodocPK)getReferenceFactory().createVersaodocReference(docDto.getVersaodocReference());
			doc = new Documento() ;
			doc.setCdDocumento(versaodocPK.getCdDocumento());
		}else{
			doc = new Documento() ;
			doc.setCdDocumento(docDto.getCdDocumento());
		}
		
		Documento documento = findDocumento(doc.getReference()); 
		Versaodoc ultimaVersao = findUltimaVersaoDocumento(doc.getReference());
		
		if ("S".equals(documento.getFlFinal())){
			throw new PermissionDeniedException("ecm.tramitacao.ocorrida");
		}
		// Verifica se documento está checado
		if (!docDto.isCheckoutAutomatico() && !documento.isCheckedOut() ) {
			throw new DocumentNotCheckedException("ecm.documento.nao.checado", documento);
		}
		
		if (StringUtil.isNotNullOrBlank(ultimaVersao.getFlForaUso()) && "S".equals(ultimaVersao.getFlForaUso())) {
			throw new EcmException("ecm.recurso.inativo");
		}
		
		if (StringUtil.isNotNullOrBlank(ultimaVersao.getFlExcluido()) && "S".equals(ultimaVersao.getFlExcluido())) {
			throw new EcmException("ecm.recurso.eliminado");
		}
		
		Date dtAtual = DateUtils.todayAmericaSaoPaulo();

		Versaodoc versaodoc = new Versaodoc();

		versaodoc.setCdUsuario(docDto.getCdUsuario());
		versaodoc.setDeDocumento(docDto.getDeDocumento());
		versaodoc.setDtVersao(DateUtils.todayAmericaSaoPaulo());
		versaodoc.setNmDocumento(docDto.getNmDocumento());
		versaodoc.setNuClassedoc(((ClassedocPK)docDto.getClassedocReferece()).getNuClassedoc());
		versaodoc.setFlPublicado(docDto.isPublicado() ? "S" : "N");
		versaodoc.setFlForaUso("N");
		versaodoc.setFlExcluido("N");

		versaodoc.getVersaodocPK().setCdDocumento(doc.getCdDocumento());
		
		SequenceProvider sqp = provider.getSequenceProvider();

		Long codigo = sqp.generate(versaodoc, "EECMVERSAODOC");
		versaodoc.getVersaodocPK().setNuVersao(codigo.intValue());
		session.save(versaodoc);
		session.flush();;

		byte[] imArquivo = docDto.getArquivo();
		
		if (imArquivo == null) {
			// Se nenhum arquivo foi incluido deverá fazer copia dos arquivos da versão anterior
			for (Versaoarquivo va : ultimaVersao.getVersoesArquivo()) {
				Versaoarquivo novaVA = new Versaoarquivo();
				novaVA.setCdArquivo(va.getCdArquivo());
				novaVA.getVersaoarquivoPK().setCdDocumento(versaodoc.getVersaodocPK().getCdDocumento());
				novaVA.getVersaoarquivoPK().setNuVersao(versaodoc.getVersaodocPK().getNuVersao());
				novaVA.setFlPrincipal(va.getFlPrincipal());
				
				codigo = sqp.generate(novaVA, "EECMVERSAOARQUIVO");
				novaVA.getVersaoarquivoPK().setNuSeqarquivo(codigo.intValue());

				session.save(novaVA);
				session.flush();
			}
		} else {
			Arquivoecm arquivoecm = new Arquivoecm();
			if(docDto.getExtensaoReference() != null){
				arquivoecm.setCdExtensao(((ExtensaoPK)docDto.getExtensaoReference()).getCdExtensao());
				ExtensaoPK extPK = (ExtensaoPK)docDto.getExtensaoReference();
				if(extPK.getCdExtensao()==1){
					arquivoecm.setNuPaginasPdf(SiderEcmUtil.getNumberOfPagesPDF(imArquivo));
				}
				Extensao ext = findExtensao(extPK.getCdExtensao()); 
				validaTamanhoArquivo(ext,imArquivo.length,provider);
			}else{
				arquivoecm.setCdExtensao(null);
			}
			
			int tamMax = SiderEcmParameters.getInstance(provider).getParameterAsInt("prmTamanhoArquivoParaCompactar",provider);
			if (imArquivo.length > tamMax){ // Verifica se o arquivo é maior que o máximo para compactar
				imArquivo = SiderEcmUtil.compactarArquivo(imArquivo);
				arquivoecm.setFlCompactado("S");
			} else {
				arquivoecm.setFlCompactado("N");
			}
				
			arquivoecm.setImArquivo(imArquivo); // imArquivo pode ter sido compactado
			arquivoecm.setVlTamanho(String.valueOf(imArquivo.length));
			arquivoecm.setNmArquivo(docDto.getNomeArquivo());
			
			// Verificar se o arquivo foi uploadado assinado pelo usuário
			if(StringUtil.isNotNullOrBlank(docDto.getFlAssinado()) &&
			   docDto.getArquivoPDF() == null){
			   arquivoecm.setFlAssinado(docDto.getFlAssinado());
			}else{
				arquivoecm.setFlAssinado("N"); //default
			}
			
			session.save(arquivoecm);
			session.flush();
			
			if (docDto.getArquivoPDF() != null){
				salveNovoDocumentoPDF(arquivoecm, arquivoecm.getImArquivo(), session, false, docDto.getArquivoPDF(),docDto.getFlAssinado());
			} else if (arquivoecm.getCdExtensao() != null && isConversivelPDF(arquivoecm.getCdExtensao())){
				salveNovoDocumentoPDF(arquivoecm, session, false);
			}

			Versaoarquivo versaoarquivo = new Versaoarquivo();
			versaoarquivo.setCdArquivo(arquivoecm.getCdArquivo());
			versaoarquivo.getVersaoarquivoPK().setCdDocumento(versaodoc.getVersaodocPK().getCdDocumento());
			versaoarquivo.getVersaoarquivoPK().setNuVersao(versaodoc.getVersaodocPK().getNuVersao());
			versaoarquivo.setFlPrincipal(docDto.getFlPrincipal());
			
			codigo = sqp.generate(versaoarquivo, "EECMVERSAOARQUIVO");
			versaoarquivo.getVersaoarquivoPK().setNuSeqarquivo(codigo.intValue());

			session.save(versaoarquivo);
			session.flush();
		}

		if(valores != null){
		for (Valormetadado valormetadado : valores) {
			
			if(valormetadado.getCdDefmetadado() == null)
				throw new EcmException("ecm.metadado.cddefmetadado.esperado");
			
			valormetadado.setNuClassedoc(((ClassedocPK)docDto.getClassedocReferece()).getNuClassedoc());

			valormetadado.getValormetadadoPK().setCdDocumento(doc.getCdDocumento());
			valormetadado.getValormetadadoPK().setNuVersao(versaodoc.getVersaodocPK().getNuVersao());
			valormetadado.getValormetadadoPK().setNuSeqvalormeta(null);

			codigo = sqp.generate(valormetadado, "EECMVALORMETADADO");
			valormetadado.getValormetadadoPK().setNuSeqvalormeta(codigo.intValue());
			
			session.save(valormetadado);
			session.flush();
		}
		}
		Set<Lembrete> lembretes = docDto.getLembretes();
		if (lembretes != null && !lembretes.isEmpty()) {
			//retornar lembretes do DB para ser verificado
			Set<Lembrete> lembretesBD = ultimaVersao.getDocumento().getLembretes();
			saveUpdateLembretes(docDto.getCdUsuario(), session,  doc.getCdDocumento(), lembretesBD, 
					dtAtual, sqp, lembretes);
			
		}	

		Set<Docassina> usrsassina = docDto.getUrsassina();
		if (usrsassina != null && !usrsassina.isEmpty()) {
			Long cdDocumento = doc.getCdDocumento();
			String cdUsuario = docDto.getCdUsuario();
			Integer cdSistema = docDto.getCdSistema();
			Set<Docassina> usrsassinaBD = ultimaVersao.getDocumento().getUsrsassina();
			saveDeleteDocassina(dtAtual, sqp, session, usrsassina, cdDocumento, cdUsuario, cdSistema, usrsassinaBD);
		}
		
		if (StringUtil.isNotNullOrBlank(docDto.getFlAssinado()) && "S".equals(docDto.getFlAssinado())) {
			// gera um código de verificação ainda não utilizado
			String cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4,4);
			while (existeCdVerificacao(cdVerificacao)) {
				cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4,4);
			}
			documento.setCdVerificacao(cdVerificacao);
		}
		
		documento.setCdUsrcheckout(null);
		documento.setDtCheckout(null);
		session.save(documento);
		session.flush();
		
		enviarNotificacoes(doc.getCdDocumento().toString(),
				"LIBERADO", getContext().getPrincipal().getName());

	}
	
	@Override
	public void saveSolicitaAssinatura(DocumentoDTO documentoDTO, Set<Lembrete> lembretes, Set<Docassina> usrsassina) {


		Date dtAtual = DateUtils.todayAmericaSaoPaulo();

		Long cdDocumento = documentoDTO.getCdDocumento();
		String cdUsuario = documentoDTO.getCdUsuario();
		Reference docRef = getReferenceFactory().createDocumentoReference(cdDocumento.toString());
		HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
		Session session = provider.getCurrentSession();
		SequenceProvider sqp = getHibernatePersistenceProvider().getSequenceProvider();
		Versaodoc ultimaVersao = findUltimaVersaoDocumento(docRef);

		if(lembretes != null && !lembretes.isEmpty()){
			//retornar lembretes do DB para ser verificado
			Set<Lembrete> lembretesBD = ultimaVersao.getDocumento().getLembretes();
			saveUpdateLembretes(cdUsuario, session, cdDocumento, lembretesBD, dtAtual, sqp, lembretes);
		}

		if(usrsassina != null && !usrsassina.isEmpty()){
			Integer cdSistema = documentoDTO.getCdSistema();
			Set<Docassina> usrsassinaBD = ultimaVersao.getDocumento().getUsrsassina();
			saveDeleteDocassina(dtAtual, sqp, session, usrsassina, cdDocumento, cdUsuario, cdSistema, usrsassinaBD);
		}
	}

	
	private void saveDeleteDocassina(Date dtAtual, SequenceProvider sqp, Session session, Set<Docassina> usrsassina,
			Long cdDocumento, String cdUsuario, Integer cdSistema, Set<Docassina> usrsassinaBD) {
		Long nuDocassina;
		for (Docassina docassina : usrsassina) {
			
			if(docassina.getDocassinaPK().getNuDocassina() == null  && StringUtil.isNotNullOrBlank(docassina.getCdUsrassina())){
				docassina.getDocassinaPK().setCdDocumento(cdDocumento);
				docassina.setUsrassinatura(null);
				docassina.setCdUsuario(cdUsuario);
				docassina.setCdSistema(cdSistema);
				docassina.setFlSituacao(Docassina.Situacao.PENDENTE.getSigla());
				docassina.setDtCadastro(dtAtual);
				
				// gerar codigo da sequence nuDocassina
				nuDocassina = sqp.generate(docassina, "EECMDOCASSINA");
				docassina.getDocassinaPK().setNuDocassina(nuDocassina);
				
				session.save(docassina);
			}else if(usrsassinaBD!= null && docassina.getDocassinaPK().getNuDocassina() != null){
				Docassina docass = getDocassinaBD(usrsassinaBD, docassina.getDocassinaPK().getNuDocassina());
				if(docass != null &&  docassina.isStatusDelete()){
						usrsassinaBD.remove(docass);
				}
			}
			session.flush();
			
		}
	}

	private void saveUpdateLembretes(String cdUsuario, Session session,
			Long cdDocumento, Set<Lembrete> lembretesBD, Date dtAtual,
			SequenceProvider sqp, Set<Lembrete> lembretes) {
		
		for (Lembrete lembrete : lembretes) {
			if(lembrete.getLembretePK().getNuLembrete() == null && StringUtil.isNotNullOrBlank(lembrete.getDeLembrete())){
				lembrete.getLembretePK().setCdDocumento(cdDocumento);
				lembrete.setCdUsuario(cdUsuario);
				lembrete.setDtLembrete(dtAtual);
				// gerar codigo da sequence
				Integer nuLembrete = sqp.generate(lembrete, "EECMLEMBRETE").intValue();
				lembrete.getLembretePK().setNuLembrete(nuLembrete);
				session.save(lembrete);
			}else if(lembretesBD != null && lembrete.getLembretePK().getNuLembrete() != null){
				Lembrete lemb = getLembreBD(lembretesBD, lembrete.getLembretePK().getNuLembrete());
				 
				if(lemb != null){
					if(lembrete.isStatusDelete()){
						lembretesBD.remove(lemb);
					}else{
						lemb.setDeLembrete(lembrete.getDeLembrete());
					}
				}
			}
			session.flush();
		}
	}
	
	
	private Lembrete getLembreBD(Set<Lembrete> lembretesBD, Integer nuLembrete) {
		for (Lembrete lembrete : lembretesBD) {
			if(nuLembrete.equals(lembrete.getLembretePK().getNuLembrete())){
				return lembrete;
			}
		}
		return null;
	}
	
	private Docassina getDocassinaBD(Set<Docassina> docsassinaBD, Long nuDocassina) {
		for (Docassina docassina : docsassinaBD) {
			if(nuDocassina.equals(docassina.getDocassinaPK().getNuDocassina())){
				return docassina;
			}
		}
		return null;
	}
	
	@Override
	public void desfazerCheckOutDocumento(Reference docRef) throws EcmException {

		HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
		Session session = provider.getCurrentSession();
		
		Documento documento = findDocumento(docRef);
		if (!documento.isCheckedOut()) {
			throw new DocumentNotCheckedException("ecm.documento.nao.checado");
		}
		documento.setCdUsrcheckout(null);
		documento.setDtCheckout(null);
		session.update(documento);
		session.flush();
		
		enviarNotificacoes(docRef.getString(), "DESOCUPADO", getContext().getPrincipal().getName());
	}
	
	@Override
	public void salvePdfAssinado(Arquivoecm arquivoecm) throws EcmException{
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		session.update(arquivoecm);
		session.flush();
	}
	
	@Override
	public void salvePdfAssinado(Arquivoecm arquivoecm, String versaodocReference) throws EcmException{
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		Reference reference = getReferenceFactory().createVersaodocReference(versaodocReference);
		Versaodoc versaodoc = findVersaoDocumento(reference);
		Documento documento = versaodoc.getDocumento();
		if (StringUtil.isNullOrBlank(documento.getCdVerificacao())) {
			String cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4,4);
			while (existeCdVerificacao(cdVerificacao)) {
				cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4,4);
			}
			documento.setCdVerificacao(cdVerificacao);
			session.update(documento);
		}
		session.update(arquivoecm);
		session.flush();
	}
	
	@Override
	public void salvePdfAssinado(Long cdDocumento, byte[] bytes) throws EcmException{
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		Reference reference = getReferenceFactory().createDocumentoReference(cdDocumento.toString());
		Versaodoc versaodoc = findUltimaVersaoDocumento(reference);
		
		Documento documento = versaodoc.getDocumento();
		if(documento == null)
			documento = findDocumento(reference);
		
		if (StringUtil.isNullOrBlank(documento.getCdVerificacao())) {
			String cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4,4);
			while (existeCdVerificacao(cdVerificacao)) {
				cdVerificacao = SiderEcmUtil.gerarCodigoVerificacao(4,4);
			}
			documento.setCdVerificacao(cdVerificacao);
			session.update(documento);
		}
		
		try {
			Arquivoecm arquivoecm = getConteudoArquivoPDFSemBlob(versaodoc.getReference());
			
			// Guardar o arquivo assinado.
			arquivoecm.setFlAssinado("S");
			arquivoecm.setImArquivo(bytes);
			
			session.update(arquivoecm);
			session.flush();
		} catch (DocumentWaitingConversionException e) {
			throw new EcmException(e);
		} catch (DocumentNoFileException e) {
			throw new EcmException(e);
		} catch (DocumentUnconvertedException e) {
			throw new EcmException(e);
		}
	}
	
	@Override
	public Reference salveNovoDocumento(DocumentoDTO documentoDTO, List<Valormetadado> valores) throws EcmException {
		return salveNovoDocumento(documentoDTO,valores,false,true);
	}
	
	@Override
	public Reference salveNovoDocumento(DocumentoDTO documentoDTO, List<Valormetadado> valores,boolean isAssinado) throws EcmException {
		return salveNovoDocumento(documentoDTO,valores,isAssinado,true);
	}
	
	@Override
	public Reference salveNovoDocumento(DocumentoDTO documentoDTO, List<Valormetadado> valores,boolean isAssinado,
			boolean isPublicado) throws EcmException {
		
		Pasta pasta = (Pasta)get(Pasta.class, new PastaPK(Long.parseLong(documentoDTO.getPastaReferece().getString())));
		
		if (pasta.getCdSistema() == null &&
				!pasta.possuiPermissao(getContext().getPrincipal().getName(), 1)) {
			throw new PermissionDeniedException("ecm.permissao.negada");
		}
		
		Reference docRef = salveNovoDocumento(documentoDTO, isAssinado, isPublicado);
		
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		SequenceProvider sqp = getHibernatePersistenceProvider().getSequenceProvider();
		Date dtAtual = DateUtils.todayAmericaSaoPaulo();
		
		Documento documento = findDocumento(docRef);
		
		Long cdDocumento = ((DocumentoPK)docRef).getCdDocumento();
		Integer nuVersao = ((Versaodoc)documento.getVersoes().iterator().next()).getVersaodocPK().getNuVersao();
		
		for (Valormetadado valormetadado : valores) {
			
			if(valormetadado.getCdDefmetadado() == null)
				throw new EcmException("ecm.metadado.cddefmetadado.esperado");
			
			valormetadado.setNuClassedoc(((ClassedocPK)documentoDTO.getClassedocReferece()).getNuClassedoc());
			
			valormetadado.getValormetadadoPK().setCdDocumento(cdDocumento);
			valormetadado.getValormetadadoPK().setNuVersao(nuVersao);

			Long codigo = sqp.generate(valormetadado, "EECMVALORMETADADO");
			valormetadado.getValormetadadoPK().setNuSeqvalormeta(codigo.intValue());
			
			session.save(valormetadado);
			session.flush();
		}
		
		
		Set<Lembrete> lembretes = documentoDTO.getLembretes();
		if (lembretes != null && !lembretes.isEmpty()) {
			saveUpdateLembretes(documentoDTO.getCdUsuario(), session, cdDocumento, null, dtAtual, sqp, lembretes);
		}
		
		Set<Docassina> usrsassina = documentoDTO.getUrsassina();
		if (usrsassina != null && !usrsassina.isEmpty()) {
			String cdUsuario = documentoDTO.getCdUsuario();
			Integer cdSistema = documentoDTO.getCdSistema();
			saveDeleteDocassina(dtAtual, sqp, session, usrsassina, cdDocumento, cdUsuario, cdSistema, null);
		}
		
		return docRef;
	}
	
	@Override
	public Reference salveNovoDocumento(DocumentoDTO documentoDTO) throws EcmException{
		return salveNovoDocumento(documentoDTO, false, true);
	}
	
	@Override
	public Reference salveNovoDocumento(DocumentoDTO documentoDTO, boolean isAssinado) throws EcmException {
		return salveNovoDocumento(documentoDTO, isAssinado, true);
	}

}
