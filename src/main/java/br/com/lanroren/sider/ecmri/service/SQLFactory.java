/*
 * Builds one parameterized SQL query that returns, for one document code, its latest version
 * joined with that version's principal file. The row also carries the file's extension, its linked
 * PDF file, whether page-1 rows exist for either file, and a conversion status computed from the
 * matching conversion job. The method only assembles text; the caller binds the single placeholder
 * and runs the query.
 */
package br.com.lanroren.sider.ecmri.service;

class SQLFactory {

	static String getSQLUltimaVersaoDocumentoDTO() {
		StringBuilder sql = new StringBuilder();

		sql.append(" SELECT ");
		sql.append("\n     doc.CDVERIFICACAO, doc.FLLIBERADO,");
		// Versao Documento
		sql.append("\n     vd.CDDOCUMENTO,vd.NMDOCUMENTO, vd.FLPUBLICADO, vd.DTVERSAO, ");
		// Arquivo
		sql.append("\n      a.cdArquivo, ");
		sql.append("\n      a.NMARQUIVO,  ");
		sql.append("\n      a.FLASSINADO, ");
		sql.append("\n      a.VLTAMANHO, ");
		sql.append("\n      a.nuPaginasPDF, ");
		// Yields nuseqpagina, which is 1, when the file has a first-page row and null otherwise,
		// because the join below only matches nuseqpagina=1.
		sql.append("\n      arqp.nuseqpagina AS FLSEGMENTADO, ");
		sql.append("\n      e.VLEXTENSAO , e.flConvertePDF, ");
		// Arquivo PDF
		sql.append("\n      aPDF.CDARQUIVO AS cdArquivo_PDF, ");
		sql.append("\n      aPDF.NMARQUIVO AS nmArquivo_PDF, ");
		sql.append("\n      aPDF.FLASSINADO AS flAssinado_PDF, ");
		sql.append("\n      aPDF.VLTAMANHO AS vlTamanho_PDF, ");
		sql.append("\n      aPDF.nuPaginasPDF AS nuPaginasPDF_PDF, ");
		sql.append("\n      arqpdf.nuseqpagina AS flSegmentado_PDF, ");
		// Conversão
		sql.append("\n CASE  ");
		sql.append("\n   WHEN jc.cdjobconversao IS NULL OR jc.flconcluido = 'S' THEN  ");
		sql.append("\n       'S'  ");
		sql.append("\n   WHEN jc.vlinstanciaresp IS NULL THEN  ");
		sql.append("\n       'A' ");
		sql.append("\n   ELSE ");
		sql.append("\n       jc.flconcluido  ");
		sql.append("\n END flStatusConversao ");
		sql.append("\n FROM eecmDocumento doc ");
		sql.append("\n       INNER JOIN eecmVersaodoc vd ON vd.cdDocumento = doc.cdDocumento ");
		sql.append("\n       INNER JOIN eecmversaoarquivo va ON va.CDDOCUMENTO = vd.CDDOCUMENTO AND va.NUVERSAO = vd.NUVERSAO ");
		sql.append("\n       INNER JOIN eecmarquivo a ON a.cdArquivo = va.cdArquivo ");
		sql.append("\n       LEFT JOIN eecmarquivo aPDF ON aPDF.cdArquivo = a.cdArquivoPDF ");
		sql.append("\n       LEFT OUTER JOIN EECMEXTENSAO e on e.CDEXTENSAO = a.CDEXTENSAO ");
		sql.append("\n       LEFT OUTER JOIN EECMARQUIVOPAGINA arqp on arqp.CDARQUIVO = a.CDARQUIVO and arqp.nuseqpagina=1 ");
		sql.append("\n       LEFT OUTER JOIN EECMARQUIVOPAGINA arqpdf on arqpdf.CDARQUIVO = a.cdarquivopdf and arqpdf.nuseqpagina=1 ");
		// The job must match both the original file and its PDF target; more than one such job
		// repeats the row once per job.
		sql.append("\n       LEFT JOIN EECMJOBCONVERSAO jc ON jc.CDARQUIVOORIG = a.CDARQUIVO AND a.CDARQUIVOPDF = jc.CDARQUIVODEST ");

		sql.append("\n WHERE va.flprincipal = 'S'  ");
		// The correlated MAX subquery keeps only the highest version number of the document.
		sql.append("\n   AND vd.NUVERSAO = ( ");
		sql.append("\n                   SELECT MAX(uvd.nuVersao)  ");
		sql.append("\n                     FROM eecmVersaoDoc uvd  ");
		sql.append("\n                    WHERE uvd.CDDOCUMENTO=doc.CDDOCUMENTO  ");
		sql.append("\n                      )  ");
		sql.append("\n   AND va.cdDocumento = ?  ");

		return sql.toString();
	}

}
