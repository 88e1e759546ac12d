/*
 * Builds query strings for the repository: plain SQL over the document, version and file tables,
 * and HQL over mapped Pasta and Versaodoc entities. The three file queries share one FROM/WHERE
 * tail that pins the latest version of a document. That tail takes the document code as the first
 * positional parameter, and any file-specific filters are appended after it. Callers must bind
 * parameters in the order the '?' markers appear.
 */
package com.lanroren.gdoc.gr.impl;

/**
 * Package-private and made only of static builders, so only classes in this package can call them.
 */
class SQLFactoryGR {

	public static String findMetadadosArquivoPDF() {

		StringBuilder sql = new StringBuilder();
		// These columns use the aliases arq and varq, which only findDocumento introduces, so this
		// select is incomplete without that tail.
		sql.append("SELECT arq.CDARQUIVO, arq.NMARQUIVO,arq.CDARQUIVOPDF,varq.FLPRINCIPAL, arq.CDEXTENSAO ");

		// No extra filters, so this returns one row per file of the latest version, main or not,
		// and takes the document code as its only parameter.
		findDocumento(sql, false, false);

		return sql.toString();

	}

	/**
	 * Acrescenta o FROM/WHERE comum da última versão do documento.
	 */
	private static void findDocumento(StringBuilder sql, boolean flPrincipal, boolean cdArquivo) {
		sql.append("\n       FROM EECMDOCUMENTO doc");
		sql.append("\n       INNER JOIN EECMVERSAODOC vdoc ON vdoc.cdDocumento = doc.cdDocumento");
		sql.append("\n       INNER JOIN EECMVERSAOARQUIVO varq ON varq.CDDOCUMENTO = doc.CDDOCUMENTO");
		// This fragment has no leading newline, so it continues the previous JOIN line. It limits
		// file links to the same version number as the document version.
		sql.append("\t\t\t\tAND varq.nuVersao = vdoc.nuVersao");
		sql.append("\n       INNER JOIN EECMARQUIVO arq ON arq.CDARQUIVO = varq.CDARQUIVO");
		// The correlated subquery keeps only the document's highest version number; for example,
		// versions 1, 2 and 3 yield rows of version 3 only.
		sql.append("\n    WHERE vdoc.NUVERSAO = (SELECT MAX(uvd.nuVersao) FROM eecmVersaoDoc uvd WHERE uvd.CDDOCUMENTO=doc.CDDOCUMENTO)");
		sql.append("\n    AND doc.CDDOCUMENTO = ?");

		if (flPrincipal) {
			sql.append("\n    AND varq.FLPRINCIPAL = 'S'");
		}

		// When cdArquivo is true, a second '?' follows the document code, so callers bind the
		// document code first and the file code second.
		if (cdArquivo) {
			sql.append("\n    AND arq.cdArquivo = ?");
		}
	}

	public static String findConteudoArquivoPDF() {

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT arq.IMARQUIVO ");

		// Binds the document code, then the file code. Selects that file's content within the
		// latest version without requiring it to be the main file.
		findDocumento(sql, false, true);

		return sql.toString();

	}

	public static String findConteudoArquivoOriginal() {

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT arq.IMARQUIVO ");

		// Applies only the main-file filter, so it takes one parameter. It returns one row for
		// each file flagged 'S' in the latest version.
		findDocumento(sql, true, false);

		return sql.toString();

	}

	/**
	 * Conta as pastas com o nome informado sob a pasta superior
	 */
	public static String existePasta(Long cdPastaSuperior) {
		StringBuilder hql = new StringBuilder();

		hql.append("SELECT COUNT(*) FROM br.com.lanroren.sider.ecm.pasta.Pasta pasta");
		hql.append(" WHERE \n");
		hql.append("pasta.nmPasta = ? \n");

		// A null parent can't be matched with "= ?" because SQL comparisons with null are never
		// true. Root folders therefore use IS NULL and bind only the name; otherwise the name and
		// then the parent code are bound.
		if (cdPastaSuperior == null) {
			hql.append(" AND pasta.cdPastasuperior is NULL ");
		} else {
			hql.append(" AND pasta.cdPastasuperior = ?");
		}
		return hql.toString();
	}

	public static String findMetadados() {

		/*
		 * Atenção - Ordem dos campos select e join devem ser mantidas
		 */
		StringBuilder sql = new StringBuilder("SELECT ");

		sql.append("\n     doc.CDVERIFICACAO, doc.FLLIBERADO, doc.cdTipoDocDigital,");
		sql.append("\n     vd.CDDOCUMENTO, vd.NMDOCUMENTO, vd.FLPUBLICADO, vd.DTVERSAO, ");
		sql.append("\n     tdoc.DETIPODOCDIGITAL,vd.cdDocModelo,modelo.nmDocumento AS nmDocModelo,");
		sql.append("\n     a.cdArquivo, a.NMARQUIVO, a.FLASSINADO, a.flProtocolado AS flProtocolado,");
		// FLSEGMENTADO is page 1's sequence from the arqp join, so it is null when the file has no
		// page rows; flSegmentado_PDF does the same for the PDF copy via arqpdf.
		sql.append("\n     a.VLTAMANHO, a.nuPaginasPDF, arqp.nuseqpagina AS FLSEGMENTADO, ");
		sql.append("\n     e.VLEXTENSAO , e.flConvertePDF, aPDF.CDARQUIVO AS cdArquivo_PDF, ");
		sql.append("\n     aPDF.NMARQUIVO AS nmArquivo_PDF, aPDF.FLASSINADO AS flAssinado_PDF, ");
		sql.append("\n     aPDF.VLTAMANHO AS vlTamanho_PDF, aPDF.nuPaginasPDF AS nuPaginasPDF_PDF, ");
		sql.append("\n     arqpdf.nuseqpagina AS flSegmentado_PDF, aPDF.flProtocolado AS flProtocolado_PDF,");

		// ECMDocumentoFormat

		sql.append("\n     doc.nuDocumentoFormat, doc.cdOrgaosetor, doc.cdTipoExpediente, ");
		sql.append("\n     texp.deTipoExpediente, os.sgOrgaosetor, os.nmOrgaosetor, ");
		sql.append("\n CASE  ");
		// Se tiver conversão e a mesma estiver concluída
		sql.append("\n   WHEN jc.cdjobconversao IS not NULL AND jc.flconcluido = 'S' THEN  ");
		sql.append("\n       'S'  ");
		// Se tiver conversão e ainda não foi atendida
		sql.append("\n   WHEN jc.cdjobconversao IS not NULL AND jc.vlinstanciaresp IS NULL OR ( jc.vlinstanciaresp IS NOT NULL AND jc.flconcluido IS null ) THEN ");
		sql.append("\n       'A' ");
		// Se tiver conversão e ela estiver não concluída(erro)
		sql.append("\n   WHEN jc.cdjobconversao IS NOT NULL AND jc.flconcluido = 'N' THEN   ");
		sql.append("\n       'E'  ");
		// Não tem conversão
		sql.append("\n   ELSE ");
		sql.append("\n       'N'  ");
		sql.append("\n END flStatusConversao ");

		sql.append("\n FROM eecmDocumento doc ");
		sql.append("\n       INNER JOIN eecmVersaodoc vd ON vd.cdDocumento = doc.cdDocumento ");
		sql.append("\n       INNER JOIN eecmversaoarquivo va ON va.CDDOCUMENTO = doc.CDDOCUMENTO AND va.NUVERSAO = vd.NUVERSAO ");
		sql.append("\n       INNER JOIN eecmarquivo a ON a.cdArquivo = va.cdArquivo ");
		// The LEFT joins keep the main file row when there is no PDF copy, extension, type,
		// expedient, sector, page, job or template; their columns are then null.
		sql.append("\n       LEFT JOIN eecmarquivo aPDF ON aPDF.cdArquivo = a.cdArquivoPDF ");
		sql.append("\n       LEFT OUTER JOIN EECMEXTENSAO e on e.CDEXTENSAO = a.CDEXTENSAO ");
		sql.append("\n       LEFT OUTER JOIN ECPATIPODOCDIGITAL tdoc ON tdoc.CDTIPODOCDIGITAL = doc.CDTIPODOCDIGITAL ");
		sql.append("\n       LEFT OUTER JOIN ECPATIPOEXPEDIENTE texp ON texp.cdTipoExpediente = doc.cdTipoExpediente ");
		sql.append("\n       LEFT OUTER JOIN ECPAORGAOSETOR os ON os.cdOrgaosetor = doc.cdOrgaosetor ");
		sql.append("\n       LEFT OUTER JOIN EECMARQUIVOPAGINA arqp on arqp.CDARQUIVO = a.CDARQUIVO and arqp.nuseqpagina=1 ");
		sql.append("\n       LEFT OUTER JOIN EECMARQUIVOPAGINA arqpdf on arqpdf.CDARQUIVO = a.cdarquivopdf and arqpdf.nuseqpagina=1 ");
		// The job must link this file as its source and its PDF as its destination; if several
		// jobs match, the query returns one row per job.
		sql.append("\n       LEFT JOIN EECMJOBCONVERSAO jc ON jc.CDARQUIVOORIG = a.CDARQUIVO AND a.CDARQUIVOPDF = jc.CDARQUIVODEST ");
		sql.append("\n       LEFT JOIN EECMVERSAODOC modelo ON modelo.CDDOCUMENTO = vd.CDDOCMODELO AND modelo.NUVERSAO = vd.NUVERSAOMODELO");
		sql.append("\n WHERE va.flprincipal = 'S'  ");
		// Same latest-version rule as findDocumento, combined with the main-file filter above. The
		// single '?' is the document code.
		sql.append("\n   AND vd.NUVERSAO = (SELECT MAX(uvd.nuVersao) FROM eecmVersaoDoc uvd WHERE uvd.CDDOCUMENTO=doc.CDDOCUMENTO) ");
		sql.append("\n   AND va.cdDocumento = ?");

		return sql.toString();
	}

	/**
	 * Uses the named parameter :cdDocumento, unlike the positional SQL above. Fetch joins load the
	 * document, folder, class, user and optional file versions, checkout user and reminders in one
	 * query.
	 */
	public static String getUltimaVersaoPublicada() {
		StringBuilder hql = new StringBuilder();
		hql.append("Select versao from Versaodoc versao ");
		hql.append("\tInner join fetch versao.documento doc ");

		hql.append("\tInner join fetch doc.pasta pasta ");
		hql.append("\tInner join fetch versao.classedoc classedoc ");
		hql.append("\tInner join fetch versao.usuario usuario ");

		hql.append("\tLeft join fetch versao.versoesArquivo versoesArquivo ");
		hql.append("\tLeft join fetch doc.usuarioCheckout usuarioCheckout ");
		hql.append("\tLeft join fetch doc.lembretes lembretes ");
		hql.append("\tLeft join fetch lembretes.usuario ");

		hql.append("\twhere versao.versaodocPK.cdDocumento = :cdDocumento ");
		// Picks the highest version flagged published, so a later unpublished version is skipped:
		// with versions 1 and 2 published and 3 not, version 2 is returned. If no version is
		// published, max is null and no row comes back.
		hql.append("\t\tand versao.versaodocPK.nuVersao = ( ");
		hql.append("\t\t    Select max(vdoc.versaodocPK.nuVersao) ");
		hql.append("\t\t\tFrom Versaodoc vdoc ");
		hql.append("\t\t\tWhere vdoc.versaodocPK.cdDocumento = versao.versaodocPK.cdDocumento ");
		hql.append("\t\t\tand vdoc.flPublicado = 'S' )");

		return hql.toString();
	}
}
