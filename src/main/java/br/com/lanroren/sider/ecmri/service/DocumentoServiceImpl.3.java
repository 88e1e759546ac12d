package br.com.lanroren.sider.ecmri.service;

import br.com.lanroren.sider.ecm.DBUtil;
import br.com.lanroren.sider.ecm.SiderEcmParameters;
import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.classedoc.ClassedocPK;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.documento.DocumentoPK;
import br.com.lanroren.sider.ecm.exception.DocumentAlreadyCheckedException;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.exception.PermissionDeniedException;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ecm.lembrete.Lembrete;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.pasta.PastaPK;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;
import br.com.lanroren.sider.ecm.valormetadado.Valormetadado;
import br.com.lanroren.sider.ecm.versaoarquivo.Versaoarquivo;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ecm.versaodoc.VersaodocPK;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.util.DateUtils;
import br.com.lanroren.sider.util.StringUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;

public class DocumentoServiceImpl extends EcmDefaultService implements DocumentoManager {

	private List<Versaodoc> findUltimaVersaoDocumentoValoresmetadado(Reference docRef, Reference classedocRef,
			boolean comBlob, List<Valormetadado> metadados) {

		// The first reference is read as a folder key, so passing any other key type fails with
		// ClassCastException.
		PastaPK pastaPK = (PastaPK) docRef;

		ClassedocPK classedocPK = null;
		if (classedocRef != null) {
			classedocPK = (ClassedocPK) classedocRef;
		}

		List<Versaodoc> result = new ArrayList<>();
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		Session session = getHibernatePersistenceProvider().getCurrentSession();
		try {
			con = session.connection();

			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT ");
			sql.append("\n      VD.CDDOCUMENTO, VD.NUVERSAO, VD.NMDOCUMENTO, VD.DEDOCUMENTO, VD.NUCLASSEDOC, VD.DTVERSAO, ");
			sql.append(
					"\n      VD.CDUSUARIO, VD.FLPUBLICADO, VD.FLEXCLUIDO, VD.FLFORAUSO, VD.CDDOCMODELO, VD.NUVERSAOMODELO, ");
			sql.append("\n      VM.NUSEQVALORMETA, VM.NUCLASSEDOC, VM.CDDEFMETADADO, VM.VLMETADADO");
			if (comBlob) {
				sql.append(", ");
				sql.append("\n      VA.NUSEQARQUIVO, VA.CDARQUIVO, VA.FLPRINCIPAL, ");
				sql.append("\n      A.NMARQUIVO, A.IMARQUIVO, A.VLTAMANHO, A.CDEXTENSAO, ");
				sql.append("\n      A.CDARQUIVOPDF, A.FLASSINADO, A.NUPAGINASPDF, A.FLCOMPACTADO ");
			}
			sql.append("\n  FROM EECMDOCUMENTO D ");
			sql.append("\n         INNER JOIN EECMVERSAODOC VD ON D.CDDOCUMENTO = VD.CDDOCUMENTO ");
			sql.append(
					"\n         LEFT OUTER JOIN eecmValorMetadado VM ON VD.CDDOCUMENTO = VM.CDDOCUMENTO AND VD.NUVERSAO = VM.NUVERSAO  ");

			if (comBlob) {
				sql.append(
						"\n          LEFT OUTER JOIN EECMVERSAOARQUIVO VA ON D.CDDOCUMENTO = VA.CDDOCUMENTO ");
				sql.append(
						"\n          LEFT OUTER JOIN EECMARQUIVO A ON VA.CDARQUIVO = A.CDARQUIVO ");
			}

			// This keeps every following condition starting with AND, whichever optional filters
			// are added.
			sql.append("\n WHERE 1=1 ");

			if (classedocPK != null) {
				sql.append("\n   AND VD.nuClassedoc = ? ");
			}

			// Only the highest version number of each document is kept.
			sql.append(
					"\n   AND VD.NUVERSAO = (SELECT MAX(NUVERSAO) FROM EECMVERSAODOC WHERE CDDOCUMENTO = D.CDDOCUMENTO)  ");

			if (comBlob) {
				// Without the IS NULL branch, a document with no file rows would be dropped by the
				// outer join. With it, such a document is returned with no file versions.
				sql.append(
						"\n   AND (VA.NUVERSAO = (SELECT MAX(NUVERSAO) FROM EECMVERSAOARQUIVO WHERE CDDOCUMENTO = D.CDDOCUMENTO) OR VA.NUVERSAO IS NULL)  ");
			}

			sql.append("\n   AND D.cdPasta = ? ");

			if (metadados != null && (!metadados.isEmpty())) {

				StringBuilder conds = new StringBuilder();

				for (Valormetadado valormetadado : metadados) {

					// Each filter is its own EXISTS, so a version must match all filters, each
					// possibly on a different metadata row. A filter with no fields set only
					// requires some metadata row.
					conds.append("\n AND EXISTS ( ");
					conds.append("\n         SELECT 1 ");
					conds.append("\n         FROM EECMVALORMETADADO M ");
					conds.append("\n         WHERE D.cddocumento = M.cddocumento ");
					conds.append("\n         AND VD.nuversao = M.NUVERSAO ");

					if (valormetadado.getNuClassedoc() != null) {
						conds.append("\n         AND nuClasseDoc = ? ");
					}

					// A blank value adds no condition, so it matches any value.
					if (StringUtil.isNotNullOrBlank(valormetadado.getVlMetadado())) {
						conds.append("\n         AND vlMetadado = ? ");
					}

					if (valormetadado.getCdDefmetadado() != null) {
						conds.append("\n         AND cdDefMetadado = ? ");
					}

					conds.append(" ) ");
				}

				sql.append(conds.toString());
			}

			// The bind order below must follow the placeholder order built above: the class number
			// if given, then the folder, then for each metadata filter its class, value and
			// definition. Both loops test the same three conditions, so changing one without the
			// other shifts every later index.
			pstmt = con.prepareStatement(sql.toString());

			int cont = 1;
			if (classedocPK != null) {
				pstmt.setInt(cont++, classedocPK.getNuClassedoc());
			}

			pstmt.setLong(cont++, pastaPK.getCdPasta());

			if ((metadados != null) && (!metadados.isEmpty())) {

				for (Valormetadado valormetadado : metadados) {

					if (valormetadado.getNuClassedoc() != null) {
						pstmt.setInt(cont++, valormetadado.getNuClassedoc());
					}

					if (StringUtil.isNotNullOrBlank(valormetadado.getVlMetadado())) {
						pstmt.setString(cont++, valormetadado.getVlMetadado());
					}

					if (valormetadado.getCdDefmetadado() != null) {
						pstmt.setLong(cont++, valormetadado.getCdDefmetadado());
					}
				}
			}
			rs = pstmt.executeQuery();

			Map<String, Versaodoc> map = new HashMap<>();
			while (rs.next()) {
				Long cdDocumento = getLong(rs, "cdDocumento");
				Integer nuVersao = getInteger(rs, "nuVersao");

				// The left joins repeat a version once per metadata value times per file. For
				// example, 3 values and 2 files give 6 rows. The "document_version" key, such as
				// "10_3", folds them into one Versaodoc.
				String versaodocPK = cdDocumento.toString().concat("_").concat(nuVersao.toString());

				Versaodoc versaodoc = map.get(versaodocPK);

				if (versaodoc == null) {
					versaodoc = new Versaodoc();
					versaodoc.setValoresMetadado(new HashSet<Valormetadado>());

					versaodoc.getVersaodocPK().setCdDocumento(cdDocumento);
					versaodoc.getVersaodocPK().setNuVersao(nuVersao);

					versaodoc.setNmDocumento(getString(rs, "nmDocumento"));
					versaodoc.setCdUsuario(getString(rs, "cdUsuario"));
					versaodoc.setNuClassedoc(getInteger(rs, "nuClassedoc"));
					versaodoc.setDtVersao(getDate(rs, "dtVersao"));
					versaodoc.setDeDocumento(getString(rs, "deDocumento"));
					versaodoc.setFlPublicado(getString(rs, "flPublicado"));
					versaodoc.setFlForaUso(getString(rs, "flForaUso"));
					versaodoc.setFlExcluido(getString(rs, "flExcluido"));
					versaodoc.setCdDocmodelo(getInteger(rs, "cdDocmodelo"));
					versaodoc.setNuVersaomodelo(getInteger(rs, "nuVersaomodelo"));
					map.put(versaodocPK, versaodoc);
				}

				// This runs for every row, so a version with no metadata still gets one
				// Valormetadado whose sequence, definition and value are null.
				Valormetadado valormetadado = new Valormetadado();

				valormetadado.getValormetadadoPK().setCdDocumento(cdDocumento);
				valormetadado.getValormetadadoPK().setNuVersao(nuVersao);
				valormetadado.getValormetadadoPK().setNuSeqvalormeta(getInteger(rs, "nuSeqvalormeta"));

				valormetadado.setCdDefmetadado(getLong(rs, "cdDefmetadado"));
				valormetadado.setNuClassedoc(getInteger(rs, "nuClassedoc"));
				valormetadado.setVlMetadado(getString(rs, "vlMetadado"));

				if (versaodoc.getValoresMetadado() == null) {
					versaodoc.setValoresMetadado(new HashSet<Valormetadado>());
				}

				versaodoc.getValoresMetadado().add(valormetadado);

				if (comBlob) {

					Integer nuSeqarquivo = getInteger(rs, "nuSeqarquivo");

					if (nuSeqarquivo != null) {
						Versaoarquivo versaoarquivo = new Versaoarquivo();
						versaoarquivo.getVersaoarquivoPK().setCdDocumento(cdDocumento);
						versaoarquivo.getVersaoarquivoPK().setNuVersao(nuVersao);
						versaoarquivo.getVersaoarquivoPK().setNuSeqarquivo(nuSeqarquivo);
						versaoarquivo.setCdArquivo(getLong(rs, "cdArquivo"));
						versaoarquivo.setFlPrincipal(getString(rs, "flPrincipal"));

						Long cdArquivo = getLong(rs, "cdArquivo");
						// The file is attached only when the file row resolves, so a link row
						// without a file is left out.
						if (cdArquivo != null) {
							Arquivoecm arquivo = new Arquivoecm();
							arquivo.setCdArquivo(cdArquivo);
							arquivo.setImArquivo(getByte(rs, "imArquivo"));
							arquivo.setVlTamanho(getString(rs, "vlTamanho"));
							arquivo.setCdExtensao(getInteger(rs, "cdExtensao"));
							arquivo.setNmArquivo(getString(rs, "nmArquivo"));
							arquivo.setCdArquivoPDF(getLong(rs, "cdArquivoPDF"));
							arquivo.setFlAssinado(getString(rs, "flAssinado"));
							arquivo.setFlCompactado(getString(rs, "flCompactado"));
							arquivo.setNuPaginasPdf(getInteger(rs, "nuPaginasPdf"));
							versaoarquivo.setArquivo(arquivo);

							if (versaodoc.getVersoesArquivo() == null) {
								versaodoc.setVersoesArquivo(new HashSet<Versaoarquivo>());
							}

							versaodoc.getVersoesArquivo().add(versaoarquivo);
						}

					}
				}
			}

			// The result follows HashMap iteration order, not query order, so callers get no
			// ordering.
			for (String key : map.keySet()) {
				result.add(map.get(key));
			}

		} catch (SQLException e) {
			throw new EcmException("Erro ao consultar " + e.getMessage());
		}

		return result;
	}

	@Override
	public List<Versaodoc> findAllUltimaVersaoDocumentoByPKs(List<DocumentoPK> documentoPKs) throws EcmException {

		// An empty or null list is rejected rather than answered with an empty result.
		if (documentoPKs == null || documentoPKs.isEmpty()) {
			throw new EcmException("Lista de documentos vazia");
		}
		List<Long> cdDocumentos = new ArrayList<>();
		for (DocumentoPK documentoPK : documentoPKs) {
			cdDocumentos.add(documentoPK.getCdDocumento());
		}

		Query nmdQuery = getNamedQuery("versaodoc.ultimaVersaodocByPKs");
		nmdQuery.setParameterList("documentoPKs", cdDocumentos);
		return (List<Versaodoc>) nmdQuery.list();
	}

	@Override
	public List<Versaodoc> findUltimaVersaoDocumentosNaPasta(Reference pastaRef) throws EcmException {
		Query nmdQuery = getNamedQuery("versaodoc.ultimaVersaodocPasta");
		nmdQuery.setLong("cdPasta", ((PastaPK) pastaRef).getCdPasta());
		return (List<Versaodoc>) nmdQuery.list();
	}

	@Override
	public List<Versaodoc> findUltimaVersaoDocumentosNaPastaByData(Reference pastaRef) throws EcmException {
		Query nmdQuery = getNamedQuery("versaodoc.ultimaVersaodocPastaByData");
		nmdQuery.setLong("cdPasta", ((PastaPK) pastaRef).getCdPasta());
		return (List<Versaodoc>) nmdQuery.list();
	}

	@Override
	public List<Versaodoc> findUltimaVersaoDocumentosNaPastaESubpastas(Reference pastaRef) throws EcmException {

		List<Versaodoc> listVDoc = new ArrayList<>();

		Query nmdQuery = null;
		// Oracle uses its own named query. Both must return the same column layout read below.
		if (!DBUtil.isOracle(getHibernatePersistenceProvider())) {
			nmdQuery = getNamedQuery("versaodoc.ultimaVersaodocPastaSubpastas");
		} else { // oracle
			nmdQuery = getNamedQuery("versaodoc.ultimaVersaodocPastaSubpastasOracle");
		}

		nmdQuery.setLong("cdPasta", ((PastaPK) pastaRef).getCdPasta());
		Query nmdQueryLembrete = getNamedQuery("lembretes.porDocumento");

		@SuppressWarnings("unchecked")
		List<Object[]> list = nmdQuery.list();
		// Expected row layout: 0 document, 1 version, 2 name, 3 checkout user code, 4 checkout
		// user name, 5 checkout date, 6 folder code, 7 folder name. Columns 0, 1, 2, 6 and 7 must
		// be non-null or toString fails.
		for (int i = 0, size = list.size(); i < size; i++) {
			Object[] valores = list.get(i);
			Versaodoc versaodoc = new Versaodoc();
			versaodoc.getVersaodocPK().setCdDocumento(Long.parseLong(valores[0].toString()));
			versaodoc.getVersaodocPK().setNuVersao(Integer.valueOf(valores[1].toString()));
			versaodoc.setNmDocumento(valores[2].toString());
			versaodoc.setDocumento(new Documento());
			versaodoc.getDocumento().setCdUsrcheckout(valores[3] == null ? null : valores[3].toString());
			versaodoc.getDocumento().setUsuarioCheckout(new Usuarioecm());
			versaodoc.getDocumento().getUsuarioCheckout().setNmUsuario(valores[4] == null ? null : valores[4].toString());
			versaodoc.getDocumento().setDtCheckout((Date) valores[5]);

			// Carregando os lembretes na versão do doc
			nmdQueryLembrete.setLong("cdDocumento", versaodoc.getVersaodocPK().getCdDocumento());
			Set<Lembrete> set = new HashSet<>();
			set.addAll(nmdQueryLembrete.list());
			versaodoc.getDocumento().setLembretes(set);

			Arquivoecm arquivoecm = null;

			Documento documento = new Documento();
			documento.setCdDocumento(Long.parseLong(valores[0].toString()));
			arquivoecm = findArquivoPrincipalUltimaVersaoDocumento(documento.getReference());
			Versaoarquivo versaoarquivo = new Versaoarquivo();
			versaoarquivo.setArquivo(arquivoecm);
			// The file is marked principal because it came from the principal-file lookup.
			versaoarquivo.setFlPrincipal("S");
			versaodoc.setVersaoArquivoPrincipal(versaoarquivo);

			Pasta pasta = new Pasta();
			pasta.setPastaPK(new PastaPK(Long.valueOf(Long.parseLong(valores[6].toString()))));
			pasta.setNmPasta(valores[7].toString());
			versaodoc.getDocumento().setPasta(pasta);

			listVDoc.add(versaodoc);
		}

		return listVDoc;
	}

	@Override
	public Versaodoc findVersaoDocumento(Reference versaoDocRef) {
		VersaodocPK versaodocPK = (VersaodocPK) versaoDocRef;
		Query nmdQuery = getNamedQuery("versaodoc.versaoInformacoes");
		nmdQuery.setLong("cdDocumento", versaodocPK.getCdDocumento());
		nmdQuery.setLong("nuVersao", versaodocPK.getNuVersao());
		return (Versaodoc) nmdQuery.uniqueResult();
	}

	@Override
	public List<Versaodoc> findVersoesDocumentoPorDocumento(Reference docRef) throws EcmException {

		Query nmdQuery = getNamedQuery("versaodoc.porDocumento");
		// The reference string must parse as a long, or NumberFormatException is thrown.
		nmdQuery.setLong("cdDocumento", Long.valueOf(docRef.referenceGet()));
		return (List<Versaodoc>) nmdQuery.list();
	}

	public void salvarLembretes(List<Lembrete> lembretes) throws DocumentAlreadyCheckedException, EcmException {
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		session.save(lembretes);
		session.flush();
	}

	@Override
	@Deprecated
	public void excluirLembrete(Reference docRef, String nuLembrete)
			throws DocumentAlreadyCheckedException, EcmException {
		Session session = getHibernatePersistenceProvider().getCurrentSession();

		List<Lembrete> lembretes = this.findLembretes(docRef);
		Lembrete lembrete = new Lembrete();
		for (Lembrete l : lembretes) {
			// nuLembrete must be numeric, or NumberFormatException is thrown on the first
			// comparison.
			if (l.getLembretePK().getNuLembrete() == Integer.parseInt(nuLembrete)) {
				lembrete = l;
				break;
			}
		}

		session.delete(lembrete);
		session.flush();
	}

	@Override
	public void checkOutDocumento(Reference docRef) throws DocumentAlreadyCheckedException, EcmException {
		// The checkout is recorded under the name of the caller's principal.
		checkOutDocumento(docRef, getContext().getPrincipal().getName());
	}

	@Override
	public void checkOutDocumento(Reference docRef, String cdUsuarioChekout)
			throws DocumentAlreadyCheckedException, EcmException {
		
		HibernatePersistenceProvider provider = getHibernatePersistenceProvider();
		Session session = provider.getCurrentSession();

		Documento documento = findDocumento(docRef);
		Versaodoc ultimaVersaoDoc = findUltimaVersaoDocumento(docRef);

		// Nâo pode ter Trâmite Finalizado
		if ("S".equals(documento.getFlFinal())) {
			throw new PermissionDeniedException("ecm.tramitacao.ocorrida");
		}

		if (documento.isCheckedOut()) {
			Usuarioecm usuario = documento.getUsuarioCheckout();
			usuario.getNmUsuario();
			throw new DocumentAlreadyCheckedException("ecm.documento.ja.checado", documento, usuario);
		}

		if (StringUtil.isNotNullOrBlank(ultimaVersaoDoc.getFlForaUso()) && "S".equals(ultimaVersaoDoc.getFlForaUso())) {
			throw new EcmException("ecm.recurso.inativo");
		}

		if (StringUtil.isNotNullOrBlank(ultimaVersaoDoc.getFlExcluido()) && "S".equals(ultimaVersaoDoc.getFlExcluido())) {
			throw new EcmException("ecm.recurso.eliminado");
		}

		// The checkout user and date are the only fields changed. The flush writes them before the
		// notification is sent.
		documento.setCdUsrcheckout(cdUsuarioChekout);
		documento.setDtCheckout(DateUtils.todayAmericaSaoPaulo());
		session.update(documento);
		session.flush();
		
		/* Envia notificação de documento ocupado */
		this.enviarNotificacoes(docRef.getString(), "OCUPADO", cdUsuarioChekout);
	}

	/**
	 * Gera a versão do documento para edição.
	 */
	@Override
	public Reference checkOutDocumentoEGereNovaVersaodoc(Reference docRef)
			throws DocumentAlreadyCheckedException, EcmException {
		return gereVersaoDocumentoEdicao(docRef);
	}

	/**
	 * A size equal to the limit passes; only a larger size is rejected.
	 */
	private void validaTamanhoArquivo(Extensao ext, int tamArq, HibernatePersistenceProvider provider)
			throws EcmException {
		String strTamanhoMaximoArquivo = SiderEcmParameters.getInstance(provider)
				.getParameterAsString("prmTamanhoMaximoArquivo", provider);
		if (StringUtil.isNullOrBlank(strTamanhoMaximoArquivo)) {
			// padrão de 1,5 MB
			strTamanhoMaximoArquivo = String.valueOf(1572864);
		}
		// A configured value that is not an integer throws NumberFormatException here.
		int prmTamanhoMaximoArquivo = Integer.valueOf(strTamanhoMaximoArquivo);
		if (tamArq > prmTamanhoMaximoArquivo) {
			throw new EcmException("ecm.arquivo.maximo.permitido");
		}
	}

}
