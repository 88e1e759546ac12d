package br.com.lanroren.sider.ecmri.service;

import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.docassina.Docassina;
import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.extensao.Extensao;
import br.com.lanroren.sider.ecm.extensao.ExtensaoPK;
import br.com.lanroren.sider.ecm.lembrete.Lembrete;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.pasta.PastaPK;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;
import br.com.lanroren.sider.ecm.usuario.UsuarioecmPK;
import br.com.lanroren.sider.ecm.valormetadado.Valormetadado;
import br.com.lanroren.sider.ecm.versaoarquivo.Versaoarquivo;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ecm.versaodoc.VersaodocPK;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;

public class DocumentoServiceImpl extends EcmDefaultService implements DocumentoManager {
	
	@Override
	public List<Docassina> findDocassina(Reference docRef, Integer cdSistema) {
		Query nmdQuery = getNamedQuery("docassina.porDocumento");
		// The reference string must be numeric; otherwise parseLong throws NumberFormatException.
		nmdQuery.setLong("cdDocumento", Long.parseLong(docRef.getString()));
		nmdQuery.setInteger("cdSistema", cdSistema);
		List listDocassinaturas = nmdQuery.list();

		return listDocassinaturas;
	}

	@Override
	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta) throws EcmException {
		// Passing no system restricts the search to folders with a null CDSISTEMA. The list is
		// ordered by document name, without file contents.
		return findVersaodoc(cdPasta, null, null, null, null, null, null, false);
	}

	@Override
	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta, Integer cdSistema) throws EcmException {
		return findVersaodoc(cdPasta, cdSistema, null, null, null, null, null, false);
	}

	@Override
	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(cdPasta, null, null, null, null, null, ordenarPor, comBlob);
	}

	@Override
	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta, Integer cdSistema, boolean comBlob) throws EcmException {
		return findVersaodoc(cdPasta, cdSistema, null, null, null, null, null, comBlob);
	}

	@Override
	public List<Versaodoc> findUltimaVersaodocNaPasta(Long cdPasta, Integer cdSistema, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(cdPasta, cdSistema, null, null, null, null, ordenarPor, comBlob);
	}

	@Override
	public List<Versaodoc> findUltimaVersaodocChecadoPorUsuario(String cdUsrcheckout, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(null, null, cdUsrcheckout, null, null, null, ordenarPor, comBlob);
	}
	
	@Override
	public List<Versaodoc> findUltimaVersaodocChecadoPorUsuario(Long cdPasta, Integer cdSistema, String cdUsrcheckout, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(cdPasta, cdSistema, cdUsrcheckout, null, null, null, ordenarPor, comBlob);
	}

	@Override
	public List<Versaodoc> findUltimaVersaodocCriadoPorUsuario(String cdUsrcriacao, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(null, null, null, cdUsrcriacao, null, null, ordenarPor, comBlob);
	}
	
	@Override
	public List<Versaodoc> findUltimaVersaodocCriadoPorUsuario(Long cdPasta, Integer cdSistema, String cdUsrcriacao, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(cdPasta, cdSistema, null, cdUsrcriacao, null, null, ordenarPor, comBlob);
	}
	
	@Override
	public List<Versaodoc> findUltimaVersaodocInativo(String cdUsrcriacao, boolean comBlob, String ordenarPor) throws EcmException {
		// Inactive means flForaUso 'S' and not deleted.
		return findVersaodoc(null, null, null, cdUsrcriacao, "S", null, ordenarPor, comBlob);
	}
	
	@Override
	public List<Versaodoc> findUltimaVersaodocInativo(Long cdPasta, Integer cdSistema, String cdUsrcriacao, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(cdPasta, cdSistema, null, cdUsrcriacao, "S", null, ordenarPor, comBlob);
	}
	
	@Override
	public List<Versaodoc> findUltimaVersaodocEliminado(String cdUsrcriacao, boolean comBlob, String ordenarPor) throws EcmException {
		// Eliminated also forces flForaUso 'S' in findVersaodoc.
		return findVersaodoc(null, null, null, cdUsrcriacao, null, "S", ordenarPor, comBlob);
	}
	
	@Override
	public List<Versaodoc> findUltimaVersaodocEliminado(Long cdPasta, Integer cdSistema, String cdUsrcriacao, boolean comBlob, String ordenarPor) throws EcmException {
		return findVersaodoc(cdPasta, cdSistema, null, cdUsrcriacao, null, "S", ordenarPor, comBlob);
	}

	/**
	 * Builds one native query for all the "latest version" lookups. A null cdPasta, cdUsrcheckout
	 * or cdUsrcriacao drops that filter, but a null cdSistema matches only folders whose CDSISTEMA
	 * is null. The row mapping below reads columns by position, so any change to the SELECT list
	 * must shift every index that follows it.
	 */
	private List<Versaodoc> findVersaodoc(Long cdPasta, Integer cdSistema, String cdUsrcheckout, String cdUsrcriacao, String flInativo, String flEliminado, String ordenarPor, boolean comBlob) throws EcmException {
		
		Session session = getHibernatePersistenceProvider().getCurrentSession();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("\n SELECT ");
			sql.append("\n 	VD.cdDocumento, VD.nuVersao, VD.nmDocumento, VD.cdUsuario, VD.nuClassedoc, VD.dtVersao, VD.deDocumento, ");
			sql.append("\n 	D.dtCriacao, D.cdUsrcheckout, D.dtCheckout, U.cdUsuario, U.nmUsuario, P.cdPasta, P.nmPasta, ");
			sql.append("\n 	A.cdArquivo, A.cdExtensao, A.cdArquivoPDF, A.flAssinado, APDF.cdArquivo as cdArquivoPdf2, APDF.flAssinado as flAssinadoPdf, ");
			sql.append("\n 	E.cdExtensao, E.vlExtensao, E.flComIcone, L.nuLembrete, ");
			sql.append("\n 	VD.flPublicado, VD.flExcluido, VD.flForaUso, ");
			sql.append("\n 	P.flExcluido, P.flForaUso, ");
			sql.append("\n 	D.cdTipodocdigital ");
			// The blob is appended last so that it is index 30 only when requested, and columns 0
			// to 29 keep the same positions either way.
			if (comBlob)
				sql.append("\n 	, A.imArquivo ");
			sql.append("\n FROM EECMDOCUMENTO D ");
			sql.append("\n 	INNER JOIN EECMVERSAODOC VD ON D.CDDOCUMENTO = VD.CDDOCUMENTO ");
			sql.append("\n 	INNER JOIN EECMPASTA P ON D.CDPASTA = P.CDPASTA ");
			sql.append("\n 	LEFT OUTER JOIN ESEGUSUARIO U ON D.CDUSRCHECKOUT = U.CDUSUARIO ");
			sql.append("\n 	LEFT OUTER JOIN EECMVERSAOARQUIVO VA ON D.CDDOCUMENTO = VA.CDDOCUMENTO ");
			sql.append("\n 	LEFT OUTER JOIN EECMARQUIVO A ON VA.CDARQUIVO = A.CDARQUIVO ");
			sql.append("\n 	LEFT OUTER JOIN EECMARQUIVO APDF ON A.CDARQUIVOPDF = APDF.CDARQUIVO ");
			sql.append("\n 	LEFT OUTER JOIN EECMEXTENSAO E ON A.CDEXTENSAO = E.CDEXTENSAO ");
			sql.append("\n 	LEFT OUTER JOIN EECMLEMBRETE L ON D.CDDOCUMENTO = L.CDDOCUMENTO ");
			sql.append("\n WHERE ");
			// Keeps only the highest document version. A document with no file row still appears,
			// with null file columns. If several file rows share the highest file version, the
			// document appears once per file row.
			sql.append("\n 	VD.NUVERSAO = (SELECT MAX(NUVERSAO) FROM EECMVERSAODOC WHERE CDDOCUMENTO = D.CDDOCUMENTO) ");
			sql.append("\n 	AND (VA.NUVERSAO = (SELECT MAX(NUVERSAO) FROM EECMVERSAOARQUIVO WHERE CDDOCUMENTO = D.CDDOCUMENTO) OR VA.NUVERSAO IS NULL) ");
			sql.append("\n 	AND (L.NULEMBRETE = (SELECT MAX(NULEMBRETE) FROM EECMLEMBRETE WHERE CDDOCUMENTO = D.CDDOCUMENTO) OR L.NULEMBRETE IS NULL) ");
			if (cdPasta != null)
				sql.append("\n 	AND D.CDPASTA = :cdPasta ");
			// This is not an optional filter: without a system the query is limited to folders
			// that have none.
			if (cdSistema != null)
				sql.append("\n	AND P.CDSISTEMA = :cdSistema ");
			else
				sql.append("\n	AND P.CDSISTEMA IS NULL ");
			if (cdUsrcheckout != null)
				sql.append("\n 	AND D.cdUsrcheckout = :cdUsrcheckout ");
			if (cdUsrcriacao != null)
				sql.append("\n 	AND D.cdUsrcriacao = :cdUsrcriacao ");
			// Inactive search: flForaUso must be 'S' and flExcluido 'N' or null. Eliminated
			// search: flInativo is rebound to 'S' below, so both flags must be 'S'.
			if (flInativo != null || flEliminado != null) {
				sql.append("\n 	AND VD.flForaUso = :flInativo ");
				if (flEliminado != null && "S".equals(flEliminado))
					sql.append("AND VD.flExcluido = :flEliminado ");
				else
					sql.append("AND (VD.flExcluido = :flEliminado OR VD.flExcluido IS NULL) ");
			} else {
                // With neither flag requested, both parameters are bound to 'N', so only active,
                // non-deleted versions or those with null flags match.
                sql.append("\n		AND (VD.flExcluido = :flEliminado OR VD.flExcluido IS NULL) ")
                        .append("\n     AND (VD.flForaUso = :flInativo or VD.flForaUso is null) ");
            }

			// Null and "nmDocumento" sort by name. The keys are compared case-sensitively, as in
			// "cdUsrCheckout". Any other value adds no ORDER BY, so row order is left to the
			// database.
			if (ordenarPor != null && !"nmDocumento".equals(ordenarPor)) {
				if ("dtCriacao".equals(ordenarPor)) {
					sql.append("\n ORDER BY D.dtCriacao ASC ");
				} else if ("vlExtensao".equals(ordenarPor)) {
					sql.append("\n ORDER BY E.vlExtensao ASC ");
				} else if ("cdUsrCheckout".equals(ordenarPor)) {
					sql.append("\n ORDER BY D.cdUsrcheckout ASC ");
				}
			} else {
				sql.append("\n ORDER BY VD.nmDocumento ASC ");
			}

			Query query = session.createSQLQuery(sql.toString());
			if (cdPasta != null)
				query.setLong("cdPasta", cdPasta);
			if (cdSistema != null)
				query.setInteger("cdSistema", cdSistema);
			if (cdUsrcheckout != null)
				query.setString("cdUsrcheckout", cdUsrcheckout);

			if (cdUsrcriacao != null)
				query.setString("cdUsrcriacao", cdUsrcriacao);

			if (flInativo != null && "S".equals(flInativo))
				query.setString("flInativo", "S");
			else
				query.setString("flInativo", "N");

			// Bound after flInativo so that an eliminated search overrides it to 'S'.
			if (flEliminado != null && "S".equals(flEliminado)) {
				query.setString("flEliminado", "S");
				query.setString("flInativo", "S");
			} else
				query.setString("flEliminado", "N");

			List<Object[]> resultList = query.list();
			List<Versaodoc> documentos = new ArrayList<Versaodoc>();

			for (Object[] o : resultList) {
				Versaodoc versaodoc = new Versaodoc();
				versaodoc.setVersaodocPK(new VersaodocPK());
				// Numeric columns come back as BigDecimal and one-character flags as Character.
				// Columns 4, 24 to 28 and 17 are cast without a null check, so a null there throws
				// NullPointerException.
				versaodoc.getVersaodocPK().setCdDocumento(((BigDecimal) o[0]).longValue());
				versaodoc.getVersaodocPK().setNuVersao(((BigDecimal) o[1]).intValue());
				versaodoc.setNmDocumento((String) o[2]);
				versaodoc.setCdUsuario((String) o[3]);
				versaodoc.setNuClassedoc(((BigDecimal) o[4]).intValue());
				versaodoc.setDtVersao((Date) o[5]);
				versaodoc.setDeDocumento((String) o[6]);
				versaodoc.setFlPublicado(((Character) o[24]).toString());
				versaodoc.setFlExcluido(((Character) o[25]).toString());
				versaodoc.setFlForaUso(((Character) o[26]).toString());

				Documento documento = new Documento();
				documento.setCdDocumento(versaodoc.getVersaodocPK().getCdDocumento());
				documento.setCdPasta(((BigDecimal) o[12]).longValue());
				documento.setDtCriacao((Date) o[7]);
				documento.setCdUsrcheckout((String) o[8]);
				documento.setDtCheckout((Date) o[9]);
				documento.setCdTipodocdigital(o[29] != null ? ((BigDecimal) o[29]).intValue() : null);
				// Always set, even when no one has checked the document out. In that case the key
				// and name are null because of the outer join.
				Usuarioecm usuarioCheckout = new Usuarioecm();
				usuarioCheckout.setUsuarioecmPK(new UsuarioecmPK((String) o[10]));
				usuarioCheckout.setNmUsuario((String) o[11]);
				documento.setUsuarioCheckout(usuarioCheckout);

				Pasta pasta = new Pasta();
				pasta.setPastaPK(new PastaPK(((BigDecimal) o[12]).longValue()));
				pasta.setNmPasta((String) o[13]);
				pasta.setFlExcluido(((Character) o[27]).toString());
				pasta.setFlForaUso(((Character) o[28]).toString());
				documento.setPasta(pasta);

				// A placeholder reminder marks that the document has at least one reminder
				Set<Lembrete> set = new HashSet<Lembrete>();
				set.add(new Lembrete());
				// Null rather than an empty set when the document has no reminder.
				documento.setLembretes(o[23] != null ? set : null);

				versaodoc.setDocumento(documento);

				Long cdArquivo = o[14] != null ? ((BigDecimal) o[14]).longValue() : null;

				if (cdArquivo != null) {
					Arquivoecm arquivoecm = new Arquivoecm();
					arquivoecm.setCdArquivo(cdArquivo);
					arquivoecm.setCdArquivoPDF(o[16] != null ? ((BigDecimal) o[16]).longValue() : null);
					// When a companion PDF exists, the signed flag is taken from the PDF's row
					// (19), not from the file's own row (17).
					if (arquivoecm.getCdArquivoPDF() == null)
						arquivoecm.setFlAssinado(((Character) o[17]).toString());
					else
						arquivoecm.setFlAssinado(((Character) o[19]).toString());
					if (comBlob)
						arquivoecm.setImArquivo(o[30] != null ? (byte[]) o[30] : null);

					Integer cdExtensao = o[15] != null ? ((BigDecimal) o[15]).intValue() : null;
					Extensao extensao = new Extensao();
					// The extension is attached only when the file has one. Otherwise the file's
					// extension fields stay unset.
					if (cdExtensao != null) {
						extensao.setExtensaoPK(new ExtensaoPK(cdExtensao));
						extensao.setVlExtensao((String) o[21]);
						extensao.setFlComIcone(((Character) o[22]).toString());

						arquivoecm.setCdExtensao(cdExtensao);
						arquivoecm.setExtensao(extensao);
					}

					Versaoarquivo versaoarquivo = new Versaoarquivo();
					versaoarquivo.setArquivo(arquivoecm);
					versaoarquivo.setCdArquivo(cdArquivo);
					// Only the file from the latest file version is returned, and it is marked as
					// the principal one.
					versaoarquivo.setFlPrincipal("S");

					versaodoc.setVersaoArquivoPrincipal(versaoarquivo);
				}
				documentos.add(versaodoc);
			}

			return documentos;
		} catch (Throwable e) {
			throw e;
		}
	}

	@Override
	public Versaodoc findUltimaVersaoDocumento(Reference docRef) {
		Query nmdQuery = getNamedQuery("versaodoc.ultimaVersaodoc");
		nmdQuery.setLong("cdDocumento", Long.valueOf(docRef.referenceGet()));

		// Hibernate returns null when no row matches and throws NonUniqueResultException when more
		// than one does.
		Versaodoc result = (Versaodoc) nmdQuery.uniqueResult();
		return result;
	}

	@Override
	public List<Versaodoc> findUltimaVersaoDocumentoValoresmetadado(
			Reference docRef, Reference classedocRef,
			List<Valormetadado> metadados) {
		return findUltimaVersaoDocumentoValoresmetadado(docRef, classedocRef, false, metadados);
	}

	@Override
	public List<Versaodoc> findUltimaVersaoDocumentoValoresmetadadoComBlob(
			Reference docRef, Reference classedocRef,
			List<Valormetadado> metadados) {
		return findUltimaVersaoDocumentoValoresmetadado(docRef, classedocRef, true, metadados);
	}


	@Override
	public List<Versaodoc> findUltimaVersaoDocumentoValoresmetadado(
			Reference docRef, Reference classedocRef) {
		return findUltimaVersaoDocumentoValoresmetadado(docRef, classedocRef, false, null);
	}

	@Override
	public List<Versaodoc> findUltimaVersaoDocumentoValoresmetadadoComBlob(
			Reference docRef, Reference classedocRef) {
		return findUltimaVersaoDocumentoValoresmetadado(docRef, classedocRef, true, null);
	}
	
}
